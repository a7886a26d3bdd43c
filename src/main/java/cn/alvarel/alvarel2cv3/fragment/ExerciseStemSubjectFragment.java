/*
 * Shows one exercise's stem as HTML, two three-column picture grids and a submit-state label, and
 * offers a button that opens the answering screen. onCreate reads the id and course name that
 * newInstance stored in the arguments. onActivityCreated wires each grid to an adapter over one of
 * the fragment's two lists, then sends two independent requests whose callbacks refill those same
 * lists and notify the adapters. Tapping a grid cell loads that grid's list into the shared
 * full-screen pager and shows it, and the cancel label hides the pager again.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.LianXiCommitActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.AnalysisReportWebView;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;
import cn.alvarel.alvarel2cv3.widget.PhotoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 练习的题干与主观题作答：题干、参考图片、我的作答图片和提交状态
 */
@EFragment(R.layout.fragment_exerice_stem_subject)
public class ExerciseStemSubjectFragment extends BaseFragment {

    @ViewById(R.id.timu_webview)
    AnalysisReportWebView webView;
    @ViewById(R.id.daan_recycler_img)
    RecyclerView answerImageRecycler;
    @ViewById(R.id.zgt_recycler_img)
    RecyclerView zgtImageRecycler;
    @ViewById(R.id.daan_title_up_down)
    TextView answerTitleToggle;
    @ViewById(R.id.btn)
    TextView submitButton;
    @ViewById(R.id.tijiao_state)
    TextView submitState;
    @ViewById(R.id.linear_daan)
    LinearLayout answerLayout;
    @ViewById(R.id.linear_zgt)
    LinearLayout zgtLayout;
    @ViewById(R.id.photo_view_pager)
    HackyViewPager photoPager;
    @ViewById(R.id.photo_frame)
    FrameLayout photoFrame;
    @ViewById(R.id.indicator)
    TextView indicator;
    @ViewById(R.id.view_pager_cancel)
    TextView photoCancel;

    /**
     * Set in onCreate from the arguments and sent with both requests, so both requests depend on
     * newInstance having been used.
     */
    private String exerciseId;
    private String courseName;
    /**
     * Each adapter keeps a reference to one of these two lists, so the callbacks clear and refill
     * them in place; assigning a new list here would leave the grids showing stale data.
     */
    private List<String> referenceImages = new ArrayList<>();
    private List<String> myAnswerImages = new ArrayList<>();

    /**
     * The keys written here must match the ones onCreate reads. It returns the generated subclass,
     * which is the one that binds the views.
     */
    public static ExerciseStemSubjectFragment_ newInstance(String exerciseId, String courseName) {
        ExerciseStemSubjectFragment_ fragment = new ExerciseStemSubjectFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("Exercise_id", exerciseId);
        bundle.putString("Course_name", courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance not made by newInstance, and this line would then
        // throw.
        exerciseId = getArguments().getString("Exercise_id");
        courseName = getArguments().getString("Course_name");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapters must be attached before the requests go out, because each callback calls
        // getAdapter().notifyDataSetChanged() on its grid.
        Utils.initGridList(getActivity(), answerImageRecycler, 3);
        answerImageRecycler.setAdapter(buildImageAdapter(referenceImages));
        Utils.initGridList(getActivity(), zgtImageRecycler, 3);
        zgtImageRecycler.setAdapter(buildImageAdapter(myAnswerImages));
        // The button stays hidden until the exercise reply shows that the student may still
        // answer.
        submitButton.setVisibility(View.GONE);
        // Keeps the "page/count" label current while the user swipes. showPhotos sets the label
        // itself for the page it opens on.
        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, the second of three pictures shows "2/3".
                indicator.setText((position + 1) + "/" + photoPager.getAdapter().getCount());
            }
        });
        // The two replies can arrive in either order. Each one touches only its own list and grid,
        // and both report failures through a toast.
        loadExercise();
        loadMyAnswers();
    }

    /**
     * The image list is captured for both binding and clicks, so the cell at position n always
     * matches images.get(n). A refill of the list shows up after a notify.
     */
    private NormalAdapter<String> buildImageAdapter(final List<String> images) {
        NormalAdapter<String> adapter = new NormalAdapter<String>(images, R.layout.ex_img_two_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView imageView = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                // The stored value is turned into a thumbnail URL and then into a Uri for the
                // Fresco view.
                imageView.setImageURI(Utils.parseUri(Utils.getThumbnailUrl(getActivity(), images.get(position))));
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showPhotos(images, position);
            }
        });
        return adapter;
    }

    private void loadExercise() {
        // Asks for the exercise's info with its id and a fixed group parameter. The reply fills
        // the stem, the status and the reference pictures.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "exercise/info")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", exerciseId)
                .addParams("group_id", "102")
                .build()
                .execute(new NormalCallBack<BaseModel<ExDetailModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ExDetailModel> response) {
                        ExDetailModel detail = response.getData();
                        // The content is inline HTML with no base URL.
                        webView.loadDataWithBaseURL(null, detail.getContent(), "text/html", "utf-8", null);
                        Utils.setSubmitStatusText(submitState, detail.getStatus_student());
                        // Open to answering as the answering screen is: not submitted, or late with late submission allowed.
                        submitButton.setVisibility(detail.getStatus_student() == 3
                                || (detail.getStatus_student() == 7 && detail.getExist_late() == 1) ? View.VISIBLE : View.GONE);

                        // The exercise's answer pictures are its reference answers.
                        referenceImages.clear();
                        // A null answer list leaves the list empty, and the next line then hides
                        // the whole reference section.
                        if (detail.getAnswer() != null) {
                            referenceImages.addAll(detail.getAnswer());
                        }
                        answerLayout.setVisibility(referenceImages.isEmpty() ? View.GONE : View.VISIBLE);
                        answerImageRecycler.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // On failure the grids keep what they had, which is nothing on the first
                        // load, and the submit button stays hidden.
                        ToastUtils.show(submitState, error.getMsg());
                    }
                });
    }

    /** The child's own answer pictures, each with the teacher's marks when it has them. */
    private void loadMyAnswers() {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "exercise/my_answers")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", exerciseId)
                .build()
                .execute(new NormalCallBack<BaseModel<ExDetailMyAnswerModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ExDetailMyAnswerModel> response) {
                        // The list is cleared first so that a repeated load does not append
                        // duplicates.
                        myAnswerImages.clear();
                        // Only the answer list may be null here; the data and its subject are read
                        // without checks.
                        if (response.getData().getSubject().getAnswer() != null) {
                            for (ExDetailMyAnswerModel.SubjectBean.AnswerBean answer : response.getData().getSubject().getAnswer()) {
                                // Each answer shows its postil picture when the postil string is
                                // non-empty. For example, an answer with an empty postil shows its
                                // original picture instead.
                                myAnswerImages.add(answer.getPostil().isEmpty() ? answer.getOriginal() : answer.getPostil());
                            }
                        }
                        zgtImageRecycler.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        ToastUtils.show(submitState, error.getMsg());
                    }
                });
    }

    /**
     * A new PagerAdapter is built on every call over whichever list was tapped, so the one pager
     * serves both grids.
     */
    private void showPhotos(final List<String> images, int position) {
        photoPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // One PhotoView is created per page as the pager asks for it and is removed again
                // in destroyItem. The view itself is the page key, which isViewFromObject checks.
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setImageUri(Utils.getThumbnailUrl(container.getContext(), images.get(position)));
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The pager moves to the tapped cell's index, the label is set for it, and only then is
        // the frame shown.
        photoPager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + images.size());
        photoFrame.setVisibility(View.VISIBLE);
    }

    /**
     * AndroidAnnotations routes all three views' clicks to this one method, which switches on the
     * id.
     */
    @Click({R.id.daan_title_up_down, R.id.btn, R.id.view_pager_cancel})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.daan_title_up_down:
                // Only the reference grid is toggled; its title and section stay visible.
                answerImageRecycler.setVisibility(answerImageRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn:
                // The id travels to the answering screen as an int, so a non-numeric id makes
                // parseInt throw here.
                LianXiCommitActivity_.intent(getActivity())
                        .extra("exercise_id", Integer.parseInt(exerciseId))
                        .extra("course_name", courseName)
                        .start();
                break;
            case R.id.view_pager_cancel:
                // Hiding the frame leaves the pager's adapter in place until the next showPhotos
                // call replaces it.
                photoFrame.setVisibility(View.GONE);
                break;
        }
    }
}
