/*
 * Listens for the screen-off broadcast. It opens LockScreenTjActivity only while PlayService
 * reports playing and holds a non-empty url. Any other action, or playback that is stopped or has
 * no url, is ignored.
 */
package com.rallalio.prenataleducation.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yc.basis.utils.DataUtils;
import com.rallalio.prenataleducation.ui.LockScreenTjActivity;

/**
 * Shows the lock-screen player when the screen goes off while a track plays.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All three checks must pass. Screen-off while paused, or with an empty url, starts
        // nothing.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && PlayService.isPlay()
                && !DataUtils.isEmpty(PlayService.url)) {
            Intent lock = new Intent(context, LockScreenTjActivity.class);
            // The context here is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to
            // start one from it.
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lock);
        }
    }
}
