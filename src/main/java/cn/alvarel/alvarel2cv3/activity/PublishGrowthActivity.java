package cn.alvarel.alvarel2cv3.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.AttachModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ChengzhangBiaoqianModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.UploadFileModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_publish_growth)
public class PublishGrowthActivity extends BaseToolbarActivity {
    /**
     * The injected view fields stay null until the subclass sets the content view and binds them,
     * so they must not be touched before initAfterViews runs.
     */
    @ViewById(R.id.etInput)
    EditText contentInput;
    @ViewById(R.id.tvTips)
    TextView tipsView;
    @ViewById(R.id.rlvImg)
    RecyclerView imageList;
    @ViewById(R.id.tvBiaoqian)
    TextView labelView;
    @ViewById(android.support.v4.R.id.icon)
    IconTextView labelIcon;

    /**
     * Built lazily by the first refreshImageGrid call and reused after that.
     */
    private BaseAdapter adapter;
    private List<String> images = new ArrayList<>();

    /**
     * A fresh UUID for each publish attempt, sent with the attachment batch.
     */
    private String hash;
    private String content;
    /**
     * Comma-joined image URLs for the publish request, or "" when there are no images.
     */
    private String pics;
    /**
     * Maps each image index to its path; rebuilt on every submit so a retry starts from the
     * current images.
     */
    private SparseArray<String> localPaths;
    /**
     * Maps each image index to its final URL; filled asynchronously and treated as complete once
     * its size equals that of localPaths.
     */
    private SparseArray<String> uploadedPaths;

    /**
     * In the shown code this is used only to compute the remaining-characters tip.
     */
    private int maxLength = 500;

    private List<ChengzhangBiaoqianModel.ListEntity> labels = new ArrayList<>();
    /**
     * -1 means no label has been chosen yet, and onRightMenuClick refuses to publish in that
     * state.
     */
    private int subLabelId = -1;
    private String placeholder = "";
    private String subLabelTitle = "";
    /**
     * The picker's last selection positions; they are sent back when it reopens so it can show the
     * current choice.
     */
    private int subLabelPosX = -1;
    private int subLabelPosY = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initAfterViews() {
        // The launching intent must carry extras that include "mList", because getExtras()
        // returning null would throw here.
        labels = (List<ChengzhangBiaoqianModel.ListEntity>) getIntent().getExtras().getSerializable("mList");
        setupToolbar();
        addTextWatcher();
    }

    private void setupToolbar() {
        setTitleText("个性发展记录");
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setClickable(true);
        rightMenu.setText("发布");
        rightMenu.setTextSize(17);
        rightMenu.getPaint().setFakeBoldText(true);
    }

    private void addTextWatcher() {
        contentInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onRightMenuClick() {
        // The content check runs before the label check, so an empty record reports missing text
        // even when no label is set either.
        if (!isContentValid()) {
            showMessage("个性发展记录内容不能为空");
            return;
        }

        if(subLabelId == -1) {
            showMessage("请为您的个性发展记录添加标签！");
            return;
        }

        Utils.hideKeyboard(this);
        // The hash and content are captured before submission, and the async callbacks read these
        // fields later.
        hash = Utils.generateUuid();
        content = contentInput.getText().toString();
        submitImages(hasImages());
    }

    private void showMessage(String msg) {
        new AlertDialog
                .Builder(this)
                .setMessage(msg)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private boolean hasImages() {
        return images.size() != 0;
    }

    private void submitImages(boolean needUpload) {
        showWaiting();
        localPaths = new SparseArray<>();
        uploadedPaths = new SparseArray<>();
        for (int i = 0; i < images.size(); i++) {
            localPaths.append(i, images.get(i));
        }
        if (needUpload) {
            if (allImagesRemote()) {
                publishPost(localPaths);
            } else {
                // Compression and the upload start run off the main thread, so UI feedback from
                // this path goes through hideProgress and showToast, which post to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFiles();
                    }
                }).start();
            }
        } else {
            publishPost(localPaths);
        }
    }

    private boolean allImagesRemote() {

        for (int i = 0; i < localPaths.size(); i++) {
            int key = localPaths.keyAt(i);
            if (localPaths.get(key)
                    .startsWith("file://")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sorts by index first, so the URLs follow the display order whatever order the uploads
     * finished in. For example, {1: "u2", 0: "u1"} becomes "u1,u2"; the trailing comma is removed
     * only when there was at least one entry.
     */
    private String joinPaths(SparseArray<String> pathBuf) {
        StringBuffer paths = new StringBuffer();
        SparseArray<String> sortedPaths = sortByKey(pathBuf);
        for (int i = 0; i < pathBuf.size(); i++) {
            paths.append(sortedPaths.get(sortedPaths.keyAt(i)));
            paths.append(",");
        }

        if (sortedPaths.size() != 0) {
            paths.deleteCharAt(paths.length() - 1);
        }

        return paths.toString();
    }

    /**
     * Collects the keys, sorts them in ascending order, and appends each value to a new map in
     * that order.
     */
    private SparseArray<String> sortByKey(SparseArray<String> sparseArray) {
        SparseArray<String> sortedMap = new SparseArray<>();
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            keys.add(sparseArray.keyAt(i));
        }
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            int key = keys.get(i);
            sortedMap.append(key, sparseArray.get(key));
        }
        return sortedMap;
    }

    /**
     * Copies each remote entry straight into uploadedPaths; each local entry is compressed and
     * then uploaded, and its URL is stored under the same index. Only an upload callback checks
     * whether every index is filled, and it starts the attachment step when they are.
     */
    private void uploadLocalFiles() {
        for (int i = 0; i < localPaths.size(); i++) {
            try {
                // Kept final so the async callback stores the URL under this image's index rather
                // than the loop position at the time it completes.
                final int key = localPaths.keyAt(i);
                if (localPaths.get(key)
                        .startsWith("file://")) {
                    Utils.compressImage(this, stripFilePrefix(localPaths.get(key).toString()), new Utils.ImagePathCallback() {
                        @Override
                        public void onPathReady(String path) {
                            //上传文件
                            OkHttpRequestFactory.buildTokenRequest(PublishGrowthActivity.this, Utils.getUploadUrl(PublishGrowthActivity.this))
                                    .file(path)
                                    .upload(new NormalCallBack() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            onUploaded((BaseModel<UploadFileModel>) o);
                                        }

                                        @Override
                                        public void onFail(ws_ret ret) {
                                            // A failed upload leaves its slot empty, so the size
                                            // check never reaches the total and the record is not
                                            // published; the user is asked to upload again.
                                            hideProgress();
                                            showToast("上传失败，请重新上传！");
                                        }

                                        public void onUploaded(BaseModel<UploadFileModel> baseModel) {
                                            if (baseModel != null) {
                                                UploadFileModel fileModel = baseModel.getData();
                                                uploadedPaths.append(key, fileModel.getUrl());
                                                // For example, with three images of which one is
                                                // remote, the remote one is copied at once and each
                                                // finished upload adds one entry; the append that
                                                // brings the size to 3 triggers submitAttachments.
                                                if (uploadedPaths.size() == localPaths.size()) {
                                                    submitAttachments(uploadedPaths);
                                                }
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    uploadedPaths.append(key, localPaths.get(key));
                }
            } catch (Exception e) {
                // A failure while handling one image reports the error, but the loop still goes on
                // to the remaining images.
                e.printStackTrace();
                hideProgress();
                showToast("上传失败，请重新上传！");
            }
        }
    }

    /**
     * Called from worker and network callbacks, so it posts the dismissal to the UI thread and
     * does nothing once the activity is destroyed (isDestroyed needs API 17).
     */
    @TargetApi(17)
    public void hideProgress() {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
        }
    }

    @TargetApi(17)
    public void showToast(final String s) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(imageList, s);
                }
            });
        }
    }

    private String stripFilePrefix(String path) {
        return path.substring(7, path.length());
    }

    /**
     * Registers the uploaded URLs under this attempt's hash. Success moves on to publishPost with
     * the same index-to-URL map; failure dismisses the waiting indicator and shows the server
     * message.
     */
    private void submitAttachments(final SparseArray<String> paths) {
        OkHttpRequestFactory
                .buildRequest(this, "/mockjsdata/", "attachment/add_batch")
                .with(this)
                .addParams("attachment", buildAttachmentJson())
                .addParams("hash", hash)
                .addParams("oss_id", String.valueOf(1))
                .addParams("status", String.valueOf(0))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onAttachmentSaved((ws_ret) o);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        dismissProgress();
                        ToastUtils.show(contentInput, ret.getMsg());
                    }

                    public void onAttachmentSaved(ws_ret ret) {
                        publishPost(paths);
                    }
                });
    }

    private String buildAttachmentJson() {
        List<AttachModel.AttachmentEntity> attachmentList = new ArrayList<>();
        for (int i = 0; i < localPaths.size(); i++) {
            int key = localPaths.keyAt(i);
            AttachModel.AttachmentEntity attachment = new AttachModel.AttachmentEntity();
            attachment.setAttach(uploadedPaths.get(key));
            attachment.setFilekind(2);

            attachment.setFiletype(localPaths.get(key).substring((localPaths.get(key).indexOf(".") + 1)));
            attachment.setFilename(localPaths.get(key));
            attachment.setFilesize(0);
            attachment.setPlaytime(0);
            attachment.setSort(0);
            attachmentList.add(attachment);
        }

        // Calling excludeFieldsWithModifiers with no arguments replaces Gson's default exclusion
        // of static and transient fields, so those fields are serialized too.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        StringBuilder builder = new StringBuilder();

        // Wraps the JSON array in an object under the key "attachment".
        builder.append("{\"attachment\":").append(gson.toJson(attachmentList)).append("}");
        return builder.toString();
    }

    /**
     * Sends the text, the chosen sub-label id and the joined URLs; pics is "" when no images were
     * picked. The waiting indicator is dismissed in onAfter instead of in each outcome.
     */
    private void publishPost(final SparseArray<String> paths) {
        if (paths.size() != 0) {
            pics = joinPaths(paths);
        } else {
            pics = "";
        }

        OkHttpRequestFactory
                .buildRequest(this, "/mockjsdata/", "micro_blog_new/publish")
                .addHeader("k12av", "1.1")
                .with(this)

                .addParams("content", content)
                .addParams("sub_label_id",String.valueOf(subLabelId))
                .addParams("pics", pics)
                .addParams("is_parent", "1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        onPublished((BaseModel<ws_ret>) o);
                    }

                    @Override
                    public void onAfter() {
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        ToastUtils.show(imageList, ret.getMsg());
                    }

                    // Posts two MessageEvent codes on the default EventBus and then closes the
                    // screen.
                    public void onPublished(BaseModel<ws_ret> ret) {
                        ToastUtils.show(imageList, "发布成功");
                        EventBus.getDefault().post(new MessageEvent(100214));
                        EventBus.getDefault().post(new MessageEvent(10021));
                        finish();
                    }
                });
    }

    /**
     * Text that contains only whitespace counts as empty.
     */
    private boolean isContentValid() {
        return !TextUtils.isEmpty(contentInput.getText().toString().trim());
    }

    /**
     * onTextChanged keeps the current text, and afterTextChanged shows maxLength minus its length;
     * for example, 120 characters shows "还可以输入380个字".
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            tipsView.setText("还可以输入" + (maxLength - lastText.length()) + "个字");
        }
    };

    /**
     * The first call creates the adapter and a three-column grid; later calls only refresh the
     * existing adapter.
     */
    private void refreshImageGrid() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {
                    // Positions below images.size() are photos, and the position equal to
                    // images.size() is the add cell.
                    if (position < images.size()) {
                        SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.findView(R.id.imgAnswer);

                        IconTextView deleteBtn = (IconTextView) holder.findView(R.id.imgDelete);
                        imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(PublishGrowthActivity.this, images.get(position), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));

                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the last photo is removed the whole grid is hidden;
                                // otherwise a full refresh rebinds every cell, so the captured
                                // positions match the list again.
                                images.remove(position);
                                if (images.size() == 0) {
                                    imageList.setVisibility(View.GONE);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        imgAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> fileList = new ArrayList<String>();
                                // The viewer receives only this one photo, opened at index 0.
                                fileList.add(images.get(position));

                                PhotoPagerActivity_
                                        .intent(PublishGrowthActivity.this)
                                        .extra("files", fileList)
                                        .extra("position", 0)
                                        .start();
                            }
                        });
                    } else {
                        holder.findView(R.id.active_img_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openPhotoPicker();
                            }
                        });
                    }
                }

                @Override
                protected int getItemType(int position) {
                    if (position < images.size()) {
                        return R.layout.active_feed_img_layout;
                    }
                    return R.layout.active_feed_img_add_layout;
                }


                // Shows one cell per photo plus the add cell, up to nine cells: 4 photos give 5
                // cells, while 9 photos give 9 cells and no add cell.
                @Override
                public int getItemCount() {
                    if (images.size() >= 9) {
                        return 9;
                    }
                    return images.size() + 1;
                }
            };
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setAutoMeasureEnabled(true);
            imageList.setHasFixedSize(true);
            imageList.setLayoutManager(manager);
            imageList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Limits the picker to the free slots; for example, with 6 photos it may return at most 3.
     */
    private void openPhotoPicker() {
        PhotoPickerActivity_
                .intentBuilder(this)
                .extra("MAX_COUNT", 9 - images.size())
                .startForResult(1);
    }

    /**
     * Request 1 is the photo picker and request 2 is the label picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    List<String> photos = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");

                    // New photos are added after the existing ones, keeping their order.
                    for (int i = 0; i < photos.size(); i++) {
                        images.add(photos.get(i));
                    }

                    if (images.size() != 0) {
                        imageList.setVisibility(View.VISIBLE);
                        refreshImageGrid();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Stores the chosen label and its positions; the positions are passed back the
                    // next time the picker opens.
                    subLabelId = data.getIntExtra("sub_label_id",-1);
                    subLabelTitle = data.getStringExtra("sub_label_title");
                    subLabelPosX = data.getIntExtra("sub_label_poss",-1);
                    subLabelPosY = data.getIntExtra("sub_label_posY",-1);
                    updateLabelView();
                }
            default:
                break;
        }
    }

    private void updateLabelView() {
        labelView.setText(subLabelTitle);
        labelView.setTextColor(getResources().getColor(R.color._007AFF));
        labelIcon.setTextColor(getResources().getColor(R.color._007AFF));
    }

    /**
     * Both icons share this handler, which tells them apart by view id.
     */
    @Click({R.id.iconBiaoqian, R.id.iconImg})
    void onIconClick(View v) {
        switch (v.getId()) {
            case R.id.iconBiaoqian:
                ChengzhangBiaoqianActivity_
                        .intent(this)
                        .extra("mList", (Serializable) labels)
                        .extra( "sub_label_poss",subLabelPosX)
                        .extra("sub_label_posY",subLabelPosY)
                        .extra("sub_label_id", subLabelId)
                        .startForResult(2);
                break;
            case R.id.iconImg:
                // When nine photos are already picked, a message is shown instead of opening the
                // picker.
                if (images.size() == 9) {
                    showMessage("最多选择9张照片");
                } else {
                    openPhotoPicker();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when no photos are picked and the text is completely empty; unlike
        // isContentValid, whitespace-only text counts as content here.
        if (images.size() == 0 && TextUtils.isEmpty(contentInput.getText().toString())) {
            super.onBackPressed();
        } else {
            showExitConfirm();
        }
    }

    private void showExitConfirm() {
        ConfirmDialog.getInstance()
                .setContent(this, "", "你的个性发展记录还没有提交，退出后内容将会被清空！")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Clears the text and photos before finishing, as the dialog's message
                        // says.
                        contentInput.setText("");
                        if (images.size() != 0) {
                            images.clear();
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in initAfterViews.
        contentInput.removeTextChangedListener(textWatcher);
    }
}
