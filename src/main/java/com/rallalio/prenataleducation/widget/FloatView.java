/*
 * Builds a floating mini player strip that shows the current track from PlayService's static list
 * and index, and sends playback commands as PlayEvent posts on the default EventBus. The host adds
 * getView() to its layout and forwards touches to click, so taps outside the strip collapse it.
 * Tapping the icon or the strip toggles state between gone and visible. Each toggle refreshes the
 * track data and runs one of two 400 ms translationX animators on the inner layout, which also
 * swap the icon background and left margin. The view's params are FrameLayout ones, and the
 * animators cast them back as such.
 */
package com.rallalio.prenataleducation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.GlideUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.service.PlayEvent;
import com.rallalio.prenataleducation.service.PlayService;

import org.greenrobot.eventbus.EventBus;

public class FloatView {
    private Context context;
    private View view;
    private View iconBg;
    private ImageView icon;
    private ImageView play;
    private ImageView next;
    private TextView name;
    private LinearLayout layout;
    private ProgressBar bar;
    /**
     * Distance in pixels that the inner layout slides: 250dp converted at the device density, so
     * at density 3 it is 750px.
     */
    private int layoutWidth = DeviceUtils.dip2px(250);

    /**
     * Values for state. Because state starts at -1, the first toggle or setShowState call with
     * either value always runs.
     */
    private final static int gone = 0;
    private final static int visible = 1;

    private int state = -1;

    public FloatView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so the root gets no layout params from XML; the FrameLayout
        // params built below are set instead.
        view = LayoutInflater.from(context).inflate(R.layout.g_float_view, null, false);
        iconBg = view.findViewById(R.id.fl_float_iconBg);
        icon = view.findViewById(R.id.iv_details_yp_icon);
        play = view.findViewById(R.id.iv_details_yp_play);
        next = view.findViewById(R.id.iv_details_yp_next);
        name = view.findViewById(R.id.tv_details_yp_name);
        bar = view.findViewById(R.id.bar_float);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils.dip2px(60));
        layoutParams.gravity = Gravity.BOTTOM;
        // Bottom-anchored, 60dp tall and 110dp above the bottom, with a -20dp left margin that
        // pushes the left edge off screen; the gone animator restores this margin and the visible
        // one sets it to zero.
        layoutParams.setMargins(-DeviceUtils.dip2px(20),
                0,
                0,
                DeviceUtils.dip2px(110));
        view.setLayoutParams(layoutParams);
        // Selected means playing; this holds until setData syncs it with PlayService.isPlay().
        play.setSelected(true);

        layout = view.findViewById(R.id.ll_float);

        // The icon background and the strip itself both flip between the two states.
        iconBg.setOnClickListener(v -> {
            if (state == visible) {
                setShowState(gone);
            } else {
                setShowState(visible);
            }
        });

        play.setOnClickListener(v -> {
            audioState();
        });

        next.setOnClickListener(v -> {
            // Shows the playing look at once, before the next-track event is handled and setData
            // rereads PlayService.
            play.setSelected(true);
            EventBus.getDefault().post(new PlayEvent(PlayEvent.next));
            setData();
        });

        layout.setOnClickListener(v -> {
            if (state == visible) {
                setShowState(gone);
            } else {
                setShowState(visible);
            }
        });

        initAnimation();
    }

    /**
     * Selected means playing, so a tap sends pause while playing and play otherwise; this method
     * does not change the button's selected state itself.
     */
    private void audioState() {
        if (!play.isSelected()) {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.play));
        } else {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.pause));
        }
    }

    /**
     * A VISIBLE value also switches to the visible state; GONE or INVISIBLE only hides the
     * progress bar and leaves state unchanged.
     */
    public void setBarShow(int show){
        if (show == View.VISIBLE){
            setShowState(visible);
        }
        bar.setVisibility(show);
    }

    private ObjectAnimator layoutGone;
    private ObjectAnimator layoutVisible;

    private void initAnimation() {
        // Slides the layout from layoutWidth back to offset 0 over 400 ms; on start it swaps the
        // icon background and restores the -20dp left margin.
        layoutGone = ObjectAnimator.ofFloat(layout, "translationX",
                layoutWidth, 0);
        layoutGone.setDuration(400);
        layoutGone.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iconBg.setBackgroundResource(R.drawable.bg_float_yuan_yy);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(-DeviceUtils.dip2px(20),
                        layoutParams.topMargin,
                        layoutParams.rightMargin,
                        layoutParams.bottomMargin);
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // Slides the layout from 0 out to layoutWidth, e.g. 750px at density 3, and zeroes the
        // left margin when it starts.
        layoutVisible = ObjectAnimator.ofFloat(layout, "translationX",
                0, layoutWidth);
        layoutVisible.setDuration(400);
        layoutVisible.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                iconBg.setBackgroundResource(R.drawable.bg_float_yuan_yy_n);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        // One full turn around the icon's center every 10 s at constant speed, restarting
        // endlessly.
        rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());
        //设置旋转次数
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
    }

    /**
     * A call with the current state returns early, so a running slide is not restarted; otherwise
     * the shown track is refreshed before the slide starts.
     */
    public void setShowState(int transitionState) {
        if (state == transitionState) {
            return;
        }
        state = transitionState;

        setData();

        if (transitionState == gone) {
            layoutGone.start();
        } else {
            layoutVisible.start();
        }
    }

    public void setData() {
        // PlayService.playIndex must point into PlayService.mData; with an empty list or an index
        // of -1, nothing is refreshed.
        if (PlayService.playIndex < 0 || PlayService.playIndex >= PlayService.mData.size()) {
            return;
        }
        play.setSelected(PlayService.isPlay());
        startRotate();

        // Any exception from the image load or the text update is dropped, leaving the previous
        // photo and name in place.
        try {
            GlideUtil.circlePhoto(PlayService.mData.get(PlayService.playIndex).photo, R.drawable.yuan_logo, icon);
            name.setText(PlayService.mData.get(PlayService.playIndex).name);
        } catch (Exception e) {

        }
    }

    private RotateAnimation rotate;

    public void startRotate() {
        if (PlayService.isPlay()){
            // Clearing first makes the spin restart from 0 degrees instead of continuing a running
            // animation.
            icon.clearAnimation();
            icon.startAnimation(rotate);
        }else {
            icon.clearAnimation();
        }
    }

    public View getView() {
        return view;
    }

    private int[] location;

    public boolean click(MotionEvent event) {
        // The icon's window position is read on the first touch and cached; later moves of the
        // view are not picked up.
        if (location == null) {
            location = new int[2];
            iconBg.getLocationInWindow(location);
        }
        // This applies only while visible. A touch above the icon, below its bottom edge, or right
        // of the layout's width collapses the strip and is reported as consumed. For example, with
        // icon top 1000 and height 150, y=900 or y=1200 collapses it, while y=1100 with x inside
        // the layout does not.
        if (state == visible) {
            if (event.getY() < location[1]
                    || event.getX() > layout.getWidth()
                    || event.getY() > location[1] + this.iconBg.getHeight()) {
                setShowState(FloatView.gone);
                return true;
            }
        }
        // Touches inside that band, and any touch while gone, are left unconsumed.
        return false;
    }

}
