/*
 * Lets the student grade their own subjective answers one question at a time, using a horizontal
 * strip of question numbers and a list of three marks. loadMyAnswers fills questions, answerImages
 * and marks. Only when the question list is non-empty does it call loadReferenceAnswers, whose
 * onAfter opens question 0. showQuestion is the one place that moves current, and it refreshes
 * both adapters. Picking a mark stores it for the current question and moves on. The right-menu
 * button sends every mark as JSON, but only once no question is still unmarked.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.TiMuDetailModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.HtmlWrapWebView;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主观题自批：逐题对照参考答案，标记对、半对、错后提交
 */
@EActivity(R.layout.lianxi_zipi)
public class ActivityLianXi extends BaseToolbarActivity {

    /**
     * Horizontal strip with one numbered cell per question; tapping a cell jumps to that question.
     */
    @ViewById(R.id.bottom_recycler)
    RecyclerView recyclerView;
    @ViewById(R.id.lianxi_daan)
    RelativeLayout daanButotn;
    @ViewById(R.id.layout_view)
    RelativeLayout layoutView;
    @ViewById(R.id.top_view)
    View topView;
    @ViewById(R.id.up_linear)
    LinearLayout upLinear;
    @ViewById(R.id.lianxi_zipi_title)
    HtmlWrapWebView zipiTitle;
    @ViewById(R.id.go_Weike)
    RelativeLayout goWeike;
    @ViewById(R.id.linear_parse)
    LinearLayout linearParse;
    @ViewById(R.id.lianxi_zipi_parse)
    HtmlWrapWebView zipiParse;
    @ViewById(R.id.open_close)
    IconTextView openClose;
    @ViewById(R.id.view_up)
    View View_up;
    @ViewById(R.id.view_down)
    View View_down;
    @ViewById(R.id.view)
    View View_;
    /**
     * Vertical list of the three mark choices, backed by markAdapter.
     */
    @ViewById(R.id.zipi_recycler)
    RecyclerView recyclerView2;

    /**
     * 自批结果对应的 color：3 对，2 半对，1 错
     */
    private List<String> markNames = Arrays.asList("对", "半对", "错");
    /**
     * Runs in step with markNames: tapping mark-list position i stores markColors[i]. For example,
     * tapping 半对 at position 1 stores 2.
     */
    private int[] markColors = {3, 2, 1};

    /**
     * Sent as exercise_id both when loading answers and when submitting marks.
     */
    private int exerciseId;
    /**
     * Flattened question list: a question with children is replaced by its children, so indices
     * here match the number strip and marks.
     */
    private List<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> questions = new ArrayList<>();
    /**
     * Filled in response order and matched to questions purely by index; it may be shorter than
     * questions, or empty, if the detail request fails.
     */
    private List<String> referenceAnswers = new ArrayList<>();
    /**
     * Passed as a whole to the photo pager under "files".
     */
    private ArrayList<String> answerImages = new ArrayList<>();
    /**
     * One slot per question. 0 means not yet marked; any other value comes from markColors. It
     * stays a zero-length array until the answers arrive.
     */
    private int[] marks = new int[0];
    /**
     * Index of the question on screen. It starts at 0 and is only changed by showQuestion.
     */
    private int current = 0;

    private NormalAdapter<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity> numberAdapter;
    private NormalAdapter<String> markAdapter;

    @AfterExtras
    void init() {
        // Defaults to 0 when the extra is missing.
        exerciseId = getIntent().getIntExtra("exercise_id", 0);
    }

    /**
     * Both adapters must exist before loadMyAnswers runs, because its callbacks end in
     * showQuestion, which notifies both.
     */
    @AfterViews
    void setupViews() {
        setTitleText("自批");
        rightMenu.setText("提交");
        rightMenu.setVisibility(View.VISIBLE);
        // The reference-answer pane starts hidden; the open/close toggle is the only thing that
        // shows it.
        zipiParse.setVisibility(View.GONE);
        openClose.setText("展开");
        openClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open is true when the pane is currently hidden, so one tap flips its visibility
                // and the label together.
                boolean open = zipiParse.getVisibility() != View.VISIBLE;
                zipiParse.setVisibility(open ? View.VISIBLE : View.GONE);
                openClose.setText(open ? "收起" : "展开");
            }
        });
        goWeike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the shown question's weike value under "weike_key"; showQuestion shows
                // this button only when that value is non-empty.
                WeikeAcitivity_.intent(ActivityLianXi.this).extra("weike_key", questions.get(current).getWeike()).start();
            }
        });

        numberAdapter = new NormalAdapter<ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity>(questions, R.layout.item_bottom_title_num_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView numText = (TextView) holder.findView(R.id.tvNum);
                numText.setText(questions.get(position).getNumber());
                // Each cell's background reflects that question's own mark: for example, 2 gives
                // ex_half_error and 0 gives no background. The current question's number is drawn
                // in blue.
                numText.setBackgroundResource(markBackground(marks[position]));
                numText.setTextColor(position == current ? 0xFF4990E2 : 0xFF333333);
            }
        };
        numberAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showQuestion(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(numberAdapter);

        markAdapter = new NormalAdapter<String>(markNames, R.layout.item_right_menu_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView markText = (TextView) holder.findView(R.id.tvItem);
                markText.setText(markNames.get(position));
                // Highlights only the choice equal to the current question's stored mark. The
                // length check matters because the three choices bind before any answers load,
                // while marks is still empty and marks[current] would throw.
                markText.setBackgroundResource(marks.length > 0 && marks[current] == markColors[position]
                        ? markBackground(markColors[position]) : 0);
            }
        };
        markAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // With no questions, marks is empty and writing marks[current] would throw.
                if (questions.isEmpty()) {
                    return;
                }
                marks[current] = markColors[position];
                // Advances to the next question, or stays on the last one. With 5 questions,
                // marking index 2 moves to 3, while marking index 4 stays at 4 and only redraws.
                showQuestion(current < questions.size() - 1 ? current + 1 : current);
            }
        });
        Utils.initLinearList(this, recyclerView2);
        recyclerView2.setAdapter(markAdapter);

        loadMyAnswers();
    }

    /**
     * Maps a mark value to its drawable. Any other value, including the unmarked 0, returns 0,
     * which setBackgroundResource treats as removing the background.
     */
    private int markBackground(int color) {
        switch (color) {
            case 3:
                return R.drawable.ex_correct;
            case 2:
                return R.drawable.ex_half_error;
            case 1:
                return R.drawable.ex_error;
            default:
                return 0;
        }
    }

    /**
     * The waiting dialog opened here is closed in onAfter, whether the request succeeds or fails.
     */
    private void loadMyAnswers() {
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "exercise/my_answers")
                .with(this)
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<ExMyAnswerModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ExMyAnswerModel> response) {
                        ExMyAnswerModel.SubjectEntity subject = response.getData().getSubject();
                        // With no subject or no details, questions stays empty, so mark taps and
                        // submit do nothing.
                        if (subject == null || subject.getDetails() == null) {
                            ToastUtils.show(recyclerView, "暂无主观题");
                            return;
                        }
                        for (ExMyAnswerModel.SubjectEntity.DetailsEntity details : subject.getDetails()) {
                            for (ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity question : details.getList()) {
                                // A question with children contributes only its children. For
                                // example, details listing A (children a1, a2) then B give
                                // questions [a1, a2, B].
                                if (question.getChild() != null && !question.getChild().isEmpty()) {
                                    questions.addAll(question.getChild());
                                } else {
                                    questions.add(question);
                                }
                            }
                        }
                        if (subject.getAnswer() != null) {
                            for (ExMyAnswerModel.SubjectEntity.AnswerEntity answer : subject.getAnswer()) {
                                answerImages.add(answer.getOriginal());
                            }
                        }
                        // Sized only after questions is complete, so every cell the strip binds
                        // has a slot; all slots start at 0 (unmarked).
                        marks = new int[questions.size()];
                        // Skipped on an empty list, because its onAfter calls showQuestion(0),
                        // which would index an empty questions list.
                        if (!questions.isEmpty()) {
                            loadReferenceAnswers();
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        ToastUtils.show(recyclerView, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }
                });
    }

    private void loadReferenceAnswers() {
        StringBuilder uuids = new StringBuilder();
        for (int i = 0; i < questions.size(); i++) {
            // Joins the uuids with commas and no leading comma; uuids u1, u2, u3 become
            // "u1,u2,u3".
            uuids.append(i == 0 ? "" : ",").append(questions.get(i).getUuid());
        }
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "question/public/question_details")
                .with(this)
                .addParams("uuids", uuids.toString())
                .addParams("is_toa", "0")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<TiMuDetailModel>>() {
                    @Override
                    public void onSuccess(BaseModel<TiMuDetailModel> response) {
                        if (response.getData().getList() != null) {
                            for (TiMuDetailModel.ListEntity detail : response.getData().getList()) {
                                // Appended in the order the response lists them; showQuestion
                                // pairs entry n with question n.
                                referenceAnswers.add(detail.getAnswer());
                            }
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        ToastUtils.show(recyclerView, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Runs after success or failure, so the first question appears even when
                        // no reference answers arrived; its pane then shows 暂无.
                        showQuestion(0);
                    }
                });
    }

    /**
     * position must be a valid index into questions; every caller passes 0, a tapped index or a
     * neighbour of current.
     */
    private void showQuestion(int position) {
        current = position;
        ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity question = questions.get(position);
        zipiTitle.loadHtml(question.getTitle());
        // Falls back to 暂无 when there is no reference answer at this index or it is empty.
        zipiParse.loadHtml(position < referenceAnswers.size() && !TextUtils.isEmpty(referenceAnswers.get(position))
                ? referenceAnswers.get(position) : "暂无");
        goWeike.setVisibility(TextUtils.isEmpty(question.getWeike()) ? View.GONE : View.VISIBLE);
        // Both lists are redrawn because the number colours and the highlighted mark depend on
        // current.
        numberAdapter.notifyDataSetChanged();
        markAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
    }

    /**
     * 查看自己的作答图片
     */
    @Click(R.id.lianxi_daan)
    void onAnswerClick(View view) {
        // Without images, a toast is shown and the pager is not opened.
        if (answerImages.isEmpty()) {
            ToastUtils.show(view, "暂无作答图片");
            return;
        }
        // The pager opens at the first image.
        PhotoPagerActivity_.intent(this).extra("files", answerImages).extra("position", 0).start();
    }

    @Override
    public void onRightMenuClick() {
        // With nothing loaded there is nothing to submit, and the marks array is empty.
        if (questions.isEmpty()) {
            return;
        }
        JSONArray errorData = new JSONArray();
        try {
            for (int i = 0; i < questions.size(); i++) {
                // Stops at the first unmarked question: it shows a toast, jumps there and sends
                // nothing. With marks {3, 0, 1}, it jumps to index 1.
                if (marks[i] == 0) {
                    ToastUtils.show(rightMenu, "第" + questions.get(i).getNumber() + "题还未自批");
                    showQuestion(i);
                    return;
                }
                // Each element has the shape {"number": question number, "color": mark value}.
                errorData.put(new JSONObject().put("number", questions.get(i).getNumber()).put("color", marks[i]));
            }
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            e.printStackTrace();
            return;
        }
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/marking_myself")
                .with(this)
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addParams("error_data", errorData.toString())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        ToastUtils.show(rightMenu, "提交成功");
                        // Posts MessageEvent 10007 so that EventBus subscribers can react before
                        // this screen closes.
                        EventBus.getDefault().post(new MessageEvent(10007));
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // On failure the screen stays open with its marks, so the user can submit
                        // again.
                        ToastUtils.show(rightMenu, error.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }
                });
    }
}
