/*
 * Flattens the two-level label list into one row per sub-label and shows each as "label ·
 * sub-label". The row matching the incoming position pair is drawn in blue. Tapping any row ends
 * the screen with that sub-label's id, name and both indices.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ChengzhangBiaoqianModel;
import cn.alvarel.alvarel2cv3.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Picks the sub-label of a growth record from the labels in "mList". The current pick is
 * "sub_label_poss" (label index) and "sub_label_posY" (sub-label index); the chosen one is returned
 * with RESULT_OK as "sub_label_id", "sub_label_title", "sub_label_poss" and "sub_label_posY".
 */
@EActivity(R.layout.activity_wrongcourse_list)
public class ChengzhangBiaoqianActivity extends BaseToolbarActivity {

    @ViewById(R.id.wrongCourseRecycle)
    RecyclerView recyclerView;

    /**
     * Read unchanged from the "mList" extra; initViews iterates it directly.
     */
    private List<ChengzhangBiaoqianModel.ListEntity> labels;
    /**
     * One row per sub-label: {label index, sub-label index}.
     */
    private List<int[]> rows = new ArrayList<>();
    /**
     * Defaults to -1 when absent; no row has index -1, so nothing is highlighted.
     */
    private int posX;
    private int posY;

    @AfterViews
    void initViews() {
        setTitleText("选择标签");
        labels = (List<ChengzhangBiaoqianModel.ListEntity>) getIntent().getSerializableExtra("mList");
        posX = getIntent().getIntExtra("sub_label_poss", -1);
        posY = getIntent().getIntExtra("sub_label_posY", -1);
        // Builds one row per sub-label in order. Label 0 with two sub-labels and label 1 with one
        // give rows {0,0}, {0,1}, {1,0}.
        for (int x = 0; x < labels.size(); x++) {
            for (int y = 0; y < labels.get(x).getSub_label().size(); y++) {
                rows.add(new int[]{x, y});
            }
        }
        NormalAdapter<int[]> adapter = new NormalAdapter<int[]>(rows, R.layout.item_wrongcourse) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                int[] row = rows.get(position);
                TextView title = holder.findView(R.id.item_course_title);
                title.setText(labels.get(row[0]).getLabel_name() + " · " + getSubLabel(row).getSub_label_name());
                // Blue only when both the label and sub-label indices match the incoming pair.
                title.setTextColor(Color.parseColor(row[0] == posX && row[1] == posY ? "#007AFF" : "#333333"));
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int[] row = rows.get(position);
                Intent data = new Intent();
                data.putExtra("sub_label_id", getSubLabel(row).getSub_label_id());
                data.putExtra("sub_label_title", getSubLabel(row).getSub_label_name());
                // Returns the indices under the same keys initViews reads, so passing them back in
                // highlights this row.
                data.putExtra("sub_label_poss", row[0]);
                data.putExtra("sub_label_posY", row[1]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        Utils.initLinearList(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resolves a row's index pair to its sub-label; both indices come from the flattening loop, so
     * they are in range for the list they were built from.
     */
    private ChengzhangBiaoqianModel.SubLabelEntity getSubLabel(int[] row) {
        return labels.get(row[0]).getSub_label().get(row[1]);
    }
}
