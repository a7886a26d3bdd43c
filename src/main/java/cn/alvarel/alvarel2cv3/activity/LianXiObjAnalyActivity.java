/*
 * Fetches the student's answers for an exercise and lists them as rows, each with option chips and
 * an answer line. initData reads the extras and, in choosing mode, seeds the answers map from a
 * passed list. It shows the commit button in the two editable modes, then loadQuestions requests
 * my_answers. The response is flattened, children after their parent, into the filtered questions
 * list and shown by showQuestions. Taps on chips go through choose, which rewrites the answers map
 * and redraws the list. finishWithAnswers returns that map, and submitCorrection sends it.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AnswerJsonModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * The objective ("is_subject" "0") or subjective ("1") questions of exercise "exercise_id", only the
 * wrong ones when "if_error" is "1", only group "question_id" when it is given. With "ex_status" 0
 * the choices are answered and returned as "AnalyAnserList" (and 10010 for the group); with 1 the
 * wrong choices are corrected and submitted (then 10007); otherwise they are only shown. Leaving
 * the objective questions without finishing posts 10011.
 */
@EActivity(R.layout.fragment_exercise_subject)
public class LianXiObjAnalyActivity extends BaseToolbarActivity {

    @ViewById(R.id.subjectRecycle)
    RecyclerView recyclerView;
    @ViewById(R.id.tvCommit)
    TextView commitView;

    /**
     * Read as an int extra; a missing extra gives 0, which is still sent to the server.
     */
    private int exerciseId;
    private boolean isSubject;
    private boolean onlyError;
    private String questionId;
    /**
     * 0 is choosing, 1 is correcting, and any other value is read-only. Subjective screens are
     * forced to 2, and a missing extra also gives 2.
     */
    private int exStatus;
    private boolean showAnswer;
    /**
     * One flat list in display order. Subjective items are copied into this same type so that a
     * single adapter serves both kinds.
     */
    private List<ExMyAnswerModel.ObjectiveEntity.DetailsEntity> questions = new ArrayList<>();
    /**
     * Chosen options keyed by question number, each stored as a comma-joined string such as "A,C".
     * Insertion order is kept, so a cleared and re-answered question moves to the end of what
     * collectAnswers returns.
     */
    private Map<String, String> answers = new LinkedHashMap<>();

    @AfterViews
    void initData() {
        exerciseId = getIntent().getIntExtra("exercise_id", 0);
        isSubject = "1".equals(getIntent().getStringExtra("is_subject"));
        onlyError = "1".equals(getIntent().getStringExtra("if_error"));
        questionId = getIntent().getStringExtra("question_id");
        // Subjective questions are always read-only, whatever ex_status says.
        exStatus = isSubject ? 2 : getIntent().getIntExtra("ex_status", 2);
        showAnswer = isShowAnswer();
        setTitleText(getIntent().getStringExtra("toolbar_title"));

        // Only choosing mode starts from earlier answers. In correction mode the map starts empty,
        // so only options picked on this screen are submitted.
        List<AnswerJsonModel> answerList = (List<AnswerJsonModel>) getIntent().getSerializableExtra("answerList");
        if (exStatus == 0 && answerList != null) {
            for (AnswerJsonModel answer : answerList) {
                answers.put(answer.getNumber(), answer.getAnswer());
            }
        }

        if (exStatus == 0 || exStatus == 1) {
            commitView.setVisibility(View.VISIBLE);
            // The button's text and its action both depend on exStatus; in read-only mode the
            // button is never made visible.
            commitView.setText(exStatus == 0 ? "完成" : "提交订正");
            commitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exStatus == 0) {
                        finishWithAnswers();
                    } else {
                        submitCorrection();
                    }
                }
            });
        }
        loadQuestions();
    }

    protected boolean isShowAnswer() {
        return getIntent().getBooleanExtra("is_correct", false);
    }

    private void loadQuestions() {
        // The list is built only on success. A failure shows the server message in a toast and
        // leaves the adapter unset.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "exercise/my_answers")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", String.valueOf(exerciseId))
                .build().execute(new NormalCallBack<BaseModel<ExMyAnswerModel>>() {
            @Override
            public void onSuccess(BaseModel<ExMyAnswerModel> model) {
                if (isSubject) {
                    addSubjectQuestions(model.getData().getSubject());
                } else {
                    addObjectiveQuestions(model.getData().getObjective());
                }
                showQuestions();
            }

            @Override
            public void onFail(ws_ret ret) {
                ToastUtils.showToast(recyclerView, ret.getMsg());
            }
        });
    }

    private void addObjectiveQuestions(List<ExMyAnswerModel.ObjectiveEntity> groups) {
        if (groups == null) {
            return;
        }
        for (ExMyAnswerModel.ObjectiveEntity group : groups) {
            // When a question_id is given, groups with a different id are skipped. When it is
            // empty or missing, every group is kept.
            if (!TextUtils.isEmpty(questionId) && !questionId.equals(String.valueOf(group.getQuestion_id()))) {
                continue;
            }
            // Each child row directly follows its parent. A question with children a and b adds
            // the parent, then a, then b.
            for (ExMyAnswerModel.ObjectiveEntity.DetailsEntity question : group.getDetails()) {
                addObjective(question, group.getType_id());
                if (question.getChild() != null) {
                    for (ExMyAnswerModel.ObjectiveEntity.DetailsEntity child : question.getChild()) {
                        addObjective(child, group.getType_id());
                    }
                }
            }
        }
    }

    private void addObjective(ExMyAnswerModel.ObjectiveEntity.DetailsEntity question, int typeId) {
        // Rows without a correct answer are dropped. In error-only mode, rows whose mark is not 1
        // or 2 are dropped too.
        if (TextUtils.isEmpty(question.getAnswer()) || (onlyError && !isWrong(question.getIs_right()))) {
            return;
        }
        // type_id is copied from the group onto each row, because formatting and choose read it
        // per question.
        question.setType_id(typeId);
        if (typeId == 2) {
            // Type 2 rows get the fixed options "1" and "0". optionText labels them, and choose
            // lets only one of them be picked.
            question.setOption("1,0");
        }
        questions.add(question);
    }

    private void addSubjectQuestions(ExMyAnswerModel.SubjectEntity subject) {
        if (subject == null || subject.getDetails() == null) {
            return;
        }
        for (ExMyAnswerModel.SubjectEntity.DetailsEntity group : subject.getDetails()) {
            for (ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity item : group.getList()) {
                addSubject(item);
                if (item.getChild() != null) {
                    for (ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity child : item.getChild()) {
                        addSubject(child);
                    }
                }
            }
        }
    }

    private void addSubject(ExMyAnswerModel.SubjectEntity.DetailsEntity.ListEntity item) {
        // Subjective rows carry only number, title and mark. With no options, bindOptions draws no
        // chips for them, and the empty-answer filter used for objective rows does not apply.
        if (onlyError && !isWrong(item.getIs_right())) {
            return;
        }
        ExMyAnswerModel.ObjectiveEntity.DetailsEntity question = new ExMyAnswerModel.ObjectiveEntity.DetailsEntity();
        question.setNumber(item.getNumber());
        question.setTitle(item.getTitle());
        question.setIs_right(item.getIs_right());
        questions.add(question);
    }

    private boolean isWrong(String isRight) {
        // is_right "1" and "2" count as wrong. "3", any other value and null do not.
        return "1".equals(isRight) || "2".equals(isRight);
    }

    private void showQuestions() {
        Utils.initLinearList(this, recyclerView);
        recyclerView.setAdapter(new NormalAdapter<ExMyAnswerModel.ObjectiveEntity.DetailsEntity>(questions, R.layout.item_lianxi_question) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ExMyAnswerModel.ObjectiveEntity.DetailsEntity question = questions.get(position);
                TextView titleView = (TextView) holder.findView(R.id.tvTitle);
                LinearLayout optionLayout = (LinearLayout) holder.findView(R.id.llOptions);
                TextView answerView = (TextView) holder.findView(R.id.tvAnswer);

                // The title goes through Html.fromHtml, so markup in it is rendered. A null title
                // shows just the number, for example "3. ".
                titleView.setText(Html.fromHtml(question.getNumber() + ". " + (question.getTitle() == null ? "" : question.getTitle())));
                bindOptions(optionLayout, question);

                StringBuilder text = new StringBuilder();
                // "My answer" appears only for objective rows in read-only mode. In editable
                // modes, the highlighted chips show the choice instead.
                if (!isSubject && exStatus == 2) {
                    text.append("我的答案：").append(optionText(question, question.getMy_answer())).append("  ");
                }
                if (showAnswer) {
                    if (!isSubject) {
                        text.append("正确答案：").append(optionText(question, question.getAnswer())).append("  ");
                    }
                    text.append(markText(question.getIs_right()));
                }
                answerView.setText(text);
                // The answer line is hidden when nothing was appended, as in choosing mode with
                // showAnswer false.
                answerView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void bindOptions(LinearLayout optionLayout, final ExMyAnswerModel.ObjectiveEntity.DetailsEntity question) {
        // Rows are recycled, so the old chips must be cleared before the new ones are added.
        optionLayout.removeAllViews();
        if (question.getOption() == null) {
            return;
        }
        // Read-only mode highlights the stored answer, while editable modes highlight the
        // in-progress map entry.
        String selected = exStatus == 2 ? question.getMy_answer() : answers.get(question.getNumber());
        int padding = Utils.dpToPx(this, 10.0F);
        // One chip per comma-separated option. For example, "A,B,C,D" gives four chips, each with
        // 10dp padding and a 10dp right margin.
        for (final String option : question.getOption().split(",")) {
            TextView optionView = new TextView(this);
            optionView.setText(optionText(question, option));
            optionView.setPadding(padding, padding, padding, padding);
            boolean isSelected = isChosen(selected, option);
            optionView.setTextColor(isSelected ? Color.WHITE : Color.parseColor("#333333"));
            optionView.setBackgroundColor(isSelected ? Color.parseColor("#4990E2") : Color.parseColor("#EEEEEE"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = padding;
            optionLayout.addView(optionView, params);
            // Chips get tap handlers only in the editable modes, 0 and 1.
            if (exStatus != 2) {
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(question, option);
                    }
                });
            }
        }
    }

    private void choose(ExMyAnswerModel.ObjectiveEntity.DetailsEntity question, String option) {
        String selected = answers.get(question.getNumber());
        List<String> chosen = new ArrayList<>();
        for (String part : question.getOption().split(",")) {
            // Worked example with options "A,B,C,D" and "A,C" selected. Tapping C keeps A, drops C
            // and gives "A"; tapping B gives "A,B,C", in option order. For type 2 with "1"
            // selected, tapping "0" gives "0" because untapped options are dropped, and tapping
            // "1" empties the list.
            if (part.equals(option) ? !isChosen(selected, part) : question.getType_id() != 2 && isChosen(selected, part)) {
                chosen.add(part);
            }
        }
        if (chosen.isEmpty()) {
            // An empty choice removes the entry, so that question is neither counted as done nor
            // returned.
            answers.remove(question.getNumber());
        } else {
            answers.put(question.getNumber(), TextUtils.join(",", chosen));
        }
        // All rows are redrawn so that every chip's colour matches the updated map.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private boolean isChosen(String selected, String option) {
        // Matches whole comma-separated tokens, so "A" is not found in "AB". A null selection
        // matches nothing.
        return selected != null && Arrays.asList(selected.split(",")).contains(option);
    }

    private String optionText(ExMyAnswerModel.ObjectiveEntity.DetailsEntity question, String option) {
        if (option == null) {
            return "";
        }
        if (question.getType_id() == 2) {
            return "1".equals(option) ? "对" : "0".equals(option) ? "错" : option;
        }
        return option;
    }

    private String markText(String isRight) {
        if ("1".equals(isRight)) {
            return "错误";
        } else if ("2".equals(isRight)) {
            return "半对";
        } else if ("3".equals(isRight)) {
            return "正确";
        }
        // Any other value, including null, reads as not yet marked.
        return "未批阅";
    }

    private ArrayList<AnswerJsonModel> collectAnswers() {
        ArrayList<AnswerJsonModel> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : answers.entrySet()) {
            list.add(new AnswerJsonModel(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    private void finishWithAnswers() {
        // With a question group, event 10010 carries the group id and the number of shown rows
        // that have an answer. Integer.parseInt throws if question_id is not numeric.
        if (!TextUtils.isEmpty(questionId)) {
            int done = 0;
            for (ExMyAnswerModel.ObjectiveEntity.DetailsEntity question : questions) {
                // Rows are counted by number, so each child answer counts on its own.
                if (answers.containsKey(question.getNumber())) {
                    done++;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("question_id", Integer.parseInt(questionId));
            bundle.putInt("yizuo_num", done);
            EventBus.getDefault().post(new MessageEvent(10010, bundle));
        }
        Intent data = new Intent();
        // The result holds every map entry. That includes answers seeded from the incoming
        // answerList for questions outside this group.
        data.putExtra("AnalyAnserList", collectAnswers());
        setResult(RESULT_OK, data);
        finish();
    }

    private void submitCorrection() {
        showWaiting();
        // answer_data is the Gson JSON of the collected AnswerJsonModel list, and answer_pic is
        // sent empty.
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "exercise/submit_correct")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addParams("answer_data", new Gson().toJson(collectAnswers()))
                .addParams("answer_pic", "")
                .build().execute(new NormalCallBack<ws_ret>() {
            @Override
            public void onSuccess(ws_ret ret) {
                ToastUtils.showToast(recyclerView, "提交成功");
                // The event is posted before finish, so subscribers on the screens behind can
                // reload.
                EventBus.getDefault().post(new MessageEvent(10007));
                finish();
            }

            @Override
            public void onFail(ws_ret ret) {
                ToastUtils.showToast(recyclerView, ret.getMsg());
            }

            @Override
            public void onAfter() {
                // Closes the waiting indicator opened by showWaiting at the start of
                // submitCorrection.
                dismissProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only the objective screen posts 10011 on back. Leaving through the commit button calls
        // finish directly, so 10011 is not posted then.
        if (!isSubject) {
            EventBus.getDefault().post(new MessageEvent(10011));
        }
        super.onBackPressed();
    }
}
