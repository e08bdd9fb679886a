/*
 * Playback control screen shown over the lock screen: it displays the current track's name and
 * picture and turns button taps into PlayEvent posts on the default EventBus. Track data is read
 * from PlayService's static mData list at PlayService.playIndex, so setName shows whatever index
 * the service holds at that moment. setName reruns after the previous and next taps and whenever
 * an updateUi PlayUpdateUIEvent arrives. A rightward swipe closes the screen, and the Back key is
 * ignored.
 */
package com.rallalio.prenataleducation.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.utils.DeviceUtils;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.service.PlayEvent;
import com.rallalio.prenataleducation.service.PlayService;
import com.rallalio.prenataleducation.service.PlayUpdateUIEvent;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockScreenTjActivity extends BasisBaseActivity {

    TextView name;
    ImageView bg, play;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_lock);
        //在锁屏界面上显示
        Window window = getWindow();
        // Together these flags let the activity appear above the keyguard and dismiss a non-secure
        // one.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // On 5.0 and later the content is laid out behind transparent status and navigation bars;
        // the translucent flags are cleared first because while they are set the bar colors chosen
        // below do not take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//设置状态栏背景色透明
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setTextBlack(false);
        name = findViewById(R.id.tv_lock_name);
        play = findViewById(R.id.iv_lock_play);
        bg = findViewById(R.id.iv_lock);
        // Starts in the selected state; this flag is the only record here of whether the next tap
        // on the button posts pause or play.
        play.setSelected(true);

    }

    @Override
    protected void initData() {
        setName();
    }

    @Override
    public void baseClick(View view) {
        switch (view.getId()) {
            // setName reads playIndex right after posting; when the service later posts an
            // updateUi event, the name and picture are refreshed again.
            case R.id.iv_lock_up:
                EventBus.getDefault().post(new PlayEvent(PlayEvent.up));
                setName();
                break;
            case R.id.iv_lock_play:
                // Selected means playing, so the tap posts pause and clears the flag; otherwise it
                // posts play and sets the flag.
                if (play.isSelected()) {
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.pause));
                    play.setSelected(false);
                } else {
                    EventBus.getDefault().post(new PlayEvent(PlayEvent.play));
                    play.setSelected(true);
                }
                break;
            case R.id.iv_lock_next:
                EventBus.getDefault().post(new PlayEvent(PlayEvent.next));
                setName();
                break;
        }
    }

    /**
     * X position of the last ACTION_DOWN, compared against the ACTION_UP position to detect a
     * swipe.
     */
    private float oldX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float newX = event.getX();
                // Only a rightward move wider than 50dp closes the screen. For example, down at
                // 100px and up at 300px, where 50dp is 150px, gives 200 > 150 and finishes. A
                // leftward move gives a negative difference and never finishes.
                if (newX - oldX > DeviceUtils.dip2px(50)) {
                    finish();
                }
                break;
            default:
                break;
        }

        // Returning true for every action keeps the gesture's later events, including ACTION_UP,
        // coming to this method.
        return true;
    }

    /**
     * Empty on purpose, so the swipe is the way out of this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayUpdateUIEvent event) {
        if (PlayUpdateUIEvent.updateUi.equals(event.flag)) {
            setName();
        }
    }

    /**
     * PlayService.mData must hold an entry at playIndex whenever this runs: on open, after prev or
     * next, and on each updateUi event.
     */
    private void setName() {
        name.setText(PlayService.mData.get(PlayService.playIndex).name);
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation());
        // The photo is loaded with the launcher icon as its error image, with no disk cache and no
        // animation, center-cropped into the background view.
        options = RequestOptions.errorOf(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                .centerCrop();
        Glide.with(this).load(PlayService.mData.get(PlayService.playIndex).photo).apply(options).into(bg);
    }

}
