// Stand-in for the maker's base library (com.yc.basis): the row holder of CommonAdapter.
package com.yc.basis.base;

import android.view.View;

public class ViewHolder {
    private final View view;

    public ViewHolder(View view) {
        this.view = view;
    }

    public View getView(int id) {
        return view.findViewById(id);
    }
}
