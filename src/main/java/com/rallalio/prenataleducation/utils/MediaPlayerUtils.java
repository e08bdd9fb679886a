/*
 * Plays audio from a URL on one MediaPlayer and keeps its own state in type. initUrl starts an
 * asynchronous load, or toggles playback when the same non-empty URL comes again. onPrepared then
 * starts playback, and onCompletion returns the state to 0 and calls the PlayOk callback. Loading
 * is reported on EventBus with showBar and goneBar, and close must come last because it releases
 * and nulls the player.
 */
package com.rallalio.prenataleducation.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.yc.basis.utils.DataUtils;
import com.rallalio.prenataleducation.service.PlayUpdateUIEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps one MediaPlayer and tracks its state in type: 0 idle or prepared, PLAY_LOADING, PLAY_ING,
 * PLAY_PAUSE.
 */
public class MediaPlayerUtils implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener{

    /**
     * Address of the last load. Empty means none, so the next initUrl always loads again.
     */
    private String oldUrl = "";//旧地址
    private int type = 0;
    private MediaPlayer mediaPlayer;
    private PlayOk playOk;
    public MediaPlayerUtils() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setPlayOk(PlayOk playOk){
        this.playOk=playOk;
    }
    public void initUrl(String url){
        // For the same URL again, play() toggles pause and resume, or ignores the call while
        // loading, instead of reloading.
        if(!DataUtils.isEmpty(url)&&url.equals(oldUrl)){
            play();
            return;
        }
        oldUrl=url;
        // A playing track is paused before the player is reset for the new address.
        if(type==PLAY_ING){
            pause();
        }
        try {
            // Loading, so play() waits for onPrepared instead of starting an unprepared player.
            type=PLAY_LOADING;
            EventBus.getDefault().post(new PlayUpdateUIEvent(PlayUpdateUIEvent.showBar));
            // reset returns the player to idle, the only state that accepts setDataSource,
            // whatever it was doing before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Not loaded: the next initUrl of this address loads it again, and the bar goes.
            oldUrl="";
            EventBus.getDefault().post(new PlayUpdateUIEvent(PlayUpdateUIEvent.goneBar));
        }
    }

    public int getType() {
        return type;
    }

    //播放
    public void play(){
        //如果当前状态已经是播放，则暂停
        if(type==PLAY_ING){
            pause();
        }else if(type==PLAY_PAUSE){
            resume();
        }else if(type==PLAY_LOADING){//加载中
            // While loading, taps are ignored, because onPrepared starts playback itself.
            return;
        }else {
            // Reached with type 0, as after onPrepared, after stop's re-prepare, or after a
            // finished track.
            type=PLAY_ING;
            mediaPlayer.start();
        }
    }
    //暂停
    public void pause(){
        // Changes the state only if the player is actually playing; otherwise type stays as it
        // was.
        if(null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            type=PLAY_PAUSE;
        }
    }

    //继续播放
    private void resume(){
        if(type==PLAY_PAUSE&&null != mediaPlayer) {
                mediaPlayer.start();
                type=PLAY_ING;
        }
    }
    //停止
    public void stop(){
        if(mediaPlayer!=null) {
            // After stop the player cannot start until it is prepared again, so it is re-prepared
            // at once with the same source on the calling thread. Setting type to 0 lets the next
            // play() start it from the beginning.
            mediaPlayer.stop();
            oldUrl="";
            type=0;
            try {
                mediaPlayer.prepare();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    //销毁
    public void close(){
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            // The player is null from here on, so getDuration, setSeekTo and getCurrentPosition
            // must only be called before close.
            mediaPlayer.release();
            mediaPlayer=null;
            type=0;
            oldUrl="";
        }
    }
    //得到播放结束的时间
    public int getDuration(){return mediaPlayer.getDuration();}
    //设置播放进度
    public void setSeekTo(int time){mediaPlayer.seekTo(time);}
    //获取当前
    public int getCurrentPosition(){return mediaPlayer.getCurrentPosition();}

    /**
     * Turns seconds into mm:ss with zero padding. For example, 125 splits into 2 and 5 and gives
     * "02:05", 754 gives "12:34", and 45 gives "00:45". Minutes are not wrapped into hours, so
     * 3600 gives "60:00".
     */
    public String calculateTime(int time) {
        int minute;
        int second;
        if (time >= 60) {
            minute = time / 60;
            second = time % 60;
            //分钟再0~9
            if (minute >= 0 && minute < 10) {
                //判断秒
                if (second >= 0 && second < 10) {
                    return "0" + minute + ":0" + second;
                } else {
                    return "0" + minute + ":" + second;
                }
            } else {
                //分钟大于10再判断秒
                if (second >= 0 && second < 10) {
                    return minute + ":0" + second;
                } else {
                    return minute + ":" + second;
                }
            }
        }else if (time < 60) {
            second = time;
            if (second >= 0 && second < 10) {
                return "00:0" + second;
            } else {
                return "00:" + second;
            }
        }
        return null;
    }

    /**
     * Called from onCompletion after the state is back to 0.
     */
    public interface PlayOk{
        void onCompletion(MediaPlayer mp);
    }
    public static final int PLAY_ING=1;
    public static final int PLAY_PAUSE=2;
    public static final int PLAY_LOADING=3;

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) { }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // oldUrl is kept, so initUrl with the same address goes to play(), whose start branch
        // plays the finished track again from its start.
        type=0;
        if(playOk!=null){
            playOk.onCompletion(mediaPlayer);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback begins as soon as a load finishes: back to 0 so play() takes the start branch.
        // The re-prepare in stop() leaves it to the next play().
        if(type==PLAY_LOADING){
            type=0;
            play();
        }
        // Sent after every prepare, including the one in stop, so the bar is hidden even when
        // playback does not start.
        EventBus.getDefault().post(new PlayUpdateUIEvent(PlayUpdateUIEvent.goneBar));
    }


}
