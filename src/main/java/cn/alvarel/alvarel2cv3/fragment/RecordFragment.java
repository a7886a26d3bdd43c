/*
 * Shows a feature menu fetched from a server endpoint, caches it in preferences and opens a screen
 * chosen by each entry's function_id. onActivityCreated reads the cached menu into studies, shows
 * content and calls setupHeader, which sets the title and schedules an automatic refresh. Each
 * refresh calls loadMenu; on success the new studies replaces the old, is cached, and updateMenu
 * builds the adapter once and only notifies it afterwards. The adapter's bindItem and getItemCount
 * and openFeature all read the shared studies field, so replacing it and notifying is enough to
 * update the list.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.ChengzhangIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.GrowthDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.SuZhiBaoGaoActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.StudieMenuModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feature)
public class RecordFragment extends BaseFragment {
    public static final String TAG = "RecordFragment";

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    @ViewById(R.id.mNavigationRefresh)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.rlvXueYeMenu)
    RecyclerView menuList;

    @ViewById(android.support.v4.R.id.title)
    MarqueeTextView titleView;

    /**
     * Created on the first successful load; it reads studies on every bind, so it never holds its
     * own copy of the menu.
     */
    private BaseAdapter menuAdapter;
    /**
     * Current menu, taken from the cache or the latest response; it is null when nothing is cached
     * and no load has succeeded.
     */
    private StudieMenuModel.StudiesEntity studies;


    /**
     * Returns the subclass that binds the views; the arguments bundle is empty.
     */
    public static RecordFragment_ newInstance() {
        RecordFragment_ fragment = new RecordFragment_();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The views are used here; they were bound in onViewCreated, which the fragment lifecycle runs
     * before onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        // The cache read gives null when nothing was saved.
        studies = (StudieMenuModel.StudiesEntity) PreferenceUtils.getObject(getActivity(), "record_index_v5");
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        setupHeader();
    }


    private void setupHeader() {
        titleView.setText(getResources().getString(R.string.record_index));
        titleView.setTextColor(getResources().getColor(R.color.white));
        // The refresh is delayed by 500 ms and skipped if onDestroyView has already cleared
        // refreshLayout.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);
        // The menu has no paging, so only onRefresh is handled and load-more stays off.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Each pull-to-refresh refetches the whole menu.
                loadMenu();
            }
        });
    }


    private void loadMenu() {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "school_public/2d_app_function_menu")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {

                    @Override
                    public void onSuccess(Object t) {
                        handleMenu((BaseModel<StudieMenuModel>) t);
                    }

                    @Override
                    public void onAfter() {
                        // After every request the indicator is stopped and load-more is kept off.
                        super.onAfter();
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // Stops the indicator, shows the error state and shows the server's
                        // message in a toast anchored on the list.
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.showToast(menuList, ws_ret.getMsg());
                    }

                    public void handleMenu(BaseModel<StudieMenuModel> response) {
                        // Leaves an earlier error or empty state once data arrives.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // The menu is replaced as a whole, not merged with the previous one.
                        studies = response.getData().getStudies();
                        // Saved under the same key that onActivityCreated reads.
                        PreferenceUtils.putObject(getActivity(), "record_index_v5", studies);
                        updateMenu();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        // An empty result shows the empty state with a message; studies and the
                        // list keep their earlier contents.
                        stateView.setIconVisibility();
                        stateView.setEmptyMsg("暂无数据");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });

    }

    /**
     * Layout manager, fixed size and adapter are set only on the first call; later calls rely on
     * bindItem and getItemCount reading the replaced studies.
     */
    private void updateMenu() {
        if (menuAdapter == null) {
            menuAdapter = new BaseAdapter() {

                @Override
                public void bindItem(BaseViewHolder holder, int position) {
                    IconTextView icon = holder.findView(R.id.menu_icon);
                    TextView textView = holder.findView(R.id.menu_name);
                    View divider = holder.findView(R.id.divider);
                    // The function_id picks the icon glyph, its colour and whether the divider
                    // shows.
                    int menu_id = studies.getColligate().get(position).getFunction_id();
                    icon.setText(Utils.getIconTitle(getActivity(), menu_id));
                    icon.setTextColor(getActivity().getResources().getColor(Utils.getIconColor(menu_id)));
                    // Visibility is set in both branches because a recycled holder may keep the
                    // divider from another row.
                    if (menu_id == 21) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    textView.setText(studies.getColligate().get(position).getFunction_name());
                }

                @Override
                public int getItemType(int position) {
                    // Every row uses the same item layout.
                    return R.layout.item_feature_index;
                }

                @Override
                public int getItemCount() {
                    return studies.getColligate().size();
                }
            };
            menuAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openFeature(position);
                }
            });
            menuList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The RecyclerView's own size does not depend on how many menu items it holds.
            menuList.setHasFixedSize(true);
            menuList.setAdapter(menuAdapter);

        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the tapped entry's function_id in studies; ids 21, 22, 23 and 26 open a screen and
     * any other id does nothing.
     */
    private void openFeature(int position) {
        int menu_id = studies.getColligate().get(position).getFunction_id();
        switch (menu_id) {
            case 21:
                GrowthDetailActivity_.intentBuilder(getActivity()).start();
                break;
            case 22:
                ChengzhangIndexActivity_.intent(getActivity()).start();
                break;
            case 23://学籍卡
                PersonalModel personInfo = Utils.getPersonalInfo(getActivity());
                // Without stored personal info the tap is ignored.
                if (personInfo == null) return;
                // String.format puts the student id into the %1$s placeholder.
                String url = String.format("http://records.example/app/archives/app_archives/cards?student_id=%1$s", personInfo.getDetails().getStudent_id());
                // The web screen gets the built URL and a title made of the student's name and a
                // suffix.
                WebViewActivity_.intent(getActivity()).extra("url", url).extra("title", personInfo.getDetails().getName() + "的学籍卡").start();
                break;
            case 26://学生素质报告
                SuZhiBaoGaoActivity_.intent(getActivity()).start();
                break;
        }
    }


}
