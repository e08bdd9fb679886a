/*
 * Shows the locally stored history entries in a vertical list and opens the detail screen for a
 * tapped entry. initView builds the adapter around the shared mData list before initData fills it
 * from the database on a worker thread, so the adapter and the click handler read the same list
 * instance. The database helper opened in initView is closed in onDestroy.
 */
package com.rallalio.prenataleducation.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BasisBaseActivity;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.adapter.DataListAdapter;
import com.rallalio.prenataleducation.db.DBHelper;
import com.rallalio.prenataleducation.entity.DetailsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 胎教 历史记录
 */
public class HistoryTjActivity extends BasisBaseActivity {

    private RecyclerView rlv;
    private DataListAdapter adapter;
    private DBHelper dbHelper;
    /**
     * Handed to the adapter by reference and only ever added to, never replaced, so the adapter
     * sees the rows loaded later.
     */
    private List<DetailsEntity> mData = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_data_list);
        dbHelper = new DBHelper(this);
        rlv = findViewById(R.id.rlv_data_list);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DataListAdapter(this, mData);
        rlv.setAdapter(adapter);

        adapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent = new Intent(getApplicationContext(), DetailsTjActivity.class);
            // The whole entity travels under the "DetailsEntity" key, so it has to be Serializable
            // or Parcelable; position indexes mData, which lines up with the adapter rows because
            // both use the same list.
            intent.putExtra("DetailsEntity", mData.get(position));
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        setTitleText("历史记录");
        // The loading overlay stays up until the UI-thread block below has added the rows and
        // refreshed the adapter.
        showLoadLayout();
        new Thread(() -> {
            // The query runs off the main thread; the rows go into the adapter's mData on the UI
            // thread, so the list is never read while it is being filled.
            List<DetailsEntity> entities = dbHelper.getDataEntities();
            runOnUiThread(() -> {
                mData.addAll(entities);
                adapter.notifyDataSetChanged();
                removeLoadLayout();
            });
        }).start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public void baseClick(View v) {

    }

}
