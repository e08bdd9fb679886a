/*
 * Shows one album's header and episode list, and plays a chosen episode either in the inline video
 * player or through PlayService for audio. Episode pages come from HttpData.videoList via the
 * refresh base class. They are cached per album pid in a static map, restored in initData and
 * saved in onDestroy. playIndex starts playback. For video it removes the floating widget and
 * posts a close event. For audio it hands the list and index to PlayService's static fields and
 * then starts or signals the service. Back presses go to the video player first, and leaving a
 * video album needs confirmation.
 */
package com.rallalio.prenataleducation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.GlideUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.adapter.DetailsAdapter;
import com.rallalio.prenataleducation.db.DBHelper;
import com.rallalio.prenataleducation.entity.DataListCaheEntity;
import com.rallalio.prenataleducation.entity.DataTypeEnum;
import com.rallalio.prenataleducation.entity.DetailsEntity;
import com.rallalio.prenataleducation.http.HttpData;
import com.rallalio.prenataleducation.service.PlayEvent;
import com.rallalio.prenataleducation.service.PlayService;
import com.rallalio.prenataleducation.utils.UmUtils;
import com.rallalio.prenataleducation.utils.VideoPlayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videoplayer.player.VideoView;

public class DetailsTjActivity extends BasisBaseRefreshTjActivity {

    /**
     * A separate cache from the data-list screen's, keyed by album pid.
     */
    private static Map<Integer, DataListCaheEntity> caheEntityMap = new HashMap();

    private RecyclerView rlv;
    private DetailsAdapter adapter;
    private List<DetailsEntity> mData = new ArrayList<>();
    private DetailsEntity detailsEntity;
    private TextView name;
    private TextView desc;
    private TextView count;
    private ImageView back;
    private ImageView bg;
    private VideoView detailPlayer;
    private VideoPlayUtils videoPlayUtils;
    private DBHelper dbHelper;

    private CommonDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_data_details);
        // Confirmation dialog shown on back for video albums. Confirming finishes the activity.
        dialog = new CommonDialog(this);
        dialog.setDesc("正在学习课程，是否中途退出。");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                DetailsTjActivity.this.finish();
            }
        });
        // The DetailsEntity extra is required. It describes the album, and later steps read its
        // type, pid, url fields and count.
        detailsEntity = (DetailsEntity) getIntent().getSerializableExtra("DetailsEntity");
        dbHelper = new DBHelper(this);
        name = findViewById(R.id.tv_data_details_header_name);
        desc = findViewById(R.id.tv_data_details_header_desc);
        count = findViewById(R.id.tv_data_details_header_number);
        back = findViewById(R.id.iv_back);
        bg = findViewById(R.id.iv_data_details_bg);
        back.setOnClickListener(this);
        rlv = findViewById(R.id.rlv_details);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DetailsAdapter(this, mData);
        rlv.setAdapter(adapter);
        detailPlayer = findViewById(R.id.detail_player);
        videoPlayUtils = new VideoPlayUtils(detailPlayer, this);
        // The inline player is hidden for non-video albums.
        if (detailsEntity.type != DataTypeEnum.Video) {
            detailPlayer.setVisibility(View.GONE);
        }

        GlideUtil.loadImage(detailsEntity.banner, bg);
    }

    @Override
    protected void initData() {
        setTextBlack(false);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.iv_back));
        name.setText(detailsEntity.name);
        desc.setText(detailsEntity.desc);
        if (detailsEntity.type == DataTypeEnum.Video) {
            count.setText("更新" + detailsEntity.count + "个视频");
        } else {
            count.setText("更新" + detailsEntity.count + "个音频");
        }

        /**
         * 缓存
         */

        if (caheEntityMap.get(detailsEntity.pid) != null) {
            // A cached entry that has items restores the list and page index. A missing or empty
            // entry falls back to autoRefresh.
            DataListCaheEntity caheEntity = caheEntityMap.get(detailsEntity.pid);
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

    /**
     * The detailsEntity parameter is the chosen episode, while this.detailsEntity is the album.
     * PlayService.url is read from mData at index, so index must be a valid position in mData.
     */
    public void playIndex(DetailsEntity detailsEntity, int index) {
        PlayService.url = mData.get(index).url;

        UmUtils.play(detailsEntity.name, detailsEntity.getTypeState());
        // The album, not the episode, is saved to the database.
        dbHelper.save(this.detailsEntity);
        if (detailsEntity.type == DataTypeEnum.Video) {
            // For video, the floating widget is removed and a close event is posted before the
            // inline player is set up with the episode's url and name.
            removeFloatView();
            EventBus.getDefault().post(new PlayEvent(PlayEvent.close));
            detailPlayer.setVisibility(View.VISIBLE);
            videoPlayUtils.setUp(detailsEntity.url, detailsEntity.name);
        } else {
            // The album id, queue and index are set on PlayService's static fields before the
            // service is started or signalled.
            PlayService.albumId = this.detailsEntity.pid;
            PlayService.mData.clear();
            PlayService.mData.addAll(mData);
            // A playIndex of -1 leads to starting the service with the index already set.
            // Otherwise the index is updated and a play event is posted.
            if (PlayService.playIndex == -1) {
                PlayService.playIndex = index;
                Intent intent = new Intent(getApplicationContext(), PlayService.class);
                startService(intent);
            } else {
                PlayService.playIndex = index;
                EventBus.getDefault().post(new PlayEvent(PlayEvent.play));
            }
            detailPlayer.setVisibility(View.GONE);
        }

        // Redraws the list after the shared playback fields change.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void upDateNext() {
        // Called by the base class after each updateUi event, so the rows redraw with the current
        // playback state.
        adapter.notifyDataSetChanged();
    }



    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // If the video player consumes the press, nothing else runs.
        if (detailPlayer.onBackPressed()) {
            return;
        }
        // Video albums ask for confirmation, while other albums go straight to the default back
        // handling.
        if (detailsEntity.type == DataTypeEnum.Video) {
            dialog.myShow();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses and resumes together with the activity.
        detailPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detailPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // Same cache write as on the data-list screen, keyed by pid. An empty list leaves the
        // cache entry unchanged.
        if (mData.size() > 0) {
            DataListCaheEntity caheEntity = caheEntityMap.get(detailsEntity.pid);
            if (caheEntity != null) {
                caheEntity.index = pageIndex;
                caheEntity.mData.clear();
                caheEntity.mData.addAll(mData);
            } else {
                caheEntity = new DataListCaheEntity();
                caheEntity.index = pageIndex;
                caheEntity.mData.clear();
                caheEntity.mData.addAll(mData);
            }
            caheEntityMap.put(detailsEntity.pid, caheEntity);
        }
        dbHelper.close();
        super.onDestroy();
        // The player is released after super.onDestroy has run.
        detailPlayer.release();
        if (detailsEntity.type == DataTypeEnum.Video) {
            // PlayService.url is cleared only for video albums, and audio albums leave it as
            // playIndex set it.
            PlayService.url = "";
        }
    }

    @Override
    protected void getData() {
        // Requests one page for the album pid, passing the album's photo value along.
        HttpData.videoList(detailsEntity.pid, pageIndex, detailsEntity.photo, httpListener);
    }

    @Override
    protected void onSuccess(boolean isRefresh, Object data) {
        // A refresh replaces the list and a load-more appends. Either way the load layout is then
        // removed.
        if (isRefresh) {
            mData.clear();
        }
        mData.addAll((Collection<? extends DetailsEntity>) data);
        adapter.notifyDataSetChanged();
        if (detailsEntity.type == DataTypeEnum.Video) {
            removeLoadLayout();
        } else {
            removeLoadLayout();
        }
    }

    @Override
    protected void onFailure(String msg) {

    }

}
