package cn.alvarel.alvarel2cv3.fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;

/**
 * Lazily loaded fragment that lists a student's answers per question and pages through them;
 * answerBeans is rebuilt from myAnswerQuestions before the adapter is set up.
 */
@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment{
    private HackyViewPager answerPager;
    private TextView indicator;
    private LinearLayout answerContainer;
    private LinearLayout answerLayout;

    private List<ExDetailMyAnswerModel.QuestionBean> myAnswerQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();

    private boolean firstLoad = true;

    /**
     * Flattens each question's details (and their children) into answer beans,
     * attaching the selectable options that fit the question type.
     */
    private void initQuestion() {
        // One QuestionBean is added to answerBeans for every entry of myAnswerQuestions, even a
        // null or detail-less one, so the two lists keep the same size and order.
        for (int i = 0; i < myAnswerQuestions.size(); i++) {
            List<ExDetailMyAnswerModel.QuestionBean.DetailsBean> details = new ArrayList<>();
            // A null question skips the detail loop but still reaches the answerBeans.add below,
            // where calling its getters throws. A question with an empty detail list gets an empty
            // details list.
            if (myAnswerQuestions.get(i) != null && myAnswerQuestions.get(i).getDetails().size() != 0) {
                for (int j = 0; j < myAnswerQuestions.get(i).getDetails().size(); j++) {
                    // A detail with no children becomes one entry. A detail with children is
                    // replaced by its children, so the parent's own fields are dropped and only
                    // the leaves are kept.
                    if (myAnswerQuestions.get(i).getDetails().get(j).getChild() == null || myAnswerQuestions.get(i).getDetails().get(j).getChild().size() == 0) {
                        List<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang> xuanxiang = new ArrayList<>();
                        // The option set depends only on the parent question's type_id, never on
                        // the detail's own type, so every leaf of one question gets the same kind
                        // of options.
                        if (myAnswerQuestions.get(i).getType_id() == 1) {
                            // getOption() holds a number here. Integer.valueOf throws
                            // NumberFormatException on an empty or non-numeric string, and that
                            // aborts the whole rebuild.
                            List<String> list = Utils.getOptionList(Integer.valueOf(myAnswerQuestions.get(i).getDetails().get(j).getOption()));
                            for (int k = 0; k < list.size(); k++) {
                                xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang(list.get(k), false));
                            }
                        } else if (myAnswerQuestions.get(i).getType_id() == 2) {
                            // For type 2 the options are the strings "1" and "0", always in that
                            // order and all unselected.
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("1", false));
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("0", false));
                        } else if (myAnswerQuestions.get(i).getType_id() == 3 || myAnswerQuestions.get(i).getType_id() == 4) {
                            // For types 3 and 4 there are three fixed grading choices, in this
                            // order: right, half right, wrong.
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("答对", false));
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("半对", false));
                            xuanxiang.add(new ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang("答错", false));
                        } else {
                            // Any other type_id gets a null option list, not an empty one, so
                            // whatever reads xuanxiang has to check for null.
                            xuanxiang = null;
                        }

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
                        // Same mapping as the childless branch above, applied to each child.
                        // Changes to the option rules must be made in both places.
                        for (int k = 0; k < myAnswerQuestions.get(i).getDetails().get(j).getChild().size(); k++) {
                            List<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang> xuanxiang = new ArrayList<>();
                            if (myAnswerQuestions.get(i).getType_id() == 1) {
                                List<String> list = Utils.getOptionList(Integer.valueOf(myAnswerQuestions.get(i).getDetails().get(j).getChild().get(k).getOption()));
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
            // The rebuilt question keeps the original header fields but carries the flattened
            // details list.
            answerBeans.add(new ExDetailMyAnswerModel.QuestionBean(
                    myAnswerQuestions.get(i).getNumber(),
                    myAnswerQuestions.get(i).getType_id(),
                    myAnswerQuestions.get(i).getType_name(),
                    myAnswerQuestions.get(i).getCount(),
                    myAnswerQuestions.get(i).getError(),
                    details));
        }
        // The adapter is only built after every question has been flattened, so it never sees a
        // partly filled answerBeans.
        initAdapter();
    }

    private void setupPager(List<String> urls, int position) {
        answerPager.setAdapter(new SamplePagerAdapter());
        // The indicator is 1-based and starts at page 1 even when position is larger.
        // onPageSelected then corrects it, though only if setCurrentItem really changes the page.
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
                // arg0 is the 0-based page index. For example, page 0 of 5 shows as 1 of 5.
                String text = getString(R.string.viewpager_indicator, arg0 + 1, answerPager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // setCurrentItem runs after the listener is attached, so moving to a position other than 0
        // updates the indicator.
        answerPager.setCurrentItem(position);
        // The indicator is hidden only when exactly one URL is passed. A null or empty list leaves
        // it visible.
        if (urls != null && urls.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
