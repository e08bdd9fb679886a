/*
 * Drives the browsing screens under Robolectric against the server AppTest starts: the three
 * category tabs, the tag list, the album page with audio and video episodes, and the play history
 * kept in SQLite. Lists are driven through their SmartRefreshLayout by pull(), which fakes a drag,
 * and settle(), which advances the clock until the header or footer goes away and rows exist. Some
 * screens are built directly with Robolectric so a test can destroy them and relaunch, to show
 * that their caches survive.
 */
package com.rallalio.prenataleducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallalio.prenataleducation.db.DBHelper;
import com.rallalio.prenataleducation.db.DBManager;
import com.rallalio.prenataleducation.dialog.LoginDialog;
import com.rallalio.prenataleducation.entity.DataTypeEntity;
import com.rallalio.prenataleducation.entity.DataTypeEnum;
import com.rallalio.prenataleducation.entity.DetailsEntity;
import com.rallalio.prenataleducation.ui.DataListTjActivity;
import com.rallalio.prenataleducation.ui.DetailsTjActivity;
import com.rallalio.prenataleducation.ui.HistoryTjActivity;
import com.rallalio.prenataleducation.ui.MainActivity;
import com.rallalio.prenataleducation.ui.VipActivity;
import com.yc.basis.entity.User;
import com.yc.basis.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

// a phone tall enough to show an album page's episodes under its video player
@Config(qualifiers = "h800dp")
public class BrowseTest extends AppTest {

    @Test
    public void categoryTabsLoadTagsAndAlbumsAndOpenTheirScreens() {
        MainActivity main = launch(MainActivity.class, new Intent(context(), MainActivity.class));
        ViewPager pager = main.findViewById(R.id.vp_main);
        String[][] want = {{"音乐", "儿歌", "胎教", "经典儿歌"}, {"启蒙", "认知", "故事", "认颜色"},
                {"学习", "英语", "古诗", "字母歌"}};
        for (int i = 0; i < 3; i++) {
            View page = pager.getChildAt(i);
            RecyclerView albums = page.findViewById(R.id.rlv_data);
            waitFor(() -> albums.getChildCount() > 0);
            assertEquals(want[i][0], texts(page.findViewById(R.id.view_title)).get(0));
            assertEquals(Arrays.asList(want[i][1], want[i][2]), texts(page.findViewById(R.id.gv_data_type)));
            // The first page's albums come as 10, a full page; the other two pages have 2 each.
            assertEquals(i == 0 ? 10 : 2, albums.getAdapter().getItemCount());
            assertEquals(want[i][3], texts(albums.getChildAt(0)).get(0));
        }
        View page = pager.getChildAt(1);
        click(page.findViewById(R.id.iv_data_banner));
        opened(main, VipActivity.class);
        click(page.findViewById(R.id.iv_data_ls));
        Activity history = opened(main, HistoryTjActivity.class);
        waitFor(() -> ((ViewGroup) history.findViewById(android.R.id.content)).getChildCount() == 1);
        GridView gv = page.findViewById(R.id.gv_data_type);
        gv.performItemClick(gv.getChildAt(1), 1, 1);
        assertEquals("故事", texts(opened(main, DataListTjActivity.class).findViewById(R.id.tv_basis_title)).get(0));
        click(((RecyclerView) page.findViewById(R.id.rlv_data)).getChildAt(0));
        assertEquals(Arrays.asList("认颜色", "红黄蓝绿认一认", "更新3个视频"), head(opened(main, DetailsTjActivity.class)));
    }

    @Test
    public void albumListPagesRefreshesAndRestoresItsCache() {
        DataTypeEntity tag = new DataTypeEntity();
        tag.id = 21;
        tag.name = "儿歌";
        Intent in = new Intent(context(), DataListTjActivity.class).putExtra("DataTypeEntity", tag);
        // Built here, not by launch(), so the test can destroy it itself and then launch a second
        // copy.
        ActivityController<DataListTjActivity> c = Robolectric.buildActivity(DataListTjActivity.class, in).setup();
        assertEquals("儿歌", texts(c.get().findViewById(R.id.tv_basis_title)).get(0));
        RecyclerView rlv = c.get().findViewById(R.id.rlv_data_list);
        settle(rlv);
        assertEquals(10, rlv.getAdapter().getItemCount());
        pull(rlv, -1);
        assertEquals(12, rlv.getAdapter().getItemCount());
        assertEquals("新年儿歌", texts(rlv.getChildAt(rlv.getChildCount() - 1)).get(0));
        pull(rlv, 1);
        assertEquals(10, rlv.getAdapter().getItemCount());
        assertEquals("经典儿歌", texts(rlv.getChildAt(0)).get(0));
        pull(rlv, -1);
        c.pause().stop().destroy();
        // the cached albums are there before any reply could be; page 2 was the last, so more adds none
        RecyclerView again = launch(DataListTjActivity.class, in).findViewById(R.id.rlv_data_list);
        assertEquals(12, again.getAdapter().getItemCount());
        pull(again, -1);
        assertEquals(12, again.getAdapter().getItemCount());
    }

    @Test
    public void albumPagePagesCachesPlaysVideoAndGuardsPaidEpisodes() throws Exception {
        Intent in = album(1, "经典儿歌", "宝宝爱听的经典儿歌", DataTypeEnum.Audio, 12);
        ActivityController<DetailsTjActivity> c = Robolectric.buildActivity(DetailsTjActivity.class, in).setup();
        assertEquals(Arrays.asList("经典儿歌", "宝宝爱听的经典儿歌", "更新12个音频"), head(c.get()));
        RecyclerView rlv = c.get().findViewById(R.id.rlv_details);
        settle(rlv);
        assertEquals(Arrays.asList("1", "小星星", "03:47"), texts(rlv.getChildAt(0)));
        pull(rlv, -1);
        assertEquals(12, rlv.getAdapter().getItemCount());
        c.pause().stop().destroy();
        assertEquals(12, ((RecyclerView) launch(DetailsTjActivity.class, in).findViewById(R.id.rlv_details))
                .getAdapter().getItemCount());

        DetailsTjActivity v = launch(DetailsTjActivity.class, album(2, "儿歌动画", "", DataTypeEnum.Video, 4));
        assertEquals("更新4个视频", head(v).get(2));
        RecyclerView eps = v.findViewById(R.id.rlv_details);
        settle(eps);
        click(eps.getChildAt(0));
        VideoView player = v.findViewById(R.id.detail_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        ViewGroup box = (ViewGroup) player.getChildAt(0);
        // The controller is added as the last child of the player's first child.
        assertTrue(box.getChildAt(box.getChildCount() - 1) instanceof StandardVideoController);
        // mUrl is private to BaseVideoView, so reflection is the only way to read the url the
        // episode set.
        Field url = BaseVideoView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertTrue(((String) url.get(player)).endsWith("/media/201.mp4"));
        DBHelper db = new DBHelper(context());
        assertEquals("儿歌动画", db.getDataEntities().get(0).name);
        db.close();

        click(eps.getChildAt(2));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        login.dismiss();
        // A token and a stored user count as logged in. The user has no expiry time, so the paid
        // episode offers VIP instead of playing.
        SPUtils.setToken("t");
        User u = new User();
        u.name = "x";
        SPUtils.setUser(u);
        click(eps.getChildAt(2));
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing() && texts(vip.getWindow().getDecorView()).contains("开通VIP"));
        click(vip.findViewById(com.yc.basis.R.id.tv_common_ok));
        opened(v, VipActivity.class);

        click(v.findViewById(R.id.iv_back));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("正在学习课程，是否中途退出。"));
        assertFalse(v.isFinishing());
        click(confirm.findViewById(com.yc.basis.R.id.tv_common_ok));
        assertTrue(v.isFinishing());
    }

    @Test
    public void historyListsPlayedAlbumsNewestFirstOncePerAlbum() {
        Intent animals = album(7, "动物儿歌", "小动物们来唱歌", DataTypeEnum.Audio, 3);
        play(animals, 0);
        play(album(12, "新年儿歌", "", DataTypeEnum.Audio, 2), 0);
        play(animals, 1);
        HistoryTjActivity h = launch(HistoryTjActivity.class, new Intent(context(), HistoryTjActivity.class));
        RecyclerView rlv = h.findViewById(R.id.rlv_data_list);
        waitFor(() -> rlv.getChildCount() > 0);
        assertEquals(2, rlv.getAdapter().getItemCount());
        assertEquals(Arrays.asList("动物儿歌", "3个"), texts(rlv.getChildAt(0)));
        assertEquals(Arrays.asList("新年儿歌", "2个"), texts(rlv.getChildAt(1)));
        click(rlv.getChildAt(0));
        assertEquals(Arrays.asList("动物儿歌", "小动物们来唱歌", "更新3个音频"), head(opened(h, DetailsTjActivity.class)));
    }

    @Test
    public void historySavesAKnownAlbumAsAnUpdateAndKeepsTypesBothWays() throws InterruptedException {
        DBHelper db = new DBHelper(context());
        DetailsEntity v = new DetailsEntity(), a = new DetailsEntity();
        v.pid = 2;
        v.type = DataTypeEnum.Video;
        a.pid = 7;
        a.type = DataTypeEnum.Audio;
        assertTrue(db.save(v));
        Thread.sleep(5); // DBHelper stamps rows with the real clock
        assertTrue(db.save(a));
        Thread.sleep(5); // DBHelper stamps rows with the real clock
        v.name = "儿歌动画";
        v.count = 4;
        assertTrue(db.save(v));
        List<DetailsEntity> rows = db.getDataEntities();
        SQLiteDatabase raw = new DBManager(context()).getReadableDatabase();
        assertEquals(2, DatabaseUtils.queryNumEntries(raw, "history"));
        raw.close();
        assertEquals(Arrays.asList(2, 7), Arrays.asList(rows.get(0).pid, rows.get(1).pid));
        assertEquals("儿歌动画", rows.get(0).name);
        assertEquals(4, rows.get(0).count);
        assertEquals(DataTypeEnum.Video, rows.get(0).type);
        assertEquals(DataTypeEnum.Audio, rows.get(1).type);
        db.close();
    }

    private void play(Intent album, int episode) {
        // Each play is a new detail screen, and all of them stay open until endAll.
        DetailsTjActivity d = launch(DetailsTjActivity.class, album);
        RecyclerView rlv = d.findViewById(R.id.rlv_details);
        settle(rlv);
        click(rlv.getChildAt(episode));
    }

    /**
     * The album goes to DetailsTjActivity as a DetailsEntity under the extra key "DetailsEntity".
     */
    private static Intent album(int pid, String name, String desc, DataTypeEnum type, int count) {
        DetailsEntity e = new DetailsEntity();
        e.pid = pid;
        e.name = name;
        e.type = type;
        e.count = count;
        e.desc = desc;
        return new Intent(context(), DetailsTjActivity.class).putExtra("DetailsEntity", e);
    }

    private static List<String> head(Activity a) {
        // Name, description and episode-count text from the album header, in that order.
        return Arrays.asList(texts(a.findViewById(R.id.tv_data_details_header_name)).get(0),
                texts(a.findViewById(R.id.tv_data_details_header_desc)).get(0),
                texts(a.findViewById(R.id.tv_data_details_header_number)).get(0));
    }

    /** Drags the list's SmartRefreshLayout down at the top (1) or up at the end (-1), then settles. */
    private static void pull(RecyclerView rlv, int dir) {
        // -dir * 100000 scrolls to the end for dir -1 and to the top for dir 1, so the drag starts
        // where the layout accepts a pull.
        rlv.scrollBy(0, -dir * 100000);
        idle();
        View srl = (View) rlv.getParent();
        long t = SystemClock.uptimeMillis();
        for (int act : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one time. act == 0 is ACTION_DOWN at y 100. Move and up land
            // at 100 + dir * 200: 300 for a pull down, -100 for a pull up.
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, act, 50, act == 0 ? 100 : 100 + dir * 200, 0));
        }
        settle(rlv);
    }

    /** Runs until the header and footer are gone, i.e. the server's reply is shown. */
    private static void settle(RecyclerView rlv) {
        // pull() and settle() take the list's parent to be the SmartRefreshLayout.
        View srl = (View) rlv.getParent();
        waitFor(() -> {
            // Each check moves the clock a full second, so refresh animations and delayed finishes
            // complete. It ends only when neither the refresh nor the load-more text is shown and
            // the list has rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> t = texts(srl);
            return !t.contains("正在刷新...") && !t.contains("正在加载...") && rlv.getChildCount() > 0;
        });
    }
}
