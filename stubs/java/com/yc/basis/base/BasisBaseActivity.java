/*
 * Stand-in for the base library's activity (com.yc.basis, not served): initView() then initData(),
 * the title bar of basis_title_bar, a loading layout, and EventBus registration for screens that
 * subscribe.
 */
package com.yc.basis.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.yc.basis.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public abstract class BasisBaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected View backLayout;
    private View loadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        backLayout = findViewById(R.id.tv_basis_back);
        if (backLayout != null) {
            backLayout.setOnClickListener(v -> finish());
        }
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method in this screen
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract void baseClick(View v);

    @Override
    public void onClick(View v) {
        baseClick(v);
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_basis_title)).setText(title);
    }

    protected void showLoadLayout() {
        if (loadLayout == null) {
            loadLayout = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadLayout,
                    new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
    }

    protected void removeLoadLayout() {
        if (loadLayout != null) {
            ((ViewGroup) loadLayout.getParent()).removeView(loadLayout);
            loadLayout = null;
        }
    }

    /**
     * Dark status bar text on a light title, light text on a dark one.
     */
    protected void setTextBlack(boolean black) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
