/*
 * Shows one announcement as a list of up to three rows: body with pictures, attachments
 * (documents, audio clips, a vote) and a comment section. The user can like it, vote and post one
 * comment. init reads the notice and function ids from the intent, and loadDetail fetches the
 * announcement. On success setupMainAdapter builds or refreshes the outer adapter, and its row
 * binds fill the view fields and start the vote and comment loads. Comment paging shares the
 * comments list, showNum offset and lastId end marker between loadComments and the pull-up
 * listener. Posting a vote or comment reloads data rather than patching views in place.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.ImageAdapter;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.media.AudioPlayer;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AnnDetailsModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.CommentModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.VoteListModel;
import cn.alvarel.alvarel2cv3.service.DownLoaderService;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.AudioProgressView;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.PercentViewWithBound;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_announcementdetail)
public class AnnouncementDetailActivity extends BaseToolbarActivity {
    @ViewById(R.id.announcementDetail_RecycleView)
    RecyclerView listView;
    /**
     * Wraps the list; its pull-up load-more gesture fetches further comment pages, while pull-down
     * only closes its own spinner.
     */
    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;
    /**
     * Announcement from the last successful detail load. Every row binder, the like toggle and the
     * load-more handler read it, so none of them may run before loadDetail succeeds; each reload
     * replaces it.
     */
    AnnDetailsModel detailModel;
    /**
     * Vote loaded by loadVote. Each option's voteIsNo flag is true while unselected and false once
     * the user has picked it, the reverse of what the name suggests.
     */
    VoteListModel voteModel;
    /**
     * Comment input bar, hidden when the announcement has no comment section.
     */
    @ViewById(R.id.jiaxiao_details_buttom)
    LinearLayout bottomLayout;
    @ViewById(R.id.anncomment_details_buttom_et)
    EditText commentInput;
    @ViewById(R.id.anncomment_details_buttom_commit)
    TextView commitView;
    /**
     * Extra comment returned with the first page only. When it is present with a name it is shown
     * above the list and counted as one more comment in the label.
     */
    CommentModel.ClosedEntity closedComment;
    /**
     * Read as ints from the intent extras and sent as strings with every request.
     */
    private String noticeId;
    private String functionId;
    //内容数据
    private SimpleDraweeView headAvatar;
    private TextView teacherName;
    private TextView announceTime;
    private TextView content;
    private RecyclerView pictureRecyclerView;
    private ImageAdapter pictureAdapter;
    //附件数据
    private NormalAdapter docAdapter;
    private NormalAdapter voiceAdapter;
    private NormalAdapter voteAdapter;
    private RecyclerView docRecyclerView;
    private View docView;
    private LinearLayout docLayout;
    private RecyclerView voiceRecyclerView;
    private View voiceView;
    private RecyclerView voteRecyclerView;
    private View voteView;
    private LinearLayout voteLayout;

    /**
     * Views of the most recently bound row of the document, voice and vote lists. Each bindItem
     * overwrites them, so outside a bind they point at whichever row was bound last.
     */
    private ImageView docIcon;
    private TextView docName;
    private TextView docPreview;
    /**
     * Type of the attachment in the row being bound, read again for each row.
     */
    private String fileType;
    private TextView voiceIcon;
    private AudioProgressView voiceProgress;

    private TextView voteSubmit;
    private TextView voteMaxHint;
    private TextView votePeopleNum;
    private ImageView voteIcon;
    private TextView voteTitle;
    private PercentViewWithBound votePercent;
    private TextView voteRate;

    //评论数据
    private RecyclerView commentRecyclerView;
    private IconTextView zanIcon;
    private TextView zanNum;
    private IconTextView commentIcon;
    /**
     * String forms of the like count and status, rebuilt by bindComments.
     */
    private String likeCountText;
    private String likeStatusText;
    private NormalAdapter commentAdapter;
    private TextView commentCountLabel;
    /**
     * Total from the latest comment page, shown in the "条评论" label.
     */
    private int totalComments;

    private TextView commentNum;
    /**
     * The detail's pl_num, shown beside the comment icon; it can differ from totalComments.
     */
    private int commentCount;
    private RelativeLayout closedLayout;
    private SimpleDraweeView closedAvatar;
    private TextView closedName;
    private TextView closedRole;
    private TextView closedTime;
    private TextView closedContent;
    private TextView closedReplyText;
    private LinearLayout closedReplyLayout;
    /**
     * Mirrors the last value passed to setCommitEnabled so the text watcher only restyles on a
     * change.
     */
    private boolean commentEnabled;
    /**
     * Looked up by the same id as commitView, so both fields refer to one view.
     */
    private TextView commitButton;
    /**
     * Taken from the latest comment page: 0 blocks submitting and swaps the comment icon, 1 allows
     * a comment.
     */
    private int allowComment;
    private SimpleDraweeView commentAvatar;
    private TextView commentName;
    private TextView commentRole;
    private TextView commentTime;
    private TextView commentContent;
    private LinearLayout commentReplyLayout;
    private TextView commentReplyText;

    /**
     * Outer adapter, built once. Later detail loads only notify it, which rebinds every row.
     */
    private BaseAdapter mainAdapter;
    /**
     * Positions double as row types: position 0 is the body, 1 the attachments, 2 the comments.
     */
    private final int ITEM_CONTENT = 0;
    private final int ITEM_ENCLOSURE = 1;
    private final int ITEM_COMMENT = 2;

    /**
     * Index of the last audio clip tapped, or -1 before any; used to clear that clip's playing
     * flag when another one is tapped.
     */
    private int playingIndex = -1;
    /**
     * Paging cursor from the comment response. "-1" means no more pages and stops load-more; it
     * starts at "0" so the first load is allowed.
     */
    private String lastId = "0";
    /**
     * Offset sent as show_num: the number of comments already held, reset to 0 for a first-page
     * load.
     */
    private int showNum = 0;
    /**
     * Backing list of commentAdapter. It is cleared and appended in place so the adapter, created
     * once over this same list, sees the changes.
     */
    List<CommentModel.ListEntity> comments = new ArrayList<>();

    /**
     * The framework only calls this two-argument overload for activities that persist across
     * reboots, and it only delegates; all setup happens in init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @AfterViews
    void init() {
        EventBus.getDefault().post(new MessageEvent(100003,null));
        setTitleText("家校公告");
        setCommitEnabled(false);
        noticeId=String.valueOf(getIntent().getExtras().getInt("noticep_id"));
        functionId=String.valueOf(getIntent().getExtras().getInt("function_id"));
        Utils.initLinearList(this, listView);
        loadDetail();
        setupInputWatcher();
        setupCommitClick();
    }

    /**
     * Fetches the announcement behind a waiting indicator. Success stores the model and builds or
     * refreshes the list; failure toasts the server message. dismissProgress runs in every
     * callback, so each outcome closes the indicator.
     */
    public void loadDetail(){
        showWaiting();
        OkHttpRequestFactory.buildRawRequest(this, "6/", "noticep/detail")
                .with(this)
                .addParams("noticep_id", noticeId)
                .addHeader("k12av", "1.1")
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<AnnDetailsModel>>() {
                    @Override
                    public void onSuccess(BaseModel<AnnDetailsModel> data) {
                        dismissProgress();
                        detailModel = data.getData();
                        setupMainAdapter();
                    }

                    @Override
                    public void onFail(ws_ret root) {
                        dismissProgress();
                        ToastUtils.show(listView,root.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Called after each successful detail load. The first call creates the outer adapter and
     * refresh listener. Later calls only notify it, which rebinds all rows and so re-runs
     * bindContent, bindEnclosures and a first-page comment load.
     */
    private void setupMainAdapter() {
        if (lastId.equals("-1")) {
            refreshLayout.finishRefreshLoadMore();
        } else {
            refreshLayout.setLoadMore(true);
        }
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
        } else {
            mainAdapter = new BaseAdapter() {

                @Override
                protected int getItemType(int position) {
                    switch (position) {
                        case ITEM_CONTENT:
                            return R.layout.item_anncontent;
                        case ITEM_ENCLOSURE:
                            return R.layout.item_annenclosure;
                        case ITEM_COMMENT:
                            return R.layout.item_anncomment;
                    }
                    return 0;
                }

                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    switch (position) {
                        case ITEM_CONTENT:
                            headAvatar = (SimpleDraweeView) holder.findView(R.id.anncontent_icon);
                            teacherName = (TextView) holder.findView(R.id.anncontent_name);
                            announceTime = (TextView) holder.findView(R.id.announcement_time);
                            content = (TextView) holder.findView(R.id.anncontent_content);
                            pictureRecyclerView = (RecyclerView) holder.findView(R.id.anncontent_img_recycleview);
                            bindContent();
                            break;

                        case ITEM_ENCLOSURE:
                            docView = holder.findView(R.id.annencloseure_doc_view);
                            docLayout = (LinearLayout) holder.findView(R.id.annencloseure_doc_ll);
                            docRecyclerView = (RecyclerView) holder.findView(R.id.annencloseure_doc_recycleview);
                            voiceView = holder.findView(R.id.annencloseure_voice_view);
                            voiceRecyclerView = (RecyclerView) holder.findView(R.id.annencloseure_voice_recycleview);
                            voteView = holder.findView(R.id.annencloseure_vote_view);
                            voteLayout = (LinearLayout) holder.findView(R.id.annenclosure_vote_ll);
                            voteSubmit = (TextView) holder.findView(R.id.anncomment_tj);
                            voteMaxHint = (TextView) holder.findView(R.id.annencloseure_vote_zuiduotoupiao);
                            votePeopleNum = (TextView) holder.findView(R.id.annencloseure_vote_peoplenum);
                            voteRecyclerView = (RecyclerView) holder.findView(R.id.annencloseure_vote_recycleview);
                            bindEnclosures();
                            break;

                        case ITEM_COMMENT:
                            commentRecyclerView = (RecyclerView) holder.findView(R.id.anncomment_comment_recycleview);
                            commentCountLabel = (TextView) holder.findView(R.id.anncomment_comnum_item);
                            zanIcon = (IconTextView) holder.findView(R.id.anncomment_zan_icon);
                            zanNum = (TextView) holder.findView(R.id.anncomment_zan_num);
                            commentIcon = (IconTextView) holder.findView(R.id.anncomment_comnumicon);
                            commentNum = (TextView) holder.findView(R.id.anncomment_comnum);
                            closedLayout = (RelativeLayout) holder.findView(R.id.anncomment_relativelayout_close);
                            closedAvatar = (SimpleDraweeView) holder.findView(R.id.anncomment_item_ico);
                            closedName = (TextView) holder.findView(R.id.anncomment_item_nam);
                            closedRole = (TextView) holder.findView(R.id.anncomment_item_rol);
                            closedTime = (TextView) holder.findView(R.id.anncomment_item_tim);
                            closedContent = (TextView) holder.findView(R.id.anncomment_item_comten);
                            closedReplyLayout = (LinearLayout) holder.findView(R.id.comment_linear_commen);
                            closedReplyText = (TextView) holder.findView(R.id.comment_and_commen);

                            // exist_comment 0 hides the input bar, turns off load-more and skips
                            // the fetch. Otherwise the first comment page is requested, and it
                            // replaces any comments already loaded.
                            commentCount = detailModel.getPl_num();
                            if (detailModel.getExist_comment() == 0) {
                                bottomLayout.setVisibility(View.GONE);
                                refreshLayout.setLoadMore(false);
                            } else {
                                bottomLayout.setVisibility(View.VISIBLE);
                                loadComments(1);
                            }
                            // Shows the stored like state without animation; only a like toggled
                            // later animates.
                            updateZan(detailModel.getDz_status(), detailModel.getDz_num(), false);
                            zanIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toggleZan();
                                }
                            });
                            break;
                    }
                }

                @Override
                public int getItemCount() {
                    // A positive aid leaves out the comment row (2 rows instead of 3). The
                    // load-more handler applies the same test to stop paging.
                    if (detailModel.getAid() > 0) {
                        return 2;
                    } else {
                        return 3;
                    }
                }
            };

            listView.setAdapter(mainAdapter);
            refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    // Pull-down does not reload anything; it only closes the refresh indicator.
                    refreshLayout.finishRefreshing();
                }

                @Override
                public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                    // Without a comment row, load-more is closed and switched off. Otherwise it
                    // either reports the end when lastId is "-1" or fetches the next page.
                    if (detailModel.getAid() > 0) {
                        refreshLayout.finishRefreshLoadMore();
                        refreshLayout.setLoadMore(false);
                    } else {
                        if (lastId.equals("-1")) {
                            ToastUtils.show(refreshLayout, "没有更多数据");
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            loadComments(2);
                        }
                    }
                }
            });
        }
    }

    private void bindContent() {
        // The int sex and the name go to the shared avatar helper with size 20. An announcement
        // without pictures returns before the picture list gets an adapter.
        final String sex = String.valueOf(detailModel.getSex());
        final String teacher_name = detailModel.getTeacher_name();
        Utils.setAvatarImage(this, teacher_name, "" + sex, headAvatar, detailModel.getAvatar(), 20);
        teacherName.setText(teacher_name);
        announceTime.setText(Utils.formatRelativeTime(String.valueOf(detailModel.getCreate_time())));
        content.setText(detailModel.getContent());

        if (detailModel.getPicture().size() == 0) {
            return;
        } else {
            // Collects only the address of each picture; with three pictures the pager gets three
            // addresses in the same order.
            final ArrayList pictures = new ArrayList();
            for (int i = 0; i < detailModel.getPicture().size(); i++) {
                pictures.add(detailModel.getPicture().get(i).getAddress());
            }
            pictureAdapter = new ImageAdapter(this, pictures, pictureRecyclerView, 2);
            pictureRecyclerView.setAdapter(pictureAdapter);
            pictureAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the photo pager on the full address list, starting at the tapped
                    // index.
                    PhotoPagerActivity_.intent(AnnouncementDetailActivity.this)
                            .extra("files", pictures)
                            .extra("position", position)
                            .start();
                }
            });
        }
    }

    private void bindEnclosures() {

        // Each attachment kind hides both its header view and its list when the model has none of
        // that kind.
        Utils.initLinearList(this, docRecyclerView);
        if (detailModel.getAttachment().size() == 0) {
            docView.setVisibility(View.GONE);
            docLayout.setVisibility(View.GONE);
        } else {
            setupDocAdapter();
        }


        Utils.initLinearList(this, voiceRecyclerView);
        if (detailModel.getVoice().size() == 0) {
            voiceView.setVisibility(View.GONE);
            voiceRecyclerView.setVisibility(View.GONE);
        } else {
            setupVoiceAdapter();
        }


        Utils.initLinearList(this, voteRecyclerView);
        if (detailModel.getExist_vote() == 0) {
            voteView.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE);
        } else {
            // Voting data is fetched separately; the submit handler reads voteModel, so it does
            // nothing until loadVote has succeeded.
            loadVote();
            voteSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (voteModel == null) {
                        return;
                    }
                    // Status 0 means the user may not vote; an option list of size zero gets the
                    // "select first" message.
                    if (voteModel.getStatus() == 0) {
                        ToastUtils.show(voteRecyclerView, "没有投票权限");
                    } else if (voteModel.getOption().size() == 0) {
                        ToastUtils.show(voteRecyclerView, "请先选择再提交");
                    } else {
                        // Collects the options picked by the user (voteIsNo false). For example,
                        // picking ids 3 and 7 gives size 2 and "3,7,".
                        int size = 0;
                        StringBuffer address = new StringBuffer();
                        for (int i = 0; i < voteModel.getOption().size(); i++) {
                            if (!voteModel.getOption().get(i).getvoteIsNo()) {
                                address.append(voteModel.getOption().get(i).getOption_id() + ",");
                                size++;
                            }
                        }
                        if(size==0){
                            ToastUtils.show(voteRecyclerView, "请先选择再提交");
                        }else{
                            // Drops the trailing comma, so "3,7," becomes "3,7". This runs only
                            // when size is above 0, so the buffer is never empty here.
                            address = address.deleteCharAt(address.length() - 1);
                            // Type 0 is single choice and rejects more than one pick, yet the
                            // message still quotes select_max_num. Other types allow up to
                            // select_max_num picks: 3 picks against a max of 2 is rejected.
                            if (voteModel.getVote_type() == 0) {
                                if (size > 1) {
                                    ToastUtils.show(voteRecyclerView, "不能超过" + voteModel.getSelect_max_num() + "项");
                                } else {
                                    submitVote(address);
                                }
                            } else {
                                if (size > voteModel.getSelect_max_num()) {
                                    ToastUtils.show(voteRecyclerView, "不能超过" + voteModel.getSelect_max_num() + "项");
                                } else {
                                    submitVote(address);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void submitVote(StringBuffer address) {
        // Posts the picked option ids for this notice and function. On success the vote is
        // reloaded, which resets every selection and rebuilds the vote list in its new state.
        OkHttpRequestFactory.buildRequest(this, "6/", "vote/poll")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("content_id", noticeId)
                .addParams("function_id", functionId)
                .addParams("option_ids", String.valueOf(address))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret root) {
                        ToastUtils.show(listView, "提交成功");
                        loadVote();
                    }

                    @Override
                    public void onFail(ws_ret root) {
                        ToastUtils.show(listView, root.getMsg());
                    }
                });
    }

    private void openFile(String address, String name, String uuid) {
        // Hands the attachment's address, name and uuid to the shared viewer helper.
        Utils.openWebViewer(this, address, name, uuid);
    }

    private void setupDocAdapter() {
        // Binds each attachment row. The preview link appears only for types the utility treats as
        // documents, and tapping it opens that row's file through openFile.
        docAdapter = new NormalAdapter<AnnDetailsModel.AttachmentEntity>(detailModel.getAttachment(), R.layout.item_annenclosure_doc) {
            @Override
            protected void bindItem(BaseViewHolder Holder, final int position) {
                docIcon = (ImageView) Holder.findView(R.id.annclosure_doc_img);
                docName = (TextView) Holder.findView(R.id.annclosure_doc_name);
                docPreview = (TextView) Holder.findView(R.id.item_jiaxiao_others_preview);

                fileType = detailModel.getAttachment().get(position).getFtype();
                //文件是文档类型，显示预览按钮
                if (Utils.isDocumentFile(fileType)) {
                    docPreview.setVisibility(View.VISIBLE);
                } else {
                    docPreview.setVisibility(View.GONE);
                }
                //文件是文档类型，在点击事件添加预览功能
                if (docPreview.getVisibility() == View.VISIBLE) {
                    docPreview.setClickable(true);
                    docPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFile(detailModel.getAttachment().get(position).getAddress(), detailModel.getAttachment().get(position).getFname(), detailModel.getAttachment().get(position).getUuid());
                        }
                    });
                } else {
                    docPreview.setClickable(false);
                }
                // Row icon chosen from the same file type that decided the preview.
                docIcon.setImageResource(Utils.getFileIconResId(fileType));
                docName.setText(detailModel.getAttachment().get(position).getFname());
            }
        };


        docAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a row with a non-empty type starts the download service. It is given the
                // file name, the absolute URL and a folder under external storage.
                if(!TextUtils.isEmpty(detailModel.getAttachment().get(position).getFtype())){
                    Intent downIntent = new Intent(AnnouncementDetailActivity.this, DownLoaderService.class);
                    downIntent.putExtra("DOWN_NAME", detailModel.getAttachment().get(position).getFname());
                    downIntent.putExtra("DOWN_URL", Utils.getAbsoluteUrl(detailModel.getAttachment().get(position).getAddress()));
                    downIntent.putExtra("DOWN_PATH", Environment.getExternalStorageDirectory().getPath() + "/alvarel2c");
                    downIntent.putExtra("DOWN_FILE_NAME", detailModel.getAttachment().get(position).getFname());
                    // Current time in milliseconds, so each tap sends a different key.
                    downIntent.putExtra("only_key", System.currentTimeMillis());
                    startService(downIntent);
                }
            }
        });
        docRecyclerView.setAdapter(docAdapter);
    }

    private void setupVoiceAdapter() {
        // An existing adapter is notified and then replaced anyway by a new one over the same
        // voice list.
        if (voiceAdapter != null) voiceAdapter.notifyDataSetChanged();
        voiceAdapter = new NormalAdapter<AnnDetailsModel.VoiceEntity>(detailModel.getVoice(), R.layout.item_annenclosure_voice) {
            @Override
            protected void bindItem(BaseViewHolder Holder, final int position) {
                voiceIcon = (TextView) Holder.findView(R.id.item_jiaxiao_audio_icon);
                voiceProgress = (AudioProgressView) Holder.findView(R.id.item_jiaxiao_audio_title);
                // The clip length and the animation state both come from the model, so notifying
                // the adapter redraws the playing state of every row.
                voiceProgress.setAudioLength(detailModel.getVoice().get(position).getTime());
                if (detailModel.getVoice().get(position).getPlaying()) {
                    voiceProgress.setStartAnim(true);
                } else {
                    voiceProgress.setStartAnim(false);
                }

                voiceProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the playing flag of the previously tapped clip before this one
                        // starts, so at most one row is flagged as playing.
                        if (playingIndex >= 0) {
                            detailModel.getVoice().get(playingIndex).setPlaying(false);
                        }
                        playingIndex = position;
                        // Loads this clip's URL into the shared player. Its start, stop and error
                        // callbacks set this position's flag and refresh the list, so the
                        // animation follows real playback.
                        AudioPlayer.getInstance().setSource(v.getContext(), Utils.getResourceUrl(v.getContext(), detailModel.getVoice().get(position).getAddress()),
                                true)
                                .setListener(new AudioPlayer.PlayerListener() {
                                    @Override
                                    public void onStop() {
                                        detailModel.getVoice().get(position).setPlaying(false);
                                        voiceAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onStart() {
                                        detailModel.getVoice().get(position).setPlaying(true);
                                        voiceAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(String string) {
                                        detailModel.getVoice().get(position).setPlaying(false);
                                        voiceAdapter.notifyDataSetChanged();
                                    }
                                })
                                .play();
                    }
                });

                // A single clip is labelled "音频". With several, each label gets a 1-based number:
                // "音频1", "音频2" and so on.
                if (detailModel.getVoice().size() == 1) {
                    voiceIcon.setText("音频");
                } else {
                    voiceIcon.setText("音频" + (position + 1));
                }
            }
        };
        // Row click toggles the animation of the progress view held in voiceProgress, which is the
        // one set by the most recent bind.
        voiceAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (voiceProgress.isAnimating()) {
                    voiceProgress.setStartAnim(false);
                } else {
                    voiceProgress.setStartAnim(true);
                }
            }
        });
        voiceRecyclerView.setAdapter(voiceAdapter);
    }

    /**
     * Fetches the vote for this notice and function. onNoData and onFail only toast; success
     * stores the model and rebuilds the vote list.
     */
    public void loadVote() {
        OkHttpRequestFactory.buildRawRequest(this, "6/", "vote/show")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("content_id", noticeId)
                .addParams("function_id", functionId)
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<VoteListModel>>() {
                    @Override
                    public void onNoData(ws_ret root) {
                        ToastUtils.show(listView,root.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<VoteListModel> data) {
                        // Marks every option unselected, so each load, including the one after a
                        // submit, starts with no picks.
                        for(int i=0;i<data.getData().getOption().size();i++){
                            data.getData().getOption().get(i).setVoteIsNo(true);
                        }
                        voteModel = data.getData();
                        setupVoteAdapter();
                    }

                    @Override
                    public void onFail(ws_ret root) {
                        ToastUtils.show(listView,root.getMsg());
                    }
                });
    }

    /**
     * Type 0 hides the "max picks" hint; other types show it with select_max_num, for example
     * "最多选3项".
     */
    private void setupVoteAdapter() {

        //投票类型   0单选  1多选投票
        if (voteModel.getVote_type() == 0) {
            voteMaxHint.setVisibility(View.GONE);
        } else {
            voteMaxHint.setVisibility(View.VISIBLE);
            voteMaxHint.setText("最多选" + voteModel.getSelect_max_num() + "项");
        }

        votePeopleNum.setText(voteModel.getPlay_num() + "人参与");
        // An existing adapter is notified and then replaced by a new one over the fresh option
        // list.
        if (voteAdapter != null) voteAdapter.notifyDataSetChanged();
        voteAdapter = new NormalAdapter<VoteListModel.OptionEntity>(voteModel.getOption(), R.layout.item_annenclosure_vote) {
            @Override
            protected void bindItem(BaseViewHolder Holder, final int position) {
                voteIcon = (ImageView) Holder.findView(R.id.item_annclouse_vote_icon);
                voteTitle = (TextView) Holder.findView(R.id.item_annclouse_vote_title);
                votePercent = (PercentViewWithBound) Holder.findView(R.id.item_annclouse_vote_percent);
                voteRate = (TextView) Holder.findView(R.id.item_annclouse_vote_rate);

                // Titles are numbered from 1: the second option reads "2、" followed by its
                // content.
                voteTitle.setText((position + 1) + "、" + voteModel.getOption().get(position).getContent());

                final LinearLayout vote_ll_PercentView = (LinearLayout) Holder.findView(R.id.vote_ll_percentview);
                // Status 1 shows results: the pick icon and submit button are hidden, and the
                // options chosen earlier are marked.
                if (voteModel.getStatus() == 1) {

                    voteIcon.setVisibility(View.GONE);
                    voteSubmit.setVisibility(View.GONE);

                    String select_option = voteModel.getSelect_option();
                    String[] split=new String[0];
                    // When select_option is empty, split stays empty and the loop below does not
                    // run.
                    if(TextUtils.isEmpty(select_option)){
                    }else{
                        split = select_option.split(",");
                    }
                    // select_option is a comma list of ids. Every id equal to this row's option_id
                    // puts the "yixuan" drawable at the right of the title.
                    for(int i=0;i<split.length;i++){
                        if (split[i].equals(String.valueOf(voteModel.getOption().get(position).getOption_id()))) {
                            Drawable yixuandrawable = getResources().getDrawable(R.mipmap.yixuan);
                            yixuandrawable.setBounds(0, 0, yixuandrawable.getMinimumWidth(), yixuandrawable.getMinimumHeight());
                            voteTitle.setCompoundDrawables(null, null, yixuandrawable, null);
                        }
                    }
                    // This ratio text is replaced by x a few lines down, before the row is shown.
                    voteRate.setText(voteModel.getOption().get(position).getSelect_num() * 1.0 / voteModel.getPlay_num() + "(" + voteModel.getOption().get(position).getSelect_num() + ")");
                    String x;
                    if (voteModel.getOption().get(position).getSelect_num() == 0) {
                        x = "0.00%(0人)";
                    } else {
                        // Two decimals of the share of participants, e.g. 3 of 8 gives 37.5, shown
                        // as "37.50%(3人)". Below 1% the pattern prints no leading zero: 1 of 200
                        // gives ".50%(1人)".
                        DecimalFormat df = new DecimalFormat("#.00");
                        double percent = (voteModel.getOption().get(position).getSelect_num() * 1.0) / voteModel.getPlay_num() * 100.0;
                        x = df.format(percent) + "%(" + voteModel.getOption().get(position).getSelect_num() + "人)";
                    }
                    voteRate.setText(x);

                    // The percent view gets one grey segment when nobody picked this option or no
                    // one took part, and one green 100 segment when everyone did. Otherwise it
                    // gets two segments, picks and the rest: 3 of 8 gives green 3 and grey 5.
                    if (voteModel.getOption().get(position).getSelect_num() == 0) {//灰色圆点
                        String[] percent = {String.valueOf(voteModel.getPlay_num())};
                        String[] color = {"#d8d8d8"};
                        votePercent.setData(percent, color);
                    } else {
                        if (voteModel.getPlay_num() == 0) {//分母为0
                            String[] percent = {"100"};
                            String[] color = {"#d8d8d8"};
                            votePercent.setData(percent, color);
                        } else {
                            if (voteModel.getPlay_num() == voteModel.getOption().get(position).getSelect_num()) {//100%绿色圆点
                                String[] percent = {"100"};
                                String[] color = {"#71d52c"};
                                votePercent.setData(percent, color);
                            } else {//百分比圆点
                                String[] percent = {String.valueOf(voteModel.getOption().get(position).getSelect_num()), String.valueOf(voteModel.getPlay_num() - voteModel.getOption().get(position).getSelect_num())};
                                String[] color = {"#71d52c", "#d8d8d8"};
                                votePercent.setData(percent, color);
                            }
                        }

                    }

                } else {
                    // Still open for voting: the submit button and a radio icon show the current
                    // pick, and all result views are hidden.
                    voteSubmit.setVisibility(View.VISIBLE);
                    if (voteModel.getOption().get(position).getvoteIsNo()) {
                        voteIcon.setImageResource(R.mipmap.radio_unchecked);
                    } else {
                        voteIcon.setImageResource(R.mipmap.radio_checked);
                    }
                    voteIcon.setVisibility(View.VISIBLE);
                    vote_ll_PercentView.setVisibility(View.GONE);
                    votePercent.setVisibility(View.GONE);
                    voteRate.setVisibility(View.GONE);
                }
            }
        };
        voteRecyclerView.setAdapter(voteAdapter);
        voteAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Results mode ignores taps. Single choice clears every option before marking the
                // tapped one; multiple choice flips only the tapped option. Both paths end with a
                // notify that redraws the icons.
                if (voteModel.getStatus() == 1) {
                    return;
                } else {
                    if (voteModel.getVote_type() == 0) {
                        clearVoteSelection();
                        voteModel.getOption().get(position).setVoteIsNo(false);
                    } else {
                        if (voteModel.getOption().get(position).getvoteIsNo()) {
                            voteModel.getOption().get(position).setVoteIsNo(false);
                        } else {
                            voteModel.getOption().get(position).setVoteIsNo(true);
                        }
                    }
                }
                voteAdapter.notifyDataSetChanged();
            }
        });
    }


    private void clearVoteSelection() {
        // Sets every option back to unselected, which the single-choice click relies on before
        // marking one.
        for (int j = 0; j < voteModel.getOption().size(); j++) {
            voteModel.getOption().get(j).setVoteIsNo(true);
        }
    }

    /**
     * Refreshes the comment row from the last comment page. It sets the like and comment icons,
     * sets the counts, shows the extra comment and creates the comment adapter on the first call.
     */
    private void bindComments(){
        likeCountText = String.valueOf(detailModel.getDz_num());
        likeStatusText = String.valueOf(detailModel.getDz_status());

        if (TextUtils.isEmpty(likeCountText)) {
            zanNum.setText("0");
        } else {
            zanNum.setText(likeCountText);
        }

        // Status "0" shows the unliked icon; any other value shows the liked icon in the checked
        // colour.
        if (likeStatusText.equals("0")) {
            zanIcon.setText(getString(R.string.icon_commentzanno));
            zanIcon.setTextColor(getResources().getColor(R.color.text_color));
        } else {
            zanIcon.setText(getString(R.string.icon_commentzanoff));
            zanIcon.setTextColor(getResources().getColor(R.color.zan_checked));
        }

        // allowComment 1 keeps the plain letter icon; any other value shows the selected one.
        if (String.valueOf(allowComment).equals("1")) {
            commentIcon.setText(getString(R.string.icon_letter));
            commentIcon.setTextColor(getResources().getColor(R.color.text_color));
        } else {
            commentIcon.setText(getString(R.string.icon_letter_selected));
            commentIcon.setTextColor(getResources().getColor(R.color.pl_ed));
        }

        if (TextUtils.isEmpty(String.valueOf(totalComments))) {
            if(closedComment==null || TextUtils.isEmpty(closedComment.getName())){
                commentNum.setText("0");
                commentCountLabel.setText("0条评论");
            }else{
                commentNum.setText("1");
                commentCountLabel.setText("1条评论");
            }
        } else {
            // The label adds one for an extra comment with a name: a total of 4 plus such a
            // comment reads "5条评论". The number beside the icon always shows commentCount.
            if(closedComment==null || TextUtils.isEmpty(closedComment.getName())){
                String pllabel = String.valueOf(totalComments);
                commentNum.setText(String.valueOf(commentCount));
                commentCountLabel.setText(pllabel + "条评论");
            }else{
                String pllabel = String.valueOf(totalComments+1);
                commentNum.setText(String.valueOf(commentCount));
                commentCountLabel.setText(pllabel + "条评论");
            }
        }

        // With neither an extra comment nor any listed comment, load-more is switched off and the
        // list is left as it was.
        if ((closedComment == null || TextUtils.isEmpty(closedComment.getName()))&&comments.size()==0) {
            refreshLayout.setLoadMore(false);
        } else {
            if (closedComment == null || TextUtils.isEmpty(closedComment.getName())) {
                closedLayout.setVisibility(View.GONE);
            } else {
                closedLayout.setVisibility(View.VISIBLE);
                final String closedSex = String.valueOf(closedComment.getSex());
                final String closedName1 = closedComment.getName();
                Utils.setAvatarImage(closedAvatar.getContext(), closedName1, closedSex, closedAvatar, closedComment.getAvatar(), 12);
                closedName.setText(closedComment.getName());
                closedRole.setText(Utils.formatRelativeTime(closedComment.getIdentity()));
                closedTime.setText(Utils.formatRelativeTime(String.valueOf(closedComment.getCreate_time())));
                closedContent.setText(closedComment.getContent());
                // Only the first reply is shown, as coloured HTML: replier, "回复", author, then the
                // reply text.
                if (closedComment.getReply().size() == 0) {
                    closedReplyLayout.setVisibility(View.GONE);
                } else {
                    closedReplyLayout.setVisibility(View.VISIBLE);
                    closedReplyText.setText(Html.fromHtml("<font color = #4A4A4A>" + closedComment.getReply().get(0).getName() + "  " + "</font>" + "<font color = #9B9B9B>"
                            + "回复" + "  " + "</font>" + "<font color = #4A4A4A>" + closedComment.getName() + "</font>" + " " + "<font color = #9B9B9B>" + Utils.formatRelativeTime(closedComment.getIdentity()) + "：" + "</font>" + "<font color = #4A4A4A>" + closedComment.getReply().get(0).getContent() + "</font>"));
                }
            }

            // A second call only notifies, because the adapter already holds the shared comments
            // list.
            Utils.initLinearList(this, commentRecyclerView);
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            } else {
                commentAdapter = new NormalAdapter<CommentModel.ListEntity>(comments, R.layout.item_anncomment_item) {
                    @Override
                    protected void bindItem(BaseViewHolder Holder, final int position) {
                        commentAvatar = (SimpleDraweeView) Holder.findView(R.id.anncomment_item_icon);
                        commentName = (TextView) Holder.findView(R.id.anncomment_item_name);
                        commentRole = (TextView) Holder.findView(R.id.anncomment_item_role);
                        commentTime = (TextView) Holder.findView(R.id.anncomment_item_time);
                        commentContent = (TextView) Holder.findView(R.id.anncomment_item_comtent);
                        commentReplyLayout = (LinearLayout) Holder.findView(R.id.comment_linear_comment);
                        commentReplyText = (TextView) Holder.findView(R.id.comment_and_comment);

                        //评论者头像及信息
                        final String sex = String.valueOf(comments.get(position).getSex());
                        final String name = comments.get(position).getName();
                        Utils.setAvatarImage(AnnouncementDetailActivity.this, name, "" + sex, commentAvatar, comments.get(position).getAvatar(), 12);
                        commentName.setText(name);
                        // User type 1 is labelled "老师", and other users show their identity
                        // through the time formatter. The reply line uses the same rule.
                        if (comments.get(position).getUser_type() == 1) {
                            commentRole.setText("老师");
                        } else {
                            commentRole.setText(Utils.formatRelativeTime(comments.get(position).getIdentity()));
                        }
                        commentTime.setText(Utils.formatRelativeTime(String.valueOf(comments.get(position).getCreate_time())));
                        commentContent.setText(comments.get(position).getContent());
                        // A null or empty reply list hides the reply line.
                        if (comments.get(position).getReply() == null || comments.get(position).getReply().size() == 0) {
                            commentReplyLayout.setVisibility(View.GONE);
                        } else {
                            commentReplyLayout.setVisibility(View.VISIBLE);
                            if (comments.get(position).getUser_type() == 1) {
                                commentReplyText.setText(Html.fromHtml("<font color = #4A4A4A>" + comments.get(position).getReply().get(0).getName() + "  " + "</font>" + "<font color = #9B9B9B>"
                                        + "回复" + "  " + "</font>" + "<font color = #4A4A4A>" + comments.get(position).getName() + "</font>" + " " + "<font color = #9B9B9B>" + "老师" + "：" + "</font>" + "<font color = #4A4A4A>" + comments.get(position).getReply().get(0).getContent() + "</font>"));
                            } else {
                                commentReplyText.setText(Html.fromHtml("<font color = #4A4A4A>" + comments.get(position).getReply().get(0).getName() + "  " + "</font>" + "<font color = #9B9B9B>"
                                        + "回复" + "  " + "</font>" + "<font color = #4A4A4A>" + comments.get(position).getName() + "</font>" + " " + "<font color = #9B9B9B>" + Utils.formatRelativeTime(comments.get(position).getIdentity()) + "：" + "</font>" + "<font color = #4A4A4A>" + comments.get(position).getReply().get(0).getContent() + "</font>"));
                            }
                        }
                    }
                };
                commentRecyclerView.setAdapter(commentAdapter);
            }
        }
    }

    /**
     * Mode 1 loads the first page from offset 0. Any other mode loads the next page from showNum
     * and returns at once when lastId is already "-1".
     */
    public void loadComments(final int mode) {
        if (mode == 1) {
            showNum = 0;
        } else {
            if (lastId.equals("-1")) {
                return;
            }
            // Closes the load-more spinner after 500 ms whether or not the response has arrived.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshLoadMore();
                }
            }, 500);
        }
        OkHttpRequestFactory.buildRawRequest(this, "6/", "comment/list_app")
                .addHeader("k12av", "1.1")
                .addParams("content_id", noticeId)
                .addParams("function_id", functionId)
                .addParams("show_num", String.valueOf(showNum))
                .notConvert(false)
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<CommentModel>>() {
                    @Override
                    public void onSuccess(BaseModel<CommentModel> data) {
                        if (mode == 1) {
                            // A first page replaces the list and the extra comment; later pages
                            // only append and keep the extra comment already loaded.
                            if (comments != null) comments.clear();
                            closedComment = data.getData().getClosed();
                        }
                        comments.addAll(data.getData().getList());
                        allowComment=data.getData().getAllow_comment();
                        totalComments = data.getData().getTotal();
                        // The next offset is the count held so far: two pages of 10 make the next
                        // request send 20.
                        showNum = comments.size();
                        // The server's last_id becomes the cursor; "-1" ends paging in both this
                        // method and the load-more handler.
                        lastId = String.valueOf(data.getData().getLast_id());
                        bindComments();
                    }

                    @Override
                    public void onFail(ws_ret root) {
                        ToastUtils.show(listView,root.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret root) {
                        ToastUtils.show(listView,root.getMsg());
                    }
                });
    }

    /**
     * Sets the commit handler. Attaching the listener makes the view clickable again, so the
     * empty-text check inside is what rejects empty input until the watcher next toggles it.
     */
    private void setupCommitClick() {
        commitButton = (TextView) findViewById(R.id.anncomment_details_buttom_commit);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (!TextUtils.isEmpty(commentInput.getText())) {
                    // Text over 200 characters is rejected and left in the box so the user can
                    // shorten it.
                    if (commentInput.getText().toString().length() > 200) {
                        ToastUtils.show(listView,"评论不能超过200字");
                    }else{
                        // allowComment 0 refuses the post and clears the input; it keeps the last
                        // page's value, so it is 0 before any comments have loaded.
                        if(allowComment==0){
                            ToastUtils.show(listView,"您已评论，无法再次评论");
                            resetInput();
                        }else{
                            // submitComment reads the input text while building its request, so it
                            // must run before resetInput clears the box.
                            submitComment();
                            resetInput();
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the typed text for this notice and function behind a progress message.
     */
    private void submitComment() {
        showMessageProgress("提交中,请稍后...");
        OkHttpRequestFactory.buildRequest(this, "6/", "comment/add")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("content_id", noticeId)
                .addParams("function_id", functionId)
                .addParams("content", commentInput.getText().toString())
                .build()
                .execute(new NormalCallBack<ws_ret>() {

                    @Override
                    public void onSuccess(ws_ret root) {
                        // On success an event is posted and a toast shown, and the whole detail is
                        // reloaded. The reload rebinds every row and fetches the first comment
                        // page again, so the new comment and updated counts appear.
                        EventBus.getDefault().post(new MessageEvent(100005,null));
                        dismissProgress();
                        ToastUtils.show(listView,"评论成功");
                        detailModel.setIs_comment(1);
                        loadDetail();
                    }

                    @Override
                    public void onFail(ws_ret root) {
                        dismissProgress();
                        ToastUtils.show(listView,root.getMsg());
                    }
                });
    }

    private void toggleZan() {
        // A zero or negative dz_permit makes a tap do nothing.
        if (detailModel.getDz_permit() <= 0) {
            return;
        }
        //就赞状态的相反状态
        int status = detailModel.getDz_status() == 0 ? 1 : 0;
        // Requests the opposite of the current status, so a liked notice (1) sends 0 and an
        // unliked one sends 1.
        final int zanStatus = status;
        OkHttpRequestFactory.buildRequest(this, "6/", "noticep/zan")
                .addParams("noticep_id", noticeId)
                .addParams("status", String.valueOf(status))
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {

                    @Override
                    public void onSuccess(ws_ret ret) {
                        // Equals zanStatus, because the status is only ever 0 or 1, and goes to
                        // the posted event's bundle.
                        int value = zanStatus == 0 ? 0 : 1;
                        Bundle currentItemChanges = new Bundle();
                        currentItemChanges.putInt("zan_value", value);

                        // The local model changes only after the server accepts. Unliked with 5
                        // likes becomes liked with 6, and liked with 6 becomes unliked with 5.
                        detailModel.setDz_num(detailModel.getDz_status() == 0 ? detailModel.getDz_num() + 1 : detailModel.getDz_num() - 1);
                        detailModel.setDz_status(detailModel.getDz_status() == 0 ? 1 : 0);
                        updateZan(detailModel.getDz_status(), detailModel.getDz_num(), true);
                        EventBus.getDefault().post(new MessageEvent(100004, currentItemChanges));
                    }

                    @Override
                    public void onFail(ws_ret root) {
                        ToastUtils.show(listView,root.getMsg());
                    }
                });
    }

    /**
     * Shows the count as given; a status above 0 counts as liked.
     */
    private void updateZan(int likeStatus, int likeCount, boolean playAnimation) {
        zanNum.setText(likeCount + "");
        if (likeStatus > 0) {
            zanIcon.setText(getString(R.string.icon_commentzanoff));
            zanIcon.setTextColor(getResources().getColor(R.color.zan_checked));

            if (playAnimation) {
                // Liking with playAnimation scales the icon on both axes from 1 to 1.5 and back
                // over 500 ms. Unliking never animates.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(zanIcon, "scaleX", new float[]{1.0F, 1.5F, 1.0F});
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(zanIcon, "scaleY", new float[]{1.0F, 1.5F, 1.0F});

                AnimatorSet set = new AnimatorSet();
                set.setDuration(500);
                set.play(anim1).with(anim2);
                set.start();
            }
        } else {
            zanIcon.setText(getString(R.string.icon_commentzanno));
            zanIcon.setTextColor(getResources().getColor(R.color.text_color));
        }
    }

    /**
     * Enables the commit button when the box gains text and disables it when it becomes empty.
     */
    public void setupInputWatcher() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calls setCommitEnabled only on a state change, so typing more characters does
                // not restyle each time.
                if (s.length() > 0) {
                    if (!commentEnabled) {
                        setCommitEnabled(true);
                    }
                } else {
                    if (commentEnabled) {
                        setCommitEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void resetInput() {
        commentInput.clearFocus();
        // Clearing the text fires the watcher, which disables the commit button again.
        commentInput.setText("");
        commentInput.setHint("您只能评论一条且不可修改删除");
    }

    /**
     * Stores the state, then switches the commit view's colour and clickability to match.
     */
    private void setCommitEnabled(boolean enabled) {
        commentEnabled = enabled;
        if (commentEnabled) {
            commitView.setTextColor(getResources().getColor(R.color.circle_point));
            commitView.setClickable(true);
        } else {
            commitView.setTextColor(getResources().getColor(R.color.divider_color));
            commitView.setClickable(false);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard opened for the comment box.
        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared audio player so playback started here does not outlive the screen.
        AudioPlayer.getInstance().release();
    }


}
