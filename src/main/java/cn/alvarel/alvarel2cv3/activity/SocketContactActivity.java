/*
 * Runs a one-to-one chat screen between the signed-in student and one teacher, whose id comes from
 * the launching intent's extras. History is first requested from the server. If that request fails
 * or returns no data, the screen falls back to the local database, and pull-to-refresh then pages
 * either the database or the server by offset. Text goes straight out over the inherited
 * web-socket service. Images and recorded voice are first added as pending local messages,
 * uploaded over HTTP, and then sent with the returned URL. Incoming socket frames, send-status
 * acknowledgements and one event-bus code all update the shared messages list, the database and
 * the adapter.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseContactActivity;
import cn.alvarel.alvarel2cv3.K12Application;
import cn.alvarel.alvarel2cv3.adapter.MessageAdapter;
import cn.alvarel.alvarel2cv3.media.AudioPlayer;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.greenDao.helper.DBHelper;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Teacher;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Unread;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.HistoryModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.QiNiuToken;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.utils.AppStorageManager;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EActivity(R.layout.activity_socket_contact)
public class SocketContactActivity extends BaseContactActivity {

    /**
     * Read from the "teacher_id" extra in loadTeacher. It is the recid of every outgoing frame and
     * the filter that decides which incoming messages appear on screen.
     */
    private String teacherId;
    /**
     * Looked up from the database by teacherId, then used for the title and handed to the adapter.
     */
    private Teacher teacher;
    private Bundle extras;
    /**
     * Singleton obtained in onCreate, before initViews needs it for loadTeacher.
     */
    private DBHelper dbHelper;

    /**
     * Pull-down loads older history; load-more at the bottom is switched off in setupListeners.
     */
    @ViewById(R.id.im_refresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.lvChatMsg)
    ListView chatListView;
    @ViewById(R.id.imAudio)
    IconTextView audioButton;
    @ViewById(R.id.imImage)
    IconTextView imageButton;
    @ViewById(R.id.chat_send_btn)
    TextView sendButton;
    @ViewById(R.id.imChatInput)
    EditText chatInput;
    @ViewById(R.id.btnHideVoice)
    ImageButton hideVoiceButton;
    @ViewById(R.id.im_voice)
    RelativeLayout voiceLayout;
    @ViewById(R.id.voice_btn)
    ImageButton voiceButton;
    @ViewById(R.id.voice_msg)
    TextView voiceMsgText;
    @ViewById(R.id.voice_time)
    TextView voiceTimeText;
    @ViewById(R.id.rootView)
    RelativeLayout rootView;
    @ViewById(R.id.im_bottom)
    LinearLayout bottomLayout;

    /**
     * Created lazily by the first refreshChatList call and bound to the messages list, so later
     * changes appear after notifyDataSetChanged.
     */
    private MessageAdapter adapter;
    /**
     * The one list backing the adapter. Code that rebuilds or sorts it works in place so the
     * adapter keeps seeing the same object.
     */
    private List<Message> messages = new ArrayList<>();

    /**
     * Page index passed to getHistoryMessage. It is compared with the stored message count to
     * decide when local paging is exhausted.
     */
    private int localHistoryPage = 0;
    private boolean isLocalHistory = false;//是否滑动加载本地历史消息,true需要记录页数
    /**
     * Sent as the offset parameter of each history request and replaced by the offset each
     * response returns.
     */
    private String historyOffset = "0";//2C历史消息，如果historyOffset=-1表示没有历史消息了

    /**
     * Maps a message id to the local path of an image waiting for upload. It is cleared before
     * each new batch or single resend, then read by uploadPendingImages on a background thread.
     */
    private Map<String, String> pendingImages = new HashMap<>();
    /**
     * Uploaded image URL per message id, filled when an image upload succeeds.
     */
    private HashMap<String, String> imageUrls = new HashMap<>();
    /**
     * Uploaded voice URL per message id, filled when a voice upload succeeds.
     */
    private HashMap<String, String> voiceUrls = new HashMap<>();
    /**
     * Counts non-null history responses. saveHistory stores rows with insertMessage2Table only
     * while this is 1, and with insertMsgOnly afterwards.
     */
    private int historyRequestCount = 0;
    /**
     * Filled in initViews from the system sensor service.
     */
    SensorManager sensorManager = null;
    Sensor proximitySensor = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
        }
    };

    /**
     * Runs before the layout is set and before initViews, so extras, dbHelper and studentUid are
     * ready when initViews reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; receiverEventBus receives events only while
        // registered.
        EventBus.getDefault().register(this);
        // Uses request code 100, which onRequestPermissionsResult matches to show a warning on
        // denial.
        checkRecordPermission();
        dbHelper = DBHelper.getInstance(getApplicationContext());
        extras = getIntent().getExtras();
        // The student's uid becomes the sendid of outgoing messages and the recid of incoming
        // ones.
        studentUid = Utils.getPersonalInfo(this).getDetails().getStudent_uid();
    }

    private void checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    /**
     * Order matters here. loadTeacher must run before setTitleText reads the teacher. setupUI must
     * run before the record listener is attached, because setupUI also gives voiceButton a
     * keyboard-hiding listener that the later call replaces.
     */
    @AfterViews
    void initViews() {
        setupUI(rootView);
        loadTeacher();
        setupListeners();
        setTitleText(teacher.getName());
        // isBind is true only for this first load, so a failed or empty response falls back to
        // local history.
        loadHistoryFromServer(true);
        // Acquired on each record press and released on release or cancel, which keeps the screen
        // on while recording.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "VoiceChat");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Attached last because ACTION_DOWN uses wakeLock, which must already exist.
        voiceButton.setOnTouchListener(new RecordTouchListener());
    }

    private void loadTeacher() {
        // extras is assumed non-null here; a launch without extras throws at this call.
        teacherId = extras.getString("teacher_id");
        teacher = dbHelper.getTeacherById(teacherId);
    }

    private void setupListeners() {
        chatInput.addTextChangedListener(textWatcher);
        // Only the pull-down gesture is used, and it loads older messages.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Local mode is entered by loadLocalHistory. Paging stops once the page index
                // reaches the stored count for this teacher. For example, with 3 stored messages,
                // pulls continue while localHistoryPage is 0, 1 or 2.
                if (isLocalHistory) {//滑动加载本地历史消息
                    if (localHistoryPage >= dbHelper.getMessageCountById(teacherId)) {
                        ToastUtils.showMessage(chatListView, "无历史消息");
                        // The spinner is stopped half a second after the toast, the same delay
                        // used everywhere else in this screen.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefreshing();
                            }
                        }, 500);
                    } else {
                        // Incremented before loading, so each pull fetches the next older page.
                        localHistoryPage++;
                        loadMoreLocalHistory();
                    }
                } else {//滑动加载服务器历史消息
                    // The server marks exhausted history with an offset of "-1".
                    if ("-1".equals(historyOffset)) {
                        ToastUtils.showMessage(chatListView, "无历史消息");
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefreshing();
                            }
                        }, 500);
                    } else {
                        // isBind false: a failed pull does not switch to local history; an empty
                        // one only shows a toast.
                        loadHistoryFromServer(false);
                    }
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
            }
        });
    }

    /**
     * Handles two socket commands. "fromMsg" carries a new message, and "sendStatus" acknowledges
     * one the student sent. Any other cmd, or unparsable JSON, is ignored after the stack trace is
     * printed.
     */
    @Override
    protected void onMessageReceived(String message) {
        try {
            JSONObject object = new JSONObject(message);
            String cmd = object.optString("cmd");
            if ("fromMsg".equals(cmd)) {
                // sendtype 1 marks a message written by the other side. Any other value is treated
                // as the student's own message sent from elsewhere, addressed to tid.
                int sendType = object.optInt("sendtype");
                String sendId = object.optString("sendid");
                String msgId = object.optString("msgid");
                String type = object.optString("type");
                String recId = object.optString("tid");
                Message msg = new Message();
                msg.setMsgid(object.optString("msgid"));
                msg.setContent(object.optString("data"));
                msg.setType(type);
                // Received messages are stored already delivered (status 1) and fully loaded
                // (progress 100).
                msg.setStatus(1);
                msg.setIsResend(false);
                msg.setIsGroup(1);
                msg.setSendType(1);
                msg.setIsPlay(false);
                msg.setPType(object.optInt("ptype"));
                msg.setVoice_length(object.optInt("voice_length"));
                msg.setProgress(100);
                if (sendType == 1) {
                    msg.setFromMe(false);
                    msg.setSendid(sendId);
                    msg.setRecid(String.valueOf(studentUid));

                } else {
                    msg.setFromMe(true);
                    msg.setSendid(String.valueOf(studentUid));
                    msg.setRecid(recId);

                }
                // Voice messages (type "3") start with isRead 0. All other types are stored as
                // read.
                if (type.equals("3")) {
                    msg.setIsRead(0);
                } else {
                    msg.setIsRead(1);
                }

                // The date is the local receipt time in milliseconds as a string; sortByDate later
                // parses it with Long.parseLong.
                msg.setDate(String.valueOf(System.currentTimeMillis()));
                if (sendType == 1) {
                    // Only traffic with the open teacher is shown. Messages for other
                    // conversations are still stored by the msgid check below.
                    if (sendId.equals(teacherId)) {
                        messages.add(msg);
                        // 单人聊天，未读数保存到数据库
                        if (dbHelper.isHaveSendId(sendId)) {
                            dbHelper.insertUnread2Table(new Unread(sendId, msgId, 0));
                        }
                    }
                } else {
                    if (recId.equals(teacherId)) {
                        messages.add(msg);
                        // 单人聊天，未读数保存到数据库
                        if (dbHelper.isHaveSendId(recId)) {
                            dbHelper.insertUnread2Table(new Unread(recId, msgId, 0));
                        }
                    }
                }
                // The msgid check stops a repeated frame from being stored twice. It does not stop
                // the message from being added to the on-screen list twice.
                if (!dbHelper.isHaveMsgId(msgId)) {
                    dbHelper.insertMessage2Table(msg);
                }
                // Passing the list size scrolls to the newest message.
                refreshChatList(messages.size());

            } else if ("sendStatus".equals(cmd)) {
                try {
                    String msgid = object.optString("msgid");
                    int status = object.optInt("status");
                    // Only status 1 is handled. The first message with this id is marked
                    // delivered, has its resend flag cleared, is persisted, and shows full
                    // progress.
                    if (status == 1) {
                        for (Message msg : messages) {
                            if (msgid.equals(msg.getMsgid())) {
                                if (msg.getStatus() == 0) {
                                    msg.setStatus(1);
                                }
                                if (msg.getIsResend()) {
                                    msg.setIsResend(false);
                                }
                                dbHelper.updateMsgStatusOrResend(msg);
                                msg.setProgress(100);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // Stores the message if it was never inserted, such as one only
                                // kept in memory.
                                if (!dbHelper.isHaveMsgId(msgid)) {
                                    dbHelper.insertMessage2Table(msg);
                                }

                                break;
                            }
                        }

                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入聊天界面加载历史消息方法
    private void loadLocalHistory() {
        isLocalHistory = true;
        List<Message> mlist = dbHelper.getHistoryMessage(teacherId, localHistoryPage);
        // Older messages go to the front so the list stays oldest first.
        messages.addAll(0, mlist);
        // Removes entries that are equal by Message's equals and hashCode, keeping the first
        // occurrence in list order.
        removeDuplicateMessages();
        refreshChatList(messages.size());
    }

    //上啦加载更多历史消息方法
    private void loadMoreLocalHistory() {
        List<Message> mList = dbHelper.getHistoryMessage(teacherId, localHistoryPage);
        messages.addAll(0, mList);
        removeDuplicateMessages();
        // Selects the row after the prepended page. With 20 messages shown and a page of 10 added,
        // the list jumps to position 20, less any rows that deduplication removed.
        refreshChatList(messages.size() - mList.size());
    }

    //从服务端获取历史消息
    private void loadHistoryFromServer(final boolean isBind) {
        OkHttpRequestFactory.buildBaseUrlRequest(this, "/mockjsdata/", "message/gethistory.json")
                .with(this)
                .addParams("is_group", "1")
                .addParams("offset", historyOffset)
                .addParams("recid", teacherId)
                .addParams("sendid", String.valueOf(studentUid))
                .addParams("school_code", Utils.getPersonalInfo(SocketContactActivity.this).getSchool_code())
                .addParams("token", Utils.getRelation(SocketContactActivity.this).getSchool_token())
                .addParams("uid", String.valueOf(Utils.getRelation(SocketContactActivity.this).getUser_id()))
                .addHeader("k12av", "1.1")
                .build().execute(new NormalCallBack() {

            @Override
            public void onSuccess(Object data) {
                // Unchecked cast; the callback is assumed to deliver a BaseModel of HistoryModel.
                handleHistory((BaseModel<HistoryModel>) data);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }

                }, 500);
            }

            @Override
            public void onFail(ws_ret error) {
                // On the initial load a failure falls back to messages stored in the local
                // database and switches paging to local mode.
                if (isBind) {
                    loadLocalHistory();
                }
            }

            // The counter is incremented before saveHistory, so the first successful response is
            // processed with a count of 1.
            public void handleHistory(BaseModel<HistoryModel> history) {
                if (history != null) {
                    historyRequestCount++;
                    saveHistory(history);
                }
            }

            @Override
            public void onNoData(ws_ret error) {
                if (isBind) {
                    loadLocalHistory();
                } else {
                    // Later pulls with no data keep the current list and only show a toast.
                    ToastUtils.showMessage(chatListView, "暂无历史消息");
                }
            }
        });
    }

    private void saveHistory(BaseModel<HistoryModel> history) {
        // The next request starts from the offset returned here; "-1" ends server paging.
        historyOffset = history.getData().getOffset();
        Message msg = null;
        List<Message> mList = new ArrayList<>();
        for (int i = 0; i < history.getData().getList().size(); i++) {
            msg = new Message();
            String type = String.valueOf(history.getData().getList().get(i).getType());
            final String msgId = history.getData().getList().get(i).getMsgid();
            msg.setMsgid(msgId);
            msg.setContent(history.getData().getList().get(i).getData());
            msg.setDate(history.getData().getList().get(i).getCreated());
            // An empty voice_length becomes 0. A non-numeric value throws NumberFormatException
            // out of saveHistory.
            if (!TextUtils.isEmpty(history.getData().getList().get(i).getVoice_length())) {
                msg.setVoice_length(Integer.parseInt(history.getData().getList().get(i).getVoice_length()));
            } else {
                msg.setVoice_length(0);
            }
            msg.setPType(history.getData().getList().get(i).getPtype());
            msg.setStatus(1);
            msg.setIsGroup(1);
            msg.setIsResend(false);
            msg.setIsPlay(false);//是否播放语音消息，默认否
            msg.setProgress(100);
            msg.setType(type);
            // ptype 0 marks a message from the teacher (sendType 1); any other ptype is the
            // student's own message (sendType 2).
            if (history.getData().getList().get(i).getPtype() == 0) {
                msg.setFromMe(false);
                msg.setSendType(1);
                msg.setRecid(String.valueOf(studentUid));
                msg.setSendid(teacherId);
            } else {
                msg.setFromMe(true);
                msg.setSendType(2);
                msg.setRecid(teacherId);
                msg.setSendid(String.valueOf(studentUid));
            }

            // For voice messages, the isRead flag of an already stored copy is kept, so a message
            // marked read locally stays read after reloading. Voice messages seen for the first
            // time start unread.
            if ("3".equals(type)) {
                Message msgLocal = DBHelper.getInstance(SocketContactActivity.this).getMessageById(msgId);
                if (msgLocal != null) {
                    msg.setIsRead(msgLocal.getIsRead());
                } else {
                    msg.setIsRead(0);
                }
            } else {
                msg.setIsRead(1);
            }

            mList.add(msg);
        }
        if (!mList.isEmpty()) {
            // The batch is prepended, then the whole list is sorted ascending by date.
            messages.addAll(0, mList);
            // sortByDate sorts in place and returns the same list, so this assignment keeps the
            // adapter's reference valid.
            messages = sortByDate(messages);
            // Every message in the list is checked, not only the new batch, so any message not yet
            // stored gets inserted.
            for (int i = 0; i < messages.size(); i++) {
                if (!dbHelper.isHaveMsgId(messages.get(i).getMsgid())) {
                    if (historyRequestCount > 1) {
                        dbHelper.insertMsgOnly(messages.get(i));
                    } else {
                        dbHelper.insertMessage2Table(messages.get(i));
                    }
                }
            }
            // Selects the row just after the newly loaded batch, as in loadMoreLocalHistory.
            refreshChatList(messages.size() - mList.size());
            // 单人聊天，更新未读数库
            if (dbHelper.isHaveSendId(teacherId)) {
                dbHelper.updateUnreadNum(teacherId);
            }
        }
    }


    /**
     * Builds a type "1" frame and sends it over the socket after registering the id with
     * trackMessage. A new send adds a pending message (status 0), stores it and scrolls to the
     * bottom. A resend resets the existing message with that id to pending.
     */
    private void sendTextMessage(String data, String msgId, boolean isResend) {
        webSocketService.trackMessage(msgId);
        try {
            JSONObject object = new JSONObject();
            object.put("cmd", "message");
            object.put("client_id", K12Application.getInstance().getToken());
            object.put("data", data);
            object.put("type", "1");
            object.put("rectype", "1");
            object.put("recid", teacherId);
            object.put("msgid", msgId);
            object.put("is_group", "1");
            object.put("voice_length", 0);
            webSocketService.sendMessage(object.toString());
            if (!isResend) {
                Message msg = buildMessage(data, "1", msgId, 0);
                this.messages.add(msg);
                dbHelper.insertMessage2Table(msg);
                refreshChatList(this.messages.size());
            } else {
                for (Message msg : messages) {
                    if (msgId.equals(msg.getMsgid())) {
                        msg.setStatus(0);
                        msg.setIsResend(false);
                        dbHelper.updateMsgStatusOrResend(msg);
                        // adapter is non-null here because resends only come from the adapter's
                        // listener.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an image (type "2") or voice (type "3") frame whose data is usually the uploaded URL.
     * On a first send the list is left untouched because the pending message was already added
     * before upload. A resend resets status and progress.
     */
    private void sendMessageRequest(String data, String msgId, String type, int voice_length, boolean isResend) {
        try {
            JSONObject object = new JSONObject();
            object.put("cmd", "message");
            object.put("client_id", K12Application.getInstance().getToken());
            object.put("data", data);
            object.put("type", type);
            object.put("rectype", "1");
            object.put("recid", teacherId);
            object.put("msgid", msgId);
            object.put("is_group", "1");
            object.put("voice_length", voice_length);
            LogUtils.logVerbose("sendMsg = " + object.toString());
            webSocketService.sendMessage(object.toString());
            if (isResend) {
                for (Message msg : messages) {
                    if (msgId.equals(msg.getMsgid())) {
                        msg.setStatus(0);
                        msg.setIsResend(false);
                        msg.setProgress(0);
                        dbHelper.updateMsgStatusOrResend(msg);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Template for outgoing messages. It starts as pending with 0 progress and read, is stamped
     * with the current time, and takes ptype from the student's identity.
     */
    private Message buildMessage(String data, String type, String msgId, int voice_length) {
        Message msg = new Message();
        msg.setMsgid(msgId);
        msg.setFromMe(true);
        msg.setIsResend(false);
        msg.setSendid(String.valueOf(studentUid));
        msg.setRecid(teacherId);
        msg.setStatus(0);
        msg.setContent(data);
        msg.setType(type);
        msg.setSendType(0);
        msg.setIsGroup(0);
        msg.setIsPlay(false);
        msg.setProgress(0);
        msg.setPType(Utils.getPersonalInfo(SocketContactActivity.this).getDetails().getIdentity());
        msg.setIsRead(1);
        msg.setVoice_length(voice_length);
        msg.setDate(String.valueOf(System.currentTimeMillis()));
        return msg;
    }

    /**
     * mTmp is the list position to scroll to. The first call creates the adapter, wires the resend
     * listener and binds the list view; later calls only notify. In both cases the refresh
     * indicator is closed 500 ms later.
     */
    private void refreshChatList(int mTmp) {
        if (adapter == null) {
            adapter = new MessageAdapter(messages, teacher, SocketContactActivity.this);
            adapter.setResendListener(new MessageAdapter.ResendListener() {
                @Override
                public void onResend(int mTmp) {
                    // Resend routing by type: "1" resends the text as is, and types "2" and "3"
                    // are checked for whether their content is still a local file path or an
                    // uploaded URL.
                    if (messages.get(mTmp).getType().equals("1")) {
                        sendTextMessage(messages.get(mTmp).getContent(), messages.get(mTmp).getMsgid(), true);
                    } else if (messages.get(mTmp).getType().equals("2")) {
                        // Content starting with "file" is an image that never finished uploading.
                        // It becomes the only pending image and is uploaded again.
                        if (messages.get(mTmp).getContent().startsWith("file")) {
                            pendingImages.clear();
                            pendingImages.put(messages.get(mTmp).getMsgid(), messages.get(mTmp).getContent());
                            for (Message msg : messages) {
                                // Finds the same message by id; break ensures only one upload
                                // thread starts.
                                if (messages.get(mTmp).getMsgid().equals(msg.getMsgid())) {
                                    webSocketService.trackMessage(messages.get(mTmp).getMsgid());
                                    msg.setStatus(0);
                                    msg.setIsResend(false);
                                    msg.setProgress(0);
                                    dbHelper.updateMsgStatusOrResend(msg);
                                    adapter.notifyDataSetChanged();
                                    startUploadThread();
                                    break;
                                }
                            }
                        } else {
                            webSocketService.trackMessage(messages.get(mTmp).getMsgid());
                            sendMessageRequest(messages.get(mTmp).getContent(), messages.get(mTmp).getMsgid(), "2", 0, true);
                        }

                    } else if (messages.get(mTmp).getType().equals("3")) {
                        webSocketService.trackMessage(messages.get(mTmp).getMsgid());
                        // Content under "/storage/" is a local recording that has not been
                        // uploaded, so upload starts again from the token request.
                        if (messages.get(mTmp).getContent().startsWith("/storage/")) {
                            for (Message msg : messages) {
                                if (messages.get(mTmp).getMsgid().equals(msg.getMsgid())) {
                                    msg.setStatus(0);
                                    msg.setIsResend(false);
                                    msg.setProgress(0);
                                    dbHelper.updateMsgStatusOrResend(msg);
                                    adapter.notifyDataSetChanged();
                                    // The upload reads the local file stored in this message's
                                    // content.
                                    requestVoiceUpload(messages.get(mTmp).getContent(), messages.get(mTmp).getMsgid(), messages.get(mTmp).getVoice_length());
                                    break;
                                }
                            }
                        } else {
                            // Any other voice content is treated as an uploaded URL and resent
                            // with its stored length.
                            webSocketService.trackMessage(messages.get(mTmp).getMsgid());
                            sendMessageRequest(messages.get(mTmp).getContent(), messages.get(mTmp).getMsgid(), "3", messages.get(mTmp).getVoice_length(), true);
                        }
                    }
                }
            });
            chatListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Scrolls so that position mTmp is visible.
        chatListView.setSelection(mTmp);
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
            }
        }, 500);
    }

    /**
     * Rebuilds in place with clear and addAll, so the list object shared with the adapter stays
     * the same.
     */
    private void removeDuplicateMessages() {
        Set<Message> messagesSet = new HashSet<>();
        List<Message> messagesList = new ArrayList<>();
        for (Message message : messages) {
            if (messagesSet.add(message)) {
                messagesList.add(message);
            }
        }
        messages.clear();
        messages.addAll(messagesList);
    }


    @Click({R.id.imAudio, R.id.imImage, R.id.chat_send_btn, R.id.btnHideVoice})
    void onClick2(View view) {
        switch (view.getId()) {
            case R.id.btnHideVoice:
                voiceLayout.setVisibility(View.GONE);
                break;
            case R.id.imAudio:
                voiceLayout.setVisibility(View.VISIBLE);
                Utils.hideKeyboard(this);
                break;
            case R.id.imImage:
                // Request code 1 is matched in onActivityResult. The picker is asked for at most
                // one photo.
                PhotoPickerActivity_.intentBuilder(SocketContactActivity.this).extra("MAX_COUNT", 1).extra("TOUCH", 1).startForResult(1);
                break;
            case R.id.chat_send_btn:
                // Input is trimmed first, so whitespace-only text counts as empty. More than 340
                // characters are rejected with a toast.
                inputText = chatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(inputText)) {
                    if (inputText.length() <= 340) {
                        sendTextMessage(inputText, generateMsgId(), false);
                        chatInput.setText("");
                    } else {
                        ToastUtils.showMessage(chatListView, "不能超过340字");
                    }
                } else {
                    ToastUtils.showMessage(chatListView, "请输入内容");
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // data is assumed non-null when the result is OK.
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Clearing first ensures only this batch is uploaded.
            if (pendingImages.size() != 0) {
                pendingImages.clear();
            }
            for (int i = 0; i < photos.size(); i++) {
                LogUtils.logVerbose("picFiles_url" + photos.get(i));
                String key = generateMsgId();
                pendingImages.put(key, photos.get(i));
                Message msg = buildMessage(photos.get(i), "2", key, 0);
                messages.add(msg);
                dbHelper.insertMessage2Table(msg);
                webSocketService.trackMessage(key);
            }
            refreshChatList(messages.size());
            startUploadThread();
        }
    }

    /**
     * Starts a new thread on every call; the thread reads pendingImages as it stands when it runs.
     */
    private void startUploadThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadPendingImages();
            }
        }).start();
    }

    /**
     * Entries whose path already starts with "http" are skipped. Others are compressed, uploaded,
     * recorded in imageUrls and the database, and then sent as a type "2" frame carrying the URL.
     */
    private void uploadPendingImages() {
        for (final Map.Entry<String, String> entry : pendingImages.entrySet()) {
            try {
                if (!entry.getValue().toString().startsWith("http")) {
                    Utils.compressImage(this, stripFilePrefix(entry.getValue().toString()), new Utils.ImagePathCallback() {
                        @Override
                        public void onPathReady(String path) {
                            OkHttpRequestFactory.buildRequest(SocketContactActivity.this, Utils.getUploadUrl(SocketContactActivity.this))
                                    .file(path)
                                    .upload(new NormalCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            handleUpload((BaseModel<UploadFileModel>) data);
                                        }

                                        @Override
                                        public void onFail(ws_ret error) {
                                        }

                                        public void handleUpload(BaseModel<UploadFileModel> model) {
                                            if (model != null) {
                                                // entry is captured as final so the asynchronous
                                                // callback still knows which message id the URL
                                                // belongs to.
                                                imageUrls.put(entry.getKey().toString(), model.getData().getUrl());
                                                dbHelper.updateImgOrAudioUrl(entry.getKey().toString(), model.getData().getUrl());
                                                sendMessageRequest(model.getData().getUrl(), entry.getKey().toString(), "2", 0, false);
                                            }
                                        }
                                    });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The token and key are not used; the upload goes to the app upload URL with the message's
     * local file.
     */
    private void uploadVoiceFile(String token, String key, String voicePath, final String msgID, final int voiceLengthInt) {
        OkHttpRequestFactory.buildRequest(SocketContactActivity.this, Utils.getUploadUrl(SocketContactActivity.this))
                .file(voicePath)
                .upload(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleUpload((BaseModel<UploadFileModel>) data);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                    }

                    public void handleUpload(BaseModel<UploadFileModel> model) {
                        if (model != null) {
                            voiceUrls.put(msgID, model.getData().getUrl());
                            dbHelper.updateImgOrAudioUrl(msgID, model.getData().getUrl());
                            sendMessageRequest(model.getData().getUrl(), msgID, "3", voiceLengthInt, false);
                        }
                    }
                });
    }

    /**
     * Asks the server for an upload token for a generated audio key. On success it hands the
     * recording to uploadVoiceFile; on failure it shows the server's message.
     */
    private void requestVoiceUpload(final String voicePath, final String msgID, final int voiceLengthInt) {
        final String AUDIO = "audio";
        final String key = Utils.buildFilePath(SocketContactActivity.this, "2");
        OkHttpRequestFactory.buildRawRequest(SocketContactActivity.this, "/mockjsdata/", "school_public/qiniu_uptoken")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("type", AUDIO)
                .addParams("key", key)
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleToken((BaseModel<QiNiuToken>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.showMessage(chatListView, error.getMsg());
            }

            public void handleToken(BaseModel<QiNiuToken> model) {
                // model and its data are assumed non-null here.
                LogUtils.logVerbose("voice_token" + model.getData().getUptoken());
                uploadVoiceFile(model.getData().getUptoken(), key, voicePath, msgID, voiceLengthInt);
            }
        });
    }

    /*录音器*/
    private MP3Recorder recorder;

    /**
     * Recorded length in whole seconds. It is set to -1011 when the file came out empty, and to 0
     * on gesture cancel; any value of 0 or below is rejected as too short.
     */
    private int voiceLength;

    private File voiceFile;

    /**
     * Created with the activity on the main thread, so the countdown runs on the UI thread.
     */
    private Handler countdownHandler = new Handler();

    /**
     * Whole seconds since recordStartTime, updated by the countdown and read by ACTION_MOVE for
     * the hint text.
     */
    private int recordSeconds = 0;

    // 生成录音文件路径
    public String createRecordFilePath() {
        // The file name is built from a timestamp with one-second resolution, so two recordings
        // started within the same second get the same path.
        String folderPath = AppStorageManager.getInstance().getVoiceDir();
        String filePath = folderPath + "/" + createFileName("voice_2c");
        return filePath;
    }

    public String createFileName(String base) {
        Time t = new Time();
        t.setToNow();
        // The first 15 characters of Time.toString are the compact date and time in
        // yyyyMMddTHHmmss form. The result is the base followed by that stamp and ".mp3".
        return base + t.toString().substring(0, 15) + ".mp3";
    }

    /**
     * Recomputes elapsed seconds from the wall clock every 500 ms and shows the seconds left. For
     * example, 45.3 s elapsed gives 45 and shows 15". Once more than 60 s have passed, it stops
     * the recorder but keeps reposting until release or cancel removes it.
     */
    private Runnable countdownRunnable = new Runnable() {

        public void run() {
            recordSeconds = (int) (new Date().getTime() - recordStartTime) / 1000;

            voiceTimeText.setText((60 - recordSeconds) + "\"");
            if (recordSeconds > 60) {
                voiceMsgText.setText("录音完成");
                voiceTimeText.setVisibility(View.INVISIBLE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recorder.stop();
                    }
                });
            }
            // Reposts itself, so the countdown runs until removeCallbacks is called.
            countdownHandler.postDelayed(countdownRunnable, 500);
        }
    };

    private PowerManager.WakeLock wakeLock;

    /**
     * Set on each press. It becomes both the local message content and the upload source.
     */
    private String voiceFilePath = "";

    /**
     * Always stops the countdown and frees the wake lock first. A release inside the button stops
     * recording and, if the length is positive, adds, stores and uploads a voice message. A
     * release outside cancels and deletes the file.
     */
    private boolean onRecordRelease(View v, float x, float y) {
        v.setPressed(false);
        countdownHandler.removeCallbacks(countdownRunnable);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (isInsideRecordButton(x, y)) {// 判断手势按下的位置是否是按钮区域
            try {
                recorder.stop();
                // A zero-byte file is deleted and marked -1011, so it falls into the too-short
                // branch.
                if (voiceFile != null && voiceFile.exists() && voiceFile.isFile() && voiceFile.length() == 0) {
                    voiceFile.delete();
                    voiceLength = -1011;
                } else {
                    long intervalTime = System.currentTimeMillis() - recordStartTime;
                    // Truncates to whole seconds. A release after 2.7 s gives 2, and any release
                    // under 1 s gives 0 and is rejected.
                    voiceLength = (int) intervalTime / 1000;
                }
                if (voiceLength > 0) {
                    updateRecordingUi(false);
                    final String msgID = generateMsgId();
                    // The length is capped at 60. A 63-second hold is stored and sent as 60.
                    final Message voiceLocalMsg = buildMessage(voiceFilePath, "3", msgID, voiceLength > 60 ? 60 : voiceLength);
                    messages.add(voiceLocalMsg);
                    dbHelper.insertMessage2Table(voiceLocalMsg);
                    refreshChatList(messages.size());
                    // The id is registered before the upload, so its later send-status
                    // acknowledgement can be matched.
                    webSocketService.trackMessage(msgID);
                    requestVoiceUpload(voiceFilePath, msgID, voiceLength > 60 ? 60 : voiceLength);
                } else {
                    voiceMsgText.setText("时间过短，请重试");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            voiceMsgText.setText("取消录音");
            voiceTimeText.setVisibility(View.INVISIBLE);
            if (recorder != null) {
                recorder.stop();
                recorder = null;
                if (voiceFile != null && voiceFile.exists() && !voiceFile.isDirectory()) {
                    voiceFile.delete();// 删除文件
                }
            }
        }
        return true;
    }

    private void updateRecordingUi(boolean isRecording) {
        if (isRecording) {
            voiceMsgText.setVisibility(View.VISIBLE);
            voiceMsgText.setText("正在录音");
            voiceTimeText.setVisibility(View.VISIBLE);
        } else {
            // Leaving recording mode also closes the whole voice panel.
            voiceLayout.setVisibility(View.GONE);
            voiceMsgText.setVisibility(View.INVISIBLE);
            voiceTimeText.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isInsideRecordButton(float x, float y) {
        // Coordinates are relative to the touched view, and the bounds are strict. With a
        // 200-pixel-wide button, x = 0 or x = 200 counts as outside.
        return x > 0 && x < voiceButton.getWidth() && y > 0 && y < voiceButton.getHeight();
    }

    private int studentUid;
    /**
     * The trimmed text captured when the send button was pressed.
     */
    private String inputText;

    private String generateMsgId() {
        // Built from the relation's school code, the user id and teacherId, followed by the
        // current time in milliseconds. Ids produced in the same millisecond for the same teacher
        // are equal.
        return String.valueOf(Utils.getRelation(SocketContactActivity.this).getSchool_code() + Utils.getPersonalInfo(SocketContactActivity.this).getUser_id() + teacherId) + System.currentTimeMillis();
    }

    /**
     * Set on ACTION_DOWN and read by the countdown and on release to measure length.
     */
    private long recordStartTime = 0;

    private String stripFilePrefix(String filePath) {
        // Assumes at least seven characters; a shorter path throws
        // StringIndexOutOfBoundsException.
        return filePath.substring(7, filePath.length());
    }

    /**
     * Empty input shows the image button and hides an unclickable send button. Any text swaps them
     * and enables send.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Kept so afterTextChanged can read the latest text.
            text = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (text.toString().length() == 0) {
                sendButton.setVisibility(View.GONE);
                imageButton.setVisibility(View.VISIBLE);
                sendButton.setTextColor(Color.parseColor("#CCCCCC"));
                sendButton.setClickable(false);
            } else {
                sendButton.setVisibility(View.VISIBLE);
                imageButton.setVisibility(View.GONE);
                sendButton.setTextColor(Color.parseColor("#D63E3E"));
                sendButton.setClickable(true);
            }
        }

    };



    /**
     * Walks the view tree recursively. Every view that is not a TextView or EditText gets a touch
     * listener that hides the keyboard and returns false, so the touch still reaches the view's
     * normal handling.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText) && !(view instanceof TextView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    Utils.hideKeyboard(SocketContactActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only a denial of the first requested permission shows the warning; an empty
                // result array is ignored.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showWarning(chatInput, "权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AudioPlayer is a shared singleton, so leaving the screen releases playback that was
        // started here.
        AudioPlayer.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground.
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open voice panel and only leaves the screen when the panel is
        // hidden.
        if (voiceLayout.getVisibility() == View.VISIBLE) {
            voiceLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Code 10013 carries an updated message. The first list entry with the same id is replaced and
     * the adapter refreshed; unknown ids and other codes change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        switch (event.getCode()) {
            case 10013:
                Message msg = (Message) event.getBundle().getSerializable("msg");
                if (msg == null) {
                    return;
                }
                int index = 0;
                for (Message message : messages) {
                    if (message.getMsgid().equals(msg.getMsgid())) {
                        messages.set(index, msg);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    index++;
                }
                break;
        }
    }

    /**
     * Sorts in place, ascending by numeric date string. A date that is not a number makes
     * Long.parseLong throw. Collections.sort is stable, so messages with equal times keep their
     * relative order.
     */
    private static List<Message> sortByDate(List<Message> messages) {
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                return compareMessages((Message) obj1, (Message) obj2);
            }

            public int compareMessages(Message message1, Message message2) {
                Long time1 = Long.parseLong(message1.getDate());
                Long time2 = Long.parseLong(message2.getDate());
                if (time1 > time2) {
                    return 1;
                } else if (time1.equals(time2)) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return messages;
    }

    /**
     * Implements press-and-hold recording. Pressing starts the recorder and countdown, moving
     * updates the hint depending on whether the finger is still on the button, lifting sends or
     * cancels, and a system cancel stops recording.
     */
    private class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any playing voice message is stopped before recording starts.
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                    }
                    updateRecordingUi(true);
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        voiceFilePath = createRecordFilePath();
                        voiceFile = new File(voiceFilePath);
                        recordStartTime = System.currentTimeMillis();
                        recorder = new MP3Recorder(voiceFile);
                        // A prepare failure is only logged; start is still attempted and may throw
                        // into the outer handler.
                        try {
                            recorder.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The countdown is posted before start, so the time display begins even if
                        // start fails; the catch below removes it again.
                        countdownHandler.post(countdownRunnable); // 开始倒计时
                        recorder.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        countdownHandler.removeCallbacks(countdownRunnable);
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (isInsideRecordButton(x, y)) { // 判断手势按下的位置是否是按钮区域
                            voiceMsgText.setText("正在录音");
                        } else {
                            voiceMsgText.setText("松开取消录音");
                        }
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (isInsideRecordButton(x, y)) {
                        // Past 60 seconds the countdown has already stopped the recorder, so the
                        // hint reports completion.
                        if (recordSeconds > 60) {
                            voiceMsgText.setText("录音完成");
                        } else {
                            voiceMsgText.setText("正在录音");
                        }
                    } else {
                        voiceMsgText.setText("松开取消录音");
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    return onRecordRelease(v, x, y);
                case MotionEvent.ACTION_CANCEL:
                    // On cancel the recorder is stopped and the length zeroed. Unlike ACTION_UP,
                    // the file is kept and no message is created.
                    countdownHandler.removeCallbacks(countdownRunnable);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (recorder != null) {
                        recorder.stop();
                    }
                    voiceLength = 0; // 没有语音时长
                    return false;
                default:
                    return false;
            }
        }
    }
}
