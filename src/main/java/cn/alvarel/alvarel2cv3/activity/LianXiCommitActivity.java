/*
 * Shows one exercise to the user, lets them answer objective questions and attach images for
 * subjective ones, then submits the results. Loading is a chain of two requests: the exercise
 * detail, then the user's own answers. The answers are flattened, filtered and sorted into
 * activity fields, and a fixed three-row list (header, objective section, subjective section) is
 * bound from those fields. Submission goes from collecting new images, through background upload
 * and attachment registration, to one of three submit endpoints. After a successful submit, and on
 * certain bus events, clearState wipes the accumulated fields and the load chain runs again,
 * because the fill methods only ever append.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.text.format.Formatter;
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
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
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
import cn.alvarel.alvarel2cv3.utils.FileSizeUtils;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.ViewSlideUtils;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_lian_xi_commit)
public class LianXiCommitActivity extends BaseToolbarActivity {

    /**
     * The three-row adapter. It is built once on the first load; later reloads only call
     * notifyDataSetChanged so the rows rebind from the refreshed fields.
     */
    private BaseAdapter detailAdapter;
    /**
     * Flipped on each click of the header toggle. While it is true, the next click expands the
     * picture and attachment area.
     */
    private boolean headerExpanded = true;
    /**
     * Flipped on each click of the objective title. While it is true, the next click expands the
     * objective answer list.
     */
    private boolean objectiveExpanded = true;
    /**
     * Set to true only in updateCommitButton when the correction label is shown.
     * handleAttachmentResult reads it to send uploads to submitSubjectImages instead of
     * submitAnswers.
     */
    private boolean isCorrecting = false;
    /**
     * True once the server returns a non-empty subjective details list. It gates the subjective
     * section, the self-correction dialog and whether images are required to submit.
     */
    private boolean hasSubjectQuestions = false;
    /**
     * True when the objective list from the server has at least one group. It is set inside the
     * loop, so an empty list leaves it false.
     */
    private boolean hasObjectiveQuestions = false;
    /**
     * Set by any tap on an objective option. onBackPressed checks it to decide whether leaving
     * needs a confirm dialog.
     */
    private boolean objectiveChanged = false;
    /**
     * needCorrect, correctObjective and correctSubject come straight from the my_answers response
     * and are compared against literal values throughout the bind methods.
     */
    private int needCorrect;
    private int correctObjective;
    private int correctSubject;
    private String courseName;
    /**
     * Read from the launching intent. It is sent as exercise_id on every request this screen
     * makes.
     */
    private int exerciseId;
    /**
     * Null until the detail request succeeds. Every bind and submit method dereferences it, so
     * they only make sense once the load chain has reached refreshDetailList.
     */
    private ExerciseDetailModel exerciseDetail;
    /**
     * Both strings are rebuilt right before each submit request: answerJson from the checked
     * options, and answerPicUrls from uploadedUrls.
     */
    private String answerJson, answerPicUrls;
    private String functionName;
    /**
     * Holds the int extra turned into text, so the header compares it with "1"; a missing extra
     * becomes "0".
     */
    private String isErrorBen;
    /**
     * A value of 1 changes the title, forces the loaded status to 5, hides the status badge and
     * shows the weike and error-book entries. Any other value keeps the server status.
     */
    private int activityKey = 1;
    /**
     * Refilled from each list_question response. The popup and its selection callback index into
     * it by position.
     */
    private ArrayList<LianXiWeiKeModel.ListEntity> weikeList = new ArrayList<>();
    /**
     * Kept so the popup can dim the window and the dismiss listener can restore it.
     */
    private WindowManager.LayoutParams windowParams;
    @ViewById(R.id.rlvExDetail)
    RecyclerView detailList;
    @ViewById(R.id.btnEXCommit)
    TextView commitButton;
    // Counters
    private int objectiveCount = 0;
    /**
     * The sum of the error list sizes over all objective groups, shown as the "errors / total"
     * figure.
     */
    private int objectiveErrorCount = 0;
    /**
     * Counted after parent questions with children are removed but before items lacking a weike
     * are filtered out. That way the total still includes questions the list does not show.
     */
    private int subjectCount = 0;
    /**
     * Size of the subjective error list. It is shown next to subjectCount in the section header.
     */
    private int subjectErrorCount = 0;
    // Data lists
    private List<ExMyAnswerModel.ObjectiveEntity> objectiveList = new ArrayList<>();
    /**
     * Cleared in clearState along with the other lists.
     */
    private List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> subjectItemList = new ArrayList<>();
    /**
     * Backs the objective error grid. It is appended group by group in fillObjectiveAnswers.
     */
    private List<ExMyAnswerModel.ObjectiveEntity.ErrorEntity> objectiveErrors = new ArrayList<>();
    private List<ExMyAnswerModel.SubjectEntity.ErrorEntity> subjectErrors = new ArrayList<>();
    /**
     * One entry per subjective question group. Its item lists are flattened and filtered so that
     * only entries with a weike remain for display.
     */
    private List<ExMyAnswerModel.SubjectEntity.DetailsEntity> subjectDetails = new ArrayList<>();
    /**
     * Backs the image grid. Its order is: server answer images, then server correction images,
     * then anything picked afterwards. Edits and deletions act on this list directly.
     */
    private List<ExAnswerImgModel> answerImages = new ArrayList<>();
    // Type name accumulators
    private StringBuffer objectiveTypeNames = new StringBuffer();
    /**
     * Gets one label appended per subjective list entry, so it repeats heavily; joinUniqueTypes
     * collapses the repeats.
     */
    private StringBuffer subjectTypeNames = new StringBuffer();
    // Image state
    private SparseArray<String> newImagePaths = new SparseArray<>();
    /**
     * Server URLs keyed by the same answerImages positions as newImagePaths. It is filled by the
     * upload pipeline and read back in key order by buildPicUrls.
     */
    private SparseArray<String> uploadedUrls = new SparseArray<>();
    /**
     * Number of images that came from the server (answer plus correction). The grid cap, the
     * picker limit and the back-press check all measure new images against it.
     */
    private int originalImageCount = 0;
    private int answerCount = 0;
    /**
     * Snapshot of answerImages right after loading. The cancel button restores the grid from it.
     */
    private List<ExAnswerImgModel> savedAnswerImages = new ArrayList<>();
    /**
     * True between tapping edit and either cancelling or a successful edited submit. It unlocks
     * delete buttons, the add cell and edit-specific routing.
     */
    private boolean isEditing;
    /**
     * Compared with 0 and 1 alongside status 7 to choose between the locked and the
     * late-submission behaviour.
     */
    private int existLate;
    /**
     * Taken from the my_answers response. getResourceHash fills it when that value is empty.
     */
    private String resourceHash;
    /**
     * Live count of correction images in answerImages. It goes up on load and on picks in status-2
     * edit mode, and down on deletes. When it reaches 9, the status-2 editing grid drops its add
     * cell.
     */
    private int correctImageCount = 0;
    /**
     * The correction count at load time. Cancel restores correctImageCount from it.
     */
    private int savedCorrectImageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers on the default EventBus so receiverEventBus gets events; onDestroy
        // unregisters. Bundle.getInt returns 0 for a missing key, so an absent activity_key makes
        // activityKey 0 rather than the field's initial 1.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        exerciseId = this.getIntent().getExtras().getInt("exercise_id");
        courseName = this.getIntent().getExtras().getString("course_name");
        activityKey = this.getIntent().getExtras().getInt("activity_key");
        isErrorBen = String.valueOf(this.getIntent().getExtras().getInt("is_error_ben"));
        functionName = this.getIntent().getExtras().getString("function_name");
    }

    @AfterViews
    void initTitle() {
        // With activityKey 1 the title is the function name, a space and the course name.
        // Otherwise it is the course name followed by a fixed suffix.
        setTitleText(activityKey == 1 ? functionName + " " + courseName : courseName + "\ufe63练习");
        // Runs after view injection, so detailList and commitButton are non-null before any
        // response callback touches them.
        loadExerciseDetail();
    }

    /**
     * Fetch exercise detail by exerciseId.
     */
    public void loadExerciseDetail() {
        // Opens the progress indicator for the whole two-request chain. On success it is closed by
        // loadMyAnswers' onAfter; on failure or no data, the handlers here close it.
        showWaiting();
        // The raw request goes to the "14/" prefix with the exercise id and a version header.
        // with(this) ties it to this activity.
        OkHttpRequestFactory.buildRawRequest(this, "14/", "exercise/show")
            .addHeader("k12av", "1.1")
            .addParams("exercise_id", String.valueOf(exerciseId))
            .with(this)
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The cast relies on NormalCallBack handing over a BaseModel already parsed for
                // this endpoint.
                handleDetail((BaseModel<ExerciseDetailModel>) result);
            }

            @Override
            public void onAfter() {
                // Progress is deliberately left open here so the follow-up answers request can
                // close it in its own onAfter.
                super.onAfter();
            }

            @Override
            public void onFail(ws_ret msg) {
                dismissProgress();
                ToastUtils.showToast(detailList, msg.getMsg());
            }

            public void handleDetail(BaseModel<ExerciseDetailModel> model) {
                // Empty data stops the chain here, so no answers are fetched and no list is built.
                if (model.getData() == null) return;
                if (activityKey == 1) {
                    // Overwriting the status with 5 makes every later status check take the
                    // status-5 branches. For example, updateCommitButton hides the button and the
                    // answer entry follows the status-5 rules.
                    model.getData().setStatus(5);
                }
                exerciseDetail = model.getData();
                // Cached before the next request because the bind methods test it together with
                // status 7.
                existLate = exerciseDetail.getExist_late();
                // The answers request only starts after exerciseDetail is set, because its handler
                // reads exerciseDetail.getStatus().
                loadMyAnswers();
            }

            @Override
            public void onNoData(ws_ret ret) {
                dismissProgress();
                ToastUtils.showToast(detailList, ret.getMsg());
            }
        });
    }

    /**
     * Fetch current user's answers for the exercise.
     */
    public void loadMyAnswers() {
        // Fetches the user's answers for the same exercise id. Its handler fills the lists that
        // the three rows render.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "exercise/my_answers")
            .with(this)
            .addParams("exercise_id", String.valueOf(exerciseId))
            .addHeader("k12av", "1.1")
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleMyAnswers((BaseModel<ExMyAnswerModel>) result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Closes the progress opened in loadExerciseDetail, whether this request succeeds
                // or fails.
                dismissProgress();
            }

            @Override
            public void onFail(ws_ret msg) {
                ToastUtils.showToast(detailList, msg.getMsg());
            }

            public void handleMyAnswers(BaseModel<ExMyAnswerModel> model) {
                if (model.getData() == null) return;
                // These flags are stored before the fill methods run, and later bind and submit
                // decisions compare them against literal values.
                needCorrect = model.getData().getNeed_correct();
                correctObjective = model.getData().getCorrect_objective();
                correctSubject = model.getData().getCorrect_subject();
                resourceHash = model.getData().getResource_has();
                // Objective and subjective parts are optional in the response, and each fill
                // method runs only for the part that is present.
                if (model.getData().getObjective() != null) {
                    fillObjectiveAnswers(model);
                }
                if (model.getData().getSubject() != null) {
                    fillSubjectAnswers(model);
                }
                // The button state and the list are only settled after both fill methods have
                // updated the counters and lists.
                updateCommitButton();
                refreshDetailList();
                // Status 1 with subjective questions and needCorrect 2 shows a one-button dialog.
                // Confirming opens the self-correction screen and closes this one. The same
                // condition drives the header badge in bindHeader.
                if (exerciseDetail.getStatus() == 1 && hasSubjectQuestions && needCorrect == 2) {
                    ConfirmDialog.getInstance()
                        .setContent(LianXiCommitActivity.this, "", "主观题需进行自批才能完成本次练习")
                        .setButtonTexts("确定", "")
                        .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                LianXiZipiNotItemActivity_.intent(LianXiCommitActivity.this)
                                    .extra("exercise_id", exerciseId).start();
                                finish();
                            }
                        }).show();
                }
            }
        });
    }

    /**
     * Walks each objective group and builds the objectiveList rows. For each group it sums counts
     * and errors, records the type label, stamps the group's type_id onto each detail, and copies
     * child questions into the same details list. It also parses each detail's option string into
     * OptionEntity rows. Details with an empty answer are then dropped and the rest sorted by id.
     */
    private void fillObjectiveAnswers(BaseModel<ExMyAnswerModel> model) {
        for (int i = 0; i < model.getData().getObjective().size(); i++) {
            // Set on every pass, so it ends true whenever the server sent at least one group.
            hasObjectiveQuestions = true;
            if (model.getData().getObjective().get(i).getError() != null) {
                objectiveErrorCount += model.getData().getObjective().get(i).getError().size();
            }
            // The total shown in the header is the server's count per group, not the number of
            // details kept after filtering.
            objectiveCount += model.getData().getObjective().get(i).getCount();
            if (model.getData().getObjective().get(i).getError() != null) {
                objectiveErrors.addAll(model.getData().getObjective().get(i).getError());
            }
            // Only type ids 1 and 2 get a label; other ids add nothing to objectiveTypeNames.
            if (model.getData().getObjective().get(i).getType_id() == 1) {
                objectiveTypeNames.append("选择题").append(",");
            } else if (model.getData().getObjective().get(i).getType_id() == 2) {
                objectiveTypeNames.append("判断题").append(",");
            }
            // The loop bound re-reads the size, and children are appended to this same list. So
            // the copies are visited later in this loop and also get the type_id and parsed
            // options. For example, one detail with two children grows the list from 1 to 3, and
            // indices 1 and 2 are then processed.
            for (int m = 0; m < model.getData().getObjective().get(i).getDetails().size(); m++) {
                model.getData().getObjective().get(i).getDetails().get(m)
                    .setType_id(model.getData().getObjective().get(i).getType_id());
                if (model.getData().getObjective().get(i).getType_id() == 2) {
                    // Type 2 details get the fixed options "1,0". That yields two options, which
                    // the item views render as the right icon and the error icon ("0").
                    model.getData().getObjective().get(i).getDetails().get(m).setOption("1,0");
                }
                if (model.getData().getObjective().get(i).getDetails().get(m).getChild() != null
                    && model.getData().getObjective().get(i).getDetails().get(m).getChild().size() != 0) {
                    for (int childIndex = 0;
                         childIndex < model.getData().getObjective().get(i).getDetails().get(m).getChild().size();
                         childIndex++) {
                        // Each child becomes a flat DetailsEntity carrying the fields the item
                        // views and submission read: id, number, answers, correctness, options,
                        // weike and uuid.
                        ExMyAnswerModel.ObjectiveEntity.DetailsEntity details = new ExMyAnswerModel.ObjectiveEntity.DetailsEntity();
                        details.setTitle(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getTitle());
                        details.setId(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getId());
                        details.setMy_answer(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getMy_answer());
                        details.setAnswer(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getAnswer());
                        details.setIs_right(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getIs_right());
                        details.setNumber(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getNumber());
                        details.setMy_correct(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getMy_correct());
                        details.setOption(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getOption());
                        details.setWeike(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getWeike());
                        details.setUuid(model.getData().getObjective().get(i).getDetails().get(m).getChild().get(childIndex).getUuid());
                        model.getData().getObjective().get(i).getDetails().add(details);
                    }
                }
                // For example, "A,B,C,D" becomes four unchecked options. An empty option string
                // still splits into one empty option.
                String[] parts = model.getData().getObjective().get(i).getDetails().get(m).getOption().split(",");
                List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity> options = new ArrayList<>();
                for (int n = 0; n < parts.length; n++) {
                    options.add(new ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity(parts[n], false));
                }
                model.getData().getObjective().get(i).getDetails().get(m).setOptions(options);
            }
            objectiveList.add(model.getData().getObjective().get(i));
        }
        // Removes the single trailing comma left by the loop. For example, "X,Y," becomes "X,Y".
        if (objectiveTypeNames.length() > 0) {
            objectiveTypeNames.deleteCharAt(objectiveTypeNames.length() - 1);
        }
        // Decrementing j after a removal re-checks the element that moved into the freed slot, so
        // consecutive empty-answer details are all removed.
        for (int i = 0; i < objectiveList.size(); i++) {
            for (int j = 0; j < objectiveList.get(i).getDetails().size(); j++) {
                if (TextUtils.isEmpty(objectiveList.get(i).getDetails().get(j).getAnswer())) {
                    objectiveList.get(i).getDetails().remove(j);
                    j--;
                }
            }
            // Sorting happens after filtering, so the surviving details, children included, appear
            // in ascending id order.
            sortObjectiveDetails(objectiveList.get(i).getDetails());
        }
    }

    private void fillSubjectAnswers(BaseModel<ExMyAnswerModel> model) {
        // Each server answer image becomes a non-correction, non-new grid entry. The annotated
        // (postil) image is used when present, and the original image otherwise.
        if (model.getData().getSubject().getAnswer() != null && model.getData().getSubject().getAnswer().size() != 0) {
            for (int i = 0; i < model.getData().getSubject().getAnswer().size(); i++) {
                if (!TextUtils.isEmpty(model.getData().getSubject().getAnswer().get(i).getPostil())) {
                    answerImages.add(new ExAnswerImgModel(
                        model.getData().getSubject().getAnswer().get(i).getPostil(), false, false));
                } else {
                    answerImages.add(new ExAnswerImgModel(
                        model.getData().getSubject().getAnswer().get(i).getOriginal(), false, false));
                }
            }
        }
        // Correction images follow the answer images in answerImages and are flagged as
        // correction. Each one bumps correctImageCount.
        if (model.getData().getSubject().getCorrect() != null && model.getData().getSubject().getCorrect().size() != 0) {
            for (int i = 0; i < model.getData().getSubject().getCorrect().size(); i++) {
                correctImageCount++;
                if (!TextUtils.isEmpty(model.getData().getSubject().getCorrect().get(i).getPostil())) {
                    answerImages.add(new ExAnswerImgModel(
                        model.getData().getSubject().getCorrect().get(i).getPostil(), true, false));
                } else {
                    answerImages.add(new ExAnswerImgModel(
                        model.getData().getSubject().getCorrect().get(i).getOriginal(), true, false));
                }
            }
            // This snapshot is what the cancel button restores correctImageCount to.
            savedCorrectImageCount = correctImageCount;
        }
        if (answerImages.size() != 0) {
            // The snapshot list holds the same image objects. Cancel rebuilds answerImages from it
            // after the user adds or deletes images.
            savedAnswerImages.addAll(answerImages);
        }
        // Covers both kinds of server image. For example, 3 answer images and 2 correction images
        // give 5, so the grid allows up to 14 images in total.
        originalImageCount = answerImages.size();

        // Subjective errors come as one flat list, and their count feeds the "errors / total" text
        // and the correction-button decision.
        if (model.getData().getSubject().getError() != null) {
            subjectErrors.addAll(model.getData().getSubject().getError());
            subjectErrorCount += model.getData().getSubject().getError().size();
        }
        // A non-empty details list is what marks the exercise as having subjective questions.
        if (model.getData().getSubject().getDetails() != null && model.getData().getSubject().getDetails().size() != 0) {
            hasSubjectQuestions = true;
            for (int i = 0; i < model.getData().getSubject().getDetails().size(); i++) {
                for (int j = 0; j < model.getData().getSubject().getDetails().get(i).getList().size(); j++) {
                    // A label is appended per list entry, not per group. A group of type 3 with
                    // two entries adds its label twice; joinUniqueTypes later collapses
                    // duplicates.
                    if (model.getData().getSubject().getDetails().get(i).getType_id() == 3) {
                        subjectTypeNames.append("填空题").append(",");
                    } else if (model.getData().getSubject().getDetails().get(i).getType_id() == 4) {
                        subjectTypeNames.append("解答题").append(",");
                    }
                    // Children are appended to the same list as flat entries. The bound re-reads
                    // the size, so the copies are visited too and add their own type labels.
                    if (model.getData().getSubject().getDetails().get(i).getList().get(j).getChild() != null
                        && model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().size() != 0) {
                        for (int childIndex = 0;
                             childIndex < model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().size();
                             childIndex++) {
                            ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity listEntity = new ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity();
                            listEntity.setId(model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().get(childIndex).getId());
                            listEntity.setIs_right(model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().get(childIndex).getIs_right());
                            listEntity.setNumber(model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().get(childIndex).getNumber());
                            listEntity.setTitle(model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().get(childIndex).getTitle());
                            listEntity.setWeike(model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().get(childIndex).getWeike());
                            listEntity.setUuid(model.getData().getSubject().getDetails().get(i).getList().get(j).getChild().get(childIndex).getUuid());
                            model.getData().getSubject().getDetails().get(i).getList().add(listEntity);
                        }
                    }
                }
                // The group is kept even if its list later empties out. setupSubjectList hides
                // such groups.
                subjectDetails.add(model.getData().getSubject().getDetails().get(i));
            }
            if (subjectTypeNames.length() > 0) {
                subjectTypeNames.deleteCharAt(subjectTypeNames.length() - 1);
            }
        }
        // Entries that still have a non-empty child list are removed, leaving only their flattened
        // copies. j-- re-examines the element shifted into the removed slot.
        for (int i = 0; i < subjectDetails.size(); i++) {
            for (int j = 0; j < subjectDetails.get(i).getList().size(); j++) {
                if (subjectDetails.get(i).getList().get(j).getChild() != null
                    && subjectDetails.get(i).getList().get(j).getChild().size() != 0) {
                    subjectDetails.get(i).getList().remove(j);
                    j--;
                }
            }
        }
        for (int i = 0; i < subjectDetails.size(); i++) {
            // The count is taken before the weike filter below, so the header total includes items
            // that the list does not show.
            subjectCount += subjectDetails.get(i).getList().size();
            for (int j = 0; j < subjectDetails.get(i).getList().size(); j++) {
                // Only entries with a weike stay in the displayed list. Each remaining row opens
                // the weike list when tapped.
                if (TextUtils.isEmpty(subjectDetails.get(i).getList().get(j).getWeike())) {
                    subjectDetails.get(i).getList().remove(j);
                    j--;
                }
            }
            sortSubjectItems(subjectDetails.get(i).getList());
        }
    }

    /**
     * Picks the commit button's label and visibility from status, existLate and the correction
     * flags. Only the correction branch sets isCorrecting, which changes where uploads are
     * submitted later.
     */
    private void updateCommitButton() {
        // Hidden for statuses 1, 2, 5 and 6, and for status 7 when existLate is 0.
        if ((exerciseDetail.getStatus() == 7 && existLate == 0)
            || exerciseDetail.getStatus() == 6
            || exerciseDetail.getStatus() == 5
            || exerciseDetail.getStatus() == 1
            || exerciseDetail.getStatus() == 2) {
            commitButton.setVisibility(View.GONE);
            commitButton.setClickable(false);
        } else if (exerciseDetail.getStatus() == 3
            || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
            // Status 3, or status 7 with existLate 1, shows the submit label. These are the same
            // states that hasObjectiveAnswers and needsPhotoUpload treat as submittable.
            commitButton.setText("提交练习");
            commitButton.setClickable(true);
            commitButton.setVisibility(View.VISIBLE);
        } else if (correctSubject == 0) {
            if (!hasSubjectQuestions) {
                commitButton.setVisibility(View.GONE);
                commitButton.setClickable(false);
            } else if (subjectErrors.isEmpty()) {
                commitButton.setVisibility(View.GONE);
                commitButton.setClickable(false);
            } else {
                commitButton.setText("订正练习");
                isCorrecting = true;
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setClickable(true);
            }
        } else {
            commitButton.setVisibility(View.GONE);
            commitButton.setClickable(false);
        }
    }

    /**
     * Attaches the adapter on the first call; later calls come from reloads after clearState and
     * the fill methods have run again.
     */
    private void refreshDetailList() {
        if (detailAdapter == null) {
            detailAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    // The rows are fixed: header, objective section, subjective section. Each bind
                    // method hides its own content when it does not apply.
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
                            return R.layout.ex_detai_obj_layout;
                        case 2:
                            return R.layout.ex_detail_sub_layout;
                        default:
                            return 0;
                    }
                }

                @Override
                public int getItemCount() {
                    // Always three rows. Empty sections are hidden inside their layouts rather
                    // than removed from the list.
                    return 3;
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // Auto-measure lets the list measure its rows' content.
            layoutManager.setAutoMeasureEnabled(true);
            detailList.setLayoutManager(layoutManager);
            detailList.setHasFixedSize(true);
            detailList.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header row from exerciseDetail: teacher info, a status badge, the error-book and
     * answer entries, a reminder line, and the picture and attachment lists with their expand
     * toggle. Visibility of each part is decided from status, if_show, existLate and activityKey.
     */
    private void bindHeader(final BaseViewHolder holder) {
        SimpleDraweeView avatarImg = (SimpleDraweeView) holder.findView(R.id.avatar);
        TextView nameText = (TextView) holder.findView(R.id.tvName);
        TextView createTimeText = (TextView) holder.findView(R.id.tvTime);
        TextView contentText = (TextView) holder.findView(R.id.tvContent);
        TextView statusText = (TextView) holder.findView(R.id.tvStatus);
        TextView rangeDateText = (TextView) holder.findView(R.id.tvRangeDate);
        TextView remindText = (TextView) holder.findView(R.id.tvRemind);
        RecyclerView imgList = (RecyclerView) holder.findView(R.id.rlvImg);
        RecyclerView fileList = (RecyclerView) holder.findView(R.id.rlvFile);
        RelativeLayout checkAnswer = (RelativeLayout) holder.findView(R.id.rlAnswer);
        RelativeLayout checkErrorBen = (RelativeLayout) holder.findView(R.id.rlErrorBen);
        final LinearLayout expandLayout = (LinearLayout) holder.findView(R.id.llImgOrFile);
        final LinearLayout expandToggle = (LinearLayout) holder.findView(R.id.expandLayout);
        final IconTextView expandIcon = (IconTextView) holder.findView(R.id.iconExpand);
        String rawName = exerciseDetail.getTeacher_name();
        String gender = String.valueOf(exerciseDetail.getSex());
        String avatarUrl = exerciseDetail.getAvatar();
        // Passes name, sex as text, avatar URL and 20 to the helper that sets the avatar image.
        Utils.setAvatarImage(this, rawName, gender, avatarImg, avatarUrl, 20);
        if (activityKey == 1) {
            statusText.setVisibility(View.GONE);
        } else {
            // Dynamic status text + color
            statusText.setVisibility(View.VISIBLE);
            // The same condition that opens the self-correction dialog after loading. Here it
            // relabels the badge and gives it a fixed background colour instead of the helper's
            // status text.
            if (exerciseDetail.getStatus() == 1 && hasSubjectQuestions && needCorrect == 2) {
                statusText.setText("去自批");
                statusText.setBackgroundColor(ContextCompat.getColor(this, R.color._ff2d55));
            } else {
                Utils.setSubmitStatusText(statusText, exerciseDetail.getStatus());
            }
        }
        nameText.setText(exerciseDetail.getTeacher_name());
        // Timestamps are passed as text to the formatting helpers. The range line is the formatted
        // start time, "~" and the formatted end time.
        createTimeText.setText(Utils.formatRelativeTime(String.valueOf(exerciseDetail.getCreated())));
        contentText.setText(exerciseDetail.getContent());
        rangeDateText.setText(Utils.formatDate(String.valueOf(exerciseDetail.getStart_time()), 7) + "~"
            + Utils.formatDate(String.valueOf(exerciseDetail.getEnd_time()), 7));

        // Error ben (error note) section
        if (activityKey == 1) {
            // The error-book entry appears only with activityKey 1 and the "1" flag. It opens the
            // revise screen with type_id 0, the same title text and the exercise id.
            if (isErrorBen.equals("1")) {
                checkErrorBen.setVisibility(View.VISIBLE);
                checkErrorBen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ErrorLianXiReviseActivity_.intent(LianXiCommitActivity.this)
                            .extra("type_id", 0)
                            .extra("title", functionName + " " + courseName)
                            .extra("exercise_id", exerciseId)
                            .start();
                    }
                });
            } else {
                checkErrorBen.setVisibility(View.GONE);
            }
        } else {
            checkErrorBen.setVisibility(View.GONE);
        }

        // Show/hide the answer entry based on display_answers flag and status
        if (exerciseDetail.getDisplay_answers() == 1) {
            if (needCorrect == 0) {
                if (exerciseDetail.getStatus() == 1 || exerciseDetail.getStatus() == 5) {
                    checkAnswer.setVisibility(View.VISIBLE);
                } else {
                    checkAnswer.setVisibility(View.GONE);
                }
            } else {
                if (exerciseDetail.getStatus() == 2 || exerciseDetail.getStatus() == 5) {
                    checkAnswer.setVisibility(View.VISIBLE);
                } else {
                    checkAnswer.setVisibility(View.GONE);
                }
            }
        } else {
            checkAnswer.setVisibility(View.GONE);
        }

        // The click listener is attached only when the entry ended up visible.
        if (checkAnswer.getVisibility() == View.VISIBLE) {
            checkAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExerciseAnswerActivity_.intent(LianXiCommitActivity.this)
                        .extra("exercise_id", exerciseId)
                        .start();
                }
            });
        }

        // Remind section
        if (exerciseDetail.getStatus() == 6) {
            // Status 6 shows one of two fixed notices depending on if_show. The other status-7
            // cases use existLate to choose between a gray notice and a red one.
            if (exerciseDetail.getIf_show() == 0) {
                remindText.setText("本次练习还未到开始时间，不支持提交。");
            } else {
                remindText.setText("作答时间未到，暂时无法查看练习题目。");
            }
            remindText.setVisibility(View.VISIBLE);
            remindText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        } else if (exerciseDetail.getStatus() == 7 && existLate == 0) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText("本次练习已过提交时间，不支持提交。");
            remindText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        } else if (exerciseDetail.getStatus() == 7 && existLate == 1) {
            remindText.setVisibility(View.VISIBLE);
            remindText.setText("此练习允许迟交");
            remindText.setTextColor(ContextCompat.getColor(this, R.color.red));
        } else {
            remindText.setVisibility(View.GONE);
        }

        // Image list
        if (exerciseDetail.getPicture() != null && exerciseDetail.getPicture().size() != 0) {
            // Status 6 with if_show 1 hides the pictures. Otherwise a non-empty picture list shows
            // and also reveals the expand toggle.
            if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
                imgList.setVisibility(View.GONE);
            } else {
                expandToggle.setVisibility(View.VISIBLE);
                imgList.setVisibility(View.VISIBLE);
                setupImageList(imgList);
            }
        } else {
            imgList.setVisibility(View.GONE);
        }

        // Attachment list
        if (exerciseDetail.getAttachment() != null && exerciseDetail.getAttachment().size() != 0) {
            // Uses the same rule as the pictures. Either list being shown is enough to make the
            // toggle visible.
            if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
                fileList.setVisibility(View.GONE);
            } else {
                expandToggle.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.VISIBLE);
                setupAttachmentList(fileList);
            }
        } else {
            fileList.setVisibility(View.GONE);
        }

        // The first click, with headerExpanded true, swaps to the collapse icon and slides the
        // area open. Each click then flips the flag.
        if (expandToggle.getVisibility() == View.VISIBLE) {
            expandToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerExpanded) {
                        expandIcon.setText(getString(R.string.icon_ex_detail_collapse));
                        ViewSlideUtils.expand(expandLayout);
                    } else {
                        expandIcon.setText(getString(R.string.icon_ex_detail_expand));
                        ViewSlideUtils.collapse(expandLayout);
                    }
                    headerExpanded = !headerExpanded;
                }
            });
        }
    }

    /**
     * Binds the objective row: title, deduplicated type labels, counts, the error grid with its
     * optional correction entry, and the answer list. Status 6 with if_show 1, or status 7 without
     * late submission, hides the whole section and returns early.
     */
    private void bindObjectiveSection(BaseViewHolder holder) {
        final TextView objTitle = (TextView) holder.findView(R.id.tvTitle);
        final TextView objTypes = (TextView) holder.findView(R.id.tvTiMuName);
        final TextView objCountText = (TextView) holder.findView(R.id.tvNum);
        final LinearLayout dzContainer = (LinearLayout) holder.findView(R.id.llErrorDZ);
        final RecyclerView errorGrid = (RecyclerView) holder.findView(R.id.rlvErrorNum);
        final TextView dzTitle = (TextView) holder.findView(R.id.tvErrorTitle);
        final LinearLayout dzTitleLayout = (LinearLayout) holder.findView(R.id.llDZTitle);
        final LinearLayout clickExpand = (LinearLayout) holder.findView(R.id.llClickExpand);
        final LinearLayout objTileLayout = (LinearLayout) holder.findView(R.id.llObjTile);
        final RelativeLayout objTitleLayout = (RelativeLayout) holder.findView(R.id.rlObjTitle);
        final RecyclerView answerList = (RecyclerView) holder.findView(R.id.rlvDaTi);
        final IconTextView expandIcon = (IconTextView) holder.findView(R.id.iconTarget);

        // Hide the section when the questions are not viewable
        if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
            objTileLayout.setVisibility(View.GONE);
            return;
        } else if (exerciseDetail.getStatus() == 7 && existLate == 0) {
            objTileLayout.setVisibility(View.GONE);
            return;
        }

        // No objective groups came back, so the section stays hidden.
        if (!hasObjectiveQuestions) {
            objTileLayout.setVisibility(View.GONE);
            return;
        }

        objTitle.setText("客观题");
        if (!TextUtils.isEmpty(objectiveTypeNames.toString())) {
            // The deduplicated labels appear in parentheses. Their order follows the HashSet used
            // by joinUniqueTypes.
            objTypes.setText("(" + joinUniqueTypes(objectiveTypeNames) + ")");
        }
        // Category 0 shows only the total. Otherwise the text reads errors over total; for
        // example, 2 errors out of 10 gives "2题错误 / 共10题".
        if (statusCategory(exerciseDetail.getStatus()) == 0) {
            objCountText.setText("共" + objectiveCount + "题");
        } else {
            objCountText.setText(objectiveErrorCount + "题错误 / 共" + objectiveCount + "题");
        }
        if (!objectiveList.isEmpty()) {
            // The error area exists only in category 1 (statuses 1, 2, 4 and 5).
            if (statusCategory(exerciseDetail.getStatus()) == 1) {
                dzContainer.setVisibility(View.VISIBLE);
                if (objectiveErrors.isEmpty()) {
                    // With no errors the grid is INVISIBLE rather than GONE, so it keeps its space
                    // while the all-correct label shows.
                    errorGrid.setVisibility(View.INVISIBLE);
                    dzTitleLayout.setVisibility(View.GONE);
                    dzTitle.setText("全部正确");
                    dzTitle.setTextColor(ContextCompat.getColor(dzTitle.getContext(), R.color.exercise_yipiyue));
                } else {
                    dzTitle.setText("错题");
                    dzTitle.setTextColor(ContextCompat.getColor(dzTitle.getContext(), R.color.gray));
                    // While objective corrections are open (correctObjective 0), the correction
                    // entry is hidden for needCorrect 0 or 2. For other needCorrect values it is
                    // shown unless activityKey is 1.
                    if (correctObjective == 0) {
                        if (needCorrect == 0 || needCorrect == 2) {
                            dzTitleLayout.setVisibility(View.GONE);
                            dzContainer.setClickable(false);
                            dzTitleLayout.setClickable(false);
                        } else {
                            if (activityKey == 1) {
                                dzTitleLayout.setVisibility(View.GONE);
                            } else {
                                dzTitleLayout.setVisibility(View.VISIBLE);
                            }
                            dzContainer.setClickable(true);
                            dzTitleLayout.setClickable(true);

                        }
                        errorGrid.setVisibility(View.VISIBLE);
                        // The listener is attached even when the entry is hidden; a hidden view
                        // receives no taps.
                        dzTitleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LianXiDZActivity_.intent(LianXiCommitActivity.this)
                                    .extra("exercise_id", exerciseId)
                                    .start();
                            }
                        });
                    } else {
                        // Once objective corrections are closed, only the grid remains, with no
                        // correction entry.
                        errorGrid.setVisibility(View.VISIBLE);
                        dzTitleLayout.setVisibility(View.GONE);
                    }
                    setupObjectiveErrorGrid(errorGrid);
                }
            } else {
                dzContainer.setVisibility(View.GONE);
            }
            // Tapping the section title toggles the answer list. While objectiveExpanded is true,
            // the tap expands it and shows the fold-back icon.
            objTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (objectiveExpanded) {
                        expandIcon.setText(getString(R.string.icon_exercise_shouhui));
                        ViewSlideUtils.expand(answerList);
                    } else {
                        expandIcon.setText(getString(R.string.icon_exercise_zhedie));
                        ViewSlideUtils.collapse(answerList);
                    }
                    objectiveExpanded = !objectiveExpanded;
                }
            });
        } else {
            dzContainer.setVisibility(View.GONE);
        }
        // Runs even when objectiveList is empty; the adapter then simply has no rows.
        setupObjectiveList(answerList);
    }

    /**
     * Binds the subjective row: title, type labels and counts, the error grid, the weike question
     * list, and the answer image grid with its edit controls. It uses the same early-return hiding
     * rules as the objective section. The edit, cancel and confirm buttons share isEditing and
     * answerImages with the image adapter.
     */
    private void bindSubjectSection(final BaseViewHolder holder) {
        final TextView subTitle = (TextView) holder.findView(R.id.tvTitle);
        final TextView subTypes = (TextView) holder.findView(R.id.tvTiMuName);
        final TextView subCountText = (TextView) holder.findView(R.id.tvNum);
        final LinearLayout dzContainer = (LinearLayout) holder.findView(R.id.llErrorDZ);
        final LinearLayout subTileLayout = (LinearLayout) holder.findView(R.id.llSubTile);
        final RecyclerView errorGrid = (RecyclerView) holder.findView(R.id.rlvErrorNum);
        final TextView dzTitle = (TextView) holder.findView(R.id.tvErrorTitle);
        final TextView dzTitleText = (TextView) holder.findView(R.id.tvSubDZ);
        final RecyclerView answerList = (RecyclerView) holder.findView(R.id.rlvSubＷeiKe);
        final RecyclerView answerImgList = (RecyclerView) holder.findView(R.id.rlvSubImg);
        final LinearLayout llUpDZ = (LinearLayout) holder.findView(R.id.llUpdateImg);
        final LinearLayout updateButton = (LinearLayout) holder.findView(R.id.llUpdateBtn);
        final LinearLayout editButton = (LinearLayout) holder.findView(R.id.llEditBtn);
        final TextView cancelButton = (TextView) holder.findView(R.id.tvCancel);
        final TextView confirmButton = (TextView) holder.findView(R.id.tvConfirm);

        // Hide the section when the questions are not viewable
        if (exerciseDetail.getStatus() == 6 && exerciseDetail.getIf_show() == 1) {
            subTileLayout.setVisibility(View.GONE);
            return;
        } else if (exerciseDetail.getStatus() == 7 && existLate == 0) {
            subTileLayout.setVisibility(View.GONE);
            return;
        }

        if (!hasSubjectQuestions) {
            subTileLayout.setVisibility(View.GONE);
            return;
        }

        subTitle.setText("主观题");
        if (!TextUtils.isEmpty(subjectTypeNames.toString())) {
            subTypes.setText("(" + joinUniqueTypes(subjectTypeNames) + ")");
        }
        // Same count text rule as the objective section, using subjectCount and subjectErrorCount.
        if (statusCategory(exerciseDetail.getStatus()) == 0) {
            subCountText.setText("共" + subjectCount + "题");
        } else {
            subCountText.setText(subjectErrorCount + "题错误 / 共" + subjectCount + "题");
        }

        // Show/hide error grid container based on status
        if (hasSubjectQuestions) {
            // The error container follows the status category: hidden for category 0 and shown
            // otherwise.
            if (statusCategory(exerciseDetail.getStatus()) == 0) {
                dzContainer.setVisibility(View.GONE);
            } else {
                dzContainer.setVisibility(View.VISIBLE);
            }
        } else {
            dzContainer.setVisibility(View.GONE);
        }

        // In status 1 the grid is INVISIBLE and the correction entry is gone. The label is blank
        // in self-correction mode (needCorrect 2) and shows a waiting notice otherwise.
        if (exerciseDetail.getStatus() == 1) {
            errorGrid.setVisibility(View.INVISIBLE);
            dzTitleText.setVisibility(View.GONE);
            if (hasSubjectQuestions && needCorrect == 2) {
                dzTitle.setText("");
            } else {
                dzTitle.setText("老师还未批阅，请耐心等待。");
                dzTitle.setTextColor(ContextCompat.getColor(dzTitle.getContext(), R.color.gray));
            }
        } else if (exerciseDetail.getStatus() == 4 || exerciseDetail.getStatus() == 2
            || exerciseDetail.getStatus() == 5) {
            // With errors, the grid is shown and populated. The correction entry follows the same
            // needCorrect and activityKey rule as the objective section, and only while
            // correctSubject is 0.
            if (subjectErrors.size() != 0) {
                errorGrid.setVisibility(View.VISIBLE);
                dzTitle.setText("错题");
                dzTitle.setTextColor(ContextCompat.getColor(dzTitle.getContext(), R.color.gray));
                if (correctSubject == 0) {
                    if (needCorrect == 0 || needCorrect == 2) {
                        dzTitleText.setVisibility(View.GONE);
                    } else {
                        if (activityKey == 1) {
                            dzTitleText.setVisibility(View.GONE);
                        } else {
                            dzTitleText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    dzTitleText.setVisibility(View.GONE);
                }
                setupSubjectErrorGrid(errorGrid);
            } else {
                errorGrid.setVisibility(View.GONE);
                dzTitleText.setVisibility(View.GONE);
                dzTitle.setText("全部正确");
                dzTitle.setTextColor(ContextCompat.getColor(dzTitle.getContext(), R.color.exercise_yipiyue));
            }
        }

        // Show/hide answer content list
        int emptyCount = 0;
        // Counts groups whose item list is null or empty after the weike filter. The list is shown
        // only if at least one group has items. For example, 3 groups with 3 empty lists keep it
        // hidden.
        for (int i = 0; i < subjectDetails.size(); i++) {
            if (subjectDetails.get(i).getList() == null || subjectDetails.get(i).getList().size() == 0) {
                emptyCount++;
            }
        }
        if (emptyCount != subjectDetails.size()) {
            // Uses the same status rule as the header's answer entry: statuses 1 and 5 when
            // needCorrect is 0, and statuses 2 and 5 otherwise.
            if (needCorrect == 0) {
                if (exerciseDetail.getStatus() == 1 || exerciseDetail.getStatus() == 5) {
                    answerList.setVisibility(View.VISIBLE);
                    setupSubjectList(answerList);
                } else {
                    answerList.setVisibility(View.GONE);
                }
            } else {
                if (exerciseDetail.getStatus() == 2 || exerciseDetail.getStatus() == 5) {
                    answerList.setVisibility(View.VISIBLE);
                    setupSubjectList(answerList);
                } else {
                    answerList.setVisibility(View.GONE);
                }
            }
        } else {
            answerList.setVisibility(View.GONE);
        }

        // Hide the answer image grid depending on status
        if (exerciseDetail.getStatus() == 6
            || (exerciseDetail.getStatus() == 7 && existLate == 0)) {
            answerImgList.setVisibility(View.GONE);
        }
        if ((exerciseDetail.getStatus() == 5 || exerciseDetail.getStatus() == 2)
            && !hasSubjectQuestions) {
            answerImgList.setVisibility(View.GONE);
        }
        if ((exerciseDetail.getStatus() == 3 || exerciseDetail.getStatus() == 4)
            && !hasSubjectQuestions) {
            answerImgList.setVisibility(View.GONE);
        }

        // Only the first call builds the image adapter, on whatever grid view it is given; later
        // calls just notify it.
        setupImageGrid(answerImgList);
        // Statuses 1 and 2 offer editing of submitted images through the edit, cancel and confirm
        // buttons.
        if (exerciseDetail.getStatus() == 1 || exerciseDetail.getStatus() == 2) {
            // The update buttons are left visible during an edit, so a rebind in the middle of an
            // edit keeps them on screen.
            if (!isEditing) {
                updateButton.setVisibility(View.GONE);
            }
            llUpDZ.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            // Entering edit mode swaps the buttons and sets isEditing. The rebind then shows
            // delete buttons and the add cell under the edit rules.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    isEditing = true;
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Cancelling restores the grid to the post-load snapshot: the images, the correction
            // count and the non-editing state.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    isEditing = false;
                    correctImageCount = savedCorrectImageCount;
                    if (answerImages.size() != 0) {
                        answerImages.clear();
                    }
                    answerImages.addAll(savedAnswerImages);
                    if (imageAdapter != null) {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Collects the images to send under the current edit rules, then starts the upload
            // pipeline. With nothing collected (null or empty) it only shows a toast.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newImagePaths = collectNewImages();
                    if (newImagePaths != null && newImagePaths.size() != 0) {
                        submitWithUploads();
                    } else {
                        ToastUtils.showToast(detailList, "请上传主观题修改图片");
                    }
                }
            });
        }
    }

    /**
     * Set up resource attachment image grid.
     */
    private void setupImageList(final RecyclerView resList) {
        // The image adapter shows the exercise's pictures. A tap opens the photo pager at that
        // index, passing the same list.
        ImageAdapter adapter = new ImageAdapter(this, exerciseDetail.getPicture(), resList, 2);
        resList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                PhotoPagerActivity_.intent(LianXiCommitActivity.this)
                    .extra("files", (Serializable) exerciseDetail.getPicture())
                    .extra("position", pos)
                    .start();
            }
        });
    }

    /**
     * Set up attachment download list.
     */
    private void setupAttachmentList(final RecyclerView attachList) {
        // Lists attachments with an icon chosen by extension, a display name and a human-readable
        // size. A tap hands the file to the download service.
        NormalAdapter adapter = new NormalAdapter<ExerciseDetailModel.AttachmentEntity>(
            exerciseDetail.getAttachment(), R.layout.item_exercise_detail_download) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ImageView fileIcon = (ImageView) holder.findView(R.id.exercise_detail_download_doc);
                TextView fileName = (TextView) holder.findView(R.id.exercise_detail_download_title);
                TextView fileSize = (TextView) holder.findView(R.id.exercise_detail_download_siez);

                String name = exerciseDetail.getAttachment().get(position).getFname();
                String ext = exerciseDetail.getAttachment().get(position).getFtype();
                fileIcon.setImageResource(Utils.getFileIconResId(ext));

                // The extension is appended only if the name does not already contain it. For
                // example, "notes" with "pdf" shows "notes.pdf", while "notes.pdf" is shown
                // unchanged.
                if (name.contains(ext)) {
                    fileName.setText(name);
                } else {
                    fileName.setText(name + "." + ext);
                }
                // fsize arrives as text. Long.parseLong throws NumberFormatException if it is not
                // a plain integer.
                fileSize.setText("文件大小：" + Formatter.formatFileSize(
                    LianXiCommitActivity.this,
                    Long.parseLong(exerciseDetail.getAttachment().get(position).getFsize())
                ));
            }
        };
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        attachList.setLayoutManager(layoutManager);
        attachList.setHasFixedSize(true);
        attachList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Attachments without a type are ignored on tap.
                if (TextUtils.isEmpty(exerciseDetail.getAttachment().get(pos).getFtype())) return;
                final Intent downloadIntent = new Intent(LianXiCommitActivity.this, DownLoaderService.class);
                String rawPath = exerciseDetail.getAttachment().get(pos).getAddress();
                // The saved file name is the last path segment of the address; for example,
                // "a/b/c.pdf" gives "c.pdf".
                String[] segments = rawPath.split("/");
                String fileName = segments[segments.length - 1];
                downloadIntent.putExtra("DOWN_NAME", fileName);
                downloadIntent.putExtra("DOWN_URL",
                    Utils.getAbsoluteUrl(exerciseDetail.getAttachment().get(pos).getAddress()));
                // The download goes into a fixed folder under external storage.
                downloadIntent.putExtra("DOWN_PATH",
                    Environment.getExternalStorageDirectory().getPath() + "/alvarel2c");
                downloadIntent.putExtra("DOWN_FILE_NAME",
                    exerciseDetail.getAttachment().get(pos).getFname());
                // The current time travels with each request as only_key, so repeated taps send
                // distinct values.
                downloadIntent.putExtra("only_key", System.currentTimeMillis());
                startService(downloadIntent);
            }
        });
    }

    /**
     * Set up objective question list.
     */
    private void setupObjectiveList(RecyclerView questionList) {
        // One row per objective group, titled with the group number from the numbering helper plus
        // the type name. Category 0 renders selectable options; any other category renders the
        // submitted answers.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity>(
            objectiveList, R.layout.ex_dz_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView typeTitle = (TextView) holder.findView(R.id.tvTitle);
                RecyclerView itemList = (RecyclerView) holder.findView(R.id.rlvAnswerDz);
                typeTitle.setText(Utils.toChineseNumber(objectiveList.get(position).getNumber())
                    + "、" + objectiveList.get(position).getType_name());
                List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> details = objectiveList.get(position).getDetails();
                if (statusCategory(exerciseDetail.getStatus()) == 0) {
                    setupObjectiveItems(itemList, details);
                } else {
                    setupObjectiveAnswerItems(itemList, details);
                }
            }
        };
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        questionList.setLayoutManager(lm);
        questionList.setHasFixedSize(true);
        questionList.setAdapter(adapter);
    }

    /**
     * Set up subjective question list.
     */
    private void setupSubjectList(RecyclerView questionList) {
        // One row per subjective group. A group emptied by the weike filter hides both its title
        // and its grid but keeps its row.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.SubjectEntity.DetailsEntity>(
            subjectDetails, R.layout.ex_dz_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView typeTitle = (TextView) holder.findView(R.id.tvTitle);
                RecyclerView itemList = (RecyclerView) holder.findView(R.id.rlvAnswerDz);
                typeTitle.setText(Utils.toChineseNumber(subjectDetails.get(position).getNumber())
                    + "、" + subjectDetails.get(position).getType_name());
                List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> items = subjectDetails.get(position).getList();
                if (items.size() == 0) {
                    typeTitle.setVisibility(View.GONE);
                    itemList.setVisibility(View.GONE);
                } else {
                    typeTitle.setVisibility(View.VISIBLE);
                    itemList.setVisibility(View.VISIBLE);
                    setupSubjectItems(itemList, items);
                }
            }
        };
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        questionList.setLayoutManager(lm);
        questionList.setHasFixedSize(true);
        questionList.setAdapter(adapter);
    }

    /**
     * Set up subjective items with weike click.
     */
    private void setupSubjectItems(RecyclerView itemList, final List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> items) {
        // A two-column grid of question numbers. A tap loads the weike list for that item's uuid.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity>(
            items, R.layout.item_errorweike_zhuguan) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView num = (TextView) holder.findView(R.id.tvNum);
                num.setText(items.get(position).getNumber() + ".");
            }
        };
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setAutoMeasureEnabled(true);
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(glm);
        itemList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // After fillSubjectAnswers' weike filter every item here should have a weike. The
                // empty check still guards the request.
                if (TextUtils.isEmpty(items.get(pos).getWeike())) return;
                loadWeikeList(items.get(pos).getUuid());
            }
        });
    }

    /**
     * Set up objective items with selectable options.
     */
    private void setupObjectiveItems(RecyclerView itemList, final List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> items) {
        // Renders one row per objective detail, each with a horizontal strip of toggleable
        // options. Taps change the check flags on the detail's own OptionEntity list, which is
        // what countUnanswered and buildAnswerJson later read.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity.DetailsEntity>(
            items, R.layout.item_ex_dati_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, final int position) {
                TextView num = (TextView) holder.findView(R.id.tvNumDZ);
                TextView optionLabel = (TextView) holder.findView(R.id.tvXZType);
                RecyclerView optionRow = (RecyclerView) holder.findView(R.id.rlvExerciseDZ);
                num.setVisibility(View.VISIBLE);
                num.setText(items.get(position).getNumber() + ".");

                // Show the type label for choice questions with more than one answer
                if (items.get(position).getType_id() == 1) {
                    optionLabel.setVisibility(View.VISIBLE);
                    // For type 1, an answer key longer or shorter than one character shows the
                    // label; "AB" shows it and "A" hides it. Other types use INVISIBLE so the row
                    // keeps its alignment.
                    if (items.get(position).getAnswer().length() != 1) {
                        optionLabel.setVisibility(View.VISIBLE);
                    } else {
                        optionLabel.setVisibility(View.GONE);
                    }
                } else {
                    optionLabel.setVisibility(View.INVISIBLE);
                }

                // Render toggleable option icons
                final List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity> options = items.get(position).getOptions();
                // The option list belongs to the detail, so check states survive rebinding of this
                // row.
                final NormalAdapter<ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity> optionAdapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity.DetailsEntity.OptionEntity>(
                    options, R.layout.item_exercise_keguan_item) {
                    @Override
                    protected void bindItem(BaseViewHolder optionHolder, int optionPosition) {
                        IconTextView iconBtn = (IconTextView) optionHolder.findView(R.id.item_exercise_recycler_item);
                        if (options.get(optionPosition).isCheck()) {
                            iconBtn.setBackgroundResource(R.drawable.ex_correct_after);
                        } else {
                            iconBtn.setBackgroundResource(R.drawable.ex_correct_before);
                        }
                        // Type 1 shows the option text itself. Other types show the error icon for
                        // "0" and the right icon for anything else, matching the "1,0" options set
                        // during loading.
                        if (items.get(position).getType_id() == 1) {
                            iconBtn.setText(options.get(optionPosition).getOption());
                        } else {
                            if (options.get(optionPosition).getOption().equals("0")) {
                                iconBtn.setText(getString(R.string.icon_ex_error));
                            } else {
                                iconBtn.setText(getString(R.string.icon_ex_right));
                            }
                        }
                    }
                };
                LinearLayoutManager llm = new LinearLayoutManager(LianXiCommitActivity.this, LinearLayoutManager.HORIZONTAL, false);
                llm.setAutoMeasureEnabled(true);
                optionRow.setHasFixedSize(true);
                optionRow.setLayoutManager(llm);
                optionRow.setAdapter(optionAdapter);
                optionAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        // Any tap counts as an unsaved change for onBackPressed.
                        objectiveChanged = true;
                        if (items.get(position).getType_id() == 1) {
                            if (items.get(position).getAnswer().length() != 1) {
                                // Several answers: toggle this option
                                options.get(pos).setCheck(!options.get(pos).isCheck());
                            } else {
                                // Single answer: update check states, then toggle this one
                                items.get(position).setUpdateCheckStatus(options);
                                // For a single-answer choice, setUpdateCheckStatus is called on
                                // the detail before this option's flag is toggled.
                                options.get(pos).setCheck(!options.get(pos).isCheck());
                            }
                        } else {
                            // True/False: update check states, then toggle this one
                            items.get(position).setUpdateCheckStatus(options);
                            // True/false questions follow the same sequence as single-answer
                            // choices.
                            options.get(pos).setCheck(!options.get(pos).isCheck());
                        }
                        // Only this row's option strip is redrawn.
                        optionAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemList.setLayoutManager(lm);
        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapter);
    }

    /**
     * Set up objective items showing the student's answers and corrections.
     */
    private void setupObjectiveAnswerItems(RecyclerView itemList, final List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> items) {
        // Shows, per detail, the number, the user's answer, any correction and a weike entry. A
        // tap with a weike loads that question's weike list.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity.DetailsEntity>(
            items, R.layout.item_errorweike_keguan) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView number = (TextView) holder.findView(R.id.tvNum);
                TextView myAnswer = (TextView) holder.findView(R.id.tvMyAnswer);
                TextView correction = (TextView) holder.findView(R.id.tvAnswerDZ);
                RelativeLayout correctionLayout = (RelativeLayout) holder.findView(R.id.rlLayoutDZ);
                RelativeLayout weikeLayout = (RelativeLayout) holder.findView(R.id.rlWeiKeLayout);
                number.setText(items.get(position).getNumber() + ".");

                // Student's own answer
                if (items.get(position).getType_id() == 1) {
                    // Type 1 answers drop their commas, so "A,C" shows as "AC". Other types map
                    // "0" to the error icon and anything else to the right icon.
                    myAnswer.setText(items.get(position).getMy_answer().replace(",", ""));
                } else {
                    if (items.get(position).getMy_answer().equals("0")) {
                        myAnswer.setText(getString(R.string.icon_ex_error));
                    } else {
                        myAnswer.setText(getString(R.string.icon_ex_right));
                    }
                }

                // Correction
                if (!TextUtils.isEmpty(items.get(position).getMy_correct())) {
                    correctionLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getType_id() == 1) {
                        correction.setText(items.get(position).getMy_correct().replace(",", ""));
                    } else {
                        if (items.get(position).getMy_correct().equals("0")) {
                            correction.setText(getString(R.string.icon_ex_error));
                        } else {
                            correction.setText(getString(R.string.icon_ex_right));
                        }
                    }
                } else {
                    correctionLayout.setVisibility(View.INVISIBLE);
                }

                // Weike visibility depends on the activity key
                if (activityKey == 1) {
                    if (!TextUtils.isEmpty(items.get(position).getWeike())) {
                        weikeLayout.setVisibility(View.VISIBLE);
                    } else {
                        weikeLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    weikeLayout.setVisibility(View.GONE);
                }
            }
        };
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lm.setAutoMeasureEnabled(true);
        itemList.setLayoutManager(lm);
        itemList.setHasFixedSize(true);
        itemList.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (TextUtils.isEmpty(items.get(pos).getWeike())) return;
                loadWeikeList(items.get(pos).getUuid());
            }
        });
    }

    /**
     * Set up objective error grid.
     */
    private void setupObjectiveErrorGrid(RecyclerView grid) {
        // Each error cell shows the question number and a background chosen by color: 1, 2 and 3
        // map to three different drawables. Other values leave the drawable as it was.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.ObjectiveEntity.ErrorEntity>(
            objectiveErrors, R.layout.item_exercise_keguan_erroritem) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView cell = (TextView) holder.findView(R.id.item_ex_error);
                cell.setText(String.valueOf(objectiveErrors.get(position).getNumber()));
                switch (objectiveErrors.get(position).getColor()) {
                    case 1:
                        cell.setBackgroundResource(R.drawable.ex_error);
                        break;
                    case 2:
                        cell.setBackgroundResource(R.drawable.ex_half_error);
                        break;
                    case 3:
                        cell.setBackgroundResource(R.drawable.ex_correct);
                        break;
                }
            }
        };
        // Columns come from screen width minus 50 divided by 44dp in pixels, rounded down. For
        // example, 1080px at density 3 gives 132px per cell, and 1030 / 132 is 7.8, so 7 columns.
        GridLayoutManager glm = new GridLayoutManager(this,
            (int) Math.floor((Utils.getScreenWidth(this) - 50) / Utils.dpToPx(this, 44.0F)));
        glm.setAutoMeasureEnabled(true);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(glm);
        grid.setAdapter(adapter);
    }

    /**
     * Set up subjective error grid.
     */
    private void setupSubjectErrorGrid(RecyclerView grid) {
        // Same cell rendering and column calculation as the objective error grid, fed from
        // subjectErrors.
        NormalAdapter adapter = new NormalAdapter<ExMyAnswerModel.SubjectEntity.ErrorEntity>(
            subjectErrors, R.layout.item_exercise_keguan_erroritem) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView cell = (TextView) holder.findView(R.id.item_ex_error);
                cell.setText(String.valueOf(subjectErrors.get(position).getNumber()));
                switch (subjectErrors.get(position).getColor()) {
                    case 1:
                        cell.setBackgroundResource(R.drawable.ex_error);
                        break;
                    case 2:
                        cell.setBackgroundResource(R.drawable.ex_half_error);
                        break;
                    case 3:
                        cell.setBackgroundResource(R.drawable.ex_correct);
                        break;
                }
            }
        };
        // Same column calculation as the objective grid, so both grids line up.
        GridLayoutManager glm = new GridLayoutManager(this,
            (int) Math.floor((Utils.getScreenWidth(this) - 50) / Utils.dpToPx(this, 44.0F)));
        glm.setAutoMeasureEnabled(true);
        grid.setHasFixedSize(true);
        grid.setLayoutManager(glm);
        grid.setAdapter(adapter);
    }

    /**
     * Play weike course (with network check).
     */
    private void playCourse(final String weikeUuid) {
        // The helper's result is used as the Wi-Fi flag. A false result routes through a confirm
        // dialog before the course opens.
        boolean isWifi = Utils.isNetworkConnected(this);
        if (!isWifi) {
            ConfirmDialog.getInstance()
                .setContent(this, "开十二提醒您", "当前非WiFi环境，是否播放微课程？")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openWeike(weikeUuid);
                    }
                }).show();
        } else {
            openWeike(weikeUuid);
        }
    }

    private void openWeike(String uuid) {
        // Starts the weike screen with the selected uuid as weike_key.
        WeikeAcitivity_.intent(this).extra("weike_key", uuid).start();
    }

    private void loadWeikeList(String uuid) {
        // A progress indicator covers the list request, and onAfter closes it whatever the
        // outcome.
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "weike_new/list_question")
            .with(this)
            .addParams("uuid", uuid)
            .addHeader("k12av", "1.1")
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleWeikeList((BaseModel<LianXiWeiKeModel>) result);
            }

            @Override
            public void onAfter() {
                dismissProgress();
            }

            // Failures show nothing beyond the closed progress indicator.
            @Override
            public void onFail(ws_ret msg) {
                // no-op
            }

            public void handleWeikeList(BaseModel<LianXiWeiKeModel> model) {
                // The previous question's entries are replaced, so popup positions always index
                // the latest response.
                if (weikeList.size() != 0) {
                    weikeList.clear();
                }
                weikeList.addAll(model.getData().getList());
                showWeikePopup();
            }
        });
    }

    /**
     * Shows the weike popup anchored to the bottom of the root view and dims the window to 0.7
     * alpha. Picking an entry dismisses the popup, which restores full alpha through the dismiss
     * listener, and then plays the chosen course.
     */
    public void showWeikePopup() {
        final WeikePopupWindow popup = new WeikePopupWindow(this, weikeList);
        popup.showAtLocation((View) findViewById(R.id.lianxi_root),
            Gravity.BOTTOM, 0, 0);
        windowParams = getWindow().getAttributes();
        windowParams.alpha = 0.7f;
        getWindow().setAttributes(windowParams);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams = getWindow().getAttributes();
                windowParams.alpha = 1f;
                getWindow().setAttributes(windowParams);
            }
        });
        popup.setOnSelectListener(new WeikePopupWindow.WeikeSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                popup.dismiss();
                playCourse(weikeList.get(pos).getUuid());
            }
        });
    }

    /**
     * Shared by setupImageGrid, the edit and cancel buttons, the delete buttons and
     * onActivityResult. Each of them notifies it after changing answerImages.
     */
    private BaseAdapter imageAdapter;

    /**
     * Set up subjective answer image grid (answer/correct images).
     */
    private void setupImageGrid(RecyclerView imgGrid) {
        // Builds the answer image grid adapter. Positions below answerImages.size() are image
        // cells; at most one trailing cell is the add button. getItemCount decides whether that
        // add cell exists and caps the total at originalImageCount plus 9.
        if (imageAdapter == null) {
            imageAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {
                    if (position < answerImages.size()) {
                        SimpleDraweeView imgView = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                        IconTextView deleteBtn = (IconTextView) holder.findView(R.id.imgDelete);
                        ImageView dzMark = (ImageView) holder.findView(R.id.imgDZ);

                        // Show the correction mark for correction images
                        if (answerImages.get(position).isCorrect()) {
                            dzMark.setVisibility(View.VISIBLE);
                            dzMark.setClickable(true);
                        } else {
                            dzMark.setVisibility(View.GONE);
                            dzMark.setClickable(false);
                        }

                        // Show delete button for newly added or edit-mode images
                        if (answerImages.get(position).isNew() || isEditing) {
                            deleteBtn.setVisibility(View.VISIBLE);
                            deleteBtn.setClickable(true);
                        } else {
                            deleteBtn.setVisibility(View.GONE);
                            deleteBtn.setClickable(false);
                        }

                        // In status-2 edits only correction images and newly picked ones can be
                        // deleted. For example, an old answer image hides its delete button, an
                        // old correction keeps it, and a new pick keeps it.
                        if (isEditing && exerciseDetail.getStatus() == 2) {
                            if (!answerImages.get(position).isCorrect()) {
                                deleteBtn.setVisibility(View.GONE);
                                deleteBtn.setClickable(false);
                            }
                            if (answerImages.get(position).isNew()) {
                                deleteBtn.setVisibility(View.VISIBLE);
                                deleteBtn.setClickable(true);
                            }
                        }

                        // The image URL is built from the stored path or URL and the view's
                        // current size.
                        imgView.setImageURI(Utils.parseUri(Utils.buildImageUrl(
                            LianXiCommitActivity.this,
                            answerImages.get(position).getUrl(),
                            imgView.getWidth(), imgView.getHeight(), Utils.IMGTYPE.WH)));

                        // The delete uses the position captured at bind time. The notify call
                        // rebinds every cell, so each one captures its new position. A deleted
                        // correction image also lowers correctImageCount, which the status-2 grid
                        // limit checks.
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (answerImages.get(position).isCorrect()) {
                                    correctImageCount--;
                                }
                                answerImages.remove(position);
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ImageView addBtn = (ImageView) holder.findView(R.id.active_img_add);
                        // The correction-style add icon is used when subjective corrections are
                        // open in status 4, or during a status-2 edit. The normal add icon is used
                        // otherwise.
                        if ((exerciseDetail.getStatus() == 4 && correctSubject == 0 && needCorrect != 0)
                            || (isEditing && exerciseDetail.getStatus() == 2)) {
                            addBtn.setImageResource(R.mipmap.add_dz);
                        } else {
                            addBtn.setImageResource(R.mipmap.add_img);
                        }
                        // Status 4 with no subjective errors has nothing to correct. The cell is
                        // hidden and the method returns before a click listener is attached.
                        if (exerciseDetail.getStatus() == 4 && subjectErrors.isEmpty()) {
                            addBtn.setVisibility(View.GONE);
                            addBtn.setClickable(false);
                            return;
                        } else if (exerciseDetail.getStatus() == 4 || exerciseDetail.getStatus() == 3
                            || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
                            // In submittable statuses the add cell shows while subjective
                            // questions exist and corrections are open; outside that case it shows
                            // only during an edit.
                            if (hasSubjectQuestions && correctSubject == 0) {
                                addBtn.setVisibility(View.VISIBLE);
                                addBtn.setClickable(true);
                            } else if (!isEditing) {
                                addBtn.setVisibility(View.GONE);
                                addBtn.setClickable(false);
                            } else {
                                addBtn.setVisibility(View.VISIBLE);
                                addBtn.setClickable(true);
                            }
                        } else if (isEditing) {
                            addBtn.setVisibility(View.VISIBLE);
                            addBtn.setClickable(true);
                        } else {
                            addBtn.setVisibility(View.GONE);
                            addBtn.setClickable(false);
                        }
                        addBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every visible add cell opens the picker, which works out its own
                                // limit from the current mode.
                                pickImages();
                            }
                        });
                    }
                }

                @Override
                protected int getItemType(int position) {
                    if (position < answerImages.size()) {
                        return R.layout.active_feed_img_layout;
                    } else {
                        return R.layout.active_feed_img_add_layout;
                    }
                }

                @Override
                public int getItemCount() {
                    // The cap is checked first. For example, with 5 originals and 14 images the
                    // grid shows exactly 14 cells and no add cell.
                    if (answerImages.size() >= originalImageCount + 9) {
                        return 9 + originalImageCount;
                    } else if (exerciseDetail.getStatus() == 3) {
                        return answerImages.size() + 1;
                    } else if (exerciseDetail.getStatus() == 7 && existLate == 1) {
                        return answerImages.size() + 1;
                    } else if (exerciseDetail.getStatus() == 4) {
                        return answerImages.size() + 1;
                    } else if (isEditing) {
                        // While editing, the add cell disappears once status 1 holds 9 images in
                        // total or status 2 holds 9 correction images; otherwise one is added.
                        if (exerciseDetail.getStatus() == 1 && isEditing && answerImages.size() == 9) {
                            return answerImages.size();
                        } else if (exerciseDetail.getStatus() == 2 && isEditing && correctImageCount == 9) {
                            return answerImages.size();
                        } else {
                            return answerImages.size() + 1;
                        }
                    } else {
                        // Outside those cases only the images are shown, with no add cell.
                        return answerImages.size();
                    }
                }
            };
            // Three columns of images.
            GridLayoutManager glm = new GridLayoutManager(this, 3);
            glm.setAutoMeasureEnabled(true);
            imgGrid.setHasFixedSize(true);
            imgGrid.setLayoutManager(glm);
            imgGrid.setAdapter(imageAdapter);
            // A tap opens the pager over every image URL or local path, starting at the tapped
            // position.
            imageAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (int i = 0; i < answerImages.size(); i++) {
                        urls.add(answerImages.get(i).getUrl());
                    }
                    PhotoPagerActivity_.intent(LianXiCommitActivity.this)
                        .extra("files", urls)
                        .extra("position", pos)
                        .start();
                }
            });
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Launch photo picker with appropriate max count based on mode.
     */
    private void pickImages() {
        // Works out how many more photos the picker may return, then opens it with request code 1,
        // which onActivityResult checks.
        int maxCount;
        if (isEditing) {
            if (exerciseDetail.getStatus() == 1) {
                int answerImageCount = 0;
                for (int i = 0; i < answerImages.size(); i++) {
                    if (!answerImages.get(i).isCorrect()) answerImageCount++;
                }
                // In status-1 edits only answer images count toward the limit. For example, 4
                // answer images and 2 corrections leave room for 5 more.
                maxCount = 9 - answerImageCount;
            } else if (exerciseDetail.getStatus() == 2) {
                int correctCount = 0;
                for (int i = 0; i < answerImages.size(); i++) {
                    if (answerImages.get(i).isCorrect()) correctCount++;
                }
                // In status-2 edits only correction images count toward the limit.
                maxCount = 9 - correctCount;
            } else {
                // Editing in any other status allows zero picks.
                maxCount = 0;
            }
        } else {
            // Outside edit mode this works out to 9 minus the images added since loading. For
            // example, 5 originals and 7 current images allow 9 - 7 + 5 = 7 more.
            int remaining = 9 - answerImages.size();
            maxCount = remaining + originalImageCount;
        }
        PhotoPickerActivity_.intentBuilder(this).extra("MAX_COUNT", maxCount).startForResult(1);
    }

    /**
     * Handle "提交" / "订正" button click.
     */
    @Click(R.id.btnEXCommit)
    void onCommitClick(View v) {
        // Handles the commit button. It first validates the objective answers in submittable
        // statuses, then either starts the image pipeline or submits straight away. Statuses 3 and
        // 7-late need a confirmation first; the correction path in status 4 does not.
        if (v.getId() == R.id.btnEXCommit) {
            if (hasObjectiveAnswers()) {
                // Any detail with no checked option blocks submission. Confirming the dialog
                // scrolls to the objective row.
                int unanswered = countUnanswered();
                if (unanswered != 0) {
                    ConfirmDialog.getInstance()
                        .setContent(this, "", "你还有" + unanswered + "题客观题未做，请全部做完再提交！")
                        .setButtonTexts("确定", "")
                        .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                detailList.scrollToPosition(1);
                            }
                        }).show();
                    return;
                }
                // answerJson is stored on the field because submitAnswers sends it later, possibly
                // after the uploads finish.
                answerJson = buildAnswerJson();
            } else {
                answerJson = "";
            }

            // Outside edit mode this holds only the newly picked images, keyed by their grid
            // positions.
            newImagePaths = collectNewImages();
            if (needsPhotoUpload()) {
                if (newImagePaths == null || newImagePaths.size() == 0) {
                    // The toast names correction images when corrections are open in status 4 with
                    // needCorrect 1. Every other case asks for answer images.
                    if (correctSubject == 0 && needCorrect == 1 && exerciseDetail.getStatus() == 4) {
                        ToastUtils.showToast(detailList, "请上传主观题订正图片");
                    } else {
                        ToastUtils.showToast(detailList, "请上传主观题答题图片");
                    }
                } else {
                    if (exerciseDetail.getStatus() == 3
                        || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
                        ConfirmDialog.getInstance()
                            .setContent(this, "", "请仔细检查，批阅后将无法修改，是否确认提交？")
                            .setButtonTexts("确定", "取消")
                            .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Images first go through upload and attachment registration;
                                    // the answer submit happens from that pipeline's callback.
                                    submitWithUploads();
                                }
                            }).show();
                    } else {
                        submitWithUploads();
                    }
                }
            } else {
                if (exerciseDetail.getStatus() == 3
                    || (exerciseDetail.getStatus() == 7 && existLate == 1)) {
                    ConfirmDialog.getInstance()
                        .setContent(this, "", "请仔细检查，批阅后将无法修改，是否确认提交？")
                        .setButtonTexts("确定", "取消")
                        .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // No images are required here, so the answers are submitted
                                // directly.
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
     * Submit answers to server.
     */
    private void submitAnswers() {
        // Sends the objective JSON and the uploaded image URLs. When images are required it only
        // proceeds if the upload pipeline has filled uploadedUrls. On success it either forces the
        // self-correction flow or broadcasts a refresh event and reloads.
        if (needsPhotoUpload()) {
            answerPicUrls = buildPicUrls();
            if (TextUtils.isEmpty(answerPicUrls)) {
                ToastUtils.showToast(detailList, "请上传主观题答题图片");
                return;
            }
        } else {
            // On this path no pipeline has opened the progress indicator yet, so it is opened
            // here; onAfter closes it.
            showWaiting();
            answerPicUrls = "";
        }
        LogUtils.logVerbose("submit = " + answerJson + " ---- " + answerPicUrls);
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_answers_v3_1")
            .with(this)
            .addParams("exercise_id", String.valueOf(exerciseId))
            .addParams("answer_data", answerJson)
            .addParams("answer_pic", answerPicUrls)
            .addParams("resource_hash", getResourceHash())
            .addHeader("k12av", "1.1")
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleSubmitResult((ws_ret) result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgress();
            }

            @Override
            public void onFail(ws_ret msg) {
                ToastUtils.showToast(detailList, msg.getMsg());
            }

            public void handleSubmitResult(ws_ret ret) {
                ToastUtils.showToast(detailList, "提交成功");
                // After a successful submit, self-correction mode with subjective questions cannot
                // stay on this screen. Confirming the dialog moves to the self-correction screen
                // and finishes this one.
                if (hasSubjectQuestions && needCorrect == 2) {
                    ConfirmDialog.getInstance()
                        .setContent(LianXiCommitActivity.this, "", "主观题需进行自批才能完成本次练习")
                        .setButtonTexts("确定", "")
                        .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                LianXiZipiNotItemActivity_.intent(LianXiCommitActivity.this)
                                    .extra("exercise_id", exerciseId)
                                    .start();
                                finish();
                            }
                        }).show();
                } else {
                    // Other listeners get event 10008, and this screen clears its state and
                    // reloads from the server.
                    EventBus.getDefault().post(new MessageEvent(10008));
                    resetAndReload();
                }
            }
        });
    }

    /**
     * Submit subjective correction images.
     */
    private void submitSubjectImages() {
        // Sends only image URLs to the subject endpoint. This is used for status-2 edits and for
        // correction submissions, as chosen in handleAttachmentResult.
        answerPicUrls = buildPicUrls();
        if (TextUtils.isEmpty(answerPicUrls)) {
            ToastUtils.showToast(detailList, "请上传主观题订正图片");
            return;
        }
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_subject")
            .with(this)
            .addParams("exercise_id", String.valueOf(exerciseId))
            .addParams("answer_pic", answerPicUrls)
            .addParams("resource_hash", getResourceHash())
            .addHeader("k12av", "1.1")
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleSubmitResult((ws_ret) result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgress();
            }

            @Override
            public void onFail(ws_ret msg) {
                ToastUtils.showToast(detailList, msg.getMsg());
            }

            public void handleSubmitResult(ws_ret ret) {
                ToastUtils.showToast(detailList, "提交成功");
                EventBus.getDefault().post(new MessageEvent(10008));
                resetAndReload();
            }
        });
    }

    /**
     * Check if objective answers exist (for unanswered validation).
     */
    private boolean hasObjectiveAnswers() {
        // Objective validation and JSON are needed only when there are objective groups and the
        // status is 3, or 7 with existLate 1.
        return objectiveList.size() != 0
            && (exerciseDetail.getStatus() == 3
            || (exerciseDetail.getStatus() == 7 && existLate == 1));
    }

    /**
     * Check if subject image upload is required for submission.
     */
    private boolean needsPhotoUpload() {
        // Images are required in statuses 3 and 4, and in 7 with existLate 1, but only when the
        // exercise has subjective questions.
        return (exerciseDetail.getStatus() == 3
            || exerciseDetail.getStatus() == 4
            || (exerciseDetail.getStatus() == 7 && existLate == 1))
            && hasSubjectQuestions;
    }

    /**
     * Count how many objective questions have no options selected.
     */
    private int countUnanswered() {
        // A detail counts as unanswered when none of its options is checked. For example, two
        // groups with 3 and 2 details, one of them untouched, give 1.
        int count = 0;
        for (int i = 0; i < objectiveList.size(); i++) {
            for (int j = 0; j < objectiveList.get(i).getDetails().size(); j++) {
                StringBuffer selected = new StringBuffer();
                for (int k = 0; k < objectiveList.get(i).getDetails().get(j).getOptions().size(); k++) {
                    if (objectiveList.get(i).getDetails().get(j).getOptions().get(k).isCheck()) {
                        selected.append(objectiveList.get(i).getDetails().get(j).getOptions().get(k).getOption());
                    }
                }
                if (selected.length() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Deduplicate comma-separated type names from a StringBuffer.
     */
    private String joinUniqueTypes(StringBuffer typeNames) {
        // Splits the accumulated labels, collapses duplicates in a HashSet, and strips the
        // brackets from the set's text form. For example, "X,Y,X" yields "X, Y" or "Y, X", since
        // HashSet order is not fixed.
        String result = "";
        String[] parts = typeNames.toString().split(",");
        HashSet<String> unique = new HashSet<>();
        for (String part : parts) {
            unique.add(part);
        }
        if (unique.iterator().hasNext()) {
            result = unique.toString().replace("[", "").replace("]", "");
        }
        return result;
    }

    /**
     * Collect new images that need to be uploaded based on current mode.
     */
    private SparseArray<String> collectNewImages() {
        // Returns null rather than an empty array when there are no images, so every caller checks
        // for both. Keys are positions in answerImages, which later let upload results line up
        // with grid order.
        SparseArray<String> result = new SparseArray<>();
        if (answerImages.isEmpty()) return null;

        if (!isEditing) {
            // Normal mode: collect all new images
            for (int i = 0; i < answerImages.size(); i++) {
                // Outside edit mode only images picked since loading are sent.
                if (answerImages.get(i).isNew()) {
                    result.append(i, answerImages.get(i).getUrl());
                }
            }
        } else if (exerciseDetail.getStatus() == 1) {
            // Editing with status 1: collect new + non-correct images
            for (int i = 0; i < answerImages.size(); i++) {
                // A status-1 edit resends every answer image, old and new, because non-correction
                // images are included regardless of age.
                if (answerImages.get(i).isNew() || !answerImages.get(i).isCorrect()) {
                    result.append(i, answerImages.get(i).getUrl());
                }
            }
        } else if (exerciseDetail.getStatus() == 2) {
            // Editing with status 2: collect new + correct images
            for (int i = 0; i < answerImages.size(); i++) {
                // A status-2 edit resends every correction image, old and new. Editing in any
                // other status collects nothing.
                if (answerImages.get(i).isNew() || answerImages.get(i).isCorrect()) {
                    result.append(i, answerImages.get(i).getUrl());
                }
            }
        }
        return result;
    }

    /**
     * Build answer JSON for submission.
     */
    private String buildAnswerJson() {
        // Builds one entry per objective detail, pairing its number with the checked options
        // joined by commas. For example, A and C checked gives "A,C", and a detail with nothing
        // checked gives an empty string.
        if (objectiveList.isEmpty()) return "";
        List<AnswerJsonModel> answerData = new ArrayList<>();
        for (int i = 0; i < objectiveList.size(); i++) {
            for (int j = 0; j < objectiveList.get(i).getDetails().size(); j++) {
                StringBuffer selected = new StringBuffer();
                for (int k = 0; k < objectiveList.get(i).getDetails().get(j).getOptions().size(); k++) {
                    if (objectiveList.get(i).getDetails().get(j).getOptions().get(k).isCheck()) {
                        selected.append((objectiveList.get(i).getDetails().get(j).getOptions().get(k)).getOption());
                        selected.append(",");
                    }
                }
                if (selected.length() > 0) {
                    selected.deleteCharAt(selected.length() - 1);
                }
                answerData.add(new AnswerJsonModel(
                    objectiveList.get(i).getDetails().get(j).getNumber(),
                    selected.toString()));
            }
        }
        // Passing no modifiers to excludeFieldsWithModifiers replaces Gson's default exclusion of
        // transient and static fields, so no field is skipped because of its modifiers.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        return gson.toJson(answerData);
    }

    /**
     * Build comma-separated picture URLs from uploadedUrls.
     */
    private String buildPicUrls() {
        // Joins the uploaded URLs in ascending key order, so they follow grid order rather than
        // upload completion order. For example, keys 3 and 0 give "url0,url3".
        if (uploadedUrls.size() == 0) return "";
        StringBuffer urls = new StringBuffer();
        SparseArray<String> sorted = sortByKey(uploadedUrls);
        for (int i = 0; i < uploadedUrls.size(); i++) {
            urls.append(sorted.get(sorted.keyAt(i)));
            urls.append(",");
        }
        if (sorted.size() != 0) {
            urls.deleteCharAt(urls.length() - 1);
        }
        return urls.toString();
    }

    /**
     * Handle results from photo picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each picked path is appended as a new image. In a status-2 edit it is flagged as a
        // correction and counted toward correctImageCount; otherwise it is an answer image. The
        // grid is then rebound.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> pickedPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            for (int i = 0; i < pickedPaths.size(); i++) {
                if (exerciseDetail.getStatus() == 2 && isEditing) {
                    correctImageCount++;
                    answerImages.add(new ExAnswerImgModel(pickedPaths.get(i), true, true));
                } else {
                    answerImages.add(new ExAnswerImgModel(pickedPaths.get(i), false, true));
                }
            }
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Get or generate a resource hash for this submission.
     */
    private String getResourceHash() {
        // When the server gave no hash, a value is generated once and stored, so later calls
        // return the same one.
        if (TextUtils.isEmpty(resourceHash)) {
            resourceHash = Utils.generateUuid();
        }
        return resourceHash;
    }

    // ===== Image upload pipeline =====

    /**
     * Register uploaded attachments with the server.
     */
    private void uploadAttachments() {
        // Registers the uploaded images under the resource hash, then routes to the matching
        // submit. A status-1 edit goes to submitSubjectAnswer, a status-2 edit or a correction to
        // submitSubjectImages, and everything else to submitAnswers. It has no onAfter, so the
        // progress stays open until the next request closes it.
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "attachment/add_batch")
            .with(this)
            .addParams("attachment", buildAttachmentJson())
            .addParams("hash", getResourceHash())
            .addParams("oss_id", String.valueOf(1))
            .addParams("status", String.valueOf(0))
            .addHeader("k12av", "1.1")
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleAttachmentResult((ws_ret) result);
            }

            @Override
            public void onFail(ws_ret msg) {
                // On failure the chain stops here, and the progress is closed along with a toast.
                dismissProgress();
                ToastUtils.showToast(detailList, msg.getMsg());
            }

            public void handleAttachmentResult(ws_ret ret) {
                if (isEditing) {
                    if (exerciseDetail.getStatus() == 1) {
                        submitSubjectAnswer();
                    } else if (exerciseDetail.getStatus() == 2) {
                        submitSubjectImages();
                    }
                } else if (isCorrecting) {
                    submitSubjectImages();
                } else {
                    submitAnswers();
                }
            }
        });
    }

    /**
     * Submit edited subjective answer images.
     */
    private void submitSubjectAnswer() {
        // Sends the rebuilt answer image list for a status-1 edit. Success leaves edit mode,
        // broadcasts the refresh event and reloads.
        answerPicUrls = buildPicUrls();
        if (TextUtils.isEmpty(answerPicUrls)) {
            dismissProgress();
            ToastUtils.showToast(detailList, "请上传主观题修改图片");
            return;
        }
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_subject_answer")
            .with(this)
            .addParams("exercise_id", String.valueOf(exerciseId))
            .addParams("answer_pic", answerPicUrls)
            .addParams("resource_hash", getResourceHash())
            .addHeader("k12av", "1.1")
            .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResult((ws_ret) result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgress();
            }

            @Override
            public void onFail(ws_ret msg) {
                ToastUtils.showToast(detailList, msg.getMsg());
            }

            public void handleResult(ws_ret ret) {
                isEditing = false;
                ToastUtils.showToast(detailList, "提交成功");
                EventBus.getDefault().post(new MessageEvent(10008));
                resetAndReload();
            }
        });
    }

    /**
     * Entry point for image upload pipeline.
     * Checks if all images are already remote URLs or need local file upload.
     */
    private void submitWithUploads() {
        // Starts the image pipeline. uploadedUrls is cleared first so URLs from an earlier attempt
        // do not mix into this one. When nothing needs uploading, it goes straight to attachment
        // registration.
        showWaiting();
        uploadedUrls.clear();
        if (newImagePaths == null || newImagePaths.size() == 0) {
            uploadAttachments();
            return;
        }

        if (allImagesRemote()) {
            // All images already uploaded (remote URLs), proceed directly
            for (int i = 0; i < newImagePaths.size(); i++) {
                // Remote entries keep their key, so buildPicUrls still orders them by grid
                // position.
                int idx = newImagePaths.keyAt(i);
                uploadedUrls.append(idx, newImagePaths.get(idx));
            }
            uploadAttachments();
        } else {
            // Some images are local files, need to upload first
            new Thread(new Runnable() {
                // Local files are compressed and uploaded off the main thread. The callbacks post
                // UI work back through the *OnUi helpers.
                @Override
                public void run() {
                    uploadLocalFiles();
                }
            }).start();
        }
    }

    /**
     * Upload local file images, then proceed to attachment registration.
     */
    private void uploadLocalFiles() {
        // Remote entries are copied into uploadedUrls; each local entry is compressed and
        // uploaded, and its server URL is stored under the same key. Attachment registration
        // starts when the number of stored URLs equals the number of new images. For example, with
        // one remote and two local images, the counts become 1, 2 and then 3, and the third step
        // triggers it.
        for (int i = 0; i < newImagePaths.size(); i++) {
            try {
                final int imgIndex = newImagePaths.keyAt(i);
                String imgUrl = newImagePaths.get(imgIndex);
                if (!imgUrl.startsWith("file://")) {
                    // Already a remote URL, skip upload
                    uploadedUrls.append(imgIndex, newImagePaths.get(imgIndex));
                } else {
                    // Local file: process, then upload
                    String localPath = stripFilePrefix(newImagePaths.get(imgIndex));
                    // The prefix is stripped first so the helper receives a plain file path.
                    Utils.compressImage(this, localPath, new Utils.ImagePathCallback() {
                        @Override
                        public void onPathReady(String path) {
                            OkHttpRequestFactory.buildTokenRequest(
                                LianXiCommitActivity.this, Utils.getUploadUrl(LianXiCommitActivity.this))
                                .file(path).upload(new NormalCallBack() {
                                @Override
                                public void onSuccess(Object result) {
                                    handleUpload((BaseModel<UploadFileModel>) result);
                                }

                                @Override
                                public void onFail(ws_ret msg) {
                                    // A failed upload shows the message and closes the progress.
                                    // The remaining count never reaches the target, so
                                    // registration does not run.
                                    showToastOnUi(msg.getMsg());
                                    dismissProgress();
                                }

                                public void handleUpload(BaseModel<UploadFileModel> model) {
                                    if (model != null) {
                                        uploadedUrls.append(imgIndex, model.getData().getUrl());
                                        if (uploadedUrls.size() == newImagePaths.size()) {
                                            uploadAttachments();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                // An exception for one image reports a failure, and the loop goes on to the
                // remaining images.
                e.printStackTrace();
                hideLoadingOnUi();
                showToastOnUi("上传失败，请重新上传！");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void hideLoadingOnUi() {
        // isDestroyed needs API 17, which the annotation declares. The check avoids posting UI
        // work to a destroyed activity from the upload thread.
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showToastOnUi(final String content) {
        // Same guard as hideLoadingOnUi. The toast is posted to the main thread because upload
        // callbacks may arrive on other threads.
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(detailList, content);
                }
            });
        }
    }

    /**
     * Build attachment JSON for server registration.
     */
    private String buildAttachmentJson() {
        // Builds one attachment record per new image and wraps the array as {"attachment": [...]}.
        // Each record takes its URL from uploadedUrls under the same key, so the pipeline must
        // have filled that key first.
        String json = "";
        if (newImagePaths == null || newImagePaths.size() == 0) return json;
        List<AttachModel.AttachmentEntity> attachments = new ArrayList<>();
        for (int i = 0; i < newImagePaths.size(); i++) {
            int idx = newImagePaths.keyAt(i);
            AttachModel.AttachmentEntity entity = new AttachModel.AttachmentEntity();
            entity.setAttach(uploadedUrls.get(idx));
            entity.setFilekind(2);
            String fileName = newImagePaths.get(idx);
            // The file type is everything after the first dot of the stored path; for example,
            // "/sdcard/DCIM/a.jpg" gives "jpg".
            entity.setFiletype(fileName.substring(fileName.indexOf(".") + 1));
            entity.setFilename(fileName);
            // The size helper gets the stored path with unit argument 2, and its result is cast to
            // int.
            entity.setFilesize((int) FileSizeUtils.getFileSize(newImagePaths.get(idx), 2));
            entity.setPlaytime(0);
            entity.setSort(0);
            attachments.add(entity);
        }
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        json = "{\"attachment\":" + gson.toJson(attachments) + "}";
        return json;
    }

    // ===== Sort utilities =====

    private static List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> sortObjectiveDetails(
            List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> items) {
        // Sorts in place by ascending id. Explicit comparisons are used instead of subtraction, so
        // ids far apart cannot overflow the result.
        Collections.sort(items, new Comparator<ExMyAnswerModel.ObjectiveEntity.DetailsEntity>() {
            @Override
            public int compare(ExMyAnswerModel.ObjectiveEntity.DetailsEntity a,
                               ExMyAnswerModel.ObjectiveEntity.DetailsEntity b) {
                int idA = a.getId();
                int idB = b.getId();
                if (idA > idB) return 1;
                if (idA == idB) return 0;
                return -1;
            }
        });
        return items;
    }

    private static List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> sortSubjectItems(
            List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> items) {
        // Same ascending-id in-place sort as the objective version, applied to subjective list
        // entries.
        Collections.sort(items, new Comparator<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity>() {
            @Override
            public int compare(ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity a,
                               ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity b) {
                int idA = a.getId();
                int idB = b.getId();
                if (idA > idB) return 1;
                if (idA == idB) return 0;
                return -1;
            }
        });
        return items;
    }

    /**
     * Sort SparseArray by key.
     */
    private SparseArray<String> sortByKey(SparseArray<String> source) {
        // Copies the entries into a new array in ascending key order. The source array is not
        // changed.
        SparseArray<String> result = new SparseArray<>();
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            keys.add(source.keyAt(i));
        }
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            int key = keys.get(i);
            result.append(key, source.get(key));
        }
        return result;
    }

    private boolean allImagesRemote() {
        for (int i = 0; i < newImagePaths.size(); i++) {
            int idx = newImagePaths.keyAt(i);
            if (newImagePaths.get(idx).startsWith("file://")) {
                return false;
            }
        }
        return true;
    }

    private String stripFilePrefix(String uri) {
        return uri.substring(7, uri.length());
    }

    // ===== Event bus =====

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        // Delivered on the main thread. Code 10007 triggers a full reload, and any other code is
        // ignored.
        if (event.getCode() == 10007) {
            resetAndReload();
        }
    }

    private void resetAndReload() {
        // The state must be cleared first because the fill methods only append to lists and add to
        // counters. Without it a reload would double every count and row.
        clearState();
        loadExerciseDetail();
    }

    /**
     * Empties every accumulated list and text buffer and zeroes the counters and image counts, so
     * the next load starts fresh. It also leaves edit mode.
     */
    private void clearState() {
        if (objectiveList != null && objectiveList.size() != 0) objectiveList.clear();
        if (objectiveErrors != null && objectiveErrors.size() != 0) objectiveErrors.clear();
        if (subjectItemList != null && subjectItemList.size() != 0) subjectItemList.clear();
        if (subjectErrors != null && subjectErrors.size() != 0) subjectErrors.clear();
        if (subjectDetails != null && subjectDetails.size() != 0) subjectDetails.clear();
        if (answerImages != null && answerImages.size() != 0) answerImages.clear();
        if (newImagePaths != null && newImagePaths.size() != 0) newImagePaths.clear();
        if (savedAnswerImages != null && savedAnswerImages.size() != 0) savedAnswerImages.clear();
        if (uploadedUrls != null && uploadedUrls.size() != 0) uploadedUrls.clear();
        if (objectiveTypeNames != null && objectiveTypeNames.length() != 0) objectiveTypeNames.setLength(0);
        if (subjectTypeNames != null && subjectTypeNames.length() != 0) subjectTypeNames.setLength(0);
        objectiveCount = 0;
        objectiveErrorCount = 0;
        subjectCount = 0;
        subjectErrorCount = 0;
        correctImageCount = 0;
        savedCorrectImageCount = 0;
        originalImageCount = 0;
        isEditing = false;
    }

    @Override
    public void onBackPressed() {
        // Before the detail has loaded there is nothing to lose, so back behaves normally.
        if (answerImages == null || exerciseDetail == null) {
            super.onBackPressed();
            return;
        }
        // Leaving without a prompt is allowed outside statuses 3 and 4 and 7-late, or when no
        // option was tapped and no images were added. For example, status 3 with 0 originals and 2
        // picked images asks first.
        boolean canExitAnswerModeDirectly =
            exerciseDetail.getStatus() != 3
                && exerciseDetail.getStatus() != 4
                && (exerciseDetail.getStatus() != 7 || existLate != 1);
        boolean noChanges = !objectiveChanged && originalImageCount >= answerImages.size();
        if (canExitAnswerModeDirectly || noChanges) {
            super.onBackPressed();
        } else {
            confirmAbandon();
        }
    }

    private void confirmAbandon() {
        // Confirming resets the change flag, clears the images and finishes the screen without
        // submitting.
        ConfirmDialog.getInstance()
            .setContent(this, "放弃答题", "你的答卷还没有提交，退出将会被清空！")
            .setButtonTexts("确定", "取消")
            .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    objectiveChanged = false;
                    if (answerImages.size() != 0) {
                        answerImages.clear();
                    }
                    finish();
                }
            }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Map exercise status to a category: 1 for statuses 1, 2, 4 and 5, else 0.
     */
    private int statusCategory(int status) {
        // Category 1 switches the sections to the review layout, with error counts and answers;
        // category 0 keeps the totals-only text and selectable options.
        switch (status) {
            case 1:
            case 2:
            case 4:
            case 5:
                return 1;
            case 3:
            case 6:
            case 7:
            default:
                return 0;
        }
    }
}
