/*
 * Lists the files in the directory from File10Util.getFilePath("file") and rebuilds the list on
 * every resume. Each entry gets the file's name, absolute path and a size string, which is stored
 * in the time field. showData switches the empty-state view; it is public, and the adapter is
 * given this fragment.
 */
package com.kx.transtext.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.R;
import com.kx.transtext.adapter.TwoAdapter;
import com.kx.transtext.entity.TwoEntity;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.File10Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TwoFragment extends BaseFragment {
    /**
     * b_size is 1024, kb_size is 1024² = 1,048,576 and m_size is 1024³ = 1,073,741,824. They are
     * the upper bounds of the B, KB and M ranges used in loadData.
     */
    private double b_size = 1024;
    private double kb_size = b_size * b_size;
    private double m_size = kb_size * b_size;
    private RecyclerView rlv;
    private TwoAdapter adapter;
    /**
     * Shared with the adapter by reference; loadData refills it in place.
     */
    private List<TwoEntity> mData = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_two_title));
        rlv = (RecyclerView) findViewById(R.id.rlv_two_file);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TwoAdapter(getActivity(), mData, this);
        rlv.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    public void showData() {
        if (mData.size() == 0)
            showNoMessage();
        else
            removeNoMessage();
    }

    private void loadData() {
        File file = new File(File10Util.getFilePath("file"));
        // Cleared before rescanning so repeated resumes do not duplicate entries; if the directory
        // is missing, the list ends up empty.
        mData.clear();
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                TwoEntity twoEntity = new TwoEntity();
                twoEntity.name = files[i].getName();
                twoEntity.path = files[i].getAbsolutePath();
                // A zero length becomes "0B"; sizes up to 1024 are shown as a raw byte count.
                if (files[i].length() <= 0) {
                    twoEntity.time = "0B";
                } else if (files[i].length() <= b_size) {
                    twoEntity.time = files[i].length() + "B";
                } else if (files[i].length() <= kb_size) {
                    // Example: 1536 bytes is above 1024 and at most 1,048,576, so 1536 / 1024 =
                    // 1.5 is passed to roundDouble and gets "KB" appended.
                    twoEntity.time = DataUtils.roundDouble(files[i].length() / b_size) + "KB";

                } else if (files[i].length() <= m_size) {
                    twoEntity.time = DataUtils.roundDouble(files[i].length() / kb_size) + "M";

                } else {
                    // Anything above 1,073,741,824 bytes is divided by that value and labelled
                    // "GB".
                    twoEntity.time = DataUtils.roundDouble(files[i].length() / m_size) + "GB";
                }
                mData.add(twoEntity);

            }
        }
        // The empty-state view is updated from the rebuilt list before the adapter redraws.
        showData();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_two;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void baseClick(View v) {

    }
}
