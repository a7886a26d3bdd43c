package cn.alvarel.alvarel2cv3.fragment;

import android.app.Fragment;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.UnreadNumModel;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页下的界面
 */
@EFragment(R.layout.fragment_dynamic)
public class DynamicFragment extends BaseFragment {
    public static final String TAG = "DynamicFragment";
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private TabLayoutAdapter tabAdapter;
    private int jiaXiaoTabIndex;//家校tab索引
    private List<Fragment> fragments = new ArrayList<>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life and paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadModules();
    }

    private void loadModules() {
        OkHttpRequestFactory
                .buildRawRequest(getActivity(), "/mockjsdata/", "pm/type")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleModules((BaseModel<ModuleModel>) response);
                    }

                    @Override
                    public void onFail(ws_ret result) {

                    }

                    public void handleModules(BaseModel<ModuleModel> resp) {

                        // A synthetic "all" tab with module id 0 is put first, so it always lands
                        // at tab index 0.
                        resp.getData().getList().add(0, new ModuleModel.ListEntity(0, "全部"));
                        for (int i = 0; i < resp.getData().getList().size(); i++) {

                            // Drops modules 6 and 21; i is moved back after each removal so the
                            // element shifted into this slot is not skipped.
                            if (resp.getData().getList().get(i).getModule_id() == 6 || resp.getData().getList().get(i).getModule_id() == 21 ) {
                                resp.getData().getList().remove(i);
                                i--;
                            }
                        }

                        // Modules with no known id add no fragment, while modules still keeps
                        // every entry; then fragment and tab positions no longer line up.
                        for (int i = 0; i < resp.getData().getList().size(); i++) {
                            if (resp.getData().getList().get(i).getModule_id() == 1) {
                                fragments.add(ExamMsgCenterFragment_.newInstance(resp.getData().getList().get(i)));
                            } else if (resp.getData().getList().get(i).getModule_id() == 2) {
                                fragments.add(MoralActiveFragment_.newInstance(resp.getData().getList().get(i)));
                            } else if (resp.getData().getList().get(i).getModule_id() == 0) {
                                fragments.add(MsgCenterFragment_.newInstance(resp.getData().getList().get(i)));
                            } else if (resp.getData().getList().get(i).getModule_id() == 4) {
                                fragments.add(JiaXiaoListFragment_.newInstance(resp.getData().getList().get(i)));
                                // Tab index of the home-school module, used for the unread dot; it
                                // stays 0 if that module is missing.
                                jiaXiaoTabIndex = i;
                            } else if (resp.getData().getList().get(i).getModule_id() == 22) {
                                fragments.add(QingjiaIndexFragment_.newInstance(resp.getData().getList().get(i)));
                            } else if (resp.getData().getList().get(i).getModule_id() == 14) {
                                fragments.add(ExerciseIndexFragment_.newInstance(resp.getData().getList().get(i)));
                            } else if (resp.getData().getList().get(i).getModule_id() == 17) {
                                fragments.add(DaoxueIndexFragment_.newInstance(resp.getData().getList().get(i)));
                            }else if (resp.getData().getList().get(i).getModule_id() == 13) {
                                fragments.add(KeTangJiLuFragment_.newInstance(resp.getData().getList().get(i)));
                            }
                        }

                        // Collected after filtering so tab titles follow the same order as the
                        // fragments.
                        modules.addAll(resp.getData().getList());

                        showTabs();
                    }

                });
    }


    /**
     * 初始化tabs
     */
    private void showTabs() {
        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT)
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

        tabAdapter = new TabLayoutAdapter(getFragmentManager(), fragments, modules);
        viewPager.setAdapter(tabAdapter);
        // Keeps every tab page alive, so each lazy fragment loads once and is not rebuilt when
        // swiping.
        viewPager.setOffscreenPageLimit(modules.size());
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager, 0);
        // Unread counts are fetched only after tabs exist, since the dot is set on a tab index.
        loadUnreadStatus();
    }

    private void loadUnreadStatus() {
        OkHttpRequestFactory
                .buildRawRequest(getActivity(), "/mockjsdata/", "pm/my_unread_num_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleUnread((BaseModel<UnreadNumModel>) response);
                    }

                    @Override
                    public void onFail(ws_ret result) {

                    }

                    public void handleUnread(BaseModel<UnreadNumModel> result) {
                        for (UnreadNumModel.ListEntity entity : result.getData().getList()) {
                            LogUtils.logVerbose(" sss = " + entity.getFunction_id());
                            // Only the home-school entry (function_id 4) controls the dot; the
                            // loop stops after it.
                            if (entity.getFunction_id() == 4) {
                                if (entity.getUnread_num() > 0) {
                                    tabStrip.setDotVisible(jiaXiaoTabIndex, true);
                                } else {
                                    tabStrip.setDotVisible(jiaXiaoTabIndex, false);
                                }
                                break;
                            }
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Events 10001 and 10002 from elsewhere turn the home-school tab dot on and off between
     * fetches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent eventBus) {
        switch (eventBus.getCode()) {
            case 10001:  //有家校未读
                tabStrip.setDotVisible(jiaXiaoTabIndex, true);
                break;
            case 10002: //已读所有家校
                tabStrip.setDotVisible(jiaXiaoTabIndex, false);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
