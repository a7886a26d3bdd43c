/*
 * Shows one error-book entry for a lesson: the question, its answer, its analysis, the user's
 * answer letter by letter, and a strip of numbered buttons that switches between questions.
 * onLazyLoad sends a detail request with lesson_id and type. On success the callback splits each
 * user answer into per-letter entries marked right or wrong and stores the model in errorDetail.
 * It then builds a two-row detail list (title with screen-recording videos, then the current
 * question) and the number strip. Tapping a number marks that question selected, redraws the strip
 * and rewrites the question views cached by bindAnalysis through showQuestion.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.ErrorBenActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ErrorDetailModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.HtmlImageGetter;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.NumView;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.BaseSmoothAdapter;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.ScrollLinearLayoutManager;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.SmoothScrollHelper;
import cn.alvarel.alvarel2cv3.widget.smoothscroll.SnapType;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_error_ben_show_layout)
public class ErrorBenShowFragment
        extends BaseLazyFragment {

    /**
     * These four views are filled by ErrorBenShowFragment_ once the view is created and are null
     * again after onDestroyView.
     */
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.rlvDetail)
    RecyclerView detailList;
    @ViewById(R.id.rlvBottom)
    RecyclerView bottomList;
    @ViewById(R.id.videoView)
    JCVideoPlayerStandard videoPlayer;

    /**
     * Cached from the detail list's second row in bindAnalysis; showQuestion writes into them, so
     * they must be bound before any question is shown.
     */
    private TextView bodyText, analyzeText, answerText, analysisText, noAnalysisText;
    private HorizontalScrollView myAnswerScroll;
    private String questionType;
    private String lessonId;
    private String courseName;
    /**
     * Set only when a non-null response arrives; both adapters read it while binding rows, so they
     * are created only after it is assigned.
     */
    private ErrorDetailModel errorDetail;
    private BaseAdapter titleAdapter;
    private BaseSmoothAdapter numAdapter;
    /**
     * Stays true until the first number tap, so number 1 is painted as selected on first display,
     * matching the question 0 that bindAnalysis shows.
     */
    private boolean autoSelectFirst = true;

    public static ErrorBenShowFragment_ newInstance(String type, String lessonId, String courseName) {
        ErrorBenShowFragment_ fragment = new ErrorBenShowFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("lesson_id", lessonId);
        bundle.putString("course_name", courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needs the arguments bundle that newInstance sets; getArguments() would be null for a
        // fragment built without it, and this line would throw.
        this.lessonId = getArguments().getString("lesson_id");
        this.questionType = getArguments().getString("type");
        this.courseName = getArguments().getString("course_name");
    }

    @Override
    protected void onLazyLoad() {
        tryInitialize();
    }

    @Override
    protected void onVisible() {
        // Stops every JCVideoPlayer when this page becomes visible, so playback started elsewhere
        // does not keep running.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onInvisible() {

    }

    private void tryInitialize() {
        // The request carries lesson_id and type as parameters plus a k12av header; with(this)
        // passes the fragment to the request builder.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "lesson_new/error_book/details_app")
                .with(this)
                .addParams("lesson_id", lessonId)
                .addParams("type", questionType)
                .addHeader("k12av", "1.1").build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The callback hands over an untyped object, which is cast here to the detail
                // model.
                handleDetail((BaseModel<ErrorDetailModel>) o);
            }

            @Override
            public void onBefore() {
                super.onBefore();
                // onBefore shows the waiting indicator and onAfter dismisses it, bracketing the
                // request whatever its outcome.
                showWaiting();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissProgress();
            }

            @Override
            public void onNoData(ws_ret mBase) {
                // An empty response shows the EMPTY state with the error-book icon and a
                // no-questions message instead of the content.
                stateView.setEmptyIcon(getString(R.string.icon_error_ben));
                stateView.setEmptyMsg("暂无題目");
                stateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public void onFail(ws_ret mBase) {
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            public void handleDetail(BaseModel<ErrorDetailModel> baseModel) {
                // A success switches the state view back to CONTENT, which also clears an earlier
                // EMPTY or ERROR state.
                if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                if (baseModel != null) {
                    if (baseModel.getData().getQuestion()!=null&&baseModel.getData().getQuestion().size()!=0){
                        for (int i = 0; i < baseModel.getData().getQuestion().size(); i++) {
                            // Only questions with a non-empty my_answer get answer entries, which
                            // is why showQuestion checks the same field before calling
                            // showMyAnswer.
                            if (!TextUtils.isEmpty(baseModel.getData().getQuestion().get(i).getMy_answer())) {
                                // Commas are stripped from both strings, so every remaining
                                // character counts as one chosen option; for example "A,C" becomes
                                // "AC" and "A,B" becomes "AB".
                                baseModel.getData().getQuestion().get(i).setMy_answer(baseModel.getData().getQuestion().get(i).getMy_answer().replace(",", ""));
                                baseModel.getData().getQuestion().get(i).setAnswer(baseModel.getData().getQuestion().get(i).getAnswer().replace(",", ""));
                                List<ErrorDetailModel.QuestionBean.AnswerEntity> answerEntities = new ArrayList<>();
                                // One entry per character of the user's answer, marked right when
                                // the correct answer contains that character; with "AC" against
                                // "AB" this gives A marked 1 and C marked 0.
                                for (int j = 0; j < baseModel.getData().getQuestion().get(i).getMy_answer().length(); j++) {
                                    ErrorDetailModel.QuestionBean.AnswerEntity answerEntity = new ErrorDetailModel.QuestionBean.AnswerEntity();
                                    // An empty correct answer gives every chosen letter is_right
                                    // 0.
                                    if (TextUtils.isEmpty(baseModel.getData().getQuestion().get(i).getAnswer())) {
                                        answerEntity.setAnswer(String.valueOf(baseModel.getData().getQuestion().get(i).getMy_answer().charAt(j)));
                                        answerEntity.setIs_right(0);
                                    } else if (baseModel.getData().getQuestion().get(i).getAnswer().contains(String.valueOf(baseModel.getData().getQuestion().get(i).getMy_answer().charAt(j)))) {
                                        answerEntity.setAnswer(String.valueOf(baseModel.getData().getQuestion().get(i).getMy_answer().charAt(j)));
                                        answerEntity.setIs_right(1);
                                    } else {
                                        answerEntity.setAnswer(String.valueOf(baseModel.getData().getQuestion().get(i).getMy_answer().charAt(j)));
                                        answerEntity.setIs_right(0);
                                    }
                                    answerEntities.add(answerEntity);
                                }
                                baseModel.getData().getQuestion().get(i).setAnswerLists(answerEntities);
                            }
                        }
                    }

                    // errorDetail has to be assigned before the two list setups below, since their
                    // adapters read it when binding rows.
                    errorDetail = baseModel.getData();
                    onFirstHidden();
                    setupNumList();
                    ((ErrorBenActivity) getActivity()).setHeaderTitle(Utils.formatDate(errorDetail.getCreate_time(), 1) + " " + courseName + "课");
                }
            }
        });

    }

    /**
     * On the first response this builds the two-row adapter and attaches it to detailList; later
     * responses only call notifyDataSetChanged so both rows rebind from the new errorDetail.
     */
    private void onFirstHidden() {
        if (titleAdapter == null) {
            titleAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder baseViewHolder, int i) {
                    // Position 0 is the title header with the recording list, and position 1 is
                    // the question body with its answer and analysis.
                    switch (i) {
                        case 0:
                            bindTitle(baseViewHolder);
                            break;
                        case 1:
                            bindAnalysis(baseViewHolder);
                            break;
                    }
                }

                @Override
                protected int getItemType(int i) {
                    switch (i) {
                        case 0:
                            return R.layout.head_error_ben_title_layout;
                        case 1:
                            return R.layout.item_guid_web_layout;
                        default:
                            return 0;
                    }
                }

                @Override
                public int getItemCount() {
                    return 2;
                }
            };

            LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Auto-measure lets the list size itself to its two rows of varying height.
            llManager.setAutoMeasureEnabled(true);
            detailList.setLayoutManager(llManager);
            detailList.setHasFixedSize(true);
            detailList.setAdapter(titleAdapter);
        } else {
            titleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Saves the row's views into fields so later number taps can update the same row through
     * showQuestion, then makes the answer, analysis and my-answer areas visible.
     */
    private void bindAnalysis(BaseViewHolder holder) {
        bodyText = (TextView) holder.findView(R.id.webView_body);
        analyzeText = (TextView) holder.findView(R.id.webView_Analyze);
        answerText = (TextView) holder.findView(R.id.tvAnswer);
        analysisText = (TextView) holder.findView(R.id.tvAnalyze);
        noAnalysisText = (TextView) holder.findView(R.id.tvNoAnalyze);
        myAnswerScroll = (HorizontalScrollView) holder.findView(R.id.llMyAnswer);
        answerText.setVisibility(View.VISIBLE);
        analysisText.setVisibility(View.VISIBLE);
        myAnswerScroll.setVisibility(View.VISIBLE);

        // With a null or empty question list, nothing is filled in and the row keeps its layout
        // defaults.
        if(errorDetail.getQuestion()!=null&&errorDetail.getQuestion().size()!=0){
            showQuestion(0);
        }
    }


    private void bindTitle(BaseViewHolder baseViewHolder) {
        TextView tvTitle = (TextView) baseViewHolder.findView(R.id.tvTitle);
        tvTitle.setText(Utils.formatDate(errorDetail.getCreate_time(), 5) + " " + courseName + "课");
        RecyclerView rlvVideo = (RecyclerView) baseViewHolder.findView(R.id.rlvVideo);
        // record_key holds comma-separated recording paths; for example "a.mp4,b.mp4" gives two
        // rows labelled 录屏1.mp4 and 录屏2.mp4, while an empty key leaves rlvVideo without an
        // adapter.
        String recordKey = errorDetail.getRecord_key();
        if (!TextUtils.isEmpty(recordKey)) {
            List<String> urls = Arrays.asList(recordKey.split(","));
            bindVideoList(rlvVideo, urls);
        }
    }

    private void bindVideoList(RecyclerView recyclerView, final List<String> urls) {
        NormalAdapter<String> adapter = new NormalAdapter<String>(urls, R.layout.item_exercise_detail_download) {
            @Override
            protected void bindItem(BaseViewHolder baseViewHolder, int i1) {
                ImageView ivIcon = (ImageView) baseViewHolder.findView(R.id.exercise_detail_download_doc);
                TextView tvTitle = (TextView) baseViewHolder.findView(R.id.exercise_detail_download_title);
                TextView tvSize = (TextView) baseViewHolder.findView(R.id.exercise_detail_download_siez);
                tvSize.setVisibility(View.GONE);
                // Rows are labelled by position (i1 + 1) rather than by file name, and the size
                // label is hidden.
                tvTitle.setText("录屏" + (i1 + 1) + ".mp4");
                ivIcon.setImageResource(R.mipmap.file_video);
            }
        };
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(llManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The tapped position indexes the same urls list the adapter was built from, so
                // the row label and the played file match.
                playVideo(urls.get(i),i);
            }
        });
    }

    private void playVideo(String url,int index){
        // Makes the player visible and loads the URL after Utils.getAbsoluteUrl resolves it; the
        // close listener hides the player and releases it again.
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setUp(Utils.getAbsoluteUrl(url),0,"录屏"+(index+1));
        videoPlayer.setCloseListener(new JCVideoPlayerStandard.onCloseListener() {
            @Override
            public void closed() {
                videoPlayer.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // the view reference is cleared in onDestroyView, which runs first
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Fills the views cached by bindAnalysis with question index, so it must run only after row 1
     * has been bound; a new HtmlImageGetter loads the images embedded in the title and parse HTML.
     */
    private void showQuestion(int index) {
        HtmlImageGetter htmlImageGetter = new HtmlImageGetter(getActivity());
        bodyText.setText(Html.fromHtml(errorDetail.getQuestion().get(index).getTitle(), htmlImageGetter, null));
        answerText.setText("[答案] " + errorDetail.getQuestion().get(index).getAnswer());
        // An empty parse hides the analysis text and shows the placeholder view instead, and a
        // non-empty parse does the opposite.
        if (!TextUtils.isEmpty(errorDetail.getQuestion().get(index).getParse())) {
            analyzeText.setVisibility(View.VISIBLE);
            noAnalysisText.setVisibility(View.GONE);
            analyzeText.setText(Html.fromHtml(errorDetail.getQuestion().get(index).getParse(), htmlImageGetter, null));
        } else {
            noAnalysisText.setVisibility(View.VISIBLE);
            analyzeText.setVisibility(View.GONE);
            noAnalysisText.setText("暂无解析");
        }
        if (!TextUtils.isEmpty(errorDetail.getQuestion().get(index).getMy_answer())) {
            showMyAnswer(index);
        } else {
            showEmptyAnswer();
        }
    }

    private void showEmptyAnswer() {
        // A HorizontalScrollView may hold only one direct child, so the previous answer row must
        // be removed before a new one is added.
        if (myAnswerScroll.getChildCount() != 0) {
            myAnswerScroll.removeAllViews();
        }
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // With no answer, a single empty box drawn with the error background is shown, followed by
        // the 错误 label.
        TextView tvAnswer = new TextView(getActivity());
        tvAnswer.setText("");
        tvAnswer.setBackgroundResource(R.drawable.error_bg);
        tvAnswer.setLayoutParams(createAnswerParams());
        linearLayout.addView(tvAnswer);

        //判断对错
        TextView tvJudge = new TextView(getActivity());
        tvJudge.setTextSize(14);
        tvJudge.setText("错误");
        tvJudge.setTextColor(Color.parseColor("#F15C80"));
        tvJudge.setLayoutParams(createAnswerParams());
        linearLayout.addView(tvJudge);

        myAnswerScroll.addView(linearLayout);

    }
    private void showMyAnswer(int index) {
        if (myAnswerScroll.getChildCount() != 0) {
            myAnswerScroll.removeAllViews();
        }
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Draws one box per answer entry built in handleDetail; each box uses the correct or error
        // background according to that letter's is_right.
        for (int i = 0; i < errorDetail.getQuestion().get(index).getAnswerLists().size(); i++) {
            TextView tvAnswer = new TextView(getActivity());
            tvAnswer.setText(errorDetail.getQuestion().get(index).getAnswerLists().get(i).getAnswer());
            tvAnswer.setTextColor(Color.parseColor("#FFFFFF"));
            tvAnswer.setTextSize(16);
            tvAnswer.setGravity(Gravity.CENTER);
            if (errorDetail.getQuestion().get(index).getAnswerLists().get(i).getIs_right() == 1) {
                tvAnswer.setBackgroundResource(R.drawable.correct_bg);
            } else {
                tvAnswer.setBackgroundResource(R.drawable.error_bg);
            }
            tvAnswer.setLayoutParams(createAnswerParams());
            linearLayout.addView(tvAnswer);
        }

        //判断对错
        TextView tvJudge = new TextView(getActivity());
        tvJudge.setTextSize(14);
        // The overall verdict comes from the question's judge field alone (1 gives 正确),
        // independent of the per-letter marks above.
        if (errorDetail.getQuestion().get(index).getJudge() == 1) {
            tvJudge.setText("正确");
            tvJudge.setTextColor(Color.parseColor("#4CB636"));
        } else {
            tvJudge.setText("错误");
            tvJudge.setTextColor(Color.parseColor("#F15C80"));
        }
        tvJudge.setLayoutParams(createAnswerParams());
        linearLayout.addView(tvJudge);

        myAnswerScroll.addView(linearLayout);
    }

    /**
     * Each call returns a new wrap-content parameter object with a 5 dp right margin that
     * separates the answer boxes and the verdict label.
     */
    private LinearLayout.LayoutParams createAnswerParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Utils.dpToPx(getActivity(), 5.0F);
        return layoutParams;
    }


    /**
     * Builds the horizontal number strip once and afterwards only refreshes it. Each number is
     * coloured by the question's judge value (1 versus any other) and by its selected flag.
     */
    private void setupNumList() {
        if (numAdapter == null) {
            numAdapter = new BaseSmoothAdapter() {
                @Override
                protected void bindItem(BaseViewHolder baseViewHolder, int i) {
                    NumView tvNumber = (NumView) baseViewHolder.findView(R.id.tvNum);
                    tvNumber.setTextColor(ContextCompat.getColor(tvNumber.getContext(), R.color.white));
                    tvNumber.setNumText(String.valueOf(i + 1));
                    tvNumber.setNeedOuter(true);
                    // Selected numbers get both rings filled with the judge colour and white text.
                    // Unselected ones get a white inner ring, with the outer ring and the text in
                    // the judge colour.
                    if (errorDetail.getQuestion().get(i).isSelected()) {
                        tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
                        if (errorDetail.getQuestion().get(i).getJudge() == 1) {
                            tvNumber.setOuterBg(Color.parseColor("#7ED321"));
                            tvNumber.setInnerBg(Color.parseColor("#7ED321"));
                        } else {
                            tvNumber.setOuterBg(Color.parseColor("#F15C80"));
                            tvNumber.setInnerBg(Color.parseColor("#F15C80"));
                        }
                    } else {
                        tvNumber.setInnerBg(Color.parseColor("#FFFFFF"));
                        if (errorDetail.getQuestion().get(i).getJudge() == 1) {
                            tvNumber.setOuterBg(Color.parseColor("#7ED321"));
                            tvNumber.setTextColor(Color.parseColor("#7ED321"));
                        } else {
                            tvNumber.setOuterBg(Color.parseColor("#F15C80"));
                            tvNumber.setTextColor(Color.parseColor("#F15C80"));
                        }
                    }

                    // Until the first tap, number 1 is drawn as selected whatever its selected
                    // flag says, because question 0 is already on screen.
                    if (autoSelectFirst && i == 0) {
                        tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
                        if (errorDetail.getQuestion().get(i).getJudge() == 1) {
                            tvNumber.setOuterBg(Color.parseColor("#7ED321"));
                            tvNumber.setInnerBg(Color.parseColor("#7ED321"));
                        } else {
                            tvNumber.setOuterBg(Color.parseColor("#F15C80"));
                            tvNumber.setInnerBg(Color.parseColor("#F15C80"));
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    // A null question list counts as empty, since handleDetail reaches here even
                    // when the list is null.
                    return errorDetail.getQuestion() == null ? 0 : errorDetail.getQuestion().size();
                }

                @Override
                protected int getItemType(int i) {
                    return R.layout.item_bottom_title_num_layout;
                }
            };

            // The strip scrolls horizontally and snaps items to the centre through the custom
            // layout manager.
            ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            linearLayoutManager.setSnapType(SnapType.CENTER);
            bottomList.setLayoutManager(linearLayoutManager);
            bottomList.setAdapter(numAdapter);
            numAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    // After the first tap autoSelectFirst stays false, so from then on only the
                    // selected flags set below decide which number looks selected.
                    autoSelectFirst = false;
                    // changeNotClickState is called on the model before the tapped question is
                    // flagged selected; the view is then updated, the strip redrawn and scrolled
                    // to that number.
                    errorDetail.changeNotClickState();
                    errorDetail.getQuestion().get(i).setSelected(true);
                    showQuestion(i);
                    numAdapter.notifyDataSetChanged();
                    scrollToQuestion(i);
                }
            });
        } else {
            numAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Smoothly scrolls the strip to the tapped number, stores it as the adapter's selected
     * position, and passes the same index to SmoothScrollHelper.
     */
    private void scrollToQuestion(int i) {
        bottomList.smoothScrollToPosition(i);
        numAdapter.setSelectedPosition(i);
        SmoothScrollHelper.scrollToPosition(bottomList, i);
    }


}
