/*
 * Keeps a floating playback widget on top of the activity's window whenever PlayService's shared
 * queue has items, and lets subclasses react to track updates. onResume and the PlayUpdateUIEvent
 * handler both build the widget when needed, attach it to the window's decor view and refresh it.
 * removeFloatView detaches the widget and nulls the field. The floatView and viewGroup fields are
 * shared by these paths, and viewGroup is set again each time the widget is built. Touch events
 * reach the widget first, so it can consume them before normal dispatch.
 */
package com.rallalio.prenataleducation.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yc.basis.base.BasisBaseActivity;
import com.rallalio.prenataleducation.service.PlayService;
import com.rallalio.prenataleducation.service.PlayUpdateUIEvent;
import com.rallalio.prenataleducation.widget.FloatView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFloatViewTjActivity extends BasisBaseActivity {

    /**
     * 悬浮播放控件
     */

    protected FloatView floatView;
    /**
     * Decor view the widget was added to, kept so that the same container later removes it.
     */
    protected ViewGroup viewGroup;

    @Override
    protected void onResume() {
        super.onResume();
        // The view is built when there is a queue and none is shown; later resumes refresh it or
        // take it out when the queue has been emptied.
        if (floatView == null && PlayService.mData.size() > 0) {
            floatView = new FloatView(this);
            viewGroup = (ViewGroup) getWindow().getDecorView();
            viewGroup.addView(floatView.getView());
        }
        // An empty queue removes the view and clears the field, so a later non-empty queue builds
        // and adds it again.
        if (floatView != null && PlayService.mData.size() > 0) {
            floatView.setData();
        } else {
            removeFloatView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayUpdateUIEvent event) {
        // An updateUi event refreshes the widget and restarts its rotation. If no widget exists
        // yet and the queue is not empty, it builds one as onResume does. The showBar and goneBar
        // events only toggle the widget's bar and do nothing when there is no widget.
        if (PlayUpdateUIEvent.updateUi.equals(event.flag)) {
            if (floatView != null) {
                floatView.setData();
                floatView.startRotate();
            } else {
                if (PlayService.mData.size() > 0) {
                    floatView = new FloatView(this);
                    viewGroup = (ViewGroup) getWindow().getDecorView();
                    viewGroup.addView(floatView.getView());
                    floatView.setData();
                }
            }
            // Runs after every updateUi event, even when the queue is empty and no widget was
            // built. It is empty here, so subclasses override it to redraw their own views.
            upDateNext();

        } else if (PlayUpdateUIEvent.showBar.equals(event.flag)) {
            if (floatView != null) {
                floatView.setBarShow(View.VISIBLE);
            }
        } else if (PlayUpdateUIEvent.goneBar.equals(event.flag)) {
            if (floatView != null) {
                floatView.setBarShow(View.GONE);
            }
        }
    }

    protected void upDateNext() {
    }

    protected void removeFloatView() {
        if (floatView != null) {
            // Clearing the field after removal lets onResume or a later updateUi event build a
            // fresh widget.
            viewGroup.removeView(floatView.getView());
            floatView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from removing the view is caught and ignored after super.onDestroy has
        // already run.
        try {
            if (viewGroup != null) {
                viewGroup.removeView(floatView.getView());
            }
        } catch (Exception e) {

        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When FloatView.click reports the event as handled, dispatch stops there and the views
        // beneath never receive it.
        if (floatView != null && floatView.click(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
