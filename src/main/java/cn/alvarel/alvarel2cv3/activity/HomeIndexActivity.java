/*
 * Hosts the main tab screen and prepares the signed-in account's local data. onCreate registers
 * with EventBus, starts the badge service and asks for storage permission. It also fires three
 * requests whose results, or fallback defaults, are stored both in preferences and on the
 * K12Application instance, and it builds a FragmentSwitcher over the tab fragments. Once views are
 * bound, initViews opens a per-account database and requests the teacher list. A successful
 * response replaces the stored teachers and, when IM settings are present, starts WebSocketService
 * and fetches offline messages, which are sorted by date and inserted unless their msgid is
 * already stored.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.alvarel.alvarel2cv3.AppManager;
import cn.alvarel.alvarel2cv3.BaseActivity;
import cn.alvarel.alvarel2cv3.K12Application;
import cn.alvarel.alvarel2cv3.adapter.FragmentAdapter;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.fragment.DynamicFragment_;
import cn.alvarel.alvarel2cv3.fragment.FeatureFragment_;
import cn.alvarel.alvarel2cv3.fragment.LetterFragment_;
import cn.alvarel.alvarel2cv3.fragment.MeFragment_;
import cn.alvarel.alvarel2cv3.fragment.MessageCenterFragment_;
import cn.alvarel.alvarel2cv3.fragment.RecordFragment_;
import cn.alvarel.alvarel2cv3.greenDao.DaoMaster;
import cn.alvarel.alvarel2cv3.greenDao.helper.DBHelper;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Teacher;
import cn.alvarel.alvarel2cv3.greenDao.update.SQLiteUpdateHelper;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.push.BadgeCounter;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.OfflineModel;
import cn.alvarel.alvarel2cv3.response.SchoolInfoModel;
import cn.alvarel.alvarel2cv3.response.StudentModel;
import cn.alvarel.alvarel2cv3.response.TeacherModel;
import cn.alvarel.alvarel2cv3.service.ShortCutBadgerService;
import cn.alvarel.alvarel2cv3.service.WebSocketService;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.BottomNavigatorView;
import cn.alvarel.alvarel2cv3.widget.FragmentSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen with six tabs. On creation it loads school, course and student data, then the
 * teacher list, the websocket service and any offline messages.
 */
@EActivity(R.layout.index_main_layout)
public class HomeIndexActivity extends BaseActivity implements BottomNavigatorView.BottomNavigatorItemClickListener {

    /**
     * Shows one fragment from fragments at a time in the container view; its current index is
     * restored from the instance state bundle and saved back to it.
     */
    private FragmentSwitcher fragmentSwitcher;

    @ViewById(R.id.bottomNavigatorView)
    BottomNavigatorView bottomNavigatorView;
    /**
     * Filled by initFragments in tab order; LetterFragment_ sits at index 1, the same index whose
     * navigator icon the unread checks toggle.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    /**
     * Time in milliseconds of the back press that last showed the exit toast; starting at 0 means
     * the first press always just shows the toast.
     */
    private long lastBackPressTime = 0;
    private DBHelper dbHelper;

    /**
     * Static so the WebSocketService intent is reachable after this instance is gone; it stays
     * null until startWebSocket runs, which onDestroy checks before stopping the service.
     */
    public static Intent webSocketIntent;
    /**
     * Server teacher entries from the latest teacher list response; teachers holds the Teacher
     * rows built from them for the database.
     */
    private List<TeacherModel.ListEntity> teacherList = new ArrayList<>();
    private List<Teacher> teachers = new ArrayList<>();
    private DaoMaster daoMaster;
    /**
     * Never cleared in this class, so each offline fetch appends to it; the msgid check before
     * insert keeps repeated entries from reaching the database twice.
     */
    private ArrayList<Message> offlineMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        BadgeCounter.instance.init();
        startService(new Intent(getApplicationContext(), ShortCutBadgerService.class));
        // Asks for write-storage permission with request code 104, which
        // onRequestPermissionsResult matches; setup carries on without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    104);
        }
        // The three requests are asynchronous, so their results reach K12Application whenever each
        // callback runs, not before the next step here.
        loadBaseInfo();
        Utils.getPersonalInfo(this);
        initFragments();
        // The switcher needs the fragment list and fragmentManager that initFragments sets, so
        // that call must come first.
        fragmentSwitcher = new FragmentSwitcher(fragmentManager, new FragmentAdapter(fragments),
                android.support.design.R.id.container);
        // Index 0 is the default; restoreState can then replace it from the saved bundle so a
        // recreated activity returns to its previous tab.
        fragmentSwitcher.setCurrentIndex(0);
        fragmentSwitcher.restoreState(savedInstanceState);
    }

    /**
     * School and course loads fall back to defaults on failure or an empty response; the student
     * load saves nothing in those cases.
     */
    private void loadBaseInfo() {
        loadSchoolInfo();
        loadCourseInfo();
        loadStudentInfo();
    }

    private void loadSchoolInfo() {
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "school_public/school_info")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object retData) {
                        handleSchoolInfo((BaseModel<SchoolInfoModel>) retData);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        useDefaultSchoolInfo();
                    }

                    public void handleSchoolInfo(BaseModel<SchoolInfoModel> data) {
                        LogUtils.logInfo(data.toString());
                        // Prepends the catch-all entry (0, 1, 全部, true), the same one
                        // useDefaultSchoolInfo uses, so the saved category list starts with it
                        // whether the request succeeds or not.
                        data.getData().getActivity_category().add(0, new SchoolInfoModel.ActivityCategoryEntity(0, 1, "全部", true));
                        saveSchoolInfo(data.getData());
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        useDefaultSchoolInfo();
                    }
                });

    }

    /**
     * Runs on failure or no data, so School_Info and the application's school info are still set,
     * holding only the catch-all category.
     */
    private void useDefaultSchoolInfo() {
        List<SchoolInfoModel.ActivityCategoryEntity> defaultList = new ArrayList<>();
        defaultList.add(0, new SchoolInfoModel.ActivityCategoryEntity(0, 1, "全部", true));
        SchoolInfoModel defaultModel = new SchoolInfoModel();
        defaultModel.setActivity_category(defaultList);
        saveSchoolInfo(defaultModel);
    }

    private void loadCourseInfo() {
        // The course list is requested for the class_id in the personal info details; a default
        // list is saved if the request fails.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "school_public/class_course")
                .with(this)
                .addParams("class_id", String.valueOf(Utils.getPersonalInfo(this).getDetails().getClass_id()))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object retData) {
                        handleCourseInfo((BaseModel<CourseModel>) retData);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        useDefaultCourseInfo();
                    }

                    public void handleCourseInfo(BaseModel<CourseModel> data) {
                        LogUtils.logInfo(data.toString());
                        // As with school categories, the 全科 entry with id 0 goes first in the list
                        // before saving.
                        data.getData().getList().add(0, new CourseModel.ListEntity(0, "全科", true));
                        saveCourseInfo(data.getData());
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        useDefaultCourseInfo();
                    }
                });
    }

    private void useDefaultCourseInfo() {
        List<CourseModel.ListEntity> defaultList = new ArrayList<>();
        defaultList.add(0, new CourseModel.ListEntity(0, "全科", true));
        CourseModel defaultModel = new CourseModel();
        defaultModel.setList(defaultList);
        saveCourseInfo(defaultModel);
    }

    private void loadStudentInfo() {
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "school/setting/student_info")
                .with(this)
                .addParams("student_id", String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_id()))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object retData) {
                        handleStudentInfo((BaseModel<StudentModel>) retData);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {

                    }

                    // A response with no data is ignored, so any Student_Info already stored is
                    // not overwritten.
                    public void handleStudentInfo(BaseModel<StudentModel> data) {
                        if (data.getData() == null)
                            return;
                        saveStudentInfo(data.getData());
                    }
                });
    }

    /**
     * Writes the course info to preferences under Course_Info and onto the K12Application
     * instance; the school and student savers below follow the same two-step pattern.
     */
    private void saveCourseInfo(CourseModel courseInfo) {
        PreferenceUtils.putObject(this, "Course_Info", courseInfo);
        K12Application.getInstance().setCourse(courseInfo);
    }

    private void saveSchoolInfo(SchoolInfoModel schoolInfo) {
        PreferenceUtils.putObject(this, "School_Info", schoolInfo);
        K12Application.getInstance().setSchoolInfo(schoolInfo);
    }

    private void saveStudentInfo(StudentModel student) {
        PreferenceUtils.putObject(this, "Student_Info", student);
        K12Application.getInstance().setStudent(student);
    }

    /**
     * Runs once views are bound, which the subclass triggers from setContentView after onCreate
     * has built fragmentSwitcher; that order lets selectTab use the switcher here.
     */
    @AfterViews
    void initViews() {
        if (bottomNavigatorView != null) {
            // The letter tab is shown when both IM settings are set. This is the same test that
            // starts the websocket later.
            bottomNavigatorView.setLetterViewVisible(!isImConfigEmpty());
            bottomNavigatorView.setOnBottomNavigatorViewItemClickListener(this);
        }

        // Shows the switcher's current tab, possibly a restored one, and highlights the same item
        // in the navigator.
        selectTab(fragmentSwitcher.getCurrentIndex());

        // The database name is built as "alvarel_2c" + school code + "_" + user id + "_" +
        // student uid, for example "alvarel_2cS1_7_42", so each account gets its own file.
        SQLiteUpdateHelper sqliteUpdateHelper = new SQLiteUpdateHelper(this,
                "alvarel_2c" + K12Application
                        .getInstance().getPersonalModel().getSchool_code() + "_" + K12Application
                        .getInstance()
                        .getPersonalModel().getUser_id() + "_" + K12Application.getInstance()
                        .getPersonalModel
                                ().getDetails().getStudent_uid(), null);

        // The DAO master is opened on this per-account database, while dbHelper comes from a
        // shared instance built from the application context; teacher and message writes below go
        // through dbHelper.
        daoMaster = new DaoMaster(sqliteUpdateHelper.getWritableDatabase());
        dbHelper = DBHelper.getInstance(this.getApplicationContext());
        // Must follow the dbHelper assignment, because the teacher callback clears and refills the
        // teacher table through it.
        loadTeacherList();
    }

    /**
     * True when either the IM URL or the IM server in the personal model is empty; IM is treated
     * as configured only when both are non-empty.
     */
    private boolean isImConfigEmpty() {
        return TextUtils.isEmpty(K12Application.getInstance().personalModel.getIm_url()) ||
               TextUtils.isEmpty(K12Application.getInstance().personalModel.getIm_server());
    }

    /**
     * Uses the framework fragment manager, matching the android.app.Fragment list that
     * FragmentAdapter receives.
     */
    private void initFragments() {
        fragmentManager = getFragmentManager();
        fragments.add(MessageCenterFragment_.newInstance());
        fragments.add(LetterFragment_.newInstance());
        fragments.add(FeatureFragment_.newInstance());
        fragments.add(RecordFragment_.newInstance());
        fragments.add(new DynamicFragment_());
        fragments.add(new MeFragment_());
    }

    private void loadTeacherList() {
        // Sent once per initViews; a failure or an empty response leaves the stored teachers as
        // they were and does not start the websocket.
        OkHttpRequestFactory.buildRawRequest(this, "24/", "im/teacher_list_2c")
                .with(this)
                .addHeader("k12av", "1.1")
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object retData) {
                handleTeacherList((BaseModel<TeacherModel>) retData);
            }

            @Override
            public void onFail(ws_ret ws_ret) {

            }

            @Override
            public void onNoData(ws_ret ws_ret) {

            }

            public void handleTeacherList(BaseModel<TeacherModel> data) {
                // Empties the teacher table and both in-memory lists before rebuilding, so after a
                // successful response the table holds only this list.
                dbHelper.deleteAllTeacher();
                if (!teacherList.isEmpty())
                    teacherList.clear();
                if (!teachers.isEmpty())
                    teachers.clear();
                // Joins each teacher's group names into an identity string, with a space after
                // each name; for example groups [A, B] give "A B ".
                for (int i = 0; i < data.getData().getList().size(); i++) {
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < data.getData().getList().get(i).getGroup().size(); j++) {
                        sb.append(data.getData().getList().get(i).getGroup().get(j));
                        sb.append(" ");
                    }
                    data.getData().getList().get(i).setIdentity(sb.toString());
                }
                teacherList.addAll(data.getData().getList());
                saveTeachersToDb();
                // The websocket and the offline message fetch start only after the teachers are
                // saved, and only when both IM settings are present.
                if (!isImConfigEmpty()) {
                    startWebSocket();
                }

            }
        });
    }

    /**
     * Copies user id, name, avatar, sex and identity from each server entry into a Teacher row; an
     * empty server list still reaches insertTeacher2Table with an empty teachers list.
     */
    private void saveTeachersToDb() {
        if (teacherList.size() != 0) {
            for (int i = 0; i < teacherList.size(); i++) {
                Teacher teacher = new Teacher();
                teacher.setUserid(teacherList.get(i).getUser_id());
                teacher.setName(teacherList.get(i).getName());
                teacher.setAvatar(teacherList.get(i).getAvatar());
                teacher.setSex(teacherList.get(i).getSex());
                teacher.setIdentity(teacherList.get(i).getIdentity());
                teachers.add(teacher);
            }
        }
        dbHelper.insertTeacher2Table(teachers);
    }

    private void loadOfflineMessages() {
        // Requests the offline messages addressed to the student uid, sending the school code,
        // token and user id from the relation info.
        OkHttpRequestFactory.buildBaseUrlRequest(this, "/mockjsdata/", "message/getofflineinfo.json")
                .with(this)
                .addParams("is_group", "1")
                .addParams("recid", String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_uid()))
                .addParams("school_code", Utils.getRelation((Context) this).getSchool_code())
                .addParams("token", Utils.getRelation((Context) this).getSchool_token())
                .addParams("uid", String.valueOf(Utils.getRelation((Context) this).getUser_id()))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object retData) {
                        handleOfflineInfo((BaseModel<OfflineModel>) retData);
                    }

                    @Override
                    public void onAfter() {
                        // Sets the tab 1 unread icon from the database state: shown when dbHelper
                        // reports unread messages and hidden otherwise.
                        super.onAfter();
                        if (dbHelper.isHaveUnreadNum())
                            bottomNavigatorView.setItemIconVisible(1, true);
                        else
                            bottomNavigatorView.setItemIconVisible(1, false);
                    }

                    public void handleOfflineInfo(BaseModel<OfflineModel> data) {
                        if (data != null)
                            handleOfflineMessages(data);
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {

                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {

                    }
                });
    }

    /**
     * 判断数据库
     */
    private void handleOfflineMessages(BaseModel<OfflineModel> data) {
        // Flattens each conversation's records into Message rows; the conversation's send type,
        // ids and ptype are copied onto every record's message.
        for (int i = 0; i < data.getData().getList().size(); i++) {
            String sendid = String.valueOf(data.getData().getList().get(i).getSendid());
            int sendtype = data.getData().getList().get(i).getSendtype();
            String sid = String.valueOf(data.getData().getList().get(i).getSid());
            String recid = String.valueOf(data.getData().getList().get(i).getTid());

            for (int j = 0; j < data.getData().getList().get(i).getRecord().size(); j++) {
                String type = String.valueOf(data.getData().getList().get(i).getRecord().get(j)
                                                 .getType());
                String msgid = data.getData().getList().get(i).getRecord().get(j).getMsgid();
                Message message = new Message();

                message.setMsgid(msgid);
                message.setContent(
                        data.getData().getList().get(i).getRecord().get(j).getData());
                message.setDate(data.getData().getList().get(i).getRecord()
                                                       .get(j).getCreated());
                // Offline messages are stored as finished (progress 100), not playing, not to be
                // resent, in a group conversation and with status 1.
                message.setIsPlay(false);
                message.setProgress(100);
                message.setIsResend(false);
                message.setIsGroup(1);
                message.setSendType(sendtype);
                message.setStatus(1);
                message.setType(type);
                message.setPType(data.getData().getList().get(i).getPtype());
                message.setVoice_length(
                        data.getData().getList().get(i).getRecord().get(j).getVoice_length());

                // Send type 2 marks messages sent by this user, with sid as sender and tid as
                // receiver. Otherwise sendid is the sender and sid the receiver, or the student's
                // own uid when sid is 0; for example sendtype 1 with sid 0 gives recid equal to
                // the student uid.
                if (sendtype == 2) {
                    message.setFromMe(true);
                    message.setSendid(sid);
                    message.setRecid(recid);
                } else {
                    message.setFromMe(false);
                    message.setSendid(sendid);
                    if (data.getData().getList().get(i).getSid() == 0)
                        message.setRecid(
                                String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_uid()));
                    else
                        message.setRecid(sid);
                }
                // type "3" keeps the read state already stored locally
                if ("3".equals(type)) {
                    // A type 3 msgid not yet in the database counts as unread (0); every other
                    // type is stored as read (1).
                    Message msgById = DBHelper.getInstance(this).getMessageById(msgid);
                    if (msgById != null)
                        message.setIsRead(msgById.getIsRead());
                    else
                        message.setIsRead(0);
                } else
                    message.setIsRead(1);

                offlineMessages.add(message);
            }
        }

        if (offlineMessages.size() > 0) {
            // Event 10013 is posted only when at least one message was collected, before the
            // messages are sorted and inserted.
            EventBus.getDefault().post(new MessageEvent(10013));
            List<Message> messages = sortMessagesByDate(offlineMessages);
            for (int j = 0; j < messages.size(); j++) {
                // Messages go in oldest first, and any msgid already in the table is skipped, so a
                // message fetched twice is stored once.
                if (!dbHelper.isHaveMsgId(messages.get(j).getMsgid()))
                    dbHelper.insertMessage2Table(messages.get(j));
            }
        }
    }

    /**
     * Sorts the list in place by date ascending, parsing each date string as a long; for example
     * dates "200" and "150" put the "150" message first. The same list object is returned.
     */
    private List<Message> sortMessagesByDate(ArrayList<Message> offlineMessages) {
        Collections.sort(offlineMessages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Message message1 = (Message) o1;
                Message message2 = (Message) o2;
                return compareByDate(message1, message2);
            }

            public int compareByDate(Message message1, Message message2) {
                Long time1 = Long.parseLong(message1.getDate());
                Long time2 = Long.parseLong(message2.getDate());
                if (time1 > time2)
                    return 1;
                else if (time1.equals(time2))
                    return 0;
                return -1;
            }
        });
        return offlineMessages;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to exitApp, and the superclass handler is not called for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
        return false;
    }

    private void exitApp() {
        // A second press within 2000 ms of the one that showed the toast exits; presses at 0 ms
        // and 1500 ms exit, while presses at 0 ms and 2500 ms only show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(bottomNavigatorView, getResources().getString(R.string.index_exit_app));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The service stop and disconnect are wrapped so that an exception from either still
            // lets the finally block close the app through AppManager.
            try {
                stopService(webSocketIntent);
                WebSocketService.disconnect(true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppManager.getInstance().exitApp((Context) this);
            }
        }
    }

    private void startWebSocket() {
        // The intent is handed to AppManager and kept in the static field, so exitApp and
        // onDestroy stop the same service.
        webSocketIntent = new Intent(this, WebSocketService.class);
        AppManager.setIntent(webSocketIntent);
        startService(webSocketIntent);
        // Offline messages are fetched only on this path, right after the service is started.
        loadOfflineMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent messageEvent) {
        // Code 10004 shows the tab 1 icon unless the top activity is SocketContactActivity_; code
        // 10005 hides it; any other code is ignored.
        switch (messageEvent.getCode()) {
            case 10004:
                if (!Utils.getTopActivityName(this).equals("SocketContactActivity_"))
                    bottomNavigatorView.setItemIconVisible(1, true);
                break;
            case 10005:
                bottomNavigatorView.setItemIconVisible(1, false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLoginCode(Integer code) {
        if (code == 403)
            LoginOutActivity_.intentBuilder(this).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 104, the storage request from onCreate, is handled here; every other code goes
        // to the superclass.
        switch (requestCode) {
            case 104: {
                // An empty grantResults array, as when the request is cancelled, shows no warning.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showWarning(bottomNavigatorView, "权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限");
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when startWebSocket never ran, for example when IM settings are empty or the
        // teacher request failed; unregistering matches the register call in onCreate.
        if (webSocketIntent != null) {
            stopService(webSocketIntent);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the switcher's index so restoreState in onCreate can bring back the same tab.
        fragmentSwitcher.saveState(outState);
    }

    @Override
    public void onItemClick(int position, View v) {
        selectTab(position);
    }

    /**
     * Keeps the shown fragment and the highlighted navigator item on the same position; navigator
     * taps and initViews both go through here.
     */
    private void selectTab(int position) {
        fragmentSwitcher.showFragment(position);
        bottomNavigatorView.setSelectedItem(position);
    }
}
