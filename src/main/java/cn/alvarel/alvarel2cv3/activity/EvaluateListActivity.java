/*
 * Shows a web page in the layout's ProgressWebView, filling the student id and grade id from the
 * locally saved personal info into the page's query string.
 */
package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The student's evaluations (综合评价) for the current grade, as the archive's evaluation page.
 */
@EActivity(R.layout.activity_ketangdetail)
public class EvaluateListActivity extends BaseToolbarActivity {

    @ViewById(R.id.progressWebView)
    ProgressWebView webView;

    @AfterViews
    void initData() {
        setTitleText("综合评价");
        PersonalModel.DetailsEntity details = Utils.getPersonalInfo(this).getDetails();
        // The positional specifiers %1$s and %2$s take student_id and then grade_id, in that
        // order. initData runs only after the views are bound, so webView is already set when
        // loadUrl is called.
        webView.loadUrl(String.format("http://growth.example/app/archives/app_archives/evaluates?student_id=%1$s&grade_id=%2$s",
                details.getStudent_id(), details.getGrade_id()));
    }
}
