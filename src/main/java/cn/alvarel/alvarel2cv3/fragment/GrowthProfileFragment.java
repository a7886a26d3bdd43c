/*
 * Shows a paged, pull-to-refresh list of records for the logged-in student, fetched with label,
 * recommend and last_id filters and bound row by row into a RecyclerView. loadList either replaces
 * (mode 1) or appends to (mode 2) the shared items list, then refreshContent updates the count
 * header and either notifies the existing adapter or builds a new one whose binder lays out text,
 * pictures, attachments, comment and praise data. Filter clicks and EventBus messages set adapter
 * to null and call setupRefresh, so the next load result installs a fresh adapter. A delete goes
 * through a confirm dialog and a post request, and finishing it posts event 10021, which this
 * fragment handles by reloading. Praise names are fetched per bound row and written only if that
 * row's TextView still carries the same record id as its tag.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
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
import com.facebook.drawee.interfaces.DraweeController;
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

/**
 * { 成长档案--个性发展记录}
 */

@EFragment(R.layout.fragment_growth_profile)
public class GrowthProfileFragment extends BaseFragment {
    /**
     * Switched between CONTENT, EMPTY and ERROR by the load callbacks; a mode-1 load always
     * returns it to CONTENT before handling the data.
     */
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvGrowth)
    RecyclerView recyclerView;
    /**
     * Header text built from countFormat, showing the total and the recommended count.
     */
    @ViewById(R.id.faxianTuijian)
    TextView countText;
    /**
     * Its background is the only visible mark of the recommend filter and is switched together
     * with recommendChecked and recommendFilter.
     */
    @ViewById(R.id.faxianCheckBox)
    ImageView checkBox;
    @ViewById(R.id.zhikanTuijian)
    RelativeLayout recommendLayout;


    /**
     * Null means the next refreshContent builds and installs a new adapter; otherwise it only
     * calls notifyDataSetChanged on the existing one.
     */
    private NormalAdapter<growthListModel.ListEntity> adapter;
    /**
     * Paging cursor sent as last_id. The pull-refresh listener resets it to 0, a non-empty page
     * sets it from the pagination block, and -1 makes load-more stop with a "no more data" toast.
     */
    private int lastId;
    /**
     * Totals from the last response's pagination, written into the header by refreshContent.
     */
    private int showTotal;
    private int recommendTotal;
    /**
     * Backing list for the row adapter; the binder reads it directly by position, so it must be
     * changed in place rather than replaced.
     */
    private List<growthListModel.ListEntity> items = new ArrayList<>();
    /**
     * Sent as the recommend parameter: 1 while the filter is checked, 0 otherwise.
     */
    private int recommendFilter = 0;
    private boolean recommendChecked = false;
    /**
     * Empty until event 100210 arrives; from then on it holds the event's label_id as a decimal
     * string, or "0" if the bundle lacks it.
     */
    private String labelId = "";
    /**
     * Positional format for the header; showTotal 12 and recommendTotal 3 give "共12条，推荐3条".
     */
    private String countFormat = "共%1$s条，推荐%2$s条";


    /**
     * Scratch list for praise names, shared by all rows and refilled on each praise response.
     */
    private List<growthZanModel.ListBean> zanList = new ArrayList<>();

    /**
     * Returns the generated GrowthProfileFragment_ subclass, the one that performs the layout and
     * view injection, with an empty argument bundle.
     */
    public static GrowthProfileFragment_ newInstance() {
        GrowthProfileFragment_ fragment = new GrowthProfileFragment_();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check keeps a second onActivityCreated on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Loads the first page at once; setupRefresh below also schedules an auto refresh 500 ms
        // later.
        loadList(1);
        setupFilterClick();
        setupRefresh();
    }


    //设置刷新
    private void setupRefresh() {
        // Delayed so the refresh layout is attached before auto refresh starts; the null check
        // covers the field being null when the task finally runs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);

        // Re-enables load-more, which may have been switched off after the end of the list was
        // reached.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // A pull refresh restarts from the first page, so the cursor goes back to 0.
                lastId = 0;
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // -1 marks the end of the list; load-more stays disabled until a later mode-1 load
                // re-enables it in onAfter.
                if (lastId == -1) {
                    ToastUtils.show(GrowthProfileFragment.this.refreshLayout, "没有更多数据");
                    GrowthProfileFragment.this.refreshLayout.finishRefreshLoadMore();
                    GrowthProfileFragment.this.refreshLayout.setLoadMore(false);
                } else {
                    loadList(2);
                }
            }
        });
    }


    //根据是否推荐刷新列表
    private void setupFilterClick() {
        // Toggles the recommend-only filter and reloads the list from scratch.
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecked to checked: shows the checked background and asks the server for
                // recommended records only.
                if (!recommendChecked) {
                    checkBox.setBackgroundResource(R.mipmap.shape);
                    recommendFilter = 1;

                } else {
                    checkBox.setBackgroundResource(R.mipmap.check);
                    recommendFilter = 0;

                }
                // The flag flips only after both branches have read it. Dropping the adapter and
                // calling setupRefresh makes the refreshed result build a new adapter.
                recommendChecked = !recommendChecked;
                adapter = null;
                setupRefresh();
            }
        });
    }

    //加载列表数据
    private void loadList(final int loadMode) {
        // loadMode 1 replaces the list and resets the view state; 2 appends the next page after
        // lastId. student_id and term come from the stored personal info.
        OkHttpRequestFactory.get(getActivity(), "/mockjsdata/", "micro_blog_new/list_app").addHeader("k12av", "1.1")
                .with(this)
                .addParams("student_id", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()))
                .addParams("term", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("label_id", labelId)
                .addParams("recommend", String.valueOf(recommendFilter))
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((BaseModel<growthListModel>) response);
                    }

                    public void handleResponse(BaseModel<growthListModel> response) {
                        // A full reload empties items before adding, so the new page is not
                        // appended to the old rows.
                        if (loadMode == 1) {
                            if (!items.isEmpty()) {
                                items.clear();
                            }
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        // An empty page shows the empty state only on a full reload; during
                        // load-more the loaded list stays. lastId is left as it was, so it does
                        // not become -1 from here.
                        if (response.getData().getList() != null && response.getData().getList().size() != 0) {
                            // The only place the cursor advances, and only for a non-empty page.
                            lastId = response.getData().getPagenation().getLast_id();
                            items.addAll(response.getData().getList());
                        } else if (loadMode == 1) {
                            showEmptyState();
                        }
                        // Totals are overwritten by every response, including an empty page or a
                        // load-more.
                        showTotal = response.getData().getPagenation().getShow_total();
                        recommendTotal = response.getData().getPagenation().getRecommend_total();
                        // After showEmptyState on an empty mode-1 page, this call rewrites the
                        // header with the response totals, replacing the zeros it set.
                        refreshContent();

                            /*设置标签数量*/
                        Bundle bundle = new Bundle();
                        // Posts event 100213 with changes_biaoqian = 1; this fragment's own
                        // subscriber has no case for that code.
                        bundle.putInt("changes_biaoqian", 1);
                        EventBus.getDefault().post(new MessageEvent(100213, bundle));
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // Any failure, including one during load-more, switches the whole view to
                        // the error state.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        showEmptyState();
                    }

                    @Override
                    public void onAfter() {
                        // Mode 2 only ends the load-more animation. Mode 1 ends the refresh and
                        // turns load-more back on, undoing an end-of-list disable.
                        dismissProgress();
                        if (loadMode == 2) {
                            GrowthProfileFragment.this.refreshLayout.finishRefreshLoadMore();
                        } else {
                            GrowthProfileFragment.this.refreshLayout.finishRefresh();
                            GrowthProfileFragment.this.refreshLayout.setLoadMore(true);
                        }
                    }
                });
    }


    //显示空数据页面
    private void showEmptyState() {
        // Zeros the header and shows the empty icon and message.
        countText.setText(String.format(countFormat, 0, 0));
        stateView.setEmptyIcon(getString(R.string.icon_growth_jilu));
        stateView.setEmptyMsg("暂无个性发展记录");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }


    /**
     * Updates the header, then either reuses the existing adapter or builds, wires and installs a
     * new one.
     */
    private void refreshContent() {
        countText.setText(String.format(countFormat, showTotal, recommendTotal));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Row binder; every lookup goes through position into items, and listeners capture that
        // position.
        adapter = new NormalAdapter<growthListModel.ListEntity>(items, R.layout.item_growth_profile) {
            @Override
            protected void convert(final BaseViewHolder holder, final int position) {
                SimpleDraweeView avatarView = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
                TextView nameText = (TextView) holder.findView(R.id.tvName);//头像名字
                TextView dateText = (TextView) holder.findView(R.id.tvDate);//日期
                final TextView collapseText = (TextView) holder.findView(R.id.tvCollapseContent);//文字内容
                final TextView clickText = (TextView) holder.findView(R.id.tvClick);//全文收起文字区分
                TextView deleteText = (TextView) holder.findView(R.id.tvDelete);
                TextView tuijianText = (TextView) holder.findView(R.id.tvTuijian);//推荐标签
                final NineGridlayout gridLayout = (NineGridlayout) holder.findView(R.id.gridLayout);//图片区
                RecyclerView fujianRecycle = (RecyclerView) holder.findView(R.id.recycleDoc);
                TextView pinglunText = (TextView) holder.findView(R.id.pinglun);
                TextView zanText = (TextView) holder.findView(R.id.zan);
                View zanView = holder.findView(R.id.zanView);
                TextView zanName = (TextView) holder.findView(R.id.zanName);//点赞文字
                //设置头像
                Utils.setAvatarImage(avatarView.getContext(),dataList.get(position).getStudent_name(),dataList.get(position).getSex()+""
                ,avatarView,dataList.get(position).getAvatar(),24);
                //设置姓名和日期
                nameText.setText(items.get(position).getStudent_name());
                String dateString = items.get(position).getCreated();
                // Created is parsed as "yyyy-MM-dd HH:mm:ss"; if parsing fails, times stays 0 and
                // formatDate receives "0".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long times = 0l;
                try {
                    Date date = format.parse(dateString);
                    times = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateText.setText(Utils.formatDate(String.valueOf(times), 6));//日期转换格式
                //设置是否推荐标签
                if (items.get(position).getRecommend() == 1) {
                    tuijianText.setVisibility(View.VISIBLE);
                } else {
                    tuijianText.setVisibility(View.GONE);
                }
                //设置删除文字
                if (items.get(position).getStudent_id() == Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()) {
                    deleteText.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setVisibility(View.GONE);
                }

                //*** 设置文字加粗
                String content = "";
                // Builds "#label[sub]#  content" or "#label#  content"; label "A", sub-label "B"
                // and content "hi" give "#A[B]#  hi".
                if (!TextUtils.isEmpty(items.get(position).getSub_label_name())) {
                    content = "#" + items.get(position).getLabel_name() + "[" + items.get(position).getSub_label_name() + "]#  " + items.get(position).getContent();
                } else {
                    content = "#" + items.get(position).getLabel_name() + "#  " + items.get(position).getContent();
                }

                SpannableString sp = new SpannableString(content);
                StyleSpan nameSpan = new StyleSpan(Typeface.BOLD);
                // Bold covers "#", the label, "[", the sub-label, "]" and the closing "#", hence
                // the fixed +4. Example: label "AB" and sub-label "C" give "#AB[C]#", 7 chars = 3
                // + 4. With no sub-label the bold covers just the "#label#" prefix.
                int boldEnd = TextUtils.isEmpty(items.get(position).getSub_label_name()) ? ("#" + items.get(position).getLabel_name() + "#").length() : (items.get(position).getLabel_name() + items.get(position).getSub_label_name()).length() + 4;
                // The bold span runs from the first character up to boldEnd; the two spaces and
                // the content stay normal.
                sp.setSpan(nameSpan, 0, boldEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                collapseText.setText(sp);

                //全文 收起点击
                collapseText.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = collapseText.getLineCount();
                        // Text of four lines or fewer needs no toggle, so the "全文/收起" link is
                        // hidden.
                        if (collapseText.getLineCount() <= 4) {
                            clickText.setVisibility(View.GONE);
                        } else {
                            clickText.setVisibility(View.VISIBLE);
                            // The expand flag lives on the entity, so a rebound row shows the
                            // state the user last chose.
                            if (!items.get(position).isExpand()) {
                                collapseText.setMaxLines(4);
                                clickText.setText("全文");
                            } else {
                                collapseText.setMaxLines(collapseText.getLineCount());
                                clickText.setText("收起");
                            }
                            // Each click flips the entity's flag together with the view, so the
                            // next bind of this row matches what is shown.
                            clickText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (items.get(position).isExpand()) {
                                        collapseText.setMaxLines(4);
                                        clickText.setText("全文");
                                        items.get(position).setExpand(false);
                                    } else {
                                        collapseText.setMaxLines(collapseText.getLineCount());
                                        clickText.setText("收起");
                                        items.get(position).setExpand(true);
                                    }
                                }
                            });
                        }
                    }
                });
                //加载图片
                final List<String> picList = new ArrayList<String>();
                // Splits the comma-separated pics string; "a,b,c" gives [a, b, c], "a," gives [a,
                // ""], and null gives an empty list.
                String pics = items.get(position).getPics();
                while (pics != null) {
                    if (pics.contains(",")) {
                        picList.add(pics.substring(0, pics.indexOf(",")));
                        pics = pics.substring(pics.indexOf(",") + 1, pics.length());
                    } else {
                        picList.add(pics);
                        pics = null;
                    }
                }
                // Tests the raw string, so an empty pics value hides the grid even though the loop
                // above added one empty entry.
                if (TextUtils.isEmpty(items.get(position).getPics())) {
                    gridLayout.setVisibility(View.GONE);
                } else {
                    gridLayout.setVisibility(View.VISIBLE);
                    // This local adapter is a picture-grid adapter and hides the adapter field
                    // only inside this branch.
                    GridPicAdapter adapter = new GridPicAdapter(getActivity(), picList);
                    gridLayout.setAdapter(adapter);
                    gridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // This position is the picture index inside the grid, not the row
                            // position; picList is an ArrayList, so the Serializable cast holds.
                            PhotoPagerActivity_.intent(getActivity()).extra("files",(Serializable)picList).extra("position", position).start();
                        }
                    });
                }
                //删除条目
                deleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks ownership again at click time before the confirm dialog opens.
                        if (items.get(position).getStudent_id() == Utils.getPersonalInfo(getActivity()).getDetails().getStudent_id()) {
                            confirmDelete(items.get(position).getId());
                        } else {
                            return;
                        }
                    }
                });

                //加载附件列表
                if (items.get(position).getAttachment() == null || items.get(position).getAttachment().size() == 0) {
                    fujianRecycle.setVisibility(View.GONE);
                } else {
                    fujianRecycle.setVisibility(View.VISIBLE);
                    fujianRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    fujianRecycle.setHasFixedSize(true);
                    //小适配器 显示图标 和文件名字
                    NormalAdapter adapterS = new NormalAdapter<growthListModel.ListEntity.AttachmentEntity>(items.get(position).getAttachment(), R.layout.item_chengzhang_fujian) {
                        @Override
                        protected void convert(BaseViewHolder holder, int attachPosition) {
                            ImageView imgPic = (ImageView) holder.findView(R.id.img_pic);
                            final TextView tvName = (TextView) holder.findView(R.id.tv_name);
                            tvName.setText(items.get(position).getAttachment().get(attachPosition).getName());
                            imgPic.setImageResource(Utils.getFileIconResId(items.get(position).getAttachment().get(attachPosition).getFile_type()));
                        }
                    };
                    //设置打开附件
                    adapterS.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int attachPosition) {
                            openAttachment(items.get(position).getAttachment().get(attachPosition));
                        }
                    });
                    fujianRecycle.setAdapter(adapterS);
                }
                // Counts are shown as "评论(n)" and "赞(n)".
                pinglunText.setText("评论(" + items.get(position).getComment_total() + ")");
                zanText.setText("赞(" + items.get(position).getPraise_total() + ")");
                // With no praise the name row is hidden and no request is sent; otherwise names
                // are fetched again on every bind.
                if (items.get(position).getPraise_total() == 0) {
                    zanName.setVisibility(View.GONE);
                    zanView.setVisibility(View.GONE);
                } else {
                    zanName.setVisibility(View.VISIBLE);
                    zanView.setVisibility(View.VISIBLE);
                    loadPraiseNames(items.get(position).getId(), zanName);
                }
                //进入评论页面
                if (items.get(position).getComment_total() != 0) {
                    pinglunText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GrowthProfilePinglunActivity_.intentBuilder(getActivity()).extra("comment_index_id", String.valueOf(items.get(position).getComment_index_id())).start();
                        }
                    });
                } else {
                    pinglunText.setOnClickListener(null);
                }


            }

        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    //获取点赞人列表
    private void loadPraiseNames(final int content_id, final TextView zanName) {
        // The tag marks which record the view currently shows; the response handler compares
        // against it. The text is blanked until the names arrive.
        zanName.setTag(content_id);
        zanName.setText("");
        OkHttpRequestFactory.get(getActivity(), "/mockjsdata/", "praise/list").addHeader("k12av", "1.1")
                .with(this)
                .addParams("function_id", "22")
                .addParams("content_id", String.valueOf(content_id))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((BaseModel<growthZanModel>) response);
                    }

                    public void handleResponse(BaseModel<growthZanModel> response) {
                        // Drops the response when the recycled view has since been bound to
                        // another record, so names never land on the wrong row.
                        if (!Integer.valueOf(content_id).equals(zanName.getTag())) {
                            return;
                        }
                        // zanList is shared across every row and is cleared and refilled on each
                        // response; answers for a row since rebound to another record are dropped.
                        if (zanList.size() != 0) {
                            zanList.clear();
                        }

                        // With no data the toast shows, the list stays empty and the text becomes
                        // "觉得很赞" alone.
                        if (response.getData() == null) {
                            Toast.makeText(getActivity(), "暂无点赞数据", Toast.LENGTH_SHORT).show();
                        } else {
                            zanList.addAll(response.getData().getList());
                        }

                        // Joins the names with "、" and no trailing separator; ["A", "B"] gives
                        // "A、B觉得很赞".
                        StringBuffer names = new StringBuffer();
                        for (int i = 0; i < zanList.size(); i++) {
                            if (i == zanList.size() - 1) {
                                names.append(zanList.get(i).getUser_name());
                            } else {
                                names.append(zanList.get(i).getUser_name() + "、");
                            }
                        }
                        zanName.setText(names + "觉得很赞");
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // Failure and no-data only show a toast, so the text stays blank as set
                        // before the request.
                        Toast.makeText(getActivity(), "获取点赞数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        Toast.makeText(getActivity(), "暂无点赞数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter() {
                    }
                });

    }

    /**
     * Grid adapter over picture URL strings; each cell is a SimpleDraweeView loaded from the built
     * image URL.
     */
    class GridPicAdapter extends com.w4lle.library.NineGridAdapter {

        public GridPicAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pictures.
            return list == null ? 0 : list.size();
        }

        public String getItemUrl(int position) {
            // Turns the item into a string, or returns null when the list or item is null.
            return getItem(position) == null ? null : list.get(position).toString();
        }

        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public View getView(int position, View convertView) {
            SimpleDraweeView simpleDraweeView;
            // Reuses the recycled cell only when it is already a SimpleDraweeView; otherwise a new
            // one is created.
            if (convertView != null && convertView instanceof SimpleDraweeView) {
                simpleDraweeView = (SimpleDraweeView) convertView;
            } else {
                simpleDraweeView = new SimpleDraweeView(context);
            }
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            simpleDraweeView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            String url = getItemUrl(position);

            // An empty URL leaves the cell without a controller, so no image is requested.
            if (!TextUtils.isEmpty(url)) {
                // The view's current width and height are passed into the URL builder.
                String finalUrl = Utils.buildImageUrl(getActivity(), url, simpleDraweeView.getWidth(), simpleDraweeView.getHeight(), Utils.IMGTYPE.WH);
                Uri uri = Utils.parseUri(finalUrl);
                DraweeController controller = Utils.buildDraweeController(uri);
                simpleDraweeView.setController(controller);
            }
            return simpleDraweeView;
        }
    }

    //打开附件
    private void openAttachment(growthListModel.ListEntity.AttachmentEntity attachment) {
        // Hands the attachment's key, name and uuid to the shared viewer helper.
        Utils.openWebViewer(getActivity(), attachment.getKey(), attachment.getName(), attachment.getUuid());
    }

    //确认删除对话框
    private void confirmDelete(final int id) {
        // Only the confirm button triggers deletion: it shows the waiting indicator, then sends
        // the request.
        ConfirmDialog.getInstance().setContent(getActivity(), "您确定要删除这条记录吗？", "").setButtonTexts("确认", "取消").setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showWaiting();
                deleteRecord(id);
            }
        }).show();
    }

    //删除记录
    private void deleteRecord(int id) {
        // Post request carrying only the record id.
        OkHttpRequestFactory.post(getActivity(), "/mockjsdata/", "micro_blog_new/delete").addHeader("k12av", "1.1")
                .with(this)
                .addParams("id", String.valueOf(id))
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((BaseModel<ws_ret>) response);
                    }

                    public void handleResponse(BaseModel<ws_ret> response) {
                        // Success only shows a toast; the list reloads in onAfter.
                        ToastUtils.show(recyclerView, "删除记录成功");
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        ToastUtils.show(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Runs after success or failure. Event 10021 reaches this fragment's
                        // subscriber, which reloads with the existing adapter.
                        EventBus.getDefault().post(new MessageEvent(10021));
                        dismissProgress();

                    }
                });
    }


    /**
     * Runs on the main thread, so the handlers may touch views and the refresh layout directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        switch (event.getCode()) {
            // Label filter change: the adapter is dropped, labelId is taken from the bundle
            // (default 0), and the list reloads.
            case 100210:
                adapter = null;
                labelId = String.valueOf(event.getBundle().getInt("label_id", 0));
                setupRefresh();

                break;
            // Reload after a delete; the adapter is kept, so the result only notifies it.
            case 10021:
                setupRefresh();
                break;
            // Clears the recommend filter and its checkbox, then reloads with a new adapter.
            case 100214:
                recommendChecked = false;
                checkBox.setBackgroundResource(R.mipmap.check);
                recommendFilter = 0;
                adapter = null;
                setupRefresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onActivityCreated, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
