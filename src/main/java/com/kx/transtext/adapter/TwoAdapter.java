/*
 * Lists saved files with a thumbnail, name and time, plus share and delete buttons. Delete records
 * the row position and opens one shared confirmation dialog; confirming removes the file on disk
 * and the list entry, then asks TwoFragment to update and refreshes the list.
 */
package com.kx.transtext.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.transtext.R;
import com.kx.transtext.entity.TwoEntity;
import com.kx.transtext.ui.fragment.TwoFragment;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.GlideUtil;

import java.io.File;
import java.util.List;

public class TwoAdapter extends CommonRecyclerAdapter<TwoEntity> {
    /**
     * Position of the row whose delete button was tapped last; the dialog callback reads it to
     * know what to remove.
     */
    private int index;
    private CommonDialog commonDialog;
    private TwoFragment twoFragment;

    public TwoAdapter(Context context, List<TwoEntity> datas, TwoFragment twoFragment) {
        super(context, datas, R.layout.fragment_two_item);
        this.twoFragment = twoFragment;

        commonDialog = new CommonDialog(context);
        commonDialog.setDesc("确定删除文件么?");
        // The cancel button carries the delete label, so deletion runs in the cancel callback
        // while the ok button dismisses.
        commonDialog.setcancel("删除");
        commonDialog.setOk("取消");
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void cancel(Object o) {
                super.cancel(o);
                // Order matters: the path is read before the entry is removed, and showData runs
                // after removal so the fragment sees the shortened list.
                new File(datas.get(index).path).delete();
                datas.remove(index);
                twoFragment.showData();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void convert(RecyclerViewHolder holder, TwoEntity data, int position) {
        ImageView iv_two_item_icon = holder.getView(R.id.iv_two_item_icon);

        TextView tv_two_item_name = holder.getView(R.id.tv_two_item_name);
        TextView tv_two_item_desc = holder.getView(R.id.tv_two_item_desc);
        ImageView iv_two_item_share = holder.getView(R.id.iv_two_item_share);
        ImageView iv_two_item_delete = holder.getView(R.id.iv_two_item_delete);

        // Only names ending in .jpeg load the file itself as a thumbnail; any other file gets the
        // fixed file_yp1 drawable.
        if (data.name.endsWith(".jpeg")) {
            GlideUtil.loadImage(data.path, iv_two_item_icon);
        } else {
            iv_two_item_icon.setImageResource(R.drawable.file_yp1);
        }

        tv_two_item_name.setText(data.name);

        tv_two_item_desc.setText(data.time);


        iv_two_item_share.setOnClickListener(v -> SystemShareUtils.shareFile(data.path));

        iv_two_item_delete.setOnClickListener(v -> {
            // The position is captured at bind time; a full refresh after each deletion rebinds
            // rows so it matches the list again.
            index = position;
            commonDialog.myShow();
        });

    }


}
