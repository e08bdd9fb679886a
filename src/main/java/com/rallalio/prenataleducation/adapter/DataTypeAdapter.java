/*
 * Fills each row of a list-style adapter from a DataTypeEntity, putting the entity's name in a
 * text view and loading its photo through the Glide helper without rounding, unlike the rounded
 * covers in the other lists.
 */
package com.rallalio.prenataleducation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.GlideUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.entity.DataTypeEntity;

import java.util.List;

public class DataTypeAdapter extends CommonAdapter<DataTypeEntity> {

    public DataTypeAdapter(Context context, List<DataTypeEntity> datas) {
        // The fragment_data_type_item layout passed here is the row that convert fills with name
        // and photo.
        super(context, datas, R.layout.fragment_data_type_item);
    }

    @Override
    public void convert(ViewHolder holder, DataTypeEntity model, int position) {
        TextView name = holder.getView(R.id.tv_data_type_item_name);
        ImageView photo = holder.getView(R.id.iv_data_type_item_photo);
        name.setText(model.name);
        GlideUtil.loadImage(model.photo,photo);
    }
}
