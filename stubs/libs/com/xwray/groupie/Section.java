// Stand-in for com.xwray.groupie.Section (groupie, not served): a run of Items shown together in a GroupAdapter.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

public class Section {
    final List<Item> items = new ArrayList<>();
    GroupAdapter<?> adapter;

    public void add(Item item) {
        items.add(item);
        // Whole-list redraw; groupie notifies only the inserted range.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
