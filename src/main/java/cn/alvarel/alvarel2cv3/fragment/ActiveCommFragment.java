/*
 * Shows a comment page in a web view with a native comment bar beneath it. On lazy load, the page
 * URL from the arguments is loaded and a JavaScript bridge named "android" is registered. The page
 * calls show_comment to show or hide the bar and to choose between adding and editing. The commit
 * button validates the typed text and sends an add or edit request, and either success reloads the
 * page. Pull-to-refresh reloads the page, and the back key walks the web history.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.active_comm_layout)
public class ActiveCommFragment extends BaseLazyFragment {
    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mWebView)
    ProgressWebView webView;
    @ViewById(R.id.commentView)
    LinearLayout commentView;
    @ViewById(R.id.commentInput)
    EditText commentInput;
    @ViewById(R.id.btnCommit)
    TextView commitButton;

    /**
     * url and commentIndexId come from the arguments in onCreate. editMode and commentId are set
     * by the page through show_comment. commentText is read from the input at each commit.
     */
    private String url;
    private String commentText;
    private boolean editMode;
    private int commentIndexId;
    private int commentId;

    /**
     * Drives the commit button from the input: empty text greys it and makes it unclickable, and
     * any text turns it red and clickable. text holds the sequence from onTextChanged, which runs
     * before afterTextChanged in every edit.
     */
    private TextWatcher commentWatcher = new TextWatcher() {
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.text = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (text.toString().length() == 0) {
                commitButton.setTextColor(Color.parseColor("#CCCCCC"));
                commitButton.setClickable(false);
            } else {
                commitButton.setTextColor(Color.parseColor("#D63E3E"));
                commitButton.setClickable(true);
                // Only a length of exactly 300 triggers the warning and deletes the selected
                // range. Text that jumps past 300, for example by a paste, skips this branch and
                // is caught later by validateComment.
                if (text.toString().length() == 300) {
                    Toast.makeText(getActivity(), "评论不能超过300字", Toast.LENGTH_SHORT).show();
                    s.delete(commentInput.getSelectionStart(), commentInput.getSelectionEnd());
                }
            }
        }
    };

    /**
     * Returns the subclass so that views and the click handler get wired. The arguments it sets
     * are required, because onCreate reads them without a null check.
     */
    public static ActiveCommFragment_ newInstance(String url, int commentIndexId) {
        ActiveCommFragment_ activeCommFragment_ = new ActiveCommFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("comment_index_id", commentIndexId);
        activeCommFragment_.setArguments(bundle);
        return activeCommFragment_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match newInstance; a missing comment_index_id reads as 0.
        url = getArguments().getString("url");
        commentIndexId = getArguments().getInt("comment_index_id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onLazyLoad() {
        // Each step touches webView or refreshLayout, so the views must be bound before this runs.
        loadComments();
        onFirstHidden();
        tryInitialize();
    }

    /**
     * A back press goes to the previous page while the web view has history; otherwise false is
     * returned so the key reaches the activity. Only the first down event counts, so a held key
     * does not step back several pages.
     */
    private void tryInitialize() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0
                        && webView != null
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Load-more is switched off. A pull reloads the page, and the spinner is closed after 500 ms
     * whether or not the reload has finished.
     */
    private void onFirstHidden() {
        //设置下拉刷新
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                webView.reload();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 500);
            }
        });
    }

    /**
     * Also called after each successful add or edit, so the page reloads to show the change. With
     * an empty url it only shows a toast and sets up no listeners.
     */
    private void loadComments() {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(webView, "地址出错！");
            return;
        }

        webView.loadUrl(url);
        webView.addJavascriptInterface(new CommentJsInterface(), "android");
        // Takes focus on press and release so the page's own fields can receive keyboard input;
        // returning false leaves the event to the web view.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        v.requestFocus();
                        break;
                }

                return false;
            }
        });
        commentInput.addTextChangedListener(commentWatcher);
    }

    /**
     * Rejects null, empty and whitespace-only text (for example "   " trims to empty), and
     * anything over 300 characters.
     */
    private boolean validateComment() {
        if (TextUtils.isEmpty(commentText) || TextUtils.isEmpty(commentText.trim())) {
            ToastUtils.show(webView, "评论不能为空");
            return false;
        }

        if (commentText.length() > 300) {
            ToastUtils.show(webView, "评论不能超过300字");
            return false;
        }

        return true;
    }

    /**
     * The text is read and the keyboard hidden before validation, so a failed check still closes
     * the keyboard. editMode selects the edit request, which also sends commentId.
     */
    @Click(R.id.btnCommit)
    void onCommitClick(View v) {
        switch (v.getId()) {
            case R.id.btnCommit:
                commentText = commentInput.getText().toString();
                Utils.hideKeyboard(getActivity());
                if (validateComment()) {
                    if (editMode) {
                        editComment();
                    } else {
                        postComment();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The web view is destroyed before the parent tears down the view; the subclass clears the
     * field afterwards.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Sends content and comment_index_id with header k12av 1.1 to comment/add. On success the data
     * is cast to ws_ret and the page reloads; on failure the returned message is shown as a toast.
     */
    private void postComment() {
        OkHttpRequestFactory.buildRequest(
                getActivity(),
                "/mockjsdata/",
                "comment/add")
                .with(this)
                .addParams("content", commentText)
                .addParams("comment_index_id", String.valueOf(commentIndexId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((ws_ret) data);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        ToastUtils.show(webView, ret.getMsg());
                    }

                    public void handleSuccess(ws_ret ret) {
                        loadComments();
                    }
                });
    }

    /**
     * Same flow as postComment, but to comment/edit, and adds the comment_id last received from
     * show_comment.
     */
    private void editComment() {
        OkHttpRequestFactory.buildRequest(
                getActivity(),
                "/mockjsdata/",
                "comment/edit")
                .with(this)
                .addParams("content", commentText)
                .addParams("comment_index_id", String.valueOf(commentIndexId))
                .addParams("comment_id", String.valueOf(commentId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((ws_ret) data);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        ToastUtils.show(webView, ret.getMsg());
                    }

                    public void handleSuccess(ws_ret ret) {
                        loadComments();
                    }
                });
    }

    /**
     * Bridge object exposed to page script as "android". Its method is called off the main thread,
     * so the view changes are posted with runOnUiThread.
     */
    class CommentJsInterface {
        @JavascriptInterface
        public void show_comment(final int status, final String content,
                                 final int mode, final int id) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // status 1 allows commenting. In add mode (mode 0) the bar shows only when
                    // content is empty. In edit mode commentId takes id, and the bar shows,
                    // prefilled with content, only when content is non-empty. Any other status
                    // hides the bar.
                    if (status == 1) {
                        // 可以评论
                        if (mode == 0) {
                            // 新增评论
                            editMode = false;
                            if (TextUtils.isEmpty(content)) {
                                commentView.setVisibility(View.VISIBLE);
                            } else {
                                commentView.setVisibility(View.GONE);
                            }
                        } else {
                            // 修改评论
                            editMode = true;
                            commentId = id;
                            if (!TextUtils.isEmpty(content)) {
                                commentView.setVisibility(View.VISIBLE);
                                commentInput.setText(content);
                            } else {
                                commentView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // 不可以评论
                        commentView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
