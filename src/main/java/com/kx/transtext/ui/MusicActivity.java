/*
 * Offers background music in five fixed categories, shown as a tab strip above a pager with one
 * MusicFragment per category, plus a title button that picks a local file through
 * SelectAudioActivity once storage permission is held. Tapping a tab highlights it, centres it and
 * switches the page. When the local picker returns OK, its audioPath and name are sent back as the
 * "music" and "name" extras this activity finishes with.
 */
package com.kx.transtext.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.R;
import com.kx.transtext.adapter.MusicTypeAdapter;
import com.kx.transtext.entity.IconType;
import com.kx.transtext.ui.fragment.MusicFragment;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.PermissionUtils;
import com.yc.basis.widget.CenterLayoutManager;
import com.yc.basis.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择背景音
 */
public class MusicActivity extends BasisBaseActivity {

    private RecyclerView type;
    private ViewPagerFixed pager;
    private CenterLayoutManager centerLayoutManager;
    private MusicTypeAdapter typeAdapter;
    private FragmentPagerAdapter adapter;
    private List<IconType> types = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    private final int musicCode = 2003;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music);
        type = findViewById(R.id.rlv_music_type);
        centerLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        type.setLayoutManager(centerLayoutManager);
        // Each category carries an id string, which is handed to its fragment through setId.
        types.add(new IconType("轻音乐", "2"));
        types.add(new IconType("轻快活泼", "4"));
        types.add(new IconType("节日祝福", "1"));
        types.add(new IconType("钢琴曲", "3"));
        types.add(new IconType("动感舞曲", "252"));
        typeAdapter = new MusicTypeAdapter(this, types);
        type.setAdapter(typeAdapter);

        for (int i = 0; i < types.size(); i++) {
            MusicFragment fragment = new MusicFragment();
            fragment.setId(types.get(i).id);
            fragments.add(fragment);
        }

        pager = findViewById(R.id.vp_music);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches resumed.
        // POSITION_NONE makes the pager recreate its pages on notifyDataSetChanged.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        // Keeps every category page alive, so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setMove(false);
    }

    @Override
    protected void initData() {
        titleLayout.setRightTvClick(v -> {
            if (isPermission())
                startActivityForResult(new Intent(getApplicationContext(), SelectAudioActivity.class), musicCode);
        });

        typeAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            // index marks the highlighted tab, so it is set before the redraw; the pager then
            // follows the tapped position.
            typeAdapter.index = position;
            typeAdapter.notifyDataSetChanged();
            centerLayoutManager.smoothScrollToPosition(type, new RecyclerView.State(), position);
            pager.setCurrentItem(position);
        });
    }

    @Override
    public void baseClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 11010 matches the code that isPermission passes, so a grant here resumes the same
        // local-audio pick.
        if (requestCode == 11010){
            if (PermissionUtils.verificationPermission(this, permissions)) {
                startActivityForResult(new Intent(getApplicationContext(), SelectAudioActivity.class), musicCode);
            }
        }
    }

    private boolean isPermission() {
        // The message explains why storage access is needed, and 11010 tags the result that
        // onRequestPermissionsResult checks.
        return PermissionUtils.isPermission(this, "该操作需要存储权限，用于获取本地音频文件",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == musicCode && resultCode == RESULT_OK) {
            // The picker's "audioPath" extra is renamed to "music" for the caller, and the name is
            // passed through unchanged.
            Intent intent = new Intent();
            intent.putExtra("music", data.getStringExtra("audioPath"));
            intent.putExtra("name", data.getStringExtra("name"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
