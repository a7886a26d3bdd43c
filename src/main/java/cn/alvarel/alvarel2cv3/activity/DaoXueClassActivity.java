/*
 * Shows one guided-study course and, depending on the int mode in type, lets the student read it,
 * answer its questions, mark their own subjective answers, or review results and leave feedback.
 * Course detail loads first. The mode then decides what follows: mode 2 fetches the question id
 * list and then the question details into tiMuList, while modes 1 and 3 fetch the student's answer
 * details into questionList. The data is rendered in a two-row RecyclerView whose second row hosts
 * a ViewPager of question pages, and a bottom strip of numbered chips follows currentIndex. The
 * toolbar's right-menu label picks the action. For answering, objective choices become hand-built
 * JSON and picked photos are uploaded on a worker thread, registered as attachments and submitted
 * with the answers. After each successful submit an EventBus event is posted, type is switched and
 * everything reloads, so the mode field, the two question lists and the photo maps are shared
 * state that most methods read.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AttachModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.DaTiModel;
import cn.alvarel.alvarel2cv3.response.DaoXueClassModel;
import cn.alvarel.alvarel2cv3.response.GetFanKuiModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.TiMuDetailModel;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.response.XiTiListModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;
import cn.alvarel.alvarel2cv3.widget.FeedbackPopup;
import cn.alvarel.alvarel2cv3.widget.HtmlWrapWebView;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.NumView;
import cn.alvarel.alvarel2cv3.widget.WrapContentHeightViewPager;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.BaseSmoothAdapter;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.ScrollLinearLayoutManager;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.SmoothScrollHelper;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.SnapType;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Modes seen in this class: 0 shows the course read-only with a state label, 2 lets the student
 * pick answers and attach photos, 1 asks for self-marking of subjective questions, 3 shows results
 * with a feedback button, and 5 only shows the no-course message. The toolbar label and nearly
 * every bind branch key off the type field.
 */
public class DaoXueClassActivity extends BaseToolbarActivity {

    /**
     * Option labels for choice questions come from a prefix of this array. A question whose
     * getOptions() returns 4 gets A, B, C and D, each starting unchecked.
     */
    private static final String[] OPTION_LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"
    };
    /**
     * Request code passed to the photo picker and matched again in onActivityResult.
     */
    private static final int REQUEST_PHOTO_PICK = 1;
    /**
     * Code carried by the MessageEvent posted on the default EventBus after every successful
     * answer submission or self-marking.
     */
    private static final int CORRECT_ALERT_CODE = 10100;

    /**
     * Both RecyclerViews and the message view are looked up in onCreate. viewPager is not: it is
     * only assigned when row 1 of the main adapter binds, so it is null until then.
     */
    RecyclerView baseRecyclerView;
    /**
     * Horizontal strip of numbered chips, one per question; it is also used as the anchor view for
     * most toasts.
     */
    RecyclerView bottomRecyclerView;
    /**
     * Taken from the centre row's layout during binding and given ViewPagerAdapter by
     * setupViewPager. It stays hidden when there is exactly one question.
     */
    WrapContentHeightViewPager viewPager;
    /**
     * Inline player for video and audio resources. It sits inside videoLayout, which playVideo
     * shows and the close listener or back key hides.
     */
    JCVideoPlayerStandard videoPlayer;
    RelativeLayout videoLayout;
    /**
     * Shows "暂无课程" or a load error. exitPage compares its text to "暂无课程" to decide whether to
     * leave without any prompt.
     */
    TextView messageTextView;

    /**
     * Course id sent as id or curricula_id on every request this screen makes.
     */
    private String courseId;
    private String toolbarTitle;
    private String isToa;
    /**
     * Compared with "1" in several places to mean the course has a subjective part that needs
     * photos and self-marking. It must be non-null wherever it is used, because equals is called
     * on it.
     */
    private String existSubject;
    private String classId;
    private String studentId;

    private DaoXueClassModel classModel;

    /**
     * Current mode. onCreate sets it from the extra (default 0), and after a successful submission
     * it becomes 1 or 3 before the screen reloads.
     */
    private int type = -1;
    /**
     * Whether the header's resource list is unfolded. The expand icon flips it.
     */
    private boolean resourcesExpanded = false;

    /**
     * Entries from the question id list, appended in server order. Pages in mode 2 read titles
     * from it by the same index as tiMuList.
     */
    private ArrayList<XiTiListModel.ListEntity> xiTiList = new ArrayList<>();
    /**
     * Question details in mode 2. Each entry carries its own option list whose check flags record
     * the student's picks.
     */
    private ArrayList<TiMuDetailModel.ListEntity> tiMuList = new ArrayList<>();
    /**
     * URLs of images the student already submitted for subjective questions. The header shows
     * their count and openAttachments passes the list on.
     */
    private ArrayList<String> subjectImages = new ArrayList<>();
    /**
     * Answered questions in modes 0, 1 and 3. For non-choice entries the option list is "0" then
     * "1", so index 1 means right and index 0 means wrong.
     */
    private ArrayList<DaTiModel.QuestionsEntity> questionList = new ArrayList<>();

    /**
     * Records the chip index last tapped in the bottom strip.
     */
    private int clickedIndex = 0;
    /**
     * Index of the page now shown. Chip binding compares each position against it to draw the
     * selected ring.
     */
    private int currentIndex = 0;
    /**
     * Comma-joined uuids from the question list, sent as uuids to the details request.
     */
    private String questionUuids = "";
    /**
     * Adapter for the two-row main list. It is created once and only notified afterwards.
     */
    private BaseAdapter headerAdapter;
    private BaseSmoothAdapter bottomAdapter;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Layout used instead of the ViewPager when there is exactly one question.
     */
    private View currentPageView;

    /**
     * Popup created lazily in onRightMenuClick and reused on later clicks.
     */
    private FeedbackPopup loadingDialog;
    /**
     * Counts spaces in the feedback draft during one commit check. It is a field, so both branches
     * reset it to 0 afterwards.
     */
    private int wordCount = 0;
    /**
     * Live draft of the feedback text. The text watcher updates it on every keystroke, and
     * loadFeedback seeds it from the server.
     */
    private String feedbackText;
    /**
     * Last feedback text known to be saved. Cancel restores the draft to it, and commit only sends
     * text that differs from it.
     */
    private String originalFeedbackText;
    private BaseAdapter resourceAdapter;

    /**
     * Objective answers serialized by buildAnswerJson(false). It is kept in a field because
     * submitAnswers may run later, after uploads finish.
     */
    private String objectiveJson;
    /**
     * Array of uploaded image URLs for subjective questions, or "" when no photos are sent.
     */
    private String subjectJson;

    /**
     * Set once an answer submission succeeds, so leaving mode 2 no longer asks for confirmation.
     */
    private boolean answerSubmitted = false;
    /**
     * Set after self-marking is submitted, so leaving mode 1 finishes without a prompt.
     */
    private boolean feedbackSubmitted = false;

    /**
     * Holds the adapter built most recently for a page's answer chips. Each bind replaces it.
     */
    private BaseAdapter answerAdapter;
    /**
     * One inflated page per question, in question order. ViewPagerAdapter adds and removes these
     * cached views instead of inflating new ones.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Index of the page that hosts the photo grid. Row 1 sets it in mode 2 to the last non-choice
     * question.
     */
    private int subjectiveIndex = 0;

    /**
     * The same grid adapter serves whichever page shows the photos. Later calls only notify it.
     */
    private BaseAdapter photoAdapter;
    /**
     * Picked photo paths in pick order, capped at nine by the grid and the picker's MAX_COUNT.
     */
    private List<String> selectedPhotos = new ArrayList<>();
    /**
     * Snapshot of selectedPhotos keyed by index, built in submitAnswer. Upload and attachment
     * steps look up the same keys here and in uploadedUrls.
     */
    private SparseArray<String> filePaths;
    /**
     * Remote URL for each filePaths key. Upload completion is detected by its size matching
     * filePaths.
     */
    private SparseArray<String> uploadedUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dao_xue_class);

        // getExtras() is dereferenced directly, so the launching Intent must carry an extras
        // bundle.
        courseId = getIntent().getExtras().getString("course_id");
        toolbarTitle = getIntent().getExtras().getString("toolbar_title");
        type = getIntent().getIntExtra("type", 0);
        existSubject = getIntent().getExtras().getString("exist_subject");
        isToa = getIntent().getStringExtra("is_toa");
        studentId = getIntent().getStringExtra("student_id");
        classId = getIntent().getStringExtra("class_id");

        bottomRecyclerView = (RecyclerView) findViewById(R.id.rlvBottom);
        baseRecyclerView = (RecyclerView) findViewById(R.id.rlvBaseLayout);
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoView_one);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        messageTextView = (TextView) findViewById(R.id.tv_msg);

        // 判断是否有课件
        if (type == 5) {
            // Mode 5 stops before any request. The message text set here later makes exitPage
            // finish at once.
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText("暂无课程");
            return ;
        }

        // Both branches load the same detail. Only modes other than 0 get the right-menu action
        // from setupTitleBar.
        if (type == 0) {
            setTitleText(toolbarTitle);
            loadCurriculumDetail();
        } else {
            setupTitleBar(type);
            loadCurriculumDetail();
        }
    }

    /**
     * Runs from onCreate and again whenever a submission changes the mode, replacing the click
     * listener each time. The listener checks the label text rather than the type parameter, so
     * the label alone selects the action.
     */
    private void setupTitleBar(final int type) {
        setTitleText(toolbarTitle);
        // The menu is shown here. The label set below picks which action the click listener runs.
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setTextSize(14);
        if (type == 3) {
            rightMenu.setText("问题反馈");
        } else if (type == 1) {
            rightMenu.setText("完成自批");
        } else if (type == 2) {
            rightMenu.setText("提交答案");
        }
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Answer path: every choice question must have a pick, the objective JSON is
                // built, and then photos decide whether to go straight to submitAnswers or through
                // the upload chain in submitAnswer.
                if (rightMenu.getText().toString().equals("提交答案")) {
                    // An empty result means every choice question in tiMuList has at least one
                    // checked option.
                    String noAnswerNums = findUnansweredNumbers(false);
                    if (!TextUtils.isEmpty(noAnswerNums)) {
                        new AlertDialog.Builder(DaoXueClassActivity.this)
                                .setMessage("客观题还未答完，无法\"提交答案\"。")
                                .setNegativeButton("确定", null)
                                .show();
                    } else {
                        // Stored before any dialog, because both the confirm button and the upload
                        // chain later read objectiveJson from the field.
                        objectiveJson = buildAnswerJson(false);
                        // With a subjective part but no photos, the user must confirm first. The
                        // confirm button passes filePaths, which may still be null here since
                        // submitAnswer has not run; submitAnswers then sends an empty
                        // subject_json.
                        if (!hasSubjectPhotos() && existSubject.equals("1")) {
                            new AlertDialog.Builder(DaoXueClassActivity.this)
                                    .setMessage("主观题还未作答,若不上传图片则默认为主观题全错。")
                                    .setCancelable(false)
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("仍旧提交", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            submitAnswers(filePaths);
                                        }
                                    })
                                    .show();
                        }
                        else {
                            // The argument is false only when there are no photos, in which case
                            // submitAnswer submits at once without uploading.
                            submitAnswer(hasSubjectPhotos());
                        }
                    }

                } else if (rightMenu.getText().toString().equals("完成自批")) {
                    // Self-marking path: every subjective question in questionList needs a right
                    // or wrong tap before the marks are sent.
                    String noAnswerNums = findUnansweredNumbers(true);
                    if (!TextUtils.isEmpty(noAnswerNums)) {
                        new AlertDialog.Builder(DaoXueClassActivity.this)
                                .setMessage("还有主观题未进行自批，无法\"完成自批\"。")
                                .setNegativeButton("确定", null)
                                .show();
                    } else {
                        // The marks come from getFalse_is_right, which the right and wrong buttons
                        // on each page set to "1" or "0".
                        String correctJson = buildAnswerJson(true);
                        submitCorrection(correctJson);
                    }

                } else if (rightMenu.getText().toString().equals("问题反馈")) {
                    showFeedbackDialog();
                }
            }
        });
    }

    /**
     * Rebuilds filePaths and uploadedUrls from the current photos on every attempt, keyed 0..n-1.
     * If every path is already remote it submits directly; otherwise it uploads on a new thread.
     * The upload chain ends in submitAttachments and then submitAnswers, whose callback closes the
     * waiting indicator.
     */
    private void submitAnswer(boolean hasSubjectPhoto) {
        showWaiting();

        filePaths = new SparseArray<>();
        uploadedUrls = new SparseArray<>();

        for (int i = 0; i < selectedPhotos.size(); i++) {
            filePaths.append(i, selectedPhotos.get(i));
        }

        if (hasSubjectPhoto) {
            if (allFilesUploaded()) {
                submitAnswers(filePaths);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFiles();
                    }
                }).start();
            }
        } else {
            submitAnswers(filePaths);
        }
    }

    /**
     * 生成答案JSON
     */
    private String buildAnswerJson(boolean isTipOn) {

        // Loop bound taken from the list that matches the mode. It is also the bound for the
        // second pass below.
        int count = 0;

        if (type == 2) {

            count = tiMuList.size();

        } else {

            count = questionList.size();

        }

        List<DaTiModel.QuestionsEntity> list = new ArrayList<>();

        List<TiMuDetailModel.ListEntity> objectList = new ArrayList<>();

        // This first pass only gathers the qualifying questions to test for emptiness. The JSON is
        // written by a second walk over the full list.
        for (int i = 0; i < count; i++) {

            if (!isTipOn) {

                if (tiMuList.get(i).getType() == 1 || tiMuList.get(i).getType() == 2) {

                    objectList.add(tiMuList.get(i));

                }

            } else {

                if (questionList.get(i).getType() != 1 && questionList.get(i).getType() != 2) {

                    list.add(questionList.get(i));

                }

            }

        }

        if (type == 2) {

            if (objectList.isEmpty()) {
                return "";
            }

            // Values are written verbatim between quotes. A true/false question contributes its
            // checked label, "1" or "0", as its answer.
            StringBuffer buffer = new StringBuffer("[");

            for (int i = 0; i < count; i++) {

                if (tiMuList.get(i).getType() == 1 || tiMuList.get(i).getType() == 2) {

                    buffer.append("{");
                    buffer.append("\"");
                    buffer.append("uuid");
                    buffer.append("\"");
                    buffer.append(":");
                    buffer.append("\"");
                    buffer.append(tiMuList.get(i).getUuid());
                    buffer.append("\"");
                    buffer.append(",");

                    StringBuffer stringBuffer = new StringBuffer();

                    // An unanswered question still gets an entry with an empty answer string.
                    // Callers check completeness beforehand with findUnansweredNumbers.
                    for (int j = 0; j < tiMuList.get(i).getOptionLists().size(); j++) {

                        if (tiMuList.get(i).getOptionLists().get(j).isCheck()) {

                            stringBuffer.append(tiMuList.get(i).getOptionLists().get(j).getOption());

                        }
                    }

                    buffer.append("\"");

                    buffer.append("answer");

                    buffer.append("\"");

                    buffer.append(":");

                    buffer.append("\"");

                    buffer.append(stringBuffer.toString());

                    buffer.append("\"");

                    buffer.append("}");

                    buffer.append(",");
                }
            }

            // objectList is non-empty here, so at least one object and its trailing comma were
            // appended. Deleting the last character removes that comma and leaves "[" intact.
            if (buffer.length() > 0) {

                buffer.deleteCharAt(buffer.length() - 1);

            }

            buffer.append("]");

            return buffer.toString();

        } else {

            if (list.isEmpty()) {
                return "";
            }

            StringBuffer buffer = new StringBuffer("[");

            for (int i = 0; i < count; i++) {

                if (questionList.get(i).getType() != 1 && questionList.get(i).getType() != 2) {

                    buffer.append("{");

                    buffer.append("\"");
                    buffer.append("uuid");
                    buffer.append("\"");

                    buffer.append(":");

                    buffer.append("\"");
                    buffer.append(questionList.get(i).getUuid());
                    buffer.append("\"");

                    buffer.append(",");

                    buffer.append("\"");
                    buffer.append("is_right");
                    buffer.append("\"");

                    buffer.append(":");

                    // Written without quotes, so the "1" or "0" set by the right and wrong buttons
                    // becomes a JSON number.
                    buffer.append(questionList.get(i).getFalse_is_right());
                    buffer.append("}");

                    buffer.append(",");
                }

            }

            // The list is non-empty, so the last character is always the trailing comma of the
            // final object.
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            buffer.append("]");

            return buffer.toString();
        }

    }

    /**
     * 标记未答题目
     */
    private String findUnansweredNumbers(boolean isTipOn) {
        StringBuffer buffer = new StringBuffer();
        List<TiMuDetailModel.ListEntity> objectList = new ArrayList<>();
        List<DaTiModel.QuestionsEntity> list = new ArrayList<>();
        int count = 0;

        if (type == 2) {
            count = tiMuList.size();
        } else {
            count = questionList.size();
        }

        for (int i = 0; i < count; i++) {

            if (!isTipOn) {

                if (tiMuList.get(i).getType() == 1 || tiMuList.get(i).getType() == 2) {

                    objectList.add(tiMuList.get(i));
                }

            } else {

                if (questionList.get(i).getType() != 1 && questionList.get(i).getType() != 2) {

                    list.add(questionList.get(i));
                }

            }
        }

        if (type == 2) {
            if (objectList.isEmpty()) {
                return "";
            }

            for (int i = 0; i < objectList.size(); i++) {
                int j = 0;
                // j counts unchecked options. When it equals the list size nothing was picked; an
                // empty option list also counts as unanswered.
                for (int k = 0; k < objectList.get(i).getOptionLists().size(); k++) {

                    if (!objectList.get(i).getOptionLists().get(k).isCheck()) {
                        j++;
                    }
                }

                if (j == objectList.get(i).getOptionLists().size()) {
                    buffer.append(count - objectList.size() + i + "、");
                }

            }
        }

        else {

            if (list.isEmpty()) {
                return "";
            }

            for (int i = 0; i < list.size(); i++) {
                int j = 0;

                for (int k = 0; k < list.get(i).getOptionLists().size(); k++) {

                    if (!list.get(i).getOptionLists().get(k).isCheck()) {
                        j++;
                    }
                }

                if (j == list.get(i).getOptionLists().size()) {
                    // The number assumes the qualifying questions sit at the end of the list. With
                    // five questions of which three are subjective, the third subjective one (i =
                    // 2) gives 5 - 3 + 2 + 1 = 5.
                    buffer.append(questionList.size() - list.size() + i + 1 + "、");
                }

            }
        }

        return buffer.toString();
    }

    /**
     * Builds a fresh dialog on each call, pre-filled from the feedbackText draft. Commit sends
     * only non-blank text that differs from originalFeedbackText; cancel throws the edits away.
     */
    private void showFeedbackDialog() {
        final Dialog dialog = new Dialog(this, R.style.noTitleDialog);
        View view = View.inflate(this,
                R.layout.daoxue_tj_wentifankui, null);
        dialog.setContentView(view);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView commit = (TextView) view.findViewById(R.id.tijiao);
        final EditText editText = (EditText) view
                .findViewById(android.support.design.R.id.message);

        if (!TextUtils.isEmpty(feedbackText)) {
            editText.setText(feedbackText);
        }

        // Returning true consumes the keyboard action key, so pressing it does nothing.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int arg1, int arg2,
                                      int arg3) {
                // The draft is stored on every change so it survives the dialog closing. The
                // 200-character check only warns and does not cut the text.
                feedbackText = str.toString();
                if (editText.getText().length() >= 200) {
                    ToastUtils
                            .show(bottomRecyclerView, "问题反馈不能超过200个字");
                }

                // The commit button's background switches between two drawables for empty and
                // non-empty input.
                if (str.length() != 0) {
                    commit.setBackgroundResource(R.drawable.dx_tj_wtfk_bg_three);
                } else {
                    commit.setBackgroundResource(R.drawable.dx_tj_wtfk_bg_two);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reverting to the saved text keeps discarded edits out of the next dialog and out
                // of the change check in commit.
                feedbackText = originalFeedbackText;
                dialog.dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unchanged text is ignored silently, so re-sending the same feedback needs at
                // least one edit.
                if (!TextUtils.isEmpty(editText.getText().toString()) && !feedbackText.equals(originalFeedbackText))
                {

                    // Counts spaces one character at a time. Input such as "   " (3 of 3) is
                    // rejected, while "a b" (1 of 3) goes through.
                    for (int i = 0; i < feedbackText.length(); i++) {

                        if (feedbackText.substring(i, i + 1).equals(" ")) {

                            wordCount++;
                        }

                    }

                    if (wordCount == feedbackText.length()) {

                        wordCount = 0;
                        ToastUtils
                                .show(bottomRecyclerView, "不能输入纯文本内容");
                    }

                    else {
                        wordCount = 0;
                        dialog.dismiss();
                        // The text counts as saved before the request returns, so reopening the
                        // dialog treats it as unchanged even if the request fails.
                        originalFeedbackText = feedbackText;
                        submitFeedback();
                    }

                }
            }
        });
        // Not cancelable, so the back key cannot close it; only the cancel and commit buttons can.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Posts the self-marks to guiding_new/student/correct. On success it switches to mode 3,
     * resets the menu to feedback and reloads detail, which then loads answer details with the new
     * results. onAfter closes the waiting indicator opened here.
     */
    private void submitCorrection(String correctJson) {
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "13/", "guiding_new/student/correct")
                .addHeader("k12av","1.1").with(this)
                .addParams("curricula_id", courseId)
                .addParams("correct_json", correctJson)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .build()
               .execute(new NormalCallBack<BaseModel<ws_ret>>() {

            @Override
            public void onSuccess(BaseModel<ws_ret> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            @Override
            public void onAfter() {
                dismissProgress();
            }

            public void handleResponse(BaseModel<ws_ret> response) {

                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(
                        CORRECT_ALERT_CODE, null));
                // The mode must change before setupTitleBar and loadCurriculumDetail, because both
                // branch on the field.
                type = 3;
                setupTitleBar(type);
                loadCurriculumDetail();
                // Lets exitPage finish without the self-marking prompt.
                feedbackSubmitted = true;
            }
        });
    }

    /**
     * Fetches the student's saved feedback after answer details load. Both the draft and the saved
     * copy get the same value, so the dialog opens filled and commit sees no change until the user
     * edits.
     */
    private void loadFeedback() {
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "guiding_new/student/feedback")
                .with(this)
                .addParams("curricula_id", courseId)
                .addParams("student_id", String.valueOf(Utils.getPersonalInfo(this).getDetails()
                        .getStudent_id()))
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .addHeader("k12av", "1.1")
                .build()
               .execute(new NormalCallBack<BaseModel<GetFanKuiModel>>() {

            @Override
            public void onSuccess(BaseModel<GetFanKuiModel> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            public void handleResponse(BaseModel<GetFanKuiModel> response) {
                feedbackText = response.getData().getFeedback();
                originalFeedbackText = response.getData().getFeedback();
            }
        });
    }

    /**
     * Sends the current feedbackText to guiding_new/student/submit_feedback. The only success
     * effect is a toast.
     */
    private void submitFeedback() {
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "13/", "guiding_new/student/submit_feedback")
                .addHeader("k12av", "1.1").with(this)
                .addParams("curricula_id", courseId)
                .addParams("feedback", feedbackText)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .build()
               .execute(new NormalCallBack<BaseModel<ws_ret>>() {

            @Override
            public void onSuccess(BaseModel<ws_ret> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            @Override
            public void onAfter() {
                dismissProgress();
            }

            public void handleResponse(BaseModel<ws_ret> response) {
                ToastUtils.show(bottomRecyclerView, "提交成功");
            }
        });
    }

    /**
     * Sends objective_json from the field and subject_json built from the given map, which holds
     * remote URLs. submitAttachments passes uploadedUrls here, and the direct path passes
     * filePaths only when every entry is already remote. A null or empty map sends "".
     */
    private void submitAnswers(SparseArray<String> filePaths) {

        if (filePaths == null || filePaths.size() == 0) {
            subjectJson = "";
        } else {
            subjectJson = buildSubjectJson(filePaths);
        }

        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "13/", "guiding_new/student/submit_answer")
                .addHeader("k12av","1.1").with(this)
                .addParams("curricula_id", courseId)
                .addParams("objective_json", objectiveJson)
                .addParams("subject_json", subjectJson)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .build()
                .execute(new NormalCallBack<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    public void handleResponse(BaseModel<ws_ret> response) {

                        // With a subjective part and photos attached, the student is told
                        // self-marking is required and moves to mode 1 after confirming. Without
                        // photos the screen goes straight to review mode 3.
                        if (existSubject.equals("1")) {
                            String noAnswerNums = "";
                            for (int i = 0; i < tiMuList.size(); i++) {

                                if (tiMuList.get(i).getType() != 1 && tiMuList.get(i).getType() != 2) {

                                    noAnswerNums += (i + 1) + "、";

                                }
                            }

                            if (selectedPhotos.size() != 0) {
                                new AlertDialog.Builder(DaoXueClassActivity.this)
                                        .setMessage("主观题还未自批，需进行自批方可完成导学。")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The event is posted only when the dialog is
                                                // confirmed, so dismissing it any other way leaves
                                                // the mode unchanged.
                                                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(
                                                        CORRECT_ALERT_CODE, null));
                                                type = 1;
                                                setupTitleBar(type);
                                                loadCurriculumDetail();
                                            }
                                        })
                                        .show();

                            }

                            else {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(
                                        CORRECT_ALERT_CODE, null));
                                type = 3;
                                setupTitleBar(type);
                                loadCurriculumDetail();
                            }

                        }

                        else {

                            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(
                                    CORRECT_ALERT_CODE, null));
                            type = 3;
                            setupTitleBar(type);
                            loadCurriculumDetail();

                        }

                        // Set at once, even while the mode-1 dialog is still pending.
                        answerSubmitted = true;
                    }
                });
    }

    /**
     * 加载导学课程详情
     */
    private void loadCurriculumDetail() {
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "guiding_new/library/curricula/details")
                .with(this)
                .addParams("id", courseId)
                .addParams("is_toa", isToa)
                .addHeader("k12av","1.1")
                .build()
               .execute(new NormalCallBack<BaseModel<DaoXueClassModel>>() {
            @Override
            public void onSuccess(BaseModel<DaoXueClassModel> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(wsRet.getMsg());
            }

            public void handleResponse(BaseModel<DaoXueClassModel> response) {
                if (response.getData() != null) {
                    classModel = new DaoXueClassModel();
                    classModel = response.getData();
                    if (type == 2) {
                        loadQuestionList();
                    } else if (type == 1 || type == 3) {
                        loadAnswerDetails();
                    } else if (type == 0) {
                        // The bottom strip is created before the main list because page selection
                        // and option taps dereference bottomAdapter.
                        setupBottomAdapter();
                        setupMainAdapter();
                    }

                } else {
                    ToastUtils.show(bottomRecyclerView, "网络请求异常");
                }

            }

            @Override
            public void onNoData(ws_ret wsRet) {
                // Setting this exact text also lets exitPage leave without prompting.
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText("暂无课程");
                rightMenu.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 做题导学: 加载当前习题ID列表
     */
    private void loadQuestionList() {

        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "guiding_new/guiding/question_list")
                .with(this)
                .addParams("class_id", classId)
                .addParams("curricula_id", courseId)
                .addParams("is_toa", isToa)
                .addHeader("k12av","1.1")
                .build()
               .execute(new NormalCallBack<BaseModel<XiTiListModel>>() {
            @Override
            public void onSuccess(BaseModel<XiTiListModel> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(wsRet.getMsg());
            }

            public void handleResponse(BaseModel<XiTiListModel> response) {
                if (response.getData() != null && response.getData().getList() != null
                        && response.getData().getList().size() != 0) {

                    // Joins all uuids with a trailing comma, then trims it. Three ids u1, u2 and
                    // u3 become "u1,u2,u3", and a single id is used as is.
                    if (response.getData().getList().size() != 1) {
                        questionUuids = response.getData().getList().get(0).getUuid() + ",";

                        for (int i = 1; i < response.getData().getList().size(); i++) {
                            questionUuids += response.getData().getList().get(i).getUuid() + ",";
                        }

                        questionUuids = questionUuids.substring(0, questionUuids.length() - 1);

                    } else {

                        questionUuids = response.getData().getList().get(0).getUuid();

                    }

                    // Appended, not replaced, so xiTiList keeps the server order that pages index
                    // alongside tiMuList.
                    xiTiList.addAll(response.getData().getList());
                    loadQuestionDetails();
                } else {
                    ToastUtils.show(bottomRecyclerView, "网络请求异常");
                }

            }

            @Override
            public void onNoData(ws_ret wsRet) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText("暂无课程");
                rightMenu.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 做题导学: 更新答案状态
     */
    public void updateFinishState() {
        StringBuffer buffer;
        for (int i = 0; i < tiMuList.size(); i++) {
            buffer = new StringBuffer();
            for (int j = 0; j < tiMuList.get(i).getOptionLists().size(); j++) {

                if (tiMuList.get(i).getOptionLists().get(j).isCheck()) {
                    String name = tiMuList.get(i).getOptionLists().get(j).getOption();
                    buffer.append(name);
                }
            }

            // No checked label was appended, so the question counts as unanswered again.
            // Unchecking a multi-choice question's last pick therefore clears its finished state.
            if (buffer.length() == 0) {
                tiMuList.get(i).setFinish(false);
            } else {
                tiMuList.get(i).setFinish(true);
            }

        }
    }

    /**
     * 做题导学: 加载习题列表详情
     */
    private void loadQuestionDetails() {

        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "question/public/question_details")
                .with(this)
                .addParams("uuids", questionUuids)
                .addParams("is_toa", isToa)
                .addHeader("k12av","1.1")
                .build()
               .execute(new NormalCallBack<BaseModel<TiMuDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<TiMuDetailModel> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            public void handleResponse(BaseModel<TiMuDetailModel> response) {
                if (response.getData() != null && response.getData().getList() != null
                        && response.getData().getList().size() != 0) {

                    for (int i = 0; i < response.getData().getList().size(); i++) {

                        // Numbers follow response order and start at 1.
                        response.getData().getList().get(i).setNumber((i + 1));

                        if (response.getData().getList().get(i).getType() == 1) {

                            // 复制前包括前，复制后不包括后
                            String[] options = Arrays.copyOfRange(OPTION_LETTERS,
                                    0, response.getData().getList().get(i).getOptions());

                            List<TiMuDetailModel.ListEntity.OptionEntity> optionDetailModels = new ArrayList<>();

                            for (int j = 0; j < options.length; j++) {
                                optionDetailModels.add(new TiMuDetailModel.ListEntity.OptionEntity(options[j],
                                        false));
                            }

                            response.getData().getList().get(i).setOptionLists(optionDetailModels);

                        } else {
                            // Order here is "1" before "0", the opposite of loadAnswerDetails. The
                            // rows therefore show the right icon first, and the labels themselves,
                            // not the positions, go into the answer JSON.
                            List<TiMuDetailModel.ListEntity.OptionEntity> optionDetailModels = new ArrayList<>();

                            optionDetailModels.add(new TiMuDetailModel.ListEntity.OptionEntity("1",
                                    false));
                            optionDetailModels.add(new TiMuDetailModel.ListEntity.OptionEntity("0",
                                    false));

                            response.getData().getList().get(i).setOptionLists(optionDetailModels);
                        }

                    }

                    // Cleared before adding, so a reload replaces the questions instead of
                    // appending to them.
                    if (!tiMuList.isEmpty()) {
                        tiMuList.clear();
                    }

                    tiMuList.addAll(response.getData().getList());

                    // Every check flag is reset so the student starts with no answers, even when
                    // the entries are reused objects.
                    for (int i = 0; i < tiMuList.size(); i++) {

                        for (int j = 0; j < tiMuList.get(i).getOptionLists().size(); j++) {

                            tiMuList.get(i).getOptionLists().get(j).setCheck(false);

                        }
                    }

                    setupBottomAdapter();
                    setupMainAdapter();
                    setupBottomLayoutManager();
                } else {
                    ToastUtils.show(bottomRecyclerView, "网络请求异常");
                }

            }

            @Override
            public void onNoData(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }
        });

    }

    /**
     * 改卷导学 && 导学回顾: 获取课程习题详情
     */
    private void loadAnswerDetails() {

        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "guiding_new/student/answer_details")
                .with(this)
                .addParams("curricula_id", courseId)
                .addParams("student_id", String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_id()))
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .addHeader("k12av", "1.1")
                .build()
               .execute(new NormalCallBack<BaseModel<DaTiModel>>() {
            @Override
            public void onSuccess(BaseModel<DaTiModel> response) {
                handleResponse(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            @Override
            public void onNoData(ws_ret wsRet) {
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            public void handleResponse(BaseModel<DaTiModel> response) {
                if (response.getData() != null && response.getData().getQuestions() != null
                        && response.getData().getQuestions().size() != 0) {


                    for (int i = 0; i < response.getData().getQuestions().size(); i++) {

                        response.getData().getQuestions().get(i).setNumber((i + 1));

                        if (response.getData().getQuestions().get(i).getType() == 1) {

                            // 复制前包括前，复制后不包括后

                            String[] options = Arrays.copyOfRange(OPTION_LETTERS,
                                    0, response.getData().getQuestions().get(i).getOptions());

                            List<TiMuDetailModel.ListEntity.OptionEntity> optionDetailModels = new ArrayList<>();

                            for (int j = 0; j < options.length; j++) {

                                optionDetailModels.add(new TiMuDetailModel.ListEntity.OptionEntity(options[j],
                                        false));

                            }

                            response.getData().getQuestions().get(i).setOptionLists(optionDetailModels);

                        } else {
                            // With "0" at index 0 and "1" at index 1, the right button can check
                            // index 1 and the wrong button index 0.
                            List<TiMuDetailModel.ListEntity.OptionEntity> optionDetailModels = new ArrayList<>();
                            optionDetailModels.add(new TiMuDetailModel.ListEntity.OptionEntity("0",
                                    false));
                            optionDetailModels.add(new TiMuDetailModel.ListEntity.OptionEntity("1",
                                    false));
                            response.getData().getQuestions().get(i).setOptionLists(optionDetailModels);
                        }

                    }

                    if (!questionList.isEmpty()) {
                        questionList.clear();
                    }
                    questionList.addAll(response.getData().getQuestions());

                    // Replaced on every load, so the header's image count matches the latest
                    // response.
                    if (subjectImages != null && subjectImages.size() != 0) {
                        subjectImages.clear();
                    }

                    if (response.getData().getSubject() != null) {
                        subjectImages.addAll(response.getData().getSubject());
                    }


                    setupBottomAdapter();
                    setupMainAdapter();
                    setupBottomLayoutManager();

                    loadFeedback();

                } else {
                    ToastUtils.show(bottomRecyclerView, "网络请求异常");
                }

            }
        });

    }

    /**
     * Opens the viewer screen with every submitted subjective image URL.
     */
    private void openAttachments() {
        ShowZhuGuanTiActivity_.intentBuilder(DaoXueClassActivity.this)
                .extra("files", subjectImages)
                .start();
    }

    /**
     * 设置中间列表
     */
    private void setupMainAdapter() {
        if (headerAdapter == null) {
            headerAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    switch (position) {
                        case 0:
                            TextView tv1 = holder.findView(R.id.course_jieshao);
                            tv1.setText(classModel.getIntroduce());

                            TextView tvState = holder.findView(R.id.tv_state);

                            View view = holder.findView(R.id.view2);

                            // The state label appears only in read-only mode 0.
                            if (type == 0) {
                                tvState.setVisibility(View.VISIBLE);
                            } else {
                                tvState.setVisibility(View.GONE);
                            }

                            TextView textView = holder.findView(R.id.tvHeader);
                            LinearLayout linearLayout = holder.findView(R.id.area_dati);
                            TextView tvDaTiNum = holder.findView(R.id.tv_num);

                            // Modes 3 and 1 behave the same here: when there are submitted images,
                            // a divider and a row with their count (such as "3张") appear, and
                            // tapping the row opens them.
                            if (type == 3) {
                                if (subjectImages.size() != 0) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                    tvDaTiNum.setText(subjectImages.size() + "张");

                                    linearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openAttachments();
                                        }
                                    });
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                    view.setVisibility(View.GONE);
                                }

                            } else if (type == 1) {
                                if (subjectImages.size() != 0) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    view.setVisibility(View.VISIBLE);
                                    tvDaTiNum.setText(subjectImages.size() + "张");

                                    linearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openAttachments();
                                        }
                                    });
                                } else {
                                    linearLayout.setVisibility(View.GONE);
                                    view.setVisibility(View.GONE);
                                }

                            } else {
                                linearLayout.setVisibility(View.GONE);
                                view.setVisibility(View.GONE);
                            }

                            // Heading built from the course number and title, for example "第2课
                            // Title".
                            textView.setText("第" + classModel.getNumber() + "课  " + classModel.getTitle());

                            final LinearLayout linearLayout2 = holder.findView(R.id.linear_expand);
                            final RecyclerView recyclerView = holder.findView(R.id.dao_xue_header_recycler);
                            final IconTextView iconTextView = holder.findView(R.id.tv_expand);

                            // A resource adapter is built on every bind while the course has
                            // resources. Without resources the nested list keeps no adapter and
                            // shows nothing.
                            if (classModel.getResource() != null && classModel.getResource().size() != 0) {
                                LinearLayoutManager headerLayoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.VERTICAL, false);
                                headerLayoutManager.setAutoMeasureEnabled(true);
                                recyclerView.setLayoutManager(headerLayoutManager);

                                resourceAdapter = new BaseAdapter() {
                                    @Override
                                    protected int getItemType(int position) {
                                        return R.layout.item_daoxue_header;
                                    }

                                    @Override
                                    protected void bindItem(BaseViewHolder holder, int position) {
                                        ImageView imageView = holder.findView(R.id.img_pic);
                                        TextView tv2 = holder.findView(R.id.tv_name);
                                        tv2.setText(classModel.getResource().get(position).getTitle());
                                        imageView.setImageResource(Utils.getFileIconResId(classModel.getResource().get(position).getFile_type()));
                                    }

                                    @Override
                                    public int getItemCount() {
                                        return classModel.getResource().size();
                                    }
                                };

                                recyclerView.setAdapter(resourceAdapter);
                                resourceAdapter.setOnItemClickListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Dispatch on file_type: word, pdf and ppt ask before
                                        // opening in the web viewer; video plays inline with a
                                        // fullscreen button; audio plays without one; excel shows
                                        // the unsupported dialog; picture opens the photo pager
                                        // with a thumbnail URL. Any other type does nothing.
                                        String fileType = classModel.getResource().get(position).getFile_type();
                                        if (fileType.equals("word") || fileType.equals("pdf") || fileType.equals("ppt")) {
                                            confirmOpenFile(position);
                                        }

                                        else if (fileType.equals("video")) {
                                            playVideo(position, 1);
                                        }

                                        else if (fileType.equals("audio")) {
                                            playVideo(position, 2);
                                        }

                                        else if (fileType.equals("excel")) {
                                            showUnsupportedFileDialog();
                                        }

                                        else if (fileType.equals("picture")) {

                                            ArrayList<String> imgList = new ArrayList<String>();
                                            imgList.add(Utils.getThumbnailUrl(DaoXueClassActivity.this, classModel.getResource().get(position).getFile_key()));
                                            Log.i("aaa", "onItemClick: " + Utils.getThumbnailUrl(DaoXueClassActivity.this, classModel.getResource().get(position).getFile_key()));
                                            PhotoPagerActivity_.intent(DaoXueClassActivity.this)
                                                    .extra("files", imgList)
                                                    .extra("position", 1)
                                                    .start();
                                        }

                                    }
                                });

                            }

                            // Toggles the resource area and swaps the icon between expand and
                            // collapse. The flag is a field, so it keeps its value across rebinds.
                            iconTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (resourcesExpanded) {
                                        linearLayout2.setVisibility(View.GONE);
                                        iconTextView.setText(R.string.icon_daoxue_expand);
                                        resourcesExpanded = false;
                                    } else {
                                        linearLayout2.setVisibility(View.VISIBLE);
                                        iconTextView.setText(R.string.icon_daoxue_collapse);
                                        resourcesExpanded = true;
                                    }
                                }
                            });

                            break;
                        case 1:
                            // The first time this row binds, viewPager gets a value, which later
                            // chip taps rely on.
                            viewPager = holder.findView(R.id.viewPager);
                            currentPageView = holder.findView(R.id.layout);

                            // A lone question is bound directly into the plain layout and the
                            // ViewPager stays hidden; two or more get the full pager.
                            if (type == 2) {
                                if (tiMuList.size() == 1) {
                                    currentPageView.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.GONE);
                                    bindPagerItem(0, currentPageView);
                                } else {
                                    setupViewPager();
                                }
                            } else {
                                if (questionList.size() == 1) {
                                    currentPageView.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.GONE);
                                    bindPagerItem(0, currentPageView);
                                } else {
                                    setupViewPager();
                                }
                            }


                            // Keeps overwriting, so it ends on the last non-choice question. Types
                            // [1, 1, 3, 4] give index 3. With no subjective question it keeps its
                            // earlier value, 0 at first.
                            if (type == 2) {
                                for (int i = 0; i < tiMuList.size(); i++) {
                                    if (tiMuList.get(i).getType() != 1 && tiMuList.get(i).getType() != 2) {
                                        subjectiveIndex = i;
                                    }
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }

                @Override
                protected int getItemType(int position) {
                    switch (position) {
                        case 0:
                            return R.layout.item_dao_xue_header;
                        case 1:
                            return R.layout.item_dao_xue_center;
                        default:
                            return 0;
                    }
                }

                @Override
                public int getItemCount() {
                    // Always two rows, header and question area, matching the two layouts in
                    // getItemType.
                    return 2;
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            baseRecyclerView.setLayoutManager(layoutManager);
            baseRecyclerView.setHasFixedSize(true);
            baseRecyclerView.setAdapter(headerAdapter);
        } else {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the single-question layout for one position; its logic is the same as updatePage,
     * which serves pager pages. Mode 2 takes the stem from xiTiList and shows options and the
     * photo area. The other modes take stem, correct answer, analysis and result from
     * questionList.
     */
    private void bindPagerItem(final int position, View view1) {
        HtmlWrapWebView tvTitle = (HtmlWrapWebView) view1.findViewById(R.id.tv_webview);
        HtmlWrapWebView tvParse = (HtmlWrapWebView) view1.findViewById(R.id.tv_webview2);

        HtmlWrapWebView tvTitleText = (HtmlWrapWebView) view1.findViewById(R.id.id_title_textview);
        RecyclerView answerRecycler = (RecyclerView) view1.findViewById(R.id.id_answer_recycler);
        RecyclerView daanRecycler = (RecyclerView) view1.findViewById(R.id.daan_recycler);

        RecyclerView imgRecycler = (RecyclerView) view1.findViewById(R.id.id_img_upload_recycler);
        TextView imgTextView = (TextView) view1.findViewById(R.id.img_textview);
        View imgView = view1.findViewById(R.id.img_view);
        View imgView1 = view1.findViewById(R.id.img_view1);

        HtmlWrapWebView textParse = (HtmlWrapWebView) view1.findViewById(R.id.tvHtmlParse_two);
        final TextView tvState = (TextView) view1.findViewById(R.id.tv_viewpager_state);

        LinearLayout linearLayoutOne = (LinearLayout) view1.findViewById(R.id.ll_parse_one);
        LinearLayout linearLayoutTwo = (LinearLayout) view1.findViewById(R.id.ll_parse_two);
        LinearLayout linearLayout = (LinearLayout) view1.findViewById(R.id.line_zipi);
        TextView textView = (TextView) view1.findViewById(R.id.tv_tixing);

        final TextView right = (TextView) view1.findViewById(R.id.tv_right);
        final TextView wrong = (TextView) view1.findViewById(R.id.tv_wrong);

        IconTextView parse = (IconTextView) view1.findViewById(R.id.tvHtmlParse_one);

        if (type == 2) {
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(xiTiList.get(position).getTitle_key())) {

                String title_url = xiTiList.get(position).getTitle_key();
                // A title_key ending in .json loads through the fetch-and-inject page from
                // buildHtmlPage, an image suffix becomes a bare img tag, and any other suffix is
                // also treated as fetchable content.
                if (title_url.endsWith(".json")) {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                } else if (title_url.endsWith(".jpg") || title_url.endsWith(".png") || title_url.endsWith(".jpeg")) {

                    tvTitle.loadHtml("<img src=\"" + buildFullUrl(title_url) + "\">");

                } else {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                }

            }

            // Inline title HTML is loaded into a separate view. When neither field is set, "暂无题干"
            // is shown instead.
            if (!TextUtils.isEmpty(xiTiList.get(position).getTitle())) {

                setHtmlText(tvTitleText, xiTiList.get(position).getTitle());

            }

            if (TextUtils.isEmpty(xiTiList.get(position).getTitle()) && TextUtils.isEmpty(xiTiList.get(position).getTitle_key())) {
                setHtmlText(tvTitleText, "暂无题干");
            }

        }

        else {

            if (questionList.get(position).getType() == 1 || questionList.get(position).getType() == 2) {
                linearLayoutOne.setVisibility(View.VISIBLE);
            } else {
                linearLayoutOne.setVisibility(View.GONE);
            }

            linearLayoutTwo.setVisibility(View.VISIBLE);

            // A correct answer of "0" or "1" is shown as the wrong or right icon; anything else,
            // such as "AC", is shown as text.
            if (!TextUtils.isEmpty(questionList.get(position).getRight_answer())) {

                if (questionList.get(position).getRight_answer().equals("0")) {
                    parse.setText(R.string.icon_wrong);
                } else if (questionList.get(position).getRight_answer().equals("1")) {
                    parse.setText(R.string.icon_right);
                } else {
                    parse.setText(TextUtils.isEmpty(questionList.get(position).getRight_answer()) ? "无" : questionList.get(position).getRight_answer());
                }

            }

            if (!TextUtils.isEmpty(questionList.get(position).getTitle_key())) {

                String title_url = questionList.get(position).getTitle_key();
                if (title_url.endsWith(".json")) {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                } else if (title_url.endsWith(".jpg") || title_url.endsWith(".png") || title_url.endsWith(".jpeg")) {

                    tvTitle.loadHtml("<img src=\"" + buildFullUrl(title_url) + "\">");

                } else {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                }

            }

            if (!TextUtils.isEmpty(questionList.get(position).getTitle())) {

                setHtmlText(tvTitleText, questionList.get(position).getTitle());

            }

            if (TextUtils.isEmpty(questionList.get(position).getTitle()) && TextUtils.isEmpty(questionList.get(position).getTitle_key())) {
                setHtmlText(tvTitleText, "暂无题干");
            }

            if (!TextUtils.isEmpty(questionList.get(position).getParse_key())) {


                String parse_url = questionList.get(position).getParse_key();
                if (parse_url.endsWith(".json")) {

                    tvParse.loadHtml(buildHtmlPage(buildFullUrl(parse_url)));

                } else if (parse_url.endsWith(".jpg") || parse_url.endsWith(".png") || parse_url.endsWith(".jpeg")) {

                    tvParse.loadHtml("<img src=\"" + buildFullUrl(parse_url) + "\">");

                } else {

                    tvParse.loadHtml(buildHtmlPage(buildFullUrl(parse_url)));

                }

            }

            if (!TextUtils.isEmpty(questionList.get(position).getParse())) {

                setHtmlText(textParse, questionList.get(position).getParse());

            }

            // With no analysis text and no analysis file, "略" is shown in their place.
            if (TextUtils.isEmpty(questionList.get(position).getParse()) && TextUtils.isEmpty(questionList.get(position).getParse_key())) {
                setHtmlText(textParse, "略");
            }

        }

        // The subjective-question hint shows only in mode 2, and only on non-choice questions.
        if (type == 2) {

            if (1 == tiMuList.get(position).getType() || 2 == tiMuList.get(position).getType()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }

        else {
            textView.setVisibility(View.GONE);
        }

        // The right/wrong self-marking bar shows only in mode 1, and only on subjective questions.
        if (type == 1) {

            if (1 == questionList.get(position).getType() || 2 == questionList.get(position).getType()) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }

        } else {
            linearLayout.setVisibility(View.GONE);
        }

        // In review mode, choice questions show the student's answer as one chip per character,
        // coloured by is_right. Subjective questions instead show a 正确 or 错误 label, or none when
        // is_right is "".
        if (type == 3) {

            if (1 == questionList.get(position).getType() || 2 == questionList.get(position).getType()) {
                tvState.setVisibility(View.GONE);

                LinearLayoutManager manager2 = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
                manager2.setAutoMeasureEnabled(true);
                daanRecycler.setLayoutManager(manager2);

                // The answer string is split into characters: "AC" becomes ["A", "C"], giving two
                // chips. For true/false only the first character decides between the wrong and
                // right icons.
                String str = questionList.get(position).getAnswer();
                String[] arr = new String[str.length()];
                for (int i = 0; i < str.length(); i++) {
                    arr[i] = String.valueOf(str.charAt(i));
                }

                answerAdapter = new BaseAdapter() {
                    @Override
                    protected int getItemType(int position) {
                        return R.layout.item_write_answer_layout;
                    }

                    @Override
                    protected void bindItem(BaseViewHolder holder, int index) {
                        NumView tv = holder.findView(R.id.tvOption);
                        IconTextView view11 = holder.findView(R.id.iconOption);
                        tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        view11.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        tv.setNeedOuter(false);

                        // index is the chip position inside the answer and position is the
                        // question. "1" picks daoxue_state_bg, "0" picks daoxue_state_bg_two, and
                        // "" hides both views.
                        if (questionList.get(position).getIs_right().equals("1")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(position).getType() != 2) {

                                view11.setText(arr[index]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg);

                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                }
                            }

                        } else if (questionList.get(position).getIs_right().equals("0")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(position).getType() != 2) {

                                view11.setText(arr[index]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);

                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                }
                            }

                        } else if (questionList.get(position).getIs_right().equals("")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public int getItemCount() {
                        return arr.length;
                    }
                };
                daanRecycler.setAdapter(answerAdapter);
            } else {
                if (questionList.get(position).getIs_right().equals("1")) {
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText("正确");
                    tvState.setBackgroundResource(R.drawable.daoxue_state_bg);
                } else if (questionList.get(position).getIs_right().equals("0")) {
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText("错误");
                    tvState.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                } else if (questionList.get(position).getIs_right().equals("")) {
                    tvState.setVisibility(View.GONE);
                }
            }


        } else if (type == 1) {

            // Mode 1 shows answer chips the same way as mode 3 but never shows the text state for
            // subjective questions, since those are waiting for self-marking.
            if (1 == questionList.get(position).getType() || 2 == questionList.get(position).getType()) {
                tvState.setVisibility(View.GONE);

                LinearLayoutManager manager2 = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
                manager2.setAutoMeasureEnabled(true);
                daanRecycler.setLayoutManager(manager2);


                String str = questionList.get(position).getAnswer();
                String[] arr = new String[str.length()];
                for (int i = 0; i < str.length(); i++) {
                    arr[i] = String.valueOf(str.charAt(i));
                }

                answerAdapter = new BaseAdapter() {
                    @Override
                    protected int getItemType(int position) {
                        return R.layout.item_write_answer_layout;
                    }

                    @Override
                    protected void bindItem(BaseViewHolder holder, int index) {
                        NumView tv = holder.findView(R.id.tvOption);
                        IconTextView view11 = holder.findView(R.id.iconOption);
                        tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        view11.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        tv.setNeedOuter(false);

                        if (questionList.get(position).getIs_right().equals("1")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(position).getType() != 2) {
                                view11.setText(arr[index]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                }
                            }
                        } else if (questionList.get(position).getIs_right().equals("0")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(position).getType() != 2) {
                                view11.setText(arr[index]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                }
                            }

                        } else if (questionList.get(position).getIs_right().equals("")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public int getItemCount() {
                        return arr.length;
                    }
                };

                daanRecycler.setAdapter(answerAdapter);
            } else {
                tvState.setVisibility(View.GONE);
            }

        } else {
            tvState.setVisibility(View.GONE);
        }

        // Right checks option index 1 and wrong checks index 0, matching the "0","1" order from
        // loadAnswerDetails. Each also stores "1" or "0" for buildAnswerJson(true), marks the
        // question finished, restyles both buttons and redraws the chips. The listeners are
        // attached in every mode, but the bar is visible only in mode 1.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionList.get(position).getOptionLists().get(1).setCheck(true);
                questionList.get(position).getOptionLists().get(0).setCheck(false);

                right.setBackgroundResource(R.drawable.daoxue_right_rightbg);
                right.setTextColor(getResources().getColor(R.color.white));
                questionList.get(position).setFinish(true);
                questionList.get(position).setFalse_is_right("1");
                wrong.setBackgroundResource(R.drawable.daoxue_right_bg);
                wrong.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });

        wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionList.get(position).getOptionLists().get(0).setCheck(true);
                questionList.get(position).getOptionLists().get(1).setCheck(false);
                questionList.get(position).setFalse_is_right("0");
                wrong.setBackgroundResource(R.drawable.daoxue_right_unbg);
                wrong.setTextColor(getResources().getColor(R.color.white));
                questionList.get(position).setFinish(true);
                right.setBackgroundResource(R.drawable.daoxue_right_bg);
                right.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });

        // Selectable options exist only while answering; other modes show the stored answer chips
        // instead.
        if (type == 2) {

            if (1 == tiMuList.get(position).getType() || 2 == tiMuList.get(position).getType()) {

                setupOptionList(answerRecycler, position, tiMuList.get(position).getOptionLists());
                answerRecycler.setVisibility(View.VISIBLE);

            } else {

                answerRecycler.setVisibility(View.GONE);

            }
        } else {
            answerRecycler.setVisibility(View.GONE);
        }

        // The grid first appears on the page at subjectiveIndex. Outside mode 2 it is hidden again
        // below, so photos can only be added while answering.
        if (existSubject.equals("1")) {
            if (position == subjectiveIndex) {
                imgRecycler.setVisibility(View.VISIBLE);

                setupPhotoGrid(imgRecycler);

                imgTextView.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.VISIBLE);
                imgView1.setVisibility(View.VISIBLE);
            }

            if (type != 2) {
                imgRecycler.setVisibility(View.GONE);
                imgTextView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                imgView1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns a page whose script GETs the given URL in the background and writes the response
     * text into the div with id "aaa". This lets a .json title or analysis file supply the HTML
     * shown in the web view. The URL is placed inside a JavaScript string literal.
     */
    private String buildHtmlPage(String uri) {
        String html = "<html>\n" +
                "<script>\n" +
                "\tfunction a(html){\n" +
                "\t\t// var tmp = document.getElementById(\"aaa\");\n" +
                "\t\t// alert(tmp.innerHTML);\n" +
                "\t\t// tmp.innerHTML = \"<p>大傻逼</p>\"\n" +
                "\t\tdocument.getElementById(\"aaa\").innerHTML = html\n" +
                "\t}\n" +
                "\tvar Ajax={\n" +
                "     get: function (url,fn){\n" +
                "          var obj=new XMLHttpRequest();  // XMLHttpRequest对象用于在后台与服务器交换数据          \n" +
                "          obj.open('GET',url,true);\n" +
                "          obj.onreadystatechange=function(){\n" +
                "              if (obj.readyState == 4 && obj.status == 200 || obj.status == 304) { // readyState==4说明请求已完成\n" +
                "                  fn.call(this, obj.responseText);  //从服务器获得数据\n" +
                "              }\n" +
                "          };\n" +
                "         obj.send(null);\n" +
                "     },\n" +
                "     post: function (url, data, fn) {\n" +
                "         var obj = new XMLHttpRequest();\n" +
                "         obj.open(\"POST\", url, true);\n" +
                "         obj.setRequestHeader(\"Content-type\", \"application/x-www-form-urlencoded\"); // 发送信息至服务器时内容编码类型\n" +
                "         obj.onreadystatechange = function () {\n" +
                "             if (obj.readyState == 4 && (obj.status == 200 || obj.status == 304)) {  // 304未修改\n" +
                "                 fn.call(this, obj.responseText);\n" +
                "             }\n" +
                "         };\n" +
                "         obj.send(data);\n" +
                "     }\n" +
                "}\n" +
                "</script>\n" +
                "<body>\n" +
                "<div id=\"aaa\"></div>\n" +
                "</body>\n" +
                "<script>\n" +
                "\tAjax.get(\"" + uri + "\",a);\n" +
                "</script>\n" +
                "</html>";
        return html;
    }

    /**
     * Relative keys get the server URL in front, so "q/1.png" becomes server URL + "q/1.png".
     * Anything starting with "http", https included, is returned unchanged.
     */
    private String buildFullUrl(String urlStr) {
        if (!urlStr.startsWith("http")) {
            return Utils.getServerUrl(this) + urlStr;
        }
        return urlStr;
    }

    /**
     * Single-button notice for resource types the phone cannot preview. Its confirm handler is
     * empty.
     */
    private void showUnsupportedFileDialog() {
        ConfirmDialog.getInstance()
                .setContent(this, "", "手机无法预览该类型文件，请到电脑端查看。")
                .setButtonTexts("确定", "")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                })
                .show();
    }

    /**
     * The type parameter shadows the mode field: 1 means video with a fullscreen button, and 2
     * means audio without one. The source is file_url when set, otherwise file_key, made absolute
     * by Utils.getAbsoluteUrl. Closing hides the overlay and releases the player.
     */
    private void playVideo(int position, int type) {
        videoLayout.setVisibility(View.VISIBLE);

        if (type == 1) {
            videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.fullscreenButton.setVisibility(View.GONE);
        }

        String route = TextUtils.isEmpty(classModel.getResource().get(position).getFile_url()) ? classModel.getResource().get(position).getFile_key() : classModel.getResource().get(position).getFile_url();
        videoPlayer.setUp(Utils.getAbsoluteUrl(route)
                , 0, classModel.getResource().get(position).getTitle());
        videoPlayer.setCloseListener(new JCVideoPlayerStandard.onCloseListener() {
            @Override
            public void closed() {
                videoLayout.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });
    }

    /**
     * Asks "确定打开<title>?" before handing the resource to openFile.
     */
    private void confirmOpenFile(int position) {
        ConfirmDialog.getInstance()
                .setContent(this, "", "确定打开" + classModel.getResource().get(position).getTitle() + "?")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openFile(position);
                    }
                })
                .show();
    }

    /**
     * Opens the resource in the web viewer with its file key, title and sha1.
     */
    private void openFile(int position) {
        DaoXueClassModel.ResourceEntity entity = classModel.getResource().get(position);
        Utils.openWebViewer(this, entity.getFile_key(), entity.getTitle(), entity.getSha1());
    }

    /**
     * 设置题目列表样式
     */
    private void setupBottomLayoutManager() {
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);

        layoutManager.setSnapType(SnapType.CENTER);

        bottomRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置题目列表
     */
    private void setupBottomAdapter() {

        if (bottomAdapter == null) {
            bottomAdapter = new BaseSmoothAdapter() {
                @Override
                protected int getItemType(int position) {
                    return R.layout.item_bottom_title_num_layout;
                }

                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {

                    NumView tvNum = holder.findView(R.id.tvNum);

                    tvNum.setTextColor(ContextCompat.getColor(tvNum.getContext(), R.color.white));

                    tvNum.setNumText((position + 1 + ""));
                    tvNum.setNeedOuter(true);
                    tvNum.setNeedInside(true);

                    if (type == 2) {
                        if (currentIndex == position) {
                            if (tiMuList.get(position).isFinish()) {
                                tvNum.setOuterBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#5AC8FA"));
                                tvNum.setTextColor(getResources().getColor(R.color.white));

                            } else {

                                tvNum.setOuterBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                tvNum.setTextColor(getResources().getColor(R.color._5AC8FA));
                            }


                        } else {

                            if (tiMuList.get(position).isFinish()) {

                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#5AC8FA"));
                                tvNum.setTextColor(getResources().getColor(R.color.white));

                            } else {

                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                tvNum.setTextColor(getResources().getColor(R.color._5AC8FA));
                            }

                        }
                    } else {

                        if (currentIndex == position) {
                            if (questionList.get(position).getIs_right().equals("1")) {

                                tvNum.setOuterBg(Color.parseColor("#4CD964"));
                                tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                tvNum.setTextColor(getResources().getColor(R.color.white));
                            } else if (questionList.get(position).getIs_right().equals("0")) {
                                tvNum.setOuterBg(Color.parseColor("#FF2D55"));
                                tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                tvNum.setTextColor(getResources().getColor(R.color.white));

                            } else if (questionList.get(position).getIs_right().equals("")) {

                                // Index 1 is the "1" option from loadAnswerDetails, so a tapped
                                // right button makes the chip green. Index 0 makes it red, and
                                // neither keeps the hollow blue style.
                                if (questionList.get(position).getOptionLists().get(1).isCheck()) {

                                    tvNum.setOuterBg(Color.parseColor("#4CD964"));
                                    tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                    tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                    tvNum.setTextColor(getResources().getColor(R.color.white));

                                } else if (questionList.get(position).getOptionLists().get(0).isCheck()) {

                                    tvNum.setOuterBg(Color.parseColor("#FF2D55"));
                                    tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                    tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                    tvNum.setTextColor(getResources().getColor(R.color.white));

                                } else {

                                    tvNum.setOuterBg(Color.parseColor("#5AC8FA"));
                                    tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                    tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                    tvNum.setTextColor(Color.parseColor("#5AC8FA"));

                                }

                            }

                        } else {

                            if (questionList.get(position).getIs_right().equals("1")) {

                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                tvNum.setTextColor(getResources().getColor(R.color.white));

                            } else if (questionList.get(position).getIs_right().equals("0")) {

                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                tvNum.setTextColor(getResources().getColor(R.color.white));

                            } else if (questionList.get(position).getIs_right().equals("")) {

                                if (questionList.get(position).getOptionLists().get(1).isCheck()) {

                                    tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                    tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                    tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                    tvNum.setTextColor(getResources().getColor(R.color.white));

                                } else if (questionList.get(position).getOptionLists().get(0).isCheck()) {

                                    tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                    tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                    tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                    tvNum.setTextColor(getResources().getColor(R.color.white));

                                } else {

                                    tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                    tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                    tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                    tvNum.setTextColor(Color.parseColor("#5AC8FA"));

                                }

                            }
                        }

                    }

                }

                @Override
                public int getItemCount() {
                    // The chip count follows the list the current mode uses, so it changes as soon
                    // as type changes.
                    if (type == 2) {
                        return tiMuList.size();
                    } else {
                        return questionList.size();
                    }
                }
            };
            bottomRecyclerView.setAdapter(bottomAdapter);

            bottomAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    clickedIndex = position;
                    // Tapping the current chip does nothing. Otherwise the pager moves,
                    // currentIndex updates and the strip redraws and recentres.
                    if (currentIndex == position) {
                        return;
                    }

                    viewPager.setCurrentItem(position);
                    currentIndex = position;
                    // The adapter already exists here, so this call only notifies it to redraw the
                    // selection rings.
                    setupBottomAdapter();
                    scrollToPosition(position);
                }
            });
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Three steps together: the RecyclerView scrolls, the adapter records the selection, and the
     * helper centres the chip. Both page changes and chip taps go through here.
     */
    private void scrollToPosition(int position) {
        bottomRecyclerView.smoothScrollToPosition(position);
        bottomAdapter.setSelectedPosition(position);
        SmoothScrollHelper.smoothScrollTo(bottomRecyclerView, position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adds one inflated page per question to pageViews and attaches the adapter. A page listener
     * keeps chips and page content in step, and a delayed jump selects the first page. In mode 1
     * the jump continues to the first subjective question.
     */
    private void setupViewPager() {
        if (type == 2) {
            for (int i = 0; i < tiMuList.size(); i++) {
                View view = getLayoutInflater().from(DaoXueClassActivity.this)
                        .inflate(R.layout.item_dao_xue_viewpager, null);
                pageViews.add(view);
            }
        } else {
            for (int i = 0; i < questionList.size(); i++) {
                View view = getLayoutInflater().from(DaoXueClassActivity.this)
                        .inflate(R.layout.item_dao_xue_viewpager, null);
                pageViews.add(view);
            }
        }

        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // ViewPager raises limits below 1 to 1, so one neighbour on each side is still kept alive.
        viewPager.setOffscreenPageLimit(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int state) {

                // The bottom strip follows every page change, whether it came from a swipe or a
                // chip tap.
                currentIndex = state;
                scrollToPosition(state);
                if (bottomAdapter != null) {
                    bottomAdapter.notifyDataSetChanged();
                }

                if (type == 2) {

                    // Choice pages in mode 2 only rebuild their option list, so stored picks
                    // appear; any other page is fully rebound by updatePage.
                    if (1 == tiMuList.get(state).getType() || 2 == tiMuList.get(state).getType()) {
                        RecyclerView optionList = (RecyclerView) pageViews.get(state).findViewById(R.id.id_answer_recycler);

                        setupOptionList(optionList, state, tiMuList.get(state).getOptionLists());
                    } else {
                        updatePage(state);
                    }

                } else {

                    if (1 == questionList.get(state).getType() || 2 == questionList.get(state).getType()) {
                        RecyclerView optionList = (RecyclerView) pageViews.get(state).findViewById(R.id.id_answer_recycler);

                        setupOptionList(optionList, state, questionList.get(state).getOptionLists());
                    } else {
                        updatePage(state);
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int p1) {
            }

        });

        // ViewPager does not fire onPageSelected for its starting page, so moving to 1 and back to
        // 0 makes page 0 select itself and highlight its chip. The 100 ms delay lets the pager get
        // its adapter first. In mode 1 it then jumps to the first subjective question, so types
        // [1, 2, 3] end on index 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                viewPager.setCurrentItem(1);
                scrollToPosition(1);

                viewPager.setCurrentItem(0);
                scrollToPosition(0);

                if (type == 1) {

                    for (int i = 0; i < questionList.size(); i++) {

                        if (questionList.get(i).getType() != 1 && questionList.get(i).getType() != 2) {

                            scrollToPosition(i);

                            viewPager.setCurrentItem(i);

                            return;

                        }
                    }
                }

            }
        }, 100L);

    }

    /**
     * Fills cached page i with the same rules as bindPagerItem, looking each view up through
     * findPageView. It runs when ViewPagerAdapter instantiates a page and when a non-choice page
     * is selected, so every visit rebinds the page from the current lists.
     */
    private void updatePage(int i) {
        HtmlWrapWebView tvTitle = (HtmlWrapWebView) findPageView(i, R.id.tv_webview);
        HtmlWrapWebView tvParse = (HtmlWrapWebView) findPageView(i, R.id.tv_webview2);

        HtmlWrapWebView tvTitleText = (HtmlWrapWebView) findPageView(i, R.id.id_title_textview);
        RecyclerView answerRecycler = (RecyclerView) findPageView(i, R.id.id_answer_recycler);
        RecyclerView daanRecycler = (RecyclerView) findPageView(i, R.id.daan_recycler);

        RecyclerView imgRecycler = (RecyclerView) findPageView(i, R.id.id_img_upload_recycler);
        TextView imgTextView = (TextView) findPageView(i, R.id.img_textview);
        View imgView = (View) findPageView(i, R.id.img_view);
        View imgView1 = (View) findPageView(i, R.id.img_view1);

        HtmlWrapWebView textParse = (HtmlWrapWebView) findPageView(i, R.id.tvHtmlParse_two);
        final TextView tvState = (TextView) findPageView(i, R.id.tv_viewpager_state);

        LinearLayout linearLayoutOne = (LinearLayout) findPageView(i, R.id.ll_parse_one);
        LinearLayout linearLayoutTwo = (LinearLayout) findPageView(i, R.id.ll_parse_two);
        LinearLayout linearLayout = (LinearLayout) findPageView(i, R.id.line_zipi);
        TextView textView = (TextView) findPageView(i, R.id.tv_tixing);

        final TextView right = (TextView) findPageView(i, R.id.tv_right);
        final TextView wrong = (TextView) findPageView(i, R.id.tv_wrong);

        IconTextView parse = (IconTextView) findPageView(i, R.id.tvHtmlParse_one);
        if (type == 2) {
            linearLayoutOne.setVisibility(View.GONE);
            linearLayoutTwo.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(xiTiList.get(i).getTitle_key())) {

                String title_url = xiTiList.get(i).getTitle_key();
                if (title_url.endsWith(".json")) {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                } else if (title_url.endsWith(".jpg") || title_url.endsWith(".png") || title_url.endsWith(".jpeg")) {

                    tvTitle.loadHtml("<img src=\"" + buildFullUrl(title_url) + "\">");

                } else {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                }

            }

            if (!TextUtils.isEmpty(xiTiList.get(i).getTitle())) {

                setHtmlText(tvTitleText, xiTiList.get(i).getTitle());

            }

            if (TextUtils.isEmpty(xiTiList.get(i).getTitle()) && TextUtils.isEmpty(xiTiList.get(i).getTitle_key())) {
                setHtmlText(tvTitleText, "暂无题干");
            }
        } else {

            if (questionList.get(i).getType() == 1 || questionList.get(i).getType() == 2) {
                linearLayoutOne.setVisibility(View.VISIBLE);
            } else {
                linearLayoutOne.setVisibility(View.GONE);
            }

            linearLayoutTwo.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(questionList.get(i).getRight_answer())) {

                if (questionList.get(i).getRight_answer().equals("0")) {
                    parse.setText(R.string.icon_wrong);
                } else if (questionList.get(i).getRight_answer().equals("1")) {
                    parse.setText(R.string.icon_right);
                } else {
                    parse.setText(TextUtils.isEmpty(questionList.get(i).getRight_answer()) ? "无" : questionList.get(i).getRight_answer());
                }

            }


            if (!TextUtils.isEmpty(questionList.get(i).getTitle_key())) {

                String title_url = questionList.get(i).getTitle_key();
                if (title_url.endsWith(".json")) {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                } else if (title_url.endsWith(".jpg") || title_url.endsWith(".png") || title_url.endsWith(".jpeg")) {

                    tvTitle.loadHtml("<img src=\"" + buildFullUrl(title_url) + "\">");

                } else {

                    tvTitle.loadHtml(buildHtmlPage(buildFullUrl(title_url)));

                }

            }

            if (!TextUtils.isEmpty(questionList.get(i).getTitle())) {

                setHtmlText(tvTitleText, questionList.get(i).getTitle());

            }

            if (TextUtils.isEmpty(questionList.get(i).getTitle()) && TextUtils.isEmpty(questionList.get(i).getTitle_key())) {
                setHtmlText(tvTitleText, "暂无题干");
            }

            if (!TextUtils.isEmpty(questionList.get(i).getParse_key())) {

                String parse_url = questionList.get(i).getParse_key();
                if (parse_url.endsWith(".json")) {

                    tvParse.loadHtml(buildHtmlPage(buildFullUrl(parse_url)));

                } else if (parse_url.endsWith(".jpg") || parse_url.endsWith(".png") || parse_url.endsWith(".jpeg")) {

                    tvParse.loadHtml("<img src=\"" + buildFullUrl(parse_url) + "\">");

                } else {

                    tvParse.loadHtml(buildHtmlPage(buildFullUrl(parse_url)));

                }

            }

            if (!TextUtils.isEmpty(questionList.get(i).getParse())) {

                setHtmlText(textParse, questionList.get(i).getParse());

            }

            if (TextUtils.isEmpty(questionList.get(i).getParse()) && TextUtils.isEmpty(questionList.get(i).getParse_key())) {
                setHtmlText(textParse, "略");
            }

        }

        if (type == 2) {
            if (1 == tiMuList.get(i).getType() || 2 == tiMuList.get(i).getType()) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }

        if (type == 1) {
            if (1 == questionList.get(i).getType() || 2 == questionList.get(i).getType()) {
                linearLayout.setVisibility(View.GONE);
            } else {
                linearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        if (type == 3) {

            if (1 == questionList.get(i).getType() || 2 == questionList.get(i).getType()) {
                tvState.setVisibility(View.GONE);

                LinearLayoutManager manager2 = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
                manager2.setAutoMeasureEnabled(true);
                daanRecycler.setLayoutManager(manager2);

                String str = questionList.get(i).getAnswer();
                // final because the chip adapter below reads it after this method returns.
                final String[] arr = new String[str.length()];
                for (int j = 0; j < str.length(); j++) {
                    arr[j] = String.valueOf(str.charAt(j));
                }

                answerAdapter = new BaseAdapter() {
                    @Override
                    protected int getItemType(int position) {
                        return R.layout.item_write_answer_layout;
                    }

                    @Override
                    protected void bindItem(BaseViewHolder holder, int position) {
                        NumView tv = holder.findView(R.id.tvOption);
                        IconTextView view11 = holder.findView(R.id.iconOption);
                        tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        view11.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        tv.setNeedOuter(false);

                        if (questionList.get(i).getIs_right().equals("1")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(i).getType() != 2) {
                                view11.setText(arr[position]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                }
                            }

                        } else if (questionList.get(i).getIs_right().equals("0")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(i).getType() != 2) {
                                view11.setText(arr[position]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                }
                            }

                        } else if (questionList.get(i).getIs_right().equals("")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public int getItemCount() {
                        return arr.length;
                    }
                };
                daanRecycler.setAdapter(answerAdapter);
            } else {
                if (questionList.get(i).getIs_right().equals("1")) {
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText("正确");
                    tvState.setBackgroundResource(R.drawable.daoxue_state_bg);
                } else if (questionList.get(i).getIs_right().equals("0")) {
                    tvState.setVisibility(View.VISIBLE);
                    tvState.setText("错误");
                    tvState.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                } else if (questionList.get(i).getIs_right().equals("")) {
                    tvState.setVisibility(View.GONE);
                }
            }


        } else if (type == 1) {

            if (1 == questionList.get(i).getType() || 2 == questionList.get(i).getType()) {
                tvState.setVisibility(View.GONE);
                LinearLayoutManager manager2 = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
                manager2.setAutoMeasureEnabled(true);
                daanRecycler.setLayoutManager(manager2);

                String str = questionList.get(i).getAnswer();
                final String[] arr = new String[str.length()];
                for (int j = 0; j < str.length(); j++) {
                    arr[j] = String.valueOf(str.charAt(j));
                }

                answerAdapter = new BaseAdapter() {
                    @Override
                    protected int getItemType(int position) {
                        return R.layout.item_write_answer_layout;
                    }

                    @Override
                    protected void bindItem(BaseViewHolder holder, int position) {
                        NumView tv = holder.findView(R.id.tvOption);
                        IconTextView view11 = holder.findView(R.id.iconOption);
                        tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        view11.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                        tv.setNeedOuter(false);

                        if (questionList.get(i).getIs_right().equals("1")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(i).getType() != 2) {
                                view11.setText(arr[position]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg);
                                }
                            }

                        } else if (questionList.get(i).getIs_right().equals("0")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.VISIBLE);
                            if (questionList.get(i).getType() != 2) {
                                view11.setText(arr[position]);
                                view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                            } else {
                                if (arr[0].equals("0")) {
                                    view11.setText(R.string.icon_wrong);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                } else {
                                    view11.setText(R.string.icon_right);
                                    view11.setBackgroundResource(R.drawable.daoxue_state_bg_two);
                                }
                            }

                        } else if (questionList.get(i).getIs_right().equals("")) {
                            tv.setVisibility(View.GONE);
                            view11.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return arr.length;
                    }
                };

                daanRecycler.setAdapter(answerAdapter);
            } else {
                tvState.setVisibility(View.GONE);
            }

        } else {
            tvState.setVisibility(View.GONE);
        }

        // The listeners capture page index i, so each page's buttons write to their own question
        // even when the page is bound again later.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionList.get(i).getOptionLists().get(1).setCheck(true);
                questionList.get(i).getOptionLists().get(0).setCheck(false);
                right.setBackgroundResource(R.drawable.daoxue_right_rightbg);
                right.setTextColor(getResources().getColor(R.color.white));
                questionList.get(i).setFinish(true);
                questionList.get(i).setFalse_is_right("1");
                wrong.setBackgroundResource(R.drawable.daoxue_right_bg);
                wrong.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });

        wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionList.get(i).getOptionLists().get(0).setCheck(true);
                questionList.get(i).getOptionLists().get(1).setCheck(false);
                questionList.get(i).setFalse_is_right("0");
                wrong.setBackgroundResource(R.drawable.daoxue_right_unbg);
                wrong.setTextColor(getResources().getColor(R.color.white));
                questionList.get(i).setFinish(true);
                right.setBackgroundResource(R.drawable.daoxue_right_bg);
                right.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });

        if (type == 2) {
            if (1 == tiMuList.get(i).getType() || 2 == tiMuList.get(i).getType()) {

                setupOptionList(answerRecycler, i, tiMuList.get(i).getOptionLists());
                answerRecycler.setVisibility(View.VISIBLE);

            } else {

                answerRecycler.setVisibility(View.GONE);

            }
        } else {
            answerRecycler.setVisibility(View.GONE);
        }

        // As in bindPagerItem, only the subjectiveIndex page gets the grid, and the check that
        // follows hides it again unless the mode is 2.
        if (existSubject.equals("1")) {

            if (i == subjectiveIndex) {

                imgRecycler.setVisibility(View.VISIBLE);
                imgTextView.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.VISIBLE);
                imgView1.setVisibility(View.VISIBLE);

                setupPhotoGrid(imgRecycler);
            }

            if (type != 2) {
                imgRecycler.setVisibility(View.GONE);
                imgTextView.setVisibility(View.GONE);
                imgView.setVisibility(View.GONE);
                imgView1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Pages come from the pre-inflated pageViews list instead of being inflated here. The view
     * itself serves as the page key, so isViewFromObject is a plain identity check.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (type == 2) {
                return tiMuList.size();
            } else {
                return questionList.size();
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detached from the container. The view stays in pageViews and is added back when
            // the page is needed again.
            container.removeView(pageViews.get(position));//删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));

            // Binding happens after the view is attached, so returning to a page always reflects
            // the latest answers and marks.
            updatePage(position);

            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * The cast is unchecked; a mismatched target type fails with ClassCastException at the
     * assignment in the caller.
     */
    private <T> T findPageView(int position, int layoutId) {
        return (T) pageViews.get(position).findViewById(layoutId);
    }

    /**
     * 设置选项列表
     */
    private void setupOptionList(RecyclerView recyclerView, int position, final List<TiMuDetailModel.ListEntity.OptionEntity> list) {

        final NormalAdapter adapter = new NormalAdapter<TiMuDetailModel.ListEntity.OptionEntity>(list, R.layout.item_write_answer_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, final int pos) {
                NumView tv = holder.findView(R.id.tvOption);
                IconTextView view11 = holder.findView(R.id.iconOption);
                TextView tv_type_kind = holder.findView(R.id.tv_xuanze_kind);
                tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.white));
                tv.setNeedOuter(false);
                view11.setVisibility(View.GONE);

                if (list.get(pos).getOption().equals("0")) {
                    tv.setText(R.string.icon_wrong);
                } else if (list.get(pos).getOption().equals("1")) {
                    tv.setText(R.string.icon_right);
                } else {
                    tv.setText(list.get(pos).getOption());
                }

                if (list.get(pos).isCheck()) {
                    tv.setBackgroundColor(Color.parseColor("#5AC8FA"));
                } else {
                    tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
                }

                // The multi-select marker goes on the last option when the correct answer, commas
                // removed, is not one character: "A,C" becomes "AC" (length 2) and shows it, while
                // "B" does not.
                if (pos == list.size() - 1) {

                    if (tiMuList.get(position).getAnswer().replace(",", "").length() != 1) {
                        tv_type_kind.setVisibility(View.VISIBLE);
                    } else {
                        tv_type_kind.setVisibility(View.GONE);
                    }

                } else {
                    tv_type_kind.setVisibility(View.GONE);
                }

            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Multi-select questions toggle the tapped option alone. Single-answer questions
                // clear every option and then toggle the tapped one, which is always unchecked by
                // then, so a tap on the current pick keeps it selected.
                if (tiMuList.get(position).getAnswer().replace(",", "").length() != 1) {

                    list.get(pos).setCheck(!list.get(pos).isCheck());

                } else {
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setCheck(false);
                    }

                    list.get(pos).setCheck(!list.get(pos).isCheck());
                }

                // The finished flags are recomputed before the chips redraw, so the strip fills or
                // hollows this question immediately.
                updateFinishState();

                bottomAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The content is handed to the web view as-is, so inline titles and analyses may contain HTML
     * markup.
     */
    private void setHtmlText(HtmlWrapWebView textView, String content) {
        textView.loadHtml(content);
    }

    /**
     * 是否有上传图片
     */
    private boolean hasSubjectPhotos() {
        return selectedPhotos.size() != 0;
    }


    /**
     * 设置图片列表
     */
    private void setupPhotoGrid(RecyclerView recyclerView) {
        if (photoAdapter == null) {
            photoAdapter = new BaseAdapter() {
                @Override
                protected int getItemType(int position) {
                    if (position < selectedPhotos.size()) {
                        return R.layout.active_feed_img_layout;
                    } else {
                        return R.layout.active_feed_img_add_layout;
                    }
                }

                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {
                    if (position < selectedPhotos.size()) {
                        SimpleDraweeView imgAnswer =
                                (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                        IconTextView imgDelete =
                                (IconTextView) holder.findView(R.id.imgDelete);

                        // The image is requested through Utils.buildImageUrl, sized by the view's
                        // current width and height.
                        imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(DaoXueClassActivity.this,
                                selectedPhotos.get(position),
                                imgAnswer.getWidth(),
                                imgAnswer.getHeight(),
                                Utils.IMGTYPE.WH)));

                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedPhotos.remove(position);
                                photoAdapter.notifyDataSetChanged();
                            }
                        });

                        imgAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> imgList = new ArrayList<>();
                                imgList.add(selectedPhotos.get(position));
                                // Opens the pager with only the tapped photo in its list, passing
                                // the grid position as the start index.
                                PhotoPagerActivity_.intent(DaoXueClassActivity.this)
                                        .extra("files", imgList)
                                        .extra("position", position)
                                        .start();
                            }
                        });
                    } else {
                        ImageView imgAdd = holder.findView(R.id.active_img_add);
                        imgAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPhotoPicker();
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    if (selectedPhotos.size() >= 9) {
                        return 9;
                    }
                    return selectedPhotos.size() + 1;
                }
            };
            GridLayoutManager gridLayoutManager = new GridLayoutManager(
                    this, 3);
            gridLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The picker may return at most the remaining slots: with three photos already picked,
     * MAX_COUNT is 6.
     */
    private void openPhotoPicker() {
        PhotoPickerActivity_.intentBuilder(this).extra("MAX_COUNT", 9 - selectedPhotos.size())
                .startForResult(REQUEST_PHOTO_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO_PICK && resultCode == RESULT_OK) {
            List<String> newPhotos =
                    data.getStringArrayListExtra("SELECTED_PHOTOS");

            for (int i = 0; i < newPhotos.size(); i++) {
                selectedPhotos.add(newPhotos.get(i));
            }

            if (photoAdapter != null) {
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    // 生成附件JSON字符串
    private String buildAttachmentJson() {
        List<AttachModel.AttachmentEntity> attaches = new ArrayList<>();

        for (int i = 0; i < filePaths.size(); i++) {
            int key = filePaths.keyAt(i);
            AttachModel.AttachmentEntity entity = new AttachModel.AttachmentEntity();
            entity.setAttach(uploadedUrls.get(key));
            entity.setFilekind(2);
            entity.setFiletype(filePaths.get(key).substring(filePaths.get(key).indexOf(".") + 1));
            entity.setFilename(filePaths.get(key));
            entity.setFilesize(0);
            entity.setPlaytime(0);
            entity.setSort(0);
            attaches.add(entity);
        }

        // Calling excludeFieldsWithModifiers with no arguments clears Gson's default skipping of
        // static and transient fields, so every field of the entity class is written.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        String jsonString = gson.toJson(attaches);

        return "{" + "\"attachment\":" + jsonString + "}";
    }

    /**
     * 生成“attachment/add_batch”接口 hash 字段值
     */
    private String getUploadHash() {

        return Utils.generateUuid();
    }

    // 生成主观题JSON
    private String buildSubjectJson(SparseArray<String> filePaths) {
        StringBuffer buffer = new StringBuffer("[");
        SparseArray<String> sortResult = sortByKey(filePaths);

        for (int i = 0; i < filePaths.size(); i++) {
            int key = sortResult.keyAt(i);
            buffer.append("\"");
            buffer.append(sortResult.get(key));
            buffer.append("\"");
            buffer.append(",");
        }

        // With at least one entry the last character is a trailing comma. An empty map gives "[]".
        if (sortResult.size() != 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * 按key顺序排序
     */
    private SparseArray<String> sortByKey(SparseArray<String> filePaths) {
        SparseArray<String> sortResult = new SparseArray<>();
        List<Integer> sortKeys = new ArrayList<>();

        for (int i = 0; i < filePaths.size(); i++) {
            sortKeys.add(filePaths.keyAt(i));
        }

        Collections.sort(sortKeys);

        for (int j = 0; j < sortKeys.size(); j++) {
            int tmpKey = sortKeys.get(j);
            sortResult.append(tmpKey, filePaths.get(tmpKey));
        }

        return sortResult;
    }

    /**
     * 上传本地文件
     */
    private void uploadLocalFiles() {

        for (int i = 0; i < filePaths.size(); i++) {

            try {
                // final so each asynchronous upload callback writes its URL under the key of its
                // own photo.
                final int key = filePaths.keyAt(i);

                if (!filePaths.get(key).startsWith("file://")) {
                    uploadedUrls.append(key, filePaths.get(key));
                } else {
                    Utils.compressImage(this, stripFilePrefix(filePaths.get(key).toString()),
                            new Utils.ImagePathCallback() {
                                @Override
                                public void onPathReady(String tmpPath) {
                                    OkHttpRequestFactory.buildUploadRequest(DaoXueClassActivity.this, Utils.getUploadUrl(DaoXueClassActivity.this))
                                            .file(tmpPath)
                                            .upload(new NormalCallBack<BaseModel<UploadFileModel>>() {
                                                @Override
                                                public void onSuccess(BaseModel<UploadFileModel> response) {
                                                    handleUpload(response);
                                                }

                                                @Override
                                                public void onFail(ws_ret wsRet) {
                                                    // A failed upload leaves this key empty, so the size
                                                    // check never matches and the answers are not
                                                    // submitted. The user is asked to upload again.
                                                    showUploadFailed();
                                                    showToast("上传失败，请重新上传！");
                                                }

                                                public void handleUpload(BaseModel<UploadFileModel> uploadResult) {
                                                    if (uploadResult != null) {
                                                        uploadedUrls.append(key, uploadResult.getData().getUrl());
                                                        // Completion is counted by size, so the submit
                                                        // starts from whichever upload finishes last, and
                                                        // only when every key has a URL.
                                                        if (uploadedUrls.size() == filePaths.size()) {
                                                            submitAttachments(uploadedUrls);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            });
                }
            } catch (Exception e) {

                // An exception for one photo closes the waiting indicator and shows a toast
                // through the UI-thread helpers, then the loop continues with the next photo.
                e.printStackTrace();
                showUploadFailed();
                showToast("上传失败，请重新上传！");
            }

        }
    }

    /**
     * 提交附件信息
     */
    private void submitAttachments(final SparseArray<String> filePaths) {

        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "attachment/add_batch")
                .with(this)
                .addParams("attachment", buildAttachmentJson())
                .addParams("hash", getUploadHash())
                .addParams("oss_id", String.valueOf(1))
                .addParams("status", String.valueOf(0))
                .addHeader("k12av", "1.1")
                .build()
               .execute(new NormalCallBack<ws_ret>() {
            @Override
            public void onSuccess(ws_ret response) {
                handleAttachments(response);
            }

            @Override
            public void onFail(ws_ret wsRet) {
                dismissProgress();
                ToastUtils.show(bottomRecyclerView, wsRet.getMsg());
            }

            public void handleAttachments(ws_ret response) {
                submitAnswers(filePaths);
            }
        });

    }

    /**
     * 上传失败时关闭等待框
     */
    @TargetApi(17)
    public void showUploadFailed() {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    /**
     * 上传失败提示语
     */
    @TargetApi(17)
    public void showToast(final String msg) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(baseRecyclerView, msg);
                }
            });
        }
    }

    // 是否所有文件都完成了上传
    private boolean allFilesUploaded() {
        boolean uploadComplete = true;

        for (int i = 0; i < filePaths.size(); i++) {
            int key = filePaths.keyAt(i);

            if (filePaths.get(key).startsWith("file://")) {
                uploadComplete = false;
                break;
            }
        }

        return uploadComplete;
    }

    private String stripFilePrefix(String originUrl) {
        return originUrl.substring(7, originUrl.length());
    }

    /**
     * Shows the feedback popup, created on first use. Its listener is reattached on every call; it
     * shows the returned result as a toast and closes the popup if it is still showing.
     */
    @Override
    public void onRightMenuClick() {
        if (loadingDialog == null) {
            loadingDialog = new FeedbackPopup(this);
        }
        loadingDialog.show();

        loadingDialog.setOnFeedbackListener(new FeedbackPopup.OnFeedbackListener() {
            @Override
            public void onFeedbackSubmit(String result) {
                ToastUtils.show(bottomRecyclerView, result);
                if (loadingDialog.getPopupWindow().isShowing()) {
                    loadingDialog.getPopupWindow().dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The player library handles back first, such as leaving fullscreen. Otherwise an open
        // inline player is closed, and only then does exitPage decide about leaving.
        if (JCVideoPlayer.backPress()) {
            return;
        }

        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoPlayer.release();
            videoLayout.setVisibility(View.GONE);
        } else {
            exitPage();
        }

    }

    /**
     * Leaves at once for an empty course or in modes 0 and 3. Unsubmitted answers in mode 2 need a
     * discard confirmation. In mode 1 a confirmation is needed only when self-marking is not yet
     * sent and photos from this session exist.
     */
    private void exitPage() {

        // The exact message text set for missing courses identifies the empty-course state.
        if (messageTextView.getText().toString().equals("暂无课程")) {
            DaoXueClassActivity.this.finish();
            return;
        }
        if (type == 2) {
            if (answerSubmitted) {
                DaoXueClassActivity.this.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(DaoXueClassActivity.this);
                builder.setMessage("您的答案还未提交，返回列表答案将被清空");
                builder.setCancelable(false);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DaoXueClassActivity.this.finish();
                    }
                });

                builder.show();
            }
        } else if (type == 1) {
            String noAnswerNums = findUnansweredNumbers(true);

            if (feedbackSubmitted) {
                DaoXueClassActivity.this.finish();
            } else {
                String noAnswerNums2 = "";
                for (int i = 0; i < questionList.size(); i++) {
                    noAnswerNums2 += questionList.get(i).getNumber() + "、";
                }

                // selectedPhotos still holds the photos picked in mode 2 earlier in this activity,
                // which is why it decides whether the self-marking prompt appears.
                if (selectedPhotos.size() != 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(DaoXueClassActivity.this);
                    builder.setMessage("主观题还未自批，返回列表本次自批将被清空，确认返回吗？");
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DaoXueClassActivity.this.finish();
                        }
                    });

                    builder.show();

                } else {
                    DaoXueClassActivity.this.finish();
                }

            }
        } else {
            DaoXueClassActivity.this.finish();
        }
    }

    /**
     * Stops and releases every player whenever the screen pauses, so playback does not continue in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
