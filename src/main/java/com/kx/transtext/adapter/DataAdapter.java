/*
 * Lists DataEntity images as rounded thumbnails, marks the selected row, and tints rows of the
 * filter type with a colour matrix from ColorMatrixUtils. The owner sets index and refreshes to
 * move the mark.
 */
package com.kx.transtext.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.kx.transtext.R;
import com.kx.transtext.entity.DataEntity;
import com.kx.transtext.util.ColorMatrixUtils;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.List;

public class DataAdapter extends CommonRecyclerAdapter<DataEntity> {

    /**
     * Position of the selected row; -1 matches no position, so no row shows the mark.
     */
    public int index = -1;

    public DataAdapter(Context context, List<DataEntity> datas) {
        super(context, datas, R.layout.activity_lvjin_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DataEntity data, int position) {
        ImageView iv_img = holder.getView(R.id.iv_main_data_item_icon);
        ImageView iv_main_data_item_select = holder.getView(R.id.iv_main_data_item_select);

        GlideUtil.filletPhoto(data.url, iv_img, 4);

        if (index == position) {
            iv_main_data_item_select.setVisibility(View.VISIBLE);
        } else {
            iv_main_data_item_select.setVisibility(View.GONE);
        }


        // For filter rows, position 0 is the plain image and each later position n uses matrix
        // n-1, e.g. position 3 takes ColorMatrixUtils.color.get(2). Clearing the filter also
        // resets a recycled view that was tinted before.
        if (data.type.equals("图片滤镜")) {
            if (position == 0) {
                iv_img.clearColorFilter();
            } else {
                iv_img.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(ColorMatrixUtils.color.get(position - 1))));
            }
        }
    }


}
