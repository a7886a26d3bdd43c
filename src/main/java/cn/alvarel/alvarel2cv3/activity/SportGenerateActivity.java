/*
 * Loads the selectable exercise parameters from the server, lets the student pick one level per
 * exercise with a wheel picker, and posts the picks as a JSON string to create a weekly plan. init
 * runs once the views are bound: it configures the outer list and starts loadParameters. The
 * response fills prescriptions, which setupTopAdapter shows as a three-row outer list; the middle
 * row hosts the inner per-exercise list and the last row holds the submit button. Picks are
 * written back into the shared prescriptions entries, so rendering, submission and the back-press
 * check all read the same state. A successful submit opens a dialog that can move on to the weekly
 * plan screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.SportParaModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 生成周计划Activity
 */

@EActivity(R.layout.activity_studentsport_detail)
public class SportGenerateActivity extends BaseToolbarActivity {
    @ViewById(R.id.studentsport_detailrecycleview)
    RecyclerView detailRecyclerView;
    /**
     * Not bound from the layout; it is looked up inside row 1 of the outer list when that row
     * binds, so it stays null until then.
     */
    RecyclerView centerRecyclerView;
    private BaseAdapter topAdapter;
    private NormalAdapter<SportParaModel.PrescriptionEntity> prescriptionAdapter;
    /**
     * Filled by a successful parameter load and changed in place by the picker; both adapters and
     * submitDetails read these same entries.
     */
    private List<SportParaModel.PrescriptionEntity> prescriptions = new ArrayList<SportParaModel.PrescriptionEntity>();
    /**
     * stdList, valList and lvList hold the std, val and lv values of the tapped exercise's levels
     * in the same order, so one picker index selects the same level in all three. Once a picker
     * has been opened for an exercise with levels they stay non-empty, and onBackPressed treats
     * that as unsaved input.
     */
    final ArrayList<String> stdList = new ArrayList<String>();
    final ArrayList<String> valList = new ArrayList<String>();
    final ArrayList<String> lvList = new ArrayList<String>();
    private String uid;
    private TextView projectText;
    private TextView numText;
    /**
     * One buffer is reused for the submit payload; it is cleared at the start of every submit and
     * again when validation fails.
     */
    StringBuffer detailBuffer = new StringBuffer();

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @AfterViews
    void init(){
        setTitleText("运动指导 ");
        uid = String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_uid());
        setupRecycler(detailRecyclerView);
        loadParameters();
    }

    /**
     * Used for both the outer and the inner list, each with its own vertical LinearLayoutManager;
     * auto-measure lets the inner list size itself to its content inside an outer row.
     */
    private void setupRecycler(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 获取运动可选参数列表
     */
    public void loadParameters() {
        // The progress shown here is dismissed on every callback path: success, failure and no
        // data.
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(this, "6/", "fitness/prescription/get_parameter")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<SportParaModel>>() {
                    @Override
                    public void onSuccess(BaseModel<SportParaModel> response) {
                        handleParameters(response);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        dismissProgress();
                        ToastUtils.showToast(detailRecyclerView,wsRet.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        dismissProgress();
                        ToastUtils.showToast(detailRecyclerView,wsRet.getMsg());
                    }

                    public void handleParameters(BaseModel<SportParaModel> result) {
                        dismissProgress();
                        // Entries are appended to prescriptions, and only then is the outer
                        // adapter created and attached, so the inner list binds with data already
                        // present.
                        prescriptions.addAll(result.getData().getPrescription());
                        setupTopAdapter();
                    }
                });
    }

    private void setupTopAdapter() {
        // Fixed three rows: 0 is a static header, 1 holds the inner exercise list, 2 holds the
        // submit button. getItemType maps each position to its layout resource and returns 0 for
        // any other position.
        topAdapter = new BaseAdapter() {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                switch(position){
                    case 0:
                        break;
                    case 1:
                        // Whenever row 1 binds, the inner list is looked up and configured;
                        // setupPrescriptionAdapter creates the adapter only the first time and
                        // only refreshes it afterwards.
                        centerRecyclerView = (RecyclerView) holder.findView(R.id.studentsport_centerrecycleview);
                        setupRecycler(centerRecyclerView);
                        setupPrescriptionAdapter();
                        break;
                    case 2:
                        TextView submitText = (TextView) holder.findView(R.id.studentsport_bornbun);
                        submitText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               submitDetails();
                            }
                        });
                        break;
                }

            }

            @Override
            protected int getItemType(int position) {
                switch(position){
                    case 0:
                        return R.layout.item_studentsportdetail_top;
                    case 1:
                        return R.layout.item_studentsportdetail_center;
                    case 2:
                        return R.layout.item_studentsportdetail_bottom;
                }
                return 0;
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        detailRecyclerView.setAdapter(topAdapter);
    }

    private void setupPrescriptionAdapter() {
        if (prescriptionAdapter == null) {
            prescriptionAdapter = new NormalAdapter<SportParaModel.PrescriptionEntity>(prescriptions, R.layout.item_studentsportdetail) {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    // The label reads "name(unit)". The value shows the chosen std if set, else
                    // the chosen val, else the prompt "请选择".
                    projectText = (TextView) holder.findView(R.id.studentsport_project);
                    numText = (TextView) holder.findView(R.id.studentsport_num);
                    projectText.setText(prescriptions.get(position).getName()+"("+prescriptions.get(position).getUnit()+")");
                    if(!TextUtils.isEmpty(prescriptions.get(position).getCurrent_std())){
                        numText.setText(prescriptions.get(position).getCurrent_std());
                    }else{
                        if (TextUtils.isEmpty(prescriptions.get(position).getCurrent_val())) {
                            numText.setText("请选择");
                        } else {
                            numText.setText(prescriptions.get(position).getCurrent_val());
                        }
                    }

                }
            };
            prescriptionAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    // The three lists are cleared before refilling, so they hold only the levels
                    // of the exercise just tapped.
                    if(stdList.size()!=0){
                        stdList.clear();
                    }
                    if(lvList.size()!=0){
                        lvList.clear();
                    }
                    if(valList.size()!=0){
                        valList.clear();
                    }

                    for (int i=0;i<prescriptions.get(position).getLevel().size();i++){
                        stdList.add(prescriptions.get(position).getLevel().get(i).getStd());
                        lvList.add(prescriptions.get(position).getLevel().get(i).getLv());
                        valList.add(prescriptions.get(position).getLevel().get(i).getVal());
                    }
                    //条件选择器
                    OptionsPickerView pvOptions = new OptionsPickerView(SportGenerateActivity.this);
                    pvOptions.setPicker(stdList);
                    pvOptions.setCyclic(false);
                    pvOptions.setTitle("选择"+prescriptions.get(position).getName());
                    // Preselects the middle level. For example, 5 levels give 5/2 = 2, which is
                    // the third entry; 4 levels also give index 2.
                    pvOptions.setSelectOptions(stdList.size()/2);
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3) {
                            // option1 indexes all three lists alike because one loop filled them.
                            // notifyDataSetChanged then redraws the value text from the new
                            // current_std.
                            prescriptions.get(position).setCurrent_val(valList.get(option1));
                            prescriptions.get(position).setCurrent_std(stdList.get(option1));
                            prescriptions.get(position).setCurrent_lv(lvList.get(option1));
                            prescriptionAdapter.notifyDataSetChanged();
                        }
                    });
                    pvOptions.show();
                }
            });
            centerRecyclerView.setAdapter(prescriptionAdapter);
        }else{
            prescriptionAdapter.notifyDataSetChanged();
        }
    }
    private void submitDetails() {
        // Builds {"details":[{"item_id":"…","lv":"…","val":"…"},…]} from every entry. The first
        // entry missing a val or lv aborts with a toast, and no request is sent.
        detailBuffer.delete(0,detailBuffer.length());
        detailBuffer.append("{\"details\":[");
        for(int i=0;i<prescriptions.size();i++) {
            if (TextUtils.isEmpty(prescriptions.get(i).getCurrent_val())||TextUtils.isEmpty(prescriptions.get(i).getCurrent_lv())) {
                ToastUtils.showToast(detailRecyclerView, "请全部选择后再提交");
                detailBuffer.delete(0,detailBuffer.length());
                return;
            }else {
                detailBuffer.append("{\"item_id\":\"" + prescriptions.get(i).getItem_id() + "\", " + "\"lv\":\"" + prescriptions.get(i).getCurrent_lv() + "\", " + "\"val\":\"" + prescriptions.get(i).getCurrent_val() + "\"},");
            }
        }
        //去掉最后的逗号
        detailBuffer.deleteCharAt(detailBuffer.length() - 1);
        detailBuffer.append("]}");
        submitPlan();
    }

    private void submitPlan() {
        showMessageProgress("正在生成运动指导，请稍后...");
        // The JSON string travels as the single "detail" parameter, with the same version header
        // as the parameter request.
        OkHttpRequestFactory.buildRequest(this, "6/", "fitness/prescription/set_plan")
                .with(this)
                .addParams("detail", detailBuffer.toString())
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret response) {
                        handleSubmitResult(response);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        dismissProgress();
                        ToastUtils.showToast(detailRecyclerView, wsRet.getMsg());
                    }

                    // Only the success path shows the plan dialog; onFail shows the server's
                    // message instead.
                    public void handleSubmitResult(ws_ret response) {
                        dismissProgress();
                        showPlanDialog();
                    }
                });
    }

    /**
     * Confirming opens the weekly plan screen and finishes this one, so back does not return to
     * the form. No listener is set here for the second button.
     */
    private void showPlanDialog() {
        ConfirmDialog.getInstance()
                .setContent(SportGenerateActivity.this, "", "根据您目前的体质健康数据，为了科学全面的发展身体素质，我们从促进身体发育，提高心肺功能，肌肉力量，柔韧素质，速度素质和下肢爆发力等方面为您推荐了合适您的运动周计划。")
                .setButtonTexts("马上开始", "以后再说")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SportWeekActivity_.intent(SportGenerateActivity.this).start();
                        finish();
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Leaves directly while all three level lists are empty. Otherwise it asks first, and only
        // confirming finishes the screen.
        if(stdList.size()==0&&lvList.size()==0&&valList.size()==0){
            super.onBackPressed();
        }else {
            confirmExit();
        }
    }

    private void confirmExit() {
        ConfirmDialog.getInstance().setContent(SportGenerateActivity.this,"确认退出", "你的数据还没有提交，退出后输入的内容将被清空！")
                .setButtonTexts("确定", "取消").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).show();
    }

}
