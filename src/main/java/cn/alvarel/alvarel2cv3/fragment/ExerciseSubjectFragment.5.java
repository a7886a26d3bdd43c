package cn.alvarel.alvarel2cv3.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.ExImgDingModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;

    private BaseAdapter subjectAdapter;
    private BaseAdapter commitAdapter;
    private NormalAdapter answerAdapter2;
    private RecyclerView imageRecycle;
    private NormalAdapter correctAdapter;
    private LinearLayout answerLayout;
    private LinearLayout answerContainer;

    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> myAnswerQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();
    private List<String> answerPhotos = new ArrayList<>();
    private List<ExImgDingModel> dingImages = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    private ExDetailModel detailModel = new ExDetailModel();//练习详情

    private int answerMode;
    private String cacheKey = "";
    private String exerciseId;
    private int currentPage = 0;
    private boolean firstLoad = true;
    private void initImageGrid() {

        if (commitAdapter == null) {
            commitAdapter = new BaseAdapter() {
                @Override
                public void bindItem(BaseViewHolder holder, final int position) {

                    // Positions past the image list can only be the trailing add cell. getItemType
                    // picks the matching layout using the same test.
                    if (position < imagePaths.size()) {
                        SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                        ImageView imgDZ = (ImageView) holder.findView(R.id.imgDZ);
                        IconTextView imgDelete = (IconTextView) holder.findView(R.id.imgDelete);
                        imgDZ.setVisibility(View.GONE);
                        imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), imagePaths.get(position), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                        imgAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The pager gets a copy, so later removals from imagePaths do not
                                // change the list handed to the activity.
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
                                // The position is captured when the row is bound. Removing by it
                                // relies on notifyDataSetChanged rebinding every row, so later
                                // rows pick up their shifted indices.
                                imagePaths.remove(position);
                                commitAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ImageView addPic = (ImageView) holder.findView(R.id.active_img_add);
                        addPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                    // The grid holds at most nine cells. While fewer than nine images are chosen,
                    // one extra cell is added at the end for the add button. For example, 4 paths
                    // give 5 cells, and 9 or more paths give exactly 9 cells with no add button.
                    if (imagePaths.size() >= 9) {
                        return 9;
                    } else {
                        return imagePaths.size() + 1;
                    }
                }
            };
            GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 3);
            gridManager.setAutoMeasureEnabled(true);
            imageRecycle.setLayoutManager(gridManager);
            imageRecycle.setAdapter(commitAdapter);
        } else {
            commitAdapter.notifyDataSetChanged();
        }
    }

    private void openPhotoPicker(int type) {
        int ding_count = 0;
        // Type 1 counts the answer images in the grid. Any other type counts the postil images.
        // The type is also used as the request code returned to onActivityResult.
        if (type == 1) {
            ding_count = imagePaths.size();
        } else {
            ding_count = dingImages.size();
        }
        // The picker limit is 9 minus the count for the requested type, plus currentPage.
        // currentPage is the postil image count set in buildPostilImages. For example, type 1 with
        // 3 paths and currentPage 2 allows 8.
        PhotoPickerActivity_.intent(this)
                .extra("MAX_COUNT", 9 - ding_count + currentPage).startForResult(type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Picked paths are added to the end of the list. Nothing here drops duplicates
                    // or enforces the nine-image cap.
                    for (int i = 0; i < photos.size(); i++) {
                        imagePaths.add(photos.get(i));
                    }
                    initImageGrid();
                }
                break;
            // Picks for request 2 are added both as new postil entries marked true and as grid
            // paths, so they also show up in the answer grid.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    for (int i = 0; i < photos.size(); i++) {
                        dingImages.add(new ExImgDingModel(photos.get(i), true));
                        imagePaths.add(photos.get(i));
                    }
                    if (subjectAdapter != null) {
                        subjectAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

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
                // Only the detail model and answer photos are stored here. The mode is worked out
                // in onAfter, which also runs after this.
                handleData((BaseModel<ExDetailModel>) o);
            }

            @Override
            public void onFail(ws_ret fail) {

            }

            @Override
            public void onAfter() {
                // 根据练习状态确定作答模式
                answerMode = detailModel.getStatus_student();
                if (detailModel.getStatus() == 3 && detailModel.getExist_late() == 0 && detailModel.getStatus_student() == 3) {
                    answerMode = 19;
                } else if (detailModel.getStatus_student() == 1 && detailModel.getNeed_correct() == 2) {
                    answerMode = 12;
                } else if (detailModel.getStatus() == 1 && isCommitLimited()) {
                    answerMode = 10;
                } else if (detailModel.getStatus_student() == 5 && detailModel.getNeed_correct() == 1) {
                    answerMode = 18;
                }
                // The cache key joins school code, user id, exercise id and the mode with no
                // separator. It must match the key used when questions were saved, or
                // restoreCachedQuestions will find nothing.
                cacheKey = Utils.getUserInfo(getActivity()).getSchool_code() + Utils.getUserInfo(getActivity()).getUser_id() + exerciseId + answerMode;
                // My answers are requested only after the detail call has finished, because the
                // answer load and cache lookup need answerMode and cacheKey.
                loadMyAnswers(type);
            }

            public void handleData(BaseModel<ExDetailModel> baseModel) {
                detailModel = baseModel.getData();
                // Photos from a previous load are cleared first, so a reload replaces the list
                // rather than adding to it.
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

            public void handleData(BaseModel<ExDetailMyAnswerModel> baseModel) {
                if (myAnswer != null) {
                    myAnswer = null;
                }
                if (myAnswerQuestions != null) {
                    myAnswerQuestions.clear();
                }
                // The new model replaces the old one entirely, and its question list replaces the
                // previous questions.
                myAnswer = baseModel.getData();
                myAnswerQuestions.addAll(baseModel.getData().getQuestion());
                // The self-grading notice is shown only when the status is 1, the need_correct
                // flag is 2 and the caller passed type 1.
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
            }

            @Override
            public void onAfter() {
                dismissProgress();
                // Postil images are rebuilt before cached questions are restored, so currentPage
                // is up to date before any picker opens.
                buildPostilImages();
                restoreCachedQuestions();
            }

            @Override
            public void onFail(ws_ret fail) {

            }
        });
    }

    private void buildPostilImages() {
        if (dingImages != null) {
            dingImages.clear();
        }
        // Answer images come first and are marked false, then correction images marked true. Each
        // entry uses the postil image when one exists and the original when it does not.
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
        // currentPage records the number of postil images just built, and the picker limit uses
        // it.
        currentPage = dingImages.size();
    }

    private void restoreCachedQuestions() {
        if (answerBeans != null) {
            answerBeans.clear();
        }
        // The saved list holds entries for every exercise and mode. Only the entry whose key
        // equals cacheKey is restored.
        if (PreferenceUtils.getObject(getActivity(), "exercise_detail_y_v5") != null) {
            if (saveYiList != null || saveYiList.size() != 0) {
                saveYiList.clear();
            }
            saveYiList.addAll((List<SaveYiModel>) PreferenceUtils.getObject(getActivity(), "exercise_detail_y_v5"));
            for (int m = 0; m < saveYiList.size(); m++) {
                // The first matching entry wins. Its questions are used as they are, and building
                // questions from scratch is skipped.
                if (saveYiList.get(m).getKey().equals(cacheKey)) {
                    answerBeans.addAll(saveYiList.get(m).getQuestion());
                    initAdapter();
                    return;
                }
            }
            // If no saved entry matches, or nothing is saved at all, the questions are built
            // fresh.
            buildQuestions();
        } else {
            buildQuestions();
        }
    }

}
