/*
 * Lists the comments on one growth-record entry, identified by the comment_index_id extra read in
 * onCreate. Once the views are bound it sets the title and requests the list, showing a waiting
 * indicator that onAfter dismisses. A successful response is copied into pingList and a new
 * adapter is set on the RecyclerView. Failures and empty results show a toast.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.growthPingModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 成长档案---评论列表
 */
@EActivity(R.layout.activity_growth_pinglun)
public class GrowthProfilePinglunActivity extends BaseToolbarActivity {

    @ViewById(R.id.recyclePinglun)
    RecyclerView recyclerView;

    private List<growthPingModel.ListBean> pingList = new ArrayList<>();

    /**
     * Overwritten in onCreate. getStringExtra gives null when the extra is absent, and the value
     * is sent as-is as the request parameter.
     */
    private String commentIndexId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentIndexId = getIntent().getStringExtra("comment_index_id");
    }

    @AfterViews
    void initViews() {
        setTitleText("评论");
        loadComments();
    }

    /* *************************** 获取评论列表 Start  ********************************* */
    private void loadComments() {
        // Shown before the request starts; the callback's onAfter dismisses it.
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "comment/list_app")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("comment_index_id", commentIndexId)
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<growthPingModel>>() {
                    @Override
                    public void onSuccess(BaseModel<growthPingModel> t) {
                        handleComments(t);
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        Toast.makeText(GrowthProfilePinglunActivity.this, "获取评论数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        Toast.makeText(GrowthProfilePinglunActivity.this, "暂无评论数据", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Clears the list first so a reload replaces the comments instead of appending. With null data
     * the list stays empty and is still bound, so earlier rows disappear.
     */
    private void handleComments(BaseModel<growthPingModel> response) {
        if (pingList.size() != 0) {
            pingList.clear();
        }
        if (response.getData() == null) {
            Toast.makeText(GrowthProfilePinglunActivity.this, "暂无评论数据", Toast.LENGTH_SHORT).show();
        } else {
            pingList.addAll(response.getData().getList());
        }
        // Called on every response, so each one builds a new layout manager and adapter over the
        // same pingList.
        setupRecycler();
    }
    /* *************************** 获取评论列表 End  ********************************* */

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that item changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        NormalAdapter adapter = new NormalAdapter<growthPingModel.ListBean>(pingList, R.layout.item_chengzhang_zan) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView pingAvatar = (SimpleDraweeView) holder.findView(R.id.pingAvatar);//头像
                TextView pingName = (TextView) holder.findView(R.id.pingName);//名字
                TextView pingTime = (TextView) holder.findView(R.id.pingTime);//时间
                TextView pingContent = (TextView) holder.findView(R.id.pingContent);//内容

                // Sex is turned into a string by appending an empty string; 12 is passed straight
                // through to the avatar helper.
                Utils.setAvatarImage(pingAvatar.getContext(), pingList.get(position).getName(), pingList.get(position).getSex() + "", pingAvatar, pingList.get(position).getAvatar(), 12);//头像
                pingName.setText(pingList.get(position).getName());
                // create_time is passed to Utils.formatDate as a string together with format code
                // 11.
                pingTime.setText(Utils.formatDate(String.valueOf(pingList.get(position).getCreate_time()), 11));
                pingContent.setText(pingList.get(position).getContent());
            }
        };
        recyclerView.setAdapter(adapter);
    }

}
