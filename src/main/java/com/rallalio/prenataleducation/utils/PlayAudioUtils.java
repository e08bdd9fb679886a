/*
 * Drives a small player bar found inside the given view. Its buttons only post PlayEvent commands
 * on EventBus, while setData reads PlayService's static playIndex and mData to show the current
 * track's cover, name and play state. A selected play button stands for playing, so a tap then
 * posts pause, and otherwise posts play.
 */
package com.rallalio.prenataleducation.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.basis.utils.GlideUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.service.PlayEvent;
import com.rallalio.prenataleducation.service.PlayService;

import org.greenrobot.eventbus.EventBus;

public class PlayAudioUtils{
    private ImageView icon,play,next,up;
    private TextView name;
    private RotateAnimation rotate;
    public PlayAudioUtils(View view){
        icon=view.findViewById(R.id.iv_details_yp_icon);
        play=view.findViewById(R.id.iv_details_yp_play);
        next=view.findViewById(R.id.iv_details_yp_next);
        up=view.findViewById(R.id.iv_details_yp_up);
        name=view.findViewById(R.id.tv_details_yp_name);

        // Starts as playing, so the first tap posts pause unless setData has already set the real
        // state.
        play.setSelected(true);
        play.setOnClickListener(v -> audioState());
        next.setOnClickListener(v -> {
            // The button is shown as playing right away, then setData shows whatever PlayService
            // reports after the post.
            play.setSelected(true);
            EventBus.getDefault().post(new PlayEvent(PlayEvent.next));
            setData();
        });
        up.setOnClickListener(v -> {
            play.setSelected(true);
            EventBus.getDefault().post(new PlayEvent(PlayEvent.up));
            setData();
        });
        // Turns the cover a full circle around its centre every 10000 ms at constant speed,
        // repeating without end while playing.
        rotate=new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
    }
    private void audioState() {
        if(!play.isSelected()){
            EventBus.getDefault().post(new PlayEvent(PlayEvent.play));
        }else {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.pause));
        }
    }
    public void setData(){
        // An index of -1 or past the end of the list leaves the bar as it is.
        if(PlayService.playIndex>=0&&PlayService.playIndex< PlayService.mData.size()){
            try {
               play.setSelected(PlayService.isPlay());
                if(play.isSelected()){
                    // Cleared before each restart; when paused it is only cleared, so the cover
                    // stops turning.
                    icon.clearAnimation();
                    icon.startAnimation(rotate);
                }else {
                    icon.clearAnimation();
                }
                GlideUtil.circlePhoto(PlayService.mData.get(PlayService.playIndex).photo,R.drawable.yuan_logo,icon);
                name.setText(PlayService.mData.get(PlayService.playIndex).name);
            }catch (Exception e){

            }
        }
    }
}
