/*
 * Shows the parent's profile and a menu of account screens. On every resume it reads the saved
 * personal info and fills in the avatar, a "name的title" line and the Kid. When no info is saved it
 * returns early, leaving the views and the personalModel field as they were. A single click
 * handler maps each menu row's id to the activity it opens. Tapping the avatar opens a photo pager
 * on the avatar image when one is set.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.BanPaiMessageListActivity_;
import cn.alvarel.alvarel2cv3.activity.ChildInfoActivity_;
import cn.alvarel.alvarel2cv3.activity.PersonInfoActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.SecuritySetActivity_;
import cn.alvarel.alvarel2cv3.activity.SysSetActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_me_layout)
public class MeFragment extends BaseFragment {

    public static final String TAG = "MeFragment";

    @ViewById(R.id.ivAlbum)
    SimpleDraweeView avatarView;

    @ViewById(R.id.tvName)
    TextView nameView;

    @ViewById(R.id.tvKid)
    TextView kidView;
    /**
     * Set by each loadPersonalInfo; the avatar click reads it to find the image.
     */
    private PersonalModel personalModel;
    private int studentId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPersonalInfo();
    }

    /**
     * 读取个人信息
     */
    private void loadPersonalInfo() {
        // This runs on every resume, so edits made on the info screens show when the user returns.
        personalModel = Utils.getPersonalInfo(getActivity());
        if (personalModel == null) return;
        // Recorded from the details whenever a profile loads.
        studentId = personalModel.getDetails().getStudent_id();
        Utils.setAvatarImage(avatarView.getContext(),
                personalModel.getDetails().getName(),
                "" + personalModel.getDetails().getSex(),
                avatarView,
                personalModel.getDetails().getAvatar(),
                20);

        // Joins the name, "的" and the title Utils.getParentTitle derives from the identity.
        nameView.setText(personalModel.getDetails().getName() + "的" + Utils.getParentTitle(personalModel.getDetails().getIdentity()));
        // The Kid label is prefixed with a full-width colon.
        kidView.setText("Kid：" + personalModel.getKid());
    }

    /**
     * All listed ids route to this method, and the switch tells them apart by view id.
     */
    @Click({R.id.rlPersonInfo, R.id.rlChildInfo, R.id.rlBanPai, R.id.rlQingjia, R.id.rlSetting, R.id.ivAlbum, R.id.rlAccount})
    void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.rlAccount:
                SecuritySetActivity_.intentBuilder(this).start();
                break;
            case R.id.ivAlbum:
                // personalModel is still null if loadPersonalInfo found no profile, so this
                // dereference needs a profile loaded first and is skipped without one.
                if (personalModel != null && !TextUtils.isEmpty(personalModel.getDetails().getAvatar())) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(personalModel.getDetails().getAvatar());
                    // The pager receives the avatar URL as the only entry of the "files" list.
                    PhotoPagerActivity_.intent(getActivity())
                            .extra("files", list)
                            .extra("position", 1).start();
                }
                break;
            case R.id.rlPersonInfo:
                PersonInfoActivity_.intent(this).start();
                break;
            case R.id.rlChildInfo:
                ChildInfoActivity_.intent(this).start();
                break;
            case R.id.rlBanPai:
                BanPaiMessageListActivity_.intentBuilder(this).start();
                break;
            case R.id.rlQingjia:
                QingjiaIndexActivity_.createIntent(this).start();
                break;
            case R.id.rlSetting:
                SysSetActivity_.intent(this).start();
                break;
        }
    }

}
