/*
 * Base for tabbed main screens that ties a pager of fragments to a row of tab labels. initData
 * expects pager, mData, textViews, the two drawable lists and the two colors to be set before it
 * runs, and then wires them together. The pager adapter reads mData directly. Tab taps and page
 * swipes both end in setSelectText and selectUpdate, which keeps the label styling in step with
 * the page shown. A static block installs the default pull-to-refresh header and footer for
 * SmartRefreshLayout. The class also shows the privacy dialog until the stored flag is "true",
 * reloads user info after a payment event, and needs two back presses within one second to exit.
 */
package com.rallalio.prenataleducation.ui;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.dialog.PrivacyDialog;
import com.yc.basis.entity.PayEntity;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.basis.widget.ViewPagerFixed;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.utils.UmUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function 多界面
 */

public abstract class BasisMainTjActivity extends BaseFloatViewTjActivity {

    static {
        // Runs once when the class loads, so refresh layouts created afterwards use these
        // defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.color_tm, R.color.color_000000);
            ClassicsHeader classicsHeader = new ClassicsHeader(context);
            classicsHeader.setBackgroundResource(R.color.color_tm);
            return classicsHeader;
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // Auto load-more is off, so the next page loads only on an explicit pull.
            layout.setEnableAutoLoadMore(false);
            ClassicsFooter footer = new ClassicsFooter(context).setDrawableSize(20);
            footer.setFinishDuration(500);
            return footer;
        });

    }

    protected FragmentManager manager;
    protected FragmentTransaction transaction;
    protected FragmentPagerAdapter adapter;

    /**
     * Pages in tab order. Index i here must match index i in textViews, drawablesY and drawablesN.
     */
    protected List<BaseFragment> mData = new ArrayList<>();

    protected ViewPagerFixed pager;
    protected List<TextView> textViews = new ArrayList<>();
    /**
     * Drawables for selected (Y) and unselected (N) tabs. Each list needs at least as many entries
     * as textViews, because setSelectText reads index i from both.
     */
    protected List<Drawable> drawablesY = new ArrayList<>();
    protected List<Drawable> drawablesN = new ArrayList<>();
    protected int colorY;
    protected int colorN;


    /**
     * Hook called after each selection, from both taps and swipes. It is empty by default.
     */
    protected void selectUpdate(int position) {

    }


    @Override
    protected void initData() {
        if (!SPUtils.getPrivacy().equals("true")) {
            new PrivacyDialog(this).myShow();
        }
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown reaches the
        // resumed state.
        adapter = new FragmentPagerAdapter(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        };

        pager.setAdapter(adapter);
        // Keeps every page alive off screen, so 4 fragments give a limit of 4. The size is read
        // once here, so mData must already be filled.
        pager.setOffscreenPageLimit(mData.size());
        pager.addOnPageChangeListener(new ViewPagerFixed.pageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setSelectText(position);
                selectUpdate(position);
            }

        });

        for (int i = 0; i < textViews.size(); i++) {
            // The tab index is stored as a tag so the shared click lambda can tell which tab was
            // tapped.
            textViews.get(i).setTag(R.id.main_id, i);
            textViews.get(i).setOnClickListener(v -> {
                int select = (int) v.getTag(R.id.main_id);
                setSelect(select);
            });
        }
        // Selects the first tab at startup, which also reports tab 0 through UmUtils.
        setSelect(0);
    }

    /**
     * Used for taps and for the first selection. A swipe goes through the page listener instead,
     * which skips the UmUtils report.
     */
    protected void setSelect(int position) {
        UmUtils.tab(position);
        setSelectText(position);
        pager.setCurrentItem(position);
        selectUpdate(position);

    }


    protected void setSelectText(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            if (position == i) {
                textViews.get(i).setTextColor(colorY);
                DrawableUtil.drawableTop(textViews.get(i), drawablesY.get(i));
            } else {
                textViews.get(i).setTextColor(colorN);
                DrawableUtil.drawableTop(textViews.get(i), drawablesN.get(i));

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayEntity entity) {
        if ("支付成功".equals(entity.flag)) {
            // User info is fetched one second later, posted on the pager's message queue rather
            // than right away.
            pager.postDelayed(() -> HttpCommon.getUserInfo(null), 1000);
        }
    }


    /**
     * Time of the last back press that only showed the hint. A value of 0 means there has been no
     * such press yet.
     */
    long oldTime = 0;

    @Override
    public void onBackPressed() {
        // The app exits only if the previous press came less than 1000 ms earlier. Presses at
        // t=5000 and t=5600 exit, since 5000 > 4600. Presses at t=5000 and t=6200 show the hint
        // again and move oldTime to 6200.
        if (oldTime > System.currentTimeMillis() - 1000) {
            super.onBackPressed();
        } else {
            oldTime = System.currentTimeMillis();
            Toaster.toast("在按一次退出" + getString(R.string.app_name));
        }
    }

}
