/*
 * Gathers the courses for one feature from the launching intent and three server calls, shows them
 * as a sorted list, and opens WrongQuestionActivity_ for the tapped course. After the views are
 * bound, readIntent seeds the list and starts a fixed chain: the exam course list with type 0,
 * then with type 1, then the navigation list. Only the navigation step builds or refreshes the
 * adapter. Each exam-list step moves on to the next whether its call succeeds, fails or returns no
 * data. All sources share hashSet and courses, so a course already seen is not added twice.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.K12Application;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ExamCourseModel;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.WrongCourseModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrongcourse_list)
public class WrongCourseListActivity extends BaseToolbarActivity {
    /**
     * Bound by WrongCourseListActivity_ in onViewChanged before readIntent runs, so it is set by
     * the time setupAdapter uses it.
     */
    @ViewById(R.id.wrongCourseRecycle)
    RecyclerView recyclerView;

    /**
     * Created on the first setupAdapter call and reused afterwards; later calls only notify it.
     */
    private NormalAdapter adapter;
    private List<WrongCourseModel.ListEntity> courseEntities = new ArrayList<WrongCourseModel.ListEntity>();
    /**
     * Backing list of the adapter, kept in display order; bindItem and the click handler read it
     * directly, so adding or sorting here changes what is shown after a notify.
     */
    private List<ExamCourseModel.CourseBean> courses = new ArrayList<ExamCourseModel.CourseBean>();
    /**
     * Used as the screen title and passed on to the question screen.
     */
    private String functionName;
    /**
     * Courses already added from any source. Set.add returns false for an element equal to one
     * already present, which is how each source skips duplicates. Equality is whatever
     * CourseBean's equals and hashCode define.
     */
    private Set hashSet = new HashSet();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once the views are bound. Expects a List of FeatureMenuModel.StudiesBean.CourseBean
     * under course_list and a function_name extra; each course is converted to
     * ExamCourseModel.CourseBean so that all sources share one type.
     */
    @AfterViews void readIntent() {
        List featureCourses = (List) getIntent().getSerializableExtra("course_list");
        functionName = getIntent().getExtras().getString("function_name");
        setTitleText(functionName);
        for (FeatureMenuModel.StudiesBean.CourseBean featureCourse : (List<FeatureMenuModel.StudiesBean.CourseBean>) featureCourses) {
            ExamCourseModel.CourseBean courseBean =
                    new ExamCourseModel.CourseBean(featureCourse.getCourse_id(),
                            featureCourse.getCourse_name());
            // Intent courses go in first, so a later server entry equal to one of them is skipped
            // and the intent's name is the one kept.
            if (hashSet.add(courseBean)) {
                courses.add(courseBean);
            }
        }
        // Nothing is displayed yet; the adapter is only built at the end of the request chain.
        loadCourseList();
    }

    /**
     * On the first call this builds the adapter; on later calls the existing adapter already holds
     * the courses list, so notifyDataSetChanged is enough to show its new contents.
     */
    private void setupAdapter() {
        Utils.initLinearList(this, recyclerView);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NormalAdapter<ExamCourseModel.CourseBean>(courses,
                    R.layout.item_wrongcourse) {
                // Reads the name from courses at bind time rather than from a copy, so a re-sort
                // shows on rebind.
                @Override protected void bindItem(BaseViewHolder holder, int position) {
                    ((TextView) holder.findView(R.id.item_course_title)).setText(courses.get(position)
                            .getCourse_name());
                }
            };
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override public void onItemClick(int position) {
                    // The course id is sent as a string because WrongQuestionActivity reads
                    // course_id with getString.
                    WrongQuestionActivity_.intentBuilder(WrongCourseListActivity.this)
                            .extra("course_id",
                                    String.valueOf(courses.get(position).getCourse_id()))
                            .extra("course_name", String.valueOf(courses.get(position).getCourse_name()))
                            .extra("function_name", functionName)
                            .start();
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadCourseList() {
        requestCourses(0);
    }

    /**
     * type selects which exam course list the server returns. 0 is always requested first and 1
     * second, and the type captured by the callback decides whether to request type 1 next or move
     * on to the navigation list.
     */
    private void requestCourses(final int type) {
        OkHttpRequestFactory.buildRawRequest(this, "", "exam/stu_exam_course_list")
                .with(this)
                .addParams("student_id", String.valueOf(K12Application.getInstance()
                        .getPersonalModel()
                        .getDetails()
                        .getStudent_id()))
                .addParams("type", String.valueOf(type))
                .execute(new NormalCallBack() {
                    @Override public void onSuccess(Object model) {
                        handleCourses((BaseModel<ExamCourseModel>) model);
                    }

                    @Override public void onFail(ws_ret ret) {
                        // A failed type 0 request does not stop the chain; type 1 and the
                        // navigation list are still tried.
                        if (type == 0) {
                            requestCourses(1);
                        } else {
                            loadNavigation();
                        }
                    }

                    void handleCourses(BaseModel<ExamCourseModel> model) {
                        for (int i = 0; i < model.getData().getCourse().size(); i++) {
                            ExamCourseModel.CourseBean courseBean =
                                    model.getData().getCourse().get(i);
                            // Entries with course id 0 are dropped before the duplicate check, so
                            // they neither appear nor block a later course.
                            if (courseBean.getCourse_id() != 0) {
                                if (hashSet.add(courseBean)) {
                                    // The set keeps the server's object, while the list gets a
                                    // fresh copy holding only the id and the name.
                                    courses.add(new ExamCourseModel.CourseBean(courseBean.getCourse_id(),
                                            courseBean.getCourse_name()));
                                }
                            }
                        }
                        if (type == 0) {
                            requestCourses(1);
                        } else {
                            loadNavigation();
                        }
                    }

                    @Override public void onNoData(ws_ret ret) {
                        if (type == 0) {
                            requestCourses(1);
                        } else {
                            loadNavigation();
                        }
                    }
                });
    }

    /**
     * Last step of the chain. Its entries are converted to CourseBean by id and name and merged
     * like the others.
     */
    private void loadNavigation() {
        OkHttpRequestFactory.buildRawRequest(this, "", "teaching/navigation")
                .with(this)
                .execute(new NormalCallBack() {
                    @Override public void onSuccess(Object model) {
                        handleNavigation((BaseModel<WrongCourseModel>) model);
                    }

                    void handleNavigation(BaseModel<WrongCourseModel> model) {
                        for (int i = 0; i < model.getData().getList().size(); i++) {
                            WrongCourseModel.ListEntity course_navigation =
                                    model.getData().getList().get(i);
                            ExamCourseModel.CourseBean courseBean =
                                    new ExamCourseModel.CourseBean(course_navigation.getId(),
                                            course_navigation.getName());
                            if (hashSet.add(courseBean)) {
                                courses.add(courseBean);
                            }
                        }
                        // Sorting and display happen only when at least one course was found; with
                        // none, the list view is left without an adapter.
                        if (courses.size() > 0) {
                            Collections.sort(courses,new Comparator() {
                                @Override
                                public int compare(Object o1,
                                                   Object o2) {
                                    // Passes the raw Comparator call on to the typed overload
                                    // below.
                                    return compare((ExamCourseModel.CourseBean) o1,(ExamCourseModel.CourseBean) o2);
                                }

                                // ids between 21 and 29 are ordered as if 20 lower
                                public int compare(ExamCourseModel.CourseBean a, ExamCourseModel.CourseBean b)
                                {
                                    // Example: ids 25 and 7 compare as 5 and 7, giving -2, so 25
                                    // sorts first. Ids 23 and 3 both compare as 3, and because
                                    // Collections.sort is stable they keep the order in which they
                                    // were added.
                                    int aId = a.getCourse_id();
                                    if (aId > 20 && aId < 30) {
                                        aId = aId - 20;
                                    }
                                    int bId = b.getCourse_id();
                                    if (bId > 20 && bId < 30) {
                                        bId = bId - 20;
                                    }
                                    return aId - bId;
                                }
                            });
                            setupAdapter();
                        }
                    }

                    @Override public void onFail(ws_ret ret) {
                        // If navigation fails, whatever the intent and the exam lists produced is
                        // shown unsorted.
                        if (courses.size() > 0) {
                            setupAdapter();
                        }
                    }
                });
    }
}
