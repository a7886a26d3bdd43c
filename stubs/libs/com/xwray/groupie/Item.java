// Stand-in for com.xwray.groupie.Item (groupie, not served): one row of a GroupAdapter, with its layout and binding.
package com.xwray.groupie;

public abstract class Item {

    public abstract int getLayout();

    public abstract void bind(ViewHolder viewHolder, int position);
}
