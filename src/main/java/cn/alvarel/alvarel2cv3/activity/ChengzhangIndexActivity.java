/*
 * Builds the growth-record screen: three fragments paired with three tab titles in a ViewPager
 * under a tab strip, then a request for the label list. initViews runs once the views are bound,
 * and loadLabels fills labels asynchronously. Both toolbar actions read that shared list. Until
 * the request returns, the filter dialog offers only 全部 and the publish screen gets an empty list.
 * A filter choice is posted on the default EventBus with the event code of the tab now shown.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.content.DialogInterface;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.fragment.GrowthProfileClassFragment_;
import cn.alvarel.alvarel2cv3.fragment.GrowthProfileFragment_;
import cn.alvarel.alvarel2cv3.fragment.GrowthProfileTeacherFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ChengzhangBiaoqianModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 成长记录: the personal-development records of the student, the class and the grade as tabs.
 * "筛选" filters the shown tab by label (events 100210/100211/100212 with "label_id", 0 = all);
 * "发布" writes a new record with the labels loaded here.
 */
@EActivity(R.layout.activity_ketang)
public class ChengzhangIndexActivity extends BaseToolbarActivity {

    /**
     * Indexed by viewPager.getCurrentItem(): page 0 gives 100210, page 1 gives 100211, page 2
     * gives 100212; its length and order must match the pages added in initViews.
     */
    private static final int[] LABEL_EVENTS = {100210, 100211, 100212};

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;

    /**
     * fragments and modules are parallel lists: entry i of each is page i and its tab title,
     * handed together to TabLayoutAdapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();
    /**
     * Filled only by loadLabels; read by the filter dialog and passed whole to the publish screen.
     */
    private List<ChengzhangBiaoqianModel.ListEntity> labels = new ArrayList<>();

    @AfterViews
    void initViews() {
        setTitleText("成长记录");
        rightMenuLeft.setText("筛选");
        rightMenuLeft.setVisibility(View.VISIBLE);
        rightMenu.setText("发布");
        rightMenu.setVisibility(View.VISIBLE);

        fragments.add(GrowthProfileFragment_.newInstance());
        modules.add(new ModuleModel.ListEntity(0, "我的"));
        fragments.add(GrowthProfileClassFragment_.newInstance());
        modules.add(new ModuleModel.ListEntity(1, "班级"));
        fragments.add(GrowthProfileTeacherFragment_.newInstance());
        modules.add(new ModuleModel.ListEntity(2, "年级"));
        // A limit of 3 with three pages keeps every page alive, so switching tabs never destroys
        // one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabLayoutAdapter(getFragmentManager(), fragments, modules));
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);

        // Started after the tabs are set up, so the pages show before the labels arrive.
        loadLabels();
    }

    private void loadLabels() {
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "micro_blog_new/label_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<ChengzhangBiaoqianModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ChengzhangBiaoqianModel> data) {
                        // Appends to the list that the dialog and the publish screen read; onFail
                        // does nothing, so on an error labels stay empty.
                        labels.addAll(data.getData().getList());
                    }

                    @Override
                    public void onFail(ws_ret ret) {

                    }
                });
    }

    @Override
    public void onRightMenuLeftClick() {
        // One slot more than labels for the leading 全部; with 2 labels, names has length 3.
        String[] names = new String[labels.size() + 1];
        names[0] = "全部";
        for (int i = 0; i < labels.size(); i++) {
            names[i + 1] = labels.get(i).getLabel_name();
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // Item 0 sends label_id 0 for all; item 2 with 2 labels sends
                        // labels.get(1).getLabel_id().
                        bundle.putInt("label_id", which == 0 ? 0 : labels.get(which - 1).getLabel_id());
                        // The event code follows the tab shown when the item is picked, so only
                        // that tab's code is posted.
                        EventBus.getDefault().post(new MessageEvent(LABEL_EVENTS[viewPager.getCurrentItem()], bundle));
                    }
                })
                .show();
    }

    @Override
    public void onRightMenuClick() {
        // The list is passed through a cast to Serializable and holds whatever loadLabels has
        // added by the time of the click.
        PublishGrowthActivity_.newIntent(this).extra("mList", (Serializable) labels).start();
    }
}
