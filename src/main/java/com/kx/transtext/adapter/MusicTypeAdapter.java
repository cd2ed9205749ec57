/*
 * Shows music category tabs as text; the tab at index gets the main colour and an underline
 * drawable, the others grey with none. The owner changes index and refreshes to move the
 * highlight.
 */
package com.kx.transtext.adapter;

import android.content.Context;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.entity.IconType;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.DrawableUtil;

import java.util.List;

/**
 * 背景音乐模式
 */
public class MusicTypeAdapter extends CommonRecyclerAdapter<IconType> {

    /**
     * Selected tab position; starts at 0 so the first tab is highlighted.
     */
    public int index;
    private int colorY;
    private int colorN;

    public MusicTypeAdapter(Context context, List<IconType> datas) {
        super(context, datas, R.layout.activity_music_type);
        index = 0;

        // Colours are resolved once here rather than in every bind.
        colorY = context.getResources().getColor(R.color.main_color);
        colorN = context.getResources().getColor(R.color.color_999999);

    }

    @Override
    public void convert(RecyclerViewHolder holder, IconType data, int position) {
        TextView tv_music_type = holder.getView(R.id.tv_music_type);

        tv_music_type.setText(data.name);

        // Both branches set the drawable and colour, so a recycled view never keeps the previous
        // tab's highlight.
        if (index == position) {
            DrawableUtil.drawableBottom(tv_music_type, R.drawable.bg_size);
            tv_music_type.setTextColor(colorY);
        } else {
            DrawableUtil.drawableBottom(tv_music_type, null);
            tv_music_type.setTextColor(colorN);
        }
    }
}
