/*
 * Lists background music tracks with a play toggle per row. Tapping a row's button starts or
 * pauses that track through a shared MediaPlayerUtils, and the url field records which track is
 * playing so a refresh redraws every button.
 */
package com.kx.transtext.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.entity.MusicEntity;
import com.kx.transtext.util.MediaPlayerUtils;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

/**
 * 背景音乐
 */
public class MusicAdapter extends CommonRecyclerAdapter<MusicEntity> {

    public MediaPlayerUtils utils = new MediaPlayerUtils();
    /**
     * Url of the track now playing; null at first and "" after a pause, and neither matches a row,
     * so no button is selected.
     */
    public String url;

    public MusicAdapter(Context context, List<MusicEntity> datas) {
        super(context, datas, R.layout.activity_music_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, MusicEntity data, int position) {
        TextView tv_music_item_name = holder.getView(R.id.tv_music_item_name);
        ImageView iv_music_item_bf = holder.getView(R.id.iv_music_item_bf);

        tv_music_item_name.setText(data.name);

        iv_music_item_bf.setSelected(data.url.equals(url));


        // Tapping the playing row pauses it; tapping any other row switches playback to it. A full
        // refresh clears the old row's selected state.
        iv_music_item_bf.setOnClickListener(v -> {

            if (data.url.equals(url)) {
                url = "";
                utils.pause();
            } else {
                url = data.url;
                utils.initUrl(url);
            }

            notifyDataSetChanged();
        });

    }


}
