/*
 * Shows the teacher contact list with each teacher's latest message and unread count. On every
 * resume it rebuilds from the local database; if the database holds no teachers, it fetches the
 * list from the server, stores it, then builds. buildContacts turns Teacher rows into ContactModel
 * items, puts those whose identity contains "班主任" first, and orders the rest by date, newest
 * first. Rebuilds are also triggered by socket commands "sendStatus" and "fromMsg" and by event
 * code 10013. It stays registered on EventBus from onCreate to onDestroy.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseContactFragment;
import cn.alvarel.alvarel2cv3.activity.SocketContactActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.greenDao.helper.DBHelper;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Teacher;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ContactModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.TeacherModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MarqueeTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EFragment(R.layout.fragment_letter)
public class LetterFragment extends BaseContactFragment {

    public static final String TAG = "LetterFragment";

    @ViewById(R.id.rlvLetter)
    RecyclerView recyclerView;

    @ViewById(android.support.v4.R.id.title)
    MarqueeTextView titleView;

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * Wraps the contacts list itself, so changes to contacts show up after notifyDataSetChanged.
     */
    private NormalAdapter<ContactModel> adapter;

    private DBHelper dbHelper;

    /**
     * Holds the database rows or the rows mapped from the server, and is the source for
     * buildContacts.
     */
    private List<Teacher> teachers = new ArrayList<>();
    /**
     * Server entries whose group names have already been joined into the identity string.
     */
    private List<TeacherModel.ListEntity> teacherEntities = new ArrayList<>();
    private List<ContactModel> contacts = new ArrayList<>();

    public static LetterFragment_ newInstance() {
        LetterFragment_ letterFragment = new LetterFragment_();
        Bundle bundle = new Bundle();
        letterFragment.setArguments(bundle);
        return letterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events arrive for the fragment's whole
        // lifetime, not just while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, before onResume, which calls into dbHelper right away.
        dbHelper = DBHelper.getInstance(getActivity().getApplicationContext());
        titleView.setText(getResources().getString(R.string.im_index));
        titleView.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadLocalTeachers();
        // Posts code 10005 when nothing is unread and 10004 otherwise.
        if (!dbHelper.isHaveUnreadNum()) {
            EventBus.getDefault().post(new MessageEvent(10005, null));
        } else {
            EventBus.getDefault().post(new MessageEvent(10004, null));
        }
    }

    /**
     * 加载本地教师数据
     */
    private void loadLocalTeachers() {
        // Both lists are cleared because buildContacts and saveTeachers append to them. Without
        // this, every reload would duplicate entries.
        if (contacts != null && contacts.size() != 0) contacts.clear();
        if (teachers != null && teachers.size() != 0) teachers.clear();
        // A non-zero stored count takes the local path. Zero falls through to the network request,
        // which stores teachers for later loads.
        if (dbHelper.getTeacherSize() != 0) {
            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
            teachers.addAll(dbHelper.getAllTeacherInfo());
            buildContacts();
        } else {
            fetchTeachersFromServer();
        }
    }

    /**
     * 组装联系人数据
     */
    private void buildContacts() {
        for (Teacher teacher : teachers) {
            ContactModel contactModel = new ContactModel();
            contactModel.setName(teacher.getName());
            contactModel.setAvatar(teacher.getAvatar());
            contactModel.setSex(teacher.getSex());
            contactModel.setUserid(teacher.getUserid());
            contactModel.setIdentity(teacher.getIdentity());
            // Only teachers with a stored conversation get message fields. The rest get date "0",
            // so sortByDate places them after any contact with a larger date.
            if (dbHelper.isHaveSendId(teacher.getUserid())) {
                Message message = dbHelper.getMessageById(dbHelper.getUnreadMsgId(teacher.getUserid()));
                contactModel.setUnReadCount(dbHelper.getUnreadCount(teacher.getUserid()));
                contactModel.setContent(message.getContent());
                contactModel.setDate(message.getDate());
                contactModel.setType(message.getType());
                contactModel.setSendStatus(message.getStatus());
                contactModel.setResend(message.getIsResend());
            } else {
                contactModel.setDate("0");
            }
            contacts.add(contactModel);
        }
        List<ContactModel> contactModels = new ArrayList<>();
        // Stepping i back after a removal re-checks the element that shifted into slot i. Example:
        // with [A(班主任), B(班主任), C], A moves at i=0, the list becomes [B, C], i returns to 0, and B
        // is checked next.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getIdentity().contains("班主任")) {
                contactModels.add(contacts.get(i));
                contacts.remove(i);
                i--;
            }
        }

        // sortByDate sorts in place and returns the same list, so the adapter's reference to
        // contacts stays valid.
        contacts = sortByDate(contacts);
        // The extracted contacts go back in their original order, ahead of the date-sorted rest.
        if (!contactModels.isEmpty()) contacts.addAll(0, contactModels);
        refreshAdapter();

    }

    /**
     * 获取教师列表请求
     */
    private void fetchTeachersFromServer() {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "24/", "im/teacher_list_2c").with(LetterFragment.this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<TeacherModel>>() {
                    @Override
                    public void onSuccess(BaseModel<TeacherModel> response) {
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // Joins each entry's group names, each followed by a space, into its
                        // identity. For example ["a","b"] becomes "a b ". buildContacts later
                        // searches this string.
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int j = 0; j < response.getData().getList().get(i).getGroup().size(); j++) {
                                stringBuffer.append(response.getData().getList().get(i).getGroup().get(j));
                                stringBuffer.append(" ");
                            }
                            response.getData().getList().get(i).setIdentity(stringBuffer.toString());
                        }
                        teacherEntities.addAll(response.getData().getList());
                        saveTeachers();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // On failure the server's message is shown and the state view is left
                        // unchanged.
                        ToastUtils.show(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        multiStateView.setEmptyIcon(getString(R.string.icon_letter));
                        multiStateView.setEmptyMsg("暂无联系人");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * 保存老师数据
     */
    private void saveTeachers() {
        // Each entity is mapped to a Teacher appended to teachers, then all are inserted. The next
        // loadLocalTeachers then finds a non-zero count and stays local.
        if (teacherEntities.size() != 0) {
            for (int i = 0; i < teacherEntities.size(); i++) {
                Teacher teacher = new Teacher();
                teacher.setUserid(teacherEntities.get(i).getUser_id());
                teacher.setName(teacherEntities.get(i).getName());
                teacher.setAvatar(teacherEntities.get(i).getAvatar());
                teacher.setSex(teacherEntities.get(i).getSex());
                teacher.setIdentity(teacherEntities.get(i).getIdentity());
                teachers.add(teacher);
            }
        }

        dbHelper.insertTeacher2Table(teachers);

        buildContacts();
    }

    private void refreshAdapter() {
        // A new adapter is built when none exists or the RecyclerView holds a different one, as
        // after the view is recreated. Otherwise the existing adapter is refreshed.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            adapter = new NormalAdapter<ContactModel>(contacts, R.layout.item_recent_letter_layout) {
                @Override
                protected void convert(BaseViewHolder holder, int position) {
                    LetterFragment.this.bindItem(holder, position);
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The contact is marked read only when it has message content. If nothing
                    // unread remains afterwards, code 10005 is posted before the chat opens with
                    // "teacher_id".
                    if (!TextUtils.isEmpty(contacts.get(position).getContent()))
                        dbHelper.updateUnreadNum(contacts.get(position).getUserid());
                    if (!dbHelper.isHaveUnreadNum())
                        EventBus.getDefault().post(new MessageEvent(10005, null));
                    SocketContactActivity_.intentBuilder(getActivity()).extra("teacher_id", contacts.get(position).getUserid()).start();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindItem(BaseViewHolder holder, int position) {
        final SimpleDraweeView direCivAvatar = (SimpleDraweeView) holder.findView(R.id.civAvatar);
        TextView tvName = (TextView) holder.findView(R.id.tvName);
        TextView tvIdentity = (TextView) holder.findView(R.id.tvIdentity);
        TextView tvDate = (TextView) holder.findView(R.id.tvDate);
        TextView tvLetter = (TextView) holder.findView(R.id.tvLetter);
        TextView tvTips = (TextView) holder.findView(R.id.tvTips);
        ImageView sendStatus = (ImageView) holder.findView(R.id.sendStatus);

        Utils.setAvatarImage(direCivAvatar.getContext(),
                contacts.get(position).getName(),
                "" + contacts.get(position).getSex(),
                direCivAvatar,
                contacts.get(position).getAvatar(),
                20);

        tvName.setText(contacts.get(position).getName());

        tvIdentity.setText(contacts.get(position).getIdentity());

        // With no content, only the placeholder text is shown. Date, unread badge and send icon
        // are hidden.
        if (TextUtils.isEmpty(contacts.get(position).getContent())) {
            tvDate.setVisibility(View.GONE);
            tvTips.setVisibility(View.GONE);
            tvLetter.setVisibility(View.VISIBLE);
            sendStatus.setVisibility(View.GONE);
            tvLetter.setText("暂无消息!");
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvLetter.setVisibility(View.VISIBLE);
            if (contacts.get(position).getUnReadCount() == 0) {
                tvTips.setVisibility(View.GONE);
            } else {
                tvTips.setVisibility(View.VISIBLE);
            }
            // Send status 0 shows an icon: the refresh icon when the message is flagged for
            // resend, otherwise the sending icon.
            if (contacts.get(position).getSendStatus() == 0) {
                sendStatus.setVisibility(View.VISIBLE);
                if (contacts.get(position).isResend()) {
                    sendStatus.setBackgroundResource(R.mipmap.shuaxin);
                } else {
                    sendStatus.setBackgroundResource(R.mipmap.sending);
                }
            } else {
                sendStatus.setVisibility(View.GONE);
            }
            tvTips.setText(String.valueOf(contacts.get(position).getUnReadCount()));
            tvDate.setText(Utils.formatRelativeTime(contacts.get(position).getDate()));
            String type;
            String msg = "";
            // A missing type is treated as "1", which shows the text itself. Types other than 1, 2
            // and 3 leave the line empty.
            if (!TextUtils.isEmpty(contacts.get(position).getType())) {
                type = contacts.get(position).getType();
            } else {
                type = "1";
            }
            switch (type) {
                case "1":
                    msg = contacts.get(position).getContent();
                    break;
                case "2":
                    msg = "[图片]";
                    break;
                case "3":
                    msg = "[语音]";
                    break;
            }
            tvLetter.setText(msg);
        }
    }

    /**
     * Orders by the date parsed as a long, largest first. For example "200", "0", "150" become
     * 200, 150, 0.
     */
    private static List<ContactModel> sortByDate(List<ContactModel> data) {
        Collections.sort(data, new Comparator<ContactModel>() {
            @Override
            public int compare(ContactModel lhs, ContactModel rhs) {
                Long date1 = Long.parseLong(lhs.getDate());
                Long date2 = Long.parseLong(rhs.getDate());
                if (date1 < date2) {
                    return 1;
                } else if (date1.equals(date2)) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return data;
    }

    @Override
    public void onMessageReceived(String message) {
        // Parse errors are printed and otherwise ignored, leaving the list as it was.
        try {
            JSONObject jsonObject = new JSONObject(message);
            String cmd = jsonObject.optString("cmd");
            switch (cmd) {
                // "login" needs no reload. Both status changes and incoming messages rebuild the
                // list from the database.
                case "login":
                    break;
                case "sendStatus":
                    loadLocalTeachers();
                    break;
                case "fromMsg":
                    loadLocalTeachers();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MAIN thread mode lets loadLocalTeachers touch views from this callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent messageEvent) {
        if (messageEvent.getCode() == 10013) {
            loadLocalTeachers();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
