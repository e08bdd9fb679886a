/*
 * Shows a two-column grid of items for one category, which arrives as a DataTypeEntity extra, and
 * pages through HttpData.albumList using the refresh base class. A static map keyed by category id
 * holds the last loaded items and page index. initData reads that map, so reopening the same
 * category restores the list instead of reloading it, and onDestroy writes to it. Tapping an item
 * opens DetailsTjActivity with that item. Playback update events only redraw the grid.
 */
package com.rallalio.prenataleducation.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.adapter.DataListAdapter;
import com.rallalio.prenataleducation.entity.DataListCaheEntity;
import com.rallalio.prenataleducation.entity.DataTypeEntity;
import com.rallalio.prenataleducation.entity.DetailsEntity;
import com.rallalio.prenataleducation.http.HttpData;
import com.rallalio.prenataleducation.service.PlayUpdateUIEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataListTjActivity extends BasisBaseRefreshTjActivity {
    /**
     * Shared by every instance for the life of the process. Entries are overwritten on destroy and
     * never removed here.
     */
    private static Map<Integer, DataListCaheEntity> caheEntityMap = new HashMap();


    private RecyclerView rlv;
    private DataListAdapter adapter;
    private List<DetailsEntity> mData = new ArrayList<>();
    private DataTypeEntity typeEntity;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_data_list);
        rlv = findViewById(R.id.rlv_data_list);
        rlv.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new DataListAdapter(this, mData);
        rlv.setAdapter(adapter);
        // position indexes mData, the same list the adapter was given, so adapter positions line
        // up with it.
        adapter.setRecyclerOnIntemClickListener((v, position) -> {
            Intent intent = new Intent(getApplicationContext(), DetailsTjActivity.class);
            intent.putExtra("DetailsEntity", mData.get(position));
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        // The DataTypeEntity extra is required, and its id keys both the cache and the request.
        typeEntity = (DataTypeEntity) getIntent().getSerializableExtra("DataTypeEntity");
        setTitleText(typeEntity.name);
        // A cached entry that has items restores the list and pageIndex, so getData carries on
        // from the cached page value. A missing or empty entry falls back to a fresh load through
        // autoRefresh.
        if (caheEntityMap.get(typeEntity.id) != null) {
            DataListCaheEntity caheEntity = caheEntityMap.get(typeEntity.id);
            if (caheEntity.mData.size() > 0) {
                mData.clear();
                mData.addAll(caheEntity.mData);
                adapter.notifyDataSetChanged();
                pageIndex = caheEntity.index;
            } else {
                autoRefresh();
            }
        } else {
            autoRefresh();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayUpdateUIEvent event) {
        // Overrides the floating-widget handler without calling super, so on this screen these
        // events only redraw the grid.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // An empty list leaves any existing cache entry unchanged.
        if (mData.size() > 0) {
            DataListCaheEntity caheEntity = caheEntityMap.get(typeEntity.id);
            if (caheEntity != null) {
                caheEntity.index = pageIndex;
                // The cached list is cleared and refilled, so it holds its own copy of the items
                // currently in mData.
                caheEntity.mData.clear();
                caheEntity.mData.addAll(mData);
            } else {
                caheEntity = new DataListCaheEntity();
                caheEntity.index = pageIndex;
                caheEntity.mData.clear();
                caheEntity.mData.addAll(mData);
            }
            caheEntityMap.put(typeEntity.id, caheEntity);
        }
        super.onDestroy();
    }

    @Override
    protected void getData() {
        HttpData.albumList(typeEntity.id, pageIndex, httpListener);
    }

    @Override
    protected void onSuccess(boolean isRefresh, Object data) {
        // A refresh replaces the list, while a load-more appends to it. data must be a Collection,
        // or the cast fails.
        if (isRefresh) {
            mData.clear();
        }
        mData.addAll((Collection<? extends DetailsEntity>) data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFailure(String msg) {

    }


    @Override
    public void baseClick(View view) {

    }
}
