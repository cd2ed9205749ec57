/*
 * Lists the audio files that SystemFindFile.getAllMusic finds, each with its name, time and a
 * readable size. A tap returns that file's url and name to the caller as "audioPath" and "name"
 * with RESULT_OK, then finishes. The scan runs on a background thread from initData, and the list
 * is filled on the UI thread.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.entity.FileEntity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.SystemFindFile;

import java.util.ArrayList;
import java.util.List;

public class SelectAudioActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    private CommonRecyclerAdapter<FileEntity> adapter;
    private List<FileEntity> mData = new ArrayList<>();
    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_audio);
        rlv = findViewById(R.id.rlv_select_audio);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonRecyclerAdapter<FileEntity>(this, mData, R.layout.activity_select_audio_item) {
            @Override
            public void convert(RecyclerViewHolder holder, FileEntity o, int position) {
                TextView name = holder.getView(R.id.tv_file_item_name);
                TextView time = holder.getView(R.id.tv_file_item_time);
                name.setText(o.name);
                // Each divisor is the threshold one step below. Sizes up to 1024 print in bytes,
                // and 2048 bytes gives 2048/1024 = 2 before rounding, labelled "KB". 5,000,000
                // bytes exceeds 1,048,576, so it gives about 4.77 and is labelled "M". Zero and
                // negative sizes print "0B".
                String size="";
                if(o.size<=0){
                    size="0B";
                }else if (o.size<=b_size){
                    size = o.size+"B";
                }else if(o.size<=kb_size){
                    size = DataUtils.roundDouble(o.size/b_size)+"KB";
                }else if(o.size<=m_size){
                    size = DataUtils.roundDouble(o.size/kb_size)+"M";
                }else{
                    size = DataUtils.roundDouble(o.size/m_size)+"GB";
                }
                time.setText(o.time+"  "+size);
            }
        };
        rlv.setAdapter(adapter);

        // The position indexes mData directly, the same list the adapter shows, so both stay
        // aligned only while mData changes on the UI thread.
        adapter.setRecyclerOnIntemClickListener(((view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("audioPath", mData.get(position).url);
            intent.putExtra("name", mData.get(position).name);
            setResult(RESULT_OK, intent);
            finish();
        }));
    }

    /**
     * Field initializers run when the activity object is built, before initView, so these are set
     * before convert first runs.
     */
    private double b_size = 1024;
    private double kb_size = 1024*1024;
    private double m_size = kb_size*1024;

    @Override
    protected void initData() {
        showLoadLayout();
        new Thread(){
            @Override
            public void run() {
                // The file scan runs off the main thread, and the list is filled and refreshed
                // back on it.
                List<FileEntity> music = SystemFindFile.getAllMusic();
                runOnUiThread(() -> {
                    mData.addAll(music);
                    adapter.notifyDataSetChanged();
                });
                removeLoadLayout();
            }
        }.start();
    }

    @Override
    public void baseClick(View view) {

    }
}
