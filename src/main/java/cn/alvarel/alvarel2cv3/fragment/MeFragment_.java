/*
 * Binds MeFragment's views and its click handling. onCreate registers this fragment on its own
 * view notifier, and onCreateView inflates the "me" layout when the parent returns no view.
 * onViewCreated then fires the notifier, so onViewChanged looks up the avatar, name and kid views
 * by id and wires six rows and the avatar to the shared onMenuClick method. The view fields are
 * set only from onViewChanged until onDestroyView clears them together with the root view.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeFragment_
  extends MeFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Root view returned from onCreateView. internalFindViewById searches inside it, so lookups
   * return null before it is set and after onDestroyView clears it.
   */
  private View rootView;
  /**
   * Per-fragment notifier: onCreate registers this fragment on it, and onViewCreated triggers it
   * so that onViewChanged runs.
   */
  private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes viewFinder the current notifier so the registration below lands on this fragment's
    // notifier rather than on whichever one was current. The previous notifier is restored after
    // super.onCreate, so other components see no change.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewFinder);
    registerAnnotationCallbacks(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view returned by the parent takes priority. The fixed layout is inflated only when that is
    // null, with attachToRoot false because the fragment host adds the view itself.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_me_layout, container, false);
    }
    return this.rootView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clearing the references after super.onDestroyView stops the fragment holding a destroyed
    // view tree. Any later use of these fields in MeFragment sees null.
    this.rootView = null;
    this.avatarView = null;
    this.nameView = null;
    this.kidView = null;
  }
  
  private void registerAnnotationCallbacks(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, so the bound fields are still null inside the parent's
    // onViewCreated and become usable only in later callbacks.
    this.viewFinder.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each lookup returns null when its id is absent from the inflated layout. The null checks
    // below then skip wiring that view instead of throwing.
    this.avatarView = ((SimpleDraweeView)hasViews.internalFindViewById(R.id.ivAlbum));
    this.nameView = ((TextView)hasViews.internalFindViewById(R.id.tvName));
    this.kidView = ((TextView)hasViews.internalFindViewById(R.id.tvKid));
    Object personInfoView = hasViews.internalFindViewById(R.id.rlPersonInfo);
    View childInfoView = hasViews.internalFindViewById(R.id.rlChildInfo);
    View accountView = hasViews.internalFindViewById(R.id.rlAccount);
    View settingView = hasViews.internalFindViewById(R.id.rlSetting);
    View leaveView = hasViews.internalFindViewById(R.id.rlQingjia);
    View classBoardView = hasViews.internalFindViewById(R.id.rlBanPai);
    // All seven listeners pass the clicked view unchanged to the single onMenuClick method.
    if (personInfoView != null) {
      ((View)personInfoView).setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
    if (childInfoView != null) {
      childInfoView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
    if (accountView != null) {
      accountView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
    if (settingView != null) {
      settingView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
    if (this.avatarView != null) {
      this.avatarView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
    if (leaveView != null) {
      leaveView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
    if (classBoardView != null) {
      classBoardView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MeFragment_.this.onMenuClick(view);
        }
      });
    }
  }
}
