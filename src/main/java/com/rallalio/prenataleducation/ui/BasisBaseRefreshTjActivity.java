/*
 * Base for list screens built on a SmartRefreshLayout. setContentView wires the pull listeners.
 * The listeners set pageIndex and call the subclass's getData. getData is expected to report back
 * through httpListener, which ends both the refresh and load-more animations and passes the reply
 * on. Subclasses read pageIndex to pick the page to request.
 */
package com.rallalio.prenataleducation.ui;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yc.basis.http.BaseHttpListener;
import com.rallalio.prenataleducation.R;

/**
 * Paged list screen: a pull down reloads page 1 and a pull up loads the next page, both through
 * getData(), whose replies come back through httpListener.
 */
public abstract class BasisBaseRefreshTjActivity extends BaseFloatViewTjActivity {

    /**
     * The page is 1-based and shared by the listeners, getData and httpListener. A pull down
     * resets it to 1, and a pull up adds one.
     */
    protected int pageIndex = 1;
    protected SmartRefreshLayout refreshLayout;

    protected BaseHttpListener httpListener = new BaseHttpListener() {
        @Override
        public void success(Object data) {
            // Both animations are ended whichever pull started the request, because the listener
            // cannot tell which one is still running.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // isRefresh is read from pageIndex when the reply arrives. A reply for page 1 counts
            // as a refresh, whether it came from a pull down or from autoRefresh.
            onSuccess(pageIndex == 1, data);
        }

        @Override
        public void error(String msg) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            onFailure(msg);
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout must contain srl_refresh. refreshLayout stays null until this runs, so
        // autoRefresh must not be called before setContentView.
        refreshLayout = findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(layout -> {
            pageIndex = 1;
            getData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            pageIndex++;
            getData();
        });
    }

    protected void autoRefresh() {
        // SmartRefreshLayout shows its header and calls the refresh listener above, which sets
        // page 1 and calls getData.
        refreshLayout.autoRefresh();
    }

    protected abstract void getData();

    protected abstract void onSuccess(boolean isRefresh, Object data);

    protected abstract void onFailure(String msg);
}
