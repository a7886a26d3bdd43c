package cn.alvarel.alvarel2cv3.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.ExImgDingModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;
    @ViewById(R.id.tvCommit)
    TextView commitView;

    private BaseAdapter adapter, subjectAdapter;

    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();
    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();
    private List<String> answerPhotos = new ArrayList<>();
    private SparseArray<String> answerMap = new SparseArray<>();
    private List<ExImgDingModel> dingImages = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();

    private StringBuffer answerBuffer = new StringBuffer();
    private StringBuffer errorData = new StringBuffer();
    private StringBuffer analysisBuffer = new StringBuffer();


    private int answerMode;//3 作答，4 订正，12 自批
    private boolean loaded = true;
    private boolean hasSubjective;
    private boolean hasChoiceQuestions = false, hasJudgeQuestions = false, hasCorrected = false, hasDingImages = false;

    /**
     * answerMode selects the button: 3 submits answers, 12 submits self-marking, 4 submits
     * corrections only when there is something corrected or ding images; any other mode hides the
     * button.
     */
    private void setupCommitButton() {
        switch (answerMode) {
            default:
                commitView.setVisibility(View.GONE);
                break;
            case 3:
                commitView.setVisibility(View.VISIBLE);
                commitView.setText("提交答案");
                break;
            case 12:
                commitView.setVisibility(View.VISIBLE);
                commitView.setText("完成自批");
                break;
            case 4:
                // In correction mode the button stays hidden unless there is a correction or a
                // ding image to submit.
                if ((hasCorrected) || (hasDingImages)) {
                    commitView.setText("提交订正");
                    commitView.setVisibility(View.VISIBLE);
                } else {
                    commitView.setVisibility(View.GONE);
                }
                break;
        }
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The waiting indicator is shown first, so every early return below must call
                // dismissProgress before showing its dialog.
                showWaiting();
                switch (answerMode) {
                    case 12:
                        //提交自批结果
                        errorData = new StringBuffer("");
                        errorData.append("[");
                        for (int i = 0; i < answerBeans.size(); i++) {
                            if (answerBeans.get(i).getDetails() != null) {
                                for (int j = 0; j < answerBeans.get(i).getDetails().size(); j++) {
                                    // Only subjective types 3 and 4 are self-marked here;
                                    // objective types 1 and 2 inside answerBeans are skipped.
                                    if ((answerBeans.get(i).getType_id() == 3) || (answerBeans.get(i).getType_id() == 4)) {
                                        boolean selectJudge = false;
                                        // Every subjective item must have at least one mark
                                        // chosen; the first unmarked one aborts the whole
                                        // submission and the partially built errorData is
                                        // discarded on the next click.
                                        for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                            if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                selectJudge = true;
                                            }
                                        }
                                        // When several marks are selected on one item, one object
                                        // per selected mark is written, all sharing the same
                                        // number.
                                        if (selectJudge) {
                                            for (int k = 0; k < answerBeans.get(i).getDetails().get(j).getXuanxiangs().size(); k++) {
                                                if (answerBeans.get(i).getDetails().get(j).getXuanxiangs().get(k).is_select()) {
                                                    errorData.append("{\"number\":\"" + answerBeans.get(i).getDetails().get(j).getNumber() + "\",");
                                                    String color = "";
                                                    // Any option text other than the three listed leaves
                                                    // color empty, which writes "color":} into the JSON.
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
                        // A length of 1 means only "[" was written because no subjective item was
                        // selected; errorData is then set to null instead of sending an empty
                        // array, so submitSelfMarking must accept null.
                        if (errorData.length() == 1) {
                            errorData = null;
                        } else {
                            // The trailing comma always follows the last object appended, so
                            // removing the last comma before closing the bracket yields valid
                            // JSON, e.g. "[{..},{..}," becomes "[{..},{..}]".
                            errorData.deleteCharAt(errorData.lastIndexOf(","));
                            errorData.append("]");
                        }
                        submitSelfMarking();
                        break;
                    case 4:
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
                                if (answerBeans.get(i).getType_id() == 1 || answerBeans.get(i).getType_id() == 2) {
                                    for (int j = 0; j < answerBeans.get(i).getDetails().size(); j++) {
                                        // Only items whose is_right is "1" are collected for
                                        // correction; other objective items are skipped and never
                                        // block submission, even when nothing is selected.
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
                                                // Same concatenation as in answer mode: selected
                                                // texts are joined in option order with no
                                                // separator.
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
                            // Same rule as the self-marking branch: only "[" means no item was
                            // added, so analysisBuffer becomes null and the correction is
                            // submitted without objective answers.
                            if (analysisBuffer.length() == 1) {
                                analysisBuffer = null;
                            } else {
                                analysisBuffer.deleteCharAt(analysisBuffer.lastIndexOf(","));
                                analysisBuffer.append("]");
                            }
                        }
                        // Images are required only when subjective questions exist and ding images
                        // were present; otherwise correction is submitted directly even if
                        // analysisBuffer is null.
                        if (hasJudgeQuestions && hasDingImages) {
                            boolean isDingImages = false;
                            for (int i = 0; i < dingImages.size(); i++) {
                                if (dingImages.get(i).isDing()) {
                                    isDingImages = true;
                                }
                            }
                            if (isDingImages) {
                                for (int i = 0; i < dingImages.size(); i++) {
                                    if (dingImages.get(i).isDing()) {
                                        // The key is the image's index in dingImages, so keys can
                                        // have gaps when some images are not marked, e.g. indexes
                                        // 0 and 2.
                                        answerMap.append(i, dingImages.get(i).getUrl());
                                    }
                                }
                                uploadAttachments();
                            } else {
                                dismissProgress();
                                DialogHelper.from(getActivity()).setTitle("主观题还未作答，需上传图片才可提交。").setDismissButton("确定").create().show();
                            }
                        } else {
                            submitCorrection();
                        }
                        break;
                    case 3:
                        //拼接客观题答案
                        boolean hasObjectQuestion = false;
                        // subjectQuestions is checked for null here only; the loop below at the
                        // same level relies on hasObjectQuestion, which can be true only if the
                        // list was non-null.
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
                                        int selectNum = 0;
                                        for (int k = 0; k < subjectQuestions.get(i).getList().get(j).getAnswer().size(); k++) {
                                            if (subjectQuestions.get(i).getList().get(j).getAnswer().get(k).is_select()) {
                                                selectNum++;
                                            }
                                        }
                                        // An unanswered objective item stops submission with a
                                        // dialog; answers built so far are rebuilt on the next
                                        // click because answerBuffer is recreated.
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
                            answerBuffer.append("]");
                            // The closing bracket is appended before this check, so an empty
                            // result has length 2 ("[]") here, unlike the length-1 checks in the
                            // other two branches; it becomes null in that case.
                            if (answerBuffer.length() == 2) {
                                answerBuffer = null;//没有拼接任何客观题答案
                            } else {
                                // Removes the comma before the final object's closing, since
                                // lastIndexOf finds the comma written after the last "}" and ahead
                                // of the "]".
                                answerBuffer.deleteCharAt(answerBuffer.lastIndexOf(","));
                            }
                        }
                        if (hasSubjective) {
                            if (imagePaths != null && imagePaths.size() != 0) {
                                //将主观题答案根据图片数目按顺序放置在位置上
                                for (int i = 0; i < imagePaths.size(); i++) {
                                    // Keys follow the order of imagePaths, so attachments keep the
                                    // order in which images were picked.
                                    answerMap.append(i, imagePaths.get(i));
                                }
                                uploadAttachments();
                            } else {
                                dismissProgress();
                                DialogHelper.from(getActivity()).setTitle("主观题还未作答，需上传图片才可提交。").setDismissButton("确定").create().show();
                            }
                        } else {
                            submitAnswers();
                        }
                        break;
                }
            }
        });
    }

}
