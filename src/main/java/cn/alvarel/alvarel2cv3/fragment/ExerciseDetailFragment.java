/*
 * Shows one exercise's details from an ExDetailModel passed in the arguments: the teacher's avatar
 * and name, creation time, text, date range and attached resources. On lazy load, tryInitialize
 * splits the resources into picture keys and other files, then onFirstHidden fills the header and
 * builds two lists. Tapping a picture opens the photo pager over all pictures. Tapping a file
 * picks an action by its file_type: confirm and open a web viewer, play it in the inline player,
 * or show a no-preview notice. The view fields are filled by the subclass before use.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.adapter.ImageAdapter;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ExDetailModel;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exercise_detail)
public class ExerciseDetailFragment extends BaseLazyFragment {

    @ViewById(R.id.fedAvatar)
    SimpleDraweeView avatarView;
    @ViewById(R.id.fedName)
    TextView teacherNameView;
    @ViewById(R.id.fedTime)
    TextView timeView;
    @ViewById(R.id.fedContent)
    TextView contentView;
    @ViewById(R.id.fedRangeDate)
    TextView rangeDateView;
    @ViewById(R.id.fedRlvImg)
    RecyclerView imageListView;
    @ViewById(R.id.fedRlvFile)
    RecyclerView fileListView;
    @ViewById(R.id.fedShow)
    TextView showTextView;
    @ViewById(R.id.videoView_one)
    JCVideoPlayerStandard videoPlayer;
    @ViewById(R.id.videoLayout)
    RelativeLayout videoLayout;

    private ExDetailModel model;
    private NormalAdapter pictureAdapter;
    private NormalAdapter fileAdapter;
    private List<String> pictureList = new ArrayList<>();
    private List<ExDetailModel.ResourceBean> fileList = new ArrayList<>();

    /**
     * Stores the model under the key "model", which onCreate reads back. A fragment built without
     * this factory has no arguments, and getArguments() returns null there.
     */
    public static ExerciseDetailFragment_ newInstance(ExDetailModel model) {
        ExerciseDetailFragment_ fragment = new ExerciseDetailFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (ExDetailModel) getArguments().getSerializable("model");
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onLazyLoad() {
        tryInitialize();
    }

    private void tryInitialize() {

        // Both lists are cleared first so that a repeated lazy load does not append the same
        // resources twice.
        if (null != pictureList) pictureList.clear();
        if (null != fileList) fileList.clear();

        // A null resource list leaves both lists empty, which later hides both RecyclerViews. A
        // resource of type picture contributes only its file key. Every other resource keeps its
        // whole bean, because its title, type and sha1 are needed later.
        if (null != model.getResource()) {
            for (ExDetailModel.ResourceBean data : model.getResource()) {
                if (data.getFile_type().equals("picture")) {
                    pictureList.add(data.getFile_key());
                } else {
                    fileList.add(data);
                }
            }
        }
        onFirstHidden();
    }

    private void onFirstHidden() {

        Utils.setAvatarImage(getActivity(), model.getTeacher_name(), String.valueOf(model.getSex()), avatarView, model.getAvatar(), 20);

        teacherNameView.setText(model.getTeacher_name());
        timeView.setText(Utils.formatDate(String.valueOf(model.getCreated()), 1));
        contentView.setText(model.getContent());
        rangeDateView.setText(Utils.formatDate(String.valueOf(model.getStart_time()), 7) + "-" + Utils.formatDate(String.valueOf(model.getEnd_time()), 7));

        //status 与 if_show 均为 1 时隐藏图片和附件列表，只显示提示文字
        if (model.getStatus() == 1 && model.getIf_show() == 1) {
            imageListView.setVisibility(View.GONE);
            fileListView.setVisibility(View.GONE);
            showTextView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise both lists start visible and the hint hidden. Each list is then hidden
            // again if it has nothing to show.
            imageListView.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.VISIBLE);
            showTextView.setVisibility(View.GONE);

            if (pictureList.isEmpty()) {
                imageListView.setVisibility(View.GONE);
            } else {
                imageListView.setVisibility(View.VISIBLE);
                // The adapter and the click handler below share pictureList itself. The pager
                // therefore receives every picture and opens at the tapped position, e.g. a tap on
                // the third image sends position 2.
                pictureAdapter = new ImageAdapter(getActivity(), pictureList, imageListView, 2);
                imageListView.setAdapter(pictureAdapter);
                pictureAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        PhotoPagerActivity_.intent(getActivity())
                                .extra("files", (Serializable) pictureList)
                                .extra("position", position)
                                .start();
                    }
                });
            }

            if (fileList.isEmpty()) {
                fileListView.setVisibility(View.GONE);
            } else {
                fileListView.setVisibility(View.VISIBLE);
                // Each row shows an icon chosen from the file type, plus the title, both read from
                // fileList by position.
                fileAdapter = new NormalAdapter<ExDetailModel.ResourceBean>(fileList, R.layout.item_chengzhang_fujian) {
                    @Override
                    protected void bindItem(BaseViewHolder holder, int position) {
                        ImageView img_pic = (ImageView) holder.findView(R.id.img_pic);
                        TextView tv_name = (TextView) holder.findView(R.id.tv_name);

                        img_pic.setImageResource(Utils.getFileIconResId(fileList.get(position).getFile_type()));
                        tv_name.setText(fileList.get(position).getTitle());
                    }
                };

                fileListView.setHasFixedSize(true);
                fileListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                fileListView.setAdapter(fileAdapter);
                fileAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A type not listed in these branches gets no action on tap.
                        String type = fileList.get(position).getFile_type();
                        if (type.equals("word") || type.equals("pdf") || type.equals("ppt")) {

                            // Document types go through a confirmation dialog before they are
                            // opened.
                            confirmOpenFile(position);
                        } else if (type.equals("video")) {

                            // The second argument tells playVideo whether to show the fullscreen
                            // button: 1 for video keeps it, 2 for audio hides it.
                            playVideo(position, 1);
                        } else if (type.equals("audio")) {

                            playVideo(position, 2);
                        } else if (type.equals("excel")){
                            showUnsupportedDialog();

                        } else if (type.equals("picture")) {
                            // The pager gets a new one-item list holding the thumbnail URL of this
                            // resource, not pictureList.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(Utils.getThumbnailUrl(getActivity(), fileList.get(position).getFile_key()));
                            PhotoPagerActivity_.intent(getActivity())
                                    .extra("files", list)
                                    .extra("position", 1)
                                    .start();
                        }
                    }
                });
            }
        }

    }

    /**
     * position is final so that the confirm callback can use it. The file is opened only if the
     * user confirms.
     */
    private void confirmOpenFile(final int position) {
        ConfirmDialog.getInstance()
                .setContent(getActivity(), "", "确定打开" + fileList.get(position).getTitle() + "?")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openFile(position);
                    }
                }).show();
    }

    private void openFile(int position) {

        ExDetailModel.ResourceBean data = fileList.get(position);
        // The tapped resource's key, title and sha1 are handed to Utils.openWebViewer, which
        // decides how to show the file.
        Utils.openWebViewer(getActivity(), data.getFile_key(), data.getTitle(), data.getSha1());
    }

    /**
     * Used for excel files. Its listener is empty, so confirming only closes the dialog.
     */
    private void showUnsupportedDialog() {
        ConfirmDialog.getInstance()
                .setContent(getActivity(), "", "手机无法预览该类型文件，请到电脑端查看。")
                .setButtonTexts("确定", "")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }).show();
    }

    private void playVideo(int position, int type) {

        // The player layout is shown before setUp. Type 1 shows the fullscreen button and any
        // other value hides it.
        videoLayout.setVisibility(View.VISIBLE);
        if (type == 1) {
            videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            videoPlayer.fullscreenButton.setVisibility(View.GONE);
        }
        // Utils.getAbsoluteUrl turns the file key into a full URL, and the resource title labels
        // the player.
        videoPlayer.setUp(Utils.getAbsoluteUrl(fileList.get(position).getFile_key()), 0, fileList.get(position).getTitle());
        // Closing hides the layout again and releases the player. A new listener is set on every
        // call.
        videoPlayer.setCloseListener(new JCVideoPlayerStandard.onCloseListener() {
            @Override
            public void closed() {

                videoLayout.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });

    }

}
