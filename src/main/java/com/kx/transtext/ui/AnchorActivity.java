/*
 * Shows a fixed list of voices and, when one is tapped, returns it as the "IconType" extra with
 * RESULT_OK and closes.
 */
package com.kx.transtext.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.transtext.R;
import com.kx.transtext.adapter.AnchorAdapter;
import com.kx.transtext.entity.IconType;
import com.yc.basis.base.BasisBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the voices and answers the chosen one as "IconType".
 */
public class AnchorActivity extends BasisBaseActivity {
    private final List<IconType> types = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_anchor);
        // The ids are the strings 0, 1, 3 and 4, so a row's position is not its id; tapping the
        // third row returns id "3".
        types.add(new IconType("度小美", "0", R.drawable.anchor_0));
        types.add(new IconType("度小宇", "1", R.drawable.anchor_1));
        types.add(new IconType("度逍遥", "3", R.drawable.anchor_3));
        types.add(new IconType("度丫丫", "4", R.drawable.anchor_4));
        RecyclerView rlv = findViewById(R.id.rlv_anchor);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        AnchorAdapter adapter = new AnchorAdapter(this, types);
        rlv.setAdapter(adapter);
        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            // IconType is Serializable, which lets the whole object travel in the result Intent.
            setResult(RESULT_OK, new Intent().putExtra("IconType", types.get(position)));
            finish();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void baseClick(View v) {
    }
}
