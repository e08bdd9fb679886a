/*
 * Foreground service that plays the Audio entries of the static list mData through
 * MediaPlayerUtils and keeps a custom notification in step with playback. mData, playIndex, url
 * and state are public static, so they outlive any single service instance and can be read or set
 * from outside. onCreate starts the item at playIndex, and when a track finishes the service moves
 * on to the next one. Commands arrive as PlayEvent posts from screens, from PlayAudioReceive for
 * the notification buttons, and from the service's own audio-focus listener. Every handled event
 * updates state, refreshes the notification and posts PlayUpdateUIEvent.
 */
package com.rallalio.prenataleducation.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.entity.DataTypeEnum;
import com.rallalio.prenataleducation.entity.DetailsEntity;
import com.rallalio.prenataleducation.ui.MainActivity;
import com.rallalio.prenataleducation.utils.MediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @功能描述：列表 上一曲 下一曲 播放 停止
 */
public class PlayService extends Service {

    public static String url;
    /**
     * isPlay() tests for 1, and the notification's play/pause icon follows this value.
     */
    public static int state = 1;//1 播放 2 暂停
    /**
     * -1 means no item is selected; playIndex() does nothing for any index outside mData.
     */
    public static int playIndex = -1, albumId = -1;
    /**
     * Because the list is static it survives across service instances, until a close event clears
     * it.
     */
    public static List<DetailsEntity> mData = new ArrayList<>();

    private MediaPlayerUtils utils;

    /**
     * Screen off, screen on and user-present actions for the LockScreenReceiver, which is
     * registered while playing and removed on pause.
     */
    private IntentFilter filter = new IntentFilter();
    private LockScreenReceiver receiver;
    private PlayAudioReceive audioReceive;
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public void onCreate() {
        super.onCreate();

        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        // The filter must be filled before this call, because the receiver is registered with it
        // at once.
        registerReceiver();

        EventBus.getDefault().register(this);

        //下一个
        utils = new MediaPlayerUtils();
        utils.setPlayOk(mediaPlayer -> {
            playAudioNext();//下一个 播放完成自动下一个

            // The service receives this nextAuto event as well; no branch matches it, so the
            // service only refreshes the notification and posts PlayUpdateUIEvent.
            EventBus.getDefault().post(new PlayEvent(PlayEvent.nextAuto));
        });

        setNotification();

        // This call must come after utils and the notification exist, because playIndex() uses
        // both. With playIndex at -1 or an empty mData it does nothing.
        playIndex();

        //锁屏
        Context context = getApplicationContext();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("");
        keyguardLock.disableKeyguard();

        //接收通知
        audioReceive = new PlayAudioReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("playTj");
        intentFilter.addAction("upTj");
        intentFilter.addAction("nextTj");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(audioReceive, intentFilter);

        requestAudioFocus();
    }

    /**
     * Focus is requested only once, in onCreate, for STREAM_MUSIC.
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Only AUDIOFOCUS_LOSS and AUDIOFOCUS_GAIN are acted on, and they go through the same event
     * handler as user commands; other focus codes post nothing.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.pause));
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.play));
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it offers no binder interface.
        return null;
    }

    private NotificationManager manager;
    private Notification notification;
    /**
     * startForeground and every notify use this same id, so each update replaces the one
     * notification.
     */
    private final int NOTIFICATION_ID = 67108864;

    private void setNotification() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder build = new Notification.Builder(this)
                .setContentTitle("")//标题
                .setContentText("")//内容
                .setSmallIcon(R.drawable.ztl_logo)
                .setOngoing(true);//如果你不想让用户能够关闭你的通知就将他设置为true

        // From Android O onward a notification needs a channel, and this one is created with low
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "我是渠道名字", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            build.setChannelId("my_channel_01");
        }

        //动作事件
        Intent intent = new Intent(this, MainActivity.class);

        // Tapping the notification body opens MainActivity.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // 放入自定义view
        build.setContent(getRemoteViews());
        build.setContentIntent(pi);
        // The built notification keeps the RemoteViews from getRemoteViews as its contentView, and
        // setNotificationUi edits that view in place.
        notification = build.build();

        setNotificationUi();

        startForeground(NOTIFICATION_ID, notification);
    }

    private RemoteViews getRemoteViews() {
        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.g_notification_play);
        Intent play_intent = new Intent("playTj");
        // All three PendingIntents use request code 0 but have different actions, so the system
        // keeps them separate rather than merging them.
        PendingIntent play_pendingIntent = PendingIntent.getBroadcast(this, 0, play_intent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.iv_details_yp_play, play_pendingIntent);

        Intent next_intent = new Intent("nextTj");
        PendingIntent next_pendingIntent = PendingIntent.getBroadcast(this, 0, next_intent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.iv_details_yp_next, next_pendingIntent);

        Intent up_intent = new Intent("upTj");
        PendingIntent up_pendingIntent = PendingIntent.getBroadcast(this, 0, up_intent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.iv_details_yp_up, up_pendingIntent);

        return remoteView;
    }

    private void setNotificationUi() {
        // The title is set only when playIndex falls inside mData; otherwise the previous text
        // stays.
        RemoteViews remoteView = notification.contentView;
        if (playIndex >= 0 && playIndex < mData.size()) {
            remoteView.setTextViewText(R.id.tv_details_yp_name, mData.get(playIndex).name);
        }
        // While playing the button shows the pause icon, and while paused it shows the play icon.
        remoteView.setImageViewResource(R.id.iv_details_yp_play, isPlay() ? R.drawable.ic_pause : R.drawable.ic_play);
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * 音频播放
     */
    //下一曲
    private void playAudioNext() {
        // Wraps past the end: with 3 items, index 2 goes to 0 and index -1 goes to 0. With an
        // empty list, -1 < -1 is false, so the index becomes 0 and playIndex() finds nothing.
        if (playIndex < mData.size() - 1) {
            playIndex += 1;
        } else {
            playIndex = 0;
        }
        playIndex();
    }

    //上一曲
    private void playAudioUp() {
        // From 0 or -1 it wraps to the last item, so with 3 items it goes to 2; with an empty list
        // it becomes -1.
        if (playIndex > 0) {
            playIndex -= 1;
        } else {
            playIndex = mData.size() - 1;
        }
        playIndex();
    }

    // 播放当前数据
    public void playIndex() {
        // The loop only matches the current index, so an out-of-range playIndex does nothing. A
        // non-Audio item at that index gets no playback, no notification update and no UI event.
        for (int i = 0; i < mData.size(); i++) {
            if (i == playIndex) {
                if (mData.get(i).type == DataTypeEnum.Audio) {
                    // url is recorded even when the item is then refused below.
                    url = mData.get(i).url;
                    // status 1 marks a paid item; without VIP the player is paused, state becomes
                    // 2 and a toast is shown instead of loading the URL.
                    if (mData.get(i).status==1&&!SPUtils.isVip()){
                        state = 2;
                        utils.pause();
                        Toaster.toast("该资源需要VIP才能播放哦~");
                    }else {
                        utils.initUrl(mData.get(i).url);
                    }
                    //通知手机界面
                    EventBus.getDefault().post(new PlayUpdateUIEvent(PlayUpdateUIEvent.updateUi));
                    setNotificationUi();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed here; unregisterReceiver() skips the
        // lock-screen receiver if a pause has already removed it.
        unregisterReceiver();
        unregisterReceiver(audioReceive);
        if (utils != null) {
            utils.pause();
            utils.close();
        }

        // The static playback fields are reset, but mData is kept unless a close event has cleared
        // it.
        url = "";
        state = 1;
        albumId = -1;
        playIndex = -1;

        EventBus.getDefault().unregister(this);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusChangeListener);

        // The lock that disabled the keyguard in onCreate is the one that re-enables it.
        keyguardLock.reenableKeyguard();
        // Passing true also removes the notification.
        stopForeground(true);

        super.onDestroy();
    }

    /**
     * 锁屏播放、耳机暂停
     */
    private void registerReceiver() {
        // The null check means repeated play, up or next events register the lock-screen receiver
        // only once.
        if (receiver == null) {
            receiver = new LockScreenReceiver();
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 取消注册
     */
    private void unregisterReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    //EventBus消息通知，接受播放暂停以及切换等操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayEvent event) {
        // play sets state to 1 before playIndex(), so the icon and any listeners see playing, and
        // the current item's URL is loaded again.
        if (PlayEvent.play.equals(event.flag)) {
            state = 1;
            registerReceiver();
            playIndex();
        } else if (PlayEvent.pause.equals(event.flag)) {
            // pause keeps playIndex, so a later play resumes from the same list position.
            state = 2;
            utils.pause();
            unregisterReceiver();
        } else if (PlayEvent.up.equals(event.flag)) {
            state = 1;
            registerReceiver();
            playAudioUp();
        } else if (PlayEvent.next.equals(event.flag)) {
            state = 1;
            registerReceiver();
            playAudioNext();
        } else if (PlayEvent.close.equals(event.flag)) {
            // close empties the shared list and stops the service; onDestroy then resets the other
            // static fields.
            state = 2;
            mData.clear();

            Intent intent = new Intent(getApplicationContext(), PlayService.class);
            stopService(intent);
        } else if (PlayEvent.isPlay.equals(event.flag)) {
            // The notification's play button sends this flag through PlayAudioReceive, and this
            // branch turns it into pause or play according to the current state.
            if (isPlay()) {
                state = 2;
                utils.pause();
                unregisterReceiver();
            } else {
                state = 1;
                registerReceiver();
                playIndex();
            }
        }

        // This runs for every PlayEvent, including flags with no branch such as nextAuto.
        setNotificationUi();
        EventBus.getDefault().post(new PlayUpdateUIEvent(PlayUpdateUIEvent.updateUi));
    }

    /**
     * Static, so screens can read the playback state without a reference to the service.
     */
    public static boolean isPlay() {
        return state == 1;
    }
}
