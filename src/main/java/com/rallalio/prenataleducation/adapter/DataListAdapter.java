/*
 * Binds each DetailsEntity to a row of the fragment_data_item layout in a recycler list, drawing
 * its cover with rounded corners and showing its name and item count.
 */
package com.rallalio.prenataleducation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.entity.DataTypeEnum;
import com.rallalio.prenataleducation.entity.DetailsEntity;

import java.util.List;

public class DataListAdapter extends CommonRecyclerAdapter<DetailsEntity> {

    public DataListAdapter(Context context, List<DetailsEntity> datas) {
        super(context, datas, R.layout.fragment_data_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DetailsEntity model, int position) {
        ImageView photo = holder.getView(R.id.iv_data_item_photo);
        TextView name = holder.getView(R.id.tv_data_item_name);
        TextView count = holder.getView(R.id.tv_data_item_count);
        ImageView state = holder.getView(R.id.tv_data_item_state);
        // Loads model.photo into the cover view through the shared Glide helper, passing 4 as the
        // corner argument.
        GlideUtil.filletPhoto(model.photo,photo,4);
        name.setText(model.name);
        // Both branches set the same text, so video and audio entries look alike; for example a
        // count of 12 shows as "12个".
        if (model.type== DataTypeEnum.Video){
            count.setText(model.count+"个");
        }else {
            count.setText(model.count+"个");
        }
    }
}
