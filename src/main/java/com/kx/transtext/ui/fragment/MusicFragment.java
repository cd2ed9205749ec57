/*
 * Shows a paged, pull-to-refresh list of background music tracks for one id and hands the chosen
 * track back to the host activity. getData requests page pageIndex for id. onSuccess then replaces
 * or extends mData and refreshes the empty-state view. Tapping a row downloads that track's url.
 * On success the host activity finishes with RESULT_OK, carrying the download result under "music"
 * and the track name under "name". The adapter's utils object is paused in onPause and closed in
 * onDestroyView.
 */
package com.kx.transtext.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.R;
import com.kx.transtext.adapter.MusicAdapter;
import com.kx.transtext.entity.MusicEntity;
import com.kx.transtext.http.HttpData;
import com.kx.transtext.http.OkHttpFileManager;
import com.yc.basis.base.BaseRefreshFragment;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MusicFragment extends BaseRefreshFragment {
    /**
     * Sent with every list request, so setId must be called before the first refresh.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }

    private RecyclerView rlv;
    private MusicAdapter adapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    List<MusicEntity> mData = new ArrayList<>();

    @Override
    protected void initView() {
        rlv = (RecyclerView) findViewById(R.id.rlv_refresh);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicAdapter(getContext(), mData);
        rlv.setAdapter(adapter);

    }

    @Override
    protected int setLayout() {
        return R.layout.g_refreshlayout;
    }

    @Override
    protected void initData() {
        this.adapter.setRecyclerOnIntemClickListener((v, position) -> {
            // The loading layout stays up until either success or error removes it.
            showLoadLayout();
            OkHttpFileManager.getInstance().downFile(mData.get(position).url, "bgAudio", new BaseHttpListener() {
                @Override
                public void success(Object o) {
                    // The screen may have been left while the track was downloading.
                    if (getActivity() == null)
                        return;
                    Intent intent = new Intent();
                    // The success value is cast to String, so downFile must deliver a String here.
                    intent.putExtra("music", (String) o);
                    intent.putExtra("name", mData.get(position).name);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    removeLoadLayout();

                }

                @Override
                public void error(String e) {
                    Toaster.toast(e);
                    removeLoadLayout();
                }
            });


        });
    }

    @Override
    public void baseClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh starts automatically only while the list is empty, so returning to the screen
        // keeps pages already loaded.
        if (mData.size() == 0) {
            autoRefresh();
        }
    }

    @Override
    protected void getData() {
        HttpData.peiyinBgList(pageIndex, id, httpListener);
    }

    @Override
    protected void onSuccess(boolean clear, Object o) {
        // clear is true for a fresh first page; otherwise the new page is appended to the rows
        // already shown.
        if (clear)
            mData.clear();
        // Unchecked cast: the listener must deliver a collection of MusicEntity.
        mData.addAll((Collection<? extends MusicEntity>) o);
        adapter.notifyDataSetChanged();
        if (mData.size() == 0)
            showNoMessage();
        else
            removeNoMessage();

    }

    @Override
    protected void onFailure(String e) {
        // A failed request keeps any rows already shown; the empty view appears only when nothing
        // was loaded.
        if (mData.size() == 0)
            showNoMessage();
        else
            removeNoMessage();
    }

    @Override
    public void onPause() {
        this.adapter.utils.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        this.adapter.utils.close();
        super.onDestroyView();
    }
}
