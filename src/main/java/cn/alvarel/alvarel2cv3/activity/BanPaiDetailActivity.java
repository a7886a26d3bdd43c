/*
 * Shows one class-card message: the time it was created, a read marker coloured by its read flag,
 * and its text. After the views are bound, initView sets the title and requests the message whose
 * id came in the "msg_id" extra. start builds that extra from an int id and launches the activity
 * through the BanPaiDetailActivity_ builder.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BanPaiMessageListModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_banpai_detail)
public class BanPaiDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.banpai_time)
    TextView timeView;
    @ViewById(R.id.banpai_read)
    TextView readView;
    @ViewById(R.id.banpai_content)
    TextView contentView;

    /**
     * Runs only once the view fields are assigned, because showDetail writes into them.
     */
    @AfterViews
    void initView(){
        setTitleText("留言详情");
        // The id travels as a string extra; start converts the int id with String.valueOf, so 42
        // is sent as "42".
        loadDetail(getIntent().getStringExtra("msg_id"));
    }

    private void loadDetail(String id) {
        // Requests the detail endpoint with the version header and the message id. The callback
        // type makes data a single ListBean, which is the same row type the list screen uses.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "classcard/message/detail")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("id", id)
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<BanPaiMessageListModel.ListBean>>() {
                    @Override
                    public void onSuccess(BaseModel<BanPaiMessageListModel.ListBean> response) {
                        showDetail(response);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // Failures show the server message as a toast anchored on the content
                        // view; the fields keep whatever they showed before.
                        ToastUtils.show(contentView, result.getMsg());
                    }

                    private void showDetail(BaseModel<BanPaiMessageListModel.ListBean> response) {
                        timeView.setText(response.getData().getCreat_time());
                        // unread messages are shown in red, read ones in grey
                        readView.setTextColor(Color.parseColor(response.getData().getIs_read() == 0 ? "#F55050" : "#9B9B9B"));
                        contentView.setText(response.getData().getContent());
                    }
                });
    }

    /**
     * Entry point used by the list screen: it launches the bound subclass, not this class, so the
     * view fields get filled.
     */
    public static void start(Context context, int id) {
        BanPaiDetailActivity_.intentBuilder(context).extra("msg_id", String.valueOf(id)).start();
    }


}
