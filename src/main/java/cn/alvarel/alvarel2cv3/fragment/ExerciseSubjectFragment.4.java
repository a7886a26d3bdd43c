package cn.alvarel.alvarel2cv3.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;//题目列表

    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();//题库列表数据
    private List<SaveYiModel> saveYiList = new ArrayList<>();//解析图片数据

    private NormalAdapter choiceAdapter;//客观题题目类型
    private NormalAdapter answerAdapter2;//答案类型
    private BaseAdapter answerAdapter;//总类型
    private RecyclerView imageRecycle;
    private int answerMode;//答案模式
    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    private boolean hasSubjective = false;
    private boolean mIsVisible = true;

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
                // This field is reassigned on every bind of either outer row. After the last bind
                // it holds whichever row's inner RecyclerView was bound most recently, not a fixed
                // one.
                imageRecycle = (RecyclerView) holder.findView(R.id.rvObjOneRecycle);
                // Position 0 is the objective question list and position 1 is the subjective
                // upload area. Position 1 exists only when getItemCount returns 2.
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
                                tvObjTwoTitle.setText(Utils.toChineseNumber(subjectQuestions.get(index).getNumber()) + "、" + subjectQuestions.get(index).getType_name());
                                tvObjTwoSum.setText("共" + subjectQuestions.get(index).getCount() + "题");
                                // Types 1 and 2 are objective groups that get a per-question
                                // answer grid. Types 3 and 4 are subjective groups that only list
                                // question numbers. Any other type_id leaves tvObjTwoRecycle with
                                // whatever adapter a recycled holder last had.
                                switch (subjectQuestions.get(index).getType_id()) {
                                    case 1:
                                    case 2:
                                        Utils.initLinearList(getActivity(), tvObjTwoRecycle);
                                        // choiceAdapter is overwritten for each objective group
                                        // that binds, so the field refers only to the last bound
                                        // group's adapter.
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
                                                if (multi > 1) {
                                                    itemObjDuo.setVisibility(View.VISIBLE);
                                                } else {
                                                    // INVISIBLE rather than GONE keeps the marker's
                                                    // space, so rows line up whether or not a question
                                                    // is multi-choice.
                                                    itemObjDuo.setVisibility(View.INVISIBLE);
                                                }
                                                // Same type_id as the enclosing group. Type 1 shows
                                                // option text and type 2 shows a right/wrong icon.
                                                switch (subjectQuestions.get(index).getType_id()) {
                                                    case 1:
                                                        /*选项答案*/
                                                        NormalAdapter optionAdapter = new NormalAdapter<ExDetailSubjectModel.Answer>(subjectQuestions.get(index).getList().get(index2).getAnswer(), R.layout.item_ex_obj_two_answer) {
                                                            @Override
                                                            protected void bindData(BaseViewHolder holder, final int position2) {
                                                                TextView item_ex_obj_two_answer = (TextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                                item_ex_obj_two_answer.setTextSize(18);
                                                                item_ex_obj_two_answer.setText(subjectQuestions.get(index).getList().get(index2).getAnswer().get(position2).getText());
                                                                // In mode 10 every option is drawn greyed regardless
                                                                // of is_select, and the click handler below ignores
                                                                // taps. The mode is read-only here.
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
                                                        // Copied into a final local so the anonymous
                                                        // listener can capture the count computed for this
                                                        // bind.
                                                        final int finalMulti = multi;
                                                        optionAdapter.setOnItemClickListener(new ItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int position) {
                                                                if (answerMode == 10) return;
                                                                // Multi-choice flips only the tapped option.
                                                                // Single-choice flips the tapped option and clears
                                                                // all others, so at most one stays selected and
                                                                // tapping the selected one leaves none.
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
                                                                // Redraws every option of this question because the
                                                                // single-choice branch can change options other than
                                                                // the tapped one.
                                                                optionAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                        // Span count is the usable width divided by one
                                                        // option cell. For example, a 1080 px screen at 3x
                                                        // density gives (1080 - 279) / 123 = 6 columns under
                                                        // integer division. If the width left after 93dp is
                                                        // under 41dp, this yields 0 spans, which
                                                        // GridLayoutManager rejects.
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
                                                                // An option whose text is exactly "1" shows the
                                                                // right icon. Any other text, including empty, shows
                                                                // the error icon. A null text throws here.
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
                                                        iconAdapter.setOnItemClickListener(new ItemClickListener() {
                                                            @Override
                                                            public void onItemClick(int position) {
                                                                if (answerMode == 10) return;
                                                                // True/false answers are always single-select: the
                                                                // tapped option toggles and the rest are cleared,
                                                                // whatever the correct-answer count.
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
                                        // Subjective groups show each question's number in a fixed
                                        // 4-column grid, e.g. 10 questions fill 3 rows (4, 4, 2).
                                        // No click listener is attached, since answers for these
                                        // groups are made on paper.
                                        NormalAdapter answerAdapter1 = new NormalAdapter<ExDetailSubjectModel.ListEntity>(subjectQuestions.get(index).getList(), R.layout.item_ex_obj_two_answer) {
                                            @Override
                                            protected void bindData(BaseViewHolder holder, final int position2) {
                                                TextView item_ex_obj_two_answer = (TextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                item_ex_obj_two_answer.setText(subjectQuestions.get(index).getList().get(position2).getNumber() + ".");
                                                item_ex_obj_two_answer.setTextSize(16);
                                                item_ex_obj_two_answer.setTextColor(getResources().getColor(R.color._212121));
                                                // Clears the option-cell background from
                                                // item_ex_obj_two_answer so numbers render as plain
                                                // text instead of answer buttons.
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
                        // Only row 1 shows the hint line. Row 0 hides it, so the view must be set
                        // explicitly on each bind because holders can be reused.
                        tvObjOneTitleShow.setVisibility(View.VISIBLE);
                        tvObjOneTitleShow.setText("主观题答案请作答在纸上后拍照上传");
                        initImageGrid();
                        break;
                }
            }

            // Row count is recomputed on every call. It is 2 (question list plus subjective answer
            // area) only when answerMode is not 10 and some question group has type_id 3 or 4.
            // Otherwise it is 1, so row 1 and initImageGrid are never bound. An empty question
            // list gives 1.
            @Override
            public int getItemCount() {
                // Reset before scanning so a reload that drops all subjective groups shrinks the
                // list back to one row. The flag would otherwise stay true from an earlier call.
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

}
