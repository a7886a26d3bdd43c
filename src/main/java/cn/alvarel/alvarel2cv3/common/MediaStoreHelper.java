/*
 * Queries the shared image store through a support-library loader owned by the activity, then
 * groups the returned rows into directories. onLoadFinished builds one combined directory plus one
 * directory per bucket id and hands the list to the caller's DirectoryCallback. Callers only start
 * the load. Results arrive asynchronously, each time the loader delivers a cursor.
 */
package cn.alvarel.alvarel2cv3.common;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cn.alvarel.alvarel2cv3.response.Photo;
import cn.alvarel.alvarel2cv3.response.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's JPEG and PNG images, newest first, grouped by album. The first directory
 * holds all images.
 */
public class MediaStoreHelper {

    public static void getPhotoDirs(final FragmentActivity activity, Bundle args, final DirectoryCallback callback) {
        // Loader id 0 is per activity, so a second call while that loader exists reuses it instead
        // of starting a new query. onCreateLoader never reads the bundle.
        activity.getSupportLoaderManager().initLoader(0, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                // The two placeholders in the selection are bound to the JPEG and PNG MIME types.
                // Sorting by date added, descending, puts the newest image in the first row, and
                // that image becomes the combined cover.
                return new CursorLoader(activity,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                // A null cursor ends the load without calling back, so the callback may never
                // fire.
                if (cursor == null) {
                    return;
                }
                PhotoDirectory all = new PhotoDirectory();
                // Name of the combined directory, which is always placed first in the result.
                all.setName("所有图片");
                // Insertion order lists albums in the order their newest image appears, because
                // rows arrive newest first.
                Map<String, PhotoDirectory> buckets = new LinkedHashMap<>();
                // Rewinds the cursor so that one already read is walked again from its first row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    PhotoDirectory directory = buckets.get(bucketId);
                    if (directory == null) {
                        directory = new PhotoDirectory();
                        directory.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        // Only the first row seen for a bucket sets its cover, which, given the
                        // sort order, is that album's newest image.
                        directory.setCoverPath(path);
                        buckets.put(bucketId, directory);
                    }
                    Photo photo = new Photo(imageId, path);
                    // The same Photo instance goes into both lists.
                    directory.getPhotos().add(photo);
                    all.getPhotos().add(photo);
                }
                // With no matching images, the combined directory has no cover but is still
                // delivered as the only entry.
                if (!all.getPhotos().isEmpty()) {
                    all.setCoverPath(all.getPhotos().get(0).getPath());
                }
                List<PhotoDirectory> directories = new ArrayList<>();
                directories.add(all);
                directories.addAll(buckets.values());
                callback.onDirectoriesLoaded(directories);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * Receives the combined directory at index 0, followed by one directory per album.
     */
    public interface DirectoryCallback {
        void onDirectoriesLoaded(List<PhotoDirectory> directories);
    }
}
