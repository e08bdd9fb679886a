/*
 * Plays a URL in a given VideoView with one controller built at construction. setUp clears the
 * previous video, rebuilds the controller's default components with the title, and starts playback
 * half a second later.
 */
package com.rallalio.prenataleducation.utils;

import android.app.Activity;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayUtils {

    private VideoView player;
    private Activity context;
    private StandardVideoController controller;

    public VideoPlayUtils(VideoView player, Activity context) {
        this.player = player;
        this.context = context;
        init();
    }

    private void init() {

        controller = new StandardVideoController(context);
    }

    public void setUp(String url, String title){
        // Releases the current video, playing or paused, before switching the URL.
        if(player.getCurrentPlayState() != VideoView.STATE_IDLE){
            player.release();
        }
        player.setUrl(url);
        // Old components are removed first, so repeated setUp calls do not pile them up.
        controller.removeAllControlComponent();
        controller.addDefaultControlComponent(title, false);
        player.setVideoController(controller);
        // start is posted to the view's queue 500 ms later, so it runs on the main thread after
        // setup.
        player.postDelayed(() -> player.start(),500);
    }
}
