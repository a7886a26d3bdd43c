/*
 * Shows the image files passed in the "files" extra as a three-column grid and opens a photo pager
 * at the tapped item. loadFiles copies the extra into the files list once extras are available.
 * setupViews then reads the screen size and builds the RecyclerView with a NormalAdapter over that
 * same list. The list must therefore be filled before the views are set up.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_zhuguanti)
public class ShowZhuGuanTiActivity extends BaseToolbarActivity {

    @ViewById(R.id.zg_recyclerview)
    RecyclerView recyclerView;

    /**
     * Shared by the adapter, the bind code and the click handler; the pager receives this same
     * list.
     */
    private ArrayList<String> files = new ArrayList<>();

    private NormalAdapter adapter;

    @AfterExtras
    void loadFiles() {
        // The intent must carry a "files" string list, because ArrayList.addAll throws
        // NullPointerException on null. The call appends, so any repeat call adds the entries
        // again.
        files.addAll(getIntent().getStringArrayListExtra("files"));
    }

    @AfterViews
    void setupViews() {
        setTitleText("主观题答题区");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth returns the screen width in pixels; only this width is used to size the
        // cells.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        setupRecyclerView(width,height);
    }

    private void setupRecyclerView (final int width, int height) {
        // Three spans, so each row holds three cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NormalAdapter<String>(files, R.layout.item_zg_show) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView imageView = (SimpleDraweeView) holder.findView(R.id.img);

                // square cells sized from the screen width
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Each side is a quarter of the screen width less 60 px. For example, a 1080 px
                // screen gives (1080 - 60) / 4 = 255 px square cells.
                lp.width = (width - 60) / 4;
                lp.height = lp.width;
                imageView.setLayoutParams(lp);

                // Passes the view's current getWidth/getHeight, which come from the last layout
                // pass and not from the params just set; before a view's first layout both are 0.
                imageView.setImageURI(Utils.parseUri(Utils.buildImageUrl(ShowZhuGuanTiActivity.this, files.get(position), imageView.getWidth(), imageView.getHeight(), Utils.IMGTYPE.WH)));
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the whole list and the tapped index, so the pager can open at the chosen
                // image and still page through the others.
                PhotoPagerActivity_.intent(ShowZhuGuanTiActivity.this).extra("files", files).extra("position", position).start();
            }
        });
    }

}
