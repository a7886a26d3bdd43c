/*
 * Shows a feed of growth records in a pull-to-refresh list, loaded page by page from the
 * micro_blog_new/list_app endpoint into growthList. onActivityCreated registers with EventBus,
 * requests the first page and sets up the refresh layout. A pull-to-refresh reloads page type 1
 * with lastId reset to 0, while load-more sends the lastId cursor taken from the previous
 * response. Each row binds its text, pictures, attachments and comment count, plus a line of
 * praise names fetched with a separate request for that row. A delete posts event 10021 back to
 * this fragment, and event 100212 switches the label filter; both cases rerun setupRefresh.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.GrowthProfilePinglunActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.growthListModel;
import cn.alvarel.alvarel2cv3.response.growthZanModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.ninegridimg.NineGridlayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_growth_profile)
public class GrowthProfileTeacherFragment extends BaseFragment {

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvGrowth)
    RecyclerView growthRecyclerView;
    @ViewById(R.id.faxianTop)
    LinearLayout topLayout;
    @ViewById(R.id.faxianTuijian)
    TextView recommendTextView;
    @ViewById(R.id.faxianCheckBox)
    ImageView checkBoxImage;
    @ViewById(R.id.zhikanTuijian)
    RelativeLayout recommendLayout;

    /**
     * Built by refreshAdapter on the first response and kept until event 100212 sets it back to
     * null; it wraps growthList itself, so later loads only need notifyDataSetChanged.
     */
    private NormalAdapter<growthListModel.ListEntity> adapter;

    /**
     * Mutated in place by clear and addAll and never reassigned, which keeps the adapter's
     * reference to it valid across pages.
     */
    private List<growthListModel.ListEntity> growthList = new ArrayList<>();
    /**
     * Pagination cursor sent as last_id: 0 on the first load and after a pull-to-refresh, the
     * response's last_id after each non-empty page, and -1 is treated as the end of the feed by
     * load-more.
     */
    private int lastId;

    // 标签参数
    private String labelId = "";
    /**
     * Holds the praise list of whichever loadPraises response arrived last; each response clears
     * it first, so it is scratch space shared by all rows, not per-record state.
     */
    private List<growthZanModel.ListBean> zanList = new ArrayList<>();

    /**
     * Returns the underscore subclass with an empty argument Bundle, so getArguments is non-null
     * from the start.
     */
    public static GrowthProfileTeacherFragment_ newInstance() {
        GrowthProfileTeacherFragment_ fragment = new GrowthProfileTeacherFragment_();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; registering twice on the same instance
        // would throw in EventBus, so a rebuilt view does not register again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The first page is requested right away, without waiting for the delayed autoRefresh that
        // setupRefresh schedules.
        loadGrowthList(1);

        setupRefresh();
    }

    /**
     * Can be called repeatedly: each call schedules another autoRefresh 500 ms later and replaces
     * the listener, which is how the event handler restarts the list.
     */
    private void setupRefresh() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers the view field having been cleared before the delayed task
                // runs.
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);
        // Load-more is switched on here because reaching the end of the feed switches it off.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the cursor before a type 1 load makes the request start from the top
                // of the feed instead of after the last loaded record.
                lastId = 0;
                loadGrowthList(1);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                // A cursor of -1 means the previous page reported nothing further, so no request
                // is sent, and load-more stays off until a refresh's onAfter turns it back on.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    refreshLayout.setLoadMore(false);
                } else {
                    loadGrowthList(2);
                }
            }
        });
    }

    /**
     * pageType 1 replaces the list (initial load and refresh) and any other value appends; onAfter
     * finishes load-more for 2 and treats anything else as a refresh. The parameters are read from
     * Utils personal info, labelId and lastId at the moment of the call.
     */
    private void loadGrowthList(final int pageType) {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "micro_blog_new/list_app")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("grade_id", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("term", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("label_id", String.valueOf(labelId))
                .addParams("recommend", "1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build().execute(new NormalCallBack() {
            @Override
            public void onAfter() {
                // Stops the spinner that matches the request type, and after a refresh re-enables
                // load-more in case the end of the feed had disabled it.
                if (pageType == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.setLoadMore(true);
                }
            }

            @Override
            public void onFail(ws_ret error) {
                // A failure swaps the whole list for the error state, even when only a load-more
                // page failed.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            @Override
            public void onSuccess(Object obj) {
                // The result is cast unchecked to the list model; any other type would throw
                // ClassCastException here.
                handleGrowthResponse((BaseModel<growthListModel>) obj);
            }

            public void handleGrowthResponse(BaseModel<growthListModel> model) {
                // For a first page, the old records are dropped and the content state is restored
                // before the emptiness check, so an earlier error or empty state does not stay on
                // screen.
                if (pageType == 1) {
                    if (!growthList.isEmpty()) {
                        growthList.clear();
                    }
                    if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }
                // An empty first page switches to the empty view; an empty load-more page keeps
                // the loaded records, and lastId is left unchanged.
                if (model.getData().getList() == null || model.getData().getList().size() == 0) {
                    if (pageType == 1) {
                        showEmpty();
                    }
                } else {
                    // Example: a page of 10 records whose pagination last_id is 57 stores 57, and
                    // the next load-more sends last_id=57.
                    lastId = model.getData().getPagenation().getLast_id();
                    growthList.addAll(model.getData().getList());
                }
                // Also called for empty pages, so a cleared first page empties the RecyclerView as
                // well.
                refreshAdapter();
            }

            @Override
            public void onNoData(ws_ret error) {
                // Shows the empty view without touching growthList or lastId.
                showEmpty();
            }
        });
    }

    private void showEmpty() {
        multiStateView.setEmptyIcon(getString(R.string.icon_growth_jilu));
        multiStateView.setEmptyMsg("暂无个性发展记录");
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * Hides the top bar on every call; the first call creates the adapter and attaches it with a
     * vertical LinearLayoutManager, and later calls only notify it that growthList changed.
     */
    private void refreshAdapter() {
        topLayout.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NormalAdapter<growthListModel.ListEntity>(growthList, R.layout.item_growth_profile) {
                @Override
                protected void bindItem(BaseViewHolder baseViewHolder, final int position) {
                    final SimpleDraweeView avatar = (SimpleDraweeView) baseViewHolder.findView(R.id.rlvAvatar);
                    TextView name = (TextView) baseViewHolder.findView(R.id.tvName);
                    TextView date = (TextView) baseViewHolder.findView(R.id.tvDate);
                    final TextView collapseContent = (TextView) baseViewHolder.findView(R.id.tvCollapseContent);
                    final TextView clickView = (TextView) baseViewHolder.findView(R.id.tvClick);
                    TextView delete = (TextView) baseViewHolder.findView(R.id.tvDelete);
                    TextView recommend = (TextView) baseViewHolder.findView(R.id.tvTuijian);
                    NineGridlayout gl_layout = (NineGridlayout) baseViewHolder.findView(R.id.gridLayout);
                    final RecyclerView fujianRecycle = (RecyclerView) baseViewHolder.findView(R.id.recycleDoc);
                    TextView pinglun = (TextView) baseViewHolder.findView(R.id.pinglun);
                    TextView zan = (TextView) baseViewHolder.findView(R.id.zan);
                    View zanView = baseViewHolder.findView(R.id.zanView);
                    final TextView zanName = (TextView) baseViewHolder.findView(R.id.zanName);
                    Utils.setAvatarImage(avatar.getContext(), dataList.get(position).getStudent_name(), dataList.get(position).getSex()+"", avatar, dataList.get(position).getAvatar(), 24);
                    name.setText(growthList.get(position).getStudent_name());
                    String dateString = growthList.get(position).getCreated();
                    // The created string must match yyyy-MM-dd HH:mm:ss; if parsing throws
                    // ParseException the stack trace is printed and 0 milliseconds is passed on to
                    // Utils.formatDate.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long startTime = 0;
                    try {
                        startTime = sdf.parse(dateString).getTime();
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                    date.setText(Utils.formatDate(String.valueOf(startTime), 6) + " 来自 " + growthList.get(position).getSource());
                    // Visibility is set in both branches because row views are reused; only
                    // recommend == 1 shows the badge.
                    if (growthList.get(position).getRecommend() == 1) {
                        recommend.setVisibility(View.VISIBLE);
                    } else {
                        recommend.setVisibility(View.GONE);
                    }
                    // Delete is offered only when the record's student_id equals the signed-in
                    // user's; the click handler checks the same condition again.
                    if (growthList.get(position).getStudent_id() == Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()) {
                        delete.setVisibility(View.VISIBLE);
                    } else {
                        delete.setVisibility(View.GONE);
                    }
                    String zhaiyao;
                    // With a sub label the prefix is #label[sub]#, otherwise #label#, and two
                    // spaces separate it from the content.
                    if (!TextUtils.isEmpty(growthList.get(position).getSub_label_name())) {
                        zhaiyao = "#" + growthList.get(position).getLabel_name() + "[" + growthList.get(position).getSub_label_name() + "]#  " + growthList.get(position).getContent();
                    } else {
                        zhaiyao = "#" + growthList.get(position).getLabel_name() + "#  " + growthList.get(position).getContent();
                    }
                    // Example: label A, sub label B, content hi gives #A[B]#  hi with 10
                    // characters; subtracting the 4 characters of two spaces plus hi ends the span
                    // at 6, covering #A[B]#.
                    SpannableString spanString = new SpannableString(zhaiyao);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    // The bold span covers the leading tag up to its closing "#": everything
                    // before the two spaces and the content.
                    spanString.setSpan(styleSpan, 0, zhaiyao.length() - ("  " + growthList.get(position).getContent()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    collapseContent.setText(spanString);
                    // The line count is read in a posted runnable because the TextView has no
                    // layout, and so no line count, until after this bind has returned.
                    collapseContent.post(new Runnable() {
                        @Override
                        public void run() {
                            collapseContent.getLineCount();
                            // Text of up to 4 lines needs no toggle; longer text starts at 4 lines
                            // unless the record's expand flag is set, so the state survives view
                            // recycling.
                            if (collapseContent.getLineCount() <= 4) {
                                clickView.setVisibility(View.GONE);
                            } else {
                                clickView.setVisibility(View.VISIBLE);
                                if (!growthList.get(position).isExpand()) {
                                    collapseContent.setMaxLines(4);
                                    clickView.setText("全文");
                                } else {
                                    collapseContent.setMaxLines(collapseContent.getLineCount());
                                    clickView.setText("收起");
                                }
                                clickView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The click flips the flag stored on the record as well as
                                        // the view, so a later rebind restores the same state.
                                        if (growthList.get(position).isExpand()) {
                                            collapseContent.setMaxLines(4);
                                            clickView.setText("全文");
                                            growthList.get(position).setExpand(false);
                                        } else {
                                            collapseContent.setMaxLines(collapseContent.getLineCount());
                                            clickView.setText("收起");
                                            growthList.get(position).setExpand(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Splits pics on commas by repeated substring: a,b,c gives [a, b, c]; a
                    // trailing comma as in a, adds an empty entry; null gives an empty list.
                    final ArrayList<String> pictureList = new ArrayList<String>();
                    String pictureString = growthList.get(position).getPics();
                    while (pictureString != null) {
                        if (pictureString.contains(",")) {
                            pictureList.add(pictureString.substring(0, pictureString.indexOf(",")));
                            pictureString = pictureString.substring(pictureString.indexOf(",") + 1, pictureString.length());
                        } else {
                            pictureList.add(pictureString);
                            pictureString = null;
                        }
                    }
                    // A null or empty picture string hides the grid.
                    if (TextUtils.isEmpty(growthList.get(position).getPics())) {
                        gl_layout.setVisibility(View.GONE);
                    } else {
                        gl_layout.setVisibility(View.VISIBLE);
                        // A new PicAdapter is built on every bind from this row's picture list.
                        gl_layout.setAdapter(new PicAdapter(getActivity(), pictureList));
                        gl_layout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // This position is the tapped cell within the grid, shadowing the
                                // row position; the full picture list and that index go to the
                                // photo pager.
                                PhotoPagerActivity_.intent(getActivity()).extra("files", (Serializable) pictureList).extra("position", position).start();
                            }
                        });
                    }
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (growthList.get(position).getStudent_id() == Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()) {
                                // Deletion goes through confirmDelete, so the request is sent only
                                // after the user confirms.
                                confirmDelete(growthList.get(position).getId());
                            }
                        }
                    });
                    // Attachments get their own nested adapter on every bind; a null or empty list
                    // hides the section.
                    if (growthList.get(position).getAttachment() != null && growthList.get(position).getAttachment().size() != 0) {
                        fujianRecycle.setVisibility(View.VISIBLE);
                        fujianRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        fujianRecycle.setHasFixedSize(true);
                        NormalAdapter<growthListModel.ListEntity.AttachmentEntity> mAdapter = new NormalAdapter<growthListModel.ListEntity.AttachmentEntity>(growthList.get(position).getAttachment(), R.layout.item_chengzhang_fujian) {
                            @Override
                            protected void bindItem(BaseViewHolder baseViewHolder, int i) {
                                ImageView fujianPic = (ImageView) baseViewHolder.findView(R.id.img_pic);
                                TextView filename = (TextView) baseViewHolder.findView(R.id.tv_name);
                                filename.setText(growthList.get(position).getAttachment().get(i).getName());
                                // equals is called on the literals, so a null file_type, like any
                                // unlisted type, falls through to the default file icon.
                                if ("word".equals(growthList.get(position).getAttachment().get(i).getFile_type())) {
                                    fujianPic.setImageResource(R.mipmap.docword);
                                } else if ("ppt".equals(growthList.get(position).getAttachment().get(i).getFile_type())) {
                                    fujianPic.setImageResource(R.mipmap.docppt);
                                } else if ("pdf".equals(growthList.get(position).getAttachment().get(i).getFile_type())) {
                                    fujianPic.setImageResource(R.mipmap.docpdf);
                                } else {
                                    fujianPic.setImageResource(R.mipmap.default_file_img);
                                }
                            }
                        };
                        mAdapter.setOnItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // The attachment is looked up by the tapped index in this record's
                                // attachment list.
                                openAttachment(growthList.get(position).getAttachment().get(i));
                            }
                        });
                        fujianRecycle.setAdapter(mAdapter);
                    } else {
                        fujianRecycle.setVisibility(View.GONE);
                    }
                    pinglun.setText("评论(" + growthList.get(position).getComment_total() + ")");
                    zan.setText("赞(" + growthList.get(position).getPraise_total() + ")");
                    // Praise names are requested only when the count is nonzero; a count of zero
                    // hides both views without sending a request.
                    if (growthList.get(position).getPraise_total() == 0) {
                        zanView.setVisibility(View.GONE);
                        zanName.setVisibility(View.GONE);
                    } else {
                        zanView.setVisibility(View.VISIBLE);
                        zanName.setVisibility(View.VISIBLE);
                        // Each bind of a praised record sends a new request whose response writes
                        // into the zanName view captured here.
                        loadPraises(growthList.get(position).getId(), zanName);
                    }
                    // The comment list opens only when at least one comment exists; otherwise any
                    // listener from an earlier bind of a recycled view is cleared.
                    if (growthList.get(position).getComment_total() != 0) {
                        pinglun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // comment_index_id is sent to the comment screen as a string
                                // extra.
                                GrowthProfilePinglunActivity_.intentBuilder(getActivity()).extra("comment_index_id", String.valueOf(growthList.get(position).getComment_index_id())).start();
                            }
                        });
                    } else {
                        pinglun.setOnClickListener(null);
                    }
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            growthRecyclerView.setLayoutManager(manager);
            growthRecyclerView.setHasFixedSize(true);
            growthRecyclerView.setAdapter(adapter);
        }
    }

    // 加载赞数据
    private void loadPraises(final int id, final TextView zanName) {
        // Requests the praise list for one record id as content_id, with function_id 22, and
        // writes the joined names into the given TextView when the response arrives.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "praise/list")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("function_id", "22")
                .addParams("content_id", String.valueOf(id))
                .notConvert(false)
                .build().execute(new NormalCallBack() {
            @Override
            public void onAfter() {

            }

            @Override
            public void onFail(ws_ret error) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getActivity(), "获取点赞数据失败", 0).show();
            }

            @Override
            public void onSuccess(Object obj) {
                handlePraiseResponse((BaseModel<growthZanModel>) obj);
            }

            public void handlePraiseResponse(BaseModel<growthZanModel> model) {
                // Clearing first keeps names from a previous response out of this record's line.
                if (zanList.size() != 0) {
                    zanList.clear();
                }
                // Null data leaves zanList empty, so the text becomes the suffix alone.
                if (model.getData() == null) {
                    Toast.makeText(getActivity(), "暂无点赞数据", 0).show();
                } else {
                    zanList.addAll(model.getData().getList());
                }
                StringBuffer zanBuffer = new StringBuffer();
                // Names are joined with 、 and no trailing separator: users A and B give A、B
                // followed by the suffix.
                for (int i = 0; i < zanList.size(); i++) {
                    if (i == zanList.size() - 1) {
                        zanBuffer.append(zanList.get(i).getUser_name());
                    } else {
                        zanBuffer.append(zanList.get(i).getUser_name() + "、");
                    }
                }
                zanName.setText(zanBuffer + "觉得很赞");
            }

            @Override
            public void onNoData(ws_ret error) {
                Toast.makeText(getActivity(), "暂无点赞数据", 0).show();
            }
        });
    }

    /**
     * Passes the attachment's key, name and uuid to Utils.openWebViewer.
     */
    private void openAttachment(final growthListModel.ListEntity.AttachmentEntity entity) {
        Utils.openWebViewer(getActivity(), entity.getKey(), entity.getName(), entity.getUuid());
    }

    /**
     * Only the confirm button leads to the waiting indicator and the delete request; cancel does
     * nothing here.
     */
    private void confirmDelete(final int id) {
        ConfirmDialog.getInstance().setContent(getActivity(), "您确定要删除这条记录吗？", "").setButtonTexts("确认", "取消").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showWaiting();
                deleteRecord(id);
            }
        }).show();
    }

    /**
     * Sends the delete for one record id; growthList is not edited locally, and the list is
     * reloaded through the event posted in onAfter.
     */
    private void deleteRecord(final int id) {
        OkHttpRequestFactory.buildRequest(getActivity(), "/mockjsdata/", "micro_blog_new/delete")
                .addHeader("k12av", "1.1")
                .with(this)
                .addParams("id", String.valueOf(id))
                .build().execute(new NormalCallBack() {
            @Override
            public void onAfter() {
                // Posting from onAfter rather than onSuccess ties the reload to the end of the
                // request, not to its outcome; dismissProgress closes the indicator opened by
                // showWaiting in confirmDelete.
                EventBus.getDefault().post(new MessageEvent(10021));
                dismissProgress();
            }

            @Override
            public void onFail(ws_ret error) {
                // Shows the message carried by the error object.
                ToastUtils.show(growthRecyclerView, error.getMsg());
            }

            @Override
            public void onSuccess(Object obj) {
                handleDeleteResponse((BaseModel<ws_ret>) obj);
            }

            public void handleDeleteResponse(BaseModel<ws_ret> model) {
                ToastUtils.show(growthRecyclerView, "删除记录成功");
            }
        });
    }

    /**
     * Delivered on the main thread because both cases touch views; 10021 only restarts the
     * refresh, while 100212 also changes labelId and drops the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getCode()) {
            case 10021:
                setupRefresh();
                break;
            case 100212:
                // label_id is read as an int with default 0, so a bundle without it sets the
                // filter to 0.
                labelId = String.valueOf(messageEvent.getBundle().getInt("label_id", 0));
                // Nulling the adapter makes the next refreshAdapter build a new one and set up the
                // RecyclerView again.
                adapter = null;
                setupRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated; without it EventBus would keep this
        // fragment reachable and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    // grid图片适配器
    class PicAdapter extends com.w4lle.library.NineGridAdapter {

        /**
         * Feeds a row's URL list to NineGridlayout; list and context are fields inherited from the
         * library base class.
         */
        public PicAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return list == null ? 0 : list.size();
        }

        /**
         * Returns null for a null entry, otherwise the entry's string form.
         */
        public String getItemUrl(int position) {
            Object item = getItem(position);
            if (item == null) {
                return null;
            } else {
                return list.get(position).toString();
            }
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View convertView) {
            SimpleDraweeView sdv = null;
            // convertView is reused only when it is already a SimpleDraweeView; any other view is
            // replaced.
            if (convertView == null || !(convertView instanceof SimpleDraweeView)) {
                sdv = new SimpleDraweeView(context);
            } else {
                sdv = (SimpleDraweeView) convertView;
            }
            sdv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sdv.setBackgroundColor(context.getResources().getColor(
                    android.R.color.transparent));

            // Empty URLs, such as the entry left by a trailing comma in pics, get no controller
            // set.
            String url = getItemUrl(position);
            if (!TextUtils.isEmpty(url)) {
                Utils.IMGTYPE imgtype = Utils.IMGTYPE.WH;

                // The size passed in is the view's current width and height; a newly created view
                // has not been laid out yet at this point.
                String urlTemp = Utils.buildImageUrl(getActivity(), url,
                        sdv.getWidth(), sdv.getHeight(), imgtype);
                Uri uri = Utils.parseUri(urlTemp);

                sdv.setController(Utils.buildDraweeController(uri));
            }
            return sdv;
        }

    }
}
