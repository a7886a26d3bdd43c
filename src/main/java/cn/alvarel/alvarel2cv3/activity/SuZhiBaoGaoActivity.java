/*
 * Shows a student's report page in a WebView, chosen by grade and semester. On create it reads
 * student, term, grade, class, school and user ids from stored info. After the views bind, it
 * fetches the grade options, selects the first, fills the drawer list, configures the WebView and
 * loads the report URL, then fetches the term list that decides which semester tabs appear.
 * gradeid, xueqiId and semesterid are shared state: the drawer list, the two semester tabs and the
 * term list update them, and every report load reads them.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GradeOptonModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.StudentXueNian;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_suzhi_baogao)
public class SuZhiBaoGaoActivity
  extends BaseToolbarActivity
{
  BaseAdapter adapter;
  @ViewById(R.id.drawerLayout)
  DrawerLayout drawerLayout;
  /**
   * Gates the add button. When true the button launches the add screen; when false it shows a
   * toast instead. updateSemesterVisibility sets it.
   */
  private boolean flag = true;
  /**
   * Used by both the drawer adapter and its click listener. Selection state is kept on the items
   * themselves.
   */
  private List<GradeOptonModel.ListBean> gradeOptions = new ArrayList();
  int gradeid;
  @ViewById(R.id.left_term)
  TextView left;
  /**
   * Holds 1 or 2. It is set by the two semester tabs and by updateSemesterVisibility, and every
   * report load sends it as the semester parameter.
   */
  int semesterid;
  int stage;
  @ViewById(R.id.right_term)
  TextView right;
  @ViewById(R.id.suzhi_recycler)
  RecyclerView rv;
  int schoolCode;
  String schoolName;
  @ViewById(R.id.webView)
  WebView webView;
  /**
   * Null until the term list request succeeds. updateSemesterVisibility does nothing while it is
   * null.
   */
  private StudentXueNian xueNianInfo;
  int xueshengId;
  int xueqiId;
  int xueshengClass;
  int xueshengId1;
  @ViewById(R.id.content)
  TextView xuzhi;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.xueshengId = Utils.getStudentInfo(this).getDetails().getStudent_id();
    this.xueqiId = Utils.getSchoolInfo(this).getTerm_id();
    this.gradeid = Utils.getPersonalInfo(this).getDetails().getGrade_id();
    this.semesterid = 1;
    // parseInt throws NumberFormatException if the stored school code is not a plain integer
    // string, which aborts onCreate.
    this.schoolCode = Integer.parseInt(Utils.getSchoolInfo(this).getSchool_code());
    this.schoolName = Utils.getSchoolInfo(this).getSchool_name();
    this.xueshengId1 = Utils.getStudentInfo(this).getDetails().getClass_id();
    this.stage = Utils.getSchoolInfo(this).getStage();
    this.xueshengClass = Utils.getPersonalInfo(this).getUser_id();
  }
  
  /**
   * Shows both toolbar buttons: rightMenu toggles the grade drawer and rightMenuLeft opens the add
   * screen. The grade request then drives the rest of the setup.
   */
  @AfterViews
  void initViews()
  {
    this.rightMenu.setVisibility(View.VISIBLE);
    this.rightMenu.setText(getString(R.string.icon_physical_right_menu));
    this.rightMenuLeft.setVisibility(View.VISIBLE);
    this.rightMenuLeft.setText(R.string.icon_add);
    loadGradeOptions();
  }
  
  private void loadGradeOptions()
  {
    // Sends the student id and a version header. Success goes to handleGradeOptions. The term list
    // is requested from onAfter, so that request follows this one instead of running alongside it.
    OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "record/grade_option").with(this).addParams("student_id", String.valueOf(this.xueshengId)).addHeader("k12av", "1.1").build().execute(new NormalCallBack()
    {
      public void handleGradeOptions(BaseModel<GradeOptonModel> model)
      {
        // Clearing first means a repeated load replaces the options instead of appending to them.
        if (!SuZhiBaoGaoActivity.this.gradeOptions.isEmpty()) {
          SuZhiBaoGaoActivity.this.gradeOptions.clear();
        }
        // With no options the method returns here. The drawer, the WebView setup and the report
        // load are all skipped, and the list stays empty.
        if ((model.getData().getList() == null) || (model.getData().getList().size() == 0)) {
          return;
        }
        // The first option is marked so the drawer highlights it, and its name becomes the title.
        // The ids used by the first report load still come from onCreate, not from this option.
        model.getData().getList().get(0).setSelected(true);
        SuZhiBaoGaoActivity.this.gradeOptions.addAll(model.getData().getList());
        if (SuZhiBaoGaoActivity.this.gradeOptions.size() != 0) {
          SuZhiBaoGaoActivity.this.setTitleText(SuZhiBaoGaoActivity.this.gradeOptions.get(0).getName());
        }
        // The WebView is configured before the first loadReport, so the bridge is registered when
        // that page loads.
        SuZhiBaoGaoActivity.this.setupTermList();
        SuZhiBaoGaoActivity.this.setupWebView();
        SuZhiBaoGaoActivity.this.loadReport(SuZhiBaoGaoActivity.this.xueshengId, SuZhiBaoGaoActivity.this.xueqiId, SuZhiBaoGaoActivity.this.semesterid, SuZhiBaoGaoActivity.this.gradeid);
      }
      
      @Override
      public void onAfter()
      {
        SuZhiBaoGaoActivity.this.loadTermList();
      }
      
      @Override
      public void onFail(ws_ret ret)
      {
        ToastUtils.show(SuZhiBaoGaoActivity.this.rv, ret.getMsg());
      }
      
      @Override
      public void onNoData(ws_ret ret) {}
      
      @Override
      public void onSuccess(Object response)
      {
        handleGradeOptions((BaseModel)response);
      }
    });
  }
  
  @Click({R.id.left_term, R.id.rightMenu, R.id.rightMenuLeft, R.id.right_term})
  void onViewClick(View view)
  {
    switch (view.getId())
    {
    case R.id.left_term: 
      // Each semester tab recolors both tabs, sets semesterid to 1 or 2, and reloads the report
      // with the current student, term and grade ids.
      this.left.setTextColor(getResources().getColor(R.color._D63E3E));
      this.right.setTextColor(getResources().getColor(R.color._9B9B9B));
      this.semesterid = 1;
      loadReport(this.xueshengId, this.xueqiId, this.semesterid, this.gradeid);
      break;
    case R.id.rightMenu: 
      // Toggles the drawer anchored at the END edge.
      if (this.drawerLayout.isDrawerOpen(Gravity.END)) {
        this.drawerLayout.closeDrawer(Gravity.END);
        break;
      }
      this.drawerLayout.openDrawer(Gravity.END);
      break;
    case R.id.rightMenuLeft: 
      // Request code 100 links the add screen to onActivityResult, which reloads the page. flag is
      // false when the selected term has no usable semester, and then only a toast appears.
      if (this.flag)
      {
        SuZhiBaoGaoAddPingYuActivity_.intent(this).extra("term_id", this.xueqiId).extra("student_id", this.xueshengId).extra("semester_id", this.semesterid).startForResult(100);
        break;
      }
      ToastUtils.show(this.left, "暂无素质报告单");
      break;
    case R.id.right_term: 
      this.left.setTextColor(getResources().getColor(R.color._9B9B9B));
      this.right.setTextColor(getResources().getColor(R.color._D63E3E));
      this.semesterid = 2;
      loadReport(this.xueshengId, this.xueqiId, this.semesterid, this.gradeid);
      break;
    default: 
      break;
    }
  }
  
  private void loadReport(int studentId, int termId, int semester, int gradeId)
  {
    // Fills ten positional placeholders in order: student, term, semester, grade, school code,
    // xueshengId1 as class_id, school name, stage, a fixed phone_type of 2, and xueshengClass as
    // user_id. Example: student 5, term 3 and semester 2 give student_id=5&term_id=3&semester=2 at
    // the start of the query.
    String url = String.format("http://reports.example/app/archives/app_archives/quality_report?student_id=%1$s&term_id=%2$s&semester=%3$s&grade_id=%4$s&school_code=%5$s&class_id=%6$s&school_name=%7$s&stage=%8$s&phone_type=%9$s&user_id=%10$s", new Object[] { Integer.valueOf(studentId), Integer.valueOf(termId), Integer.valueOf(semester), Integer.valueOf(gradeId), Integer.valueOf(this.schoolCode), Integer.valueOf(this.xueshengId1), this.schoolName, Integer.valueOf(this.stage), Integer.valueOf(2), Integer.valueOf(this.xueshengClass) });
    this.webView.loadUrl(url);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only request code 100 with resultCode -1, the platform's RESULT_OK, reloads the current
    // page. Any other result leaves the page as it is.
    if ((requestCode == 100) && (resultCode == -1)) {
      this.webView.reload();
    }
  }
  
  private void setupTermList()
  {
    // The adapter and layout manager are built once. Later calls only refresh the existing rows
    // from gradeOptions.
    if (this.adapter == null)
    {
      // Vertical and not reversed. Auto-measure lets the list wrap its rows.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
      layoutManager.setAutoMeasureEnabled(true);
      this.rv.setLayoutManager(layoutManager);
      this.adapter = new BaseAdapter()
      {
        @Override
        protected void bindItem(BaseViewHolder holder, int position)
        {
          TextView itemText = (TextView)holder.findView(R.id.item_tv);
          itemText.setText(SuZhiBaoGaoActivity.this.gradeOptions.get(position).getName());
          // A selected row gets an accent background with white text. Every other row gets a white
          // background with tab_text color, so rows must be rebound after the selection changes.
          if (SuZhiBaoGaoActivity.this.gradeOptions.get(position).isSelected())
          {
            itemText.setBackgroundResource(R.color.colorAccent);
            itemText.setTextColor(ContextCompat.getColor(SuZhiBaoGaoActivity.this, R.color.white));
          }
          else
          {
            itemText.setBackgroundColor(ContextCompat.getColor(SuZhiBaoGaoActivity.this, R.color.white));
            itemText.setTextColor(ContextCompat.getColor(SuZhiBaoGaoActivity.this, R.color.tab_text));
          }
        }
        
        @Override
        public int getItemCount()
        {
          return SuZhiBaoGaoActivity.this.gradeOptions.size();
        }
        
        @Override
        protected int getItemType(int position)
        {
          return R.layout.item_suzhi_baogao;
        }
      };
      this.rv.setAdapter(this.adapter);
    }
    else
    {
      this.adapter.notifyDataSetChanged();
    }
    // The click listener is set on every call to setupTermList, not only when the adapter is
    // created.
    this.adapter.setOnItemClickListener(new ItemClickListener()
    {
      @Override
      public void onItemClick(int position)
      {
        SuZhiBaoGaoActivity.this.setTitleText(SuZhiBaoGaoActivity.this.gradeOptions.get(position).getName());
        // The chosen option supplies both grade and term, so the report and the semester tabs
        // follow it from here on.
        SuZhiBaoGaoActivity.this.gradeid = SuZhiBaoGaoActivity.this.gradeOptions.get(position).getGrade_id();
        SuZhiBaoGaoActivity.this.xueqiId = SuZhiBaoGaoActivity.this.gradeOptions.get(position).getTerm_id();
        // This must run before loadReport. For a term with a single visible semester it resets
        // semesterid to 1, and the load below uses that value. Example: while on tab 2, picking
        // such a term reloads semester 1.
        SuZhiBaoGaoActivity.this.updateSemesterVisibility(SuZhiBaoGaoActivity.this.xueqiId);
        // Clearing every flag before setting this one leaves exactly one row highlighted.
        SuZhiBaoGaoActivity.this.clearSelection();
        SuZhiBaoGaoActivity.this.gradeOptions.get(position).setSelected(true);
        SuZhiBaoGaoActivity.this.adapter.notifyDataSetChanged();
        // The drawer closes 500 ms after the click, posted through the recycler view.
        SuZhiBaoGaoActivity.this.rv.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            SuZhiBaoGaoActivity.this.drawerLayout.closeDrawer(Gravity.END);
          }
        }, 500L);
        SuZhiBaoGaoActivity.this.loadReport(SuZhiBaoGaoActivity.this.xueshengId, SuZhiBaoGaoActivity.this.xueqiId, SuZhiBaoGaoActivity.this.semesterid, SuZhiBaoGaoActivity.this.gradeid);
      }
    });
  }
  
  private void clearSelection()
  {
    // The guard makes clearing an empty list a no-op.
    if ((this.gradeOptions != null) && (this.gradeOptions.size() != 0)) {
      for (int i = 0; i < this.gradeOptions.size(); i++) {
        this.gradeOptions.get(i).setSelected(false);
      }
    }
  }
  
  /**
   * Enables JavaScript, which the page and the bridge calls both need. The plain WebViewClient
   * keeps link navigation inside this WebView. Interface registration applies to pages loaded
   * afterwards.
   */
  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void setupWebView()
  {
    WebSettings settings = this.webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setSupportMultipleWindows(true);
    this.webView.setWebViewClient(new WebViewClient());
    this.webView.setWebChromeClient(new WebChromeClient());
    this.webView.addJavascriptInterface(new JsBridge(), "addmsg");
  }
  
  @Override
  protected void onRestart()
  {
    // Returning to a stopped activity reloads the report for the current student, term, semester
    // and grade.
    super.onRestart();
    loadReport(this.xueshengId, this.xueqiId, this.semesterid, this.gradeid);
  }
  
  private void loadTermList()
  {
    // Uses the grade and student ids that are current when the grade request finishes. The result
    // only affects the tabs, the notice and flag.
    OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "record/archives_diathesis/term_list").with(this).addParams("grade_id", String.valueOf(this.gradeid)).addParams("student_id", String.valueOf(this.xueshengId)).addHeader("k12av", "1.1").execute(new NormalCallBack<BaseModel<StudentXueNian>>()
    {
      // A failure leaves xueNianInfo null, so the tabs are never adjusted and flag stays true.
      @Override
      public void onFail(ws_ret ret) {}
      
      @Override
      public void onSuccess(BaseModel<StudentXueNian> response)
      {
        SuZhiBaoGaoActivity.this.xueNianInfo = response.getData();
        // Applies the loaded list to whatever term is current, which the drawer may already have
        // changed.
        SuZhiBaoGaoActivity.this.updateSemesterVisibility(SuZhiBaoGaoActivity.this.xueqiId);
      }
    });
  }
  
  private void updateSemesterVisibility(int termId)
  {
    // the term list may not have been loaded yet
    if (this.xueNianInfo == null) {
      return;
    }
    // These are the defaults before the scan: notice hidden and add button enabled. If no entry
    // matches termId, they stand.
    this.xuzhi.setVisibility(View.GONE);
    this.flag = true;
    // There is no break, so every entry with this term id is applied and the last match wins.
    for (int i = 0; i < this.xueNianInfo.getList().size(); i++) {
      if (termId == this.xueNianInfo.getList().get(i).getTerm_id()) {
        // One semester marked visible (1) shows only the left tab, forced to semester 1. Two
        // semesters both visible show both tabs and leave semesterid unchanged. Anything else,
        // such as two semesters with visible 1 and 0, shows the xuzhi notice and disables the add
        // button.
        if ((this.xueNianInfo.getList().get(i).getSemester_list().size() == 1) && (this.xueNianInfo.getList().get(i).getSemester_list().get(0).getVisible() == 1))
        {
          this.left.setVisibility(View.VISIBLE);
          this.right.setVisibility(View.GONE);
          this.left.setTextColor(getResources().getColor(R.color._D63E3E));
          this.right.setTextColor(getResources().getColor(R.color._9B9B9B));
          this.semesterid = 1;
        }
        else if ((this.xueNianInfo.getList().get(i).getSemester_list().size() == 2) && (this.xueNianInfo.getList().get(i).getSemester_list().get(0).getVisible() == 1) && (this.xueNianInfo.getList().get(i).getSemester_list().get(1).getVisible() == 1))
        {
          this.left.setVisibility(View.VISIBLE);
          this.right.setVisibility(View.VISIBLE);
        }
        else
        {
          this.xuzhi.setVisibility(View.VISIBLE);
          this.flag = false;
        }
      }
    }
  }
  
  // Exposed to the report page's JavaScript as "addmsg"
  public class JsBridge
  {
    /**
     * WebView calls this on a background thread, not the UI thread. It starts an activity carrying
     * the current student, term and semester ids.
     */
    @JavascriptInterface
    public void hello(String message)
    {
      SuZhiBaoGaoPLActivity_.intent(SuZhiBaoGaoActivity.this).extra("student_id", SuZhiBaoGaoActivity.this.xueshengId).extra("term_id", SuZhiBaoGaoActivity.this.xueqiId).extra("semester_id", SuZhiBaoGaoActivity.this.semesterid).start();
    }
  }
}
