package cn.alvarel.alvarel2cv3.activity;

import android.content.Intent;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.callback.DownLoadCallBack;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.HackyViewPager;
import cn.alvarel.alvarel2cv3.widget.PhotoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photoview)
public class PhotoPagerActivity extends BaseToolbarActivity {


    @ViewById(R.id.photo_view_pager)
    HackyViewPager photoViewPager;
    @ViewById(R.id.indicator)
    TextView indicator;

    private ArrayList<String> paths = new ArrayList<>();
    // 当前图片位置
    private int position;
    // 当前图片路径
    private String currentPath;

    @AfterViews
    void initViews() {

        // The toolbar's right menu serves as this screen's save button.
        rightMenu.setText("保存");
        rightMenu.setVisibility(View.VISIBLE);

        // 判断 K12toC 跳转
        String scheme = getIntent().getScheme();
        String dataString = getIntent().getDataString();

        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(dataString)) {

            // For a deep link the query is a list of paths split by "&", and its last part is a
            // 1-based index. For example, "a.jpg&b.jpg&2" gives paths [a.jpg, b.jpg] and position
            // 1.
            if (scheme.equals("k12toc")) {
                String query = getIntent().getData().getQuery();
                List<String> pathList = Arrays.asList(query.split("&"));
                position = Integer.parseInt(pathList.get(pathList.size() - 1)) - 1;
                // The loop stops one short of the end so the trailing index is not added as a
                // path.
                for (int i = 0; i < pathList.size() - 1; i++) {
                    paths.add(pathList.get(i));
                }
            }
        } else {
            paths = getIntent().getStringArrayListExtra("files");
            position = getIntent().getIntExtra("position", 0);
        }
        photoViewPager.setAdapter(new SamplePagerAdapter());

        // The indicator starts at page 1; onPageSelected rewrites it with the 1-based page number
        // whenever the selection changes.
        String indicatorString = getString(R.string.viewpager_indicator, 1, photoViewPager.getAdapter().getCount());
        indicator.setText(indicatorString);

        photoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, photoViewPager.getAdapter().getCount());
                indicator.setText(text);
                // Local files hide the save button, because only remote images are downloaded.
                if (paths.get(arg0).startsWith("/storage/") || paths.get(arg0).startsWith("file://")) {
                    rightMenu.setVisibility(View.GONE);
                } else {
                    rightMenu.setVisibility(View.VISIBLE);
                }
                // currentPath follows the shown page, so a later save downloads that image.
                currentPath = paths.get(arg0);
            }
        });
        // 更新下标
        photoViewPager.setCurrentItem(position);

        // With a single image the "1 of 1" indicator is hidden.
        if (paths != null && paths.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // A single image is always index 0, whatever position was passed.
        if (paths.size() == 1) {
            currentPath = paths.get(0);
        } else {
            currentPath = paths.get(position);
        }
        if (currentPath.startsWith("/storage/") || currentPath.startsWith("file://")) {
            rightMenu.setVisibility(View.GONE);
        } else {
            rightMenu.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onRightMenuClick() {
        String filePath = getPicturePath();
        // getPicturePath returns null when external storage is not mounted, after showing its own
        // toast, so nothing is downloaded.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        // The file name is the text after the last "/"; for example ".../img/photo.jpg" gives
        // "photo.jpg". Utils.getFullUrl turns the path into the URL that is downloaded.
        String fileName = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.length());
        downloadFile(Utils.getFullUrl(this, currentPath), filePath, fileName);

    }

    private void downloadFile(String url, final String path, final String fileName) {
        new OkHttpRequest.Builder().url(url)
                .path(path)
                .fileName(fileName)
                .downLoad(new DownLoadCallBack<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        Toast.makeText(PhotoPagerActivity.this, "图片下载成功", Toast.LENGTH_SHORT).show();
                        try {
                            MediaStore.Images.Media.insertImage(getContentResolver(), path + "/" + fileName, fileName, null);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + "/" + fileName)));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(long progress) {

                    }

                    @Override
                    public void onFail(ws_ret returnMsg) {
                        Toast.makeText(PhotoPagerActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the k12cloud2c/Picture folder under external storage when media is mounted;
     * otherwise it shows a toast and returns null.
     */
    private String getPicturePath() {
        String filePath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/k12cloud2c/Picture";
        } else {
            Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
        }
        return filePath;
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String path = paths.get(position);
            // An empty path is swapped for a placeholder URL so the image view still gets a
            // parseable address.
            if (TextUtils.isEmpty(path)) {
                path = "http://error";
            }
            // GIFs go to a drawee view whose controller is built with setAutoPlayAnimations(true), while other images
            // use PhotoView.
            if (path.endsWith(".gif")) {
                SimpleDraweeView photoView = new SimpleDraweeView(PhotoPagerActivity.this);

                photoView.setController(Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse(Utils.getThumbnailUrl(container.getContext(), path)))
                        .build());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                return photoView;
            } else {
                PhotoView photoView = new PhotoView(PhotoPagerActivity.this);
                // Both branches load through Utils.getThumbnailUrl and fill the page with
                // MATCH_PARENT.
                photoView.setImageUri(Utils.getThumbnailUrl(container.getContext(), path));
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the view itself, so it can be removed directly, and
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
