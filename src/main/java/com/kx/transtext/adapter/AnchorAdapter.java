/*
 * Binds each IconType to a row of the anchor list, showing its icon resource and its name.
 */
package com.kx.transtext.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.entity.IconType;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class AnchorAdapter extends CommonRecyclerAdapter<IconType> {

    public AnchorAdapter(Context context, List<IconType> datas) {
        super(context, datas, R.layout.activity_anchor_item);
    }

    /**
     * Called by the base adapter once per visible row; the holder supplies that row's views from
     * activity_anchor_item.
     */
    @Override
    public void convert(RecyclerViewHolder holder, IconType data, int position) {
        ImageView iv_anchor_item_icon = holder.getView(R.id.iv_anchor_item_icon);
        TextView tv_anchor_item_name = holder.getView(R.id.tv_anchor_item_name);

        iv_anchor_item_icon.setImageResource(data.icon);
        tv_anchor_item_name.setText(data.name);
    }
}
