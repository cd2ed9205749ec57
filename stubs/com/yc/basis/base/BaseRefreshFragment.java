// Stand-in for the maker's base library (com.yc.basis): a paged list; the first page on
// autoRefresh, the next one when the list is scrolled to its end.
package com.yc.basis.base;

import com.yc.basis.entrance.MyApplication;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.http.BaseHttpListener;

import java.util.Collection;

public abstract class BaseRefreshFragment extends BaseFragment {
    protected int pageIndex = 1;
    private boolean loading, noMore;

    protected abstract void getData();

    protected abstract void onSuccess(boolean clear, Object o);

    protected abstract void onFailure(String e);

    protected BaseHttpListener httpListener = new BaseHttpListener() {
        @Override
        public void success(Object o) {
            MyApplication.main.post(() -> {
                loading = false;
                noMore = o instanceof Collection && ((Collection<?>) o).isEmpty();
                onSuccess(pageIndex == 1, o);
            });
        }

        @Override
        public void error(String message) {
            MyApplication.main.post(() -> {
                loading = false;
                if (pageIndex > 1) pageIndex--;
                onFailure(message);
            });
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rlv = (RecyclerView) findViewById(getResources().getIdentifier("rlv_refresh", "id", getContext().getPackageName()));
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1) && !loading && !noMore && dy > 0) {
                    loading = true;
                    pageIndex++;
                    getData();
                }
            }
        });
    }

    public void autoRefresh() {
        loading = true;
        noMore = false;
        pageIndex = 1;
        getData();
    }
}
