/*
 * Shows a practice exercise in one list where a student answers, self-marks or corrects it, as the
 * numeric answerMode decides. Modes 3 and 10 fill subjectQuestions from a cached entry or
 * question_info_v3_1 for setupAdapter. Other modes fetch exercise/info, whose onAfter recomputes
 * answerMode and chains my_answers to rebuild answerBeans for initAdapter. The commit button
 * writes selections into JSON arrays, uploads local photos off the main thread, registers them
 * through attachment/add_batch, then posts answers or corrections. Callbacks share state through
 * fields, and onPause saves selections under a per-user, per-exercise, per-mode key.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.adapter.ImageAdapter;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AttachModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.ExImgDingModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.SaveWeiModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.utils.CacheUtils;
import cn.alvarel.alvarel2cv3.utils.FileSizeUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.PhotoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Lazily loaded fragment that lists a student's answers per question and pages through them;
 * answerBeans is rebuilt from myAnswerQuestions before the adapter is set up.
 * is_right、my_correct_isright : 1-表示错误 2-表示半对 3-表示正确 其他-表示未批
 * type_id: 1、2-表示客观题 3、4-表示主观题
 */
@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    /**
     * The outer list of the page. setupAdapter and initAdapter each install a new adapter on it,
     * so whichever of the two ran last decides whether the answering view or the review view is on
     * screen.
     */
    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;

    /**
     * Bottom action button. setupCommitButton sets its text, visibility and click handler from
     * answerMode, and every toast in this class uses it as the anchor view, so it must be injected
     * before any request callback fires.
     */
    @ViewById(R.id.tvCommit)
    TextView commitView;

    /**
     * Grid of the exercise's answer images in review section 0. initAdapter binds it, the 收起/展开
     * toggle collapses and expands it, and it is hidden while the full-size pager is open.
     */
    private RecyclerView answerImgRecycle;
    /**
     * Divider under the answer section; it is hidden and shown together with the answer list
     * whenever the pager opens or closes.
     */
    private View answerDivider;
    /**
     * Reassigned to the inner list of each row that setupAdapter's outer adapter binds. When the
     * row at position 1 binds, this field points at that row's list, and initImageGrid attaches
     * the photo grid there.
     */
    private RecyclerView imageRecycle;

    /**
     * Frame holding answerPager. It is shown in place of the answer images when one of them is
     * tapped, and photoCancel hides it again.
     */
    private FrameLayout contentContainer;
    /**
     * Container of the answer image list in section 0; hidden together with the list while the
     * pager is open so the two never show at once.
     */
    private LinearLayout answerContainer;

    /**
     * Outer adapter of the review view, built by initAdapter. onActivityResult refreshes it after
     * correction photos are picked so section 3 shows them; it stays null in the answering view.
     */
    private BaseAdapter subjectAdapter;

    /**
     * Outer adapter of the answering view, built by setupAdapter. Its getItemCount also recomputes
     * hasSubjective, which the mode-3 submit path reads.
     */
    private BaseAdapter answerAdapter;

    /**
     * Editable grid of correction photos shown in mode 4, section 3. Its own delete handler calls
     * notifyDataSetChanged through this field, so the field must hold the adapter that is on
     * screen.
     */
    private BaseAdapter adapter;

    /**
     * Adapter for the objective items of the question group bound most recently; each group bind
     * in setupAdapter replaces it with a new one.
     */
    private NormalAdapter choiceAdapter;
    /**
     * Adapter of the answer image list in section 0; its item click hides the list and opens the
     * pager at the tapped image.
     */
    private NormalAdapter answerAdapter2;

    /**
     * Outer layout of section 0, hidden entirely when the current mode does not reveal the
     * exercise's answers.
     */
    private LinearLayout answerLayout;

    /**
     * Photo grid for subjective answers in the answering view. It is created on the first
     * initImageGrid call; later calls only refresh it, so it stays attached to the list it was
     * first set on.
     */
    private BaseAdapter commitAdapter;
    /**
     * Pager for full-size answer images. setupPager gives it a fresh SamplePagerAdapter each time
     * an answer image is tapped.
     */
    private HackyViewPager answerPager;
    /**
     * Text toggle that collapses or expands the answer image list; its label is kept in step with
     * isShow.
     */
    private TextView answerShow;
    private TextView objAnswerTitle;
    /**
     * Page counter over the pager, filled from R.string.viewpager_indicator with the one-based
     * page number and the page count.
     */
    private TextView indicator;
    /**
     * Adapter of the question groups in review section 2. The show-all toggle calls
     * notifyDataSetChanged on it so every group rebinds with the new filter flags.
     */
    private NormalAdapter correctAdapter;
    /**
     * Close button of the pager; it restores the answer image list views hidden when an image was
     * tapped.
     */
    private TextView photoCancel;

    /**
     * Set by the answering view's getItemCount to whether any group has type_id 3 or 4. The mode-3
     * submit reads it to decide whether photos are required, and submitAnswers reads it to decide
     * whether answer_pic must be filled.
     */
    private  boolean hasSubjective;
    /**
     * hasChoiceQuestions and hasJudgeQuestions are set to true by the mode-4 submit click when
     * answerBeans holds an objective or a subjective group; nothing in this class sets them back
     * to false.
     */
    private boolean hasChoiceQuestions = false;
    private boolean hasJudgeQuestions = false;
    private boolean isCommitted = false;
    private boolean isMarked = false;
    /**
     * initAdapter sets this when an objective group (type 1 or 2) carries a non-empty error list;
     * setupCommitButton reads it in mode 4 to decide whether the 提交订正 button shows.
     */
    private boolean hasCorrected = false;//客观题是否有错题
    /**
     * Set by initAdapter from the error lists of subjective groups (type 3 or 4). Besides the
     * button, it decides whether section 3 shows the add tile and whether the mode-4 submit asks
     * for correction photos.
     */
    private boolean hasDingImages = false;//主观题是否有错题

    /**
     * Raw groups from question_info_v3_1. Each response is appended here and then copied by
     * convertQuestions into subjectQuestions, which is what the view and the submit use.
     */
    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();

    /**
     * All cached answering-mode entries read from the "exercise_detail_v5" store. Each
     * SaveWeiModel pairs a cache key with a list of groups, and lookups compare keys with
     * cacheKey.
     */
    private List<SaveWeiModel> cachedDetails = new ArrayList<>();
    /**
     * Model of the answering view. Option taps toggle is_select on its Answer objects in place,
     * the mode-3 submit reads those flags, and onPause saves the whole list under cacheKey so the
     * selections survive leaving the page.
     */
    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();
    /**
     * Raw groups from my_answers. They are cleared and refilled on every response, and
     * initQuestion reads them to build answerBeans.
     */
    private List<ExDetailMyAnswerModel.QuestionBean> myAnswerQuestions = new ArrayList<>();
    /**
     * Flattened groups with selectable Xuanxiang options, built by initQuestion or restored from
     * cache. The review adapters display and mutate them, and the self-marking and correction
     * submits serialise their selections.
     */
    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    /**
     * Cached review-mode entries from "exercise_detail_y_v5", each pairing a key with a list of
     * groups; restoreCachedQuestions and onPause both work on this list.
     */
    private List<SaveYiModel> saveYiList = new ArrayList<>();

    private List<String> answerPhotos= new ArrayList<>();

    private SparseArray<String> answerMap = new SparseArray<>();
    /**
     * Same keys as answerMap, mapped to the URL the server holds. When its size reaches
     * answerMap's size, every image is ready and submitAttachments runs; joinUploadedUrls later
     * joins its values in key order.
     */
    private SparseArray<String> optionMap = new SparseArray<>();
    /**
     * Images of the subjective section: server answer and correction images from
     * buildPostilImages, followed by newly picked correction photos. isDing marks correction
     * images, and only those are queued for upload in mode 4.
     */
    private List<ExImgDingModel> dingImages = new ArrayList<>();
    /**
     * Photos picked for subjective answers, in pick order. The answering view's grid shows them
     * and the mode-3 submit uploads them under their index, so the order here is the order of
     * answer_pic.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Latest my_answers payload; buildPostilImages reads its subject images and loadMyAnswers
     * reads its status fields for the self-marking prompt.
     */
    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    /**
     * Latest exercise/info payload. Its status fields decide answerMode, and its answer list feeds
     * section 0 and SamplePagerAdapter.
     */
    private ExDetailModel detailModel = new ExDetailModel();
    /**
     * JSON array of objective answers, built by the mode-3 submit from subjectQuestions and sent
     * as answer_data by submitAnswers.
     */
    private StringBuffer answerBuffer = new StringBuffer();
    /* 保存点评结果 */
    private StringBuffer errorData = new StringBuffer();
    /**
     * JSON array of corrected objective answers built by the mode-4 submit. It is set to null when
     * no item qualifies, which makes submitCorrection send an empty answer_data.
     */
    private StringBuffer analysisBuffer = new StringBuffer();
    /* 保存上传图片url */
    private String answerPic = "";
    /**
     * Chooses which view and which submit this page uses. It starts from the "exmystatus"
     * argument, and loadExerciseDetail overwrites it from the exercise status every time that
     * request completes.
     */
    private int answerMode;
    /**
     * Exercise id sent with every request and included in cacheKey.
     */
    private String exerciseId;
    /**
     * Concatenation of school code, user id, exerciseId and answerMode, for example "S1" + "42" +
     * "7" + 3 gives "S14273". It is recomputed wherever the mode may have changed, because cached
     * entries are matched on it.
     */
    private String cacheKey = "";
    private String exerciseIdUnused = "";
    /**
     * Number of server images placed in dingImages by buildPostilImages. It is added to the photo
     * limits, so images that already exist do not use up the picker's quota or the grid's slots.
     */
    private int currentPage = 0;
    private boolean autoLoad = true;
    /**
     * Whether the answer image list is expanded; it starts true to match the initial 收起 label.
     */
    private boolean isShow = true;
    /**
     * Read by the mode-12 row binder: while false, objective groups and their rows are hidden so
     * only the items that need self-marking remain on screen.
     */
    private boolean isShowAll = false;//自批模式下是否显示全部题目
    /**
     * Read by the row binders of modes 1, 2, 4, 5, 13 and 18; while false they hide items that
     * need no attention, such as items whose grade is neither "1" nor "2".
     */
    private boolean isShowCor = false;//是否显示全部题目，否则只看错误的题目

    public static ExerciseSubjectFragment_ newInstance(int answerStatus, String exerciseID) {
        ExerciseSubjectFragment_ exerciseSubjectFragment = new ExerciseSubjectFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("exmystatus", answerStatus);
        bundle.putString("Exercise_id", exerciseID);
        exerciseSubjectFragment.setArguments(bundle);
        return exerciseSubjectFragment;
    }

    /**
     * Reads the mode and id stored by newInstance, so this fragment expects to be created through
     * it with both arguments present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerMode = getArguments().getInt("exmystatus");
        exerciseId = getArguments().getString("Exercise_id");
        // An empty id becomes "0", so every request parameter and cacheKey carry a non-empty
        // value.
        if(exerciseId.isEmpty()){
            exerciseId = "0";
        }
    }

    @AfterViews
    public void tryInitialize(){
        loadQuestionData();
    }


    /**
     * Sets the button for the current mode, then installs one click handler that reads answerMode
     * again at click time. Mode 4 shows the button only when hasCorrected or hasDingImages is set,
     * which is why initAdapter computes those flags before calling this; modes without a case hide
     * it.
     */
    private void setupCommitButton() {
        switch (answerMode) {
            default:
                commitView.setVisibility(View.GONE);
                break;
            case 3:
                // Mode 3 labels the button 提交答案 (submit answers); mode 12 below labels it 完成自批
                // (finish self-marking).
                commitView.setVisibility(View.VISIBLE);
                commitView.setText("提交答案");
                break;
            case 12:
                commitView.setVisibility(View.VISIBLE);
                commitView.setText("完成自批");
                break;
            case 4:
                // In mode 4 the button, labelled 提交订正 (submit corrections), appears only when some
                // group has errors to correct; otherwise there is nothing to send.
                if ((hasCorrected) || (hasDingImages)) {
                    commitView.setText("提交订正");
                    commitView.setVisibility(View.VISIBLE);
                } else {
                    commitView.setVisibility(View.GONE);
                }
                break;
        }
        // Every branch below either ends in a network call whose callbacks dismiss the waiting
        // indicator, or dismisses it itself before showing a dialog and returning.
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaiting();
                switch (answerMode) {
                    case 12:
                        //提交自批结果
                        errorData = new StringBuffer("");
                        // Self-marking result: each subjective item's chosen grade becomes
                        // {"number":"n","color":c}, with 答对 as 3, 半对 as 2 and 答错 as 1, the same
                        // codes the class comment gives for is_right. Example: item 5 marked 半对
                        // gives [{"number":"5","color":2}].
                        errorData.append("[");
                        for (int i = 0; i < answerBeans.size(); i++) {
                            if (answerBeans.get(i).getDetails() != null) {
                                for (int j = 0; j < answerBeans.get(i).getDetails().size(); j++) {
                                    if ((answerBeans.get(i).getType_id() == 3) || (answerBeans.get(i).getType_id() == 4)) {
                                        // An item counts as marked when any of its three grade
                                        // options is selected; a single unmarked subjective item
                                        // cancels the whole submission with a dialog asking to
                                        // finish self-marking first.
                                        boolean selectJudge = false;
                                        for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                            if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                selectJudge = true;
                                            }
                                        }
                                        if (selectJudge) {
                                            // Taps in the self-marking grid are exclusive, so at
                                            // most one option is selected here and each item
                                            // contributes at most one entry.
                                            for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                                if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                    errorData.append("{\"number\":\"" + answerBeans.get(i).getDetails().get(j).getNumber() + "\",");
                                                    String color = "";
                                                    // The selected option's text is matched against the
                                                    // three labels initQuestion created for types 3 and
                                                    // 4.
                                                    switch (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).getText()) {
                                                        case "答对":
                                                            color = "3";
                                                            break;
                                                        case "半对":
                                                            color = "2";
                                                            break;
                                                        case "答错":
                                                            color = "1";
                                                            break;
                                                    }
                                                    // The code is appended without quotes, so color is a
                                                    // JSON number while number stays a JSON string.
                                                    errorData.append("\"color\":" + color + "},");
                                                }
                                            }
                                        } else {
                                            dismissProgress();
                                            DialogHelper.from(getActivity()).setTitle("还有主观题未进行自批，请全部完成再提交。").setDismissButton("确定").create().show();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Length 1 means only "[" was written, so there was no subjective item.
                        // Otherwise the trailing comma is cut and "]" closes the array, e.g.
                        // "[{...},{...}," becomes "[{...},{...}]".
                        if (errorData.length() == 1) {
                            errorData = null;
                        } else {
                            errorData.deleteCharAt(errorData.lastIndexOf(","));
                            errorData.append("]");
                        }
                        submitSelfMarking();
                        break;
                    case 4:
                        // Mode 4 first learns which kinds of groups exist, then builds the
                        // correction JSON and decides whether photos must be uploaded.
                        for (int i = 0; i < answerBeans.size(); i++) {
                            if (answerBeans.get(i) != null && ((answerBeans.get(i).getType_id() == 1) || answerBeans.get(i).getType_id() == 2)) {
                                //包含客观题
                                hasChoiceQuestions = true;
                            }
                        }
                        for (int i = 0; i < answerBeans.size(); i++) {
                            if (answerBeans.get(i) != null && ((answerBeans.get(i).getType_id() == 3) || answerBeans.get(i).getType_id() == 4)) {
                                //包含主观题
                                hasJudgeQuestions = true;
                            }
                        }
                        if (hasChoiceQuestions) {
                            analysisBuffer = new StringBuffer("");
                            analysisBuffer.append("[");
                            for (int i = 0; i < answerBeans.size(); i++) {
                                // Only items graded "1" enter the correction array, and each of
                                // them needs at least one picked option; one wrong item without a
                                // pick cancels the submission.
                                if (answerBeans.get(i).getType_id() == 1 || answerBeans.get(i).getType_id() == 2) {
                                    for (int j = 0; j < answerBeans.get(i).getDetails().size(); j++) {
                                        if (answerBeans.get(i).getDetails().get(j).getIs_right().equals("1")) {
                                            int selectNum = 0;
                                            for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                                if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                    selectNum++;
                                                }
                                            }
                                            if (selectNum == 0) {
                                                dismissProgress();
                                                DialogHelper.from(getActivity()).setTitle("客观题还未答完，需全部答完才可提交。").setDismissButton("确定").create().show();
                                                return;
                                            } else if (selectNum == 1) {
                                                analysisBuffer.append("{\"question_item_id\":" + answerBeans.get(i).getDetails().get(j).getQuestion_item_id() + ",");
                                                analysisBuffer.append("\"number\":\"" + answerBeans.get(i).getDetails().get(j).getNumber() + "\",");
                                                for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                                    if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                        analysisBuffer.append("\"answer\":\"" + answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).getText() + "\"},");
                                                    }
                                                }
                                            } else if (selectNum > 1) {
                                                String answer = "";
                                                for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                                    if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                        answer += answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).getText();
                                                    }
                                                }
                                                analysisBuffer.append("{\"question_item_id\":" + answerBeans.get(i).getDetails().get(j).getQuestion_item_id() + ",");
                                                analysisBuffer.append("\"number\":\"" + answerBeans.get(i).getDetails().get(j).getNumber() + "\",");
                                                analysisBuffer.append("\"answer\":\"" + answer + "\"},");
                                            }
                                        }
                                    }
                                }
                            }
                            // Same empty check as the self-marking array. A null buffer makes
                            // submitCorrection send an empty answer_data.
                            if (analysisBuffer.length() == 1) {
                                analysisBuffer = null;
                            } else {
                                analysisBuffer.deleteCharAt(analysisBuffer.lastIndexOf(","));
                                analysisBuffer.append("]");
                            }
                        }
                        // Photos are required only when the exercise has subjective groups and
                        // initAdapter found errors in one of them; at least one picked correction
                        // image must then exist.
                        if (hasJudgeQuestions && hasDingImages) {
                            boolean isDingImages = false;
                            for (int i = 0; i < dingImages.size(); i++) {
                                if (dingImages.get(i).isDing()) {
                                    isDingImages = true;
                                }
                            }
                            if (isDingImages) {
                                // Both maps are cleared so entries from an earlier attempt are not
                                // sent again. Only images flagged isDing are queued, each under
                                // its index in dingImages.
                                answerMap.clear();
                                optionMap.clear();
                                for (int i = 0; i < dingImages.size(); i++) {
                                    if (dingImages.get(i).isDing()) {
                                        answerMap.append(i, dingImages.get(i).getUrl());
                                    }
                                }
                                // Continues through uploadAttachments and submitAttachments, which
                                // then calls submitCorrection because the mode is not 3.
                                uploadAttachments();
                            } else {
                                dismissProgress();
                                DialogHelper.from(getActivity()).setTitle("主观题还未作答，需上传图片才可提交。").setDismissButton("确定").create().show();
                            }
                        } else {
                            // No photos are needed, so the correction goes straight out;
                            // joinUploadedUrls still reads optionMap for answer_pic.
                            submitCorrection();
                        }
                        break;
                    case 3:
                        //拼接客观题答案
                        boolean hasObjectQuestion = false;
                        // Mode 3 checks whether any group is objective (type 1 or 2) before
                        // building answerBuffer from the selections made in place on
                        // subjectQuestions.
                        if (subjectQuestions != null) {
                            for (int i = 0; i < subjectQuestions.size(); i++) {
                                if ((subjectQuestions.get(i).getType_id() == 1) || (subjectQuestions.get(i).getType_id() == 2)) {
                                    hasObjectQuestion = true;
                                }
                            }
                        }
                        if (hasObjectQuestion) {
                            answerBuffer = new StringBuffer("");
                            answerBuffer.append("[");
                            for (int i = 0; i < subjectQuestions.size(); i++) {
                                if (subjectQuestions.get(i).getType_id() == 1 || subjectQuestions.get(i).getType_id() == 2) {
                                    for (int j = 0; j < subjectQuestions.get(i).getList().size(); j++) {
                                        // Counts chosen options per item: 0 cancels the submission
                                        // with a dialog, 1 sends that option's text, and more are
                                        // concatenated into one answer.
                                        int selectNum = 0;
                                        for (int k = 0; k < subjectQuestions.get(i).getList().get(j).getAnswer().size(); k++) {
                                            if (subjectQuestions.get(i).getList().get(j).getAnswer().get(k).is_select()) {
                                                selectNum++;
                                            }
                                        }
                                        switch (selectNum) {
                                            case 0:
                                                dismissProgress();
                                                DialogHelper.from(getActivity()).setTitle("客观题还未答完，需全部答完才可提交。").setDismissButton("确定").create().show();
                                                return;
                                            case 1:
                                                for (int k = 0; k < subjectQuestions.get(i).getList().get(j).getAnswer().size(); k++) {
                                                    if (subjectQuestions.get(i).getList().get(j).getAnswer().get(k).is_select()) {
                                                        answerBuffer.append("{\"question_item_id\":" + subjectQuestions.get(i).getList().get(j).getQuestion_item_id() + ",");
                                                        answerBuffer.append("\"number\":\"" + subjectQuestions.get(i).getList().get(j).getNumber() + "\",");
                                                        answerBuffer.append("\"answer\":\"" + subjectQuestions.get(i).getList().get(j).getAnswer().get(k).getText() + "\"},");
                                                    }
                                                }
                                                break;

                                            default:
                                                //多选时将所选选项拼接为一个字段
                                                StringBuffer answerBuffer_1 = new StringBuffer();
                                                // The id and number go out first, then the
                                                // concatenated choices, so B and D picked on item 3
                                                // give
                                                // {"question_item_id":...,"number":"3","answer":"BD"}.
                                                answerBuffer.append("{\"question_item_id\":" + subjectQuestions.get(i).getList().get(j).getQuestion_item_id() + ",");
                                                answerBuffer.append("\"number\":\"" + subjectQuestions.get(i).getList().get(j).getNumber() + "\",");
                                                for (int k = 0; k < subjectQuestions.get(i).getList().get(j).getAnswer().size(); k++) {
                                                    if (subjectQuestions.get(i).getList().get(j).getAnswer().get(k).is_select()) {
                                                        answerBuffer_1.append(subjectQuestions.get(i).getList().get(j).getAnswer().get(k).getText());
                                                    }
                                                }
                                                answerBuffer.append("\"answer\":\"" + answerBuffer_1 + "\"},");
                                                break;
                                        }
                                    }
                                }
                            }
                            // Here "]" is written before trimming, so "[]" with length 2 means
                            // nothing was added; otherwise the last comma, the one just before
                            // "]", is removed.
                            answerBuffer.append("]");
                            if (answerBuffer.length() == 2) {
                                answerBuffer = null;//没有拼接任何客观题答案
                            } else {
                                answerBuffer.deleteCharAt(answerBuffer.lastIndexOf(","));
                            }
                        }
                        // hasSubjective comes from the answering adapter's getItemCount; when it
                        // is set, photos are mandatory and go through the upload path.
                        if (hasSubjective) {
                            if (imagePaths != null && imagePaths.size() != 0) {
                                //将主观题答案根据图片数目按顺序放置在位置上
                                answerMap.clear();
                                optionMap.clear();
                                // Keys are the photo indexes 0, 1, 2 and so on, so
                                // joinUploadedUrls later returns the uploaded URLs in pick order.
                                for (int i = 0; i < imagePaths.size(); i++) {
                                    answerMap.append(i, imagePaths.get(i));
                                }
                                uploadAttachments();
                            } else {
                                dismissProgress();
                                DialogHelper.from(getActivity()).setTitle("主观题还未作答，需上传图片才可提交。").setDismissButton("确定").create().show();
                            }
                        } else {
                            // An objective-only exercise has nothing to upload and submits at
                            // once.
                            submitAnswers();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Posts errorData to marking_myself. On success it toasts, reloads with type 2 so the
     * self-marking prompt is not shown again, and posts MessageEvent 100301 on the default
     * EventBus for other subscribers.
     */
    private void submitSelfMarking() {
        OkHttpRequestFactory.post(getActivity(), "/mockjsdata/", "exercise/marking_myself")
                .with(this).addParams("exercise_id", exerciseId)
                .addParams("error_data", String.valueOf(errorData)).addHeader("k12av", "1.1").build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((ws_ret) o);
                    }

                    @Override
                    public void onFail(ws_ret ws) {
                        dismissProgress();
                        // The server's message is shown as is, and the indicator is dismissed here
                        // as well as in onAfter.
                        ToastUtils.showToast(commitView, ws.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    // Not an override: onSuccess casts the result to ws_ret and forwards it here.
                    public void handleResult(ws_ret ws) {
                        ToastUtils.showToast(commitView, "提交成功");
                        loadExerciseDetail(2);
                        EventBus.getDefault().post(new MessageEvent(100301));
                    }
                });
    }

    /**
     * Posts the objective corrections and the uploaded photo URLs to submit_correct, then reloads
     * and broadcasts the same event as the self-marking submit.
     */
    private void submitCorrection() {
        String temp = "";
        // A buffer shorter than 5 characters holds no complete entry, so answer_data is sent
        // empty; a null buffer leaves it empty as well.
        if (analysisBuffer != null && analysisBuffer.length() >= 5)
            temp = String.valueOf(analysisBuffer);
        // answerPic becomes the comma-joined uploaded URLs in key order, or "" when nothing was
        // uploaded.
        answerPic = joinUploadedUrls();
        OkHttpRequestFactory.post(getActivity(), "/mockjsdata/", "exercise/submit_correct")
                .with(this).addParams("exercise_id", exerciseId)
                .addParams("answer_data", temp)
                .addParams("answer_pic", answerPic).addHeader("k12av", "1.1").build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((ws_ret) o);
                    }

                    @Override
                    public void onFail(ws_ret ws) {
                        dismissProgress();
                        ToastUtils.showToast(commitView, ws.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    public void handleResult(ws_ret ws) {
                        ToastUtils.showToast(commitView, "提交成功");
                        loadExerciseDetail(2);
                        EventBus.getDefault().post(new MessageEvent(100301));
                    }
                });
    }

    private void uploadAttachments() {
        if (answerMap == null || answerMap.size() == 0) {
            submitAttachments();
        } else {
            if (hasNoLocalFiles()) {
                for (int i = 0; i < answerMap.size(); i++) {
                    int key = answerMap.keyAt(i);
                    optionMap.append(key, answerMap.get(key));
                }
                submitAttachments();
            } else {
                // The upload loop and its compressImage calls run on this thread instead of the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFiles();
                    }
                }).start();
            }
        }
    }

    private boolean hasNoLocalFiles() {
        for (int i = 0; i < answerMap.size(); i++) {
            int key = answerMap.keyAt(i);
            if (answerMap.get(key).startsWith("file://"))
                return false;
        }
        return true;
    }

    /**
     * Registers the queued images with attachment/add_batch, sending a new UUID as hash, oss_id 1
     * and status 0. Success continues with submitAnswers in mode 3 and submitCorrection in every
     * other mode.
     */
    private void submitAttachments() {
        OkHttpRequestFactory.post(getActivity(), "/mockjsdata/", "attachment/add_batch")
                .with(this).addParams("attachment", buildAttachmentJson())
                .addParams("hash", Utils.generateUuid())
                .addParams("oss_id", String.valueOf(1))
                .addParams("status", String.valueOf(0))
                .addHeader("k12av", "1.1")
                .build().execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((ws_ret) o);
                    }

                    @Override
                    public void onFail(ws_ret ws) {
                        dismissProgress();
                        ToastUtils.showToast(commitView, ws.getMsg());
                    }

                    public void handleResult(ws_ret ws) {
                        // Mode 3 came from the answer submit and any other mode from the
                        // correction submit, so this picks the matching final request.
                        if (answerMode == 3) {
                            submitAnswers();
                        } else {
                            submitCorrection();
                        }
                    }
                });
    }

    /**
     * Builds {"attachment":[...]} with one entry per answerMap key, pairing the uploaded URL from
     * optionMap with the source path; an empty map returns "".
     */
    private String buildAttachmentJson() {
        String result = "";
        if (answerMap != null && answerMap.size() != 0) {
            List<AttachModel.AttachmentEntity> attachmentEntities = new ArrayList<>();
            for (int i = 0; i < answerMap.size(); i++) {
                int key = answerMap.keyAt(i);
                AttachModel.AttachmentEntity attachmentEntity = new AttachModel.AttachmentEntity();
                attachmentEntity.setAttach(optionMap.get(key));
                attachmentEntity.setFilekind(2);
                // The file type is everything after the first dot of the source, e.g.
                // "/sdcard/DCIM/a.jpg" gives "jpg".
                attachmentEntity.setFiletype(answerMap.get(key).substring(answerMap.get(key).indexOf(".") + 1));
                attachmentEntity.setFilename(answerMap.get(key));
                // FileSizeUtils reads the size of the source path with unit argument 2, and the
                // result is truncated to int.
                attachmentEntity.setFilesize(((int) FileSizeUtils.getFileSize(answerMap.get(key), 2)));
                attachmentEntity.setPlaytime(0);
                attachmentEntity.setSort(0);
                attachmentEntities.add(attachmentEntity);
            }
            // excludeFieldsWithModifiers() with no arguments replaces Gson's default exclusion of
            // transient and static fields, so no field is skipped because of its modifiers.
            result = "{\"attachment\":" + new GsonBuilder().excludeFieldsWithModifiers().create().toJson(attachmentEntities) + "}";
        }
        return result;
    }

    private void uploadLocalFiles() {
        for (int i = 0; i < answerMap.size(); i++) {
            try {
                // key is final so the callbacks below store the URL under the image's own slot,
                // keeping the final order independent of which upload finishes first.
                final int key = answerMap.keyAt(i);
                if (!answerMap.get(key).startsWith("file://")) {
                    optionMap.append(key, answerMap.get(key));
                } else {
                    // The path handed back by compressImage is what gets uploaded, while
                    // buildAttachmentJson still reports the source path and its size.
                    Utils.compressImage(getActivity(), removePrefix(answerMap.get(key).toString()), new Utils.ImagePathCallback() {
                        @Override
                        public void onPathReady(String path) {
                            OkHttpRequestFactory.uploadFile(getActivity(), Utils.getUploadUrl(getActivity()))
                                    .file(path).upload(new NormalCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleUpload((BaseModel) o);
                                }

                                @Override
                                public void onFail(ws_ret ws) {
                                    ToastUtils.showToast(commitView, ws.getMsg());
                                    dismissProgress();
                                }

                                // A null model adds no URL to optionMap.
                                public void handleUpload(BaseModel<UploadFileModel> model) {
                                    if (model != null) {
                                        optionMap.append(key, model.getData().getUrl());
                                        // The batch is registered from whichever upload callback
                                        // completes the set, not from the loop, because uploads
                                        // finish after the loop has ended.
                                        if (optionMap.size() == answerMap.size()) {
                                            submitAttachments();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                // An exception in this iteration toasts, dismisses the indicator and lets the loop
                // move on to the next entry.
                e.printStackTrace();
                dismissProgress();
                ToastUtils.showToast(commitView, "上传失败，请重新上传！");
            }
        }
    }

    /**
     * Joins optionMap's URLs with commas in ascending key order, e.g. {2:"u2", 0:"u0"} gives
     * "u0,u2"; an empty map gives "".
     */
    private String joinUploadedUrls() {
        if (optionMap.size() == 0)
            return "";
        StringBuffer builder = new StringBuffer();
        SparseArray<String> intent = sortByKey(optionMap);
        for (int i = 0; i < optionMap.size(); i++) {
            int key = intent.keyAt(i);
            builder.append(intent.get(key)).append(",");
        }
        if (intent.size() != 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Copies array into a new SparseArray, inserting its keys in ascending order.
     */
    private SparseArray<String> sortByKey(SparseArray<String> array) {
        SparseArray<String> sorted = new SparseArray<>();
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < array.size(); i++)
            indexes.add(array.keyAt(i));
        Collections.sort(indexes);
        for (int i = 0; i < indexes.size(); i++) {
            int sort = indexes.get(i);
            sorted.append(sort, array.get(sort));
        }
        return sorted;
    }

    /**
     * Sends the mode-3 answers to submit_answers_v3_1. With subjective groups the uploaded URLs
     * are required and an empty join stops here with a toast; without them answer_pic is sent
     * empty.
     */
    private void submitAnswers() {
        /* 提交主观题需要上传图片 */
        if (hasSubjective) {
            answerPic = joinUploadedUrls();
            if (TextUtils.isEmpty(answerPic)) {
                ToastUtils.showToast(commitView, "请上传主观题答题图片");
                return;
            }
        } else {
            answerPic = "";
        }
        OkHttpRequestFactory.post(getActivity(), "/mockjsdata/", "exercise/submit_answers_v3_1")
                .with(this).addHeader("k12av", "1.1")
                .addParams("exercise_id", exerciseId).addParams("answer_data", answerBuffer.toString())
                .addParams("answer_pic", answerPic).build().execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((ws_ret) o);
                    }

                    @Override
                    public void onFail(ws_ret ws) {
                        ToastUtils.showToast(commitView, ws.getMsg());
                    }

                    public void handleResult(ws_ret ws) {
                        // Reloads with type 1, so loadMyAnswers may show the self-marking prompt,
                        // then broadcasts the same event as the other submits.
                        loadExerciseDetail(1);
                        EventBus.getDefault().post(new MessageEvent(100301));
                    }

                    @Override
                    public void onNoData(ws_ret ws) {
                        ToastUtils.showToast(commitView, ws.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Fetches the question list for the answering view, appends it to questions, converts it into
     * subjectQuestions and installs setupAdapter's adapter. A failure shows no message; the
     * indicator is dismissed in onAfter.
     */
    private void loadQuestionInfo() {
        showWaiting();
        OkHttpRequestFactory.get(getActivity(), "/mockjsdata/", "exercise/question_info_v3_1").tag(this)
                .addHeader("k12av", "1.1").addParams("exercise_id", exerciseId)
                .build().execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((BaseModel) o);
                    }

                    public void handleResult(BaseModel<ExDetailSubjectModel> model) {
                        // The three steps run in this order because setupAdapter reads
                        // subjectQuestions, which convertQuestions fills from questions.
                        questions.addAll(model.getData().getQuestion());
                        convertQuestions();
                        setupAdapter();
                    }

                    @Override
                    public void onFail(ws_ret ws) {

                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Chooses the view on first load. Modes 10 and 3 use the answering view, built from a cached
     * entry under cacheKey when one exists and from question_info_v3_1 otherwise; every other mode
     * starts the exercise/info and my_answers chain, which ends in the review view.
     */
    private void loadQuestionData() {
        cacheKey = Utils.getPersonalInfo(getActivity()).getSchool_code() + Utils.getPersonalInfo(getActivity()).getUser_id() + exerciseId + answerMode;
        if (answerMode == 10 || answerMode == 3) {
            // The button is set up here for the answering modes; review modes set it from
            // initAdapter after the error flags are known.
            setupCommitButton();
            if (PreferenceUtils.getObject(getActivity(), "exercise_detail_v5") == null) {
                loadQuestionInfo();
            } else {
                // The list is emptied before reloading so repeated loads do not duplicate entries.
                if (cachedDetails != null || cachedDetails.size() != 0) {
                    cachedDetails.clear();
                }
                cachedDetails.addAll((List<SaveWeiModel>) PreferenceUtils
                        .getObject(getActivity(), "exercise_detail_v5"));
                for (int i = 0; i < cachedDetails.size(); i++) {
                    // The first entry with this key wins; its saved selections come back and the
                    // server is not asked.
                    if (cachedDetails.get(i).getKey().equals(cacheKey)) {
                        subjectQuestions.addAll(cachedDetails.get(i).getQuestion());
                        setupAdapter();
                        return;
                    }
                }
                // No entry for this key, so the questions come from the server.
                loadQuestionInfo();
            }
        } else {
            loadExerciseDetail(2);
        }
    }

    /**
     * True when status_student is 3, 6 or 7; loadExerciseDetail combines it with status 1 to
     * choose mode 10.
     */
    public boolean onFirstHidden() {
        return detailModel.getStatus_student() == 3 || detailModel.getStatus_student
                () == 7 || detailModel.getStatus_student() == 6;
    }

    /**
     * Flattens question_info groups: an item with children adds one ListEntity per child from the
     * child's own fields, any other item adds itself. Every copied Answer starts unselected.
     * Example: items 1 and 2, where 2 has children 2a and 2b, give three entries. A group with an
     * empty list is still added, with an empty list.
     */
    private void convertQuestions() {
        for (int i = 0; i < questions.size(); i++) {
            List<ExDetailSubjectModel.ListEntity> lists = new ArrayList<>();
            if (questions.get(i) != null && questions.get(i).getList().size() != 0) {
                for (int j = 0; j < questions.get(i).getList().size(); j++) {
                    if (questions.get(i).getList().get(j).getChild() != null && questions.get(i).getList().get(j)
                            .getChild().size() != 0) {
                        for (int k = 0; k < questions.get(i).getList().get(j)
                                .getChild().size(); k++) {
                            List<ExDetailSubjectModel.Answer> answers = new ArrayList<>();
                            for (int l = 0; l < questions.get(i).getList().get(j).getChild()
                                    .get(k).getAnswer().size(); l++) {
                                // The third argument false is the selection flag, so answers come
                                // back untouched whatever the server sent.
                                answers.add(new ExDetailSubjectModel.Answer(questions.get(i).getList()
                                        .get(j).getChild().get(k).getAnswer().get(l).getText(), questions.get(i)
                                        .getList().get(j).getChild().get(k).getAnswer().get(l).getIs_answer(), false));
                            }
                            // The child's number, id, uuid and weike are used, so a child shows
                            // under its own number rather than its parent's.
                            lists.add(new ExDetailSubjectModel.ListEntity(questions.get(i).getList().get(j).getChild()
                                    .get(k).getNumber(), questions.get(i).getList().get(j).getChild().get(k).
                                    getQuestion_item_id(), questions.get(i).getList().get(j).getChild().get(k).getUuid(),
                                    questions.get(i).getList().get(j).getChild().get(k).getWeike(), answers, null));
                        }
                    } else {
                        List<ExDetailSubjectModel.Answer> answers = new ArrayList<>();
                        for (int k = 0; k < questions.get(i).getList().get(j).getAnswer().size(); k++) {
                            answers.add(new ExDetailSubjectModel.Answer(questions.get(i).getList().get(j).getAnswer()
                                    .get(k).getText(), questions.get(i).getList().get(j).getAnswer().get(k)
                                    .getIs_answer(), false));
                        }
                        lists.add(new ExDetailSubjectModel.ListEntity(questions.get(i).getList().get(j).getNumber(),
                                questions.get(i).getList().get(j).getQuestion_item_id(), questions.get(i).getList()
                                .get(j).getUuid(), questions.get(i).getList().get(j).getWeike(), answers, null));
                    }
                }
            }
            // One converted group per source group, in source order, keeping number, type, name
            // and count.
            subjectQuestions.add(new ExDetailSubjectModel.Question(questions.get(i).getNumber(), questions.get(i).getType_id(),
                    questions.get(i).getType_name(), questions.get(i).getCount(), lists));
        }
    }

    /**
     * Answering view: row 0 lists each group with tappable options for objective items and numbers
     * for subjective ones; row 1, when present, is the photo grid for subjective answers.
     */
    private void setupAdapter() {
        Utils.initLinearList(getActivity(), subjectRecycle);
        answerAdapter = new BaseAdapter() {
            @Override
            public int getItemType(int position) {
                return R.layout.ex_obj_one;
            }

            @Override
            public void bindItem(BaseViewHolder holder, final int position) {
                TextView tvObjOneTitle = (TextView) holder.findView(R.id.tvObjOneTitle);
                TextView tvObjOneTitleShow = (TextView) holder.findView(R.id.tvObjOneTitleShow);
                imageRecycle = (RecyclerView) holder.findView(R.id.rvObjOneRecycle);
                // The row position chooses the content: 0 is the question list, 1 the photo area.
                switch (position) {
                    case 0:
                        tvObjOneTitle.setText("练习题目");
                        tvObjOneTitleShow.setVisibility(View.GONE);
                        Utils.initLinearList(getActivity(), imageRecycle);
                        imageRecycle.setAdapter(new NormalAdapter<ExDetailSubjectModel.Question>(subjectQuestions, R.layout.ex_obj_two) {
                            @Override
                            protected void bindData(BaseViewHolder holder, final int index) {
                                TextView tvObjTwoTitle = (TextView) holder.findView(R.id.tvObjTwoTitle);
                                TextView tvObjTwoSum = (TextView) holder.findView(R.id.tvObjTwoSum);
                                RecyclerView tvObjTwoRecycle = (RecyclerView) holder.findView(R.id.tvObjTwoRecycle);
                                // The title is the group number through Utils.toChineseNumber,
                                // then "、" and the type name; the line below reads 共N题 with the
                                // group's count.
                                tvObjTwoTitle.setText(Utils.toChineseNumber(subjectQuestions.get(index).getNumber()) + "、" + subjectQuestions.get(index).getType_name());
                                tvObjTwoSum.setText("共" + subjectQuestions.get(index).getCount() + "题");
                                // Types 1 and 2 get a row per item with an option grid; types 3
                                // and 4 only list their item numbers, because they are answered
                                // with photos.
                                switch (subjectQuestions.get(index).getType_id()) {
                                    case 1:
                                    case 2:
                                        Utils.initLinearList(getActivity(), tvObjTwoRecycle);
                                        choiceAdapter = new NormalAdapter<ExDetailSubjectModel.ListEntity>(subjectQuestions.get(index).getList(), R.layout.item_ex_obj_two) {
                                            @Override
                                            protected void bindData(BaseViewHolder holder, final int index2) {
                                                TextView itemObjTitle = (TextView) holder.findView(R.id.itemObjTitle);//题目几
                                                TextView itemObjError = (TextView) holder.findView(R.id.itemObjError);//正确
                                                TextView itemObjDing = (TextView) holder.findView(R.id.itemObjDing);//对钩
                                                IconTextView itemObjAnswer = (IconTextView) holder.findView(R.id.itemObjAnswer);
                                                TextView itemObjDuo = (TextView) holder.findView(R.id.itemObjDuo);
                                                RecyclerView rvObjAnswer = (RecyclerView) holder.findView(R.id.rvObjAnswer);
                                                itemObjTitle.setText(subjectQuestions.get(index).getList().get(index2).getNumber() + ".");
                                                // Grading views start hidden, because nothing is
                                                // graded while answering.
                                                itemObjError.setVisibility(View.GONE);
                                                itemObjDing.setVisibility(View.GONE);
                                                itemObjAnswer.setVisibility(View.GONE);
                                                /*正确答案多于一个即为多选*/
                                                int multi = 0;
                                                for (int k = 0; k < subjectQuestions.get(index).getList().get(index2).getAnswer().size(); k++) {
                                                    if (subjectQuestions.get(index).getList().get(index2).getAnswer().get(k).getIs_answer() == 1) {
                                                        multi++;
                                                    }
                                                }
                                                // The 多选 label appears when more than one option is
                                                // marked correct, e.g. two options with is_answer 1;
                                                // the same count decides below whether taps toggle
                                                // or are exclusive.
                                                if (multi > 1) {
                                                    itemObjDuo.setVisibility(View.VISIBLE);
                                                } else {
                                                    itemObjDuo.setVisibility(View.INVISIBLE);
                                                }
                                                switch (subjectQuestions.get(index).getType_id()) {
                                                    case 1:
                                                        /*选项答案*/
                                                        NormalAdapter optionAdapter = new NormalAdapter<ExDetailSubjectModel.Answer>(subjectQuestions.get(index).getList().get(index2).getAnswer(), R.layout.item_ex_obj_two_answer) {
                                                            @Override
                                                            protected void bindData(BaseViewHolder holder, final int position2) {
                                                                TextView item_ex_obj_two_answer = (TextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                                // Type 1 options show their text, such as a letter.
                                                                item_ex_obj_two_answer.setTextSize(18);
                                                                item_ex_obj_two_answer.setText(subjectQuestions.get(index).getList().get(index2).getAnswer().get(position2).getText());
                                                                // Mode 10 greys every option, and the tap handler
                                                                // returns early in that mode, so the list is
                                                                // read-only.
                                                                if (answerMode == 10) {
                                                                    item_ex_obj_two_answer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answerhui));
                                                                    item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color._cccccc));
                                                                } else {
                                                                    if (subjectQuestions.get(index).getList().get(index2).getAnswer().get(position2).is_select()) {
                                                                        item_ex_obj_two_answer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answerl));
                                                                        item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color.white));
                                                                    } else {
                                                                        item_ex_obj_two_answer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answer));
                                                                        item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color._757575));
                                                                    }
                                                                }
                                                            }
                                                        };
                                                        // multi is copied into a final local because the
                                                        // anonymous listener can only capture effectively
                                                        // final values.
                                                        final int finalMulti = multi;
                                                        optionAdapter.setOnItemClickListener(new ItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int position) {
                                                                if (answerMode == 10) return;
                                                                // Multi-answer items toggle each option on its own.
                                                                // Single-answer items are exclusive: with B
                                                                // selected, tapping C selects only C, and tapping B
                                                                // again clears it.
                                                                if (finalMulti > 1) {
                                                                    subjectQuestions.get(index).getList().get(index2).getAnswer().get(position).setIs_select(!subjectQuestions.get(index).getList().get(index2).getAnswer().get(position).is_select());
                                                                } else {
                                                                    for (int i = 0; i < subjectQuestions.get(index).getList().get(index2).getAnswer().size(); i++) {
                                                                        if (i == position) {
                                                                            subjectQuestions.get(index).getList().get(index2).getAnswer().get(i).setIs_select(!subjectQuestions.get(index).getList().get(index2).getAnswer().get(i).is_select());
                                                                        } else {
                                                                            subjectQuestions.get(index).getList().get(index2).getAnswer().get(i).setIs_select(false);
                                                                        }
                                                                    }
                                                                }
                                                                // Rebinding redraws each option's colours from its
                                                                // is_select flag.
                                                                optionAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                        // Columns = (screen width − 93dp) / 41dp with
                                                        // integer division. Example: a 1080px screen at
                                                        // density 3 gives (1080 − 279) / 123 = 6 columns.
                                                        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), (Utils.getScreenWidth(getActivity()) - Utils.dpToPx(getActivity(), 93.0F)) / Utils.dpToPx(getActivity(), 41.0F));
                                                        manager1.setAutoMeasureEnabled(true);
                                                        rvObjAnswer.setHasFixedSize(true);
                                                        rvObjAnswer.setLayoutManager(manager1);
                                                        rvObjAnswer.setAdapter(optionAdapter);
                                                        break;
                                                    case 2:
                                                        /*图标答案*/
                                                        NormalAdapter iconAdapter = new NormalAdapter<ExDetailSubjectModel.Answer>(subjectQuestions.get(index).getList().get(index2).getAnswer(), R.layout.item_ex_obj_two_answer) {
                                                            @Override
                                                            protected void bindData(BaseViewHolder holder, final int position2) {
                                                                IconTextView item_ex_obj_two_answer = (IconTextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                                item_ex_obj_two_answer.setTextSize(18);
                                                                // Type 2 options show the right icon for text "1"
                                                                // and the wrong icon for any other text.
                                                                if (subjectQuestions.get(index).getList().get(index2).getAnswer().get(position2).getText().equals("1")) {
                                                                    item_ex_obj_two_answer.setText(getResources().getText(R.string.icon_ex_right));
                                                                } else {
                                                                    item_ex_obj_two_answer.setText(getResources().getText(R.string.icon_ex_error));
                                                                }
                                                                if (answerMode == 10) {
                                                                    item_ex_obj_two_answer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answerhui));
                                                                    item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color._cccccc));
                                                                } else {
                                                                    if (subjectQuestions.get(index).getList().get(index2).getAnswer().get(position2).is_select()) {
                                                                        item_ex_obj_two_answer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answerl));
                                                                        item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color.white));
                                                                    } else {
                                                                        item_ex_obj_two_answer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answer));
                                                                        item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color._757575));
                                                                    }
                                                                }
                                                            }
                                                        };
                                                        // Type 2 selection is exclusive whatever multi
                                                        // counted.
                                                        iconAdapter.setOnItemClickListener(new ItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int position) {
                                                                if (answerMode == 10) return;
                                                                for (int i = 0; i < subjectQuestions.get(index).getList().get(index2).getAnswer().size(); i++) {
                                                                    if (i == position) {
                                                                        subjectQuestions.get(index).getList().get(index2).getAnswer().get(i).setIs_select(!subjectQuestions.get(index).getList().get(index2).getAnswer().get(i).is_select());
                                                                    } else {
                                                                        subjectQuestions.get(index).getList().get(index2).getAnswer().get(i).setIs_select(false);
                                                                    }
                                                                }
                                                                iconAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                        GridLayoutManager manager = new GridLayoutManager(getActivity(), (Utils.getScreenWidth(getActivity()) - Utils.dpToPx(getActivity(), 93.0F)) / Utils.dpToPx(getActivity(), 41.0F));
                                                        manager.setAutoMeasureEnabled(true);
                                                        rvObjAnswer.setHasFixedSize(true);
                                                        rvObjAnswer.setLayoutManager(manager);
                                                        rvObjAnswer.setAdapter(iconAdapter);
                                                        break;
                                                }
                                            }
                                        };
                                        tvObjTwoRecycle.setAdapter(choiceAdapter);
                                        break;
                                    case 3:
                                    case 4:
                                        // Subjective groups show item numbers only, without
                                        // selection, in four columns.
                                        NormalAdapter answerAdapter1 = new NormalAdapter<ExDetailSubjectModel.ListEntity>(subjectQuestions.get(index).getList(), R.layout.item_ex_obj_two_answer) {
                                            @Override
                                            protected void bindData(BaseViewHolder holder, final int position2) {
                                                TextView item_ex_obj_two_answer = (TextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                item_ex_obj_two_answer.setText(subjectQuestions.get(index).getList().get(position2).getNumber() + ".");
                                                item_ex_obj_two_answer.setTextSize(16);
                                                item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color._212121));
                                                item_ex_obj_two_answer.setBackground(null);
                                            }
                                        };
                                        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
                                        manager.setAutoMeasureEnabled(true);
                                        tvObjTwoRecycle.setHasFixedSize(true);
                                        tvObjTwoRecycle.setLayoutManager(manager);
                                        tvObjTwoRecycle.setAdapter(answerAdapter1);
                                        break;
                                }
                            }
                        });
                        break;
                    case 1:
                        tvObjOneTitle.setText("主观题答题区");
                        tvObjOneTitleShow.setVisibility(View.VISIBLE);
                        tvObjOneTitleShow.setText("主观题答案请作答在纸上后拍照上传");
                        initImageGrid();
                        break;
                }
            }

            @Override
            public int getItemCount() {
                // Recomputed every time the list asks for its size, so the submit path sees the
                // groups currently loaded. Mode 10, or an exercise without types 3 and 4, shows
                // only the question row.
                hasSubjective = false;
                for (int i = 0; i < subjectQuestions.size(); i++) {
                    if (subjectQuestions.get(i).getType_id() == 3 || subjectQuestions.get(i).getType_id() == 4) {
                        hasSubjective = true;
                    }
                }
                if (answerMode == 10 || !hasSubjective) {
                    return 1;
                } else {
                    return 2;
                }
            }
        };
        subjectRecycle.setAdapter(answerAdapter);
    }

    /**
     * Photo grid of imagePaths with an add tile, built on the first call; later calls refresh it
     * so new picks and deletions appear.
     */
    private void initImageGrid() {

        if (commitAdapter == null) {
            commitAdapter = new BaseAdapter() {
                @Override
                public void bindItem(BaseViewHolder holder, final int position) {

                    // Photo tiles come first, by index into imagePaths, and the tile after them is
                    // the add button; getItemType uses the same rule so each tile gets the
                    // matching layout.
                    if (position < imagePaths.size()) {
                        SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                        ImageView imgDZ = (ImageView) holder.findView(R.id.imgDZ);
                        IconTextView imgDelete = (IconTextView) holder.findView(R.id.imgDelete);
                        imgDZ.setVisibility(View.GONE);
                        imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), imagePaths.get(position), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                        imgAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The pager receives a copy of the paths and the tapped index.
                                ArrayList<String> photos = new ArrayList<>();
                                photos.addAll(imagePaths);
                                PhotoPagerActivity_.intent(getActivity()).extra("files", photos)
                                        .extra("position", position)
                                        .start();
                            }
                        });
                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // position is the index captured at bind time;
                                // notifyDataSetChanged rebinds the tiles, so later deletes use
                                // fresh indexes.
                                imagePaths.remove(position);
                                commitAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ImageView addPic = (ImageView) holder.findView(R.id.active_img_add);
                        addPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Request code 1 routes the picked photos to imagePaths in
                                // onActivityResult.
                                openPhotoPicker(1);
                            }
                        });
                    }
                }

                @Override
                public int getItemType(int position) {

                    if (position < imagePaths.size()) {
                        return R.layout.active_feed_img_layout;
                    } else {
                        return R.layout.active_feed_img_add_layout;
                    }
                }

                @Override
                public int getItemCount() {
                    // Up to 8 photos plus the add tile; at 9 photos the tile is dropped. Example:
                    // 4 photos give 5 tiles, 9 photos give 9.
                    if (imagePaths.size() >= 9) {
                        return 9;
                    } else {
                        return imagePaths.size() + 1;
                    }
                }
            };
            // Three tiles per row.
            GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
            gridManager.setAutoMeasureEnabled(true);
            imageRecycle.setLayoutManager(gridManager);
            imageRecycle.setAdapter(commitAdapter);
        } else {
            commitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the picker with a quota of 9 − count + currentPage. Type 1 counts imagePaths: 3 photos
     * with currentPage 0 allow 6. Type 2 counts dingImages, which already holds currentPage server
     * images, so only new picks use the quota: 4 server and 2 new allow 9 − 6 + 4 = 7. The type
     * doubles as the request code.
     */
    private void openPhotoPicker(int type) {
        int ding_count = 0;
        if (type == 1) {
            ding_count = imagePaths.size();
        } else {
            ding_count = dingImages.size();
        }
        PhotoPickerActivity_.intentBuilder(this)
                .extra("MAX_COUNT", 9 - ding_count + currentPage).startForResult(type);
    }

    /**
     * Request 1 adds the picked paths to imagePaths and refreshes the answering grid. Request 2
     * adds each path to dingImages flagged isDing and also to imagePaths, then refreshes the
     * review adapter. Results other than RESULT_OK change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // "SELECTED_PHOTOS" is the extra the picker returns its chosen paths under.
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (int i = 0; i < photos.size(); i++) {
                        imagePaths.add(photos.get(i));
                    }
                    initImageGrid();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (int i = 0; i < photos.size(); i++) {
                        dingImages.add(new ExImgDingModel(photos.get(i), true));
                        imagePaths.add(photos.get(i));
                    }
                    // subjectAdapter stays null until initAdapter has run, hence the check.
                    if (subjectAdapter != null) {
                        subjectAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads exercise status with group_id "102". handleData stores the model; onAfter derives
     * answerMode from it, rebuilds cacheKey and chains loadMyAnswers with the same type, so
     * my_answers is requested only after exercise/info has returned.
     */
    private void loadExerciseDetail(final int type) {
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "exercise/info")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", exerciseId)
                .addParams("group_id", "102")
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleData((BaseModel<ExDetailModel>) o);
            }

            @Override
            public void onFail(ws_ret fail) {

            }

            @Override
            public void onAfter() {
                // 根据练习状态确定作答模式
                answerMode = detailModel.getStatus_student();
                // Starts from status_student and overrides in this order: status 3, exist_late 0
                // and status_student 3 give 19; status_student 1 with need_correct 2 gives 12;
                // status 1 with onFirstHidden gives 10; status_student 5 with need_correct 1 gives
                // 18. Example: status_student 4 matching none of these stays 4.
                if (detailModel.getStatus() == 3 && detailModel.getExist_late() == 0 && detailModel.getStatus_student() == 3) {
                    answerMode = 19;
                } else if (detailModel.getStatus_student() == 1 && detailModel.getNeed_correct() == 2) {
                    answerMode = 12;
                } else if (detailModel.getStatus() == 1 && onFirstHidden()) {
                    answerMode = 10;
                } else if (detailModel.getStatus_student() == 5 && detailModel.getNeed_correct() == 1) {
                    answerMode = 18;
                }
                // Rebuilt because the mode may have just changed, and restoreCachedQuestions
                // matches cached entries on this key.
                cacheKey = Utils.getPersonalInfo(getActivity()).getSchool_code() + Utils.getPersonalInfo(getActivity()).getUser_id() + exerciseId + answerMode;
                loadMyAnswers(type);
            }

            public void handleData(BaseModel<ExDetailModel> baseModel) {
                // onAfter reads this model to choose the mode; answerPhotos is reset and refilled
                // with its answer images.
                detailModel = baseModel.getData();
                if (answerPhotos != null) {
                    answerPhotos.clear();
                }
                if (baseModel.getData().getAnswer() != null && baseModel.getData().getAnswer().size() != 0) {
                    answerPhotos.addAll(baseModel.getData().getAnswer());
                }
            }
        });
    }

    /**
     *
     * @param type 为 1 时，若主观题需自批则弹出提示
     */
    private void loadMyAnswers(final int type) {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "exercise/my_answers")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", exerciseId)
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleData((BaseModel<ExDetailMyAnswerModel>) o);
            }

            // Replaces the payload and groups, shows the self-marking prompt if due, then
            // buildPostilImages fills dingImages and currentPage before restoreCachedQuestions
            // draws the review view, whose section 3 reads them.
            public void handleData(BaseModel<ExDetailMyAnswerModel> baseModel) {
                if (myAnswer != null) {
                    myAnswer = null;
                }
                if (myAnswerQuestions != null) {
                    myAnswerQuestions.clear();
                }
                myAnswer = baseModel.getData();
                myAnswerQuestions.addAll(baseModel.getData().getQuestion());
                // The prompt appears only after a fresh answer submit (type 1) and when status is
                // 1 with need_correct 2; its button handler is empty.
                if (myAnswer.getStatus() == 1 && myAnswer.getNeed_correct() == 2) {
                    if (type == 1) {
                        DialogHelper.from(getActivity())
                                .setMessage("主观题需进行自批才能完成本次练习。")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).create().show();
                    }
                }
                buildPostilImages();
                restoreCachedQuestions();
            }

            @Override
            public void onAfter() {
                dismissProgress();
            }

            @Override
            public void onFail(ws_ret fail) {
                ToastUtils.showToast(commitView, fail.getMsg());
            }
        });
    }

    /**
     * Builds dingImages from the subject's answer images (isDing false) followed by its correction
     * images (isDing true). Each entry uses the postil URL when it is non-empty and the original
     * otherwise. currentPage ends as the total, e.g. 2 answers and 1 correction give 3.
     */
    private void buildPostilImages() {
        if (dingImages != null) {
            dingImages.clear();
        }
        if (myAnswer.getSubject().getAnswer() != null) {
            for (int j = 0; j < myAnswer.getSubject().getAnswer().size(); j++) {
                if (myAnswer.getSubject().getAnswer().get(j).getPostil().isEmpty()) {
                    dingImages.add(new ExImgDingModel(myAnswer.getSubject().getAnswer().get(j).getOriginal(), false));
                } else {
                    dingImages.add(new ExImgDingModel(myAnswer.getSubject().getAnswer().get(j).getPostil(), false));
                }
            }
        }
        if (myAnswer.getSubject().getCorrect() != null) {
            for (int k = 0; k < myAnswer.getSubject().getCorrect().size(); k++) {
                if (myAnswer.getSubject().getCorrect().get(k).getPostil().isEmpty()) {
                    dingImages.add(new ExImgDingModel(myAnswer.getSubject().getCorrect().get(k).getOriginal(), true));
                } else {
                    dingImages.add(new ExImgDingModel(myAnswer.getSubject().getCorrect().get(k).getPostil(), true));
                }
            }
        }
        currentPage = dingImages.size();
    }

    /**
     * Picks the review data: a cached entry under cacheKey restores answerBeans with its earlier
     * selections and skips initQuestion; without one, initQuestion rebuilds from
     * myAnswerQuestions. Both paths end in initAdapter.
     */
    private void restoreCachedQuestions() {
        if (answerBeans != null) {
            // answerBeans is emptied first so a reload does not append to the old groups.
            answerBeans.clear();
        }
        if (PreferenceUtils.getObject(getActivity(), "exercise_detail_y_v5") != null) {
            if (saveYiList != null || saveYiList.size() != 0) {
                saveYiList.clear();
            }
            saveYiList.addAll((List<SaveYiModel>) PreferenceUtils.getObject(getActivity(), "exercise_detail_y_v5"));
            for (int m = 0; m < saveYiList.size(); m++) {
                if (saveYiList.get(m).getKey().equals(cacheKey)) {
                    answerBeans.addAll(saveYiList.get(m).getQuestion());
                    initAdapter();
                    return;
                }
            }
            initQuestion();
        } else {
            initQuestion();
        }
    }

    /**
     * Flattens each question's details (and their children) into answer beans,
     * attaching the selectable options that fit the question type.
     */
    private void initQuestion() {
        // Items 1 and 2, where 2 has children 2a and 2b, give three details in one bean.
        for (int i = 0; i < myAnswerQuestions.size(); i++) {
            List<ExDetailMyAnswerModel.QuestionBean.DetailsBean> details = new ArrayList<>();
            if (myAnswerQuestions.get(i) != null && myAnswerQuestions.get(i).getDetails().size() != 0) {
                for (int j = 0; j < myAnswerQuestions.get(i).getDetails().size(); j++) {
                    if (myAnswerQuestions.get(i).getDetails().get(j).getChild() == null || myAnswerQuestions.get(i).getDetails().get(j).getChild().size() == 0) {
                        List<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang> xuanxiang = new ArrayList<>();
                        // Options per type: type 1 gets letters for its option count; type 2 gets
                        // "1" and "0"; types 3 and 4 get 答对, 半对, 答错 in that order, the order the
                        // self-marking grid colours and the self-marking submit rely on; other
                        // types get null.
                        if (myAnswerQuestions.get(i).getType_id() == 1) {
                            // The option count is parsed with Integer.valueOf, so option must be a
                            // decimal integer string, or NumberFormatException is thrown.
                            List<String> list = Utils.getLetterList(Integer.valueOf(myAnswerQuestions.get(i).getDetails().get(j).getOption()));
                            for (int k = 0; k < list.size(); k++) {
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang(list.get(k), false));
                            }
                        } else if (myAnswerQuestions.get(i).getType_id() == 2) {
                            // "1" then "0": the correction picker pairs these by index with its
                            // fixed list [1, 0].
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("1", false));
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("0", false));
                        } else if (myAnswerQuestions.get(i).getType_id() == 3 || myAnswerQuestions.get(i).getType_id() == 4) {
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("答对", false));
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("半对", false));
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("答错", false));
                        } else {
                            xuanxiang = null;
                        }

                        // The copy keeps the item's fields and passes null for children, so every
                        // detail in answerBeans is a leaf; the options are the last argument.
                        details.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean(myAnswerQuestions.get(i).getDetails().get(j).getNumber(),
                                myAnswerQuestions.get(i).getDetails().get(j).getOption(),
                                myAnswerQuestions.get(i).getDetails().get(j).getAnswer(),
                                myAnswerQuestions.get(i).getDetails().get(j).getMy_answer(),
                                myAnswerQuestions.get(i).getDetails().get(j).getIs_right(),
                                myAnswerQuestions.get(i).getDetails().get(j).getMy_correct(),
                                myAnswerQuestions.get(i).getDetails().get(j).getMy_correct_isright(),
                                myAnswerQuestions.get(i).getDetails().get(j).getWeike(),
                                myAnswerQuestions.get(i).getDetails().get(j).getUuid(),
                                myAnswerQuestions.get(i).getDetails().get(j).getQuestion_item_id(),
                                null,
                                xuanxiang));
                    }else {
                        for (int k = 0; k < myAnswerQuestions.get(i).getDetails().get(j).getChild().size(); k++) {
                            List<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang> xuanxiang = new ArrayList<>();
                            if (myAnswerQuestions.get(i).getType_id() == 1) {
                                // Children take their option count and every other field from the
                                // child, not from the parent item.
                                List<String> list = Utils.getLetterList(Integer.valueOf(myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getOption()));
                                for (int f = 0; f < list.size(); f++) {
                                    xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang(list.get(f), false));
                                }
                            } else if (myAnswerQuestions.get(i).getType_id() == 2) {
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("1", false));
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("0", false));
                            } else if (myAnswerQuestions.get(i).getType_id() == 3 || myAnswerQuestions.get(i).getType_id() == 4) {
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("答对", false));
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("半对", false));
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("答错", false));
                            } else {
                                xuanxiang = null;
                            }

                            details.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean(myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getNumber(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getOption(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getAnswer(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getMy_answer(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getIs_right(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getMy_correct(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getMy_correct_isright(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getWeike(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getUuid(),
                                    myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getQuestion_item_id(),
                                    null, xuanxiang));
                        }


                    }
                }
            }
            // One bean per source group, in source order, carrying its error list, which
            // initAdapter reads to set the correction flags.
            answerBeans.add(new ExDetailMyAnswerModel.QuestionBean(
                    myAnswerQuestions.get(i).getNumber(),
                    myAnswerQuestions.get(i).getType_id(),
                    myAnswerQuestions.get(i).getType_name(),
                    myAnswerQuestions.get(i).getCount(),
                    myAnswerQuestions.get(i).getError(),
                    details));
        }
        initAdapter();
    }

    /**
     * Installs a fresh pager adapter over detailModel's answer images and jumps to the tapped one.
     * The listener is registered before setCurrentItem, so moving to another page fires
     * onPageSelected and the counter shows the tapped page. Example: tapping the third of five
     * images fills the counter with 3 and 5.
     */
    private void setupPager(List<String> urls, int position) {
        answerPager.setAdapter(new SamplePagerAdapter());
        // The counter starts at page 1 for the case where position is 0 and no page change fires.
        String text = getString(R.string.viewpager_indicator, 1, answerPager.getAdapter().getCount());
        indicator.setText(text);

        answerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                String text = getString(R.string.viewpager_indicator, arg0 + 1, answerPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        answerPager.setCurrentItem(position);
        // The counter is hidden when exactly one URL was passed.
        if (urls != null && urls.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    //设置提交或者是订正按钮
    private void initAdapter() {
        // Scans the groups for non-empty error lists: an objective group sets hasCorrected and a
        // subjective group sets hasDingImages. Nothing in this class sets either flag back to
        // false.
        if (answerBeans != null || answerBeans.size() != 0) {
            for (int i = 0; i < answerBeans.size(); i++) {
                if (answerBeans.get(i).getError() != null && answerBeans.get(i).getError().size() != 0) {
                    if (answerBeans.get(i).getType_id() == 1 || answerBeans.get(i).getType_id() == 2) {
                        hasCorrected = true;
                    } else if (answerBeans.get(i).getType_id() == 3 || answerBeans.get(i).getType_id() == 4) {
                        hasDingImages = true;
                    }

                }
            }
        }
        // setupCommitButton() runs after the flags above are set, because the correction button
        // shows only when hasCorrected or hasDingImages is true.
        setupCommitButton();
        // Review view with four fixed sections: 0 the exercise's answer images, 1 a status banner,
        // 2 the question groups, 3 the subjective images.
        Utils.initLinearList(getActivity(), subjectRecycle);
        subjectAdapter = new BaseAdapter() {
            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                switch (position) {
                    case 0:
                        // Section 0 views go into fields so the listeners below and setupPager can
                        // reach them after binding.
                        answerLayout = (LinearLayout) holder.findView(R.id.llObjAnaserLayout);
                        answerContainer = (LinearLayout) holder.findView(R.id.test);
                        objAnswerTitle = (TextView) holder.findView(R.id.tvObjAnswerTitle);
                        answerShow = (TextView) holder.findView(R.id.tvObjAnswerShow);
                        answerImgRecycle = (RecyclerView) holder.findView(R.id.rvObjAnswerImg);
                        answerDivider = holder.findView(R.id.viewv);
                        contentContainer = (FrameLayout) holder.findView(R.id.photo_frame);
                        answerPager = (HackyViewPager) holder.findView(R.id.photo_view_pager);
                        indicator = (TextView) holder.findView(R.id.indicator);
                        photoCancel = (TextView) holder.findView(R.id.view_pager_cancel);
                        //没有练习答案或当前模式不显示答案时，隐藏控件
                        if (!detailModel.getAnswer().isEmpty() && detailModel.getAnswer().size() != 0 && (answerMode == 12 || answerMode == 13 || (answerMode == 19 && detailModel.getExist_late() != 1) || (answerMode == 1 && detailModel.getNeed_correct() != 1) || answerMode == 5 || answerMode == 2 || answerMode == 18)) {
                            objAnswerTitle.setText("练习答案");
                            answerLayout.setVisibility(View.VISIBLE);
                            answerImgRecycle.setVisibility(View.VISIBLE);
                            answerContainer.setVisibility(View.VISIBLE);
                            objAnswerTitle.setVisibility(View.VISIBLE);
                            answerShow.setVisibility(View.VISIBLE);
                            answerDivider.setVisibility(View.VISIBLE);
                            answerAdapter2 = new ImageAdapter(getActivity(), detailModel.getAnswer(), answerImgRecycle, 2);
                            answerImgRecycle.setAdapter(answerAdapter2);
                            // Tapping an image swaps the list views for the pager opened at that
                            // image.
                            answerAdapter2.setOnItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(int position1) {
                                    answerImgRecycle.setVisibility(View.GONE);
                                    answerContainer.setVisibility(View.GONE);
                                    objAnswerTitle.setVisibility(View.GONE);
                                    answerShow.setVisibility(View.GONE);
                                    answerDivider.setVisibility(View.GONE);
                                    contentContainer.setVisibility(View.VISIBLE);
                                    answerPager.setVisibility(View.VISIBLE);
                                    indicator.setVisibility(View.VISIBLE);
                                    photoCancel.setVisibility(View.VISIBLE);
                                    setupPager(detailModel.getAnswer(), position1);
                                }
                            });
                            // The list starts expanded, matching isShow's initial true; each tap
                            // flips both the label between 收起 and 展开 and the list's visibility.
                            answerShow.setText("收起");
                            answerShow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isShow) {
                                        answerShow.setText("收起");
                                        answerImgRecycle.setVisibility(View.VISIBLE);
                                    } else {
                                        answerShow.setText("展开");
                                        answerImgRecycle.setVisibility(View.GONE);

                                    }
                                    isShow = !isShow;
                                }
                            });
                            // Closing the pager restores the five list views the image tap hid.
                            photoCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    contentContainer.setVisibility(View.GONE);
                                    answerPager.setVisibility(View.GONE);
                                    indicator.setVisibility(View.GONE);
                                    photoCancel.setVisibility(View.GONE);
                                    answerImgRecycle.setVisibility(View.VISIBLE);
                                    answerContainer.setVisibility(View.VISIBLE);
                                    objAnswerTitle.setVisibility(View.VISIBLE);
                                    answerShow.setVisibility(View.VISIBLE);
                                    answerDivider.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // Every section 0 view is hidden, the pager views included, so a
                            // recycled row shows nothing.
                            answerLayout.setVisibility(View.GONE);
                            answerImgRecycle.setVisibility(View.GONE);
                            answerContainer.setVisibility(View.GONE);
                            objAnswerTitle.setVisibility(View.GONE);
                            answerShow.setVisibility(View.GONE);
                            answerDivider.setVisibility(View.GONE);
                            contentContainer.setVisibility(View.GONE);
                            answerPager.setVisibility(View.GONE);
                            indicator.setVisibility(View.GONE);
                            photoCancel.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        LinearLayout doneLayout = (LinearLayout) holder.findView(R.id.tvObjStatusLayout);
                        TextView needComment = (TextView) holder.findView(R.id.tvObjStatusText);
                        // Banner for modes 1 and 2 only: 已提交，等待教师批阅 after submitting and
                        // 已订正，等待教师批阅 after correcting, both saying the teacher has yet to mark.
                        if (answerMode == 1 || answerMode == 2) {
                            doneLayout.setVisibility(View.VISIBLE);
                            needComment.setVisibility(View.VISIBLE);
                            needComment.setText(answerMode == 1 ? "已提交，等待教师批阅" : "已订正，等待教师批阅");
                        } else {
                            doneLayout.setVisibility(View.GONE);
                            needComment.setVisibility(View.GONE);
                        }

                        break;
                    case 2: {
                        //客观题答题区
                        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.layoutObjOne);
                        TextView title = (TextView) holder.findView(R.id.tvObjOneTitle);
                        //切换显示全部题目的按钮
                        final TextView showAll = (TextView) holder.findView(R.id.tvObjOneTitleShow);
                        holder.findView(R.id.view);
                        RecyclerView recycle = (RecyclerView) holder.findView(R.id.rvObjOneRecycle);
                        title.setText("练习题目");
                        showAll.setText("查看全部题目");
                        Utils.initLinearList(getActivity(), recycle);
                        // The toggle is hidden only in mode 19.
                        if (answerMode == 12) {
                            showAll.setVisibility(View.VISIBLE);
                        } else if (answerMode == 19) {
                            showAll.setVisibility(View.GONE);
                        } else {
                            showAll.setVisibility(View.VISIBLE);
                        }
                        // Mode 12 flips isShowAll, labelled 只看需自批的题目 while all are shown; other
                        // modes except 19 flip isShowCor, labelled 只看错误的题目. Every group then
                        // rebinds; correctAdapter is assigned further down in this same bind,
                        // before any click can arrive.
                        showAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (answerMode == 12) {
                                    if (isShowAll) {
                                        showAll.setText("查看全部题目");
                                    } else {
                                        showAll.setText("只看需自批的题目");
                                    }
                                    isShowAll = !isShowAll;
                                } else if (answerMode != 19) {
                                    if (isShowCor) {
                                        showAll.setText("查看全部题目");
                                    } else {
                                        showAll.setText("只看错误的题目");
                                    }
                                    isShowCor = !isShowCor;
                                }
                                correctAdapter.notifyDataSetChanged();
                            }
                        });
                        // One row per group in answerBeans; picks made in its nested adapters
                        // change answerBeans directly, which is what the submits read.
                        correctAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean>(answerBeans, R.layout.ex_obj_two) {
                            @Override
                            protected void bindItem(BaseViewHolder holder, final int position) {
                                final RelativeLayout typeLayout = (RelativeLayout) holder.findView(R.id.tvObjTwoLayout);
                                final TextView typeTitle = (TextView) holder.findView(R.id.tvObjTwoTitle);
                                final TextView objSum = (TextView) holder.findView(R.id.tvObjTwoSum);
                                final RecyclerView typeRecycle = (RecyclerView) holder.findView(R.id.tvObjTwoRecycle);
                                // Header views are made visible on every bind because mode 12
                                // hides them and rows are recycled.
                                typeLayout.setVisibility(View.VISIBLE);
                                typeTitle.setVisibility(View.VISIBLE);
                                objSum.setVisibility(View.VISIBLE);
                                typeRecycle.setVisibility(View.VISIBLE);
                                //判断属于请求那种题型
                                if (answerBeans.get(position).getType_id() == 1) {
                                    //字符串处理，将1转换成一
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                } else if (answerBeans.get(position).getType_id() == 2) {
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                } else if (answerBeans.get(position).getType_id() == 3) {
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                } else if (answerBeans.get(position).getType_id() == 4) {
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                }
                                objSum.setText("共" + answerBeans.get(position).getCount() + "题");
                                // Objective groups get per-item rows whose widgets change with the
                                // mode; subjective groups get a number grid or per-item grading
                                // rows.
                                switch (answerBeans.get(position).getType_id()) {
                                    case 1:
                                    case 2:
                                        Utils.initLinearList(getActivity(), typeRecycle);
                                        NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean> objAdapter = new NormalAdapter<
                                                ExDetailMyAnswerModel.QuestionBean.DetailsBean>(answerBeans.get(position).getDetails(),
                                                R.layout.item_ex_obj_two) {
                                            @Override
                                            protected void bindItem(BaseViewHolder holder, final int positionTwo) {
                                                LinearLayout objLayout = (LinearLayout) holder.findView(R.id.itemObjLayout);
                                                RelativeLayout objLayoutRela = (RelativeLayout) holder.findView(R.id.itemObjLayoutRela);
                                                TextView objNum = (TextView) holder.findView(R.id.itemObjTitle);
                                                IconTextView objError = (IconTextView) holder.findView(R.id.itemObjError);
                                                TextView objDing = (TextView) holder.findView(R.id.itemObjDing);//答案或订正的标签
                                                IconTextView objAnswer = (IconTextView) holder.findView(R.id.itemObjAnswer);//答案
                                                TextView objDuo = (TextView) holder.findView(R.id.itemObjDuo); //多选题
                                                RecyclerView objAnswerRv = (RecyclerView) holder.findView(R.id.rvObjAnswer);//订正的选项
                                                LinearLayout objAnswerLayout = (LinearLayout) holder.findView(R.id.itemObjAnswerLayout);
                                                TextView objAnswerTvd = (TextView) holder.findView(R.id.itemObjDingd);
                                                IconTextView objAnswerTvda = (IconTextView) holder.findView(R.id.itemObjAnswerDa);//答案
                                                View viewt = holder.findView(R.id.rvObjView);
                                                // The item number followed by a dot, e.g. "3.".
                                                objNum.setText(answerBeans.get(position).getDetails().get(positionTwo).getNumber() + ".");
                                                //设置题目的对错字体
                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                    objError.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_answer());
                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_answer().equals("1")) {
                                                        objError.setText(getResources().getText(R.string.icon_ex_right));
                                                    } else {
                                                        objError.setText(getResources().getText(R.string.icon_ex_error));
                                                    }
                                                }
                                                //订正题目的订正字体
                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                    // objAnswer starts with the correct answer and
                                                    // objAnswerTvda with the student's correction; modes
                                                    // 2 and 18 swap these when a correction exists.
                                                    objAnswer.setText(answerBeans.get(position).getDetails().get(positionTwo).getAnswer());
                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().equals("1")) {
                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_right));
                                                    } else {
                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_error));
                                                    }
                                                }
                                                //订正题的答案字体
                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                    objAnswerTvda.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_correct());
                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().equals("1")) {
                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_right));
                                                    } else {
                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_error));
                                                    }
                                                }
                                                //设置题目的指定显示第几题的对错
                                                if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1")) {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("3")) {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                } else {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                }
                                                //订正题目的对错
                                                if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1")) {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                } else {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                }
                                                //按模式设置题目、答案和订正的显示
                                                switch (answerMode) {
                                                    // Mode 1 shows the correct answer as plain text
                                                    // labelled 答案 and hides the correction widgets.
                                                    // Filter example: with isShowCor false, an item
                                                    // graded "3" is hidden while one graded "1" stays.
                                                    case 1:
                                                        objDing.setVisibility(View.VISIBLE);
                                                        objDing.setText("答案");
                                                        objAnswer.setVisibility(View.VISIBLE); //订正答案
                                                        objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                        objAnswer.setBackground(null);
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);

                                                        if (!isShowCor && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                        }
                                                        if (detailModel.getNeed_correct() == 1) { //需要订正时不显示答案
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE);
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                    // Mode 2 greys the original grade. With a correction
                                                    // present, the correction shows in objAnswer and the
                                                    // correct answer in objAnswerTvda; without one the
                                                    // row shows only under show-all.
                                                    case 2:
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        objDing.setVisibility(View.VISIBLE);
                                                        objAnswer.setVisibility(View.VISIBLE); //订正答案
                                                        objDing.setText("答案");
                                                        objAnswer.setTextColor(getResources().getColor(R.color.white));
                                                        objError.setVisibility(View.VISIBLE);
                                                        objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().isEmpty()) { //已有订正答案
                                                            objAnswerLayout.setVisibility(View.VISIBLE);
                                                            objAnswerTvd.setVisibility(View.VISIBLE);
                                                            objAnswerTvda.setVisibility(View.VISIBLE);
                                                            if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                objAnswer.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_correct());
                                                            } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().equals("1")) {
                                                                    objAnswer.setText(getResources().getText(R.string.icon_ex_right));
                                                                } else {
                                                                    objAnswer.setText(getResources().getText(R.string.icon_ex_error));
                                                                }
                                                            }
                                                            //订正题的答案字体
                                                            if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                objAnswerTvda.setText(answerBeans.get(position).getDetails().get(positionTwo).getAnswer());
                                                            } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().equals("1")) {
                                                                    objAnswerTvda.setText(getResources().getText(R.string.icon_ex_right));
                                                                } else {
                                                                    objAnswerTvda.setText(getResources().getText(R.string.icon_ex_error));
                                                                }
                                                            }
                                                            // With show-all off, a correction graded "3" hides
                                                            // the row; a grade of "1" or "2", or show-all on,
                                                            // shows it labelled 订正.
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2") && !isShowCor) {
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) { //订正正确的题目隐藏
                                                                    objLayout.setVisibility(View.GONE);
                                                                    objLayoutRela.setVisibility(View.GONE);
                                                                    objNum.setVisibility(View.GONE);
                                                                    viewt.setVisibility(View.GONE);
                                                                }
                                                            } else {
                                                                objLayout.setVisibility(View.VISIBLE);
                                                                objLayoutRela.setVisibility(View.VISIBLE);
                                                                objNum.setVisibility(View.VISIBLE);
                                                                objDing.setText("订正");
                                                                viewt.setVisibility(View.VISIBLE);
                                                            }
                                                        } else {
                                                            // No correction yet: show-all shows the plain
                                                            // answer, otherwise the row is hidden.
                                                            if (isShowCor) {
                                                                objLayout.setVisibility(View.VISIBLE);
                                                                objLayoutRela.setVisibility(View.VISIBLE);
                                                                objNum.setVisibility(View.VISIBLE);
                                                                objDing.setText("答案");
                                                                objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                                objAnswer.setBackground(null);
                                                                viewt.setVisibility(View.VISIBLE);
                                                            } else {
                                                                objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                objLayout.setVisibility(View.GONE);
                                                                objLayoutRela.setVisibility(View.GONE);
                                                                objNum.setVisibility(View.GONE);
                                                                viewt.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        break;
                                                    case 4://订正题目 进行订正
                                                        // Mode 4 gives items graded "1" or "2" a 订正 label
                                                        // and an option picker that writes into the item's
                                                        // Xuanxiangs; other items appear only under
                                                        // show-all, without a visible picker.
                                                        objAnswer.setVisibility(View.GONE); //订正答案
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) {
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            objDing.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                            objDuo.setVisibility(View.GONE); //多选题flag
                                                            objAnswerRv.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") || answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                                objDing.setVisibility(View.VISIBLE); //订正文字
                                                                objAnswerRv.setVisibility(View.VISIBLE);
                                                                objDing.setText("订正");
                                                            } else {
                                                                objDing.setVisibility(View.GONE);
                                                                objAnswerRv.setVisibility(View.GONE);
                                                            }
                                                            //判断订正的多选题和单选题。
                                                            if (answerBeans.get(position).getType_id() == 1) {
                                                                final NormalAdapter duoAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang>(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs(), R.layout.item_ex_obj_two_answer) {
                                                                    @Override
                                                                    protected void bindItem(BaseViewHolder holder, final int positionThree) {
                                                                        IconTextView iconText = (IconTextView) holder.findView(R.id.item_ex_obj_two_answer); //答案
                                                                        iconText.setTextSize(14);
                                                                        iconText.setText(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).getText());
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).is_select()) {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_correct));
                                                                            iconText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answer));
                                                                            iconText.setTextColor(getResources().getColor((R.color._757575)));
                                                                        }
                                                                    }
                                                                };
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().length() > 1) {
                                                                    objDuo.setVisibility(View.VISIBLE); //多选题flag
                                                                } else {
                                                                    objDuo.setVisibility(View.GONE); //多选题flag
                                                                }
                                                                duoAdapter.setOnItemClickListener(new ItemClickListener() {
                                                                    @Override
                                                                    public void onItemClick(int positionFour) {
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().length() > 1) { //多选题
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).is_select());
                                                                        } else {
                                                                            for (int z = 0; z < answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().size(); z++) {
                                                                                if (z == positionFour) {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).is_select());
                                                                                } else {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(false);
                                                                                }
                                                                            }
                                                                        }
                                                                        duoAdapter.notifyDataSetChanged();
                                                                    }
                                                                });
                                                                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                                manager.setAutoMeasureEnabled(true);
                                                                objAnswerRv.setHasFixedSize(true);
                                                                objAnswerRv.setLayoutManager(manager);
                                                                objAnswerRv.setAdapter(duoAdapter);
                                                            } else {
                                                                objDuo.setVisibility(View.GONE); //多选题flag
                                                                final List<Integer> judgeOptions = new ArrayList<>();
                                                                judgeOptions.add(1);
                                                                judgeOptions.add(0);
                                                                final NormalAdapter duoAdapter = new NormalAdapter<Integer>(judgeOptions, R.layout.item_ex_obj_two_answer) {
                                                                    @Override
                                                                    protected void bindItem(BaseViewHolder holder, final int positionThree) {
                                                                        IconTextView iconText = (IconTextView) holder.findView(R.id.item_ex_obj_two_answer); //答案
                                                                        iconText.setTextSize(14);
                                                                        if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                            iconText.setText(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).getText());
                                                                        } else {
                                                                            if (judgeOptions.get(positionThree) == 1) {
                                                                                iconText.setText(getResources().getText(R.string.icon_ex_right));
                                                                            } else {
                                                                                iconText.setText(getResources().getText(R.string.icon_ex_error));
                                                                            }
                                                                        }
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).is_select()) {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_correct));
                                                                            iconText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answer));
                                                                            iconText.setTextColor(getResources().getColor((R.color._757575)));
                                                                        }
                                                                    }
                                                                };
                                                                duoAdapter.setOnItemClickListener(new ItemClickListener() {
                                                                    @Override
                                                                    public void onItemClick(int positionFour) {
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().length() > 1) { //多选题
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).is_select());
                                                                        } else {
                                                                            for (int z = 0; z < answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().size(); z++) {
                                                                                if (z == positionFour) {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).is_select());
                                                                                } else {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(false);
                                                                                }
                                                                            }
                                                                        }
                                                                        duoAdapter.notifyDataSetChanged();
                                                                    }
                                                                });
                                                                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                                manager.setAutoMeasureEnabled(true);
                                                                objAnswerRv.setHasFixedSize(true);
                                                                objAnswerRv.setLayoutManager(manager);
                                                                objAnswerRv.setAdapter(duoAdapter);
                                                            }
                                                        }
                                                        break;
                                                    case 5:
                                                    case 13:
                                                        // Modes 5 and 13 show only items graded "1" or "2"
                                                        // unless show-all is on, each with the correct
                                                        // answer as plain text.
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) {
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objDing.setVisibility(View.VISIBLE);
                                                            objAnswer.setVisibility(View.VISIBLE);
                                                            objDing.setText("答案");
                                                            objAnswer.setBackground(null);
                                                            objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                        }
                                                        break;
                                                    case 12: //自批
                                                        // With isShowAll false the group header and every
                                                        // row are hidden, so self-marking shows only the
                                                        // subjective items that need marking.
                                                        objDing.setVisibility(View.GONE);
                                                        objAnswer.setVisibility(View.GONE);
                                                        objDuo.setVisibility(View.GONE);
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE);
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        if (isShowAll) {
                                                            typeLayout.setVisibility(View.VISIBLE);
                                                            typeTitle.setVisibility(View.VISIBLE);
                                                            objSum.setVisibility(View.VISIBLE);
                                                            typeRecycle.setVisibility(View.VISIBLE);
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                        } else {
                                                            typeLayout.setVisibility(View.GONE);
                                                            typeTitle.setVisibility(View.GONE);
                                                            objSum.setVisibility(View.GONE);
                                                            typeRecycle.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                    case 18:
                                                        // Mode 18 works like modes 5 and 13, plus the
                                                        // student's correction and its grade when one
                                                        // exists.
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) {
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE);
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            objDing.setVisibility(View.VISIBLE);
                                                            objDing.setText("答案");
                                                            objAnswer.setVisibility(View.VISIBLE);
                                                            objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                            objAnswer.setBackground(null);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            //订正答案的判断。
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().isEmpty()) {
                                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                    objAnswer.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_correct());
                                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().equals("1")) {
                                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_right));
                                                                    } else {
                                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_error));
                                                                    }
                                                                }
                                                                //订正答案的答案
                                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                    objAnswerTvda.setText(answerBeans.get(position).getDetails().get(positionTwo).getAnswer());
                                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().equals("1")) {
                                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_right));
                                                                    } else {
                                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_error));
                                                                    }
                                                                }
                                                                // This check compares my_correct_isright with "1"
                                                                // and with "2". A correction graded "3"
                                                                // shows the right badge; other grades in this branch
                                                                // hide the correction views.
                                                                if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) {
                                                                        objAnswer.setVisibility(View.VISIBLE);
                                                                        objDing.setVisibility(View.VISIBLE);
                                                                        objAnswerLayout.setVisibility(View.VISIBLE);
                                                                        objAnswerTvd.setVisibility(View.VISIBLE);
                                                                        objAnswerTvda.setVisibility(View.VISIBLE);
                                                                        objDing.setText("订正");
                                                                        objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                    } else {
                                                                        objAnswer.setVisibility(View.GONE);
                                                                        objDing.setVisibility(View.GONE);
                                                                        objAnswerLayout.setVisibility(View.GONE);
                                                                        objAnswerTvd.setVisibility(View.GONE);
                                                                        objAnswerTvda.setVisibility(View.GONE);
                                                                    }
                                                                } else {
                                                                    // A correction graded "1" or "2" shows in white text
                                                                    // on the error or half background.
                                                                    objAnswerLayout.setVisibility(View.VISIBLE); //订正答案部分
                                                                    objAnswer.setVisibility(View.VISIBLE);
                                                                    objAnswer.setTextColor(getResources().getColor(R.color.white));
                                                                    objAnswerTvd.setVisibility(View.VISIBLE);
                                                                    objDing.setText("订正");
                                                                    objAnswerTvda.setVisibility(View.VISIBLE);
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1")) {
                                                                        objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                                    } else if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                                        objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                                    }
                                                                }
                                                            }
                                                            // The original grade badge is greyed whenever the
                                                            // row is shown.
                                                            objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                        }
                                                        break;
                                                    case 19:
                                                        // Mode 19 shows every item with its correct answer
                                                        // as plain text and no grade badge or correction.
                                                        objLayout.setVisibility(View.VISIBLE);
                                                        objLayoutRela.setVisibility(View.VISIBLE);
                                                        objNum.setVisibility(View.VISIBLE);
                                                        objAnswer.setVisibility(View.VISIBLE);
                                                        objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                        objAnswer.setBackground(null);
                                                        objError.setVisibility(View.GONE); //错误的做题对错的图标
                                                        objDing.setVisibility(View.GONE); //订正文字
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        viewt.setVisibility(View.VISIBLE);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                        typeRecycle.setAdapter(objAdapter);
                                        break;
                                    case 3:
                                    case 4:
                                        // Modes 1 and 19 list subjective item numbers in a
                                        // four-column grid; other modes give each item its own
                                        // grading row.
                                        if (answerMode == 1 || answerMode == 19) {
                                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                                            Utils.initGridList(getActivity(), typeRecycle, 4);
                                            NormalAdapter posAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean>(answerBeans.get(position).getDetails(), R.layout.item_ex_obj_two_answer) {
                                                @Override
                                                protected void bindItem(BaseViewHolder holder, int positionTwo) {
                                                    TextView posAnser = (TextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                    posAnser.setText(answerBeans.get(position).getDetails().get(positionTwo).getNumber() + ".");
                                                    posAnser.setTextSize(16);
                                                    posAnser.setTextColor(getResources().getColor(R.color._212121));
                                                    posAnser.setBackground(null);
                                                }
                                            };
                                            layoutManager.setAutoMeasureEnabled(true);
                                            typeRecycle.setHasFixedSize(true);
                                            typeRecycle.setLayoutManager(layoutManager);
                                            typeRecycle.setAdapter(posAdapter);
                                        } else {
                                            Utils.initLinearList(getActivity(), typeRecycle);
                                            NormalAdapter subjectItemAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean>(answerBeans.get(position).getDetails(), R.layout.item_ex_obj_two) {
                                                @Override
                                                protected void bindItem(BaseViewHolder holder, final int positionTwo) {
                                                    LinearLayout objLayout = (LinearLayout) holder.findView(R.id.itemObjLayout);
                                                    RelativeLayout objLayoutRela = (RelativeLayout) holder.findView(R.id.itemObjLayoutRela);
                                                    TextView objNum = (TextView) holder.findView(R.id.itemObjTitle);
                                                    IconTextView objError = (IconTextView) holder.findView(R.id.itemObjError);
                                                    TextView objDing = (TextView) holder.findView(R.id.itemObjDing);//答案或订正的标签
                                                    IconTextView objAnswer = (IconTextView) holder.findView(R.id.itemObjAnswer);//答案
                                                    TextView objDuo = (TextView) holder.findView(R.id.itemObjDuo); //多选题
                                                    RecyclerView objAnswerRv = (RecyclerView) holder.findView(R.id.rvObjAnswer);//自批的选项
                                                    LinearLayout objAnswerLayout = (LinearLayout) holder.findView(R.id.itemObjAnswerLayout);
                                                    TextView objAnswerTvd = (TextView) holder.findView(R.id.itemObjDingd);
                                                    IconTextView objAnswerTvda = (IconTextView) holder.findView(R.id.itemObjAnswerDa);//答案
                                                    View viewt = holder.findView(R.id.rvObjView);
                                                    objDuo.setVisibility(View.GONE); //多选题flag

                                                    objNum.setText(answerBeans.get(position).getDetails().get(positionTwo).getNumber() + ".");
                                                    // Badge text and colour from is_right: "1" 错误, "3"
                                                    // 正确, "2" 半对, anything else 未批 (not yet marked).
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1")) {
                                                        objError.setText("错误");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                    } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("3")) {
                                                        objError.setText("正确");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                    } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                        objError.setText("半对");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                    } else {
                                                        objError.setText("未批");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                    }
                                                    switch (answerMode) {
                                                        case 2:
                                                        case 4:
                                                        case 5:
                                                        case 13:
                                                            // Modes 2, 4, 5 and 13 show only the grade badge;
                                                            // mode 2 greys it, and items not graded "1" or "2"
                                                            // are hidden unless show-all is on.
                                                            objDing.setVisibility(View.GONE); //订正文字
                                                            objAnswer.setVisibility(View.GONE); //订正答案
                                                            objDuo.setVisibility(View.GONE); //多选题flag
                                                            objAnswerRv.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            if (answerMode == 2) {
                                                                objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                            }
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) { //只显示错误的题目
                                                                objLayout.setVisibility(View.GONE);
                                                                objLayoutRela.setVisibility(View.GONE);
                                                                objNum.setVisibility(View.GONE);
                                                                objError.setVisibility(View.GONE);
                                                                viewt.setVisibility(View.GONE);
                                                            } else {
                                                                objLayout.setVisibility(View.VISIBLE);
                                                                objLayoutRela.setVisibility(View.VISIBLE);
                                                                objNum.setVisibility(View.VISIBLE);
                                                                objError.setVisibility(View.VISIBLE);
                                                                viewt.setVisibility(View.VISIBLE);
                                                            }
                                                            break;
                                                        case 12: //自批
                                                            // Mode 12 hides the badge and shows a 自批 label with
                                                            // the three grade options initQuestion created.
                                                            objAnswer.setVisibility(View.GONE);
                                                            objDuo.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE);
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objDing.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objAnswerRv.setVisibility(View.VISIBLE);
                                                            objDing.setText("自批");
                                                            objDing.setTextSize(14);
                                                            final NormalAdapter ziPiAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang>(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs(), R.layout.item_ex_obj_two_answert) {
                                                                @Override
                                                                protected void bindItem(BaseViewHolder holder, int positionThree) {
                                                                    TextView ziPiText = (TextView) holder.findView(R.id.itemZipi);
                                                                    ziPiText.setText(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).getText());
                                                                    ziPiText.setTextSize(14);
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).is_select()) {
                                                                        //第一项正确，第二项半对，其余错误
                                                                        if (positionThree == 0) {
                                                                            ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                            ziPiText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else if (positionThree == 1) {
                                                                            ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                                            ziPiText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else {
                                                                            ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                                            ziPiText.setTextColor(getResources().getColor(R.color.white));
                                                                        }
                                                                    } else {
                                                                        ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_zipi_bg));
                                                                        ziPiText.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                                    }
                                                                }
                                                            };
                                                            // Taps are exclusive; tapping the chosen grade again
                                                            // clears it, leaving the item unmarked, which the
                                                            // self-marking submit rejects.
                                                            ziPiAdapter.setOnItemClickListener(new ItemClickListener() {
                                                                @Override
                                                                public void onItemClick(int positionFour) {
                                                                    for (int z = 0; z < answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().size(); z++) {
                                                                        if (z == positionFour) {
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).is_select());
                                                                        } else {
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(false);
                                                                        }
                                                                    }
                                                                    ziPiAdapter.notifyDataSetChanged();
                                                                }
                                                            });
                                                            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                            manager.setAutoMeasureEnabled(true);
                                                            objAnswerRv.setHasFixedSize(true);
                                                            objAnswerRv.setLayoutManager(manager);
                                                            objAnswerRv.setAdapter(ziPiAdapter);
                                                            break;
                                                        case 18:
                                                            // Mode 18 shows rows for items graded "1" or "2", or
                                                            // all of them under show-all, with the original
                                                            // badge greyed and the correction's grade in
                                                            // objAnswer.
                                                            objDuo.setVisibility(View.GONE); //多选题flag
                                                            objAnswerRv.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) { //只显示错误的题目
                                                                objLayout.setVisibility(View.GONE);
                                                                objLayoutRela.setVisibility(View.GONE);
                                                                objNum.setVisibility(View.GONE);
                                                                objError.setVisibility(View.GONE);
                                                                objDing.setVisibility(View.GONE);
                                                                objAnswer.setVisibility(View.GONE);
                                                                viewt.setVisibility(View.GONE);
                                                                break;
                                                            }
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objAnswer.setTextColor(getResources().getColor(R.color.white));
                                                            objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                            //订正的对错
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1")) {
                                                                objAnswer.setText("错误");
                                                                objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                                objDing.setVisibility(View.VISIBLE);
                                                                objAnswer.setVisibility(View.VISIBLE);
                                                                break;
                                                            }
                                                            // A correction graded "3" stays hidden when the
                                                            // original was "3" too: is_right "3" with
                                                            // my_correct_isright "3" shows nothing, while
                                                            // is_right "1" with "3" shows 正确.
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) {
                                                                objAnswer.setText("正确");
                                                                objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("3")) {
                                                                    objDing.setVisibility(View.GONE);
                                                                    objAnswer.setVisibility(View.GONE);
                                                                    break;
                                                                }
                                                                objDing.setVisibility(View.VISIBLE);
                                                                objAnswer.setVisibility(View.VISIBLE);
                                                                break;
                                                            }
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                                objAnswer.setText("半对");
                                                                objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                                objDing.setVisibility(View.VISIBLE);
                                                                objAnswer.setVisibility(View.VISIBLE);
                                                                break;
                                                            }
                                                            // Any other grade counts as not yet marked and stays
                                                            // hidden.
                                                            objAnswer.setText("未批");
                                                            objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            break;
                                                        default:
                                                            break;
                                                    }

                                                }
                                            };
                                            typeRecycle.setAdapter(subjectItemAdapter);

                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        recycle.setAdapter(correctAdapter);
                        break;
                    }
                    case 3: {
                        //主观题答题区
                        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.layoutObjOne);
                        TextView title = (TextView) holder.findView(R.id.tvObjOneTitle);
                        TextView showAll = (TextView) holder.findView(R.id.tvObjOneTitleShow);
                        RecyclerView recycle = (RecyclerView) holder.findView(R.id.rvObjOneRecycle);
                        // Set when any group has type 3 or 4; otherwise the section hides and the
                        // bind returns early.
                        boolean noStr = false;
                        for (int i = 0; i < answerBeans.size(); i++) {
                            if (answerBeans.get(i).getType_id() == 3 || answerBeans.get(i).getType_id() == 4) {
                                noStr = true;
                            }
                        }
                        //没有主观题时隐藏
                        if (!noStr) {
                            layout.setVisibility(View.GONE);
                            return;

                        }
                        title.setText("主观题答题区");
                        // Modes 1, 2, 5, 12, 13 and 18 show a read-only grid of dingImages, mode 4
                        // an editable grid with an add tile, and mode 19 hides the section.
                        switch (answerMode) {
                            case 5:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 1:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 2:
                                showAll.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.VISIBLE);
                                initImageList(recycle);
                                break;
                            case 12:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 18:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 13:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 4:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.VISIBLE);
                                // Mode 4 grid: server images and picked photos first, then the add
                                // tile.
                                adapter = new BaseAdapter() {
                                    @Override
                                    public void bindItem(BaseViewHolder holder, final int position) {
                                        if (position < dingImages.size()) {
                                            final SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer); //拍照订正列表
                                            TextView imgDing = (TextView) holder.findView(R.id.imgDing);
                                            TextView imgDelete = (TextView) holder.findView(R.id.imgDelete);
                                            imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), dingImages.get(position).getUrl(), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                                            // Only correction images carry the 订正 label and a
                                            // delete button, so server answer images, added with
                                            // isDing false, cannot be removed here.
                                            if (dingImages.get(position).isDing()) {
                                                imgDing.setVisibility(View.VISIBLE);
                                                imgDelete.setVisibility(View.VISIBLE);
                                            } else {
                                                imgDing.setVisibility(View.GONE);
                                                imgDelete.setVisibility(View.GONE);
                                            }
                                            imgDelete.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Removes by the index captured at bind time; the
                                                    // full rebind then refreshes every tile's index.
                                                    dingImages.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                            imgAnswer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The pager gets every image URL in list order and
                                                    // starts at the tapped index.
                                                    ArrayList<String> photos = new ArrayList<>();
                                                    for (int i = 0; i < dingImages.size(); i++) {
                                                        photos.add(dingImages.get(i).getUrl());
                                                    }
                                                    PhotoPagerActivity_
                                                            .intent(getActivity())
                                                            .extra("files", photos)
                                                            .extra("position", position)
                                                            .start();
                                                }
                                            });
                                        } else {
                                            RelativeLayout imgLayout = (RelativeLayout) holder.findView(R.id.imgLayout);
                                            TextView imgDing = (TextView) holder.findView(R.id.imgDing);
                                            ImageView add = (ImageView) holder.findView(R.id.active_img_add);
                                            add.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Request code 2 sends the picks into dingImages
                                                    // through onActivityResult.
                                                    openPhotoPicker(2);
                                                }
                                            });
                                            // The add tile is shown only when hasDingImages is set,
                                            // meaning some subjective group has errors.
                                            if (hasDingImages) {
                                                add.setVisibility(View.VISIBLE);
                                                imgLayout.setVisibility(View.VISIBLE);
                                                imgDing.setVisibility(View.VISIBLE);
                                            } else {
                                                add.setVisibility(View.GONE);
                                                imgLayout.setVisibility(View.GONE);
                                                imgDing.setVisibility(View.GONE);
                                            }

                                        }
                                    }

                                    @Override
                                    public int getItemType(int position) {
                                        if (position < dingImages.size()) {
                                            return R.layout.ex_img_two_layout;
                                        } else {
                                            return R.layout.ex_img_two_add_layout;
                                        }
                                    }

                                    @Override
                                    public int getItemCount() {
                                        // The count stops at currentPage + 9 photos with no add tile.
                                        // Otherwise it is the photo count plus one slot for the
                                        // add tile. With currentPage 0: 4 photos give 5 items, and 9 or
                                        // more photos give 9 items.
                                        if (dingImages.size() >= currentPage + 9) {
                                            return currentPage + 9;
                                        } else {
                                            return dingImages.size() + 1;
                                        }
                                    }
                                };
                                // Three images per row.
                                Utils.initGridList(getActivity(), recycle, 3);
                                recycle.setAdapter(adapter);
                                break;
                            case 19:
                                layout.setVisibility(View.GONE);
                                showAll.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;


                }

            }

            @Override
            public int getItemType(int position) {
                // Sections 2 and 3 share the ex_obj_one layout; section 0 uses ex_obj_answer and
                // section 1 ex_obj_status.
                switch (position) {
                    case 0:
                        return R.layout.ex_obj_answer;//练习答案
                    case 1:
                        return R.layout.ex_obj_status;
                    case 2:
                        return R.layout.ex_obj_one;
                    case 3:
                        return R.layout.ex_obj_one;
                    default:
                        return 0;
                }
            }

            @Override
            public int getItemCount() {
                // Four sections at all times; section 3 hides itself when no subjective group
                // exists.
                return 4;
            }
        };
        subjectRecycle.setAdapter(subjectAdapter);

    }

    /**
     * Read-only grid of dingImages; the parameter shadows the subjectRecycle field and is the
     * section's own list. Delete buttons stay hidden, and the 订正 label shows on correction images
     * only in modes 18, 2 and 5.
     */
    private void initImageList(RecyclerView subjectRecycle) {
        NormalAdapter<ExImgDingModel> adapter = new NormalAdapter<ExImgDingModel>(dingImages, R.layout
                .ex_img_two_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                TextView imgDing = (TextView) holder.findView(R.id.imgDing);
                TextView imgDelete = (TextView) holder.findView(R.id.imgDelete);
                imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), dingImages.get(position)
                        .getUrl(), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                imgDelete.setVisibility(View.GONE);
                if ((answerMode == 18 || answerMode == 2 || answerMode == 5)) {
                    if (dingImages.get(position).isDing()) {
                        imgDing.setVisibility(View.VISIBLE);
                    } else {
                        imgDing.setVisibility(View.GONE);
                    }
                } else {
                    imgDing.setVisibility(View.GONE);
                }
            }
        };

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping any tile opens the pager over all image URLs at that index.
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < dingImages.size(); i++) {
                    urls.add(dingImages.get(i).getUrl());
                }
                PhotoPagerActivity_.intent(getActivity()).extra("files", urls).extra("position", position).start();

            }
        });
        Utils.initGridList(getActivity(), subjectRecycle, 3);
        subjectRecycle.setAdapter(adapter);
    }

    /**
     * Pages are detailModel's answer images, read from the model on each call; each page is a new
     * view added to the container and removed again in destroyItem.
     */
    class SamplePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return detailModel.getAnswer().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = detailModel.getAnswer().get(position);
            // An empty URL is replaced by a placeholder so a Uri can still be built.
            if (TextUtils.isEmpty(url)) {
                url = "http://error";
            }

            // GIFs get a Fresco controller with animation autoplay; other images go to PhotoView.
            // Both load the thumbnail URL that Utils derives from the source.
            if (url.endsWith(".gif")) {
                SimpleDraweeView draweeView = new SimpleDraweeView(getActivity());
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(Utils.getThumbnailUrl(container.getContext(), url)))
                        .setAutoPlayAnimations(true)
                        .build();
                draweeView.setController(controller);
                container.addView(draweeView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams
                        .MATCH_PARENT);
                return draweeView;
            } else {
                PhotoView photoView = new PhotoView(getActivity());
                photoView.setImageUri(Utils.getThumbnailUrl(container.getContext(), url));
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity decides the match.
            return view == object;
        }

    }

    /**
     * 去掉前 8 个字符, 如 "https://" 前缀
     *
     * @param url
     * @return 去掉前缀后的地址
     */
    private String removePrefix(String url) {
        // Drops the 7-character "file://", so the picked file's absolute path stays whole.
        return url.substring(7, url.length());
    }

    //离开页面保持上次提交答案
    @Override
    public void onPause() {
        // Saves selections when leaving the page: mode 3 stores subjectQuestions under
        // "exercise_detail_v5", modes 4 and 12 store answerBeans under "exercise_detail_y_v5". An
        // entry with the same cacheKey is replaced, otherwise one is appended; other modes save
        // nothing.
        super.onPause();
        // Rebuilt with the current mode, which loadExerciseDetail may have changed, so the saved
        // entry matches the key the next load looks for.
        cacheKey = Utils.getPersonalInfo(getActivity()).getSchool_code() + Utils.getPersonalInfo(getActivity())
                .getUser_id() + exerciseId + answerMode;
        if (answerMode == 3) {
            if (CacheUtils.getObject(getActivity(), "exercise_detail_v5") != null) {
                if (cachedDetails == null || cachedDetails.size() != 0) {
                    cachedDetails.clear();
                }
                cachedDetails.addAll((List<SaveWeiModel>) CacheUtils.getObject(getActivity(), "exercise_detail_v5"));
                // Only the first matching entry is replaced, and the loop stops there.
                boolean replaced = false;
                for (int i = 0; i < cachedDetails.size(); i++) {
                    if (cachedDetails.get(i).getKey().equals(cacheKey)) {
                        cachedDetails.set(i, new SaveWeiModel(cacheKey, subjectQuestions)); //替换
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    cachedDetails.add(new SaveWeiModel(cacheKey, subjectQuestions)); // 添加
                }
            } else {
                // No stored list yet, so the new entry is appended to what cachedDetails already
                // holds.
                cachedDetails.add(new SaveWeiModel(cacheKey, subjectQuestions)); // 添加
            }

            if (cachedDetails != null && cachedDetails.size() != 0) {
                // The whole list goes back under the same key.
                CacheUtils.putObject(getActivity(), "exercise_detail_v5", cachedDetails);
            }
        }

        else if (answerMode == 4 || answerMode == 12) {
            if (CacheUtils.getObject(getActivity(), "exercise_detail_y_v5") != null) {
                // Entries read from the cache replace whatever saveYiList held from earlier
                // pauses.
                saveYiList.clear();
                // The stored entries are reloaded so entries saved for other exercises or modes
                // are kept.
                saveYiList.addAll((List<SaveYiModel>) CacheUtils.getObject(getActivity(), "exercise_detail_y_v5"));
                boolean replaced = false;
                for (int i = 0; i < saveYiList.size(); i++) {
                    if (saveYiList.get(i).getKey().equals(cacheKey)) {
                        saveYiList.set(i, new SaveYiModel(cacheKey, answerBeans)); // 替换
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    saveYiList.add(new SaveYiModel(cacheKey, answerBeans));
                }
            } else {
                saveYiList.add(new SaveYiModel(cacheKey, answerBeans)); // 添加
            }

            if (saveYiList != null && saveYiList.size() != 0) {
                // The whole list goes back under the same key.
                CacheUtils.putObject(getActivity(), "exercise_detail_y_v5", saveYiList);
            }
        }
    }

    /**
     * Loading starts from tryInitialize, so these BaseLazyFragment hooks have empty bodies.
     */
    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }
}
