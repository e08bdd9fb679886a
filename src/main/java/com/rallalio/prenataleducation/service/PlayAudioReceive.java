/*
 * Turns the playTj, upTj and nextTj broadcasts fired by the buttons on PlayService's notification
 * into PlayEvent posts on the default EventBus. PlayService handles those events; any other action
 * is ignored.
 */
package com.rallalio.prenataleducation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * @功能描述：接收
 */
public class PlayAudioReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("playTj".equals(action)) {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.isPlay));
        } else if ("upTj".equals(action)) {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.up));
        } else if ("nextTj".equals(action)) {
            EventBus.getDefault().post(new PlayEvent(PlayEvent.next));
        }
    }
}
