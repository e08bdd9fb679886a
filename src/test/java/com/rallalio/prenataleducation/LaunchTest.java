/*
 * A Robolectric test that starts the app the way the launcher would, agrees to the privacy dialog
 * and checks the four bottom tabs. It also checks the first tab's tags and albums, switches tabs,
 * and leaves the app with two back presses.
 */
package com.rallalio.prenataleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallalio.prenataleducation.ui.MainActivity;
import com.yc.basis.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensFourTabsWithTheFirstCategoryFromTheServer() throws Exception {
        // The launcher activity is resolved through the package manager rather than named
        // directly, so the test follows the manifest's launcher entry; asSubclass throws
        // ClassCastException if that class is not a MainActivity.
        Intent start = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        MainActivity main = (MainActivity) launch(Class.forName(start.getComponent().getClassName())
                .asSubclass(MainActivity.class), start);

        // The privacy dialog must be the latest dialog when the app starts. Agreeing must both
        // close it and store the string "true" through SPUtils.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        click(privacy.findViewById(R.id.tv_privacy_agree));
        assertFalse(privacy.isShowing());
        assertEquals("true", SPUtils.getPrivacy());

        String[] tabs = {"音乐", "启蒙", "学习", "我的"};
        int[] ids = {R.id.tv_main_yy, R.id.tv_main_qm, R.id.tv_main_xx, R.id.tv_main_wd};
        for (int i = 0; i < 4; i++) {
            assertEquals(tabs[i], ((TextView) main.findViewById(ids[i])).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());
        // the first tab is type 2 (音乐): its tags, then the first tag's first page of albums
        GridView tags = pager.getChildAt(0).findViewById(R.id.gv_data_type);
        RecyclerView albums = pager.getChildAt(0).findViewById(R.id.rlv_data);
        // The album list fills asynchronously, so the checks wait until the adapter holds at least
        // one item before comparing tags and counting 10 albums.
        waitFor(() -> albums.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("儿歌", "胎教"), texts(tags));
        assertEquals(10, albums.getAdapter().getItemCount());
        assertEquals(Arrays.asList("经典儿歌", "12个"), texts(albums.getChildAt(0)));

        // Selection is shown by text color: after the second tab is tapped it takes main_color and
        // the first tab no longer has it.
        int selected = context().getResources().getColor(R.color.main_color);
        TextView qm = main.findViewById(R.id.tv_main_qm);
        click(qm);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, qm.getCurrentTextColor());
        assertTrue(((TextView) main.findViewById(R.id.tv_main_yy)).getCurrentTextColor() != selected);

        // The first back press only shows the toast and keeps the activity open; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("在按一次退出宝宝胎教", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
