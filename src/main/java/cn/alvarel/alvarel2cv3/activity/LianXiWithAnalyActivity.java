/*
 * Shows one exercise with its answer analysis, and runs answer, correction and image submission
 * for it. onCreate reads the extras, then the exercise-detail request chains into a second request
 * for the user's answers, whose parsers fill the lists, counters and flags that a three-row
 * RecyclerView (header, objective section, subject section) binds from. Picked photos join
 * answerImages. Submitting goes through collectPhotos, submitPhotos (local files upload on a
 * background thread), uploadAttachments and then one of three submit requests, chosen by editing,
 * selfCorrectPending and status. Child screens report back through onActivityResult and EventBus
 * codes, and a successful submit either rebuilds all state through resetAndReload or moves to the
 * self-grading screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.ImageAdapter;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AnswerJsonModel;
import cn.alvarel.alvarel2cv3.response.AttachModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExAnswerImgModel;
import cn.alvarel.alvarel2cv3.response.ExMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExerciseDetailModel;
import cn.alvarel.alvarel2cv3.response.LianXiWeiKeModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.service.DownLoaderService;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.ViewSlideUtils;
import cn.alvarel.alvarel2cv3.utils.FileSizeUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.WeikePopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AndroidAnnotations builds this screen from the layout and injects the views. Screen state lives
 * in the fields below rather than in the adapters: every adapter reads these lists and flags again
 * on each bind, so changing a field and then calling notifyDataSetChanged is how the UI is
 * refreshed.
 */
@EActivity(R.layout.activity_lian_xi_commit)
public class LianXiWithAnalyActivity extends BaseToolbarActivity {

    @ViewById(R.id.rlvExDetail) RecyclerView exerciseDetailList;
    /**
     * Its visibility, text and clickability are set only in updateCommitButton, and taps on it
     * arrive in onViewClick.
     */
    @ViewById(R.id.btnEXCommit) TextView commitButton;

    /**
     * Created once by setupDetailList; later reloads only notify it, so its three fixed rows
     * rebind from the refreshed fields.
     */
    private BaseAdapter detailAdapter;          //rlvExDetail的adapter
    /**
     * Adapter of the subject answer-image grid. The local variable of the same name in
     * setupImageList is a different adapter for the exercise's own pictures.
     */
    private BaseAdapter imageAdapter;           //主观题图片的adapter

    /**
     * Null until the first detail response arrives; the parsers, binders and submit methods
     * dereference it without checks, so they must only run after it is set.
     */
    private ExerciseDetailModel exerciseDetail;

    private int exerciseId;
    private String courseName;
    /**
     * Compared with 0, 1 and 2 throughout; the value 2 together with subject questions triggers
     * the self-grading prompt.
     */
    private int needCorrect;
    /**
     * 0 lets objective wrong answers be corrected, when needCorrect also allows it.
     */
    private int correctObjective;
    /**
     * 0 enables the subject correction UI and the correction image slot.
     */
    private int correctSubject;
    /**
     * Server value read by resourceHashOrDefault; when it is empty, a fresh UUID is made for each
     * request.
     */
    private String resourceHash;
    /**
     * Set in onViewClick just before the submit chain starts; an empty string means no objective
     * answers are sent.
     */
    private String answerJson;

    /**
     * Sum of every objective group's getCount(); it is the total that countUnanswered compares
     * with the answered list.
     */
    private int objectiveCount = 0;       /* 客观题总题数 */
    private int objectiveErrorCount = 0;       /* 客观题总错误数 */
    /**
     * Counted after parent questions with children are dropped but before those without a
     * micro-lesson are filtered out, so it covers every leaf subject question.
     */
    private int subjectCount = 0;         /* 主观题总题数 */
    private int subjectErrorCount = 0;         /* 主观题总错误数 */
    /**
     * Starts true; each tap on the expand row expands when it is true and collapses when it is
     * false, then flips it.
     */
    private boolean detailsExpanded = true;
    private boolean showAnswerFlag = true;
    /**
     * Set only when updateCommitButton shows the correction button; it makes uploadAttachments
     * send to the subject correction endpoint instead of submitAnswers.
     */
    private boolean selfCorrectPending = false; /* 提交时走主观题订正接口 */
    private boolean hasSubject = false;     /* 整个试卷是否有主观题 */
    private boolean hasObjective = false;   /* 整个试卷是否有客观题 */
    private boolean objectiveRedo;          /* 客观题错题是否可订正 */
    /**
     * True while the user edits existing subject images for status 1 or 2; it changes the grid's
     * item count, the delete icons, the picker limit and which images collectPhotos gathers.
     */
    private boolean editing;                /* 主观题图片编辑中 */
    /**
     * Read by onBackPressed as one of the reasons to ask before leaving.
     */
    private boolean leaveConfirmed = false;
    /**
     * Comma-joined uploaded image URLs built by buildAnswerPic and sent as answer_pic.
     */
    private String answerPic;
    private String isErrorBen;
    /**
     * Collects "type," once per objective group; the trailing comma is removed after parsing, and
     * joinTypeNames removes duplicates.
     */
    private StringBuffer objectiveTypeNames = new StringBuffer();
    /**
     * Collects "type," once per subject list item, so it holds repeats such as "填空题,填空题,解答题" until
     * joinTypeNames reduces them.
     */
    private StringBuffer subjectTypeNames = new StringBuffer();
    /**
     * Copy of objectiveList's element references made before opening an objective screen; event
     * 10011 restores the list from it.
     */
    private List<ExMyAnswerModel.ObjectiveEntity> objectiveBackup = new ArrayList<>();
    /**
     * Objective question groups as parsed, with empty-answer details removed and details sorted by
     * id; it is the source for the objective list and for hasUnfinishedObjective.
     */
    private List<ExMyAnswerModel.ObjectiveEntity> objectiveList = new ArrayList<>();
    /**
     * Leaf subject questions that have a micro-lesson, flattened across all detail groups and
     * sorted by id within each group; tapping one loads its lesson list.
     */
    private List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> subjectDetailItems = new ArrayList<>();
    private List<ExMyAnswerModel.ObjectiveEntity.ErrorEntity> objectiveErrors = new ArrayList<>();
    private List<ExMyAnswerModel.SubjectEntity.ErrorEntity> subjectErrors = new ArrayList<>();
    /**
     * Subject detail groups after child questions are appended and parents that have children are
     * removed.
     */
    List<ExMyAnswerModel.SubjectEntity.DetailsEntity> subjectDetailsList = new ArrayList<>();
    /**
     * The grid's image list: server answer images first, then server correction images, then new
     * picks appended in the order chosen. Its positions are the keys used in photoPaths and
     * resourceHashes.
     */
    private List<ExAnswerImgModel> answerImages = new ArrayList<>();
    /**
     * Snapshot of answerImages taken right after parsing; cancel restores answerImages from it.
     */
    private List<ExAnswerImgModel> originalAnswerImages = new ArrayList<>();
    private List<ExMyAnswerModel.ObjectiveEntity> objectiveSnapshot = new ArrayList<>();

    private SparseArray<String> photoPaths = new SparseArray<>();  //用户添加（更改）的照片地址
    /**
     * Uses the same keys as photoPaths, with each value the uploaded URL; when its size equals
     * photoPaths' size, every image is ready and uploadAttachments runs.
     */
    private SparseArray<String> resourceHashes = new SparseArray<>();    //主观题图片上传后的地址
    /**
     * Number of images loaded from the server (answers plus corrections); the nine-image limits
     * for new picks are counted on top of it.
     */
    private int originalAnswerCount = 0;      //原本就有的答题图片数量
    /**
     * Read only together with status 7: 1 allows submitting, 0 blocks it.
     */
    private int existLate;
    /**
     * Captured while binding the objective row so onActivityResult can rewrite its count text
     * without rebinding.
     */
    private TextView objectiveListView;
    /**
     * Captured while binding so the EventBus handlers can attach a fresh adapter to it later.
     */
    private RecyclerView objectiveRecyclerView;
    private RelativeLayout answerLayout;

    /**
     * Overwritten from the intent; the value 1 makes the detail response be treated as status 5.
     */
    private int activityKey = 1;
    /**
     * Objective answers returned by the analysis screen, newest first and unique by number; it is
     * serialized as answer_data and its size counts as the number answered.
     */
    private List<AnswerJsonModel> analyAnswers = new ArrayList<>(); //记录答过的题
    /**
     * Computed in bindHeader from needCorrect and status; it is passed as is_correct or
     * is_show_analy to the child screens.
     */
    private boolean showAnalysis = false;
    /**
     * Computed in bindHeader and forced off for statusKind 0; it controls the micro-lesson grid
     * and is passed to child screens.
     */
    private boolean showWeike = false;
    /**
     * Number of correction images currently in answerImages; picks and deletes in edit mode for
     * status 2 keep it in step, and it caps the grid at nine.
     */
    private int correctCount = 0; //记录订正图片的数量
    /**
     * Value restored into correctCount when editing is cancelled.
     */
    private int originalCorrectCount = 0; //最初的订正图片数量
    private ArrayList<LianXiWeiKeModel.ListEntity> weikeList = new ArrayList<>();

    //窗口的透明度
    private WindowManager.LayoutParams windowParams;

    /**
     * Registers for EventBus before anything loads, pairing with the unregister in onDestroy, then
     * reads the exercise id, course name, activity key and the error-book flag (stored as a
     * string) from the intent extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        exerciseId = getIntent().getExtras().getInt("exercise_id");
        courseName = getIntent().getExtras().getString("course_name");
        activityKey = getIntent().getExtras().getInt("activity_key");
        isErrorBen = String.valueOf(getIntent().getExtras().getInt("is_error_ben"));
    }

    /**
     * 加载组件
     */
    @AfterViews
    void initView() {
        // Title is the course name plus a small-dash separator and the word for exercise.
        setTitleText(courseName + "\ufe63练习");
        // Starts the two-request load; views are injected by now, so the callbacks can bind into
        // them.
        loadExerciseDetail();
    }

    /**
     * 加载练习详情
     */
    public void loadExerciseDetail() {
        // The waiting indicator stays up across both requests and is dismissed by loadMyAnswers'
        // onAfter, or here on failure or no data.
        showWaiting();
        // Raw request to exercise/show for this exercise id, with the API version header that
        // every request in this screen sends.
        OkHttpRequestFactory.buildRawRequest(this, "14/", "exercise/show")
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", String.valueOf(exerciseId))
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<ExerciseDetailModel>>() {


                    @Override
                    public void onSuccess(BaseModel<ExerciseDetailModel> response) {
                        handleExerciseDetail(response);
                    }

                    // Does not dismiss the indicator because loadMyAnswers still has to run.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        dismissProgress();
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }

                    // Ignores a response without data, which leaves the indicator up since the
                    // second request never starts.
                    public void handleExerciseDetail(BaseModel<ExerciseDetailModel> response) {
                        if (response.getData() != null) {
                            /* activity_key 为 1 时按状态5展示 */
                            if (activityKey == 1) {
                                // Overrides the server status before it is stored, so every status
                                // check in the screen sees 5 when the screen was opened with key
                                // 1.
                                response.getData().setStatus(5);
                            }
                            exerciseDetail = response.getData();

                            existLate = exerciseDetail.getExist_late();

                            // Chained only after exerciseDetail and existLate are set, because the
                            // answer parsers and binders read both.
                            loadMyAnswers();

                        }
                    }

                    @Override
                    public void onNoData(ws_ret response) {
                        dismissProgress();
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }


                });
    }

    /**
     * 加载我的答案列表
     */
    public void loadMyAnswers() {

        // Fetches the user's answers, errors, images and correction flags for the same exercise
        // id.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "exercise/my_answers")
                .with(this)
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<ExMyAnswerModel>>() {

                    @Override
                    public void onSuccess(BaseModel<ExMyAnswerModel> response) {
                        handleMyAnswers(response);
                    }

                    // Ends the indicator started in loadExerciseDetail, whether this request
                    // succeeded or failed.
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }

                    // Order matters: both parsers must fill the lists and counters before
                    // updateCommitButton and setupDetailList read them.
                    void handleMyAnswers(BaseModel<ExMyAnswerModel> response) {
                        if (response.getData() != null) {
                            // needCorrect, correctObjective and correctSubject are read by nearly
                            // every visibility rule below.
                            needCorrect = response.getData().getNeed_correct();
                            correctObjective = response.getData().getCorrect_objective();
                            correctSubject = response.getData().getCorrect_subject();
                            resourceHash = response.getData().getResource_has();

                            /* 解析客观题数据 */
                            if (response.getData().getObjective() != null) {
                                // Runs only when the objective section is present; otherwise
                                // hasObjective stays false and the objective row hides its title.
                                parseObjective(response);
                            }

                            /* 解析主观题数据 */
                            if (response.getData().getSubject() != null) {
                                // Runs only when the subject section is present; hasSubject is set
                                // inside only if there are detail groups.
                                parseSubject(response);
                            }

                            /* 判断提交答案按钮的状态 */
                            updateCommitButton();

                            /*设置习题详情列表*/
                            setupDetailList();

                            /* 主观题需要自批时弹窗提示 */
                            if (exerciseDetail.getStatus() == 1 &&
                                    hasSubject && needCorrect == 2) {
                                // Not cancelable: the only way out is the button, which opens the
                                // exercise screen for this id and closes this one.
                                new android.support.v7.app.AlertDialog.Builder(LianXiWithAnalyActivity.this)
                                        .setMessage("主观题需进行自批才能完成本次练习")
                                        .setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityLianXi_.intentBuilder(LianXiWithAnalyActivity.this).extra("exercise_id", exerciseId).start();
                                        finish();
                                    }
                                }).show();
                            }

                        }
                    }

                });
    }


    /*设置客观题*/
    private void parseObjective(BaseModel<ExMyAnswerModel> response) {
        // Walks each objective group, adding its error count and question count, collecting its
        // errors and type name, and rebuilding its details before adding the group to
        // objectiveList.
        for (int i = 0; i < response.getData().getObjective().size(); i++) {
            // Set inside the loop, so an empty objective array leaves it false.
            hasObjective = true;
            if (response.getData().getObjective().get(i).getError() != null) {
                objectiveErrorCount += response.getData().getObjective().get(i).getError().size();
            }
            // Totals come from the server's count field, not from the number of details kept after
            // filtering.
            objectiveCount += response.getData().getObjective().get(i).getCount();
            if (response.getData().getObjective().get(i).getError() != null) {
                objectiveErrors.addAll(response.getData().getObjective().get(i).getError());
            }

            /* 题型名称 */
            if (response.getData().getObjective().get(i).getType_id() == 1) {
                // Type 1 and type 2 give the two objective type names; any other type_id adds no
                // name.
                objectiveTypeNames.append("选择题").append(",");
            } else if (response.getData().getObjective().get(i).getType_id() == 2) {
                objectiveTypeNames.append("判断题").append(",");
            }

            /* 给小题设置type_id和选项 */
            for (int j = 0; j < response.getData().getObjective().get(i).getDetails().size(); j++) {
                // Each detail takes its group's type_id, including child details appended further
                // down, which this same loop reaches later.
                response.getData().getObjective().get(i).getDetails().get(j).setType_id(
                        response.getData().getObjective().get(i).getType_id());

                /*如果是判断题就添加对和错的option*/
                if (response.getData().getObjective().get(i).getType_id() == 2) {
                    // Type 2 details get two fixed options, "1" and "0", which the split below
                    // turns into two OptionEntity entries.
                    response.getData().getObjective().get(i).getDetails().get(j).setOption("1,0");
                }

                /*如果大结构中有小题目，就把小题目追加到列表中*/
                if (response.getData().getObjective().get(i).getDetails().get(j).getChild() != null &&
                        response.getData().getObjective().get(i).getDetails().get(j).getChild().size() != 0) {
                    // Copies each child question into a new detail at the end of the same details
                    // list, so children become standalone entries; the parent stays in the list
                    // unless its answer is empty.
                    for (int k = 0; k < response.getData().getObjective().get(i).getDetails().get(j).getChild().size(); k++) {
                        ExMyAnswerModel.ObjectiveEntity.DetailsEntity secondStage = new ExMyAnswerModel.ObjectiveEntity.DetailsEntity();
                        secondStage.setTitle(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getTitle());
                        secondStage.setId(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getId());
                        secondStage.setMy_answer(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getMy_answer());
                        secondStage.setAnswer(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getAnswer());
                        secondStage.setIs_right(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getIs_right());
                        secondStage.setNumber(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getNumber());
                        secondStage.setMy_correct(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getMy_correct());
                        secondStage.setOption(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getOption());
                        secondStage.setUuid(response.getData().getObjective().get(i).getDetails().get(j).getChild().get(k).getUuid());
                        // The j loop reads size() again on each pass, so appended children are
                        // visited too: three details where the first has two children grow to
                        // five, and j runs through index 4.
                        response.getData().getObjective().get(i).getDetails().add(secondStage);
                    }

                }

                // Builds unselected OptionEntity entries from the comma list; "A,B,C,D" gives four
                // options, each not selected.
                String[] parts = response.getData().getObjective().get(i).getDetails().get(j).getOption().split(",");
                List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity> tempOptions = new ArrayList<>();
                for (int k = 0; k < parts.length; k++) {
                    ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity option = new ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity(parts[k], false);
                    tempOptions.add(option);
                }
                response.getData().getObjective().get(i).getDetails().get(j).setOptions(tempOptions);
            }
            // The group object itself is added, so its rebuilt details are what the objective
            // screens and the backup copy see.
            objectiveList.add(response.getData().getObjective().get(i));
        }

        /*客观题型*/
        if (objectiveTypeNames.length() > 0) {
            /* 去掉最后一个逗号*/
            objectiveTypeNames.deleteCharAt(objectiveTypeNames.length() - 1);
        }

        /*去掉没有答案的小题*/
        for (int i = 0; i < objectiveList.size(); i++) {
            // Drops details whose answer is empty; j-- makes up for the shift after each removal,
            // so with answers "A", "", "" and "B" the two empty ones are removed and "A" and "B"
            // remain.
            for (int j = 0; j < objectiveList.get(i).getDetails().size(); j++) {
                if (TextUtils.isEmpty(objectiveList.get(i).getDetails().get(j).getAnswer())) {
                    objectiveList.get(i).getDetails().remove(j);
                    j--;
                }
            }

            /*对小题按id排序*/
            sortObjectiveDetails(objectiveList.get(i).getDetails());
        }
    }

    /*设置主观题*/
    private void parseSubject(BaseModel<ExMyAnswerModel> response) {
        /* 解析答案 */
        if (response.getData().getSubject().getAnswer() != null && response.getData().getSubject().getAnswer().size() != 0) {
            /* 如果是批阅的图片就显示批阅的图片，如果没有，就显示提交的图片*/
            for (int i = 0; i < response.getData().getSubject().getAnswer().size(); i++) {
                // Prefers the marked-up image over the original; answer images come first in
                // answerImages, ahead of correction images.
                if (!TextUtils.isEmpty(response.getData().getSubject().getAnswer().get(i).getPostil())) {
                    answerImages.add(new ExAnswerImgModel(response.getData().getSubject().getAnswer().get(i).getPostil(), false, false));
                } else {
                    answerImages.add(new ExAnswerImgModel(response.getData().getSubject().getAnswer().get(i).getOriginal(), false, false));
                }

            }
        }

        /*订正图片，有批阅图片就显示批阅图片，没有就显示原图*/
        if (response.getData().getSubject().getCorrect() != null && response.getData().getSubject().getCorrect().size() != 0) {

            for (int i = 0; i < response.getData().getSubject().getCorrect().size(); i++) {
                // Counts every server correction image; originalCorrectCount keeps the value so
                // cancelling an edit can restore it.
                correctCount += 1;
                if (!TextUtils.isEmpty(response.getData().getSubject().getCorrect().get(i).getPostil())) {
                    answerImages.add(new ExAnswerImgModel(response.getData().getSubject().getCorrect().get(i).getPostil(), true, false));
                } else {
                    answerImages.add(new ExAnswerImgModel(response.getData().getSubject().getCorrect().get(i).getOriginal(), true, false));
                }

            }
            originalCorrectCount = correctCount;
        }

        /* 记录初始图片集合 */
        if (answerImages.size() != 0) {
            // Taken after both answer and correction images are added, so cancel restores the full
            // server set.
            originalAnswerImages.addAll(answerImages);
        }
        // Counts answer plus correction images: two answers and one correction give 3, and the
        // grid then allows up to 12 items.
        originalAnswerCount = answerImages.size();

        /* 收集主观题错误序号 */
        if (response.getData().getSubject().getError() != null) {
            // Subject errors come as one flat list; their count goes straight into the "wrong /
            // total" text.
            subjectErrors.addAll(response.getData().getSubject().getError());
            subjectErrorCount += response.getData().getSubject().getError().size();
        }

        /* 解析主观题列表*/
        if (response.getData().getSubject().getDetails() != null && response.getData().getSubject().getDetails().size() != 0) {
            // hasSubject depends on detail groups only, not on images or errors.
            hasSubject = true;

            for (int j = 0; j < response.getData().getSubject().getDetails().size(); j++) {
                // Runs once per list item, so a group of three fill-in questions appends its type
                // name three times; joinTypeNames later removes the repeats.
                for (int i = 0; i < response.getData().getSubject().getDetails().get(j).getList().size(); i++) {
                    if (response.getData().getSubject().getDetails().get(j).getType_id() == 3) {
                        subjectTypeNames.append("填空题").append(",");
                    } else if (response.getData().getSubject().getDetails().get(j).getType_id() == 4) {
                        subjectTypeNames.append("解答题").append(",");
                    }
                    if (response.getData().getSubject().getDetails().get(j).getList().get(i).getChild() != null &&
                            response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().size() != 0) {
                        for (int k = 0; k < response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().size(); k++) {
                            ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity secondStage = new ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity();
                            secondStage.setId(response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().get(k).getId());
                            secondStage.setIs_right(response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().get(k).getIs_right());
                            secondStage.setNumber(response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().get(k).getNumber());
                            secondStage.setTitle(response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().get(k).getTitle());
                            secondStage.setWeike(response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().get(k).getWeike());
                            secondStage.setUuid(response.getData().getSubject().getDetails().get(j).getList().get(i).getChild().get(k).getUuid());

                            // Appends child questions to the same list being walked; since size()
                            // is read again, the i loop also visits them, and they add a type name
                            // each.
                            response.getData().getSubject().getDetails().get(j).getList().add(secondStage);
                        }

                    }
                }

                // The group is added after its children are appended, so the later passes work on
                // the extended list.
                subjectDetailsList.add(response.getData().getSubject().getDetails().get(j));
            }

            // Strips the final comma so the split in joinTypeNames gives no empty last part.
            if (subjectTypeNames.length() > 0) {
                /*删除最后一个逗号*/
                subjectTypeNames.deleteCharAt(subjectTypeNames.length() - 1);
            }
        }

        /*删除带有小题的大题，小题已单独加入列表*/
        for (int j = 0; j < subjectDetailsList.size(); j++) {
            // Removes every parent that has children, since its children are now separate entries;
            // k-- keeps the index correct after each removal.
            for (int k = 0; k < subjectDetailsList.get(j).getList().size(); k++) {
                if (subjectDetailsList.get(j).getList().get(k).getChild() != null
                        && subjectDetailsList.get(j).getList().get(k).getChild().size() != 0) {
                    subjectDetailsList.get(j).getList().remove(k);
                    k--;
                }
            }
        }

        /*统计题数，删除没有微课的*/
        for (int j = 0; j < subjectDetailsList.size(); j++) {
            // Counted before the micro-lesson filter: a group of four leaves where one has a
            // micro-lesson adds 4 to subjectCount and 1 to subjectDetailItems.
            subjectCount += subjectDetailsList.get(j).getList().size();
            for (int i = 0; i < subjectDetailsList.get(j).getList().size(); i++) {
                // Keeps only questions with a micro-lesson key, because this list only feeds the
                // micro-lesson grid.
                if (TextUtils.isEmpty(subjectDetailsList.get(j).getList().get(i).getWeike())) {
                    subjectDetailsList.get(j).getList().remove(i);
                    i--;
                }
            }

            /*按id排序*/
            sortSubjectDetails(subjectDetailsList.get(j).getList());
            // Flattens each group after sorting, so items stay sorted by id only within their own
            // group.
            subjectDetailItems.addAll(subjectDetailsList.get(j).getList());

        }
    }

    /* 判断提交答案按钮的状态 */
    private void updateCommitButton() {
        // Hides the button for status 1, 2, 5 and 6, and for status 7 when existLate is 0.
        if ((exerciseDetail.getStatus() == 7 && existLate == 0)
                || exerciseDetail.getStatus() == 6
                || exerciseDetail.getStatus() == 5
                || exerciseDetail.getStatus() == 1
                || exerciseDetail.getStatus() == 2) {
            commitButton.setVisibility(View.GONE);
            commitButton.setClickable(false);
        } else if (exerciseDetail.getStatus() == 3 || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
            // Status 3, or status 7 with existLate 1, gets the submit text.
            commitButton.setText("提交练习");
            commitButton.setClickable(true);
            commitButton.setVisibility(View.VISIBLE);
        } else {
            // In the remaining statuses the button appears only as a correction button:
            // correctSubject must be 0, subject questions must exist and there must be subject
            // errors.
            if (correctSubject == 0) {
                if (!hasSubject) {
                    commitButton.setVisibility(View.GONE);
                    commitButton.setClickable(false);
                } else {
                    if (subjectErrors.isEmpty()) {
                        commitButton.setVisibility(View.GONE);
                        commitButton.setClickable(false);
                    } else {
                        // Switching to the correction text also sets selfCorrectPending, which
                        // later sends the upload to the correction endpoint.
                        commitButton.setText("订正练习");
                        selfCorrectPending = true;
                        commitButton.setVisibility(View.VISIBLE);
                        commitButton.setClickable(true);
                    }
                }
            } else {
                commitButton.setVisibility(View.GONE);
                commitButton.setClickable(false);
            }
        }
    }

    /* 初始化列表 */
    private void setupDetailList() {
        if (detailAdapter == null) {

            // Always three rows: 0 is the header, 1 the objective section, 2 the subject section,
            // each with its own layout; getItemType returns the layout id as the view type.
            detailAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    switch (position) {
                        case 0:
                            bindHeader(holder);
                            break;
                        case 1:
                            bindObjectiveSection(holder);
                            break;
                        case 2:
                            bindSubjectSection(holder);
                            break;
                    }
                }

                @Override
                protected int getItemType(int position) {
                    switch (position) {
                        case 0:
                            return R.layout.ex_detail_header_layout;
                        case 1:
                            return R.layout.ex_with_analy_detai_obj_layout;
                        case 2:
                            return R.layout.ex_with_analy_detail_sub_layout;
                    }
                    // Unreachable while getItemCount returns 3.
                    return 0;
                }

                @Override
                public int getItemCount() {
                    return 3;
                }
            };

            // Auto-measure lets the list size its rows to their content.
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            llm.setAutoMeasureEnabled(true);
            exerciseDetailList.setLayoutManager(llm);
            exerciseDetailList.setHasFixedSize(true);
            exerciseDetailList.setAdapter(detailAdapter);
        } else {
            // A reload reuses the adapter so the rows rebind from the rebuilt fields.
            detailAdapter.notifyDataSetChanged();
        }
    }

    /*绑定头部数据*/
    private void bindHeader(BaseViewHolder holder) {
        // Besides filling the header, this sets showAnalysis and showWeike, which the other two
        // rows and their click handlers read.
        SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.avatar);
        TextView tvName = (TextView) holder.findView(R.id.tvName);
        TextView tvTime = (TextView) holder.findView(R.id.tvTime);
        TextView content = (TextView) holder.findView(R.id.tvContent);
        TextView tvStatus = (TextView) holder.findView(R.id.tvStatus);
        TextView tvRangeDate = (TextView) holder.findView(R.id.tvRangeDate);
        TextView tvRemind = (TextView) holder.findView(R.id.tvRemind);
        RecyclerView imgList = (RecyclerView) holder.findView(R.id.rlvImg);
        RecyclerView attachList = (RecyclerView) holder.findView(R.id.rlvFile);
        // Kept in a field, though only used within this method.
        answerLayout = (RelativeLayout) holder.findView(R.id.rlAnswer);
        final LinearLayout imgOrFileLayout = (LinearLayout) holder.findView(R.id.llImgOrFile);
        final LinearLayout expandLayout = (LinearLayout) holder.findView(R.id.expandLayout);
        final IconTextView expandIcon = (IconTextView) holder.findView(R.id.iconExpand);

        /* 设置老师头像 */
        Utils.setAvatarImage(LianXiWithAnalyActivity.this, exerciseDetail.getTeacher_name(),
                String.valueOf(exerciseDetail.getSex()), avatar, exerciseDetail.getAvatar(), 20);

        // Status 1 with subject questions and needCorrect 2 shows the red self-grading badge in
        // place of the normal status text.
        if (exerciseDetail.getStatus() == 1 && hasSubject && needCorrect == 2) {
            tvStatus.setText("去自批");
            tvStatus.setBackgroundColor(ContextCompat.getColor(this, R.color._ff2d55));
        } else {
            Utils.setSubmitStatusText(tvStatus, exerciseDetail.getStatus());
        }

        tvName.setText(exerciseDetail.getTeacher_name());

        /*创建时间*/
        tvTime.setText(Utils.formatRelativeTime(exerciseDetail.getCreated() + ""));
        /*标题*/
        content.setText(exerciseDetail.getContent());

        /* 有效时间日期 */
        tvRangeDate.setText(Utils.formatDate(exerciseDetail.getStart_time() + "", 7) + "~" + Utils.formatDate(exerciseDetail.getEnd_time() + "", 7));

        /* 判断我的答案是否展示 */
        if (exerciseDetail.getDisplay_answers() == 1) {
            // My-answer entry appears only if the exercise displays answers: when needCorrect is 0
            // it needs status 1 or 5, otherwise status 2 or 5.
            if (needCorrect == 0) {
                if (exerciseDetail.getStatus() == 1 || exerciseDetail.getStatus() == 5) {
                    answerLayout.setVisibility(View.VISIBLE);
                } else {
                    answerLayout.setVisibility(View.GONE);
                }
            } else {
                if (exerciseDetail.getStatus() == 2 || exerciseDetail.getStatus() == 5) {
                    answerLayout.setVisibility(View.VISIBLE);
                } else {
                    answerLayout.setVisibility(View.GONE);
                }
            }
        } else {
            answerLayout.setVisibility(View.GONE);
        }

        /*判断是否显示答案和微课讲解*/
        if (needCorrect == 0) {
            // When needCorrect is 0, analysis and micro-lessons both need status 1 or 5; otherwise
            // both need status 2 or 5.
            if (exerciseDetail.getStatus() == 5 || exerciseDetail.getStatus() == 1) {
                showAnalysis = true;
            } else {
                showAnalysis = false;
            }
            if (exerciseDetail.getStatus() == 5 || exerciseDetail.getStatus() == 1) {
                showWeike = true;
            } else {
                showWeike = false;
            }
        } else {
            if (exerciseDetail.getStatus() == 2 || exerciseDetail.getStatus() == 5) {
                showAnalysis = true;
                showWeike = true;
            } else {
                showAnalysis = false;
                showWeike = false;
            }
        }

        /* 状态3、6、7不显示微课 */
        if (statusKind(exerciseDetail.getStatus()) == 0) {
            // Final override: statusKind 0 (status 3, 6, 7 or unknown) never shows micro-lessons,
            // whatever was decided above.
            showWeike = false;
        }

        // 0 is View.VISIBLE, so the tap handler is attached only when the answer entry is shown.
        if (answerLayout.getVisibility() == 0) {
            answerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseAnswerActivity_.intent(LianXiWithAnalyActivity.this).extra("exercise_id", exerciseId).start();
                }
            });
        }

        /* 作答时间未到 */
        if (exerciseDetail.getStatus() == 6) {
            // Status 6 shows one of two grey notices depending on if_show; status 7 shows grey or
            // red depending on existLate.
            if (exerciseDetail.getIf_show() == 0) {
                tvRemind.setText("本次练习还未到开始时间，不支持提交。");
            } else {
                tvRemind.setText("作答时间未到，暂时无法查看练习题目。");
            }
            tvRemind.setVisibility(View.VISIBLE);
            tvRemind.setTextColor(ContextCompat.getColor(this, R.color.gray));
        } else if (exerciseDetail.getStatus() == 7 && existLate == 0) {
            tvRemind.setVisibility(View.VISIBLE);
            tvRemind.setText("本次练习已过提交时间，不支持提交。");
            tvRemind.setTextColor(ContextCompat.getColor(this, R.color.gray));
        } else if (exerciseDetail.getStatus() == 7 && existLate == 1) {
            tvRemind.setVisibility(View.VISIBLE);
            tvRemind.setText("此练习允许迟交");
            tvRemind.setTextColor(ContextCompat.getColor(this, R.color.red));

        } else {
            tvRemind.setVisibility(View.GONE);
        }

        /* 练习图片集合(如果是即将开始要进行隐藏) */
        if (exerciseDetail.getPicture() == null || exerciseDetail.getPicture().size() == 0) {
            // Status 6 with if_show 1 hides the exercise pictures and attachments, along with both
            // question sections.
            imgList.setVisibility(View.GONE);
        } else {
            if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
                imgList.setVisibility(View.GONE);
            } else {
                // The expand row only becomes visible when there are pictures or attachments to
                // show.
                expandLayout.setVisibility(View.VISIBLE);
                imgList.setVisibility(View.VISIBLE);
                setupImageList(imgList);
            }
        }

        /* 附件集合 */
        if (exerciseDetail.getAttachment() == null || exerciseDetail.getAttachment().size() == 0) {
            attachList.setVisibility(View.GONE);
        } else {
            if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
                attachList.setVisibility(View.GONE);
            } else {
                expandLayout.setVisibility(View.VISIBLE);
                attachList.setVisibility(View.VISIBLE);
                setupAttachmentList(attachList);
            }
        }

        // Attached only when the expand row is visible.
        if (expandLayout.getVisibility() == 0) {
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap expands the picture and attachment block and switches to the
                    // collapse icon; the next tap reverses both.
                    if (detailsExpanded) {
                        expandIcon.setText(getString(R.string.icon_ex_detail_collapse));
                        ViewSlideUtils.expand(imgOrFileLayout);
                    } else {
                        expandIcon.setText(getString(R.string.icon_ex_detail_expand));
                        ViewSlideUtils.collapse(imgOrFileLayout);
                    }
                    detailsExpanded = !detailsExpanded;
                }
            });
        }
    }

    /*设置客观题标题和列表*/
    private void bindObjectiveSection(BaseViewHolder holder) {

        // Fills the objective title, counts, error numbers and click targets; every click path
        // backs up objectiveList first, so event 10011 can restore it.
        TextView tvTitle = (TextView) holder.findView(R.id.tvTitle);
        TextView tvTimuName = (TextView) holder.findView(R.id.tvTiMuName);
        // Stored so onActivityResult can later replace the count text with the answered count.
        objectiveListView = (TextView) holder.findView(R.id.tvNum);
        final TextView tvDZNum = (TextView) holder.findView(R.id.tvIsDZ);
        final LinearLayout errorLayout = (LinearLayout) holder.findView(R.id.llErrorDZ);
        final RecyclerView rvErrorNum = (RecyclerView) holder.findView(R.id.rlvErrorNum);
        final TextView tvErrorTitle = (TextView) holder.findView(R.id.tvErrorTitle);
        final LinearLayout dzTitle = (LinearLayout) holder.findView(R.id.llDZTitle);
        final LinearLayout changeAnalysis = (LinearLayout) holder.findView(R.id.llClickExpand);
        LinearLayout objTitle = (LinearLayout) holder.findView(R.id.llObjTile);
        RelativeLayout objAnaly = (RelativeLayout) holder.findView(R.id.rlObjAnalyTile);
        objectiveRecyclerView = (RecyclerView) holder.findView(R.id.rlvDaTi);

        if (!hasObjective) {
            objTitle.setVisibility(View.GONE);
        } else {
            // Status 6 with if_show 1 hides the section before the list is bound.
            if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
                objTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText("客观题");

                /*显示题型*/
                if (!TextUtils.isEmpty(objectiveTypeNames.toString())) {
                    // joinTypeNames turns "选择题,判断题,选择题" into the two distinct names, which are
                    // then shown in parentheses.
                    tvTimuName.setText("(" + joinTypeNames(objectiveTypeNames) + ")");
                }
                /*总题目数*/
                if (statusKind(exerciseDetail.getStatus()) == 0) {
                    // statusKind 0 shows the total only; otherwise it shows e.g. "2题错误 / 共10题".
                    objectiveListView.setText("共" + objectiveCount + "题");
                } else {
                    objectiveListView.setText(objectiveErrorCount + "题错误 / 共" + objectiveCount + "题");
                }


                if (!objectiveList.isEmpty()) {
                    // Error numbers appear only for statusKind 1 (status 1, 2, 4 or 5).
                    if (statusKind(exerciseDetail.getStatus()) == 1) {
                        /*显示错题*/
                        errorLayout.setVisibility(View.VISIBLE);
                        // No errors shows the green all-correct text and no correction link.
                        if (objectiveErrors.isEmpty()) {
                            objectiveRedo = false;
                            rvErrorNum.setVisibility(View.INVISIBLE);
                            dzTitle.setVisibility(View.GONE);
                            tvErrorTitle.setText("全部正确");
                            tvErrorTitle.setTextColor(ContextCompat.getColor(tvErrorTitle.getContext(), R.color.exercise_yipiyue));
                        } else {
                            tvErrorTitle.setText("错题");
                            tvErrorTitle.setTextColor(ContextCompat.getColor(tvErrorTitle.getContext(), R.color.gray));
                            // correctObjective 0 shows the error grid; needCorrect other than 0
                            // and 2 additionally opens the correction flow.
                            if (correctObjective == 0) {
                                rvErrorNum.setVisibility(View.VISIBLE);
                                /*记录是否能订正客观题*/
                                if (needCorrect != 0 && needCorrect != 2) {
                                    // Correction mode opens the analysis screen on wrong answers
                                    // with ex_status 1 and is_correct true; the other branches use
                                    // ex_status 2 and showAnalysis.
                                    objectiveRedo = true;
                                    dzTitle.setVisibility(View.VISIBLE);
                                    errorLayout.setClickable(true);
                                    dzTitle.setClickable(true);
                                    tvDZNum.setVisibility(View.VISIBLE);

                                    dzTitle.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            /* 先将原来的数据复制一份 保存*/
                                            copyObjectiveToBackup();
                                            // Plain start, not for result, so answers given in
                                            // correction mode do not return through
                                            // onActivityResult.
                                            LianXiObjAnalyActivity_.intent(LianXiWithAnalyActivity.this)
                                                    .extra("exercise_id", exerciseId)
                                                    .extra("is_subject", "0")
                                                    .extra("if_error", "1")
                                                    .extra("question_id", "")
                                                    .extra("toolbar_title", "客观题-错题订正")
                                                    .extra("ex_status", 1)
                                                    .extra("answerList", (Serializable) analyAnswers)
                                                    .extra("is_correct", true)
                                                    .extra("isShowWeiKe", showWeike)
                                                    .extra("status", exerciseDetail.getStatus())
                                                    .extra("if_late", existLate).start();
                                        }
                                    });
                                } else {
                                    // Wrong answers can be viewed but not corrected: the
                                    // correction badge is hidden and the screen opens with
                                    // ex_status 2.
                                    objectiveRedo = false;
                                    dzTitle.setVisibility(View.VISIBLE);
                                    errorLayout.setClickable(true);
                                    dzTitle.setClickable(true);
                                    tvDZNum.setVisibility(View.INVISIBLE);
                                    dzTitle.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            /* 先将原来的数据复制一份 保存*/
                                            copyObjectiveToBackup();

                                            LianXiObjAnalyActivity_.intent(LianXiWithAnalyActivity.this)
                                                    .extra("exercise_id", exerciseId)
                                                    .extra("is_subject", "0")
                                                    .extra("if_error", "1")
                                                    .extra("question_id", "")
                                                    .extra("toolbar_title", "客观题-错题")
                                                    .extra("ex_status", 2)
                                                    .extra("answerList", (Serializable) analyAnswers)
                                                    .extra("is_correct", showAnalysis)
                                                    .extra("isShowWeiKe", showWeike)
                                                    .extra("status", exerciseDetail.getStatus())
                                                    .extra("if_late", existLate)
                                                    .start();
                                        }
                                    });
                                }
                            } else {
                                // Already-corrected objective work: the error grid and a read-only
                                // link to the wrong answers.
                                objectiveRedo = false;
                                rvErrorNum.setVisibility(View.VISIBLE);
                                dzTitle.setVisibility(View.VISIBLE);
                                tvDZNum.setVisibility(View.INVISIBLE);
                                dzTitle.setClickable(true);
                                dzTitle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        /*先将原来的数据复制一份 保存*/
                                        copyObjectiveToBackup();
                                        LianXiObjAnalyActivity_.intent(LianXiWithAnalyActivity.this)
                                                .extra("exercise_id", exerciseId)
                                                .extra("is_subject", "0")
                                                .extra("if_error", "1")
                                                .extra("question_id", "")
                                                .extra("toolbar_title", "客观题-错题")
                                                .extra("ex_status", 2)
                                                .extra("answerList", (Serializable) analyAnswers)
                                                .extra("is_correct", showAnalysis)
                                                .extra("isShowWeiKe", showWeike)
                                                .extra("status", exerciseDetail.getStatus())
                                                .extra("if_late", existLate)
                                                .start();
                                    }
                                });
                            }
                            // Binds the numbered error grid from objectiveErrors.
                            setupObjectiveErrors(rvErrorNum);
                        }
                    } else {
                        errorLayout.setVisibility(View.GONE);
                    }
                    //查看客观题解析
                    objAnaly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*先将原来的数据复制一份 保存*/
                            copyObjectiveToBackup();
                            // Request code 2 brings the answered list back into onActivityResult;
                            // ex_status is 0 for statusKind 0 and 2 otherwise.
                            LianXiObjAnalyActivity_.intent(LianXiWithAnalyActivity.this)
                                    .extra("exercise_id", exerciseId)
                                    .extra("is_subject", "0")
                                    .extra("if_error", "0")
                                    .extra("question_id", "")
                                    .extra("toolbar_title", "客观题")
                                    .extra("ex_status", statusKind(exerciseDetail.getStatus()) == 0 ? 0 : 2)
                                    .extra("answerList", (Serializable) analyAnswers)
                                    .extra("is_correct", showAnalysis)
                                    .extra("isShowWeiKe", showWeike)
                                    .extra("status", exerciseDetail.getStatus())
                                    .extra("if_late", existLate)
                                    .startForResult(2);
                        }
                    });
                } else {
                    errorLayout.setVisibility(View.GONE);
                }

                // Rebuilds the group list on each bind with a fresh adapter over objectiveList.
                setupObjectiveList(objectiveRecyclerView, objectiveList);
            }
        }
    }

    /*设置主观题标题和列表*/
    private void bindSubjectSection(BaseViewHolder holder) {

        // Fills the subject title, counts, error grid, micro-lesson grid and answer images, and
        // for status 1 or 2 wires the edit, cancel and confirm controls for changing submitted
        // images.
        TextView tvTitle = (TextView) holder.findView(R.id.tvTitle);
        TextView tvTimuName = (TextView) holder.findView(R.id.tvTiMuName);
        TextView tvNum = (TextView) holder.findView(R.id.tvNum);
        final LinearLayout errorLayout = (LinearLayout) holder.findView(R.id.llErrorDZ);
        final LinearLayout subTitle = (LinearLayout) holder.findView(R.id.llSubTile);
        final RecyclerView rvErrorNum = (RecyclerView) holder.findView(R.id.rlvErrorNum);
        final RelativeLayout rlSub = (RelativeLayout) holder.findView(R.id.rlSubject);
        final TextView tvErrorTitle = (TextView) holder.findView(R.id.tvErrorTitle);
        final TextView tvDZNum = (TextView) holder.findView(R.id.tvSubDZ);
        final RecyclerView subAnswerList = (RecyclerView) holder.findView(R.id.rlvSubImg);
        final IconTextView iconText = (IconTextView) holder.findView(R.id.iconErrorRight);
        final RecyclerView rlvSubWeike = (RecyclerView) holder.findView(R.id.rlvSubＷeiKe);
        final LinearLayout llUpdateImg = (LinearLayout) holder.findView(R.id.llUpdateImg);
        final LinearLayout updateBtn = (LinearLayout) holder.findView(R.id.llUpdateBtn);
        final LinearLayout editBtn = (LinearLayout) holder.findView(R.id.llEditBtn);
        TextView tvCancel = (TextView) holder.findView(R.id.tvCancel);
        TextView tvConfirm = (TextView) holder.findView(R.id.tvConfirm);

        if (!hasSubject) {
            subTitle.setVisibility(View.GONE);
        } else {
            if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
                subTitle.setVisibility(View.GONE);
                // Returns early, so the image grid and the edit controls are not bound while the
                // questions are hidden.
                return;
            } else {
                tvTitle.setText("主观题");

                /*显示题型，如"(填空题,解答题)"*/
                if (!TextUtils.isEmpty(subjectTypeNames.toString())) {
                    // Same de-duplication as the objective title, applied to subjectTypeNames.
                    tvTimuName.setText("(" + joinTypeNames(subjectTypeNames) + ")");
                }

                /*总题数*/
                if (statusKind(exerciseDetail.getStatus()) == 0) {
                    tvNum.setText("共" + subjectCount + "题");
                } else {
                    tvNum.setText(subjectErrorCount + "题错误 / 共" + subjectCount + "题");
                }

                // Opens the subject screen for all questions, passing whether to show analysis and
                // micro-lessons.
                rlSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZhuGuanTiActivity_.intent(LianXiWithAnalyActivity.this)
                                .extra("exercise_id", exerciseId)
                                .extra("is_subject", "1")
                                .extra("if_error", "0")
                                .extra("question_id", "")
                                .extra("toolbar_title", "主观题")
                                .extra("is_show_analy", showAnalysis)
                                .extra("isShowWeiKe", showWeike)
                                .start();
                    }
                });

                /* 错题标题是否显示 */
                if (hasSubject) {
                    // The error row is hidden for statusKind 0.
                    if (statusKind(exerciseDetail.getStatus()) == 0) {
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    errorLayout.setVisibility(View.GONE);
                }

                /* 错题列表 */
                if (exerciseDetail.getStatus() == 1) {
                    // Status 1: nothing is graded yet, so the error grid is hidden and the waiting
                    // text is shown, unless self-grading is pending, which blanks the text.
                    rvErrorNum.setVisibility(View.INVISIBLE);
                    tvDZNum.setVisibility(View.GONE);
                    iconText.setVisibility(View.GONE);
                    if (hasSubject && needCorrect == 2) {
                        tvErrorTitle.setText("");
                    } else {
                        tvErrorTitle.setText("老师还未批阅，请耐心等待。");
                        tvErrorTitle.setTextColor(ContextCompat.getColor(tvErrorTitle.getContext(), R.color.gray));
                    }
                } else if (exerciseDetail.getStatus() == 4 || exerciseDetail.getStatus() == 2 || exerciseDetail.getStatus() == 5) {
                    // Status 2, 4 or 5 with errors shows the error grid; the correction badge
                    // shows only if correctSubject is 0 and needCorrect is neither 0 nor 2.
                    if (subjectErrors.size() != 0) {
                        rvErrorNum.setVisibility(View.VISIBLE);
                        tvErrorTitle.setText("错题");
                        tvErrorTitle.setTextColor(ContextCompat.getColor(tvErrorTitle.getContext(), R.color.gray));
                        if (correctSubject == 0) {
                            if (needCorrect == 0) {
                                tvDZNum.setVisibility(View.GONE);
                            } else if (needCorrect == 2) {
                                tvDZNum.setVisibility(View.GONE);
                            } else {
                                tvDZNum.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvDZNum.setVisibility(View.GONE);
                        }

                        // Tapping the error row opens the subject screen filtered to wrong
                        // answers.
                        setupSubjectErrors(rvErrorNum);
                        iconText.setVisibility(View.VISIBLE);
                        errorLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ZhuGuanTiActivity_.intent(LianXiWithAnalyActivity.this)
                                        .extra("exercise_id", exerciseId)
                                        .extra("is_subject", "1")
                                        .extra("if_error", "1")
                                        .extra("question_id", "")
                                        .extra("toolbar_title", "主观题-错题")
                                        .extra("is_show_analy", showAnalysis)
                                        .extra("isShowWeiKe", showWeike)
                                        .start();
                            }
                        });
                    } else {
                        // No subject errors: the green all-correct text with no grid.
                        rvErrorNum.setVisibility(View.GONE);
                        tvDZNum.setVisibility(View.GONE);
                        tvErrorTitle.setText("全部正确");
                        iconText.setVisibility(View.GONE);
                        tvErrorTitle.setTextColor(ContextCompat.getColor(tvErrorTitle.getContext(), R.color.exercise_yipiyue));
                    }
                }

                /* 有微课的主观题 */
                rlvSubWeike.setVisibility(showWeike ? View.VISIBLE : View.GONE);
                // Bound even when hidden, with a fresh adapter each time over subjectDetailItems.
                setupSubjectList(rlvSubWeike, subjectDetailItems);

                /*主观题答案*/
                if (exerciseDetail.getStatus() == 6 || (exerciseDetail.getStatus() == 7 && existLate == 0)) {
                    // Status 6, and status 7 without late submission, hide the answer images.
                    subAnswerList.setVisibility(View.GONE);
                }

                /*如果没有主观题，就直接隐藏掉*/
                if ((exerciseDetail.getStatus() == 5 || exerciseDetail.getStatus() == 2) && !hasSubject) {
                    // Without subject questions the grid is hidden for status 2, 3, 4 and 5 as
                    // well.
                    subAnswerList.setVisibility(View.GONE);
                }
                if ((exerciseDetail.getStatus() == 3 || exerciseDetail.getStatus() == 4) && !hasSubject) {
                    subAnswerList.setVisibility(View.GONE);
                }

                /* 答案集合绑定数据 */
                setupAnswerImages(subAnswerList);

                // Status 1 and 2 allow editing submitted images; the edit button reveals cancel
                // and confirm and sets editing.
                if (exerciseDetail.getStatus() == 1 || exerciseDetail.getStatus() == 2) {
                    // Keeps cancel and confirm visible when the row rebinds during an edit.
                    if (!editing) {
                        updateBtn.setVisibility(View.GONE);
                    }

                    llUpdateImg.setVisibility(View.VISIBLE);
                    editBtn.setVisibility(View.VISIBLE);
                    editBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editBtn.setVisibility(View.GONE);
                            updateBtn.setVisibility(View.VISIBLE);
                            editing = true;
                            if (imageAdapter != null) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // Cancel throws away picks and deletions: it restores correctCount and the
                    // image list from the snapshots taken at parse time, then redraws the grid.
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editBtn.setVisibility(View.VISIBLE);
                            updateBtn.setVisibility(View.GONE);
                            editing = false;
                            correctCount = originalCorrectCount;

                            if (answerImages.size() != 0) {
                                answerImages.clear();
                            }
                            answerImages.addAll(originalAnswerImages);

                            if (imageAdapter != null) {
                                imageAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // Confirm gathers images by the edit rules in collectPhotos and needs at least
                    // one; submitPhotos then uploads and routes to the subject answer or
                    // correction endpoint.
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*先判断是否有需要提交的图片*/
                            photoPaths = collectPhotos();
                            if (photoPaths == null || photoPaths.size() == 0) {
                                ToastUtils.showMessage(exerciseDetailList, "请上传主观题修改图片");
                                return;
                            }
                            submitPhotos();
                        }
                    });
                }
            }

        }
    }


    /* 设置图片列表 */
    private void setupImageList(RecyclerView rlvImg) {
        // The exercise's own pictures; tapping one opens the pager at that index over the full
        // picture list.
        ImageAdapter imageAdapter = new ImageAdapter(this, exerciseDetail.getPicture(), rlvImg, 2);
        rlvImg.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PhotoPagerActivity_.intent(LianXiWithAnalyActivity.this)
                        .extra("files", (Serializable) exerciseDetail.getPicture())
                        .extra("position", position)
                        .start();
            }
        });
    }

    /* 设置附件列表 */
    private void setupAttachmentList(RecyclerView attachmentList) {

        // Binds attachment rows from exerciseDetail; fsize must parse as a long, and the displayed
        // size is formatted by Android's Formatter.
        BaseAdapter adapter = new NormalAdapter<ExerciseDetailModel.AttachmentEntity>(exerciseDetail.getAttachment(), R.layout.item_exercise_detail_download) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ImageView type = (ImageView) holder.findView(R.id.exercise_detail_download_doc);
                TextView title = (TextView) holder.findView(R.id.exercise_detail_download_title);
                TextView fsize = (TextView) holder.findView(R.id.exercise_detail_download_siez);
                String name = exerciseDetail.getAttachment().get(position).getFname();
                String ftype = exerciseDetail.getAttachment().get(position).getFtype();

                type.setImageResource(Utils.getFileIconResId(ftype));
                // Appends the type only if the name lacks it: "notes" with type "pdf" shows
                // "notes.pdf", while "notes.pdf" is shown unchanged.
                if (name.contains(ftype)) {
                    title.setText(name);
                } else {
                    title.setText(name + "." + ftype);
                }
                fsize.setText("文件大小：" + android.text.format.Formatter.formatFileSize(LianXiWithAnalyActivity.this, Long.parseLong(exerciseDetail.getAttachment().get(position).getFsize())));
            }
        };
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        llm.setAutoMeasureEnabled(true);
        attachmentList.setLayoutManager(llm);
        attachmentList.setHasFixedSize(true);
        attachmentList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only attachments with a type start a download.
                if (!TextUtils.isEmpty(exerciseDetail.getAttachment().get(position).getFtype())) {
                    Intent intent = new Intent(LianXiWithAnalyActivity.this, DownLoaderService.class);
                    // The file name is the last path segment: "files/2/report.doc" gives
                    // "report.doc".
                    String[] arr = exerciseDetail.getAttachment().get(position).getAddress().split("/");
                    String name = arr[arr.length - 1];
                    intent.putExtra("DOWN_NAME", name);
                    intent.putExtra("DOWN_URL", Utils.getAbsoluteUrl(exerciseDetail.getAttachment().get(position).getAddress()));
                    // Downloads go into an "eduapp" folder on external storage.
                    intent.putExtra("DOWN_PATH", Environment.getExternalStorageDirectory().getPath() + "/" + "eduapp");
                    intent.putExtra("DOWN_FILE_NAME", exerciseDetail.getAttachment().get(position).getFname());
                    // A timestamp that gives each download request its own key.
                    intent.putExtra("only_key", System.currentTimeMillis());
                    startService(intent);
                }
            }
        });
    }

    /* 客观题列表 */
    private void setupObjectiveList(RecyclerView objectiveList, final List<ExMyAnswerModel.ObjectiveEntity> objectives) {
        // Called again on each bind and from the event handlers, each time with a new adapter over
        // whatever list is passed in.
        BaseAdapter adapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity>(objectives, R.layout.item_ex_with_analy_subject_layout) {

            @Override
            protected void bindItem(BaseViewHolder holder, int position) {

                TextView tvTitle = (TextView) holder.findView(R.id.tvTitle);
                TextView tvTiNum = (TextView) holder.findView(R.id.tvTiNum);
                TextView tvYiZuo = (TextView) holder.findView(R.id.tvYiZuo);

                // Heading is the group number in Chinese numerals plus the type name; the answered
                // count shows only when above 0.
                tvTitle.setText(Utils.toChineseNumber(objectives.get(position).getNumber()) + "、" + objectives.get(position).getType_name());
                tvTiNum.setText("共" + objectives.get(position).getCount() + "题");
                if (objectives.get(position).getYiZuoNum() == 0) {
                    tvYiZuo.setVisibility(View.GONE);

                } else {
                    tvYiZuo.setVisibility(View.VISIBLE);
                    tvYiZuo.setText("已做" + objectives.get(position).getYiZuoNum() + "题 /");
                }
            }
        };

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        objectiveList.setLayoutManager(llm);
        objectiveList.setHasFixedSize(true);
        objectiveList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                /*先将原来的数据复制一份 保存*/
                copyObjectiveToBackup();
                // Opens the analysis at the tapped group's question id; request code 2 returns
                // answers to onActivityResult.
                LianXiObjAnalyActivity_.intent(LianXiWithAnalyActivity.this)
                        .extra("exercise_id", exerciseId)
                        .extra("is_subject", "0")
                        .extra("if_error", "0")
                        .extra("toolbar_title", "客观题")
                        .extra("question_id", String.valueOf(objectives.get(position).getQuestion_id()))
                        .extra("ex_status", statusKind(exerciseDetail.getStatus()) == 0 ? 0 : 2)
                        .extra("answerList", (Serializable) analyAnswers)
                        .extra("is_correct", showAnalysis)
                        .extra("isShowWeiKe", showWeike)
                        .extra("if_late", existLate)
                        .extra("status", exerciseDetail.getStatus())
                        .startForResult(2);


            }
        });
    }

    /* 主观题列表 */
    private void setupSubjectList(RecyclerView subjectList, final List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> details) {

        // Two-column grid of "number." labels for subject questions with micro-lessons; a tap
        // loads that question's lesson list by uuid.
        BaseAdapter adapter = new NormalAdapter<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity>(details, R.layout.item_errorweike_zhuguan) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {

                TextView number = (TextView) holder.findView(R.id.tvNum);
                number.setText(details.get(position).getNumber() + ".");

            }
        };

        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setAutoMeasureEnabled(true);
        subjectList.setHasFixedSize(true);
        subjectList.setLayoutManager(glm);
        subjectList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Defensive skip: parsing already removed items without a micro-lesson.
                if (TextUtils.isEmpty(details.get(position).getWeike())) {
                    return;
                }

                loadWeikeList(details.get(position).getUuid());
            }
        });
    }

    /**
     * With a network connection it plays at once; otherwise a confirm dialog asks first and plays
     * on confirm.
     */
    private void confirmPlayWeike(final String videoKey) {

        if (Utils.isNetworkConnected(this)) {
            openWeike(videoKey);
        } else {
            ConfirmDialog.getInstance().setContent(LianXiWithAnalyActivity.this, "易学堂提醒您", "当前非WiFi环境，是否播放微课程？")
                    .setButtonTexts("确定", "取消")
                    .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openWeike(videoKey);
                        }
                    }).show();
        }
    }

    private void openWeike(String videoKey) {
        // Hands the lesson uuid to the player screen as weike_key.
        WeikeAcitivity_.intent(LianXiWithAnalyActivity.this).extra("weike_key", videoKey).start();
    }

    /*加载微课列表*/
    private void loadWeikeList(String uuid) {
        // The indicator is dismissed in onAfter, whatever the result.
        showWaiting();

        // Loads the lesson list for one subject question uuid.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "weike_new/list_question")
                .with(this)
                .addParams("uuid", uuid)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<LianXiWeiKeModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianXiWeiKeModel> response) {
                        handleWeikeList(response);
                    }

                    @Override
                    public void onFail(ws_ret response) {

                    }

                    @Override
                    public void onNoData(ws_ret response) {
                        ToastUtils.showHint(exerciseDetailList, response.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    // Replaces the previous list and opens the popup; getData() is not
                    // null-checked here.
                    void handleWeikeList(BaseModel<LianXiWeiKeModel> response) {
                        if (weikeList.size() != 0) {
                            weikeList.clear();
                        }
                        weikeList.addAll(response.getData().getList());
                        showWeikeDialog();
                    }


                });
    }

    /*显示微课列表*/
    public void showWeikeDialog() {
        // Anchored at the bottom of the root layout view, which must exist in the layout.
        final WeikePopupWindow popup = new WeikePopupWindow(this, weikeList);
        popup.showAtLocation((View) findViewById(R.id.layout_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置窗口透明度
        windowParams = getWindow().getAttributes();
        // Dims the whole window to 0.7 alpha while the popup is open; the dismiss listener sets it
        // back to 1.0.
        windowParams.alpha = 0.7f;
        getWindow().setAttributes(windowParams);

        //界面消失后，透明度恢复正常
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams = getWindow().getAttributes();
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

        //给微课添加点击监听
        popup.setOnSelectListener(new WeikePopupWindow.WeikeSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Closes the popup before playing; entries without a uuid are ignored.
                popup.dismiss();
                if (!TextUtils.isEmpty(weikeList.get(position).getUuid())) {
                    confirmPlayWeike(weikeList.get(position).getUuid());
                }
            }
        });
    }

    /* 客观题错题列表 */
    private void setupObjectiveErrors(RecyclerView errors) {
        // Grid of wrong-answer numbers; color 1, 2 and 3 pick the wrong, half-right and right
        // backgrounds, and any other value keeps the layout default.
        BaseAdapter adapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity.ErrorEntity>(objectiveErrors, R.layout.item_exercise_keguan_erroritem) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView num = (TextView) holder.findView(R.id.item_ex_error);
                num.setText(String.valueOf(objectiveErrors.get(position).getNumber()));

                switch (objectiveErrors.get(position).getColor()) {
                    case 1:
                        //完全错误
                        num.setBackgroundResource(R.drawable.ex_error);
                        break;
                    case 2:
                        //部分做对了
                        num.setBackgroundResource(R.drawable.ex_half_error);
                        break;
                    case 3:
                        //正确的
                        num.setBackgroundResource(R.drawable.ex_correct);
                        break;
                }
            }
        };

        // Columns are screen width less 50 divided by 44dp in pixels, rounded down: at 1080px
        // wide, where 44dp is 132px, that is 1030 / 132 = 7.8, so 7 columns.
        GridLayoutManager glm = new GridLayoutManager(this, (int) Math.floor((Utils.getScreenWidth(this) - 50) / Utils.dpToPx(this, 44.0f)));
        glm.setAutoMeasureEnabled(true);
        errors.setHasFixedSize(true);
        errors.setLayoutManager(glm);
        errors.setAdapter(adapter);
    }


    /* 主观题错题列表 */
    private void setupSubjectErrors(RecyclerView subErrors) {

        // Same number grid and color rules as the objective error grid, over subjectErrors.
        BaseAdapter adapter = new NormalAdapter<ExMyAnswerModel.SubjectEntity.ErrorEntity>(subjectErrors, R.layout.item_exercise_keguan_erroritem) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {

                TextView num = (TextView) holder.findView(R.id.item_ex_error);
                num.setText(String.valueOf(subjectErrors.get(position).getNumber()));

                switch (subjectErrors.get(position).getColor()) {
                    case 1:
                        //完全错误
                        num.setBackgroundResource(R.drawable.ex_error);
                        break;
                    case 2:
                        //部分做对了
                        num.setBackgroundResource(R.drawable.ex_half_error);
                        break;
                    case 3:
                        //正确的
                        num.setBackgroundResource(R.drawable.ex_correct);
                        break;
                }
            }
        };

        // Same column formula as the objective error grid.
        GridLayoutManager glm = new GridLayoutManager(this, (int) Math.floor((Utils.getScreenWidth(this) - 50) / Utils.dpToPx(this, 44.0f)));
        glm.setAutoMeasureEnabled(true);
        subErrors.setHasFixedSize(true);
        subErrors.setLayoutManager(glm);
        subErrors.setAdapter(adapter);
    }

    /**
     * Builds the answer-image grid once; positions below answerImages.size() are images, and the
     * extra last position, if getItemCount gives one, is the add button.
     */
    private void setupAnswerImages(RecyclerView rlvAnswerImg) {
        if (imageAdapter == null) {

            imageAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {
                    if (position < answerImages.size()) {
                        SimpleDraweeView img = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                        IconTextView remove = (IconTextView) holder.findView(R.id.imgDelete);
                        ImageView imgDZ = (ImageView) holder.findView(R.id.imgDZ);

                        // The correction mark shows on correction images only.
                        if (answerImages.get(position).isCorrect()) {
                            imgDZ.setVisibility(View.VISIBLE);
                            imgDZ.setClickable(true);
                        } else {
                            imgDZ.setVisibility(View.GONE);
                            imgDZ.setClickable(false);
                        }

                        // New picks can always be deleted, and in edit mode every image can be,
                        // before the status 2 rule below narrows that.
                        if (answerImages.get(position).isNew() || editing) {
                            remove.setVisibility(View.VISIBLE);
                            remove.setClickable(true);
                        } else {
                            remove.setVisibility(View.GONE);
                            remove.setClickable(false);
                        }

                        /*编辑状态且状态为2时，只有订正图片和新加的图片可删除*/
                        if (editing && exerciseDetail.getStatus() == 2) {
                            // In edit mode for status 2 only correction images and new picks keep
                            // the delete icon; original answers are protected.
                            if (!answerImages.get(position).isCorrect()) {
                                remove.setVisibility(View.GONE);
                                remove.setClickable(false);
                            }

                            if (answerImages.get(position).isNew()) {
                                remove.setVisibility(View.VISIBLE);
                                remove.setClickable(true);
                            }
                        }

                        // Asks for an image sized to the view; before layout width and height may
                        // still be 0.
                        img.setImageURI(Utils.parseUri(Utils.buildImageUrl(LianXiWithAnalyActivity.this,
                                answerImages.get(position).getUrl(), img.getWidth(), img.getHeight(), Utils.IMGTYPE.WH)));
                        // The captured position is correct because every removal calls
                        // notifyDataSetChanged, which rebinds all rows with current positions.
                        remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /*删除的是订正图片时，订正图片数量减一*/
                                if (answerImages.get(position).isCorrect()) {
                                    // Keeps correctCount in step so the nine-correction cap and
                                    // pickPhotos stay right after deletions.
                                    correctCount -= 1;
                                }
                                answerImages.remove(position);
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ImageView add = (ImageView) holder.findView(R.id.active_img_add);
                        // The correction-style add icon is used for status 4 when subject
                        // correction is open, or while editing in status 2.
                        if ((exerciseDetail.getStatus() == 4 && correctSubject == 0 && needCorrect != 0) || (editing && exerciseDetail.getStatus() == 2)) {
                            add.setImageResource(R.mipmap.add_dz);
                        } else {
                            add.setImageResource(R.mipmap.add_img);
                        }
                        /*显示末尾的添加按钮*/
                        if (exerciseDetail.getStatus() == 4 && !subjectErrors.isEmpty()) {
                            // Status 4 shows the add slot only when there are subject errors;
                            // without errors it hides it and returns before attaching a listener.
                            add.setVisibility(View.VISIBLE);
                            add.setClickable(true);
                        } else if (exerciseDetail.getStatus() == 4 && subjectErrors.isEmpty()) {
                            add.setVisibility(View.GONE);
                            add.setClickable(false);
                            return;
                        } else if (exerciseDetail.getStatus() == 3 || (exerciseDetail.getStatus() == 7 && existLate == 1 && hasSubject && correctSubject == 0) || editing) {
                            // Status 3, late-allowed status 7 with uncorrected subject questions,
                            // and any edit session get a working add slot.
                            add.setVisibility(View.VISIBLE);
                            add.setClickable(true);
                        } else {
                            add.setVisibility(View.GONE);
                            add.setClickable(false);
                        }
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickPhotos();
                            }
                        });
                    }
                }

                @Override
                protected int getItemType(int position) {
                    // The add slot uses its own layout, so it is a separate view type.
                    if (position < answerImages.size()) {
                        return R.layout.active_feed_img_layout;
                    }
                    return R.layout.active_feed_img_add_layout;
                }

                @Override
                public int getItemCount() {
                    // Cap on new picks: with 2 server images, 11 images give 11 items and no add
                    // slot, since at most nine may be added.
                    if (answerImages.size() >= originalAnswerCount + 9) {
                        return 9 + originalAnswerCount;
                    }
                    // Status 3, late-allowed status 7 and status 4 always reserve one extra slot
                    // for the add button.
                    if (exerciseDetail.getStatus() == 3) {
                        return answerImages.size() + 1;
                    } else if (exerciseDetail.getStatus() == 7 && existLate == 1) {
                        return answerImages.size() + 1;
                    }
                    if (exerciseDetail.getStatus() == 4) {
                        return answerImages.size() + 1;
                    }

                    if (editing) {
                        // While editing, status 1 drops the add slot at nine images in total, and
                        // status 2 at nine correction images.
                        if (exerciseDetail.getStatus() == 1 && editing && answerImages.size() == 9) {
                            return answerImages.size();
                        }
                        if (exerciseDetail.getStatus() == 2 && editing && correctCount == 9) {
                            return answerImages.size();
                        }
                        return answerImages.size() + 1;
                    }

                    // Any other case shows the images only, without an add slot.
                    return answerImages.size();
                }
            };

            // Three columns; tapping an image opens the pager over every current image URL,
            // starting at the tapped position.
            GridLayoutManager glm = new GridLayoutManager(this, 3);
            glm.setAutoMeasureEnabled(true);
            rlvAnswerImg.setHasFixedSize(true);
            rlvAnswerImg.setLayoutManager(glm);
            rlvAnswerImg.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ArrayList<String> files = new ArrayList<>();
                    for (int i = 0; i < answerImages.size(); i++) {
                        files.add(answerImages.get(i).getUrl());
                    }
                    PhotoPagerActivity_.intent(LianXiWithAnalyActivity.this).extra("files", files)
                            .extra("position", position)
                            .start();
                }
            });
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

    /* 选择主观题答案图片 */
    private void pickPhotos() {
        // Works out how many photos the picker may return, then starts it with request code 1;
        // picks come back in onActivityResult.
        int maxSoFar = 0;
        if (editing) {
            // This local count shadows the field: for status 1 it counts non-correction images,
            // for status 2 correction images, and the limit is nine minus that count.
            int correctCount = 0;
            if (exerciseDetail.getStatus() == 1) {
                for (int i = 0; i < answerImages.size(); i++) {
                    if (!answerImages.get(i).isCorrect()) {
                        correctCount += 1;
                    }
                }
                maxSoFar = 9 - correctCount;
            } else if (exerciseDetail.getStatus() == 2) {
                for (int i = 0; i < answerImages.size(); i++) {
                    if (answerImages.get(i).isCorrect()) {
                        correctCount += 1;
                    }
                }
                maxSoFar = 9 - correctCount;
            }
        } else {
            // Outside edit mode the limit is originalAnswerCount plus nine minus the current size:
            // 2 server images and 5 in total allow 2 + 4 = 6 more.
            int singleBlxd = 9 - answerImages.size();
            maxSoFar = originalAnswerCount + singleBlxd;
        }

        PhotoPickerActivity_.intentBuilder(LianXiWithAnalyActivity.this)
                .extra("MAX_COUNT", maxSoFar)
                .startForResult(1);
    }

    /* 监听提交答案按钮的点击事件 */
    @Click({R.id.btnEXCommit})
    void onViewClick(View view) {
        // Flow: check objective completion and build answer JSON, then either upload subject
        // photos or submit straight away; status 3 and late status 7 confirm first.
        if (view.getId() == R.id.btnEXCommit) { /* 提交答案按钮 */

            /*如果需要提交客观题*/
            if (hasUnfinishedObjective()) {
                // Any unanswered objective question blocks the submit; confirming scrolls to row
                // 1, the objective section.
                if (countUnanswered() != 0) {
                    ConfirmDialog.getInstance().setContent(LianXiWithAnalyActivity.this, "", "你还有" + countUnanswered() + "题客观题未做，请全部做完再提交！")
                            .setButtonTexts("确定", "").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            exerciseDetailList.scrollToPosition(1);
                        }
                    }).show();
                    return;
                }

                // Objective answers are built only when hasUnfinishedObjective holds; otherwise an
                // empty answer_data is sent.
                answerJson = toJsonAnswers();
            } else {
                answerJson = "";
            }

            /*收集主观题文件 */
            photoPaths = collectPhotos();
            // Subject photos are needed for status 3, status 4 or late status 7 when subject
            // questions exist; without any new image it shows the correction or answer message and
            // stops.
            if (needsPhotoUpload()) {
                if (photoPaths == null || photoPaths.size() == 0) {
                    if (correctSubject == 0 && needCorrect == 1 && exerciseDetail.getStatus() == 4) {
                        ToastUtils.showMessage(exerciseDetailList, "请上传主观题订正图片");
                    } else {
                        ToastUtils.showMessage(exerciseDetailList, "请上传主观题答题图片");
                    }
                    return;
                }
                if (exerciseDetail.getStatus() == 3 || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
                    ConfirmDialog.getInstance().setContent(LianXiWithAnalyActivity.this, "", "请仔细检查，批阅后将无法修改，是否确认提交？")
                            .setButtonTexts("确定", "取消").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            submitPhotos();
                        }
                    }).show();
                } else {
                    // Other statuses, in effect status 4 correction, upload without a confirm
                    // dialog.
                    submitPhotos();
                }

            } else {
                // Without subject photos the objective answers are sent directly, after a confirm
                // dialog for status 3 and late status 7.
                if (exerciseDetail.getStatus() == 3 || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
                    ConfirmDialog.getInstance().setContent(LianXiWithAnalyActivity.this, "", "请仔细检查，批阅后将无法修改，是否确认提交？")
                            .setButtonTexts("确定", "取消").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            submitAnswers();
                        }
                    }).show();
                } else {
                    submitAnswers();
                }
            }
        }
    }

    /**
     * Final submit of objective JSON and picture URLs; with subject photos required it stops if no
     * uploaded URL exists, otherwise it shows the indicator itself, since submitPhotos did not
     * run.
     */
    private void submitAnswers() {
        if (needsPhotoUpload()) {
            answerPic = buildAnswerPic();
            if (TextUtils.isEmpty(answerPic)) {
                ToastUtils.showMessage(exerciseDetailList, "请上传主观题答题图片");
                return;
            }
        } else {
            showWaiting();
            answerPic = "";
        }
        // Verbose log of the two payloads before sending.
        LogUtils.logVerbose("lihua = " + answerJson + " ---- " + answerPic);
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_answers_v3_1")
                .with(this)
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addParams("answer_data", answerJson) //客观题答案
                .addParams("answer_pic", answerPic)
                .addParams("resource_hash", resourceHashOrDefault())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        handleSubmitResult(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }

                    // With self-grading needed it moves to the exercise screen; otherwise it posts
                    // event 10008 and rebuilds the screen from the server.
                    public void handleSubmitResult(ws_ret response) {
                        ToastUtils.showMessage(exerciseDetailList, "提交成功");

                        /*主观题需要自批时弹窗提示*/
                        if (hasSubject && needCorrect == 2) {
                            new android.support.v7.app.AlertDialog.Builder(LianXiWithAnalyActivity.this).setMessage("主观题需进行自批才能完成本次练习")
                                    .setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityLianXi_.intentBuilder(LianXiWithAnalyActivity.this).extra("exercise_id", exerciseId).start();
                                    finish();
                                }
                            }).show();
                        } else {
                            EventBus.getDefault().post(new MessageEvent(10008));
                            resetAndReload();
                        }
                    }
                });
    }

    /*提交主观题图片订正*/
    private void submitSubjectCorrection() {
        // Sends the uploaded images as subject corrections; reached from uploadAttachments when
        // selfCorrectPending is set or when editing in status 2.
        answerPic = buildAnswerPic();
        if (TextUtils.isEmpty(answerPic)) {
            ToastUtils.showMessage(exerciseDetailList, "请上传主观题订正图片");
            return;
        }
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_subject")
                .with(this)
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addParams("answer_pic", answerPic)
                .addParams("resource_hash", resourceHashOrDefault())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        handleSubmitResult(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }

                    // After success it posts event 10008 and reloads everything, which also ends
                    // the correction state.
                    public void handleSubmitResult(ws_ret result) {
                        ToastUtils.showMessage(exerciseDetailList, "提交成功");

                        EventBus.getDefault().post(new MessageEvent(10008));
                        /*订正成功以后清缓存+初始化*/
                        resetAndReload();
                    }

                });


    }

    /**
     * 判断条件：1、有客观题；2、状态是未提交或允许迟交
     *
     * @return
     */
    private boolean hasUnfinishedObjective() {
        // True when objective questions exist and the status is 3 or late-allowed 7; only then
        // must every objective question be answered.
        return objectiveList.size() != 0 &&
                (exerciseDetail.getStatus() == 3 || (exerciseDetail.getStatus() == 7 && existLate == 1));
    }


    /**
     * 1、有主观题；2、状态为未提交、订正或允许迟交
     *
     * @return
     */
    private boolean needsPhotoUpload() {
        // True when subject questions exist and the status is 3, 4 or late-allowed 7.
        return (exerciseDetail.getStatus() == 3 || exerciseDetail.getStatus() == 4 ||
                (exerciseDetail.getStatus() == 7 && existLate == 1)) && hasSubject;
    }


    /**
     * 客观题题目数量减去做的题目的数量
     *
     * @return
     */
    private int countUnanswered() {
        // Total objective questions minus distinct answered numbers: 10 questions with 7 answers
        // leaves 3.
        return objectiveCount - analyAnswers.size();
    }


    /*将题型组装成字符串*/
    private String joinTypeNames(StringBuffer sBuffer) {
        // Splits on commas and keeps each name once in a HashSet; Set.toString gives "[a, b]", so
        // stripping the brackets yields "a, b", in hash order rather than input order.
        String typeName = "";
        String str[] = sBuffer.toString().split(",");
        /*题型去重*/
        Set<String> typeSet = new HashSet<String>();
        for (String type : str) {
            typeSet.add(type);
        }
        // An empty buffer still splits into one empty string, so the result is then an empty
        // string, not null.
        if (typeSet.iterator().hasNext()) {
            typeName = typeSet.toString().replace("[", "").replace("]", "");
        }
        return typeName;
    }

    /*收集需要提交的主观题答题图片*/
    private SparseArray<String> collectPhotos() {
        // Returns null rather than an empty array when there are no images; callers check for
        // both.
        SparseArray<String> photoPaths = new SparseArray<>();
        if (answerImages.isEmpty()) {
            return null;
        }
        if (!editing) {
            /* 只收集新添加的图片 */
            for (int i = 0; i < answerImages.size(); i++) {
                // Outside edit mode only new picks are sent, keyed by their grid position.
                if (answerImages.get(i).isNew()) {
                    photoPaths.append(i, answerImages.get(i).getUrl());
                }
            }
        } else {
            /*编辑状态下按练习状态收集*/
            if (exerciseDetail.getStatus() == 1) {
                // Status 1 edit: every non-correction image (kept originals plus new picks) is
                // sent again, so the server receives the full answer set.
                for (int i = 0; i < answerImages.size(); i++) {
                    if (answerImages.get(i).isNew() || !answerImages.get(i).isCorrect()) {
                        photoPaths.append(i, answerImages.get(i).getUrl());
                    }
                }
            } else if (exerciseDetail.getStatus() == 2) {
                // Status 2 edit: correction images and new picks are sent, leaving the original
                // answers out.
                for (int i = 0; i < answerImages.size(); i++) {
                    if (answerImages.get(i).isNew() || answerImages.get(i).isCorrect()) {
                        photoPaths.append(i, answerImages.get(i).getUrl());
                    }
                }
            }
        }
        return photoPaths;
    }

    /* 将客观题的答案封装成json字符串，所有题目一起提交 */
    private String toJsonAnswers() {
        // Returns "" with no objective groups, even if analyAnswers is not empty.
        if (objectiveList.isEmpty()) {
            return "";
        }

        // excludeFieldsWithModifiers with no arguments replaces Gson's default exclusion of static
        // and transient fields, so those fields are serialized too.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        return gson.toJson(analyAnswers);
    }

    /* 组装主观题答案提交字符串 */
    private String buildAnswerPic() {
        // Orders uploaded URLs by grid position and joins them with commas: keys 3, 0 and 5 give
        // "url0,url3,url5".
        if (resourceHashes.size() == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            /*对图片进行排序*/
            SparseArray<String> sortImage = sortedSparse(resourceHashes);

            // Both sparse arrays hold the same number of entries, so the loop covers every sorted
            // key.
            for (int i = 0; i < resourceHashes.size(); i++) {
                sb.append(sortImage.get(sortImage.keyAt(i)));
                sb.append(",");
            }
            if (sortImage.size() != 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    /**
     * Request 1 returns picked photos; request 2 returns answers from the objective analysis
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:  //主观题图片选择
                if (resultCode == RESULT_OK) {
                    // Picked paths are appended as new images; in an edit session for status 2
                    // they also count as corrections and raise correctCount.
                    List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (int i = 0; i < paths.size(); i++) {
                        if (exerciseDetail.getStatus() == 2 && editing) {
                            correctCount += 1;
                            answerImages.add(new ExAnswerImgModel(paths.get(i), true, true));
                        } else {
                            answerImages.add(new ExAnswerImgModel(paths.get(i), false, true));
                        }
                    }

                    /*执行刷新操作*/
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Expects a serializable list of answers; an empty or missing list leaves
                    // everything as it was.
                    List<AnswerJsonModel> list = (List<AnswerJsonModel>) data.getExtras().getSerializable("AnalyAnserList");
                    if (list == null || list.size() == 0) {
                        return;
                    } else {
                        if (list != null && list.size() != 0) {
                            // New answers are put in front so the de-duplication below keeps them
                            // over older ones with the same number.
                            analyAnswers.addAll(0, list);
                        }
                        /*按题号去重*/
                        for (int i = 0; i < analyAnswers.size(); i++) {
                            // For each answer, later entries with the same number are removed from
                            // the end backwards: [q1new, q2, q1old] becomes [q1new, q2].
                            for (int j = analyAnswers.size() - 1; j > i; j--) {
                                if (analyAnswers.get(j).getNumber().equals(analyAnswers.get(i).getNumber())) {
                                    analyAnswers.remove(j);
                                }
                            }
                        }

                        /*展示做了的题数量*/
                        if (analyAnswers.size() != 0) {
                            // Replaces the count text with answered versus total, e.g. "已做7题 /
                            // 共10题".
                            objectiveListView.setText("已做" + analyAnswers.size() + "题 / 共" + this.objectiveCount + "题");
                        }
                    }
                }
                break;
        }
    }

    /*接口使用的 resource_hash：没有就去生成一个*/
    private String resourceHashOrDefault() {
        // Without a server hash, every call generates a new UUID.
        return !TextUtils.isEmpty(resourceHash)
                ? resourceHash
                : Utils.generateUuid();
    }


    /*走附件接口的上传*/
    private void uploadAttachments() {
        // Registers the uploaded images as a batch of attachments under the resource hash, then
        // picks the submit endpoint in handleAttachmentResult; the waiting indicator is only
        // dismissed here on failure.
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "attachment/add_batch")
                .with(this)
                .addParams("attachment", buildAttachmentJson())
                .addParams("hash", resourceHashOrDefault())
                .addParams("oss_id", String.valueOf(1))
                .addParams("status", String.valueOf(0))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        handleAttachmentResult(response);
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        dismissProgress();
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }

                    public void handleAttachmentResult(ws_ret result) {
                        // Edit mode goes to the answer-change endpoint for status 1 and the
                        // correction endpoint for status 2; otherwise selfCorrectPending chooses
                        // correction over the full submit.
                        if (editing) {
                            if (exerciseDetail.getStatus() == 1) {
                                submitSubjectAnswer();
                            } else if (exerciseDetail.getStatus() == 2) {
                                submitSubjectCorrection();
                            }
                        } else if (selfCorrectPending) {
                            submitSubjectCorrection();
                        } else {
                            submitAnswers();
                        }
                    }
                });
    }


    /**
     * Replaces submitted subject answer images after an edit in status 1; with no uploaded URLs it
     * ends the indicator and stops.
     */
    private void submitSubjectAnswer() {
        answerPic = buildAnswerPic();
        if (TextUtils.isEmpty(answerPic)) {
            dismissProgress();
            ToastUtils.showMessage(exerciseDetailList, "请上传主观题修改图片");
            return;
        }

        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_subject_answer")
                .with(this)
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addParams("answer_pic", answerPic)
                .addParams("resource_hash", resourceHashOrDefault())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        handleSubmitResult(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        ToastUtils.showMessage(exerciseDetailList, response.getMsg());
                    }

                    public void handleSubmitResult(ws_ret result) {
                        // Leaves edit mode before the reload, so the rebuilt grid starts out of
                        // edit mode.
                        editing = false;
                        ToastUtils.showMessage(exerciseDetailList, "提交成功");
                        EventBus.getDefault().post(new MessageEvent(10008));
                        /*提交成功以后清缓存+初始化*/
                        resetAndReload();
                    }

                });

    }


    /*提交主观题图片（上传图片）*/
    private void submitPhotos() {

        // With no photos it goes straight to attachments; when every path is remote the URLs are
        // reused without uploading; otherwise local files upload on a new thread.
        showWaiting();

        if (photoPaths == null || photoPaths.size() == 0) {
            uploadAttachments();
        } else {
            /*判断所有图片是否都是网络图片*/
            if (allPhotosRemote()) {
                // Remote images are already hosted, so their URL is stored under the same key as
                // the upload result would be.
                for (int i = 0; i < photoPaths.size(); i++) {
                    int key = photoPaths.keyAt(i);
                    resourceHashes.append(key, photoPaths.get(key));
                }
                uploadAttachments();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFiles();
                    }
                }).start();
            }
        }
    }

    /*上传本地图片到服务器*/
    private void uploadLocalFiles() {
        // Runs off the main thread; remote paths are stored directly, local ones are compressed
        // and uploaded, and each upload stores its URL under the image's key.
        for (int i = 0; i < photoPaths.size(); i++) {
            try {
                // Final so the upload callback writes the URL to the image's own position,
                // whatever order uploads finish in.
                final int key = photoPaths.keyAt(i);
                if (!photoPaths.get(key).startsWith("file://")) {
                    /* 不需要上传的情况 */
                    resourceHashes.append(key, photoPaths.get(key));
                } else {
                    /*压缩处理*/
                    Utils.compressImage(this, stripFilePrefix(photoPaths.get(key).toString()), new Utils.ImagePathCallback() {
                        @Override
                        public void onPathReady(String imagePath) {
                            /*上传文件*/
                            OkHttpRequestFactory.buildTokenRequest(LianXiWithAnalyActivity.this, Utils.getUploadUrl(LianXiWithAnalyActivity.this)).file(imagePath).upload(new NormalCallBack<BaseModel<UploadFileModel>>() {
                                @Override
                                public void onSuccess(BaseModel<UploadFileModel> response) {
                                    handleUploadResult(response);
                                }

                                @Override
                                public void onFail(ws_ret response) {
                                    // Failure shows a toast and dismisses the indicator; other
                                    // uploads may still be running.
                                    showToast(response.getMsg());
                                    dismissProgress();
                                }

                                // The last upload to complete brings resourceHashes to the size of
                                // photoPaths and triggers uploadAttachments exactly when all keys
                                // have URLs.
                                void handleUploadResult(BaseModel<UploadFileModel> response) {
                                    if (response != null) {
                                        resourceHashes.append(key, response.getData().getUrl());
                                        if (resourceHashes.size() == photoPaths.size()) {
                                            uploadAttachments();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                // Exceptions thrown while starting a compression end the indicator and show a
                // message through the helpers below, which post to the UI thread.
                e.printStackTrace();
                dismissLoading();
                showToast("上传失败，请重新上传！");
            }
        }
    }

    /**
     * Safe to call from worker threads: posts dismissal to the UI thread and skips it once the
     * activity is destroyed; isDestroyed needs API 17, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void dismissLoading() {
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
     * Same thread and lifecycle guard as dismissLoading, for toast messages.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showToast(final String message) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessage(exerciseDetailList, message);
                }
            });
        }
    }

    /**
     * Builds {"attachment":[...]} with one entry per photo key, using the uploaded URL as the
     * attachment and the original path as the name.
     */
    private String buildAttachmentJson() {
        String attachmentJson = "";
        if (photoPaths == null || photoPaths.size() == 0) {
            return "";
        } else {
            List<AttachModel.AttachmentEntity> attachmentList = new ArrayList<>();
            for (int i = 0; i < photoPaths.size(); i++) {
                int key = photoPaths.keyAt(i);
                AttachModel.AttachmentEntity attachment = new AttachModel.AttachmentEntity();
                attachment.setAttach(resourceHashes.get(key));
                attachment.setFilekind(2);
                // File type is the text after the first dot: "/sdcard/a.jpg" gives "jpg".
                attachment.setFiletype(photoPaths.get(key).substring(photoPaths.get(key).indexOf(".") + 1));
                attachment.setFilename(photoPaths.get(key));
                // Size comes from FileSizeUtils for the original path, cast to int.
                attachment.setFilesize((int) FileSizeUtils.getFileSize(photoPaths.get(key), 2));
                attachment.setPlaytime(0);
                attachment.setSort(0);
                attachmentList.add(attachment);
            }
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
            attachmentJson = "{" + "\"attachment\":" + gson.toJson(attachmentList) + "}";
        }

        return attachmentJson;
    }

    /*客观题的排序*/
    private static List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> sortObjectiveDetails(List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> objectiveDetails) {
        // Sorts in place by ascending id and also returns the same list.
        Collections.sort(objectiveDetails, new Comparator() {
            public int compare(Object anObject, Object anObject1) {
                return compareDetails((ExMyAnswerModel.ObjectiveEntity.DetailsEntity) anObject, (ExMyAnswerModel.ObjectiveEntity.DetailsEntity) anObject1);
            }

            public int compareDetails(ExMyAnswerModel.ObjectiveEntity.DetailsEntity anObject1, ExMyAnswerModel.ObjectiveEntity.DetailsEntity anObject2) {
                int id1 = anObject1.getId();
                int id2 = anObject2.getId();
                if (id1 > id2) {
                    return 1;
                } else if (id1 == id2) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        return objectiveDetails;
    }

    /*主观题的排序*/
    private static List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> sortSubjectDetails(List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> subjectDetails) {
        // Same ascending-id sort, for subject leaf items.
        Collections.sort(subjectDetails, new Comparator() {
            public int compare(Object anObject, Object anObject1) {
                return compareDetails((ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity) anObject, (ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity) anObject1);
            }

            public int compareDetails(ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity anObject1, ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity anObject2) {
                int id1 = anObject1.getId();
                int id2 = anObject2.getId();
                if (id1 > id2) {
                    return 1;
                } else if (id1 == id2) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        return subjectDetails;
    }

    /*按key排序*/
    private SparseArray<String> sortedSparse(SparseArray<String> sparseArray) {
        // Copies entries into a new SparseArray in ascending key order: keys 5, 0 and 3 come out
        // as 0, 3 and 5.
        SparseArray<String> sortSparseArray = new SparseArray<>();

        List<Integer> list = new ArrayList();
        /*放入排序前的key值*/
        for (int i = 0; i < sparseArray.size(); i++) {
            list.add(sparseArray.keyAt(i));
        }

        /*给key排序*/
        Collections.sort(list);

        /*根据key排序放入集合*/
        for (int i = 0; i < list.size(); i++) {
            int key = list.get(i);
            String value = sparseArray.get(key);
            sortSparseArray.append(key, value);
        }

        return sortSparseArray;
    }

    private boolean allPhotosRemote() {
        for (int i = 0; i < photoPaths.size(); i++) {
            int key = photoPaths.keyAt(i);
            if (photoPaths.get(key).startsWith("file://")) {
                return false;
            }
        }
        return true;
    }

    /*将路径的前缀去掉*/
    private String stripFilePrefix(String filePath) {
        return filePath.substring(7, filePath.length());
    }


    /*接收事件总线消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent messageEvent) {
        // Runs on the main thread: 10007 reloads everything, 10011 restores objectives from the
        // backup, and 10010 sets the answered count of one question group.
        switch (messageEvent.getCode()) {
            case 10007:  /*收到通知需要重新加载数据*/
                resetAndReload();
                break;
            case 10011: /*用备份恢复客观题列表*/
                // Refills objectiveList from the backup, then binds the backup list itself as the
                // adapter's data.
                if (objectiveList.size() != 0) {
                    objectiveList.clear();
                }
                if (objectiveBackup != null) {
                    objectiveList.addAll(objectiveBackup);
                    setupObjectiveList(objectiveRecyclerView, objectiveBackup);
                }
                break;
            case 10010: /*按questionId更新已做题数*/
                // Every group with the matching question id gets the new count, and the list is
                // rebound.
                int questionId = messageEvent.getBundle().getInt("question_id");
                int yizuo_num = messageEvent.getBundle().getInt("yizuo_num");
                for (int i = 0; i < objectiveList.size(); i++) {
                    if (objectiveList.get(i).getQuestion_id() == questionId) {
                        objectiveList.get(i).setYiZuoNum(yizuo_num);
                    }
                }

                setupObjectiveList(objectiveRecyclerView, objectiveList);
                break;

        }

    }

    /**
     * Copies element references only, so later changes to a group object, such as setYiZuoNum,
     * show in both lists.
     */
    private void copyObjectiveToBackup() {
        if (objectiveBackup != null && !objectiveBackup.isEmpty()) {
            objectiveBackup.clear();
        }
        objectiveBackup.addAll(objectiveList);
    }

    /*清空数据并重新加载*/
    private void resetAndReload() {
        // Clears first because the parsers add to the lists and counters rather than replacing
        // them; without it a reload would double every entry.
        clearState();
        loadExerciseDetail();
    }

    /*将数据清空*/
    private void clearState() {
        // Empties every parsed list, buffer and image map and zeroes the counters and edit state;
        // the adapters are kept and pick up the new data on notify.
        if (objectiveList != null && objectiveList.size() != 0) {
            objectiveList.clear();
        }
        if (objectiveBackup != null && objectiveBackup.size() != 0) {
            objectiveBackup.clear();
        }
        if (analyAnswers != null && analyAnswers.size() != 0) {
            analyAnswers.clear();
        }
        if (objectiveErrors != null && objectiveErrors.size() != 0) {
            objectiveErrors.clear();
        }
        if (subjectDetailItems != null && subjectDetailItems.size() != 0) {
            subjectDetailItems.clear();
        }
        subjectDetailsList.clear();
        if (subjectErrors != null && subjectErrors.size() != 0) {
            subjectErrors.clear();
        }
        if (answerImages != null && answerImages.size() != 0) {
            answerImages.clear();
        }
        if (photoPaths != null && photoPaths.size() != 0) {
            photoPaths.clear();
        }

        if (originalAnswerImages != null && originalAnswerImages.size() != 0) {
            originalAnswerImages.clear();
        }
        if (resourceHashes != null && resourceHashes.size() != 0) {
            resourceHashes.clear();
        }
        if (objectiveTypeNames != null && objectiveTypeNames.length() != 0) {
            objectiveTypeNames.setLength(0);
        }
        if (subjectTypeNames != null && subjectTypeNames.length() != 0) {
            subjectTypeNames.setLength(0);
        }

        objectiveCount = 0;
        objectiveErrorCount = 0;
        subjectCount = 0;
        subjectErrorCount = 0;
        correctCount = 0;
        originalCorrectCount = 0;
        editing = false;

        originalAnswerCount = 0;
    }

    /**
     * Leaves at once while nothing has loaded; for status 3, 4 or late-allowed 7 it may ask before
     * discarding.
     */
    @Override
    public void onBackPressed() {
        if (answerImages == null || exerciseDetail == null) {
            super.onBackPressed();
            return;
        }
        if (exerciseDetail.getStatus() == 3 || exerciseDetail.getStatus() == 4 ||
                (exerciseDetail.getStatus() == 7 && existLate == 1)) {
            // Status 3 and 4 always ask; late-allowed status 7 asks only if leaveConfirmed is set,
            // images were added or answers exist.
            if (exerciseDetail.getStatus() != 7 || leaveConfirmed || (originalAnswerCount < answerImages.size() || !analyAnswers.isEmpty())) {
                confirmDiscard();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming clears the images and finishes; cancelling keeps the user on the screen.
     */
    private void confirmDiscard() {
        ConfirmDialog.getInstance().setContent(LianXiWithAnalyActivity.this, "放弃答题",
                "你的答卷还没有提交，退出将会被清空！")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        leaveConfirmed = false;
                        if (answerImages.size() != 0) {
                            answerImages.clear();
                        }
                        finish();
                    }
                }).show();
    }

    /*注销事件总线*/
    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, so no events are delivered after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sorts statuses into two kinds: 1, 2, 4 and 5 give 1, which shows errors and "wrong / total"
     * counts; 3, 6 and 7 give 0, which shows totals only.
     */
    private int statusKind(int status) {
        switch (status) {
            case 1:
            case 2:
            case 4:
            case 5:
                return 1;
            case 3:
            case 6:
            case 7:
                return 0;
        }
        // Any other status also counts as kind 0.
        return 0;
    }

}
