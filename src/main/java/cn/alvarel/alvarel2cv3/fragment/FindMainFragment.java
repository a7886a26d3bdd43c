/*
 * Shows the discover menu: once the activity exists it reads the stored personal info and, only if
 * that is present, requests the menu list over HTTP. The response fills a list that backs a
 * vertical RecyclerView. Each row gets its name, an icon and a background chosen by function id,
 * and the last row hides its divider. A click on a row goes by the same function id to a screen,
 * and the student-record row builds a web page address from the personal info. The state view
 * switches between content, error and empty as the request ends.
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
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.FindMainModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The ViewById fields are filled by FindMainFragment_ during onViewCreated, which runs before
 * onActivityCreated, so both are set when loadMenu is called.
 */
@EFragment(R.layout.fragment_find_mian)
public class FindMainFragment extends BaseFragment {
    public static final String TAG = "FindMainFragment";
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;//缺省视图

    @ViewById(R.id.chegnzhangRecycle)
    RecyclerView recyclerView;//容器

    private NormalAdapter adapter;

    /**
     * Set once in onActivityCreated. The click handler for id 23 reads its details without a null
     * check, which holds because the menu is never built when this is null.
     */
    private PersonalModel personalModel;//个人信息

    /**
     * Starts empty and is replaced by the server list only when that list is non-empty. The
     * adapter and the click handler both read this field by position.
     */
    private List<FindMainModel.ListEntity> items = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取个人信息
        personalModel = Utils.getPersonalInfo(getActivity());
        // Without personal info the request is never sent, so the state view keeps the initial
        // state from its layout.
        if(null == personalModel){
            return;
        }
        loadMenu();
    }

    private void loadMenu() {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "school_public/2c_app_discover_menu")
                .addHeader("k12av","1.1")
                .with(this)
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // The raw result is cast to the menu model type that this endpoint's
                        // callback is expected to deliver.
                        handleData((BaseModel<FindMainModel>) o);
                    }

                    @Override
                    public void onAfter() {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    @Override
                    public void onFail(ws_ret retError) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleData(BaseModel<FindMainModel> response){
                        // A null or empty list keeps the current items, so the RecyclerView is
                        // still set up, with zero rows on the first load.
                        if(null != response.getData().getList() && response.getData().getList().size() != 0){
                            items = response.getData().getList();
                        }
                        // 初始化RecyclerView
                        setupRecycler();
                    }
                    @Override
                    public void onNoData(ws_ret retError) {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * Builds a new adapter on every call, so each successful response replaces the whole list
     * content.
     */
    private void setupRecycler() {
        //定义管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        recyclerView.setHasFixedSize(true);
        //初始化adpater
        adapter = new NormalAdapter<FindMainModel.ListEntity>(items,R.layout.item_findmain) {
            @Override
            protected void bindItem(BaseViewHolder holder, int i) {
                //初始化控件
                IconTextView iconTextView = (IconTextView) holder.findView(R.id.ivGrowth);
                TextView tvGrowth = (TextView) holder.findView(R.id.tvGrowthName);
                View lineView = holder.findView(R.id.tvGrowthView);

                tvGrowth.setText(items.get(i).getFunction_name());

                //21：成长档案，22：成长记录，23：个人学籍
                switch (items.get(i).getFunction_id()){
                    case 21:
                        iconTextView.setText(R.string.icon_growth_dangan);
                        iconTextView.setBackgroundResource(R.drawable.faxian_dangan_bg);
                        break;
                    case 22:
                        iconTextView.setText(R.string.icon_growth_jilu);
                        iconTextView.setBackgroundResource(R.drawable.faxian_jilu_bg);
                        break;
                    case 23:
                        iconTextView.setText(R.string.icon_growth_profile);
                        iconTextView.setBackgroundResource(R.drawable.faxian_xueji_bg);
                        break;
                    // Id 26 is the quality report row. Any id other than 21, 22, 23 and 26 gets no
                    // icon text or background here.
                    case 26:
                        iconTextView.setText(R.string.icon_report);
                        iconTextView.setBackgroundResource(R.drawable.faxian_suzhibaogao_bg);
                        break;
                }

                // Visibility is set in both branches because holders are reused. With 4 items, row
                // 3 hides its divider and rows 0 to 2 show it.
                if(i == items.size() - 1){
                    lineView.setVisibility(View.GONE);
                }else {
                    lineView.setVisibility(View.VISIBLE);
                }
            }

        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Uses the same function ids as bindItem. An id with no case does nothing on
                // click.
                switch (items.get(pos).getFunction_id()){
                    case 21:
                        //个人档案:
                        GrowthDetailActivity_.intentBuilder(getActivity()).start();
                        break;
                    case 22:
                        //成长记录
                        ChengzhangIndexActivity_.intent(getActivity()).start();
                        break;
                    case 23:
                        //个人学籍
                        String url = String.format("http://archives.example/app/archives/app_archives/cards?student_id=%1$s"
                                ,personalModel.getDetails().getStudent_id());
                        WebViewActivity_.intent(getActivity())
                                .extra("url",url)
                                .extra("title",personalModel.getDetails().getName() + "的学籍卡")
                                .start();
                        break;
                    case 26:
                        //素质报告单
                        SuZhiBaoGaoActivity_.intent(getActivity()).start();
                        break;
                }
            }
        });
        //设置adapter
        recyclerView.setAdapter(adapter);
    }

}
