// Stand-in for com.xwray.groupie.GroupAdapter (groupie, not served): a RecyclerView adapter over the Items of its Sections.
package com.xwray.groupie;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<Section> sections = new ArrayList<>();

    public void add(Section section) {
        section.adapter = this;
        sections.add(section);
        // This stub redraws the whole list on each add, while groupie notifies only the inserted
        // range of rows.
        notifyDataSetChanged();
    }

    private Item getItem(int position) {
        for (Section section : sections) {
            if (position < section.items.size()) {
                return section.items.get(position);
            }
            position -= section.items.size();
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.items.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return (VH) new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        getItem(position).bind(holder, position);
    }
}
