/*
 * Loads one exercise's info and builds a two-tab pager from it. initData reads the "Exercise_id"
 * and "Course_name" extras and calls loadDetail. loadDetail shows the loading state and sends the
 * request. On success it shows the content and calls setupTabs; on no data or failure it shows the
 * empty or error state instead. answerMode turns the returned status fields into the mode number
 * passed to the plain answer fragment.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.jiang.com.library.ws_ret;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.fragment.ExerciseDetailFragment_;
import cn.alvarel.alvarel2cv3.fragment.ExerciseStemSubjectFragment_;
import cn.alvarel.alvarel2cv3.fragment.ExerciseSubjectFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * One exercise: its details in the first tab, the questions and answers in the second.
 */
@EActivity(R.layout.activity_ketang)
public class ExerciseDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    /**
     * Kept in a field because setupTabs needs it again after the request returns.
     */
    private String exerciseId;

    @AfterViews
    void initData() {
        exerciseId = getIntent().getStringExtra("Exercise_id");
        setTitleText(getIntent().getStringExtra("Course_name"));
        loadDetail();
    }

    private void loadDetail() {
        // The loading state is set before the request, and each callback below replaces it with
        // exactly one of content, empty or error.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "exercise/info")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", exerciseId)
                .addParams("group_id", "102")
                .build().execute(new NormalCallBack<BaseModel<ExDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<ExDetailModel> model) {
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                // Tabs are built only from a successful response; the empty and error paths never
                // create fragments.
                setupTabs(model.getData());
            }

            @Override
            public void onNoData(ws_ret ret) {
                stateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

            @Override
            public void onFail(ws_ret ret) {
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    /**
     * The answer sheet's mode, by the rules its own reload uses: 19 past the deadline unsubmitted,
     * 12 to self-mark, 10 read-only before the start, 18 marked and to correct; else the child's status.
     */
    private int answerMode(ExDetailModel model) {
        int status = model.getStatus_student();
        // The checks run in order and the first match wins. For example, status 3, exist_late 0
        // and student status 3 give 19 whatever need_correct is. Student status 1 with
        // need_correct 2 gives 12. Status 1 with student status 6 gives 10. Student status 5 with
        // need_correct 1 gives 18. Student status 5 with need_correct 2 falls through and returns
        // 5.
        if (model.getStatus() == 3 && model.getExist_late() == 0 && status == 3) {
            return 19;
        } else if (status == 1 && model.getNeed_correct() == 2) {
            return 12;
        } else if (model.getStatus() == 1 && (status == 3 || status == 6 || status == 7)) {
            return 10;
        } else if (status == 5 && model.getNeed_correct() == 1) {
            return 18;
        }
        return status;
    }

    private void setupTabs(ExDetailModel model) {
        List<Fragment> fragments = new ArrayList<>();
        List<ModuleModel.ListEntity> modules = new ArrayList<>();
        // Module entries are added in step with the fragments list. Index 0 of both lists is the
        // details tab and index 1 is the answering tab, so the two lists must keep the same order
        // and length.
        modules.add(new ModuleModel.ListEntity(0, "练习详情"));
        fragments.add(ExerciseDetailFragment_.newInstance(model));
        modules.add(new ModuleModel.ListEntity(1, "答题"));
        // An exercise with question stems (have_stem, as in the push link) shows them with its answer sheet.
        fragments.add(model.getHave_stem() == 1
                ? ExerciseStemSubjectFragment_.newInstance(exerciseId, getIntent().getStringExtra("Course_name"))
                : ExerciseSubjectFragment_.newInstance(answerMode(model), exerciseId));

        // The offscreen limit equals the fragment count (two). Both tabs therefore stay alive
        // while the user swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabLayoutAdapter(getFragmentManager(), fragments, modules));
        // The tab strip is made visible only here, once data has arrived, and it is linked after
        // the adapter is set.
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
    }
}
