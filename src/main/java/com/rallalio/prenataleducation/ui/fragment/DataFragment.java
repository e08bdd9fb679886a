/*
 * Shows one content type (1, 2 or 3, set through setType before initData) as a grid of categories
 * above a two-column album list. initView binds the views, both adapters and the click handlers,
 * and registers with EventBus. initData picks the banner and labels for the type, then getData
 * fetches the categories and, on success, getOneData fetches the albums of the first category.
 * Both lists belong to the fragment and are refilled in place before their adapter is notified.
 * The EventBus registration lasts until onDestroyView.
 */
package com.rallalio.prenataleducation.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.BaseFragment;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.satusbar.StatusBarUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.adapter.DataListAdapter;
import com.rallalio.prenataleducation.adapter.DataTypeAdapter;
import com.rallalio.prenataleducation.entity.DataTypeEntity;
import com.rallalio.prenataleducation.entity.DetailsEntity;
import com.rallalio.prenataleducation.http.HttpData;
import com.rallalio.prenataleducation.service.PlayUpdateUIEvent;
import com.rallalio.prenataleducation.ui.DataListTjActivity;
import com.rallalio.prenataleducation.ui.DetailsTjActivity;
import com.rallalio.prenataleducation.ui.HistoryTjActivity;
import com.rallalio.prenataleducation.ui.VipActivity;
import com.rallalio.prenataleducation.utils.UmUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataFragment extends BaseFragment {
    /**
     * Content type, default 1. It picks the banner and labels in initData and is sent with the
     * category request, so setType has to run before initData to take effect.
     */
    private int type=1;
    public void setType(int type){
        this.type=type;
    }
    /**
     * Categories from classList. The grid click reads them by position, and position 0 is the
     * category that getOneData loads.
     */
    private List<DataTypeEntity> typeEntities=new ArrayList<>();
    /**
     * Albums of the first category. They are cleared and refilled in place on each successful
     * reply, and the list click reads them by position.
     */
    private List<DetailsEntity> listEntities=new ArrayList<>();
    private DataTypeAdapter typeAdapter;
    private TextView jrDesc,title;
    private ImageView banner,bannerVip;
    private GridView gv;
    private RecyclerView rlv;
    private DataListAdapter listAdapter;
    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.view_title));
        title=findViewById(R.id.tv_data_header_title);
        banner=findViewById(R.id.iv_data_banner);
        bannerVip=findViewById(R.id.iv_data_banner_vip);
        jrDesc=findViewById(R.id.tv_data_jr);
        gv=findViewById(R.id.gv_data_type);
        typeAdapter=new DataTypeAdapter(getActivity(),typeEntities);
        gv.setAdapter(typeAdapter);
        rlv=findViewById(R.id.rlv_data);
        // Two columns, so album items sit in rows of two.
        rlv.setLayoutManager(new GridLayoutManager(getContext(),2));
        listAdapter=new DataListAdapter(getActivity(),listEntities);
        rlv.setAdapter(listAdapter);
        // The position indexes typeEntities directly, and the chosen category goes to the list
        // screen under the key "DataTypeEntity".
        gv.setOnItemClickListener((parent, view, position, id) -> {
              UmUtils.type(type,position);
              Intent intent=new Intent(getContext(),DataListTjActivity.class);
              intent.putExtra("DataTypeEntity",typeEntities.get(position));
              startActivity(intent);
        });
        // Opens the details screen with the clicked album under the key "DetailsEntity".
        listAdapter.setRecyclerOnIntemClickListener((view, position) -> {
            Intent intent=new Intent(getActivity(),DetailsTjActivity.class);
            intent.putExtra("DetailsEntity",listEntities.get(position));
            startActivity(intent);
        });
        // Paired with the unregister in onDestroyView. From here on, play updates refresh the
        // album list.
        EventBus.getDefault().register(this);
        // Both of these clicks go to baseClick, which switches on the view id.
        findViewById(R.id.iv_data_ls).setOnClickListener(this);
        banner.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, so notifying the adapter is allowed. The event's content is
     * ignored, and any play update redraws every album item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayUpdateUIEvent event) {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // There is no default branch: a type other than 1 to 3 keeps the layout's own banner and
        // texts but still fetches data.
        switch (type){
            case 1:
                banner.setImageResource(R.drawable.banner_qimeng);
                bannerVip.setVisibility(View.GONE);
                jrDesc.setText("今日热点");
                title.setText("启蒙");
                break;
            case 2:
                banner.setImageResource(R.drawable.banner_yinyue);
                bannerVip.setVisibility(View.GONE);
                jrDesc.setText("热门");
                title.setText("音乐");
                break;
            case 3:
                banner.setImageResource(R.drawable.banner_xuexi);
                bannerVip.setVisibility(View.GONE);
                jrDesc.setText("精品");
                title.setText("学习");
                break;
        }
        getData();
    }

    /**
     * Loads the categories for the current type. On error only the loading layout goes away, and
     * both lists keep what they had.
     */
    private void getData(){
        showLoadLayout();
        HttpData.classList(type, new BaseHttpListener() {
            @Override
            public void success(Object entity) {
                typeEntities.clear();
                // The reply is cast unchecked to a collection of categories, and it replaces the
                // old ones.
                typeEntities.addAll((Collection<? extends DataTypeEntity>) entity);
                typeAdapter.notifyDataSetChanged();
                // Runs after removeLoadLayout, so the album request shows its own loading layout
                // until its reply.
                removeLoadLayout();
                getOneData();
            }
            @Override
            public void error(String info) {
                removeLoadLayout();
            }
        });
    }

    /**
     * Loads only the first category's albums, with a fixed 1 as the second argument. With no
     * categories it does nothing, so the album list keeps its old items.
     */
    private void getOneData(){
        if(typeEntities.size()>0){
            showLoadLayout();
            HttpData.albumList(typeEntities.get(0).id, 1, new BaseHttpListener() {
                @Override
                public void success(Object entity) {
                    listEntities.clear();
                    listEntities.addAll((Collection<? extends DetailsEntity>) entity);
                    listAdapter.notifyDataSetChanged();
                    removeLoadLayout();
                }

                @Override
                public void error(String info) {
                    removeLoadLayout();
                }
            });
        }
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()){
            case R.id.iv_data_banner:
                startActivity(new Intent(getContext(), VipActivity.class));
                break;
            case R.id.iv_data_ls:
                startActivity(new Intent(getContext(),HistoryTjActivity.class));
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_data;
    }




}
