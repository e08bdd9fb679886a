/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (com.scwang.smartrefresh, no androidx build is
 * served).
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Only these five methods exist here; the library's interface has many more.
 */
public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean autoRefresh();
}
