/*
 * Shows the lessons of one guided-study topic and opens a chosen lesson in the state the server
 * reports for it. initData reads the intent extras and calls loadLessons, which drives the
 * MultiStateView through loading, then empty, content or error. On success, showLessons binds the
 * shared lessons list to a RecyclerView. Tapping a row calls openLesson, which asks
 * curricula_status and maps its status, finish and correct fields to a type number for
 * DaoXueClassActivity. isToa and title are set in initData and reused by both requests and the
 * next screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.DaoXueListModel;
import cn.alvarel.alvarel2cv3.response.DaoxueModel;
import cn.alvarel.alvarel2cv3.response.DaoxueStatusModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The lessons (curricula) of one guided-study topic ("course_id", "special_id", "is_toa"); a lesson
 * opens DaoXueClassActivity in the state the server reports for it.
 */
@EActivity(R.layout.activity_guidestudy)
public class DaoXueListActivity extends BaseToolbarActivity {

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mRecycle)
    RecyclerView recyclerView;

    /**
     * Read from the is_toa extra and sent unchanged with both requests and as the next screen's
     * extra.
     */
    private String isToa;
    /**
     * Built as course_name, a space, then name; a missing extra shows as the text "null".
     */
    private String title;
    /**
     * Filled once by loadLessons; the adapter and the click handler both index into this list by
     * position.
     */
    private List<DaoxueModel> lessons = new ArrayList<>();

    @AfterViews
    void initData() {
        isToa = getIntent().getStringExtra("is_toa");
        title = getIntent().getStringExtra("course_name") + " " + getIntent().getStringExtra("name");
        setTitleText(title);
        loadLessons();
    }

    private void loadLessons() {
        // LOADING is shown until one of the three callbacks replaces it.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "guiding_new/student/curricula_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", getIntent().getStringExtra("course_id"))
                .addParams("special_id", getIntent().getStringExtra("special_id"))
                .addParams("is_toa", isToa)
                .build().execute(new NormalCallBack<BaseModel<DaoXueListModel>>() {
            @Override
            public void onSuccess(BaseModel<DaoXueListModel> model) {
                lessons.addAll(model.getData().getList());
                // EMPTY when the server list had no items, so CONTENT is shown only with at least
                // one lesson.
                stateView.setViewState(lessons.isEmpty() ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
                // The adapter is built only after the data is in place.
                showLessons();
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

    private void showLessons() {
        Utils.initLinearList(this, recyclerView);
        // The adapter holds the same list object, so bindItem reads lessons by the adapter
        // position.
        NormalAdapter<DaoxueModel> adapter = new NormalAdapter<DaoxueModel>(lessons, R.layout.item_project_time) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView nameView = (TextView) holder.findView(R.id.item_guide_timeproject);
                TextView countView = (TextView) holder.findView(R.id.item_guide_timetv);
                // With curricula_hour 3 and curricula_name Fractions this shows "第3课  Fractions";
                // the count line reads "共12题" for 12 questions.
                nameView.setText("第" + lessons.get(position).getCurricula_hour() + "课  " + lessons.get(position).getCurricula_name());
                countView.setText("共" + lessons.get(position).getCurricula_question_num() + "题");
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes lessons directly, the same list the adapter shows.
                openLesson(lessons.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void openLesson(final DaoxueModel lesson) {
        // Both ids are turned into strings once, sent as request parameters and forwarded as
        // extras.
        final String curriculaId = String.valueOf(lesson.getCurricula_id());
        final String classId = String.valueOf(lesson.getClass_id());
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "guiding_new/student/curricula_status")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", curriculaId)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .build().execute(new NormalCallBack<BaseModel<DaoxueStatusModel>>() {
            @Override
            public void onSuccess(BaseModel<DaoxueStatusModel> model) {
                DaoxueStatusModel status = model.getData();
                // Stays -1 when no branch below matches, for example status 1 with finish 2.
                int type = -1;
                // status 0 gives 0; status 1 gives 2 if finish is 0, 1 if finish is 1 and correct
                // is 0, 3 if finish and correct are both 1; status 2 gives 5.
                if (status.getStatus() == 0) {
                    type = 0;
                } else if (status.getStatus() == 1) {
                    if (status.getFinish() == 0) {
                        type = 2;
                    } else if (status.getFinish() == 1 && status.getCorrect() == 0) {
                        type = 1;
                    } else if (status.getFinish() == 1 && status.getCorrect() == 1) {
                        type = 3;
                    }
                } else if (status.getStatus() == 2) {
                    type = 5;
                }
                Intent intent = new Intent(DaoXueListActivity.this, DaoXueClassActivity.class);
                intent.putExtra("toolbar_title", title);
                // The course_id extra carries the lesson's curricula id, not the course_id this
                // screen received.
                intent.putExtra("course_id", curriculaId);
                // exist_subject is sent as a string, for example "1" for the int 1.
                intent.putExtra("exist_subject", String.valueOf(status.getExist_subject()));
                intent.putExtra("type", type);
                intent.putExtra("is_toa", isToa);
                intent.putExtra("class_id", classId);
                startActivity(intent);
            }

            @Override
            public void onFail(ws_ret ret) {
                // On failure the message is shown and no screen opens.
                ToastUtils.show(recyclerView, ret.getMsg());
            }
        });
    }
}
