/*
 * Shows the feature menu as one scrolling list and opens a screen for the tapped entry. On start,
 * the last saved studies data is read back from preferences, and a pull-to-refresh is triggered
 * automatically after a short delay. Each refresh requests the menu from the server. A successful
 * reply is flattened into functionItems, with the first entry of each group flagged as a header,
 * and is saved to preferences again. The adapter reads functionItems directly, and clicks dispatch
 * on each entry's function_id. studiesBean is shared between loading and clicking, which takes its
 * course list from it.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.ActiveListActivity_;
import cn.alvarel.alvarel2cv3.activity.DaoXueActivity_;
import cn.alvarel.alvarel2cv3.activity.EvaluateListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExamIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangLianxiActivity_;
import cn.alvarel.alvarel2cv3.activity.PhysicalActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.SportGuideActivity_;
import cn.alvarel.alvarel2cv3.activity.TaskListActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.activity.WrongCourseListActivity_;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_feature)
public class FeatureFragment extends BaseFragment {

    public static final String TAG = "FeatureFragment";

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewById(R.id.mNavigationRefresh)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.rlvXueYeMenu)
    RecyclerView menuRecycler;

    /**
     * Created on the first successful load and reused afterwards; it stays null until then.
     */
    private BaseAdapter adapter;

    @ViewById(android.support.v4.R.id.title)
    MarqueeTextView titleText;

    /**
     * Set either from the preference cache or from the latest server reply. Several click cases
     * read its course list.
     */
    private FeatureMenuModel.StudiesBean studiesBean;

    /**
     * This list is never reassigned, only cleared and refilled, because the adapter's bindItem and
     * getItemCount read this same list object.
     */
    private List<FeatureMenuModel.StudiesBean.FunctionBean.ListBean> functionItems = new ArrayList<>();

    /**
     * This returns the FeatureFragment_ subclass, which binds the view fields; a plain
     * FeatureFragment would leave them null.
     */
    public static FeatureFragment_ newInstance() {
        FeatureFragment_ featureFragment = new FeatureFragment_();
        Bundle bundle = new Bundle();
        featureFragment.setArguments(bundle);
        return featureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Error and empty views must be set up before loading. The fields used here have already
        // been bound during onViewCreated, which precedes onActivityCreated.
        setErrorView(refreshLayout, multiStateView);
        setEmptyView(refreshLayout, multiStateView);

        // The cached value is read under the same key that handleMenu writes. It may be null if
        // nothing was saved yet. It only restores studiesBean; the visible list stays empty until
        // a load succeeds.
        studiesBean = (FeatureMenuModel.StudiesBean)PreferenceUtils.getObject(getActivity(),"feature_index_v5");
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        initViews();

    }

    private void initViews() {
        titleText.setText(getResources().getString(R.string.feature_index));
        titleText.setTextColor(getResources().getColor(R.color.white));

        // The refresh starts 500 ms later, and by then the listener below is already set. The null
        // check covers a view destroyed within that delay, since the subclass clears refreshLayout
        // in onDestroyView.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);

        // Only pull-down refresh is used; loading more is turned off, and onAfter turns it off
        // again after each request.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMenu();
            }
        });
    }


    private void loadMenu() {
        // A raw request is built from a base path and an endpoint, carries an extra header and is
        // tied to this fragment through with(this). Its callbacks drive the refresh indicator and
        // the view state.
        OkHttpRequestFactory.buildRawRequest(getActivity(),"/mockjsdata/", "school_public/2d_app_function_menu")
                .with(this)
                .addHeader("k12av","1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object baseModel) {
                        handleMenu((BaseModel) baseModel);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The pull-down indicator is stopped here and load-more is switched off
                        // again.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadMore(false);
                    }

                    @Override
                    public void onFail(ws_ret failure) {
                        // On failure, the list area switches to the error view and the server's
                        // message is shown as a toast anchored on the recycler.
                        refreshLayout.finishRefreshing();
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(menuRecycler, failure.getMsg());

                    }

                    @Override
                    public void onNoData(ws_ret failure) {
                        // When the server reports no data, the empty view is shown with its icon
                        // and a fixed message.
                        multiStateView.setIconVisibility();
                        multiStateView.setEmptyMsg("暂无数据");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    public void handleMenu(BaseModel<FeatureMenuModel> baseModel) {
                        // The content view is restored in case an earlier failure or empty reply
                        // switched the state away.
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        studiesBean = baseModel.getData().getStudies();
                        List<FeatureMenuModel.StudiesBean.FunctionBean> functionList = baseModel.getData().getStudies().getFunction();
                        // Groups are flattened into one list. For example, groups with 2 and 3
                        // entries give 5 items, and positions 0 and 2 are marked as headers. If
                        // the reply has no groups, the old items and adapter are left as they
                        // were.
                        if (!functionList.isEmpty()) {
                            functionItems.clear();
                            for (int i = 0; i < functionList.size(); i++) {
                                for (int j = 0; j < functionList.get(i).getList().size(); j++) {
                                    if (j == 0) {
                                        functionList.get(i).getList().get(j).setHeader(true);
                                    }
                                    functionItems.add(functionList.get(i).getList().get(j));
                                }
                            }
                            refreshAdapter();
                        }

                        //保存数据
                        PreferenceUtils.putObject(getActivity(),"feature_index_v5",studiesBean);
                    }
                });
    }

    private void refreshAdapter() {
        // On the first call, the adapter, click listener and layout manager are set up once. Later
        // calls only notify, because the adapter already reads the refilled functionItems.
        if (adapter == null) {

            adapter = new BaseAdapter() {

                @Override
                public int getItemType(int position) {
                    // Every row uses the same item layout, so there is a single view type.
                    return R.layout.item_feature_index;
                }

                @Override
                public void bindItem(BaseViewHolder holder, int position) {

                    IconTextView iconTextView = (IconTextView) holder.findView(R.id.menu_icon);
                    TextView textView = (TextView) holder.findView(R.id.menu_name);
                    View divider = holder.findView(R.id.divider);

                    // The icon glyph and its color are both looked up from the function id. The
                    // divider shows only on header rows, so each group starts with a divider.
                    int function_id = functionItems.get(position).getFunction_id();
                    iconTextView.setText(Utils.getIconTitle(getActivity(), function_id));
                    iconTextView.setTextColor(getActivity().getResources().getColor(Utils.getIconColor(function_id)));
                    if (functionItems.get(position).isHeader()) {
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        divider.setVisibility(View.GONE);
                    }
                    textView.setText(functionItems.get(position).getFunction_name());
                }

                @Override
                public int getItemCount() {
                    return functionItems.size();
                }

            };
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onMenuItemClick(position);
                }
            });
            menuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Rows changing does not change the recycler's own size, so it can skip relayout on
            // adapter updates.
            menuRecycler.setHasFixedSize(true);
            menuRecycler.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void onMenuItemClick(int position) {
        // Dispatch depends on the tapped entry's function_id, and ids without a case do nothing.
        // Relative urls from the entry are prefixed with a fixed site base. The cases that pass
        // course_list read it from studiesBean, cast to Serializable so it fits into the intent
        // extras.
        switch (functionItems.get(position).getFunction_id()) {
            case 6: {
                // Ids 6 and 7 open the same list screen and differ only in the Active_Type extra,
                // 1 or 2.
                ActiveListActivity_.intent(FeatureFragment.this)
                        .extra("Active_Type", 1)
                        .extra("url", "http://campus.example/" + functionItems.get(position).getUrl())
                        .start();
                break;
            }
            case 7: {
                ActiveListActivity_.intent(FeatureFragment.this)
                        .extra("Active_Type", 2)
                        .extra("url", "http://campus.example/" + functionItems.get(position).getUrl())
                        .start();
                break;
            }

            case 10: {
                ExerciseIndexActivity_.intent(getActivity()).extra("course_list", (Serializable) studiesBean.getCourse()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                break;
            }
            case 11: {
                // A personal-info stage of 1 opens a fixed web page, and any other stage opens the
                // exam index with the entry's id and name. Case 30 follows the same pattern with a
                // different page.
                if (Utils.getPersonalInfo(getActivity()).getStage() == 1) {
                    WebViewActivity_.intent(getActivity()).extra("function_id", functionItems.get(position).getFunction_id()).extra("url", "http://campus.example/app/exam_primary/app_exam_list/index").start();
                } else {
                    ExamIndexActivity_.intent(getActivity()).extra("function_id", functionItems.get(position).getFunction_id()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                }
                break;
            }
            case 13: {//导学方案
                // The entry's count is reset to 0 before the screen opens. The change is made on
                // the object in functionItems and is not written back to the cache here.
                functionItems.get(position).setCount(0);
                DaoXueActivity_.intent(getActivity()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                break;
            }
            case 19: {//学生请假
                QingjiaIndexActivity_.createIntent(getActivity()).start();
                break;
            }
            case 20: {
                EvaluateListActivity_.intent(getActivity()).start();
                break;
            }
            case 24: {
                KeTangActivity_.intent(getActivity()).extra("course_list", (Serializable) studiesBean.getCourse()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                break;
            }
            case 30: {
                if (Utils.getPersonalInfo(getActivity()).getStage() == 1) {
                    WebViewActivity_.intent(getActivity()).extra("function_id", functionItems.get(position).getFunction_id()).extra("url", "http://campus.example/app/test/test_app_primary/index").start();
                } else {
                    ExamIndexActivity_.intent(getActivity()).extra("function_id", functionItems.get(position).getFunction_id()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                }
                break;
            }

            case 28: {//运动指导: its week plan page is the entry's url
                // The url goes through preferences instead of the intent, so SportGuideActivity_
                // has to read it under this key after being started by class.
                PreferenceUtils.putString2(getActivity(), "YUNDONG_LIST_URL", "http://campus.example/" + functionItems.get(position).getUrl());
                startActivity(new Intent(getActivity(), SportGuideActivity_.class));
                break;
            }
            case 29: {//体质健康
                startActivity(new Intent(getActivity(), PhysicalActivity_.class).putExtra("url", "http://campus.example/" + functionItems.get(position).getUrl()));
                break;
            }

            case 34: {//我的课程表
                PersonalModel.DetailsEntity details = Utils.getPersonalInfo(getActivity()).getDetails();

                // The student id and name are placed into the query by position, with %1$s taking
                // the id and %2$s the name.
                String url = String.format("http://campus.example/app/schedule/app_schedule/index?student_id=%1$s&student_name=%2$s", details.getStudent_id(), details.getName());
                WebViewActivity_.intent(getActivity()).extra("url", url).start();
                break;
            }

            case 46: {//课堂练习
                KeTangLianxiActivity_.intent(getActivity()).extra("course_list", (Serializable) studiesBean.getCourse()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                break;
            }
            case 48: {//我的错题本
                WrongCourseListActivity_.intentBuilder(getActivity()).extra("course_list", (Serializable) studiesBean.getCourse()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                break;
            }
            case 901: {//学生任务
                TaskListActivity_.intent(getActivity()).extra("course_list", (Serializable) studiesBean.getCourse()).extra("function_name", functionItems.get(position).getFunction_name()).start();
                break;
            }
            case 902: {
                // This case opens a generic web page titled with the entry's name at the entry's
                // own url.
                WebViewActivity_.intent(getActivity())
                        .extra("title", functionItems.get(position).getFunction_name())
                        .extra("url", "http://campus.example/" + functionItems.get(position).getUrl()).start();
                break;
            }

		}
    }
}
