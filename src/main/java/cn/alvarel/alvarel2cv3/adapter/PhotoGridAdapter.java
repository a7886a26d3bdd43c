/*
 * Lays out the photos of one album as a grid behind a fixed camera cell at position 0 and keeps
 * one list of chosen photos across albums. Each tap on a photo asks the select listener with the
 * photo's current state and the selection size, and only toggles the photo and redraws its cell
 * when the listener agrees. Callers read the result through getSelectedPhotos or
 * getSelectedPhotoPaths.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import cn.alvarel.alvarel2cv3.media.PhotoSelectListener;
import cn.alvarel.alvarel2cv3.response.Photo;
import cn.alvarel.alvarel2cv3.response.PhotoDirectory;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of the current album. The first cell opens the camera; tapping a photo toggles its
 * selection once the select listener accepts it.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private Context context;
    private List<PhotoDirectory> directories;
    /**
     * Photos in tap order; contains and remove compare with Photo.equals.
     */
    private List<Photo> selectedPhotos = new ArrayList<>();
    /**
     * Index into directories of the album on show; every count and bind reads it.
     */
    private int currentDirectoryIndex = 0;
    private View.OnClickListener cameraClickListener;
    private PhotoSelectListener photoSelectListener;

    public PhotoGridAdapter(Context context, List<PhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // With no albums only the camera cell exists; otherwise, for an album of 5 photos, there
        // are 6 cells and cell 3 shows photo 2.
        return directories.isEmpty() ? 1 : directories.get(currentDirectoryIndex).getPhotos().size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        imageView.setAspectRatio(1f);
        cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_CAMERA) {
            imageView.getHierarchy().setPlaceholderImage(android.R.drawable.ic_menu_camera, ScalingUtils.ScaleType.CENTER);
            return new PhotoViewHolder(cell, imageView, null);
        }
        CheckBox checkBox = new CheckBox(context);
        // Not clickable, so taps reach the cell's listener and the box only mirrors the selection.
        checkBox.setClickable(false);
        cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new PhotoViewHolder(cell, imageView, checkBox);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(cameraClickListener);
            return;
        }
        final Photo photo = directories.get(currentDirectoryIndex).getPhotos().get(position - 1);
        // Captured at bind time; notifyItemChanged below rebinds the cell, so the next tap sees
        // the new state.
        final boolean selected = selectedPhotos.contains(photo);
        holder.imageView.setImageURI(Uri.parse("file://" + photo.getPath()));
        holder.checkBox.setChecked(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count passed is the size before this tap, and the toggle happens only on a
                // true return. A listener has to be set before the first photo tap, since it is
                // called without a null check.
                if (photoSelectListener.onPhotoSelect(position, photo, selected, selectedPhotos.size())) {
                    if (selected) {
                        selectedPhotos.remove(photo);
                    } else {
                        selectedPhotos.add(photo);
                    }
                    notifyItemChanged(position);
                }
            }
        });
    }

    public void setOnCameraClickListener(View.OnClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setOnPhotoSelectListener(PhotoSelectListener listener) {
        this.photoSelectListener = listener;
    }

    /**
     * Does not notify; the grid shows the new album only after the caller refreshes it, and the
     * selection is kept.
     */
    public void setCurrentDirectoryIndex(int index) {
        this.currentDirectoryIndex = index;
    }

    /**
     * The live selection; changes to it show after the next notify.
     */
    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Copies paths in selection order into a new list, so changes to it leave the selection alone.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Photo photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        CheckBox checkBox;

        PhotoViewHolder(View itemView, SimpleDraweeView imageView, CheckBox checkBox) {
            super(itemView);
            this.imageView = imageView;
            this.checkBox = checkBox;
        }
    }
}
