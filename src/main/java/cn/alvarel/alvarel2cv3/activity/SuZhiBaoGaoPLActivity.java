/*
 * Screen for writing and posting an "意见与希望" text for one student, term and semester. onCreate
 * reads the three ids from the intent. initViews, which runs once the views are bound, shows the
 * publish menu and attaches a 120-character counter. A click on the menu calls submitOpinion,
 * which posts the text to opinion_edit. On success it shows a confirm dialog that closes the
 * screen; on failure it shows a toast with the server message.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_szbg_pinglun)
public class SuZhiBaoGaoPLActivity extends BaseToolbarActivity {

    /**
     * Bound to the toolbar's rightMenu id so that it can be relabelled and serve as the click
     * target for onClick3.
     */
    @ViewById(R.id.rightMenu)
    IconTextView rightMenuView;

    @ViewById(R.id.msg)
    EditText msgInput;

    @ViewById(R.id.num_state)
    TextView numStateView;

    /**
     * Ids are kept as ints and converted with String.valueOf only when the request is built. A
     * missing extra is 0.
     */
    private int studentId;
    private int termId;
    private int semesterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read here, before the layout is set in the subclass, so the ids are ready by
        // the time initViews and any click run.
        super.onCreate(savedInstanceState);
        // 请求学生id等参数
        studentId = getIntent().getIntExtra("student_id", 0);
        termId = getIntent().getIntExtra("term_id", 0);
        semesterId = getIntent().getIntExtra("semester_id", 0);
    }

    @AfterViews
    void initViews() {
        setTitleText("意见与希望");
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.setText("发表");
        addTextWatcher();
    }

    /**
     * Only the rightMenu id is bound, so the switch has a single case that starts the submission.
     */
    @Click(R.id.rightMenu)
    void onClick3(View v) {
        switch (v.getId()) {
            case R.id.rightMenu:
                submitOpinion();
                break;
        }
    }

    private void addTextWatcher() {
        msgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows 120 minus the current length. For example, 30 characters gives "还可以输入90字".
                numStateView.setText("还可以输入" + (120 - s.length()) + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sends the text as typed, without trimming, along with all three ids. onAfter only delegates
     * to the superclass, so the success path and the failure path each call dismissProgress
     * themselves.
     */
    private void submitOpinion() {
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/",
                "record/archives_diathesis/opinion_edit")
                .addHeader("k12av", "1.1")
                .addParams("student_id", String.valueOf(studentId))
                .addParams("term_id",String.valueOf(termId))
                .addParams("semester_id", String.valueOf(semesterId))
                .addParams("opinion", msgInput.getText().toString())
                .with(this)
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Unchecked cast: it assumes a BaseModel is delivered. The payload itself
                        // is never read.
                        handleResult((BaseModel<ws_ret>) data);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        dismissProgress();
                        // The toast is anchored on the input field. The screen stays open so the
                        // text can be resent.
                        ToastUtils.showError(msgInput, error.getMsg());
                    }

                    public void handleResult(BaseModel<ws_ret> model) {
                        dismissProgress();
                        showSuccessDialog();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }
                });
    }

    /**
     * Confirming only calls finish and never setResult, so a caller started for a result receives
     * RESULT_CANCELED.
     */
    private void showSuccessDialog() {
        ConfirmDialog.getInstance()
                .setContent(this, "", "意见提交成功")
                .setButtonTexts("确定", "")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                })
                .show();
    }
}
