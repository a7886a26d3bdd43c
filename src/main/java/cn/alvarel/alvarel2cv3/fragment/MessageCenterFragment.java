/*
 * Shows a paged feed of school messages in a RecyclerView, next to a navigation drawer holding the
 * user's profile and a switchable list of related children. onActivityCreated reads the cached
 * personal info, fills the top bar and drawer header, then setupRefresh starts the first load.
 * loadMessages fetches one page keyed by lastId, parses each entry's detail JSON into a typed
 * model chosen by its function id, stores the entries in msgList and calls refreshList.
 * refreshList builds the load-more adapter once and afterwards only notifies it. The parse switch,
 * getLayoutId, bindItem and onItemClick all dispatch on the same function ids, so they must be
 * changed together. EventBus events, registered in onCreate and unregistered in onDestroy, patch
 * counts on the entry at selectedPosition or reload the avatars and the child list.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.ChildInfoActivity_;
import cn.alvarel.alvarel2cv3.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.activity.SecuritySetActivity_;
import cn.alvarel.alvarel2cv3.activity.SysSetActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.CeYanCenterModel;
import cn.alvarel.alvarel2cv3.response.DaoxueModel;
import cn.alvarel.alvarel2cv3.response.DaoxueStatusModel;
import cn.alvarel.alvarel2cv3.response.ExamCenterModel;
import cn.alvarel.alvarel2cv3.response.JiaXIaoModel;
import cn.alvarel.alvarel2cv3.response.KeTangModel;
import cn.alvarel.alvarel2cv3.response.LianXiModel;
import cn.alvarel.alvarel2cv3.response.MoralActiveModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.QingjiaModel;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.SquareTextView;
import cn.alvarel.alvarel2cv3.widget.refresh.BaseLoadMoreAdapter;
import cn.alvarel.alvarel2cv3.widget.refresh.BaseViewHolder;
import cn.alvarel.alvarel2cv3.widget.relation.RelationItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xwray.groupie.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_message_center)
public class MessageCenterFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MessageCenterFragment";
    // 初始化变量

    private Gson gson;
    /**
     * Stays null until the first page of data reaches refreshList. Code that can run before then
     * checks it for null; paths that only start from the adapter itself (mode 2 loads, item
     * clicks) use it directly.
     */
    private BaseLoadMoreAdapter loadMoreAdapter;
    /**
     * Index of the row tapped most recently, set in onItemViewClick. The like and comment events
     * in receiverEventBus update the entry at this index, so it must still point at the row whose
     * detail screen sent the event.
     */
    private int selectedPosition;

    /**
     * The injected views below are found in the fragment layout by id. They are assigned only
     * after the generated subclass has inflated the view.
     */
    @ViewById(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @ViewById(R.id.recyclerview)
    RecyclerView recyclerView;

    @ViewById(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @ViewById(R.id.user_icon)
    SimpleDraweeView userIcon;

    @ViewById(R.id.user_class_des)
    TextView userClassDes;

    @ViewById(R.id.school_name)
    TextView schoolName;

    @ViewById(R.id.user_name)
    TextView userName;

    @ViewById(R.id.nav_view)
    NavigationView navView;

    /**
     * Injected here, but initDrawerHeader looks this view up again in the navigation header and
     * overwrites the field before wiring its click listener.
     */
    @ViewById(R.id.drawer_zhaq_layout)
    RelativeLayout drawerZhaqLayout;

    //Drawer columns
    RecyclerView childRecyclerView;

    /**
     * The guided-study fields below are filled in onItemClick for function id 13 and read later by
     * the asynchronous loadDaoxueStatus callback. They therefore always hold the values of the
     * last tapped guided-study row, not of the row whose request is finishing.
     */
    String curriculaId;
    String toolbarTitle;
    String courseIdText;
    String courseName;
    String specialIdText;
    String specialName;
    String isToaText;

    /**
     * Drawer header views, looked up from header index 0 in initDrawerHeader. They stay null until
     * then; refreshHeaderAvatars writes into drawerIcon.
     */
    private RelativeLayout drawerGrxxLayout;
    private RelativeLayout drawerXtszLayout;
    private RelativeLayout drawerUserLayout;
    private SimpleDraweeView drawerIcon;
    private TextView drawerUsername;
    private TextView drawerKid;

    /**
     * Backing list for the adapter. bindItem, getLayoutId and getDataCount all index into it. A
     * mode 1 load clears it; a mode 2 load appends to it.
     */
    private List<MsgCenterModel.ListEntity> msgList = new ArrayList<>();
    /**
     * Paging cursor sent as last_id. It starts at 0, is reset to 0 on pull-to-refresh and is
     * replaced by the server's last_id after each page. A value of -1 makes onLoadMore call
     * loadMoreEnd.
     */
    private int lastId = 0;

    /**
     * Overwritten by bindDaoxueItem with the model of each guided-study row as that row is bound,
     * so the initial instance is only a placeholder until the first such bind.
     */
    DaoxueModel daoxueModel = new DaoxueModel();

    /**
     * Filled by loadRelationList and persisted with saveRelationList; setupChildList builds its
     * rows from Utils.getRelationList rather than from this field.
     */
    private ArrayList<RelationModel.ListEntity> relationList = new ArrayList<>();

    /**
     * Returns the generated subclass, which is the class that performs view injection, with an
     * empty arguments bundle attached.
     */
    public static MessageCenterFragment_ newInstance() {
        MessageCenterFragment_ fragment = new MessageCenterFragment_();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with the unregister call in onDestroy, so the fragment
        // receives events for its whole lifetime, including while its view is not shown.
        EventBus.getDefault().register(this);

    }

    /**
     * Needs personalInfo with non-null details; every line below calls getDetails() without a
     * check. The method fills the header texts, routes all four clicks to this fragment's onClick,
     * and then builds the child list inside the same header view.
     */
    private void initDrawerHeader(final PersonalModel personalInfo) {

        View headerView = navView.getHeaderView(0);
        drawerUserLayout = (RelativeLayout) headerView.findViewById(R.id.drawer_user_layout);
        drawerGrxxLayout = (RelativeLayout) headerView.findViewById(R.id.drawer_grxx_layout);
        drawerZhaqLayout = (RelativeLayout) headerView.findViewById(R.id.drawer_zhaq_layout);
        drawerXtszLayout = (RelativeLayout) headerView.findViewById(R.id.drawer_xtsz_layout);
        drawerIcon = (SimpleDraweeView) headerView.findViewById(R.id.drawer_icon);
        drawerUsername = (TextView) headerView.findViewById(R.id.drawer_username);
        drawerKid = (TextView) headerView.findViewById(R.id.drawer_kid);

        // Uses the same name-plus-title composition as bindUserInfo, so the drawer and the top bar
        // show identical text.
        drawerUsername.setText(personalInfo.getDetails().getName() + "的" + Utils.getParentTitle(personalInfo.getDetails().getIdentity()));
        // Drawer avatar is drawn at size 35, the same size as the top-bar avatar; feed rows use
        // 12.
        Utils.setAvatarImage(getActivity(), personalInfo.getDetails().getName(), String.valueOf(personalInfo.getDetails().getSex()), drawerIcon, personalInfo.getDetails().getAvatar(), 35);
        // Kid label is a fixed prefix followed by the numeric kid from the personal info.
        drawerKid.setText("Kid：" + personalInfo.getKid());

        // userIcon belongs to the main layout, not the drawer, but its listener is set here;
        // tapping it toggles the drawer through onClick.
        userIcon.setOnClickListener(this);
        drawerGrxxLayout.setOnClickListener(this);
        drawerZhaqLayout.setOnClickListener(this);
        drawerXtszLayout.setOnClickListener(this);
        // 设置动态孩子信息

        setupChildList(headerView);
    }

    /**
     * 显示切换孩子信息列表
     */
    private void setupChildList(View headerView) {

        // Called from initDrawerHeader and again after every successful loadRelationList, so a new
        // GroupAdapter and Section replace the previous ones each time instead of updating them in
        // place.
        childRecyclerView = (RecyclerView) headerView.findViewById(R.id.child_rv);

        GroupAdapter adapter = new GroupAdapter<>();
        final com.xwray.groupie.Section section = new com.xwray.groupie.Section();
        // One RelationItem per relation returned by Utils.getRelationList.
        Iterable<RelationModel.ListEntity> listEntities = Utils.getRelationList(getActivity());
        for (RelationModel.ListEntity relationEntity : listEntities) {
            section.add(new RelationItem(getActivity(), relationEntity));
        }

        // A further entry whose user_type is -1 is always appended after the real relations, so n
        // relations give n + 1 rows; for example, two relations produce three rows.
        RelationModel.ListEntity listEntity = new RelationModel.ListEntity();
        listEntity.setUser_type(-1);
        section.add(new RelationItem(getActivity(), listEntity));

        adapter.add(section);

        // Vertical, non-reversed list; setHasFixedSize lets RecyclerView skip re-measuring itself
        // when the adapter contents change.
        childRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        childRecyclerView.setHasFixedSize(true);
        childRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The personal info is read once and passed to both bindUserInfo and initDrawerHeader, so
        // the top bar and the drawer show the same snapshot.
        final PersonalModel personalInfo = Utils.getPersonalInfo(getActivity());
        bindUserInfo(personalInfo);
        // excludeFieldsWithModifiers() with no arguments clears Gson's default exclusion of static
        // and transient fields, so those fields also take part in parsing. This must run before
        // setupRefresh, because the load callbacks parse with this instance.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        initDrawerHeader(personalInfo);
        setupRefresh();

    }

    /**
     * Fills the top bar: the avatar, a class description formatted from grade, class and school
     * through the dynamic_user_des string resource, the school name, and the same
     * name-plus-parent-title text used in the drawer.
     */
    private void bindUserInfo(PersonalModel personalInfo) {

        // 头像
        Utils.setAvatarImage(getActivity(), personalInfo.getDetails().getName(), String.valueOf(personalInfo.getDetails().getSex()),
                userIcon, personalInfo.getDetails().getAvatar(), 35);

        // 设置班级描述信息
        userClassDes.setText(String.format(getString(R.string.dynamic_user_des),
                personalInfo.getDetails().getGrade_name(),
                personalInfo.getDetails().getClass_name(),
                personalInfo.getSchool_name()));

        // 学校
        schoolName.setText(personalInfo.getSchool_name());
        // 用户名称
        userName.setText(personalInfo.getDetails().getName() + "的" + Utils.getParentTitle(personalInfo.getDetails().getIdentity()));
    }


    // 加载数据
    private void loadMessages(final int mode) {

        // mode 1 replaces msgList with the first page; mode 2 appends the next page. The mode also
        // decides which indicator each callback stops, the pull spinner or the load-more footer.
        // The page is chosen by the current lastId.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to the raw BaseModel and handed to onDataLoaded, which reads
                // it as BaseModel<MsgCenterModel>.
                onDataLoaded((BaseModel)result);
            }

            // Stops the indicator that matches the mode. onFail and onNoData repeat the same
            // branch, so the indicator is stopped from each of these callbacks.
            @Override
            public void onAfter() {
                super.onAfter();
                // mode 2 is only requested from the adapter's load-more listener, so
                // loadMoreAdapter already exists whenever this branch runs.
                if (mode == 2) {
                    loadMoreAdapter.loadMoreComplete();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFail(ws_ret response) {

                if (mode == 2) {
                    loadMoreAdapter.loadMoreComplete();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

            public void onDataLoaded(BaseModel<MsgCenterModel> model) {

                // Clearing before appending makes a refresh replace the list instead of
                // duplicating it. setLoadAll(false) lets paging start again after an earlier load
                // reached the end.
                if (mode == 1) {
                    msgList.clear();
                    if (loadMoreAdapter != null)
                        loadMoreAdapter.setLoadAll(false);
                }

                // Each entry's detail string is parsed into the model for its function id; ids 6
                // and 7 share MoralActiveModel. An id with no case keeps no typed model:
                // getLayoutId then falls back to the item_jiaxiao layout, and bindItem binds
                // nothing into it.
                for (MsgCenterModel.ListEntity listEntity : model.getData().getList()) {
                    switch (listEntity.getFunction_id()) {
                        case 10:
                            listEntity.setLianXiModel(gson.fromJson(listEntity.getDetail(), LianXiModel.class));
                            break;
                        case 1:
                            listEntity.setJiaXIaoModel(gson.fromJson(listEntity.getDetail(), JiaXIaoModel.class));
                            break;
                        case 19:
                            listEntity.setmQingjiaModel(gson.fromJson(listEntity.getDetail(), QingjiaModel.class));
                            break;
                        case 11:
                            listEntity.setmExamCenterModel(gson.fromJson(listEntity.getDetail(), ExamCenterModel.class));
                            break;
                        case 6:
                        case 7:
                            listEntity.setMoralActiveModel(gson.fromJson(listEntity.getDetail(), MoralActiveModel.class));
                            break;
                        case 13:
                            listEntity.setmDaoxueModel(gson.fromJson(listEntity.getDetail(), DaoxueModel.class));
                            break;
                        case 24:
                            listEntity.setmKetangModel(gson.fromJson(listEntity.getDetail(), KeTangModel.class));
                            break;
                        case 30:
                            listEntity.setmCeYanCenterModel(gson.fromJson(listEntity.getDetail(), CeYanCenterModel.class));
                            break;
                    }
                }

                // Entries are appended only after their models are set, so bindItem never sees an
                // unparsed entry of a known id.
                msgList.addAll(model.getData().getList());
                // The server's last_id becomes the cursor for the next request. For example, if it
                // returns 57, the next mode 2 load sends last_id=57.
                lastId = model.getData().getLast_id();
                if (loadMoreAdapter != null) {
                    // Only a non-negative cursor turns load-more on. -1 leaves the current setting
                    // unchanged; the end of the feed is signalled through onLoadMore instead.
                    if (lastId >= 0) {
                        loadMoreAdapter.setLoadMoreEnabled(true);
                    }
                }
                // On the first page this creates and attaches the adapter; after that it only
                // notifies.
                refreshList();
            }

            @Override
            public void onNoData(ws_ret response) {
                if (mode == 2) {
                    loadMoreAdapter.loadMoreComplete();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // 下拉刷新
    private void setupRefresh() {

        // Shows the spinner before the first load, because that load is started programmatically
        // and not by a pull gesture.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        loadMessages(1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the refresh request the first page again; mode 1 then
                // clears the old entries.
                lastId = 0;
                loadMessages(1);
            }
        });

    }

    // 刷新列表
    private void refreshList() {

        // The adapter is created lazily on the first successful page, so the RecyclerView has no
        // adapter while the first request is still running.
        if (loadMoreAdapter == null) {
            loadMoreAdapter = new BaseLoadMoreAdapter() {
                @Override
                public void bindItem(BaseViewHolder holder, int position) {

                    // Must dispatch on the same ids as getLayoutId so that each binder finds the
                    // view ids it looks up in the layout inflated for that row.
                    switch (msgList.get(position).getFunction_id()) {
                        case 10:
                            bindLianXiItem(holder, position);
                            break;
                        case 1:
                            bindJiaXiaoItem(holder, position);
                            break;
                        case 19:
                            bindQingjiaItem(holder, position);
                            break;
                        case 11:
                            bindExamItem(holder, position);
                            break;
                        case 6:
                        case 7:
                            bindMoralItem(holder, position);
                            break;
                        case 13:
                            bindDaoxueItem(holder, position);
                            break;
                        case 24:
                            bindKetangItem(holder, position);
                            break;
                        case 30:
                            bindCeYanItem(holder, position);
                            break;
                    }

                }

                @Override
                public int getLayoutId(int position) {
                    // Picks the row layout per function id; 6 and 7 share one layout. Any id not
                    // listed uses item_jiaxiao.
                    switch (msgList.get(position).getFunction_id()) {
                        case 10:
                            return R.layout.item_lianxi_layout;
                        case 1:
                            return R.layout.item_jiaxiao;
                        case 19:
                            return R.layout.item_qingjia_layout;
                        case 11:
                            return R.layout.item_exam_layout;
                        case 6:
                        case 7:
                            return R.layout.item_moral_active_layout;
                        case 13:
                            return R.layout.item_daoxue_layout;
                        case 24:
                            return R.layout.item_ketang;
                        case 30:
                            return R.layout.item_ceyan_layout;
                    }

                    return R.layout.item_jiaxiao;
                }

                @Override
                public int getDataCount() {
                    return msgList.size();
                }

                @Override
                public void onItemViewClick(View view, int position) {
                    // Remembered before navigating so that later like and comment events can find
                    // the row they refer to.
                    selectedPosition = position;
                    onItemClick(position);
                }

                @Override
                public boolean isLoadMoreEnabled() {
                    // Always reports true; whether more pages are actually fetched is governed by
                    // setLoadMoreEnabled, setLoadAll and loadMoreEnd.
                    return true;
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(loadMoreAdapter);
            loadMoreAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A cursor of -1 means the last page has already arrived. loadMoreEnd is
                    // posted to the RecyclerView so it runs after the current callback finishes,
                    // not in the middle of it. In both cases a mode 2 request follows, sending the
                    // current lastId.
                    if (lastId == -1) {
                        // 说明加载到最后一页了，发送一个通知更新RecyclerView中的UI显示
                        recyclerView.post(new Runnable() {
                            public void run() {
                                loadMoreAdapter.loadMoreEnd();
                            }
                        });
                    }
                    loadMessages(2);
                }
            });

        } else {
            // Once the adapter exists, every later page, refresh or event update redraws the whole
            // list.
            loadMoreAdapter.notifyDataSetChanged();

        }
    }


    // toggle头像侧滑抽屉
    private void toggleDrawer() {
        // Both calls use the start edge, so the drawer must be attached to that edge in the
        // layout.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four listeners wired in initDrawerHeader: the avatar toggles the drawer,
        // and each drawer row opens its own activity.
        switch (v.getId()) {
            case R.id.user_icon:
                toggleDrawer();
                break;
            case R.id.drawer_grxx_layout:
                ChildInfoActivity_.intent(getActivity()).start();
                break;
            case R.id.drawer_xtsz_layout:
                SysSetActivity_.intent(getActivity()).start();
                break;
            case R.id.drawer_zhaq_layout:
                SecuritySetActivity_.intentBuilder(getActivity()).start();
                break;
        }
    }

    // 课堂
    private void bindKetangItem(BaseViewHolder holder, int position) {

        // Course-session row. The common header is the teacher avatar at size 12, the name and the
        // relative time. The body is the course name plus a fixed suffix, the session name, and a
        // weekday built by formatting the create time with pattern 10 and passing the result to
        // Utils.toChineseWeekday.
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
        TextView name = (TextView) holder.getView(R.id.tvName);
        TextView date = (TextView) holder.getView(R.id.tvDate);
        TextView classType = (TextView) holder.getView(R.id.tvType);
        TextView classContent = (TextView) holder.getView(R.id.tvContent);
        TextView week = (TextView) holder.getView(R.id.ketang_week);

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);
        name.setText(this.msgList.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));
        classType.setText(this.msgList.get(position).getmKetangModel().getCourse_name() + "课堂");
        classContent.setText(this.msgList.get(position).getmKetangModel().getName());
        week.setText(Utils.toChineseWeekday(Utils.formatDate(String.valueOf(this.msgList.get(position).getCreate()), 10)));
    }

    // 家校
    private void bindJiaXiaoItem(BaseViewHolder holder, int position) {

        // Home-school notice row. The avatar, name, time and function name are bound before the
        // null check, so the row still shows its sender and time when the detail did not parse.
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
        TextView name = (TextView) holder.getView(R.id.tvName);
        TextView date = (TextView) holder.getView(R.id.tvDate);
        SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.ivAlbum);
        TextView classContent = (TextView) holder.getView(R.id.tvContent);
        TextView type = (TextView) holder.getView(R.id.tvType);
        RelativeLayout rlAudioVote = (RelativeLayout) holder.getView(R.id.rlAudioVote);
        RelativeLayout rlAudioVoice = (RelativeLayout) holder.getView(R.id.rl_audio);
        RelativeLayout rlVote = (RelativeLayout) holder.getView(R.id.rl_vote);
        TextView praiseCount = (TextView) holder.getView(R.id.tvPraiseNum);
        TextView commentCount = (TextView) holder.getView(R.id.tvConnNum);
        ImageView ivUnRead = (ImageView) holder.getView(R.id.unread);
        LinearLayout backgroundComment = (LinearLayout) holder.getView(R.id.comment_layout);
        LinearLayout backgroundPraise = (LinearLayout) holder.getView(R.id.zan_layout);

        JiaXIaoModel model = msgList.get(position).getJiaXIaoModel();

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);
        name.setText(this.msgList.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));
        type.setText(this.msgList.get(position).getFunction_name());

        // Nothing below this runs without a parsed model.
        if (model == null)
            return;

        // An is_read value of 0 shows the unread marker. onItemClick sets it to 1 and calls
        // notifyItemChanged, which hides the marker after the tap.
        if (model.getIs_read() == 0) {
            ivUnRead.setVisibility(View.VISIBLE);
        } else {
            ivUnRead.setVisibility(View.GONE);
        }

        // The thumbnail URL is built from the view's current width and height through
        // Utils.buildImageUrl with the WH type; an empty thum hides the image.
        if (model.getThum() != null && (!TextUtils.isEmpty(model.getThum()))) {
            image.setVisibility(View.VISIBLE);
            image.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), model.getThum(), image.getWidth(), image.getHeight(), Utils.IMGTYPE.WH)));
        } else {
            image.setVisibility(View.GONE);
        }

        classContent.setText(HttpUtils.getAllContent(model.getContent()));

        // The shared container is hidden only when both voice and vote are absent, and each child
        // is toggled on its own. For example, voice 1 and vote 0 gives a visible container, a
        // visible audio view and a hidden vote view.
        if (model.getExist_voice() == 0 && model.getExist_vote() == 0) {
            rlAudioVote.setVisibility(View.GONE);
        } else {
            rlAudioVote.setVisibility(View.VISIBLE);
        }

        if (model.getExist_vote() == 0) {
            rlVote.setVisibility(View.GONE);
        } else {
            rlVote.setVisibility(View.VISIBLE);
        }

        if (model.getExist_voice() == 0) {
            rlAudioVoice.setVisibility(View.GONE);
        } else {
            rlAudioVoice.setVisibility(View.VISIBLE);
        }

        // 可以评论？
        if (model.getAid() > 0) {
            // A positive aid hides both the comment and the like counters. Otherwise both counters
            // are shown with the counts that the 100004 and 100005 events adjust.
            backgroundComment.setVisibility(View.GONE);
            backgroundPraise.setVisibility(View.GONE);
        } else {
            backgroundComment.setVisibility(View.VISIBLE);
            backgroundPraise.setVisibility(View.VISIBLE);
            commentCount.setText(String.valueOf(model.getComment_num()));
            praiseCount.setText(String.valueOf(model.getZan_num()));
        }
    }

    // 考试
    private void bindExamItem(BaseViewHolder holder, int position) {

        // Exam row. The header is bound before the null check. The score area depends on
        // show_total_score and push_type, and the per-course grid is built only when the course
        // list is non-null.
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
        TextView name = (TextView) holder.getView(R.id.tvName);
        TextView date = (TextView) holder.getView(R.id.tvDate);
        TextView content = (TextView) holder.getView(R.id.tvContent);
        TextView type = (TextView) holder.getView(R.id.tvType);
        SquareTextView totalScore = (SquareTextView) holder.getView(R.id.tvTotalScore);
        RecyclerView rlvScore = (RecyclerView) holder.getView(R.id.rlvScore);
        LinearLayout layout = (LinearLayout) holder.getView(R.id.examLayout);

        ExamCenterModel model = this.msgList.get(position).getmExamCenterModel();

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);

        name.setText(this.msgList.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));

        if (model == null)
            return;

        // show_total_score of 1 reveals the total-score block; any other value hides it. Inside
        // the block, push_type 1 shows the numeric total (or "-" when empty) on a plain white
        // background. push_type 2 shows line_name in a square.
        if (model.getShow_total_score() == 1) {
            layout.setVisibility(View.VISIBLE);
            if (model.getPush_type() == 1) {
                totalScore.setSquare(false);
                totalScore.setText(TextUtils.isEmpty(model.getTotal_score()) ? "-" : model.getTotal_score());
                totalScore.setTextColor(getResources().getColor(R.color.black));
                totalScore.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (model.getPush_type() == 2) {
                totalScore.setSquare(true);
                totalScore.setText(model.getLine_name());
                totalScore.setTextColor(getResources().getColor(R.color.white));
                // Background is chosen by letter A, B, C or D; any other letter gets the same
                // color as A. The switch on a String compares with equals.
                switch (model.getLine_name()) {
                    case "A":
                        totalScore.setBackgroundColor(Color.parseColor("#7CD500"));
                        break;
                    case "B":
                        totalScore.setBackgroundColor(Color.parseColor("#7CB5EC"));
                        break;
                    case "C":
                        totalScore.setBackgroundColor(Color.parseColor("#F9A454"));
                        break;
                    case "D":
                        totalScore.setBackgroundColor(Color.parseColor("#F15C80"));
                        break;
                    default:
                        totalScore.setBackgroundColor(Color.parseColor("#7CD500"));
                        break;
                }

            }
        } else {
            layout.setVisibility(View.GONE);
        }


        // The type name and the exam name are bound for every parsed model, whatever branch was
        // taken above.
        type.setText(model.getType_name());
        content.setText(model.getName());

        // 设置成绩表格
        if (model.getCourse() != null) {
            // A new grid adapter is created on every bind, because the row can be recycled for a
            // different exam.
            rlvScore.setVisibility(View.VISIBLE);
            setupCourseGrid(model, model.getCourse(), rlvScore, this.msgList.get(position).getFunction_id(), position);
        } else {
            rlvScore.setVisibility(View.GONE);
        }
    }


    // ceyan
    private void bindCeYanItem(BaseViewHolder holder, int position) {

        // Class-quiz row. The header is bound before the null check; the course name and the class
        // average are set for every parsed model.
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
        TextView name = (TextView) holder.getView(R.id.tvName);
        TextView date = (TextView) holder.getView(R.id.tvDate);
        TextView content = (TextView) holder.getView(R.id.tvContent);
        TextView type = (TextView) holder.getView(R.id.tvType);
        SquareTextView totalScoreOrType = (SquareTextView) holder.getView(R.id.tvTotalScore);
        TextView totalScoreName = (TextView) holder.getView(R.id.tvTotalTitle);
        TextView classAverageScore = (TextView) holder.getView(R.id.tvClassAvgScore);
        LinearLayout avgLayout = (LinearLayout) holder.getView(R.id.llAvgLayout);

        CeYanCenterModel model = this.msgList.get(position).getmCeYanCenterModel();

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);

        name.setText(this.msgList.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));

        if (model == null)
            return;

        totalScoreName.setText(model.getCourse_name());
        classAverageScore.setText(Utils.formatScore(model.getClass_avg_score()));

        type.setText(model.getType_name());
        content.setText(model.getName());

        // attend 0 means no result: a plain "-" in size 14 with no background. The average row is
        // shown only when mode is 0.
        if (model.getAttend() == 0) {

            totalScoreOrType.setSquare(false);
            totalScoreOrType.setText("-");
            totalScoreOrType.setTextColor(Color.parseColor("#4A4A4A"));
            totalScoreOrType.setTextSize(14.0f);
            totalScoreOrType.setBackgroundResource(0);

            if (model.getMode() == 0) {
                avgLayout.setVisibility(View.VISIBLE);
            } else {
                avgLayout.setVisibility(View.GONE);
            }

        } else {
            // For an attended quiz, stage 1 from the cached personal info switches to grade
            // display. The grade letter is drawn with a background and color chosen by line_id, or
            // a plain "-" when line_name is empty, and the average row is hidden. Other stages
            // show the numeric score with the average. The personal info is read again on every
            // bind.
            if (Utils.getPersonalInfo(getActivity()).getStage() == 1) {

                if (TextUtils.isEmpty(model.getLine_name())) {
                    totalScoreOrType.setSquare(false);
                    totalScoreOrType.setTextColor(Color.parseColor("#4A4A4A"));
                    totalScoreOrType.setBackgroundResource(R.color.transparent);
                    totalScoreOrType.setText("-");

                } else {
                    totalScoreOrType.setSquare(true);
                    totalScoreOrType.setText(model.getLine_name());
                    totalScoreOrType.setBackgroundResource(getExamBackground(model.getLine_id()));
                    totalScoreOrType.setTextColor(getScoreColor(model.getLine_id()));
                }
                totalScoreOrType.setTextSize(12.0f);
                avgLayout.setVisibility(View.GONE);


            } else {
                totalScoreOrType.setSquare(false);
                totalScoreOrType.setText(Utils.formatScore(model.getScore()));
                totalScoreOrType.setTextColor(Color.parseColor("#4A4A4A"));
                totalScoreOrType.setTextSize(14.0f);
                totalScoreOrType.setBackgroundResource(0);

                avgLayout.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * Maps line ids 1, 2 and 3 to the a, b and c hollow drawables; every other id, including 0 and
     * 4, gets the d drawable.
     */
    private int getExamBackground(int lineId) {
        int bgText;
        switch (lineId) {
            case 1:
                bgText = R.drawable.index_dynamic_exam_a_hollow;
                break;
            case 2:
                bgText = R.drawable.index_dynamic_exam_b_hollow;
                break;
            case 3:
                bgText = R.drawable.index_dynamic_exam_c_hollow;
                break;
            default:
                bgText = R.drawable.index_dynamic_exam_d_hollow;

        }
        return bgText;
    }

    /**
     * Fills a three-column grid with one cell per course. A missing attendance shows "-".
     * push_type 2 shows type_name with a background and color from type_id, or "-" when it is
     * empty. Any other push type shows the score, or "-" when it is empty. This is only called
     * from bindExamItem, which is only used for function id 11, so functionId is 11 here.
     */
    private void setupCourseGrid(final ExamCenterModel model, final List<ExamCenterModel.CourseBean> course, RecyclerView recyclerView, final int functionId, final int position) {

        NormalAdapter<ExamCenterModel.CourseBean> adapter = new NormalAdapter<ExamCenterModel.CourseBean>(course, R.layout.item_exam_course_layout) {
            @Override
            protected void bindData(cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder holder, int coursePosition) {

                TextView courseName = (TextView) holder.findView(R.id.tvCourseName);
                SquareTextView score = (SquareTextView) holder.findView(R.id.tvCourseScore);
                courseName.setText(course.get(coursePosition).getCourse_name());
                if (course.get(coursePosition).getAttend() == 0) {
                    score.setSquare(false);
                    score.setText("-");
                    score.setTextColor(Color.parseColor("#4A4A4A"));
                    score.setTextSize(14.0f);
                    score.setBackgroundResource(0);

                } else {
                    if (model.getPush_type() == 2) {
                        score.setSquare(true);
                        if (TextUtils.isEmpty(course.get(coursePosition).getType_name())) {
                            score.setText("-");
                            score.setBackgroundResource(0);
                            score.setTextColor(Color.parseColor("#4A4A4A"));
                        } else {
                            score.setText(course.get(coursePosition).getType_name());
                            score.setBackgroundResource(getExamBackground(course.get(coursePosition).getType_id()));
                            score.setTextColor(getScoreColor(course.get(coursePosition).getType_id()));
                        }

                        score.setTextSize(12.0f);

                    } else {

                        score.setSquare(false);
                        score.setTextColor(Color.parseColor("#4A4A4A"));
                        score.setText(TextUtils.isEmpty(course.get(coursePosition).getScore()) ? "-" : course.get(coursePosition).getScore());
                        score.setTextSize(14.0f);
                        score.setBackgroundResource(0);

                    }


                }

            }
        };
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Auto-measure lets the grid size itself to its content while nested inside a feed row.
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Tapping any cell opens the entry's web page, like tapping the row. Unlike onItemClick,
        // this path has no mode check for function id 30.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int coursePosition) {
                if (functionId == 11 || functionId == 30) {
                    if (TextUtils.isEmpty(msgList.get(position).getUrl()))
                        return;
                    RefreshWebActivity_.intent(getActivity()).extra("url", "http://c.school.example/" + msgList.get(position).getUrl()).start();
                }
            }
        });

    }

    /**
     * Companion to getExamBackground. Ids 1 to 4 each map to their own text color, and every other
     * id gets the same color as 4, so 4 and the fallback share a color while their backgrounds
     * also match.
     */
    private int getScoreColor(int lineId) {
        int scColor;
        switch (lineId) {
            case 1:
                scColor = Color.parseColor("#7CD500");
                break;
            case 2:
                scColor = Color.parseColor("#7CB5EC");
                break;
            case 3:
                scColor = Color.parseColor("#F9A454");
                break;
            case 4:
                scColor = Color.parseColor("#F15C80");
                break;
            default:
                scColor = Color.parseColor("#F15C80");

        }

        return scColor;
    }

    // 非考试
    private void bindLianXiItem(BaseViewHolder holder, int position) {

        // Exercise row. A parsed model shows the course name with a suffix, a date range formatted
        // with pattern 7, the content and the calendar icon. Without a model, a fixed label is
        // shown and the date, content and icon are hidden.
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
        TextView name = (TextView) holder.getView(R.id.tvName);
        TextView time = (TextView) holder.getView(R.id.tvDate);
        TextView type = (TextView) holder.getView(R.id.tvType);
        TextView count = (TextView) holder.getView(R.id.tvContent);
        TextView date = (TextView) holder.getView(R.id.tvDataRange);
        IconTextView calendarIcon = (IconTextView) holder.getView(R.id.iconCalender);

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);
        name.setText(this.msgList.get(position).getTeacher_name());
        time.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));

        LianXiModel model = this.msgList.get(position).getLianXiModel();

        if (model != null) {
            date.setVisibility(View.VISIBLE);
            count.setVisibility(View.VISIBLE);
            calendarIcon.setVisibility(View.VISIBLE);

            type.setText(model.getCourse_name() + "练习");
            date.setText(Utils.formatDate(model.getStart_time(), 7) + " - " + Utils.formatDate(model.getEnd_time(), 7));
            count.setText(HttpUtils.getAllContent(model.getContent()));
        } else {

            type.setText("练习");
            date.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            calendarIcon.setVisibility(View.GONE);
        }
    }

    // 德育&德育活动
    private void bindMoralItem(BaseViewHolder holder, int position) {
        // Moral-education and activity row, used for function ids 6 and 7. The header is bound
        // before the null check.
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlvAvatar);
        TextView name = (TextView) holder.getView(R.id.tvName);
        TextView date = (TextView) holder.getView(R.id.tvDate);
        TextView type = (TextView) holder.getView(R.id.tvType);
        TextView count = (TextView) holder.getView(R.id.tvContent);
        TextView dateRange = (TextView) holder.getView(R.id.tvDataRange);
        RelativeLayout layoutDate = (RelativeLayout) holder.getView(R.id.rlDateRange);
        ImageView ivUnRead = (ImageView) holder.getView(R.id.unread);

        MoralActiveModel model = this.msgList.get(position).getMoralActiveModel();
        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);
        name.setText(this.msgList.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));

        if (model == null)
            return;

        // Subclass name and title both pass through HttpUtils.getAllContent, the same treatment
        // the notice and exercise bodies get.
        type.setText(HttpUtils.getAllContent(model.getSubclass_name()) + "活动");
        count.setText(HttpUtils.getAllContent(model.getTitle()));

        if (model.getIs_read() == 0) {
            ivUnRead.setVisibility(View.VISIBLE);
        } else {
            ivUnRead.setVisibility(View.GONE);
        }

        // 活动时间范围
        if (!TextUtils.isEmpty(model.getStart_end_time())) {
            layoutDate.setVisibility(View.VISIBLE);
            dateRange.setText(model.getStart_end_time());
        } else {
            layoutDate.setVisibility(View.GONE);
        }
    }

    /**
     * Leave-request row. Unlike the other binders, this one returns before binding the header when
     * the model is null.
     */
    private void bindQingjiaItem(BaseViewHolder holder, int position) {
        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlQingAvatar);
        TextView name = (TextView) holder.getView(R.id.tvQingName);
        TextView date = (TextView) holder.getView(R.id.tvQingDate);
        TextView kaishi = (TextView) holder.getView(R.id.tvQingKaishi);
        TextView jieshu = (TextView) holder.getView(R.id.tvQingJieshu);
        TextView status = (TextView) holder.getView(R.id.tvQingStatus);
        TextView shiyou = (TextView) holder.getView(R.id.tvQingShiyou);

        QingjiaModel model = this.msgList.get(position).getmQingjiaModel();
        if (model == null) {
            return;
        }

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);
        name.setText(this.msgList.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())));
        kaishi.setText(Utils.formatDate(String.valueOf(model.getBegin_time()), 6));
        jieshu.setText(Utils.formatDate(String.valueOf(model.getEnd_time()), 6));

        // Status 0 and 1 each get their own text, text color and background drawable; any other
        // status hides the label.
        if (model.getStatus() == 0) {
            status.setVisibility(View.VISIBLE);
            status.setText("待确认");
            status.setTextColor(ContextCompat.getColor(getActivity(), R.color._47A8E1));
            status.setBackgroundResource(R.drawable.qingjia_daiqueren);
        } else if (model.getStatus() == 1) {
            status.setText("已确认");
            status.setVisibility(View.VISIBLE);
            status.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            status.setBackgroundResource(R.drawable.qingjia_yiqueren);
        } else {
            status.setVisibility(View.GONE);
        }

        shiyou.setText("请假事由：" + model.getRemark());
    }

    /**
     * Guided-study row. It writes the entry's model into the daoxueModel field and reads every
     * value from that field, with no null check on the model.
     */
    private void bindDaoxueItem(BaseViewHolder holder, int position) {

        SimpleDraweeView avater = (SimpleDraweeView) holder.getView(R.id.rlDaoxueAvatar);
        TextView name = (TextView) holder.getView(R.id.tvDaoxueName);
        TextView type = (TextView) holder.getView(R.id.tvDaoxueType);
        TextView count = (TextView) holder.getView(R.id.tvDaoxueCount);
        TextView daoxueNum = (TextView) holder.getView(R.id.tvDaoxueNum);
        LinearLayout keTiLayout = (LinearLayout) holder.getView(R.id.llDaoxue);
        TextView daoxueKe = (TextView) holder.getView(R.id.tvDaoxueKe);
        TextView daoxueTi = (TextView) holder.getView(R.id.tvDaoxueTi);


        daoxueModel = this.msgList.get(position).getmDaoxueModel();

        Utils.setAvatarImage(avater.getContext(), this.msgList.get(position).getTeacher_name(), this.msgList.get(position).getSex() + "", avater, this.msgList.get(position).getAvatar(), 12);
        // The teacher name and relative time share one TextView, colored separately through two
        // font tags parsed by Html.fromHtml.
        name.setText(Html.fromHtml("<font color = #4A4A4A>" + this.msgList.get(position).getTeacher_name() + "  </font><font color = #9B9B9B>" + Utils.formatRelativeTime(String.valueOf(this.msgList.get(position).getCreate())) + "</font>"));
        type.setText(daoxueModel.getCourse_name() + "导学");
        count.setText(daoxueModel.getCourse_name() + " " + daoxueModel.getSpecial_name());


        // 课程导学
        if (daoxueModel.getGuiding_type() == 0) {
            daoxueNum.setVisibility(View.GONE);
            keTiLayout.setVisibility(View.VISIBLE);
            daoxueKe.setText("第" + daoxueModel.getCurricula_hour() + "课  " + daoxueModel.getCurricula_name());
            daoxueTi.setText("共" + daoxueModel.getCurricula_question_num() + "题");

        }
        // 专题导学
        else {
            daoxueNum.setVisibility(View.VISIBLE);
            daoxueNum.setText("共" + daoxueModel.getCurricula_num() + "课");
            keTiLayout.setVisibility(View.GONE);
        }

    }


    // point to detail activity
    private void onItemClick(int position) {

        try {
            // An empty parameter is replaced in the list entry itself with "{}", so the JSONObject
            // below parses and optInt returns 0 for any missing key. A malformed parameter throws
            // JSONException, which is caught at the end, and nothing opens.
            if (TextUtils.isEmpty(msgList.get(position).getParameter())) {
                msgList.get(position).setParameter("{}");
            }
            JSONObject detailParams = new JSONObject(msgList.get(position).getParameter());

            switch (msgList.get(position).getFunction_id()) {

                case 24:

                    // Opens the course-session detail with the course name and the lesson id taken
                    // from the parsed model.
                    KeTangDetailActivity_.intent(getActivity()).extra("title", msgList.get(position).getmKetangModel().getCourse_name()).extra("lesson_id", msgList.get(position).getmKetangModel().getLession_id()).start();

                    break;

                case 10:
                    // Without a parsed exercise model, a dialog is shown instead of navigating,
                    // and the method returns.
                    if (msgList.get(position).getLianXiModel() == null) {
                        DialogHelper.from(getActivity())
                                .setMessage("该练习被取消")
                                .setDismissButton("确定")
                                .create()
                                .show();
                        return;
                    }
                    // The exercise id comes from the "exercise" key of the parameter JSON; if the
                    // key is missing, it is sent as "0".
                    ExerciseDetailActivity_.intent(getActivity()).extra("Exercise_id", String.valueOf(detailParams.optInt("exercise")))
                            .extra("Course_name", msgList.get(position).getLianXiModel().getCourse_name()).start();
                    break;
                case 1:
                    // 记录已读
                    msgList.get(position).getJiaXIaoModel().setIs_read(1);
                    loadMoreAdapter.notifyItemChanged(position);
                    AnnouncementDetailActivity_.intentBuilder(getActivity()).extra("noticep_id", detailParams.optInt("noticep"))
                            .extra("function_id", msgList.get(position).getFunction_id())
                            .start();
                    break;
                case 11:
                case 30:
                    // Exam and quiz entries open a web page only when they carry a URL. Quiz
                    // entries also need a parsed model with mode 0; for example, a quiz with mode
                    // 1 does nothing when tapped.
                    if (TextUtils.isEmpty(msgList.get(position).getUrl()))
                        return;

                    if (msgList.get(position).getFunction_id() == 30 && (msgList.get(position).getmCeYanCenterModel() == null || msgList.get(position).getmCeYanCenterModel().getMode() != 0))
                        return;

                    // The entry's relative URL is appended to a fixed base address and passed as
                    // the "url" extra.
                    RefreshWebActivity_.intent(getActivity()).extra("url", "http://c.school.example/" + msgList.get(position).getUrl()).start();


                    break;
                case 7:
                case 6:
                    // Marks the activity read locally, as for notices, then passes the activity id
                    // from the parameter JSON plus the class, type, comment index and URL from the
                    // model.
                    msgList.get(position).getMoralActiveModel().setIs_read(1);
                    loadMoreAdapter.notifyItemChanged(position);
                    ActiveMainActivity_.intent(getActivity())
                            .extra("activity_id", detailParams.optInt("activity"))
                            .extra("class_id", msgList.get(position).getMoralActiveModel().getClass_id())
                            .extra("type_name", msgList.get(position).getMoralActiveModel().getType_name())
                            .extra("comment_index_id", msgList.get(position).getMoralActiveModel().getComment_index_id())
                            .extra("url", msgList.get(position).getUrl())
                            .start();
                    break;
                case 19:
                    // The leave-request index opens without extras, whichever row was tapped.
                    QingjiaIndexActivity_.createIntent(getActivity()).start();
                    break;
                case 13:
                    // These values are stored in fields, not locals, because loadDaoxueStatus
                    // reads curriculaId, isToaText and toolbarTitle after its network call
                    // returns.
                    toolbarTitle = msgList.get(position).getmDaoxueModel().getCourse_name() + " " + msgList.get(position).getmDaoxueModel().getSpecial_name();
                    courseIdText = String.valueOf(msgList.get(position).getmDaoxueModel().getCourse_id());
                    courseName = msgList.get(position).getmDaoxueModel().getCourse_name();

                    specialIdText = String.valueOf(msgList.get(position).getmDaoxueModel().getSpecial_id());
                    specialName = msgList.get(position).getmDaoxueModel().getSpecial_name();
                    isToaText = String.valueOf(msgList.get(position).getmDaoxueModel().getIs_toa());
                    curriculaId = String.valueOf(msgList.get(position).getmDaoxueModel().getCurricula_id());


                    // guiding_type 1 opens the topic list directly. Any other value first asks the
                    // server for the lesson's status, which decides what DaoXueClassActivity
                    // shows.
                    if (msgList.get(position).getmDaoxueModel().getGuiding_type() == 1) {
                        DaoXueListActivity_.intent(getActivity())
                                .extra("course_id", courseIdText)
                                .extra("special_id", specialIdText)
                                .extra("course_name", courseName)
                                .extra("name", specialName)
                                .extra("is_toa", isToaText)
                                .start();

                    } else {

                        loadDaoxueStatus(String.valueOf(msgList.get(position).getmDaoxueModel().getClass_id()));
                    }
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Sends the curricula id and is_toa stored by onItemClick, together with the given class id.
     * On success it opens DaoXueClassActivity; on failure it shows the server message as a toast.
     * No onNoData override is given here.
     */
    private void loadDaoxueStatus(final String classId) {

        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "guiding_new/student/curricula_status")
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", curriculaId)
                .addParams("is_toa", isToaText)
                .addParams("class_id", classId)
                .with(this)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        onDataLoaded((BaseModel) result);
                    }

                    @Override
                    public void onFail(ws_ret response) {
                        ToastUtils.show(refreshLayout, response.getMsg());
                    }

                    public void onDataLoaded(BaseModel<DaoxueStatusModel> model) {
                        // Reduces status, finish and correct to one type code. Status 0 gives 0.
                        // Status 1 with finish 0 gives 2. Status 1 with finish 1 gives 1 when
                        // correct is 0, or 3 when correct is 1. Status 2 gives 5. Every other
                        // combination gives -1. For example, status 1, finish 1, correct 1 yields
                        // 3.
                        int status, finish, correct, type;
                        String existSubject = String.valueOf(model.getData().getExist_subject());
                        status = model.getData().getStatus();
                        finish = model.getData().getFinish();
                        correct = model.getData().getCorrect();
                        if (status == 0) {
                            type = 0;
                        } else if (status == 1) {
                            if (finish == 0) {
                                type = 2;
                            } else if (finish == 1) {
                                if (correct == 0) {
                                    type = 1;
                                } else if (correct == 1) {
                                    type = 3;
                                } else {
                                    type = -1;
                                }
                            } else {
                                type = -1;
                            }
                        } else if (status == 2) {
                            type = 5;
                        } else {
                            type = -1;
                        }
                        Intent intent = new Intent(getActivity(), DaoXueClassActivity.class);
                        intent.putExtra("toolbar_title", toolbarTitle);
                        // The "course_id" extra carries curriculaId, not courseIdText.
                        intent.putExtra("course_id", curriculaId);
                        intent.putExtra("exist_subject", existSubject);
                        intent.putExtra("type", type);
                        intent.putExtra("is_toa", isToaText);
                        intent.putExtra("class_id", classId);
                        startActivity(intent);
                    }
                });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {

        // Runs on the main thread, so list and view updates here are made directly. Codes that are
        // not listed are ignored.
        switch (event.getCode()) {
            case 10025:
                refreshHeaderAvatars();
                break;

            case 100004:
                final int zan_value = event.getBundle().getInt("zan_value");
                // A zan_value of 0 lowers the like count by one; any other value raises it by one.
                // For example, a count of 5 becomes 4 or 6. The entry at selectedPosition is read
                // as a notice model.
                msgList.get(selectedPosition).getJiaXIaoModel().setZan_num(zan_value == 0 ? msgList.get(selectedPosition).getJiaXIaoModel().getZan_num() - 1 : msgList.get(selectedPosition).getJiaXIaoModel().getZan_num() + 1);
                // When the adapter exists, refreshList redraws the whole list, so the new count
                // appears.
                refreshList();

                break;
            case 100005:
                // Each event adds exactly one comment to the notice at selectedPosition.
                msgList.get(selectedPosition).getJiaXIaoModel().setComment_num(msgList.get(selectedPosition).getJiaXIaoModel().getComment_num() + 1);
                refreshList();
                break;
            case 100999:
                // Reloads the relations from the server; the drawer's child list is rebuilt when
                // the reload succeeds.
                loadRelationList();
                break;

        }

    }


    private void refreshHeaderAvatars() {
        // Both avatars are redrawn from a fresh read of the cached personal info, with every
        // getter going back to Utils.getPersonalInfo. Needs initDrawerHeader to have run first, so
        // that drawerIcon is set.
        Utils.setAvatarImage(getActivity(), Utils.getPersonalInfo(getActivity()).getDetails().getName(), String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getSex()), drawerIcon, Utils.getPersonalInfo(getActivity()).getDetails().getAvatar(), 35);
        Utils.setAvatarImage(getActivity(), Utils.getPersonalInfo(getActivity()).getDetails().getName(), String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getSex()), userIcon, Utils.getPersonalInfo(getActivity()).getDetails().getAvatar(), 35);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus holds no reference to this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void loadRelationList() {
        // Requests the relation list for the logged-in kid with user_type "2". The token comes
        // from OkHttpRequestFactory.getToken. The success path persists the list and rebuilds the
        // drawer rows; failure and no-data both dismiss the progress and show a toast.
        OkHttpRequestFactory.buildRouteRequest(getActivity(), "6/", "cloud/index_relation_list").with(this)
                .addParams("kid", String.valueOf(Utils.getLoginUser(getActivity()).getKid()))
                .addParams("user_type", "2")
                .addHeader("k12token", OkHttpRequestFactory.getToken(getActivity()))
                .addHeader("k12code", "cloud")
                .addHeader("k12av", "1.1")
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object result) {

                onDataLoaded((BaseModel) result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onFail(ws_ret response) {
                dismissProgress();
                ToastUtils.show(recyclerView, response.getMsg());

            }

            public void onDataLoaded(BaseModel<RelationModel> model) {
                LogUtils.logInfo(model.toString());

                // Clearing before addAll makes relationList mirror the latest response instead of
                // growing with each reload.
                if (relationList != null && relationList.size() > 0) {
                    relationList.clear();
                }

                relationList.addAll(model.getData().getList());
                // The list is saved first, then the drawer rows are rebuilt; setupChildList reads
                // its entries through Utils.getRelationList, not from relationList.
                saveRelationList(model.getData().getList());
                View headerView = navView.getHeaderView(0);
                setupChildList(headerView);
            }

            @Override
            public void onNoData(ws_ret response) {
                dismissProgress();
                ToastUtils.show(recyclerView, "帐号不存在");

            }
        });

    }

    private void saveRelationList(List<RelationModel.ListEntity> listEntityList) {

        // Stores the list under the "RelationList" preference key, replacing whatever
        // PreferenceUtils.putList previously stored there.
        PreferenceUtils.putList(getActivity(), "RelationList", listEntityList);
    }


}
