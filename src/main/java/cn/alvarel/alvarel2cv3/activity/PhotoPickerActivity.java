package cn.alvarel.alvarel2cv3.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.AlbumAdapter;
import cn.alvarel.alvarel2cv3.adapter.PhotoGridAdapter;
import cn.alvarel.alvarel2cv3.common.CameraHelper;
import cn.alvarel.alvarel2cv3.common.MediaStoreHelper;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.media.PhotoSelectListener;
import cn.alvarel.alvarel2cv3.response.Photo;
import cn.alvarel.alvarel2cv3.response.PhotoDirectory;
import cn.alvarel.alvarel2cv3.utils.FileSizeUtils;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_picker)
public class PhotoPickerActivity extends BaseToolbarActivity {


    @ViewById(R.id.rv_photos)
    RecyclerView photosView;
    @ViewById(R.id.tv_album_ar)
    TextView albumButton;
    @ViewById(R.id.tv_preview)
    TextView previewButton;


    private List<PhotoDirectory> directories;
    private AlbumAdapter albumAdapter;
    private PhotoGridAdapter gridAdapter;

    private PopupWindow albumPopup;
    private View albumView;
    private ListView albumList;

    /**
     * Count computed on the most recent tap; it drives the done button's enabled state and its
     * label.
     */
    private int selectedCount;


    /**
     * Upper bound on picks, read from the MAX_COUNT extra; a value of 1 or less switches to
     * single-pick mode.
     */
    private int maxCount = 9;
    /**
     * Taken from the TOUCH extra. In single-pick mode a value of 1 labels the done button "发送"
     * instead of "完成".
     */
    private int touchMode = 0;

    private CameraHelper cameraCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择照片");
        // When the extras are missing, the defaults are 9 photos and mode 0.
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        touchMode = getIntent().getIntExtra("TOUCH", 0);
        directories = new ArrayList<>();
        cameraCapture = new CameraHelper(this);
        // Request code 100 must match the check in onRequestPermissionsResult, which loads the
        // photos once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            loadPhotos();
        }

    }

    @AfterViews
    void initViews() {

        // Both adapters get the same directories list, so it must be changed in place and never
        // reassigned for them to see loaded albums.
        gridAdapter = new PhotoGridAdapter(this, directories);
        albumAdapter = new AlbumAdapter(this, directories);

        // Three columns with vertical scrolling.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        photosView.setLayoutManager(layoutManager);
        photosView.setAdapter(gridAdapter);
        photosView.setItemAnimator(new DefaultItemAnimator());

        // Request code 1 is matched in onActivityResult to add the captured photo.
        gridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = cameraCapture.createCaptureIntent();
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        gridAdapter.setOnPhotoSelectListener(new PhotoSelectListener() {
            @Override
            public boolean onPhotoSelect(int currIndex, Photo photoModel, boolean selected, int selectedCnt) {

                if (TextUtils.isEmpty(photoModel.getPath())) {
                    ToastUtils.showMessage(photosView, getResources().getString(R.string.select_image_path_not_valid));
                    return false;
                }
                // A size of zero is treated as an unreadable file, and the tap is rejected.
                double size = FileSizeUtils.getFileSize(photoModel.getPath(), 2);
                LogUtils.logVerbose("file_size =" + size);
                if (size == 0) {
                    ToastUtils.showMessage(photosView, "图片错误，请选择其他图片。");

                    return false;
                }

                // selected is the state before this tap, so a deselect lowers the count and a
                // select raises it. For example, with 3 selected, a tap on a new photo gives 4.
                selectedCount = selectedCnt + (selected ? -1 : 1);

                // Rebuilds the options menu so the done label shows the new count.
                if (selectedCount <= maxCount) {
                    invalidateOptionsMenu();
                }
                // In single-pick mode, tapping a photo that is not already selected clears the old
                // pick so the new one replaces it, and the tap is always accepted.
                if (maxCount <= 1) {

                    List<Photo> photos = gridAdapter.getSelectedPhotos();
                    if (!photos.contains(photoModel)) {
                        photos.clear();
                        gridAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                // Going over the limit shows a tip naming maxCount and refuses the tap; with
                // maxCount 9, a tenth pick is refused.
                if (selectedCount > maxCount) {
                    ToastUtils.showMessage(photosView, getString(R.string.over_max_count_tips, maxCount));
                    return false;
                }


                return true;
            }
        });

        initAlbumPopup();
    }

    private void initAlbumPopup() {
        albumView = LayoutInflater.from(this).inflate(R.layout.album_listview, null);
        // The popup fills the space between the top and bottom bars. For example, a 1920 px screen
        // with 168 px and 144 px bars gives 1608 px.
        albumPopup = new PopupWindow(albumView, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenHeight(this) - getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height) - getResources().getDimensionPixelOffset(R.dimen.top_bar_height));

        albumList = (ListView) albumView.findViewById(R.id.lv_ablum_ar);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an album closes the popup, renames the album button, switches the grid
                // to that directory and marks it in the list.
                dismissAlbumPopup();
                PhotoDirectory directory = directories.get(position);

                albumButton.setText(directory.getName());
                gridAdapter.setCurrentDirectoryIndex(position);
                gridAdapter.notifyDataSetChanged();
                albumAdapter.setSelectedPosition(position);

            }
        });
    }

    private void showAlbumPopup() {
        albumPopup.setFocusable(true);
        albumPopup.setTouchable(true);
        albumPopup.setOutsideTouchable(false);
        albumPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The popup opens anchored below the album button with no offset.
        albumPopup.showAsDropDown(albumButton, 0, 0);
    }

    private void dismissAlbumPopup() {
        albumPopup.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new photo is added only if albums are loaded. It goes at the front of directory 0,
        // uses its path hash as the id and becomes that album's cover.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cameraCapture.scanToGallery();
            if (directories.size() > 0) {
                String path = cameraCapture.getPhotoPath();
                PhotoDirectory directory = directories.get(0);
                directory.getPhotos().add(0, new Photo(path.hashCode(), path));
                directory.setCoverPath(path);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera helper's state is passed through the bundle so it can be restored if the
        // activity is recreated; onActivityResult later relies on getPhotoPath.
        cameraCapture.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        cameraCapture.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * 获取选取的图片
     */
    public ArrayList<String> getSelectedPhotos() {
        return gridAdapter.getSelectedPhotoPaths();
    }

    @Click(value = {R.id.tv_album_ar, R.id.tv_preview})
    void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.tv_album_ar:
                if (albumPopup.isShowing()) {
                    dismissAlbumPopup();
                } else {
                    showAlbumPopup();
                }
                break;
            case R.id.tv_preview:
                // The preview needs at least one pick.
                if (getSelectedPhotos() == null || getSelectedPhotos().size() == 0) {
                    ToastUtils.showHint(photosView, "请选择图片");
                    return;
                }

                ArrayList<String> paths = new ArrayList<>();

                for (int i = 0; i < getSelectedPhotos().size(); i++) {
                    paths.add("file://" + getSelectedPhotos().get(i));
                }

                PhotoPagerActivity_.intent(this)
                        .extra("files", paths)
                        .extra("position", 0)
                        .start();

                break;
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // The menu is inflated on every prepare, and item 0 is the done action whose state and
        // label are set below.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Disabled until at least one photo is picked.
        menu.getItem(0).setEnabled(selectedCount > 0);
        if (maxCount <= 1) {
            if (touchMode == 1) {
                menu.getItem(0).setTitle("发送");
            } else {
                menu.getItem(0).setTitle("完成");
            }
        } else {
            // Multi-pick mode shows the count and the limit, for example 3 of 9.
            menu.getItem(0).setTitle(getString(R.string.done_with_count, selectedCount, maxCount));
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_done) {
            if (getSelectedPhotos() == null || getSelectedPhotos().size() == 0) {
                ToastUtils.showMessage(photosView, "请选择图片");
            } else {

                Intent data = new Intent();

                ArrayList<String> paths = new ArrayList<>();


                for (int i = 0; i < getSelectedPhotos().size(); i++) {
                    paths.add(i, "file://" + getSelectedPhotos().get(i));
                }

                data.putStringArrayListExtra("SELECTED_PHOTOS", paths);
                setResult(RESULT_OK, data);
                finish();
            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // An empty results array, as when the request is cancelled, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else { // 权限被禁止
                showToast("权限被禁止", Toast.LENGTH_SHORT);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showToast(String content, int duration) {
        Toast.makeText(this, content, duration).show();
    }


    private void loadPhotos() {
        MediaStoreHelper.getPhotoDirs(this, new Bundle(), new MediaStoreHelper.DirectoryCallback() {
            @Override
            public void onDirectoriesLoaded(List<PhotoDirectory> photoDirs) {
                // The results replace the list only when more than one directory came back and the
                // first has a cover; otherwise the current list, possibly empty, stays.
                if (photoDirs.size() > 1 && !TextUtils.isEmpty(photoDirs.get(0).getCoverPath())) {
                    // clear and addAll keep the list shared with both adapters, which are then
                    // told to redraw.
                    directories.clear();
                    directories.addAll(photoDirs);
                    gridAdapter.notifyDataSetChanged();
                    albumAdapter.notifyDataSetChanged();
                }

            }
        });
    }
}
