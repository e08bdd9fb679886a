/*
 * Main tab screen: it fills the lists inherited from BasisMainTjActivity with four pages, their
 * tab labels, two icon sets and two label colors, then defers to the base class's initData. Pages,
 * labels and both icon lists are added in the same order, one entry per tab: music, enlightenment,
 * study, me. Adding or reordering a tab means changing every list together.
 */
package com.rallalio.prenataleducation.ui;

import android.view.View;

import com.yc.basis.utils.DrawableUtil;
import com.rallalio.prenataleducation.R;
import com.rallalio.prenataleducation.ui.fragment.DataFragment;
import com.rallalio.prenataleducation.ui.fragment.MeFragment;

public class MainActivity extends BasisMainTjActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.vp_main);

        // The value passed to setType is the only thing that distinguishes the three DataFragment
        // pages. The tabs use 2, 1, 3 in that order, so a tab's position and its type differ.
        DataFragment music = new DataFragment();
        music.setType(2);
        mData.add(music);

        DataFragment enlightenment = new DataFragment();
        enlightenment.setType(1);
        mData.add(enlightenment);

        DataFragment study = new DataFragment();
        study.setType(3);
        mData.add(study);

        // The fourth page takes no type; it pairs with tv_main_wd and the wode icons.
        mData.add(new MeFragment());


        textViews.add(findViewById(R.id.tv_main_yy));
        textViews.add(findViewById(R.id.tv_main_qm));
        textViews.add(findViewById(R.id.tv_main_xx));
        textViews.add(findViewById(R.id.tv_main_wd));

        //变色的icon
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.yinyue));
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.qimeng));
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.xuexi));
        drawablesY.add(DrawableUtil.getDrawable(R.drawable.wode));
        //不变色的icon
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.yinyue_n));
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.qimeng_n));
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.xuexi_n));
        drawablesN.add(DrawableUtil.getDrawable(R.drawable.wode_n));

        colorY = getResources().getColor(R.color.main_color);
        colorN = getResources().getColor(R.color.color_AAAAAA);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void baseClick(View v) {

    }
}
