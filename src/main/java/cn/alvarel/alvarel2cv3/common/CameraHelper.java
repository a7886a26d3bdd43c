/*
 * Prepares a system camera capture that writes into an app data file, and tracks that file's path.
 * createCaptureIntent creates the file and records photoPath as a side effect. getPhotoPath and
 * scanToGallery then read it, and saveState/restoreState carry it across activity recreation, so
 * the path is still known after the camera app returns.
 */
package cn.alvarel.alvarel2cv3.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.alvarel.alvarel2cv3.utils.AppStorageManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统相机助手类
 */
public class CameraHelper {
    /**
     * Used for the package manager lookup, the FileProvider authority and the scan broadcast.
     */
    private Context context;
    private String photoPath; // 用于记录拍照图片路径

    public CameraHelper(Context context) {
        this.context = context;
    }

    /**
     * Names the file from a second-resolution timestamp; createTempFile inserts random digits,
     * giving JPEG_<timestamp>_<digits>.jpg, so two captures in the same second still differ. mkdir
     * creates only the last directory level, so a missing parent directory makes this throw
     * IOException.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = AppStorageManager.getInstance().getDataDir();
        if (!storageDir.exists() && !storageDir.mkdir()) {
            throw new IOException();
        }

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 创建相机的Intent
     */
    public Intent createCaptureIntent() throws IOException {
        // If no activity can handle image capture, the plain intent is returned without
        // EXTRA_OUTPUT and photoPath keeps its earlier value. An IOException from creating the
        // file propagates to the caller.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = createImageFile();
            if (photoFile != null) {
                // API 23 以上通过 FileProvider 生成 Uri
                if (Build.VERSION.SDK_INT > 23) {
                    // The authority is the package name plus ".fileprovider". It has to match a
                    // FileProvider declared with that authority and with a path covering the data
                    // directory, otherwise getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".fileprovider",photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    Uri uri = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            }
        }
        return takePictureIntent;
    }

    /**
     * 加入相册
     */
    public void scanToGallery() {
        // photoPath must already be set by createCaptureIntent or restoreState, since new
        // File(null) throws NullPointerException.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 获取拍好的照片的本地路径
     */
    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * The key "mCurrentPhotoPath" is shared with restoreState. Nothing is written while there is
     * no path, and restoreState leaves photoPath unchanged when the key is absent.
     */
    public void saveState(Bundle outState) {
        if (outState != null && photoPath != null) {
            outState.putString("mCurrentPhotoPath", photoPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")) {
            photoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
    }

}
