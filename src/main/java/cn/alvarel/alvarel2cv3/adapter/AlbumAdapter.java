/*
 * Feeds a list view with photo directories, one row per directory showing its cover image, name
 * and photo count, plus a marker on the one row whose index equals the stored selected position.
 * Rows are recycled through a holder kept in each view's tag, and the holder's bind step reads the
 * adapter's context and selected position directly.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.PhotoDirectory;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private List<PhotoDirectory> directories = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the row that shows the marker, starting at the first row. A new value only shows up
     * once rows are bound again, for example after notifyDataSetChanged.
     */
    private int selectedPosition = 0;

    public AlbumAdapter(Context context,List<PhotoDirectory> directories){
        this.context = context;
        this.directories = directories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return directories.size();
    }
    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    public PhotoDirectory getDirectory(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each directory's hashCode rather than its index, so two directories with
        // equal hashes get the same id.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.item_album, parent, false);
            holder.coverView = (SimpleDraweeView) convertView.findViewById(R.id.iv_album);
            holder.indexView = (ImageView) convertView.findViewById(R.id.iv_index);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_la);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count_la);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        holder.bind(directories.get(position), position);
        return convertView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private class AlbumViewHolder {
        SimpleDraweeView coverView;
        TextView nameView;
        TextView countView;
        ImageView indexView;

        public void bind(PhotoDirectory directory, int pos) {
            // Skips binding while the hosting activity is finishing, which leaves the row's views
            // as they were.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }
            // The cover is a local file path, so it gets the file scheme before it is passed to
            // the image view.
            Uri uri = Uri.parse("file://" + directory.getCoverPath());
            coverView.setImageURI(uri);
            nameView.setText(directory.getName());
            countView.setText(context.getString(R.string.image_count, directory.getPhotos().size()));
            // Only the matching index shows the marker. INVISIBLE keeps the marker's space in the
            // layout on every other row, so rows stay aligned.
            if (selectedPosition == pos) {
                indexView.setVisibility(View.VISIBLE);
            } else {
                indexView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
