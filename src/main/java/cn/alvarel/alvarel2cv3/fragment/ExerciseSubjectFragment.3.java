package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AttachModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.SaveWeiModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.FileSizeUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;
    @ViewById(R.id.tvCommit)
    TextView commitView;
    private BaseAdapter subjectAdapter;
    private BaseAdapter answerAdapter;
    private BaseAdapter adapter;
    private BaseAdapter commitAdapter;
    private NormalAdapter choiceAdapter;

    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();
    private List<SaveWeiModel> cachedDetails = new ArrayList<>();
    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> myAnswerQuestions = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();
    private List<String> answerPhotos = new ArrayList<>();

    private SparseArray<String> answerMap = new SparseArray<>();
    private SparseArray<String> optionMap = new SparseArray<>();

    private List<String> imagePaths = new ArrayList<>();

    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    private ExDetailModel detailModel = new ExDetailModel();

    private StringBuffer answerBuffer = new StringBuffer();
    /* 保存点评结果 */
    private StringBuffer errorData = new StringBuffer();
    private StringBuffer analysisBuffer = new StringBuffer();
    /* 保存上传图片url */
    private String answerPic = "";

    private String exerciseId;
    private String cacheKey = "";
    private boolean hasLoaded = true;

    private int answerMode;
    private boolean hasSubjective;

    /**
     * Sends the collected review results in errorData. On success it reloads the detail in mode 2
     * and posts event 100301 so other screens can refresh.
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
                        ToastUtils.showToast(commitView, ws.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    // Success handler shared by the callback above. dismissProgress is also called
                    // from onAfter.
                    public void handleResult(ws_ret ws) {
                        ToastUtils.showToast(commitView, "提交成功");
                        loadExerciseDetail(2);
                        EventBus.getDefault().post(new MessageEvent(100301));
                    }
                });
    }

    /**
     * Sends the correction text along with the uploaded image URLs.
     */
    private void submitCorrection() {
        String temp = "";
        // Analysis text shorter than 5 characters is sent as an empty answer_data rather than
        // as-is.
        if (analysisBuffer != null && analysisBuffer.length() >= 5)
            temp = String.valueOf(analysisBuffer);
        // Computed here, after uploads finish, so optionMap holds the final remote URLs for every
        // picture.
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

    /**
     * Entry point for submitting pictures. It has three paths: no pictures, only remote URLs, or
     * at least one local file that must be uploaded first. All paths end in submitAttachments.
     */
    private void uploadAttachments() {
        if (answerMap == null || answerMap.size() == 0) {
            submitAttachments();
        } else {
            // Every entry is already a remote URL, so the entries are copied into optionMap
            // unchanged and no upload is needed.
            if (hasNoLocalFiles()) {
                for (int i = 0; i < answerMap.size(); i++) {
                    int key = answerMap.keyAt(i);
                    optionMap.append(key, answerMap.get(key));
                }
                submitAttachments();
            } else {
                // The uploads are started off the calling thread.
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
     * Registers the attachments in a batch, then moves on to the actual submit. Answer mode 3
     * submits answers; every other mode submits a correction.
     */
    private void submitAttachments() {
        OkHttpRequestFactory.post(getActivity(), "/mockjsdata/", "attachment/add_batch")
                .with(this).addParams("attachment", buildAttachmentJson())
                .addParams("hash", Utils.getHash())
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
                        if (answerMode == 3) {
                            submitAnswers();
                        } else {
                            submitCorrection();
                        }
                    }
                });
    }

    /**
     * Builds the JSON body that lists the attachments. For an empty or null answerMap it returns
     * "" instead.
     */
    private String buildAttachmentJson() {
        String result = "";
        if (answerMap != null && answerMap.size() != 0) {
            List<AttachModel.AttachmentEntity> attachmentEntities = new ArrayList<>();
            for (int i = 0; i < answerMap.size(); i++) {
                int key = answerMap.keyAt(i);
                AttachModel.AttachmentEntity attachmentEntity = new AttachModel.AttachmentEntity();
                // The remote URL comes from optionMap, while the name, type and size come from the
                // answerMap entry under the same key. Both maps must therefore share keys.
                attachmentEntity.setAttach(optionMap.get(key));
                attachmentEntity.setFilekind(2);
                // The file type is everything after the first dot. For example, "photo.jpg" gives
                // "jpg".
                attachmentEntity.setFiletype(answerMap.get(key).substring(answerMap.get(key).indexOf(".") + 1));
                attachmentEntity.setFilename(answerMap.get(key));
                attachmentEntity.setFilesize(((int) FileSizeUtils.getFileSize(answerMap.get(key), 2)));
                attachmentEntity.setPlaytime(0);
                attachmentEntity.setSort(0);
                attachmentEntities.add(attachmentEntity);
            }
            // The list is wrapped as {"attachment":[...]}.
            result = "{\"attachment\":" + new GsonBuilder().excludeFieldsWithModifiers().create().toJson(attachmentEntities) + "}";
        }
        return result;
    }

    private void uploadLocalFiles() {
        for (int i = 0; i < answerMap.size(); i++) {
            try {
                // The key is final because the upload callback runs later and must store its URL
                // under the key it started with.
                final int key = answerMap.keyAt(i);
                if (!answerMap.get(key).startsWith("file://")) {
                    optionMap.append(key, answerMap.get(key));
                } else {
                    Utils.prepareImage(getActivity(), removePrefix(answerMap.get(key).toString()), new Utils.ImagePathCallback() {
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

                                public void handleUpload(BaseModel<UploadFileModel> model) {
                                    // A null model stores nothing, so the count check below never
                                    // passes for that key.
                                    if (model != null) {
                                        optionMap.append(key, model.getData().getUrl());
                                        // Submission happens only once every key in answerMap has
                                        // a URL in optionMap. The upload that finishes last
                                        // triggers it.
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
                // A failure while starting one item is reported here, and the loop continues with
                // the next key.
                e.printStackTrace();
                dismissProgress();
                ToastUtils.showToast(commitView, "上传失败，请重新上传！");
            }
        }
    }

    /**
     * Joins the URLs in ascending key order, separated by commas. For example, keys {2:"b", 0:"a"}
     * give "a,b". An empty optionMap gives "".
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
        // Removes the trailing comma left by the loop.
        if (intent.size() != 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Returns a copy whose entries are inserted in ascending key order. Appending keys in that
     * order keeps the SparseArray's internal order matching.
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
     * Submits the answer text. When subjective questions are present, at least one uploaded
     * picture URL is required.
     */
    private void submitAnswers() {
        /* 提交主观题需要上传图片 */
        if (hasSubjective) {
            answerPic = joinUploadedUrls();
            // No picture URLs were collected, so the user is prompted and nothing is sent.
            if (TextUtils.isEmpty(answerPic)) {
                ToastUtils.showToast(commitView, "请上传主观题答题图片");
                return;
            }
        } else {
            // Without subjective questions, answer_pic is always sent empty.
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
                        // After answering, the detail is reloaded in mode 1. The self-marking and
                        // correction paths reload in mode 2 instead.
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
     * Fetches the question list from the server and shows a waiting indicator. The results are
     * appended to questions, converted, and then shown.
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
                        // addAll appends, so each call adds to any questions already in the list.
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

    private void loadQuestionData() {
        // The cache key is school code, user id, exercise id and answer mode concatenated with no
        // separator.
        cacheKey = Utils.getPersonalInfo(getActivity()).getSchool_code() + Utils.getPersonalInfo(getActivity()).getUser_id() + exerciseId + answerMode;
        // Only modes 10 and 3 use the question cache. All other modes load the exercise detail
        // directly in mode 2.
        if (answerMode == 10 || answerMode == 3) {
            setupCommitButton();
            // With nothing stored under "exercise_detail_v5", the questions come from the server.
            if (PreferenceUtils.getObject(getActivity(), "exercise_detail_v5") == null) {
                loadQuestionInfo();
            } else {
                if (cachedDetails != null || cachedDetails.size() != 0) {
                    cachedDetails.clear();
                }
                cachedDetails.addAll((List<SaveWeiModel>) PreferenceUtils
                        .getObject(getActivity(), "exercise_detail_v5"));
                // The first stored entry whose key matches is used, and the method returns without
                // a network call. If no entry matches, the questions are fetched.
                for (int i = 0; i < cachedDetails.size(); i++) {
                    if (cachedDetails.get(i).getKey().equals(cacheKey)) {
                        subjectQuestions.addAll(cachedDetails.get(i).getQuestion());
                        setupAdapter();
                        return;
                    }
                }
                loadQuestionInfo();
            }
        } else {
            loadExerciseDetail(2);
        }
    }

    /**
     * True when the student status is 3, 6 or 7.
     */
    public boolean onFirstHidden() {
        return detailModel.getStatus_student() == 3 || detailModel.getStatus_student
                () == 7 || detailModel.getStatus_student() == 6;
    }

    /**
     * Flattens each question's items into ListEntity rows for display. An item with children
     * contributes one row per child instead of a row for itself.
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
                            // Each option keeps its text and is_answer flag, and always starts
                            // unselected.
                            List<ExDetailSubjectModel.Answer> answers = new ArrayList<>();
                            for (int l = 0; l < questions.get(i).getList().get(j).getChild()
                                    .get(k).getAnswer().size(); l++) {
                                answers.add(new ExDetailSubjectModel.Answer(questions.get(i).getList()
                                        .get(j).getChild().get(k).getAnswer().get(l).getText(), questions.get(i)
                                        .getList().get(j).getChild().get(k).getAnswer().get(l).getIs_answer(), false));
                            }
                            // The last argument is always null for rows built here.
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
            // One Question is added per source question, even when its list is empty. In that case
            // the question gets an empty row list.
            subjectQuestions.add(new ExDetailSubjectModel.Question(questions.get(i).getNumber(), questions.get(i).getType_id(),
                    questions.get(i).getType_name(), questions.get(i).getCount(), lists));
        }
    }
}
