/*
 * Shows a numbered list of DetailsEntity tracks for DetailsTjActivity and handles taps on them,
 * guarding entries with status 1 behind login and VIP checks. Each bound row reads the static
 * playback fields of PlayService to decide whether to show its number or a playing icon. A tap on
 * a different track goes back to the activity's playIndex, while a tap on the loaded but
 * not-running track posts a PlayEvent on EventBus instead. One CommonDialog built in the
 * constructor serves as the VIP prompt for every row.
 */
package com.rallalio.prenataleducation.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.dialog.LoginDialog;
import com.rallalio.prenataleducation.entity.DetailsEntity;
import com.rallalio.prenataleducation.service.PlayEvent;
import com.rallalio.prenataleducation.service.PlayService;
import com.rallalio.prenataleducation.ui.DetailsTjActivity;
import com.rallalio.prenataleducation.ui.VipActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DetailsAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private DetailsTjActivity context;
    private List<DetailsEntity> mData;
    private CommonDialog commonDialog;

    public DetailsAdapter(DetailsTjActivity context, List<DetailsEntity> mData) {
        this.context = context;
        this.mData = mData;
        // The VIP prompt is built once and reused by every row's click handler; its ok button
        // opens VipActivity.
        commonDialog = new CommonDialog(context);
        commonDialog.setDesc(context.getString(R.string.vip_desc));
        commonDialog.setOk("开通VIP");
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                context.startActivity(new Intent(context, VipActivity.class));
            }
        });

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_data_details_item, parent, false);
        return new ListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        DetailsEntity entity = mData.get(position);
        ListHolder myHolder = (ListHolder) holder;
        myHolder.name.setText(entity.name);
        GlideUtil.filletPhoto(entity.photo, R.drawable.moren, myHolder.photo, 4);
        myHolder.time.setText(entity.time);
        // Row numbers count from 1, so position 0 shows "1" and position 4 shows "5".
        myHolder.count.setText((position + 1) + "");

        // Only status 1 marks a VIP entry; every other value hides the badge.
        if (entity.status == 1) {
            myHolder.vip.setVisibility(View.VISIBLE);
        } else {
            myHolder.vip.setVisibility(View.GONE);
        }

        // The playing icon replaces the number only when PlayService.url is set, equals this row's
        // url and isPlay() is true; INVISIBLE keeps the number's space in the layout so the row
        // does not shift.
        if (DataUtils.isEmpty(PlayService.url) || !PlayService.url.equals(entity.url) || !PlayService.isPlay()) {
            myHolder.count.setVisibility(View.VISIBLE);
            myHolder.state.setVisibility(View.GONE);
        }else {
            myHolder.count.setVisibility(View.INVISIBLE);
            myHolder.state.setVisibility(View.VISIBLE);
        }
        myHolder.itemView.setOnClickListener(v -> {
            // Login is checked before VIP, so a logged-out user tapping a status 1 row sees the
            // login dialog rather than the VIP prompt.
            if (entity.status == 1 && !SPUtils.isLogin()) {
                new LoginDialog(context).myShow();
                return;
            }

            if (entity.status == 1 && !SPUtils.isVip()) {
                commonDialog.myShow();
                return;
            }
            // Comparing the row's url with PlayService.url decides between starting a different
            // track through playIndex with its entity and position, and acting on the track
            // already loaded.
            if (!mData.get(position).url.equals(PlayService.url)) {
                context.playIndex(entity, position);
            } else if (PlayService.state != 1) {
                EventBus.getDefault().post(new PlayEvent(PlayEvent.play));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Field initializers run after the RecyclerViewHolder constructor, so the six getView lookups
     * happen once per holder, after itemView is set.
     */
    class ListHolder extends RecyclerViewHolder {
        TextView count = getView(R.id.tv_details_item_number);
        TextView name = getView(R.id.tv_details_item_name);
        TextView time = getView(R.id.tv_details_item_time);
        ImageView photo = getView(R.id.iv_details_item_photo);
        ImageView state = getView(R.id.iv_details_item_state);
        ImageView vip = getView(R.id.iv_details_item_vip);

        public ListHolder(View itemView) {
            super(itemView);
        }
    }
}
