/*
 * Lets the user edit and publish either the parent opinion or the student opinion for one student
 * and term, switching between them with two tab views that share a single EditText. After the
 * views are bound, initViews reads the ids from the launching intent, attaches a 140-character
 * counter and calls loadData, which stores a model holding both texts in opinionModel. Tab clicks
 * update selectedTab, restyle the tabs and copy the matching text into the editor through
 * showOpinion. The toolbar's right menu posts the edited text to the endpoint picked by
 * selectedTab. After success, a dialog sets RESULT_OK and finishes the screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.jiang.com.library.ws_ret;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.SuZhiBaoGaoPingYuModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_szbg_add_pingyu)
public class SuZhiBaoGaoAddPingYuActivity extends BaseToolbarActivity {
    /**
     * Tab codes held in selectedTab. onRightMenuClick compares selectedTab with the literal 0, so
     * PARENT must stay 0 for the parent endpoint and parameters to be chosen.
     */
    private final static int PARENT = 0;
    private final static int STUDENT = 1;

    @ViewById(R.id.editText)
    EditText editText;

    @ViewById(R.id.textView)
    TextView wordCountView;

    @ViewById(R.id.jiazhangPingYu)
    TextView parentOpinionView;

    @ViewById(R.id.xueshengPingYu)
    TextView studentOpinionView;

    /**
     * Starts on the parent tab, so the first successful load fills the editor with the parent
     * opinion.
     */
    private int selectedTab = PARENT;
    /**
     * Ids are kept as strings because they are only used as request parameters. initViews fills
     * them, and any missing extra becomes "0".
     */
    private String termId = "";
    private String studentId = "";
    private String semesterId = "";
    /**
     * Stays null until loadData succeeds. showOpinion returns early while it is null.
     */
    private SuZhiBaoGaoPingYuModel opinionModel;

    @AfterViews
    void initViews() {
        // getIntExtra falls back to 0, so a launch without "term_id" sends term_id "0".
        termId = String.valueOf(getIntent().getIntExtra("term_id", 0));
        studentId = String.valueOf(getIntent().getIntExtra("student_id", 0));
        semesterId = String.valueOf(getIntent().getIntExtra("semester_id", 0));
        setTitleText("添加评语");

        // Turns the base toolbar's right menu into the publish action, which is handled by the
        // overridden onRightMenuClick.
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setText("发表");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows 140 minus the current length. For example, 25 characters gives
                // "还可以输入115字".
                wordCountView.setText("还可以输入" + (140 - charSequence.length()) + "字");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Runs after the watcher is attached, so when showOpinion later calls setText the counter
        // is refreshed too.
        loadData();

    }

    /**
     * Requests the stored opinions by term_id and student_id only; semester_id is not sent here.
     * onAfter closes the progress on either outcome. A failure leaves opinionModel null and the
     * editor untouched.
     */
    private void loadData() {
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "record/archives_diathesis/connents_info")
                .addHeader("k12av", "1.1")
                .addParams("term_id", termId)
                .addParams("student_id", studentId)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // Unchecked cast: it relies on the callback delivering a BaseModel whose
                        // data is a SuZhiBaoGaoPingYuModel.
                        handleData((BaseModel<SuZhiBaoGaoPingYuModel>) data);
                    }

                    @Override
                    public void onFail(ws_ret error) {

                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    // Renders whatever tab is selected when the response arrives, so a tab
                    // switched while the request was pending still gets its own text.
                    public void handleData(BaseModel<SuZhiBaoGaoPingYuModel> model) {
                        opinionModel = model.getData();
                        showOpinion(selectedTab);
                    }


                });
    }

    /**
     * Copies the opinion for the given tab into the editor. A null or empty text clears the
     * editor, so text from the other tab is not left behind to be posted under the wrong field.
     */
    private void showOpinion(int type) {
        // nothing loaded yet (request pending or failed)
        if (opinionModel == null) {
            return;
        }
        // A type other than PARENT or STUDENT leaves the editor unchanged.
        switch (type) {
            case PARENT:
                if (!TextUtils.isEmpty(opinionModel.getOpinion())) {
                    editText.setText(opinionModel.getOpinion());
                } else {
                    editText.setText("");
                }
                break;
            case STUDENT:
                if (!TextUtils.isEmpty(opinionModel.getStudent_opinion())) {
                    editText.setText(opinionModel.getStudent_opinion());
                } else {
                    editText.setText("");
                }
                break;
        }
    }


    /**
     * Posts the trimmed editor text. On the parent tab it calls opinion_edit with semester_id and
     * an "opinion" parameter. On the student tab it calls student_opinion_edit with an empty
     * semester_id and a "student_opinion" parameter. For example, "  好  " on the student tab is
     * sent as student_opinion="好".
     */
    @Override
    public void onRightMenuClick() {
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/",
                selectedTab == 0 ? "record/archives_diathesis/opinion_edit" : "record/archives_diathesis/student_opinion_edit")
                .addHeader("k12av", "1.1")
                .addParams("student_id", studentId)
                .addParams("term_id", termId)
                .addParams("semester_id", selectedTab == 0 ? semesterId : "")
                .addParams(selectedTab == 0 ? "opinion" : "student_opinion", editText.getText().toString().trim())
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleSubmitResult((BaseModel) data);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // Shows the server's message in a toast anchored on the editor. The screen
                        // stays open so the text can be resent.
                        ToastUtils.showError(editText, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    // Ignores the returned model: any success shows the confirmation dialog.
                    public void handleSubmitResult(BaseModel model) {
                        new AlertDialog.Builder(SuZhiBaoGaoAddPingYuActivity.this)
                                .setMessage("发表成功")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // RESULT_OK is set only when the user presses the dialog
                                        // button, right before the screen closes.
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }).show();

                    }
                });
    }

    /**
     * Both tab views share this handler. Styling comes before showOpinion so the highlight and the
     * text change together.
     */
    @Click({R.id.jiazhangPingYu, R.id.xueshengPingYu})
    void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.jiazhangPingYu:
                selectedTab = PARENT;
                updateTabStyle(selectedTab);
                showOpinion(selectedTab);
                break;
            case R.id.xueshengPingYu:
                selectedTab = STUDENT;
                updateTabStyle(selectedTab);
                showOpinion(selectedTab);
                break;
        }
    }

    /**
     * Gives the selected tab the _D63E3E color at 16sp and the other tab _9B9B9B at 14sp. The two
     * cases must stay mirror images so that exactly one tab looks selected.
     */
    private void updateTabStyle(int selectedTab) {
        switch (selectedTab) {
            case PARENT:
                parentOpinionView.setTextColor(getResources().getColor(R.color._D63E3E));
                parentOpinionView.setTextSize(16.0f);
                studentOpinionView.setTextColor(getResources().getColor(R.color._9B9B9B));
                studentOpinionView.setTextSize(14.0f);
                break;
            case STUDENT:
                studentOpinionView.setTextColor(getResources().getColor(R.color._D63E3E));
                studentOpinionView.setTextSize(16.0f);
                parentOpinionView.setTextColor(getResources().getColor(R.color._9B9B9B));
                parentOpinionView.setTextSize(14.0f);
                break;
        }
    }
}
