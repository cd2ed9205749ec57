// Stand-in for the maker's base library (com.yc.basis): picks between "min" and "max" of the
// device's images (MediaStore) and answers their paths as ArrayList<String> "data".
package com.yc.basis.ui;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BasisBaseActivity {
    public GridView grid;
    public TextView done;
    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int max, min;

    @Override
    protected void initView() {
        max = getIntent().getIntExtra("max", 1);
        min = getIntent().getIntExtra("min", 1);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        done = new TextView(this);
        done.setPadding(30, 30, 30, 30);
        grid = new GridView(this);
        grid.setNumColumns(3);
        layout.addView(done);
        layout.addView(grid);
        setContentView(layout);
        done.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) photos.add(cursor.getString(0));
        }
        grid.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                ImageView iv = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                iv.setMinimumHeight(300);
                iv.setAlpha(selected.contains(photos.get(position)) ? 0.4f : 1f);
                GlideUtil.loadImage(photos.get(position), iv);
                return iv;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = photos.get(position);
            if (!selected.remove(path) && selected.size() < max) selected.add(path);
            ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
            showCount();
        });
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
    }

    @Override
    public void baseClick(View v) {
        if (selected.size() < min) return;
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", selected));
        finish();
    }
}
