package cn.alvarel.alvarel2cv3.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AttachModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.MyFeedModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.utils.EmojiInputFilter;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_my_active_feed)
public class MyActiveFeedActivity extends BaseToolbarActivity {
    @ViewById(R.id.etFeedText)
    EditText feedText;

    @ViewById(R.id.rlvFeedImg)
    RecyclerView feedImages;

    /**
     * Snapshot of the text taken in onRightMenuClick; validateInput and saveFeedback both read it.
     */
    private String content;
    private BaseAdapter imageAdapter;
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * filePaths maps each index to a snapshot of imagePaths; uploadedPaths maps the same index to
     * the remote URL. Uploads finish out of order, so the index keys let joinAlbum restore grid
     * order, and equal sizes mean every entry is done.
     */
    private SparseArray<String> filePaths, uploadedPaths;
    private String activityId;//活动id
    /**
     * Null until the load returns data; getResourceHash reuses its hash when present.
     */
    private MyFeedModel feedModel;
    private String resourceHash;//资源id
    private String albumParam;

    //文本检测监听,超过限制字数提示并删除
    private TextWatcher textWatcher = new TextWatcher() {
        // Set in onTextChanged so afterTextChanged can check the full new text.
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Deleting re-triggers this watcher, so text that reaches 803 characters loses one
            // character before the cursor per pass until 800 remain.
            if (lastText.toString().length() > 800) {
                Toast.makeText(MyActiveFeedActivity.this, "反馈不能超过800字", Toast.LENGTH_SHORT).show();
                editable.delete(feedText.getSelectionStart() - 1, feedText.getSelectionEnd());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        // Dismissed by each load callback, whether it succeeds, fails or finds no data.
        showWaiting();
        String uri = getIntent().getDataString();
        // Takes everything after the first '=', e.g. a URI ending in "?id=42" gives "42"; with no
        // '=' indexOf returns -1 and the whole string is kept.
        activityId = uri.substring(uri.indexOf("=") + 1);
        initHeader();
        loadFeedbackInfo();
        feedText.addTextChangedListener(textWatcher);
        feedText.setFilters(new InputFilter[]{new EmojiInputFilter(this)});
    }

    private void initHeader() {
        setTitleText("我的感想");
        rightMenu.setText("提交");
        rightMenu.setTextSize(14);
        rightMenu.setClickable(true);
        rightMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRightMenuClick() {
        Utils.hideKeyboard(this);
        // Chosen on each submit so that the attachment upload and the saved feedback send the same
        // hash.
        resourceHash = getResourceHash();
        content = feedText.getText().toString();
        if (!validateInput()) {
            return;
        }
        submitImages(hasImages());
    }

    private void loadFeedbackInfo() {
        OkHttpRequestFactory
                .buildRawRequest(this, "/mockjsdata/", "activity/feedback_info")
                .with(this)
                .addParams("activity_id", String.valueOf(activityId))
                .addParams("student_id", String.valueOf(Utils.getPersonalInfo(this).getDetails().getStudent_id()))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast assumes this request's callback delivers a BaseModel wrapping
                        // MyFeedModel.
                        handleFeedbackInfo((BaseModel<MyFeedModel>) result);
                    }

                    @Override
                    public void onFail(ws_ret rec) {//请求失败
                        dismissProgress();
                        ToastUtils.show(feedText, rec.getMsg());
                    }

                    public void handleFeedbackInfo(BaseModel<MyFeedModel> result) {
                        dismissProgress();
                        feedModel = result.getData();
                        // A null model or empty student name counts as no saved feedback; the grid
                        // adapter is then only created later, when onActivityResult adds picked
                        // photos.
                        if (feedModel == null || TextUtils.isEmpty(feedModel.getStudent_name())) {
                            return;
                        }
                        feedText.setText(feedModel.getContent());
                        if (feedModel.getAlbum() != null && feedModel.getAlbum().size() > 0) {
                            for (int i = 0; i < feedModel.getAlbum().size(); i++) {
                                imagePaths.add(feedModel.getAlbum().get(i));
                                // The first call creates the adapter and each later call refreshes
                                // it, so the grid is in place after the first image.
                                refreshImageGrid();
                            }
                        }

                    }

                    @Override
                    public void onNoData(ws_ret rec) {
                        dismissProgress();
                    }
                });
    }

    private boolean hasImages() {
        return imagePaths.size() != 0;
    }

    private boolean validateInput() {
        // Same 800 limit as the text watcher, checked again on the final snapshot.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(feedText, "请填写你的感想");
            return false;
        }
        if (content.length() > 800) {
            ToastUtils.show(feedText, "超出字数限制");
            return false;
        }
        return true;
    }

    /**
     * Called from a background thread once every local file has a URL. Registers the attachment
     * JSON under resourceHash, then passes uploadArray on to saveFeedback.
     */
    private void uploadAttachments(final SparseArray<String> uploadArray) {
        OkHttpRequestFactory
                .buildRequest(this, "/mockjsdata/", "attachment/add_batch")
                .with(this)
                .addParams("attachment", buildAttachmentJson())
                .addParams("hash", resourceHash)
                .addParams("oss_id", String.valueOf(1))
                .addParams("status", String.valueOf(0))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        handleAttachmentsAdded((ws_ret) result);
                    }

                    @Override
                    public void onFail(ws_ret rec) {//请求失败
                        dismissProgress();
                        ToastUtils.show(feedText, rec.getMsg());
                    }

                    public void handleAttachmentsAdded(ws_ret result) {
                        saveFeedback(uploadArray);
                    }
                });
    }


    private void saveFeedback(SparseArray<String> uploadArray) {
        // Empty string when there are no images; otherwise the URLs joined by commas in key order.
        albumParam = uploadArray.size() != 0 ? joinAlbum(uploadArray) : "";
        OkHttpRequestFactory
                .buildRequest(this, "/mockjsdata/", "activity/edit_feedback")
                .with(this)
                .addParams("activity_id", String.valueOf(activityId))
                .addParams("content", content)
                .addParams("album", albumParam)
                .addParams("resource_hash", resourceHash)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        handleFeedbackSaved((ws_ret) result);
                    }

                    @Override
                    public void onFail(ws_ret rec) {//请求失败
                        dismissProgress();
                        ToastUtils.show(feedText, rec.getMsg());
                    }

                    public void handleFeedbackSaved(ws_ret result) {
                        // Posts a MessageEvent with code 10006 to the default EventBus before
                        // finishing, so subscribers can react to the save.
                        EventBus.getDefault().post(new MessageEvent(10006, null));
                        dismissProgress();
                        finish();
                    }
                });
    }

    /**
     * Builds one entry per filePaths key, pairing the original path as filename with the uploaded
     * URL from the same key. The type is the text after the first '.', e.g. "photo.jpg" gives
     * "jpg". The list is wrapped as {"attachment":[...]}.
     */
    private String buildAttachmentJson() {
        List<AttachModel.AttachmentEntity> attachList = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            int key = filePaths.keyAt(i);
            AttachModel.AttachmentEntity attachment = new AttachModel.AttachmentEntity();
            attachment.setAttach(uploadedPaths.get(key));
            attachment.setFilekind(2);
            attachment.setFiletype(filePaths.get(key).substring(filePaths.get(key).indexOf(".") + 1));
            attachment.setFilename(filePaths.get(key));
            attachment.setFilesize(0);
            attachment.setPlaytime(0);
            attachment.setSort(0);
            attachList.add(attachment);
        }
        // Gson's excludeFieldsWithModifiers with no arguments replaces the default static and
        // transient exclusion, so no field is skipped for its modifiers.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        String attachment = gson.toJson(attachList);
        String result = "{\"attachment\":" + attachment + "}";
        return result;
    }

    private String getResourceHash() {
        // Reuses the loaded feedback's hash so an edit targets the same resource; with no loaded
        // feedback or an empty hash a new UUID is made.
        if (feedModel == null) {
            return Utils.generateUuid();
        }
        if (!TextUtils.isEmpty(feedModel.getResource_hash())) {
            return feedModel.getResource_hash();
        } else {
            return Utils.generateUuid();
        }
    }

    /**
     * Example: keys {2:"c", 0:"a", 1:"b"} give "a,b,c"; the trailing comma is removed only when
     * something was appended, so an empty array gives "".
     */
    private String joinAlbum(SparseArray<String> sp) {
        StringBuffer buffer = new StringBuffer();
        SparseArray sortSp = sortByKey(sp);
        for (int i = 0; i < sp.size(); i++) {
            buffer.append(sortSp.get(sortSp.keyAt(i)));
            buffer.append(",");
        }
        if (sortSp.size() != 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    //按key升序排列
    private SparseArray<String> sortByKey(SparseArray<String> sp) {
        SparseArray<String> result = new SparseArray<>();
        List<Integer> keyList = new ArrayList<Integer>();
        for (int i = 0; i < sp.size(); i++) {
            keyList.add(sp.keyAt(i));
        }
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            int key = keyList.get(i);
            // Keys are appended in ascending order, so the result iterates from the smallest key
            // up.
            result.append(key, sp.get(key));
        }
        return result;
    }

    /**
     * Builds the adapter and a three-column grid on the first call; later calls only refresh it.
     * Each image gets a cell, plus a trailing add cell while there are fewer than 50 images.
     */
    private void refreshImageGrid() {
        if (imageAdapter == null) {
            imageAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {
                    // Positions below the list size are images; the one after them is the add
                    // cell.
                    if (position < imagePaths.size()) {
                        final SimpleDraweeView img = (SimpleDraweeView) holder.findView(R.id.imgAnswer);
                        IconTextView deleteIcon = (IconTextView) holder.findView(R.id.imgDelete);
                        img.setImageURI(Utils.parseUri(Utils.buildImageUrl(MyActiveFeedActivity.this,
                                imagePaths.get(position), img.getWidth(), img.getHeight(), Utils.IMGTYPE.WH)));
                        deleteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes by the position bound to this cell, then redraws the
                                // whole grid so later cells rebind with their new positions.
                                imagePaths.remove(position);
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The pager receives only the tapped image's path.
                                ArrayList<String> params = new ArrayList<>();
                                params.add(imagePaths.get(position));
                                PhotoPagerActivity_.intent(MyActiveFeedActivity.this)
                                        .extra("files", params)
                                        .extra("position", position)
                                        .start();
                            }
                        });
                    } else {
                        ImageView add = (ImageView) holder.findView(R.id.active_img_add);
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickPhotos();
                            }
                        });
                    }
                }

                @Override
                protected int getItemType(int position) {
                    if (position < imagePaths.size()) {
                        return R.layout.active_feed_img_layout;
                    }
                    return R.layout.active_feed_img_add_layout;
                }

                @Override
                public int getItemCount() {
                    // Example: 49 images give 50 cells including the add cell; at 50 the add cell
                    // is dropped.
                    if (imagePaths.size() >= 50) {
                        return 50;
                    }
                    return imagePaths.size() + 1;
                }
            };
            GridLayoutManager lm = new GridLayoutManager(this, 3);
            lm.setAutoMeasureEnabled(true);
            feedImages.setHasFixedSize(true);
            feedImages.setLayoutManager(lm);
            feedImages.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void pickPhotos() {
        // MAX_COUNT is the room left under 50, e.g. 47 with 3 images; request code 1 is what
        // onActivityResult matches.
        PhotoPickerActivity_.intentBuilder(this).extra("MAX_COUNT", 50 - imagePaths.size())
                .startForResult(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored; picked paths are appended after the
        // existing images.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            for (int i = 0; i < photos.size(); i++) {
                imagePaths.add(photos.get(i));
            }
            refreshImageGrid();
        }
    }

    private void submitImages(boolean hasImages) {
        showWaiting();
        // Recreated each submit so URLs from an earlier attempt do not count toward the completion
        // check.
        filePaths = new SparseArray<>();
        uploadedPaths = new SparseArray<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            filePaths.append(i, imagePaths.get(i));
        }
        if (hasImages) {
            if (isAllRemote()) {
                // Every image already has a remote path, so attachment registration is skipped.
                saveFeedback(filePaths);
            } else {
                // Compression and the upload loop run on a worker thread; UI updates from there go
                // through dismissProgress2 and showToast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFiles();
                    }
                }).start();
            }
        } else {
            saveFeedback(filePaths);
        }

    }

    /**
     * Remote entries are copied into uploadedPaths at once; local ones are compressed and uploaded
     * asynchronously. Example: one remote and two local entries; the remote is copied here, and
     * the second upload to succeed brings the count to 3 of 3 and starts uploadAttachments.
     */
    private void uploadLocalFiles() {
        for (int i = 0; i < filePaths.size(); i++) {
            try {
                // Final so the upload callback stores its URL under the index it came from.
                final int key = filePaths.keyAt(i);
                if (filePaths.get(key).startsWith("file://")) {
                    Runtime.getRuntime().gc();
                    Utils.compressImage(MyActiveFeedActivity.this, trimFileScheme(filePaths.get(key).toString()), new Utils.ImagePathCallback() {
                        @Override
                        public void onPathReady(String filePath) {
                            OkHttpRequestFactory
                                    .buildTokenRequest(MyActiveFeedActivity.this, Utils.getUploadUrl(MyActiveFeedActivity.this))
                                    .file(filePath)
                                    .upload(new NormalCallBack() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            handleUploadResult((BaseModel<UploadFileModel>) result);
                                        }

                                        @Override
                                        public void onFail(ws_ret rec) {//请求失败
                                            // A failed upload leaves its slot empty, so the count
                                            // never completes and the feedback is not saved.
                                            dismissProgress2();
                                            showToast("上传失败，请重新上传！");
                                        }

                                        public void handleUploadResult(BaseModel<UploadFileModel> result) {
                                            if (result == null) return;
                                            // Assumes a non-null result always carries data with a
                                            // URL.
                                            uploadedPaths.append(key, result.getData().getUrl());
                                            if (uploadedPaths.size() == filePaths.size()) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        uploadAttachments(uploadedPaths);
                                                    }
                                                }).start();
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    uploadedPaths.append(key, filePaths.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgress2();
                showToast("上传失败，请重新上传！");
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void dismissProgress2() {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showToast(final String msg) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(feedImages, msg);
                }
            });
        }
    }

    private boolean isAllRemote() {
        // Starts true, so an empty array counts as all remote.
        boolean result = true;
        for (int i = 0; i < filePaths.size(); i++) {
            int key = filePaths.keyAt(i);
            if (filePaths.get(key).startsWith("file://")) {
                result = false;
                break;
            }
        }
        return result;
    }

    private String trimFileScheme(String uri) {
        return uri.substring(7, uri.length());
    }

    @Click(R.id.iconImg)
    void onAddImageClick() {
        pickPhotos();
    }

    @Override
    public void onBackPressed() {
        // Loaded feedback also counts as content, so editing existing feedback always asks before
        // leaving.
        if (imagePaths.size() == 0 && TextUtils.isEmpty(feedText.getText().toString())) {
            super.onBackPressed();
        } else {
            confirmExit();
        }

    }

    private void confirmExit() {
        ConfirmDialog.getInstance()
                .setContent(this, "退出反馈", "您修改的内容还没有提交，退出后将不会被保存！")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Text and images are cleared before finishing; nothing is submitted.
                        feedText.setText("");
                        if (imagePaths.size() != 0) {
                            imagePaths.clear();
                        }
                        finish();
                    }
                }).show();
    }
}
