package cn.alvarel.alvarel2cv3.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.adapter.ImageAdapter;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ExDetailMyAnswerModel;
import cn.alvarel.alvarel2cv3.response.ExDetailSubjectModel;
import cn.alvarel.alvarel2cv3.response.ExImgDingModel;
import cn.alvarel.alvarel2cv3.response.SaveYiModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * is_right、my_correct_isright : 1-表示错误 2-表示半对 3-表示正确 其他-表示未批
 * type_id: 1、2-表示客观题 3、4-表示主观题
 */
@EFragment(R.layout.fragment_exercise_subject)
public class ExerciseSubjectFragment extends BaseLazyFragment {

    private List<ExDetailSubjectModel.Question> questions = new ArrayList<>();
    private List<ExDetailSubjectModel.Question> subjectQuestions = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> questionBeans = new ArrayList<>();
    private List<ExDetailMyAnswerModel.QuestionBean> answerBeans = new ArrayList<>();
    private List<SaveYiModel> saveYiList = new ArrayList<>();
    private List<ExImgDingModel> dingImages = new ArrayList<>();//订正图片的集合
    private ExDetailMyAnswerModel myAnswer = new ExDetailMyAnswerModel();
    private ExDetailModel detailModel = new ExDetailModel();
    @ViewById(R.id.subjectRecycle)
    RecyclerView subjectRecycle;
    private BaseAdapter subjectAdapter;
    private NormalAdapter answerAdapter2;
    private NormalAdapter correctAdapter;
    private BaseAdapter adapter;
    private int page = 0;
    private int answerMode;//当前页面的模式
    private LinearLayout answerLayout;
    private TextView objAnswerTitle;
    private TextView answerShow;//显示和隐藏字段
    private LinearLayout answerContainer;
    private View answerDivider;
    private boolean isShow = true;
    private boolean isShowAll = false;//自批模式下是否显示全部题目
    private boolean isShowCor = false;//是否显示全部题目，否则只看错误的题目
    private RecyclerView answerImgRecycle;
    private FrameLayout contentContainer;
    private HackyViewPager answerPager;
    private TextView indicator;
    private TextView photoCancel;
    private boolean hasCommit = false;//客观题是否有错题
    private boolean hasCommit2 = false;//主观题是否有错题

    //设置提交或者是订正按钮
    private void setupCommitButton() {
        if (answerBeans != null || answerBeans.size() != 0) {
            for (int i = 0; i < answerBeans.size(); i++) {
                if (answerBeans.get(i).getError() != null && answerBeans.get(i).getError().size() != 0) {
                    if (answerBeans.get(i).getType_id() == 1 || answerBeans.get(i).getType_id() == 2) {
                        hasCommit = true;
                    } else if (answerBeans.get(i).getType_id() == 3 || answerBeans.get(i).getType_id() == 4) {
                        hasCommit2 = true;
                    }

                }
            }
        }
        // initData() runs before the adapter is created, because every bind reads the lists and
        // models it fills.
        initData();
        Utils.initLinearList(getActivity(), subjectRecycle);
        subjectAdapter = new BaseAdapter() {
            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                switch (position) {
                    case 0:
                        // Row 0's views are stored in fields so the click listeners below can
                        // reach them. The fields point at whichever view holder last bound row 0.
                        answerLayout = (LinearLayout) holder.findView(R.id.llObjAnaserLayout);
                        answerContainer = (LinearLayout) holder.findView(R.id.test);
                        objAnswerTitle = (TextView) holder.findView(R.id.tvObjAnswerTitle);
                        answerShow = (TextView) holder.findView(R.id.tvObjAnswerShow);
                        answerImgRecycle = (RecyclerView) holder.findView(R.id.rvObjAnswerImg);
                        answerDivider = holder.findView(R.id.viewv);
                        contentContainer = (FrameLayout) holder.findView(R.id.photo_frame);
                        answerPager = (HackyViewPager) holder.findView(R.id.photo_view_pager);
                        indicator = (TextView) holder.findView(R.id.indicator);
                        photoCancel = (TextView) holder.findView(R.id.view_pager_cancel);
                        //没有练习答案或当前模式不显示答案时，隐藏控件
                        if (!detailModel.getAnswer().isEmpty() && detailModel.getAnswer().size() != 0 && (answerMode == 12 || answerMode == 13 || (answerMode == 19 && detailModel.getExist_late() != 1) || (answerMode == 1 && detailModel.getNeed_correct() != 1) || answerMode == 5 || answerMode == 2 || answerMode == 18)) {
                            objAnswerTitle.setText("练习答案");
                            answerLayout.setVisibility(View.VISIBLE);
                            answerImgRecycle.setVisibility(View.VISIBLE);
                            answerContainer.setVisibility(View.VISIBLE);
                            objAnswerTitle.setVisibility(View.VISIBLE);
                            answerShow.setVisibility(View.VISIBLE);
                            answerDivider.setVisibility(View.VISIBLE);
                            answerAdapter2 = new ImageAdapter(getActivity(), detailModel.getAnswer(), answerImgRecycle, 2);
                            answerImgRecycle.setAdapter(answerAdapter2);
                            answerAdapter2.setOnItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(int position1) {
                                    // Tapping a thumbnail swaps the list and header for the
                                    // full-screen pager, opened at the tapped index. photoCancel
                                    // reverses exactly this set of visibility changes.
                                    answerImgRecycle.setVisibility(View.GONE);
                                    answerContainer.setVisibility(View.GONE);
                                    objAnswerTitle.setVisibility(View.GONE);
                                    answerShow.setVisibility(View.GONE);
                                    answerDivider.setVisibility(View.GONE);
                                    contentContainer.setVisibility(View.VISIBLE);
                                    answerPager.setVisibility(View.VISIBLE);
                                    indicator.setVisibility(View.VISIBLE);
                                    photoCancel.setVisibility(View.VISIBLE);
                                    setupPager(detailModel.getAnswer(), position1);
                                }
                            });
                            // isShow starts true, so the initial label must be the "collapse"
                            // text. Each click flips the text and the image list together, then
                            // flips isShow.
                            answerShow.setText("收起");
                            answerShow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isShow) {
                                        answerShow.setText("收起");
                                        answerImgRecycle.setVisibility(View.VISIBLE);
                                    } else {
                                        answerShow.setText("展开");
                                        answerImgRecycle.setVisibility(View.GONE);

                                    }
                                    isShow = !isShow;
                                }
                            });
                            photoCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    contentContainer.setVisibility(View.GONE);
                                    answerPager.setVisibility(View.GONE);
                                    indicator.setVisibility(View.GONE);
                                    photoCancel.setVisibility(View.GONE);
                                    answerImgRecycle.setVisibility(View.VISIBLE);
                                    answerContainer.setVisibility(View.VISIBLE);
                                    objAnswerTitle.setVisibility(View.VISIBLE);
                                    answerShow.setVisibility(View.VISIBLE);
                                    answerDivider.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            answerLayout.setVisibility(View.GONE);
                            answerImgRecycle.setVisibility(View.GONE);
                            answerContainer.setVisibility(View.GONE);
                            objAnswerTitle.setVisibility(View.GONE);
                            answerShow.setVisibility(View.GONE);
                            answerDivider.setVisibility(View.GONE);
                            contentContainer.setVisibility(View.GONE);
                            answerPager.setVisibility(View.GONE);
                            indicator.setVisibility(View.GONE);
                            photoCancel.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        LinearLayout doneLayout = (LinearLayout) holder.findView(R.id.tvObjStatusLayout);
                        TextView needComment = (TextView) holder.findView(R.id.tvObjStatusText);
                        // The status text appears only in modes 1 and 2, and the mode chooses
                        // which of the two messages is shown.
                        if (answerMode == 1 || answerMode == 2) {
                            doneLayout.setVisibility(View.VISIBLE);
                            needComment.setVisibility(View.VISIBLE);
                            needComment.setText(answerMode == 1 ? "已提交，等待教师批阅" : "已订正，等待教师批阅");
                        } else {
                            doneLayout.setVisibility(View.GONE);
                            needComment.setVisibility(View.GONE);
                        }

                        break;
                    case 2: {
                        //客观题答题区
                        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.layoutObjOne);
                        TextView title = (TextView) holder.findView(R.id.tvObjOneTitle);
                        //切换显示全部题目的按钮
                        final TextView showAll = (TextView) holder.findView(R.id.tvObjOneTitleShow);
                        holder.findView(R.id.view);
                        RecyclerView recycle = (RecyclerView) holder.findView(R.id.rvObjOneRecycle);
                        title.setText("练习题目");
                        showAll.setText("查看全部题目");
                        Utils.initLinearList(getActivity(), recycle);
                        // Mode 19 never shows the filter toggle. Modes 12 and all others show it.
                        if (answerMode == 12) {
                            showAll.setVisibility(View.VISIBLE);
                        } else if (answerMode == 19) {
                            showAll.setVisibility(View.GONE);
                        } else {
                            showAll.setVisibility(View.VISIBLE);
                        }
                        showAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mode 12 uses its own flag, isShowAll, to switch between all
                                // questions and only the self-graded ones. The other modes except
                                // 19 use isShowCor to switch between all questions and only the
                                // wrong ones.
                                if (answerMode == 12) {
                                    if (isShowAll) {
                                        showAll.setText("查看全部题目");
                                    } else {
                                        showAll.setText("只看需自批的题目");
                                    }
                                    isShowAll = !isShowAll;
                                } else if (answerMode != 19) {
                                    if (isShowCor) {
                                        showAll.setText("查看全部题目");
                                    } else {
                                        showAll.setText("只看错误的题目");
                                    }
                                    isShowCor = !isShowCor;
                                }
                                // Both filters are applied inside bindItem, so the whole group
                                // adapter must be rebound after a flag changes.
                                correctAdapter.notifyDataSetChanged();
                            }
                        });
                        // There is one row per question-type group in answerBeans. Each row builds
                        // its own inner adapter over that group's details.
                        correctAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean>(answerBeans, R.layout.ex_obj_two) {
                            @Override
                            protected void bindItem(BaseViewHolder holder, final int position) {
                                final RelativeLayout typeLayout = (RelativeLayout) holder.findView(R.id.tvObjTwoLayout);
                                final TextView typeTitle = (TextView) holder.findView(R.id.tvObjTwoTitle);
                                final TextView objSum = (TextView) holder.findView(R.id.tvObjTwoSum);
                                final RecyclerView typeRecycle = (RecyclerView) holder.findView(R.id.tvObjTwoRecycle);
                                typeLayout.setVisibility(View.VISIBLE);
                                typeTitle.setVisibility(View.VISIBLE);
                                objSum.setVisibility(View.VISIBLE);
                                typeRecycle.setVisibility(View.VISIBLE);
                                //判断属于请求那种题型
                                if (answerBeans.get(position).getType_id() == 1) {
                                    //字符串处理，将1转换成一
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                } else if (answerBeans.get(position).getType_id() == 2) {
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                } else if (answerBeans.get(position).getType_id() == 3) {
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                } else if (answerBeans.get(position).getType_id() == 4) {
                                    typeTitle.setText(Utils.toChineseNumber(answerBeans.get(position).getNumber()) + "、" + answerBeans.get(position).getType_name());
                                }
                                // The count comes from the server's count field, not from the size
                                // of details.
                                objSum.setText("共" + answerBeans.get(position).getCount() + "题");
                                switch (answerBeans.get(position).getType_id()) {
                                    case 1:
                                    case 2:
                                        // type_id 1 and 2 are objective questions and use the
                                        // per-question answer rows. Types 3 and 4 are handled
                                        // further down.
                                        Utils.initLinearList(getActivity(), typeRecycle);
                                        NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean> objAdapter = new NormalAdapter<
                                                ExDetailMyAnswerModel.QuestionBean.DetailsBean>(answerBeans.get(position).getDetails(),
                                                R.layout.item_ex_obj_two) {
                                            @Override
                                            protected void bindItem(BaseViewHolder holder, final int positionTwo) {
                                                LinearLayout objLayout = (LinearLayout) holder.findView(R.id.itemObjLayout);
                                                RelativeLayout objLayoutRela = (RelativeLayout) holder.findView(R.id.itemObjLayoutRela);
                                                TextView objNum = (TextView) holder.findView(R.id.itemObjTitle);
                                                IconTextView objError = (IconTextView) holder.findView(R.id.itemObjError);
                                                TextView objDing = (TextView) holder.findView(R.id.itemObjDing);//答案或订正的标签
                                                IconTextView objAnswer = (IconTextView) holder.findView(R.id.itemObjAnswer);//答案
                                                TextView objDuo = (TextView) holder.findView(R.id.itemObjDuo); //多选题
                                                RecyclerView objAnswerRv = (RecyclerView) holder.findView(R.id.rvObjAnswer);//订正的选项
                                                LinearLayout objAnswerLayout = (LinearLayout) holder.findView(R.id.itemObjAnswerLayout);
                                                TextView objAnswerTvd = (TextView) holder.findView(R.id.itemObjDingd);
                                                IconTextView objAnswerTvda = (IconTextView) holder.findView(R.id.itemObjAnswerDa);//答案
                                                View viewt = holder.findView(R.id.rvObjView);
                                                // Question number followed by a dot, for example 5
                                                // becomes "5.".
                                                objNum.setText(answerBeans.get(position).getDetails().get(positionTwo).getNumber() + ".");
                                                //设置题目的对错字体
                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                    objError.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_answer());
                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_answer().equals("1")) {
                                                        objError.setText(getResources().getText(R.string.icon_ex_right));
                                                    } else {
                                                        objError.setText(getResources().getText(R.string.icon_ex_error));
                                                    }
                                                }
                                                //订正题目的订正字体
                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                    objAnswer.setText(answerBeans.get(position).getDetails().get(positionTwo).getAnswer());
                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().equals("1")) {
                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_right));
                                                    } else {
                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_error));
                                                    }
                                                }
                                                //订正题的答案字体
                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                    objAnswerTvda.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_correct());
                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().equals("1")) {
                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_right));
                                                    } else {
                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_error));
                                                    }
                                                }
                                                //设置题目的指定显示第几题的对错
                                                if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1")) {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("3")) {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                } else {
                                                    objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                }
                                                //订正题目的对错
                                                if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1")) {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                } else if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                } else {
                                                    objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                }
                                                //按模式设置题目、答案和订正的显示
                                                switch (answerMode) {
                                                    case 1:
                                                        objDing.setVisibility(View.VISIBLE);
                                                        objDing.setText("答案");
                                                        objAnswer.setVisibility(View.VISIBLE); //订正答案
                                                        objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                        // In mode 1 the reference answer is shown as plain
                                                        // text, so the coloured badge background set above
                                                        // is cleared.
                                                        objAnswer.setBackground(null);
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);

                                                        // When isShowCor is false, only questions marked
                                                        // wrong ("1") or half right ("2") stay visible.
                                                        // Right and ungraded rows are collapsed.
                                                        if (!isShowCor && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                        }
                                                        // When need_correct is 1, the answer column stays
                                                        // hidden even for visible rows. This overrides the
                                                        // block above.
                                                        if (detailModel.getNeed_correct() == 1) { //需要订正时不显示答案
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE);
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                    case 2:
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        objDing.setVisibility(View.VISIBLE);
                                                        objAnswer.setVisibility(View.VISIBLE); //订正答案
                                                        objDing.setText("答案");
                                                        objAnswer.setTextColor(getResources().getColor(R.color.white));
                                                        objError.setVisibility(View.VISIBLE);
                                                        objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                        // A non-empty my_correct means a correction exists.
                                                        // objAnswer then shows the correction, and the lower
                                                        // row shows the reference answer.
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().isEmpty()) { //已有订正答案
                                                            objAnswerLayout.setVisibility(View.VISIBLE);
                                                            objAnswerTvd.setVisibility(View.VISIBLE);
                                                            objAnswerTvda.setVisibility(View.VISIBLE);
                                                            if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                objAnswer.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_correct());
                                                            } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().equals("1")) {
                                                                    objAnswer.setText(getResources().getText(R.string.icon_ex_right));
                                                                } else {
                                                                    objAnswer.setText(getResources().getText(R.string.icon_ex_error));
                                                                }
                                                            }
                                                            //订正题的答案字体
                                                            if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                objAnswerTvda.setText(answerBeans.get(position).getDetails().get(positionTwo).getAnswer());
                                                            } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().equals("1")) {
                                                                    objAnswerTvda.setText(getResources().getText(R.string.icon_ex_right));
                                                                } else {
                                                                    objAnswerTvda.setText(getResources().getText(R.string.icon_ex_error));
                                                                }
                                                            }
                                                            // A correction graded "1" or "2", or any correction
                                                            // when showing all, gets the "订正" label. With the
                                                            // wrong-only filter on, only corrections graded "3"
                                                            // are collapsed.
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2") && !isShowCor) {
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) { //订正正确的题目隐藏
                                                                    objLayout.setVisibility(View.GONE);
                                                                    objLayoutRela.setVisibility(View.GONE);
                                                                    objNum.setVisibility(View.GONE);
                                                                    viewt.setVisibility(View.GONE);
                                                                }
                                                            } else {
                                                                objLayout.setVisibility(View.VISIBLE);
                                                                objLayoutRela.setVisibility(View.VISIBLE);
                                                                objNum.setVisibility(View.VISIBLE);
                                                                objDing.setText("订正");
                                                                viewt.setVisibility(View.VISIBLE);
                                                            }
                                                        } else {
                                                            // With no correction, the row is shown with the
                                                            // plain answer only when isShowCor is true.
                                                            // Otherwise it is collapsed.
                                                            if (isShowCor) {
                                                                objLayout.setVisibility(View.VISIBLE);
                                                                objLayoutRela.setVisibility(View.VISIBLE);
                                                                objNum.setVisibility(View.VISIBLE);
                                                                objDing.setText("答案");
                                                                objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                                objAnswer.setBackground(null);
                                                                viewt.setVisibility(View.VISIBLE);
                                                            } else {
                                                                objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                objLayout.setVisibility(View.GONE);
                                                                objLayoutRela.setVisibility(View.GONE);
                                                                objNum.setVisibility(View.GONE);
                                                                viewt.setVisibility(View.GONE);
                                                            }
                                                        }

                                                        break;
                                                    case 4://订正题目 进行订正
                                                        objAnswer.setVisibility(View.GONE); //订正答案
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        // Mode 4 is the correction-entry mode. With the
                                                        // filter on, only rows marked "1" or "2" stay
                                                        // visible, and only those rows get the option
                                                        // picker.
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) {
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            objDing.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                            objDuo.setVisibility(View.GONE); //多选题flag
                                                            objAnswerRv.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") || answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                                objDing.setVisibility(View.VISIBLE); //订正文字
                                                                objAnswerRv.setVisibility(View.VISIBLE);
                                                                objDing.setText("订正");
                                                            } else {
                                                                objDing.setVisibility(View.GONE);
                                                                objAnswerRv.setVisibility(View.GONE);
                                                            }
                                                            //判断订正的多选题和单选题。
                                                            if (answerBeans.get(position).getType_id() == 1) {
                                                                // Single- and multiple-choice questions (type_id 1)
                                                                // list their xuanxiangs as tappable options.
                                                                // Selection is stored directly on the model through
                                                                // setIs_select.
                                                                final NormalAdapter duoAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang>(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs(), R.layout.item_ex_obj_two_answer) {
                                                                    @Override
                                                                    protected void bindItem(BaseViewHolder holder, final int positionThree) {
                                                                        IconTextView iconText = (IconTextView) holder.findView(R.id.item_ex_obj_two_answer); //答案
                                                                        iconText.setTextSize(14);
                                                                        iconText.setText(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).getText());
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).is_select()) {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_correct));
                                                                            iconText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answer));
                                                                            iconText.setTextColor(getResources().getColor((R.color._757575)));
                                                                        }
                                                                    }
                                                                };
                                                                // An answer longer than one character is treated as
                                                                // multiple choice. For example, "AC" (length 2)
                                                                // shows the multi flag and lets options toggle
                                                                // independently; "B" gives single choice.
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().length() > 1) {
                                                                    objDuo.setVisibility(View.VISIBLE); //多选题flag
                                                                } else {
                                                                    objDuo.setVisibility(View.GONE); //多选题flag
                                                                }
                                                                duoAdapter.setOnItemClickListener(new ItemClickListener() {
                                                                    @Override
                                                                    public void onItemClick(int positionFour) {
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().length() > 1) { //多选题
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).is_select());
                                                                        } else {
                                                                            // In single choice, tapping an option toggles it and
                                                                            // clears all the others. Tapping the selected option
                                                                            // again leaves nothing selected.
                                                                            for (int z = 0; z < answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().size(); z++) {
                                                                                if (z == positionFour) {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).is_select());
                                                                                } else {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(false);
                                                                                }
                                                                            }
                                                                        }
                                                                        duoAdapter.notifyDataSetChanged();
                                                                    }
                                                                });
                                                                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                                manager.setAutoMeasureEnabled(true);
                                                                objAnswerRv.setHasFixedSize(true);
                                                                objAnswerRv.setLayoutManager(manager);
                                                                objAnswerRv.setAdapter(duoAdapter);
                                                            } else {
                                                                objDuo.setVisibility(View.GONE); //多选题flag
                                                                // The true/false picker has two fixed entries: index
                                                                // 0 shows the right icon and index 1 the wrong icon.
                                                                // Selection is read from xuanxiangs at the same
                                                                // index, so the details need at least two
                                                                // xuanxiangs.
                                                                final List<Integer> judgeOptions = new ArrayList<>();
                                                                judgeOptions.add(1);
                                                                judgeOptions.add(0);
                                                                final NormalAdapter duoAdapter = new NormalAdapter<Integer>(judgeOptions, R.layout.item_ex_obj_two_answer) {
                                                                    @Override
                                                                    protected void bindItem(BaseViewHolder holder, final int positionThree) {
                                                                        IconTextView iconText = (IconTextView) holder.findView(R.id.item_ex_obj_two_answer); //答案
                                                                        iconText.setTextSize(14);
                                                                        if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                            iconText.setText(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).getText());
                                                                        } else {
                                                                            if (judgeOptions.get(positionThree) == 1) {
                                                                                iconText.setText(getResources().getText(R.string.icon_ex_right));
                                                                            } else {
                                                                                iconText.setText(getResources().getText(R.string.icon_ex_error));
                                                                            }
                                                                        }
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).is_select()) {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_correct));
                                                                            iconText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else {
                                                                            iconText.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_answer));
                                                                            iconText.setTextColor(getResources().getColor((R.color._757575)));
                                                                        }
                                                                    }
                                                                };
                                                                // Uses the same single- or multi-select rule as
                                                                // above, keyed on the length of the answer.
                                                                duoAdapter.setOnItemClickListener(new ItemClickListener() {
                                                                    @Override
                                                                    public void onItemClick(int positionFour) {
                                                                        if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().length() > 1) { //多选题
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionFour).is_select());
                                                                        } else {
                                                                            for (int z = 0; z < answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().size(); z++) {
                                                                                if (z == positionFour) {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).is_select());
                                                                                } else {
                                                                                    answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(false);
                                                                                }
                                                                            }
                                                                        }
                                                                        duoAdapter.notifyDataSetChanged();
                                                                    }
                                                                });
                                                                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                                manager.setAutoMeasureEnabled(true);
                                                                objAnswerRv.setHasFixedSize(true);
                                                                objAnswerRv.setLayoutManager(manager);
                                                                objAnswerRv.setAdapter(duoAdapter);
                                                            }
                                                        }
                                                        break;
                                                    case 5:
                                                    case 13:
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        // Modes 5 and 13 show the plain reference answer,
                                                        // and only for rows marked "1" or "2" unless
                                                        // isShowCor is on.
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) {
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objDing.setVisibility(View.VISIBLE);
                                                            objAnswer.setVisibility(View.VISIBLE);
                                                            objDing.setText("答案");
                                                            objAnswer.setBackground(null);
                                                            objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                        }
                                                        break;
                                                    case 12: //自批
                                                        objDing.setVisibility(View.GONE);
                                                        objAnswer.setVisibility(View.GONE);
                                                        objDuo.setVisibility(View.GONE);
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE);
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        // In mode 12 objective rows, including the group
                                                        // header, appear only when isShowAll is on. The
                                                        // default view shows only questions that need
                                                        // self-grading.
                                                        if (isShowAll) {
                                                            typeLayout.setVisibility(View.VISIBLE);
                                                            typeTitle.setVisibility(View.VISIBLE);
                                                            objSum.setVisibility(View.VISIBLE);
                                                            typeRecycle.setVisibility(View.VISIBLE);
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                        } else {
                                                            typeLayout.setVisibility(View.GONE);
                                                            typeTitle.setVisibility(View.GONE);
                                                            objSum.setVisibility(View.GONE);
                                                            typeRecycle.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        }
                                                        break;
                                                    case 18:
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        // Mode 18 shows the original answer, and when a
                                                        // correction exists it also shows the correction
                                                        // with its grade colour.
                                                        if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) {
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objNum.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE);
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            viewt.setVisibility(View.GONE);
                                                        } else {
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            objDing.setVisibility(View.VISIBLE);
                                                            objDing.setText("答案");
                                                            objAnswer.setVisibility(View.VISIBLE);
                                                            objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                            objAnswer.setBackground(null);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            //订正答案的判断。
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().isEmpty()) {
                                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                    objAnswer.setText(answerBeans.get(position).getDetails().get(positionTwo).getMy_correct());
                                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct().equals("1")) {
                                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_right));
                                                                    } else {
                                                                        objAnswer.setText(getResources().getText(R.string.icon_ex_error));
                                                                    }
                                                                }
                                                                //订正答案的答案
                                                                if (String.valueOf(answerBeans.get(position).getType_id()).equals("1")) {
                                                                    objAnswerTvda.setText(answerBeans.get(position).getDetails().get(positionTwo).getAnswer());
                                                                } else if (String.valueOf(answerBeans.get(position).getType_id()).equals("2")) {
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getAnswer().equals("1")) {
                                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_right));
                                                                    } else {
                                                                        objAnswerTvda.setText(getResources().getText(R.string.icon_ex_error));
                                                                    }
                                                                }
                                                                // This check compares my_correct_isright with "1"
                                                                // but is_right with "2". A correction graded "3"
                                                                // shows the right badge; other grades in this branch
                                                                // hide the correction views.
                                                                if (!answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) {
                                                                        objAnswer.setVisibility(View.VISIBLE);
                                                                        objDing.setVisibility(View.VISIBLE);
                                                                        objAnswerLayout.setVisibility(View.VISIBLE);
                                                                        objAnswerTvd.setVisibility(View.VISIBLE);
                                                                        objAnswerTvda.setVisibility(View.VISIBLE);
                                                                        objDing.setText("订正");
                                                                        objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                    } else {
                                                                        objAnswer.setVisibility(View.GONE);
                                                                        objDing.setVisibility(View.GONE);
                                                                        objAnswerLayout.setVisibility(View.GONE);
                                                                        objAnswerTvd.setVisibility(View.GONE);
                                                                        objAnswerTvda.setVisibility(View.GONE);
                                                                    }
                                                                } else {
                                                                    objAnswerLayout.setVisibility(View.VISIBLE); //订正答案部分
                                                                    objAnswer.setVisibility(View.VISIBLE);
                                                                    objAnswer.setTextColor(getResources().getColor(R.color.white));
                                                                    objAnswerTvd.setVisibility(View.VISIBLE);
                                                                    objDing.setText("订正");
                                                                    objAnswerTvda.setVisibility(View.VISIBLE);
                                                                    // Only grades "1" and "2" change the background
                                                                    // here. Other values keep the background set
                                                                    // earlier.
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1")) {
                                                                        objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                                    } else if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                                        objAnswer.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                                    }
                                                                }
                                                            }
                                                            // In mode 18 the original grade badge is always
                                                            // greyed, so attention goes to the correction.
                                                            objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                        }
                                                        break;
                                                    case 19:
                                                        // Mode 19 lists every question with the reference
                                                        // answer. It hides the grade badge and all
                                                        // correction views, and ignores the filters.
                                                        objLayout.setVisibility(View.VISIBLE);
                                                        objLayoutRela.setVisibility(View.VISIBLE);
                                                        objNum.setVisibility(View.VISIBLE);
                                                        objAnswer.setVisibility(View.VISIBLE);
                                                        objAnswer.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                        objAnswer.setBackground(null);
                                                        objError.setVisibility(View.GONE); //错误的做题对错的图标
                                                        objDing.setVisibility(View.GONE); //订正文字
                                                        objDuo.setVisibility(View.GONE); //多选题flag
                                                        objAnswerRv.setVisibility(View.GONE);
                                                        objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                        objAnswerTvd.setVisibility(View.GONE);
                                                        objAnswerTvda.setVisibility(View.GONE);
                                                        viewt.setVisibility(View.VISIBLE);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                        typeRecycle.setAdapter(objAdapter);
                                        break;
                                    case 3:
                                    case 4:
                                        // In modes 1 and 19 subjective questions appear only as
                                        // numbers in a four-column grid. The setLayoutManager call
                                        // below replaces the layout manager set by
                                        // Utils.initGridList.
                                        if (answerMode == 1 || answerMode == 19) {
                                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                                            Utils.initGridList(getActivity(), typeRecycle, 4);
                                            NormalAdapter posAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean>(answerBeans.get(position).getDetails(), R.layout.item_ex_obj_two_answer) {
                                                @Override
                                                protected void bindItem(BaseViewHolder holder, int positionTwo) {
                                                    TextView posAnser = (TextView) holder.findView(R.id.item_ex_obj_two_answer);
                                                    posAnser.setText(answerBeans.get(position).getDetails().get(positionTwo).getNumber() + ".");
                                                    posAnser.setTextSize(16);
                                                    posAnser.setTextColor(getResources().getColor(R.color._212121));
                                                    posAnser.setBackground(null);
                                                }
                                            };
                                            layoutManager.setAutoMeasureEnabled(true);
                                            typeRecycle.setHasFixedSize(true);
                                            typeRecycle.setLayoutManager(layoutManager);
                                            typeRecycle.setAdapter(posAdapter);
                                        } else {
                                            Utils.initLinearList(getActivity(), typeRecycle);
                                            NormalAdapter subjectItemAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean>(answerBeans.get(position).getDetails(), R.layout.item_ex_obj_two) {
                                                @Override
                                                protected void bindItem(BaseViewHolder holder, final int positionTwo) {
                                                    LinearLayout objLayout = (LinearLayout) holder.findView(R.id.itemObjLayout);
                                                    RelativeLayout objLayoutRela = (RelativeLayout) holder.findView(R.id.itemObjLayoutRela);
                                                    TextView objNum = (TextView) holder.findView(R.id.itemObjTitle);
                                                    IconTextView objError = (IconTextView) holder.findView(R.id.itemObjError);
                                                    TextView objDing = (TextView) holder.findView(R.id.itemObjDing);//答案或订正的标签
                                                    IconTextView objAnswer = (IconTextView) holder.findView(R.id.itemObjAnswer);//答案
                                                    TextView objDuo = (TextView) holder.findView(R.id.itemObjDuo); //多选题
                                                    RecyclerView objAnswerRv = (RecyclerView) holder.findView(R.id.rvObjAnswer);//自批的选项
                                                    LinearLayout objAnswerLayout = (LinearLayout) holder.findView(R.id.itemObjAnswerLayout);
                                                    TextView objAnswerTvd = (TextView) holder.findView(R.id.itemObjDingd);
                                                    IconTextView objAnswerTvda = (IconTextView) holder.findView(R.id.itemObjAnswerDa);//答案
                                                    View viewt = holder.findView(R.id.rvObjView);
                                                    objDuo.setVisibility(View.GONE); //多选题flag

                                                    objNum.setText(answerBeans.get(position).getDetails().get(positionTwo).getNumber() + ".");
                                                    // Subjective grades are shown as text labels with
                                                    // the same "1"/"3"/"2"/other mapping used for the
                                                    // badge colours.
                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1")) {
                                                        objError.setText("错误");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                    } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("3")) {
                                                        objError.setText("正确");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                    } else if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2")) {
                                                        objError.setText("半对");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                    } else {
                                                        objError.setText("未批");
                                                        objError.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                    }
                                                    switch (answerMode) {
                                                        case 2:
                                                        case 4:
                                                        case 5:
                                                        case 13:
                                                            objDing.setVisibility(View.GONE); //订正文字
                                                            objAnswer.setVisibility(View.GONE); //订正答案
                                                            objDuo.setVisibility(View.GONE); //多选题flag
                                                            objAnswerRv.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            // Mode 2 keeps the grade text but greys the badge.
                                                            if (answerMode == 2) {
                                                                objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                            }
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) { //只显示错误的题目
                                                                objLayout.setVisibility(View.GONE);
                                                                objLayoutRela.setVisibility(View.GONE);
                                                                objNum.setVisibility(View.GONE);
                                                                objError.setVisibility(View.GONE);
                                                                viewt.setVisibility(View.GONE);
                                                            } else {
                                                                objLayout.setVisibility(View.VISIBLE);
                                                                objLayoutRela.setVisibility(View.VISIBLE);
                                                                objNum.setVisibility(View.VISIBLE);
                                                                objError.setVisibility(View.VISIBLE);
                                                                viewt.setVisibility(View.VISIBLE);
                                                            }
                                                            break;
                                                        case 12: //自批
                                                            objAnswer.setVisibility(View.GONE);
                                                            objDuo.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE);
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            objError.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objDing.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objAnswerRv.setVisibility(View.VISIBLE);
                                                            objDing.setText("自批");
                                                            objDing.setTextSize(14);
                                                            // Self-grading offers the xuanxiangs as grade
                                                            // choices. Only one can be selected at a time, and
                                                            // tapping the selected one clears it.
                                                            final NormalAdapter ziPiAdapter = new NormalAdapter<ExDetailMyAnswerModel.QuestionBean.DetailsBean.Xuanxiang>(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs(), R.layout.item_ex_obj_two_answert) {
                                                                @Override
                                                                protected void bindItem(BaseViewHolder holder, int positionThree) {
                                                                    TextView ziPiText = (TextView) holder.findView(R.id.itemZipi);
                                                                    ziPiText.setText(answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).getText());
                                                                    ziPiText.setTextSize(14);
                                                                    if (answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(positionThree).is_select()) {
                                                                        //第一项正确，第二项半对，其余错误
                                                                        if (positionThree == 0) {
                                                                            ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                            ziPiText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else if (positionThree == 1) {
                                                                            ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                                            ziPiText.setTextColor(getResources().getColor(R.color.white));
                                                                        } else {
                                                                            ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                                            ziPiText.setTextColor(getResources().getColor(R.color.white));
                                                                        }
                                                                    } else {
                                                                        ziPiText.setBackground(getActivity().getResources().getDrawable(R.drawable.item_zipi_bg));
                                                                        ziPiText.setTextColor(getResources().getColor(R.color._4a4a4a));
                                                                    }
                                                                }
                                                            };
                                                            ziPiAdapter.setOnItemClickListener(new ItemClickListener() {
                                                                @Override
                                                                public void onItemClick(int positionFour) {
                                                                    for (int z = 0; z < answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().size(); z++) {
                                                                        if (z == positionFour) {
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(!answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).is_select());
                                                                        } else {
                                                                            answerBeans.get(position).getDetails().get(positionTwo).getXuanxiangs().get(z).setIs_select(false);
                                                                        }
                                                                    }
                                                                    ziPiAdapter.notifyDataSetChanged();
                                                                }
                                                            });
                                                            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                                                            manager.setAutoMeasureEnabled(true);
                                                            objAnswerRv.setHasFixedSize(true);
                                                            objAnswerRv.setLayoutManager(manager);
                                                            objAnswerRv.setAdapter(ziPiAdapter);
                                                            break;
                                                        case 18:
                                                            objDuo.setVisibility(View.GONE); //多选题flag
                                                            objAnswerRv.setVisibility(View.GONE);
                                                            objLayout.setVisibility(View.GONE);
                                                            objLayoutRela.setVisibility(View.GONE);
                                                            objAnswerLayout.setVisibility(View.GONE); //订正答案部分
                                                            objAnswerTvd.setVisibility(View.GONE);
                                                            objAnswerTvda.setVisibility(View.GONE);
                                                            // Each break in mode 18 leaves the switch early. The
                                                            // order of the checks below decides which correction
                                                            // label wins.
                                                            if (!answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("1") && !answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("2") && !isShowCor) { //只显示错误的题目
                                                                objLayout.setVisibility(View.GONE);
                                                                objLayoutRela.setVisibility(View.GONE);
                                                                objNum.setVisibility(View.GONE);
                                                                objError.setVisibility(View.GONE);
                                                                objDing.setVisibility(View.GONE);
                                                                objAnswer.setVisibility(View.GONE);
                                                                viewt.setVisibility(View.GONE);
                                                                break;
                                                            }
                                                            objLayout.setVisibility(View.VISIBLE);
                                                            objLayoutRela.setVisibility(View.VISIBLE);
                                                            objNum.setVisibility(View.VISIBLE);
                                                            objError.setVisibility(View.VISIBLE);
                                                            viewt.setVisibility(View.VISIBLE);
                                                            objAnswer.setTextColor(getResources().getColor(R.color.white));
                                                            objError.setBackground(getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                            //订正的对错
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("1")) {
                                                                objAnswer.setText("错误");
                                                                objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_error));
                                                                objDing.setVisibility(View.VISIBLE);
                                                                objAnswer.setVisibility(View.VISIBLE);
                                                                break;
                                                            }
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("3")) {
                                                                objAnswer.setText("正确");
                                                                objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_right));
                                                                // If both the original and the correction are right,
                                                                // the correction label is hidden.
                                                                if (answerBeans.get(position).getDetails().get(positionTwo).getIs_right().equals("3")) {
                                                                    objDing.setVisibility(View.GONE);
                                                                    objAnswer.setVisibility(View.GONE);
                                                                    break;
                                                                }
                                                                objDing.setVisibility(View.VISIBLE);
                                                                objAnswer.setVisibility(View.VISIBLE);
                                                                break;
                                                            }
                                                            if (answerBeans.get(position).getDetails().get(positionTwo).getMy_correct_isright().equals("2")) {
                                                                objAnswer.setText("半对");
                                                                objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_ban));
                                                                objDing.setVisibility(View.VISIBLE);
                                                                objAnswer.setVisibility(View.VISIBLE);
                                                                break;
                                                            }
                                                            objAnswer.setText("未批");
                                                            objAnswer.setBackground(getActivity().getResources().getDrawable(R.drawable.item_ex_obj_two_hui));
                                                            objDing.setVisibility(View.GONE);
                                                            objAnswer.setVisibility(View.GONE);
                                                            break;
                                                        default:
                                                            break;
                                                    }

                                                }
                                            };
                                            typeRecycle.setAdapter(subjectItemAdapter);

                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        recycle.setAdapter(correctAdapter);
                        break;
                    }
                    case 3: {
                        //主观题答题区
                        RelativeLayout layout = (RelativeLayout) holder.findView(R.id.layoutObjOne);
                        TextView title = (TextView) holder.findView(R.id.tvObjOneTitle);
                        TextView showAll = (TextView) holder.findView(R.id.tvObjOneTitleShow);
                        RecyclerView recycle = (RecyclerView) holder.findView(R.id.rvObjOneRecycle);
                        boolean noStr = false;
                        for (int i = 0; i < answerBeans.size(); i++) {
                            if (answerBeans.get(i).getType_id() == 3 || answerBeans.get(i).getType_id() == 4) {
                                noStr = true;
                            }
                        }
                        //没有主观题时隐藏
                        if (!noStr) {
                            layout.setVisibility(View.GONE);
                            return;

                        }
                        title.setText("主观题答题区");
                        switch (answerMode) {
                            case 5:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 1:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 2:
                                showAll.setVisibility(View.VISIBLE);
                                layout.setVisibility(View.VISIBLE);
                                initImageList(recycle);
                                break;
                            case 12:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 18:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 13:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.GONE);
                                initImageList(recycle);
                                break;
                            case 4:
                                layout.setVisibility(View.VISIBLE);
                                showAll.setVisibility(View.VISIBLE);
                                // Mode 4 grid: positions below dingImages.size() are correction
                                // photos, and the final slot is the add tile. getItemType must
                                // follow the same split.
                                adapter = new BaseAdapter() {
                                    @Override
                                    public void bindItem(BaseViewHolder holder, final int position) {
                                        if (position < dingImages.size()) {
                                            final SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer); //拍照订正列表
                                            TextView imgDing = (TextView) holder.findView(R.id.imgDing);
                                            TextView imgDelete = (TextView) holder.findView(R.id.imgDelete);
                                            imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), dingImages.get(position).getUrl(), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                                            if (dingImages.get(position).isDing()) {
                                                imgDing.setVisibility(View.VISIBLE);
                                                imgDelete.setVisibility(View.VISIBLE);
                                            } else {
                                                imgDing.setVisibility(View.GONE);
                                                imgDelete.setVisibility(View.GONE);
                                            }
                                            imgDelete.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Removes the photo at the position captured when
                                                    // this item was bound. The full refresh rebinds
                                                    // every item so later positions pick up their new
                                                    // index.
                                                    dingImages.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                            imgAnswer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Passes every photo URL plus the tapped index, so
                                                    // the pager opens on that photo.
                                                    ArrayList<String> photos = new ArrayList<>();
                                                    for (int i = 0; i < dingImages.size(); i++) {
                                                        photos.add(dingImages.get(i).getUrl());
                                                    }
                                                    PhotoPagerActivity_
                                                            .intent(getActivity())
                                                            .extra("files", photos)
                                                            .extra("position", position)
                                                            .start();
                                                }
                                            });
                                        } else {
                                            RelativeLayout imgLayout = (RelativeLayout) holder.findView(R.id.imgLayout);
                                            TextView imgDing = (TextView) holder.findView(R.id.imgDing);
                                            ImageView add = (ImageView) holder.findView(R.id.active_img_add);
                                            add.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    openPhotoPicker(2);
                                                }
                                            });
                                            // The add tile is shown only when hasCommit2 is set,
                                            // meaning some subjective group has errors.
                                            if (hasCommit2) {
                                                add.setVisibility(View.VISIBLE);
                                                imgLayout.setVisibility(View.VISIBLE);
                                                imgDing.setVisibility(View.VISIBLE);
                                            } else {
                                                add.setVisibility(View.GONE);
                                                imgLayout.setVisibility(View.GONE);
                                                imgDing.setVisibility(View.GONE);
                                            }

                                        }
                                    }

                                    @Override
                                    public int getItemType(int position) {
                                        if (position < dingImages.size()) {
                                            return R.layout.ex_img_two_layout;
                                        } else {
                                            return R.layout.ex_img_two_add_layout;
                                        }
                                    }

                                    @Override
                                    public int getItemCount() {
                                        // The count stops at page + 9 photos with no add tile.
                                        // Otherwise it is the photo count plus one slot for the
                                        // add tile. With page 0: 4 photos give 5 items, and 9 or
                                        // more photos give 9 items.
                                        if (dingImages.size() >= page + 9) {
                                            return page + 9;
                                        } else {
                                            return dingImages.size() + 1;
                                        }
                                    }
                                };
                                Utils.initGridList(getActivity(), recycle, 3);
                                recycle.setAdapter(adapter);
                                break;
                            case 19:
                                layout.setVisibility(View.GONE);
                                showAll.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;


                }

            }

            @Override
            public int getItemType(int position) {
                switch (position) {
                    case 0:
                        return R.layout.ex_obj_answer;//练习答案
                    case 1:
                        return R.layout.ex_obj_status;
                    case 2:
                        return R.layout.ex_obj_one;
                    case 3:
                        // Rows 2 and 3 share one layout. bindItem tells them apart only by
                        // position.
                        return R.layout.ex_obj_one;
                    default:
                        return 0;
                }
            }

            @Override
            public int getItemCount() {
                // The outer list always has exactly four rows: 0 answer images, 1 status line, 2
                // objective area, 3 subjective area. getItemType and bindItem both switch on these
                // same positions, so adding a row means changing all three methods together.
                return 4;
            }
        };
        subjectRecycle.setAdapter(subjectAdapter);

    }


}
