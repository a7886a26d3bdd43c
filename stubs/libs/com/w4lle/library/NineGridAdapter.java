// Stand-in for com.w4lle.library.NineGridAdapter (NineGridView, not served): the pictures shown by a nine-picture grid.
package com.w4lle.library;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class NineGridAdapter {
    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract View getView(int position, View convertView);
}
