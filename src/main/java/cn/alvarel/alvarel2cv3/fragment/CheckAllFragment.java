/*
 * Shows a graded exam paper for review. When the view is ready it posts the paper id to a server
 * endpoint, stores the returned sections in listEntries and builds a three-level list. Each outer
 * row is a section with its name, an optional link that opens the student's answer-sheet images,
 * and an inner list of questions. Each question shows its number, HTML body, student answer,
 * correct or wrong mark, right answer and a collapsible parse, and a question with sub-questions
 * gets a third list. The flag argument, read before the request, changes which divider views show,
 * and initAdapter runs only after a successful load because every adapter reads listEntries by
 * position.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.CheckAllModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.HtmlWrapWebView;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_check_all)
public class CheckAllFragment extends BaseFragment {

    /**
     * Bound by the generated subclass once the view exists and set back to null when the view is
     * destroyed; the snackbars in the request callbacks are anchored to it.
     */
    @ViewById(R.id.recyclerview)
    RecyclerView recyclerView;

    /**
     * The outer adapter, recreated together with a new layout manager on each successful load.
     */
    private BaseAdapter mainAdapter;
    /**
     * These hold the question and sub-question adapters created most recently. Each bind of an
     * outer row or question builds a fresh adapter for its own nested RecyclerView, so these
     * fields only point at the latest one.
     */
    private BaseAdapter itemAdapter;
    private BaseAdapter childAdapter;

    /**
     * Sections from the last successful response, cleared and refilled in place, so the adapter
     * closures that index into this same list see the new data.
     */
    private ArrayList<CheckAllModel.ListEntity> listEntries = new ArrayList<>();
    private int listSize;
    /**
     * Copied from the "flag" argument in requestData, or 0 when it is absent; the value 2 hides
     * each section divider and shows view5 on each question.
     */
    private int flag;

    /**
     * Returns the generated subclass so that annotation binding runs. All three values travel in
     * the arguments Bundle, which requestData reads back, so a fragment the system recreates
     * repeats the same request.
     */
    public static CheckAllFragment_ newInstance(String exam_paper_id, String url, int flag) {
        CheckAllFragment_ fragment = new CheckAllFragment_();
        Bundle args = new Bundle();
        args.putString("exam_paper_id", exam_paper_id);
        args.putString("url", url);
        args.putInt("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the generated onViewChanged after recyclerView is bound, so a request starts
     * each time the view is created.
     */
    @AfterViews
    void init() {
        requestData();
    }

    /**
     * Builds a raw request from the "/mockjsdata/" base and the url argument, adds a fixed version
     * header and the exam_paper_id parameter, and passes the parsed result to handleResult.
     * getArguments() must not be null, which holds when the fragment is built through newInstance.
     */
    public void requestData() {
        flag = getArguments().getInt("flag", 0);
        OkHttpRequestFactory
                .buildRawRequest(getActivity(), "/mockjsdata/", getArguments().getString("url"))
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("exam_paper_id", getArguments().getString("exam_paper_id"))
                .build()
                .execute(new NormalCallBack() {

                    @Override
                    public void onSuccess(Object entity) {
                        // The callback delivers an untyped object, and this cast assumes the
                        // request factory parsed the body into BaseModel<CheckAllModel>.
                        handleResult((BaseModel<CheckAllModel>) entity);
                    }

                    // Only the server message is shown; listEntries is not touched, so the list
                    // keeps whatever it showed before.
                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // 获取失败
                        ToastUtils.showSnackbar(recyclerView, ws_ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        // 没有数据
                        ToastUtils.showSnackbar(recyclerView, ws_ret.getMsg());

                    }

                    // Neither outcome needs any follow-up step here.
                    @Override
                    public void onAfter() {
                    }

                    // Results replace the earlier ones, so a second load (for example after the
                    // view is rebuilt) shows only the new rows. listSize is set to the new batch,
                    // so getItemCount shows all of them.
                    public void handleResult(BaseModel<CheckAllModel> result) {
                        // getData() and getList() must both be non-null, because size() is called
                        // on the list directly.
                        listSize = result.getData().getList().size();
                        listEntries.clear();
                        listEntries.addAll(result.getData().getList());
                        // Rebuilds the whole adapter tree instead of notifying a change, so every
                        // row is rebound from the new entries.
                        initAdapter();

                    }
                });
    }

    public void initAdapter() {
        // Auto-measure lets a wrap_content list take its height from its children; the nested
        // lists below are set up the same way.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        mainAdapter = new BaseAdapter() {

            @Override
            public int getItemCount() {
                // Uses listSize, which matches listEntries.size() after each load.
                return listSize;
            }

            @Override
            protected int getItemType(int viewType) {
                // Every section uses the same layout, so the argument is not used.
                return R.layout.item_fragment_checkall_one;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, final int position) {
                TextView tvName = (TextView) holder.findView(R.id.tv_name);
                View view = holder.findView(R.id.view);

                // setText runs before the link is appended, so a rebound holder starts again from
                // the plain name instead of collecting earlier links.
                tvName.setText(listEntries.get(position).getName());


                /**
                 * 显示查看答卷按钮
                 *
                 * */
                if (listEntries.get(position).getStudent_answer_url() != null && listEntries.get(position).getStudent_answer_url().size() != 0) {
                    SpannableString s = new SpannableString("查看答卷");
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Applies the link colour from the hex string and removes the default
                            // underline.
                            ds.setColor(Color.parseColor("#4990E2"));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            // Copies each entry through String.valueOf into a new list, so the
                            // viewer gets strings and opens at the first image.
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < listEntries.get(position).getStudent_answer_url().size(); i++) {
                                list.add(String.valueOf(listEntries.get(position).getStudent_answer_url().get(i)));
                            }
                            PhotoPagerActivity_
                                    .intent(getActivity())
                                    .extra("files", list)
                                    .extra("position", 0)
                                    .start();
                        }
                    };
                    // The span runs from length minus 4 to length; with the four-character label
                    // that is 0 to 4, the whole text.
                    s.setSpan(clickableSpan, s.length() - 4, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvName.append(s);
                    // A ClickableSpan inside a TextView only receives taps when LinkMovementMethod
                    // is set.
                    tvName.setMovementMethod(LinkMovementMethod.getInstance());
                }

                // Example: with 3 sections, position 2 is the last row and hides its divider; with
                // flag 2, each bound row hides its divider.
                if (position == listSize - 1 || flag == 2) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }


                RecyclerView recyclerViewOne = (RecyclerView) holder.findView(R.id.recyclerviewOne);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                layoutManager.setAutoMeasureEnabled(true);
                recyclerViewOne.setLayoutManager(layoutManager);
                recyclerViewOne.setFocusableInTouchMode(false);

                itemAdapter = new BaseAdapter() {

                    @Override
                    public int getItemCount() {
                        // position is captured from the outer bind, so this question list always
                        // reads the section that its row was bound for.
                        return listEntries.get(position).getItem().size();
                    }

                    @Override
                    protected int getItemType(int viewType) {
                        return R.layout.item_fragment_checkall_two;
                    }

                    @Override
                    protected void bindItem(BaseViewHolder holder, final int index) {
                        final TextView tvNumber = (TextView) holder.findView(R.id.tv_number);
                        final HtmlWrapWebView tvBody = (HtmlWrapWebView) holder.findView(R.id.tv_body);
                        final TextView tvAnswer = (TextView) holder.findView(R.id.student_answer);
                        final TextView tvResult = (TextView) holder.findView(R.id.tv_result);
                        final TextView rightAnswer = (TextView) holder.findView(R.id.right_answer);
                        final HtmlWrapWebView tvParse = (HtmlWrapWebView) holder.findView(R.id.tv_parse);
                        final LinearLayout  downLinear = (LinearLayout) holder.findView(R.id.down_liner);
                        final LinearLayout upDownLinear = (LinearLayout) holder.findView(R.id.linear_up_down);
                        final IconTextView iconTextView = (IconTextView) holder.findView(R.id.tv_state);
                        final RecyclerView recyclerViewTwo = (RecyclerView) holder.findView(R.id.recycler2);
                        recyclerViewTwo.setFocusableInTouchMode(false);
                        final View view1 = holder.findView(R.id.view1);
                        final View view2 = holder.findView(R.id.view2);
                        final View view3 = holder.findView(R.id.view3);
                        final View view4 = holder.findView(R.id.view4);
                        final View view5 = holder.findView(R.id.view5);
                        final LinearLayout line2 = (LinearLayout) holder.findView(R.id.line2);
                        final LinearLayout answerLiner = (LinearLayout) holder.findView(R.id.liner_answer);
                        // Each field below comes from
                        // listEntries.get(position).getItem().get(index), the question at index
                        // within section position.
                        tvNumber.setText(listEntries.get(position).getItem().get(index).getNumber() + ".");
                        tvBody.loadHtml(listEntries.get(position).getItem().get(index).getBody());
                        tvAnswer.setText(listEntries.get(position).getItem()
                                .get(index).getStudent_answer());
                        // view5 shows only in flag 2 mode, the same mode in which the outer
                        // section divider is hidden.
                        if (flag == 2) {
                            view5.setVisibility(View.VISIBLE);
                        } else {
                            view5.setVisibility(View.GONE);
                        }
                        // 显示正确错误
                        if (1 == listEntries.get(position).getItem()
                                .get(index).getIs_correct()) {
                            // An is_correct of 1 gives the correct label and 0 gives the wrong
                            // label, each with its own colour resource.
                            tvResult.setText("正确");
                            tvResult.setTextColor(getResources().getColor(R.color._7fd470));
                            downLinear.setVisibility(View.GONE);
                        } else if (listEntries.get(position).getItem()
                                .get(index).getIs_correct() == 0) {
                            tvResult.setText("错误");
                            tvResult.setTextColor(getResources().getColor(R.color._f15c80));
                            downLinear.setVisibility(View.VISIBLE);
                        }


                        // Each bind sets the state to false first, so the branch below takes the
                        // collapsed path. It hides downLinear and shows the down icon, replacing
                        // the visibility chosen above, until the header is tapped.
                        listEntries.get(position).getItem().get(index).setState(false);
                        //实现展开收缩
                        if (listEntries.get(position).getItem().get(index).getState()) {
                            downLinear.setVisibility(View.VISIBLE);
                            iconTextView.setText(R.string.icon_up);
                        } else {
                            downLinear.setVisibility(View.GONE);
                            iconTextView.setText(R.string.icon_down);
                        }

                        //显示正确答案
                        StringBuilder sortString = new StringBuilder();
                        // The right answer comes from the question's own right_answer first, then
                        // its sub-questions joined together, then a placeholder. Example: with no
                        // own answer and children 1 with A and 2 with C, the text is "1.A   2.C
                        // ".
                        if (!TextUtils.isEmpty(listEntries.get(position).getItem()
                                .get(index).getRight_answer())) {
                            rightAnswer.setText(listEntries.get(position).getItem()
                                    .get(index).getRight_answer());
                        } else if (listEntries.get(position).getItem()
                                .get(index).getChild() != null &&
                                listEntries.get(position).getItem()
                                        .get(index).getChild().size() != 0) {
                            for (int i = 0; i < listEntries.get(position).getItem()
                                    .get(index).getChild().size(); i++) {
                                sortString.append(listEntries.get(position).getItem()
                                        .get(index).getChild().get(i).getNumber() + "." + listEntries.get(position).getItem()
                                        .get(index).getChild().get(i).getRight_answer() + "   ");
                            }
                            rightAnswer.setText(sortString);
                        } else {
                            rightAnswer.setText("暂无答案");
                        }
                        // An empty parse clears tvParse, so a recycled holder shows nothing from
                        // before.
                        if (!TextUtils.isEmpty(listEntries.get(position).getItem()
                                .get(index).getParse())) {
                            // Loading "" in the else branch replaces any parse that an earlier
                            // question left in this view.
                            tvParse.loadHtml(listEntries.get(position).getItem()
                                    .get(index).getParse());
                        } else {
                            tvParse.loadHtml("");
                        }

                        // Types above 2 hide the student-answer line. Such questions keep the
                        // expand header only when they have a parse; every other type always keeps
                        // it.
                        if (listEntries.get(position).getQuestion_type() > 2) {
                            answerLiner.setVisibility(View.GONE);
                        } else {
                            answerLiner.setVisibility(View.VISIBLE);
                        }
                        //判断是否显示解析
                        if (listEntries.get(position).getQuestion_type() > 2 && TextUtils.isEmpty(listEntries.get(position).getItem()
                                .get(index).getParse())) {
                            upDownLinear.setVisibility(View.GONE);
                        } else {
                            upDownLinear.setVisibility(View.VISIBLE);
                        }
                        // 没有小题时隐藏小题列表
                        if ((listEntries.get(position).getItem()
                                .get(index).getChild() == null ||
                                listEntries.get(position).getItem()
                                        .get(index).getChild().size() == 0)) {
                            // Without sub-questions the flat-layout dividers show; with them, the
                            // sub-question list and its own dividers show instead. Both branches
                            // set all six views, so a recycled holder never keeps the other
                            // branch's state.
                            recyclerViewTwo.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                            view4.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.VISIBLE);
                            line2.setVisibility(View.VISIBLE);
                        } else {
                            recyclerViewTwo.setVisibility(View.VISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            view3.setVisibility(View.VISIBLE);
                            view4.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            line2.setVisibility(View.GONE);
                            LinearLayoutManager layoutManagerTwo = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                            layoutManagerTwo.setAutoMeasureEnabled(true);
                            recyclerViewTwo.setLayoutManager(layoutManagerTwo);
                            childAdapter = new BaseAdapter() {

                                // 前一半显示小题题干，后一半显示小题答案
                                @Override
                                public int getItemCount() {
                                    // Example: with 3 sub-questions there are 6 rows, where rows 0
                                    // to 2 are stems and rows 3 to 5 are answers.
                                    return listEntries.get(position).getItem()
                                            .get(index).getChild().size() * 2;
                                }

                                @Override
                                protected int getItemType(int viewType) {
                                    // Uses the same cut as bindItem, with values up to size minus
                                    // 1 choosing the stem layout and larger ones the answer
                                    // layout, so each row is bound against views its layout
                                    // contains.
                                    if (viewType <= listEntries.get(position).getItem()
                                            .get(index).getChild().size() - 1) {
                                        return R.layout.item_check_wrong_item;
                                    } else {
                                        return R.layout.item_check_wrong_item_two;

                                    }
                                }

                                @Override
                                protected void bindItem(BaseViewHolder holder, final int child) {
                                    TextView itemNumber = (TextView) holder.findView(R.id.item_number);
                                    HtmlWrapWebView itemBody = (HtmlWrapWebView) holder.findView(R.id.item_body);
                                    TextView itemNumberTwo = (TextView) holder.findView(R.id.numbertwo);
                                    TextView itemAnswerTwo = (TextView) holder.findView(R.id.answertwo);
                                    TextView itemResult = (TextView) holder.findView(R.id.righttwo);
                                    // Answer rows map back by subtracting the count; with 3
                                    // sub-questions, row 4 shows sub-question 1.
                                    if (child <= listEntries.get(position).getItem()
                                            .get(index).getChild().size() - 1) {
                                        itemNumber.setText(listEntries.get(position).getItem()
                                                .get(index).getChild().get(child).getNumber() + ".");
                                        itemBody.loadHtml(listEntries.get(position).getItem()
                                                .get(index).getChild().get(child).getBody());
                                    } else {

                                        itemNumberTwo.setText(listEntries.get(position).getItem()
                                                .get(index).getChild().get(child - listEntries.get(position).getItem()
                                                .get(index).getChild().size()).getNumber() + ".");
                                        itemAnswerTwo.setText(listEntries.get(position).getItem()
                                                .get(index).getChild().get(child - listEntries.get(position).getItem()
                                                .get(index).getChild().size()).getStudent_answer());
                                        // Only a sub-question with select 1 is graded, where
                                        // is_correct 0 means wrong and any other value counts as
                                        // correct. Unselected ones show "--" with their own colour
                                        // resource.
                                        if (1 == listEntries.get(position).getItem()
                                                .get(index).getChild().get(child - listEntries.get(position).getItem()
                                                .get(index).getChild().size()).getSelect()) {
                                            if (0 == listEntries.get(position).getItem()
                                                    .get(index).getChild().get(child - listEntries.get(position).getItem()
                                                    .get(index).getChild().size()).getIs_correct()) {
                                                itemResult.setText("错误");
                                                itemResult.setTextColor(getResources().getColor(R.color._f15c80));
                                            } else {
                                                itemResult.setText("正确");
                                                itemResult.setTextColor(getResources().getColor(R.color._7fd470));

                                            }
                                        } else {
                                            itemResult.setText("--");
                                            itemResult.setTextColor(getResources().getColor(R.color._4a4a4a));
                                        }
                                    }

                                }

                            };

                            recyclerViewTwo.setAdapter(childAdapter);
                        }


                        // A tap flips the stored state, downLinear's visibility and the icon
                        // together. The state is kept on the model object, but the next bind of
                        // this question resets it to false.
                        upDownLinear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listEntries.get(position).getItem().get(index).getState()) {
                                    downLinear.setVisibility(View.GONE);
                                    listEntries.get(position).getItem().get(index).setState(false);
                                    iconTextView.setText(R.string.icon_down);
                                } else {
                                    downLinear.setVisibility(View.VISIBLE);
                                    listEntries.get(position).getItem().get(index).setState(true);
                                    iconTextView.setText(R.string.icon_up);
                                }
                            }
                        });
                    }

                };

                // Installed here, so every section bind creates and attaches a new question
                // adapter.
                recyclerViewOne.setAdapter(itemAdapter);

            }
        };

        // Setting the adapter replaces any adapter left from an earlier load.
        recyclerView.setAdapter(mainAdapter);

    }
}
