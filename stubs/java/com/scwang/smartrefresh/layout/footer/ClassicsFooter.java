/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh, not served): a word
 * shown while loading more.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    private int finishDuration;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 30, 0, 30);
        setText("正在加载...");
    }

    /**
     * The size of the progress arrow; this footer shows a word and no arrow.
     */
    public ClassicsFooter setDrawableSize(float dp) {
        return this;
    }

    /**
     * How long the footer stays after loading ends, in ms.
     */
    public ClassicsFooter setFinishDuration(int ms) {
        finishDuration = ms;
        return this;
    }

    public int getFinishDuration() {
        return finishDuration;
    }
}
