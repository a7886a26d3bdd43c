/*
 * Shows a paged, pull-to-refresh list of growth records for the current user's class and term.
 * Records come from the micro_blog_new/list_app endpoint, paged by a last_id cursor. loadList
 * fills the shared growthList, and bindList either creates the single NormalAdapter or refreshes
 * it. Each row shows label-prefixed text, a photo grid, attachments, and comment and praise
 * counts, and fetches praise names through loadZanList. A delete goes through a confirm dialog and
 * a delete request, then posts an EventBus event; receiverEventBus handles that code and others by
 * re-running initRefresh, sometimes after switching the label filter.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_growth_profile)
public class GrowthProfileClassFragment extends BaseFragment {

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvGrowth)
    RecyclerView recyclerView;
    @ViewById(R.id.faxianTuijian)
    TextView tuijianText;
    @ViewById(R.id.faxianCheckBox)
    ImageView tuijianCheckBox;
    @ViewById(R.id.zhikanTuijian)
    RelativeLayout zhikanLayout;
    @ViewById(R.id.faxianTop)
    LinearLayout topLayout;

    /**
     * Created once by bindList and reused; set back to null by the label-filter event so the next
     * bindList builds a fresh one over growthList.
     */
    private NormalAdapter<growthListModel.ListEntity> adapter;
    /**
     * Paging cursor sent as last_id: 0 asks for the first page, any other value is the server's
     * last_id from the previous page, and -1 makes load-more stop with a "no more data" toast.
     */
    private int lastId;
    private int showTotal;
    /**
     * Backing list for the adapter: cleared on a refresh response (type 1) and appended on
     * load-more responses, so row positions index straight into it.
     */
    private List<growthListModel.ListEntity> growthList = new ArrayList<>();
    private boolean loadingFlag = false;
    /**
     * Sent as the label_id filter; starts empty and is replaced by the int carried by event
     * 100211, where a missing key becomes "0".
     */
    private String labelId="";
    /**
     * Two positional placeholders, total then recommended; showEmpty fills both with 0, giving
     * "共0条，推荐0条".
     */
    private String countFormat = "共%1$s条，推荐%2$s条";
    /**
     * One list shared by every row's praise request; each response clears and refills it before
     * building that row's name text.
     */
    private List<growthZanModel.ListBean> zanList = new ArrayList<>();


    /**
     * Returns the generated subclass with an empty argument Bundle; the fragment reads no
     * arguments.
     */
    public static GrowthProfileClassFragment_ newInstance() {
        GrowthProfileClassFragment_ fragment = new GrowthProfileClassFragment_();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so the guard keeps a repeated
        // onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Starts the first page at once with lastId still 0; initRefresh then also schedules a
        // pull-to-refresh.
        loadList(1);
        topLayout.setVisibility(View.GONE);
        initRefresh();
    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        // The 500 ms delay runs autoRefresh after the layout is up; the null check covers the
        // field being cleared before the delayed run.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull resets the cursor so the type 1 request fetches the first page again.
                lastId = 0;
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // -1 is the end marker stored from a previous page; load-more is turned off here
                // and turned back on by the next refresh in onAfter.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    refreshLayout.setLoadMore(false);
                } else {
                    loadList(2);
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param type 1刷新2加载更多
     */
    private void loadList(final int type) {
        // Class and term come from the stored personal info; recommend is always "1" and last_id
        // carries the current cursor.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "micro_blog_new/list_app")
                .addHeader("k12av", "1.1").with(this)
                .addParams("class_id", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getClass_id()))
                .addParams("term", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("label_id",String.valueOf(labelId))
                .addParams("recommend","1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false).build()
                .execute(new NormalCallBack<BaseModel<growthListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<growthListModel> growthListModelBaseModel) {
                        // Only a refresh replaces the list and brings back the content state, for
                        // example after an earlier error or empty screen.
                        if (type == 1) {
                            if (!growthList.isEmpty())
                                growthList.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT)
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        // lastId moves only when the page has items. An empty page keeps the
                        // previous cursor and shows the empty state only when no items are loaded.
                        if (growthListModelBaseModel.getData().getList() != null && growthListModelBaseModel.getData().getList().size() != 0) {
                            lastId = growthListModelBaseModel.getData().getPagenation().getLast_id();
                            growthList.addAll(growthListModelBaseModel.getData().getList());
                        } else if (growthList.isEmpty()) {
                            showEmpty();
                        }
                        // Read on every successful response, including an empty page.
                        showTotal=growthListModelBaseModel.getData().getPagenation().getShow_total();
                        bindList();
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // Any failure switches the whole view to the error state, including a
                        // failed load-more with items already shown.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        showEmpty();
                    }

                    @Override
                    public void onAfter() {
                        // Runs after every outcome, so the refresh or load-more spinner always
                        // stops; a refresh also re-enables load-more.
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }
                });
    }

    /**
     * 显示数据为空的状态
     */
    private void showEmpty() {
        // With a count of 0, the summary text reads zero for both totals.
        tuijianText.setText(String.format(countFormat,0,0));
        stateView.setEmptyIcon(getString(R.string.icon_growth_jilu));
        stateView.setEmptyMsg("暂无个性发展记录");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }





    /**
     * 加载列表
     */
    private void bindList() {
        // Later calls only notify the existing adapter, which already holds growthList by
        // reference, so appended or cleared items show without a new adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new NormalAdapter<growthListModel.ListEntity>(growthList, R.layout.item_growth_profile) {
            @Override
            protected void onBindItem(BaseViewHolder holder, final int position) {
                final SimpleDraweeView avatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
                final TextView nameView = (TextView) holder.findView(R.id.tvName);
                TextView dateView = (TextView) holder.findView(R.id.tvDate);
                final TextView contentView = (TextView) holder.findView(R.id.tvCollapseContent);
                final TextView clickView = (TextView) holder.findView(R.id.tvClick);
                TextView deleteView = (TextView) holder.findView(R.id.tvDelete);
                final TextView tuijianView = (TextView) holder.findView(R.id.tvTuijian);
                final NineGridlayout gridlayout = (NineGridlayout) holder.findView(R.id.gridLayout);
                final RecyclerView docRecycler = (RecyclerView) holder.findView(R.id.recycleDoc);
                TextView commentView=(TextView) holder.findView(R.id.pinglun);
                TextView zanView=(TextView)holder.findView(R.id.zan);
                View zanLayout=holder.findView(R.id.zanView);
                TextView zanNameView=(TextView)holder.findView(R.id.zanName);


                Utils.setAvatarImage(avatar.getContext(), growthList.get(position).getStudent_name(), growthList.get(position).getSex() + "", avatar, growthList.get(position).getAvatar(), 24);
                nameView.setText(growthList.get(position).getStudent_name());
                String date = growthList.get(position).getCreated();
                // The created field is parsed as "yyyy-MM-dd HH:mm:ss"; if parsing fails, ms stays
                // 0 and that value is still passed to Utils.formatDate.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long ms = 0;
                try {
                    Date d = simpleDateFormat.parse(date);
                    ms = d.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String dateTime = Utils.formatDate(String.valueOf(ms), 6);
                dateView.setText(dateTime);

                tuijianView.setVisibility(View.VISIBLE);

                // The delete control shows only on records whose student_id equals the signed-in
                // student's id; the click handler checks the same test again.
                if (growthList.get(position).getStudent_id() == Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()){
                    deleteView.setVisibility(View.VISIBLE);
                }else {
                    deleteView.setVisibility(View.GONE);
                }

                // The label prefix is "#label[sub]#  " when a sub-label exists, else "#label#  ",
                // followed by the record content.
                String str="";
                if (!TextUtils.isEmpty(growthList.get(position).getSub_label_name()))
                    str=   "#" + growthList.get(position).getLabel_name()+"["+growthList.get(position).getSub_label_name()+"]#" + "  ";
                else
                    str=   "#" + growthList.get(position).getLabel_name() + "" + "#" + "  ";
                String content = str + growthList.get(position).getContent();
                SpannableString spannableString = new SpannableString(content);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // Bold span length counts the label and sub-label text plus 4 for the "#", "[",
                // "]" and "#" characters. Example: label "AB", sub-label "C" gives "#AB[C]#", 7
                // characters, and 2+1+4 = 7. With no sub-label, a null getSub_label_name() counts
                // as empty, so the span is label length + 4, which also
                // covers the two trailing spaces after "#AB#".
                spannableString.setSpan(boldSpan, 0 , (growthList.get(position).getLabel_name() + (growthList.get(position).getSub_label_name() == null ? "" : growthList.get(position).getSub_label_name())).length()+4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(spannableString);
                // Posted so the line count is read after the TextView has laid out the new text;
                // before layout it would not reflect the wrapped content.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        int count = contentView.getLineCount();
                        // Four lines or fewer need no toggle; longer text starts collapsed or
                        // expanded depending on the flag saved on the record, so a recycled row
                        // keeps the reader's choice.
                        if (contentView.getLineCount()<= 4) {
                            clickView.setVisibility(View.GONE);
                        } else {
                            clickView.setVisibility(View.VISIBLE);
                            if (!growthList.get(position).isExpand()) {
                                contentView.setMaxLines(4);
                                clickView.setText("全文");
                            } else {
                                contentView.setMaxLines(contentView.getLineCount());
                                clickView.setText("收起");
                            }
                            clickView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The expand flag lives on the record, not the view, so
                                    // scrolling away and back rebinds with the same state.
                                    if (growthList.get(position).isExpand()) {
                                        contentView.setMaxLines(4);
                                        clickView.setText("全文");
                                        growthList.get(position).setExpand(false);
                                    } else {
                                        contentView.setMaxLines(contentView.getLineCount());
                                        clickView.setText("收起");
                                        growthList.get(position).setExpand(true);
                                    }
                                }
                            });
                        }
                    }
                });


                // Raw list of URL strings, shared by the grid adapter and the photo pager intent.
                final List list = new ArrayList();
                //添加网址，图片的url
                String filesString = growthList.get(position).getPics();
                // Splits the comma-separated pics string into URLs in order. A string without
                // commas yields one entry, and an empty string yields a single empty entry. The
                // grid is hidden in that case, or when getPics() is null, by the isEmpty() check
                // below.
                while (filesString != null) {
                    if (filesString.contains(",")) {
                        list.add(filesString.substring(0, filesString.indexOf(",")));
                        filesString = filesString.substring(filesString.indexOf(",") + 1, filesString.length());
                    } else {
                        list.add(filesString);
                        filesString = null;
                    }
                }
                if (TextUtils.isEmpty(growthList.get(position).getPics())) {
                    gridlayout.setVisibility(View.GONE);
                } else {
                    gridlayout.setVisibility(View.VISIBLE);
                    gridlayout.setAdapter(new GrowthPhotoAdapter(getActivity(), list));
                    gridlayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            PhotoPagerActivity_.intent(getActivity())
                                    .extra("files", (Serializable) list)
                                    .extra("position", position)
                                    .start();
                        }
                    });
                }

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the owner's record reaches the confirm dialog, using the record id.
                        if (growthList.get(position).getStudent_id() == Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()){
                            confirmDelete(growthList.get(position).getId());
                        }
                    }
                });
                // Rows without attachments hide the inner list; otherwise a new vertical adapter
                // is built on every bind over this record's attachment list.
                if(growthList.get(position).getAttachment()==null||growthList.get(position).getAttachment().size()==0){
                    docRecycler.setVisibility(View.GONE);
                }else{
                    docRecycler.setVisibility(View.VISIBLE);
                    docRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    docRecycler.setHasFixedSize(true);
                    NormalAdapter<growthListModel.ListEntity.AttachmentEntity> adapter = new NormalAdapter<growthListModel.ListEntity.AttachmentEntity>(growthList.get(position).getAttachment(), R.layout.item_chengzhang_fujian) {
                        @Override
                        protected void onBindItem(BaseViewHolder holder, int position1) {
                            ImageView imageView=(ImageView)holder.findView(R.id.img_pic);
                            TextView textView=(TextView)holder.findView(R.id.tv_name);
                            textView.setText(growthList.get(position).getAttachment().get(position1).getName());
                            imageView.setImageResource(Utils.getFileIconResId(growthList.get(position).getAttachment().get(position1).getFile_type()));
                        }
                    };
                    adapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position1) {
                            openAttachment(growthList.get(position).getAttachment().get(position1));
                        }
                    });
                    docRecycler.setAdapter(adapter);
                }
                // Counts come straight from the record.
                commentView.setText("评论("+growthList.get(position).getComment_total()+")");
                zanView.setText("赞("+growthList.get(position).getPraise_total()+")");
                // A zero praise count hides both praise views and skips the network request.
                if (growthList.get(position).getPraise_total()==0){
                    zanLayout.setVisibility(View.GONE);
                    zanNameView.setVisibility(View.GONE);
                }else{
                    zanLayout.setVisibility(View.VISIBLE);
                    zanNameView.setVisibility(View.VISIBLE);
                    // Each bind with a non-zero praise count issues a request, and the result
                    // writes into this row's name view when it returns, if the row still shows
                    // that record. The shared zanList is
                    // cleared and refilled on every response.
                    loadZanList(growthList.get(position).getId(),zanNameView);
                }
                // With no comments the listener is cleared, so a recycled row cannot keep a
                // handler that opens another record's comments.
                if(growthList.get(position).getComment_total()!=0){
                    commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the comment screen for this record, passing comment_index_id
                            // as a string extra.
                            GrowthProfilePinglunActivity_
                                    .intentBuilder(getActivity())
                                    .extra("comment_index_id", growthList.get(position).getComment_index_id()+"").start();
                        }
                    });
                } else {
                    commentView.setOnClickListener(null);
                }

            }
        };
        // Reached only when a new adapter is built, so the layout manager and adapter are attached
        // once per adapter instance.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the users who praised one record and writes their names into the given row view.
     */
    private void loadZanList(final int growthId,final TextView zanNameView) {
        // Tags the view with the record id under the zanName key; the response compares against
        // this tag and drops replies meant for a record the view no longer shows.
        zanNameView.setTag(R.id.zanName, growthId);
        // function_id is fixed at "22" and content_id is the record id.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "praise/list")
                .addHeader("k12av", "1.1").with(this)
                .addParams("function_id", "22")
                .addParams("content_id", String.valueOf(growthId))
                .notConvert(false).build()
                .execute(new NormalCallBack<BaseModel<growthZanModel>>() {
                    @Override
                    public void onSuccess(BaseModel<growthZanModel> growthZanModelBaseModel) {
                        if (!Integer.valueOf(growthId).equals(zanNameView.getTag(R.id.zanName)))
                            return;
                        if(zanList.size()!=0)
                            zanList.clear();
                        // With no data, the toast shows and zanList stays cleared, so the text
                        // below becomes just "觉得很赞".
                        if(growthZanModelBaseModel.getData()==null){
                            Toast.makeText(getActivity(),"暂无点赞数据",Toast.LENGTH_SHORT).show();
                        }else{
                            zanList.addAll(growthZanModelBaseModel.getData().getList());
                        }
                        StringBuffer zanname=new StringBuffer();
                        // Names are joined with "、" except after the last one; for users A and B
                        // the result is "A、B觉得很赞".
                        for(int i=0;i<zanList.size();i++){
                            if(i==zanList.size()-1)
                                zanname.append(zanList.get(i).getUser_name());
                            else
                                zanname.append(zanList.get(i).getUser_name()+"、");
                        }
                        zanNameView.setText(zanname+"觉得很赞");
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // Failure and no-data only toast; the row keeps whatever name text it
                        // showed before.
                        Toast.makeText(getActivity(),"获取点赞数据失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        Toast.makeText(getActivity(),"暂无点赞数据",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter() {

                    }
                });
    }


    /**
     * 九宫格－图片适配器
     */
    class GrowthPhotoAdapter extends com.w4lle.library.NineGridAdapter {

        public GrowthPhotoAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid draws nothing.
            return list == null ? 0 : list.size();
        }

        public String getItemUrl(int position) {
            // Returns null when there is no item, which makes getView skip loading an image.
            return getItem(position) == null ? null : list.get(position).toString();
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View itemView) {
            SimpleDraweeView imageView;
            // Reuses the passed view when it is already a SimpleDraweeView; otherwise it creates a
            // new one.
            if (itemView != null && itemView instanceof SimpleDraweeView) {
                imageView = (SimpleDraweeView) itemView;
            } else {
                imageView = new SimpleDraweeView(context);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            String url = getItemUrl(position);
            if (!TextUtils.isEmpty(url)) {
                // The requested image size uses the view's current width and height; a newly
                // created view has not been laid out, so both are 0 at this point.
                imageView.setController(Utils.buildDraweeController(Utils.parseUri(Utils.buildImageUrl(getActivity(), url, imageView.getWidth(), imageView.getHeight(), Utils.IMGTYPE.WH))));


            }
            return imageView;
        }

    }

    private void openAttachment(growthListModel.ListEntity.AttachmentEntity file_id){
        // Hands the attachment's key, name and uuid to Utils.openWebViewer.
        Utils.openWebViewer(getActivity(), file_id.getKey(),  file_id.getName(), file_id.getUuid());
    }

    /**
     * 确认删除--对话框
     */
    private void confirmDelete(final int recordId) {
        // The dialog comes from a shared ConfirmDialog instance; only the confirm button starts
        // the delete.
        ConfirmDialog.getInstance().setContent(getActivity(), "您确定要删除这条记录吗？", "")
                .setButtonTexts("确认", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissProgress();
                        deleteRecord(recordId);
                    }
                }).show();
    }
    /**
     * 删除成长记录
     */
    private void deleteRecord(int recordId) {
        // Sends the record id to micro_blog_new/delete.
        OkHttpRequestFactory.buildRequest(getActivity(), "/mockjsdata/", "micro_blog_new/delete")
                .addHeader("k12av", "1.1").with(this)
                .addParams("id", String.valueOf(recordId))
                .build().execute(new NormalCallBack<BaseModel<ws_ret>>() {
            @Override
            public void onSuccess(BaseModel<ws_ret> ws_retBaseModel) {
                ToastUtils.show(recyclerView, "删除记录成功");
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                // Shows the server's message from the failure result.
                ToastUtils.show(recyclerView, ws_ret.getMsg());
            }

            @Override
            public void onAfter() {
                // Posted after success and after failure alike; this fragment's own subscriber
                // handles 10021 by refreshing the list.
                EventBus.getDefault().post(new MessageEvent(10021));
                dismissProgress();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        // Any other code is ignored.
        switch (event.getCode()) {
            case 10021:
                // Posted by deleteRecord; re-runs initRefresh, which schedules a reload of the
                // first page and sets the listener again.
                initRefresh();
                break;
            case 100211:
                // Switches the label filter, then drops the adapter so the reload binds through a
                // newly built one.
                labelId=String.valueOf(event.getBundle().getInt("label_id",0));
                adapter=null;
                initRefresh();
                break;
            case 100214:
                // Handled the same as 10021, with a refresh and no filter change.
                initRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
