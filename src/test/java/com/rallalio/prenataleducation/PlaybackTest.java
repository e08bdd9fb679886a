/*
 * Robolectric tests that drive audio playback through the album page, PlayService, its
 * notification, the floating player, the lock-screen activity and a video page, and check that
 * they agree. Before each test, the shadow media player is given the track addresses, the first
 * MediaPlayer created is kept in mp, and the test listens on the default EventBus. Input comes as
 * taps, broadcasts, EventBus posts, audio focus changes and main-looper time. The checks read
 * PlayService's static fields together with the player's data source and state.
 */
package com.rallalio.prenataleducation;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.rallalio.prenataleducation.entity.*;
import com.rallalio.prenataleducation.service.*;
import com.rallalio.prenataleducation.ui.*;
import com.yc.basis.entity.User;
import com.yc.basis.utils.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.*;

import standin.StandInServer;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * A tall screen lets the detail list lay out more rows at once. row() relies on this, since
 * findViewHolderForAdapterPosition gives null for a row that is not laid out.
 */
@Config(qualifiers = "h900dp")
public class PlaybackTest extends AppTest {
    /**
     * The create listener keeps only the first MediaPlayer made in a test, so a later player never
     * replaces it unless a test sets mp back to null.
     */
    private MediaPlayer mp;
    private final List<String> events = new ArrayList<>();

    @Before
    public void media() {
        // the device has the tracks of album 1, 10 minutes each
        for (int id = 101; id <= 112; id++) {
            // ShadowMediaPlayer needs media info for a data source before it can be loaded. The
            // second argument is a preparation delay of zero.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(id)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        ShadowMediaPlayer.setCreateListener((m, s) -> mp = mp == null ? m : mp);
        EventBus.getDefault().register(this);
    }

    @After
    public void off() {
        // EventBus.getDefault() is shared by the whole process, so a test instance left registered
        // would keep collecting later tests' events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * In EventBus's default POSTING mode the flag is added before post returns, so events can be
     * checked straight after a tap.
     */
    @Subscribe
    public void on(PlayEvent e) {
        events.add(e.flag);
    }

    private static String url(int id) {
        // Each id maps to one address, e.g. 102 gives media/102.mp3 on the server. PlayService.url
        // and the player's data source must both equal it.
        return StandInServer.start() + "media/" + id + ".mp3";
    }

    private DetailsTjActivity album(int pid, DataTypeEnum type) {
        DetailsEntity e = new DetailsEntity();
        e.pid = pid;
        e.type = type;
        // The page gets a DetailsEntity with only pid and type set, under the extra key
        // DetailsEntity; waitFor then holds until the list shows a row.
        DetailsTjActivity page = launch(DetailsTjActivity.class, new Intent(context(), DetailsTjActivity.class).putExtra("DetailsEntity", e));
        waitFor(() -> list(page).getChildCount() > 0);
        return page;
    }

    // album 1's page, a row tapped and the service the tap started
    private DetailsTjActivity playing(int row) {
        DetailsTjActivity page = album(1, DataTypeEnum.Audio);
        click(row(page, row));
        // Robolectric only records startService, so the recorded intent is checked here. The
        // service is then run through service(), and idle lets its posted work finish.
        assertEquals(PlayService.class.getName(), shadowOf(page.getApplication()).getNextStartedService().getComponent().getClassName());
        service(PlayService.class);
        idle();
        return page;
    }

    private static RecyclerView list(DetailsTjActivity page) {
        return page.findViewById(R.id.rlv_details);
    }

    private static View row(DetailsTjActivity page, int i) {
        return list(page).findViewHolderForAdapterPosition(i).itemView;
    }

    private static int marker(DetailsTjActivity page, int i) {
        // Twenty milliseconds on the main looper let posted row updates land before the state icon
        // is read.
        run(20);
        return row(page, i).findViewById(R.id.iv_details_item_state).getVisibility();
    }

    private static void run(long ms) {
        // This advances the main looper's clock and runs every task that falls due. Long spans act
        // as playback time, e.g. 600000 ms for a whole track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void send(String action) {
        context().sendBroadcast(new Intent(action));
        idle();
    }

    private static void post(String flag) {
        EventBus.getDefault().post(new PlayEvent(flag));
        idle();
    }

    private State state() {
        return shadowOf(mp).getState();
    }

    /**
     * A track counts as playing only when four things agree: the service's url, its isPlay flag,
     * the player's data source and the STARTED state.
     */
    private void playingTrack(int id) {
        assertEquals(url(id), PlayService.url);
        assertTrue(PlayService.isPlay());
        assertEquals(DataSource.toDataSource(url(id)), shadowOf(mp).getDataSource());
        assertEquals(State.STARTED, state());
    }

    private static View notice() {
        NotificationManager nm = context().getSystemService(NotificationManager.class);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so their views
        // can be read and clicked.
        return shadowOf(nm).getNotification(67108864).contentView.apply(context(), new FrameLayout(context()));
    }

    // the notification's track name and play button image
    private static List<Object> notification() {
        View v = notice();
        // Returns the track name and the resource id of the play button's image, e.g. [小星星,
        // ic_pause] while playing.
        return asList(texts(v.findViewById(R.id.tv_details_yp_name)).get(0),
                shadowOf(((ImageView) v.findViewById(R.id.iv_details_yp_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingAFreeEpisodePlaysTheLoadedEpisodesInTheService() {
        // Row 1 is the second of the 10 loaded episodes, so it gives index 1 and track 102, and
        // only that row is marked.
        DetailsTjActivity page = playing(1);
        assertEquals(10, PlayService.mData.size());
        assertEquals(1, PlayService.playIndex);
        playingTrack(102);
        assertEquals(View.VISIBLE, marker(page, 1));
        assertEquals(View.GONE, marker(page, 0));
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsDriveTheService() {
        playing(0);
        assertEquals(asList("小星星", R.drawable.ic_pause), notification());
        // Play pauses and the image turns to ic_play; next then plays track 102, and up goes back
        // to 101.
        click(notice().findViewById(R.id.iv_details_yp_play));
        assertEquals(asList("小星星", R.drawable.ic_play), notification());
        assertEquals(State.PAUSED, state());
        click(notice().findViewById(R.id.iv_details_yp_next));
        assertEquals(asList("两只老虎", R.drawable.ic_pause), notification());
        playingTrack(102);
        click(notice().findViewById(R.id.iv_details_yp_up));
        assertEquals(asList("小星星", R.drawable.ic_pause), notification());
        playingTrack(101);
    }

    @Test
    public void floatingPlayerShowsTheTrackExpandsAndDrivesTheService() {
        DetailsTjActivity page = album(1, DataTypeEnum.Audio);
        View decor = page.getWindow().getDecorView();
        assertNull(decor.findViewById(R.id.ll_float));
        click(row(page, 0));
        service(PlayService.class);
        idle();
        TextView name = decor.findViewById(R.id.tv_details_yp_name);
        View play = decor.findViewById(R.id.iv_details_yp_play), bar = decor.findViewById(R.id.bar_float);
        View layout = decor.findViewById(R.id.ll_float), icon = decor.findViewById(R.id.fl_float_iconBg);
        assertEquals(asList("小星星"), texts(name));
        assertTrue(play.isSelected());
        // Each tap on the icon slides the layout by 250 dp or back to 0, checked to within half a
        // pixel after 500 ms.
        click(icon);
        run(500);
        assertEquals(DeviceUtils.dip2px(250), layout.getTranslationX(), 0.5);
        click(icon);
        run(500);
        assertEquals(0, layout.getTranslationX(), 0.5);
        click(play);
        assertFalse(play.isSelected());
        assertEquals(State.PAUSED, state());
        click(play);
        assertTrue(play.isSelected());
        playingTrack(101);
        // performClick with no idle after it exposes the in-between state: the bar is visible and
        // the player is preparing until the looper runs.
        decor.findViewById(R.id.iv_details_yp_next).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(State.PREPARING, state());
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(asList("两只老虎"), texts(name));
        playingTrack(102);
        // A newly launched main page shows the same track in its floating player.
        MainActivity main = launch(MainActivity.class, new Intent(context(), MainActivity.class));
        name = main.getWindow().getDecorView().findViewById(R.id.tv_details_yp_name);
        assertEquals(asList("两只老虎"), texts(name));
    }

    @Test
    public void lockScreenPlayerOpensOnScreenOffAndDrivesTheService() {
        DetailsTjActivity page = playing(0);
        send(Intent.ACTION_SCREEN_OFF);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity. Peeking leaves the recorded request in place.
        assertTrue((shadowOf(page.getApplication()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LockScreenTjActivity lock = opened(page, LockScreenTjActivity.class);
        TextView name = lock.findViewById(R.id.tv_lock_name);
        assertEquals(asList("小星星"), texts(name));
        click(lock.findViewById(R.id.iv_lock_next));
        assertEquals(asList("两只老虎"), texts(name));
        playingTrack(102);
        click(lock.findViewById(R.id.iv_lock_up));
        assertEquals(asList("小星星"), texts(name));
        playingTrack(101);
        click(lock.findViewById(R.id.iv_lock_play));
        assertEquals(State.PAUSED, state());
        click(lock.findViewById(R.id.iv_lock_play));
        playingTrack(101);
        // Back does not close the lock screen. A rightward drag of 1 px more than 50 dp, from x
        // 100, does close it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 101 + DeviceUtils.dip2px(50), 100, 0));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void tapsOnEpisodesResumeSwitchOrLeaveThePlayingTrack() {
        DetailsTjActivity page = playing(0);
        // Twenty seconds of playback give a position, so resuming can be shown to continue from at
        // least that point rather than restart.
        run(20000);
        post(PlayEvent.isPlay);
        assertEquals(State.PAUSED, state());
        int at = mp.getCurrentPosition();
        assertEquals(View.GONE, marker(page, 0));
        click(row(page, 0));
        playingTrack(101);
        assertTrue(mp.getCurrentPosition() >= at);
        events.clear();
        // Tapping the row already playing posts nothing, while tapping another row posts play and
        // moves the marker.
        click(row(page, 0));
        assertEquals(asList(), events);
        click(row(page, 1));
        assertEquals(asList(PlayEvent.play), events);
        playingTrack(102);
        assertEquals(View.GONE, marker(page, 0));
        assertEquals(View.VISIBLE, marker(page, 1));
    }

    @Test
    public void nextAfterTheLastAndPreviousBeforeTheFirstWrapAround() {
        // A user whose time is one day (86400000 ms) past now is stored with a token. With this
        // user, up and next reach tracks 110 and 101 with no VIP refusal.
        User u = new User();
        u.time = System.currentTimeMillis() + 86400000L;
        SPUtils.setUser(u);
        SPUtils.setToken("t");
        playing(0);
        // From index 0, up wraps to 9, the last of the 10 episodes; next from 9 wraps back to 0.
        post(PlayEvent.up);
        assertEquals(9, PlayService.playIndex);
        playingTrack(110);
        post(PlayEvent.next);
        assertEquals(0, PlayService.playIndex);
        playingTrack(101);
    }

    @Test
    public void nextAndPreviousOnAnEmptyQueuePlayNothing() {
        // With nothing tapped the queue is empty: next leaves playIndex at 0, up leaves it at -1,
        // and the player stays IDLE.
        service(PlayService.class);
        send("nextTj");
        assertEquals(0, PlayService.playIndex);
        send("upTj");
        assertEquals(-1, PlayService.playIndex);
        assertEquals(State.IDLE, state());
    }

    @Test
    public void aFinishedTrackIsFollowedByTheNextWithNextAuto() {
        playing(0);
        // 600000 ms is a whole track, so it completes and the service moves on by itself, posting
        // only nextAuto.
        run(600000);
        assertEquals(asList(PlayEvent.nextAuto), events);
        assertEquals(1, PlayService.playIndex);
        playingTrack(102);
    }

    @Test
    public void aPaidTrackIsRefusedToANonMemberAndPlaybackPauses() {
        // Track 103 plays when its row is tapped, but next is refused with the VIP toast. The
        // player stays paused on 103 and the notification shows the play image.
        playing(2);
        playingTrack(103);
        post(PlayEvent.next);
        assertEquals("该资源需要VIP才能播放哦~", toast());
        assertFalse(PlayService.isPlay());
        assertEquals(State.PAUSED, state());
        assertEquals(DataSource.toDataSource(url(103)), shadowOf(mp).getDataSource());
        assertEquals(asList("拔萝卜", R.drawable.ic_play), notification());
    }

    @Test
    public void aVideoEpisodeClosesTheAudioQueueAndStopsTheService() {
        playing(0);
        DetailsTjActivity video = album(2, DataTypeEnum.Video);
        assertNotNull(video.getWindow().getDecorView().findViewById(R.id.ll_float));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.start() + "media/201.mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        click(row(video, 0));
        run(500);
        // Playing a video posts close, which empties the queue, stops PlayService and removes the
        // floating player.
        assertEquals(asList(PlayEvent.close), events);
        assertEquals(0, PlayService.mData.size());
        assertFalse(PlayService.isPlay());
        stopped(video, PlayService.class);
        assertNull(video.getWindow().getDecorView().findViewById(R.id.ll_float));
        // back to audio: a new service plays, and the page, floating player and notification say so
        mp = null;
        DetailsTjActivity page = playing(1);
        playingTrack(102);
        assertEquals(View.VISIBLE, marker(page, 1));
        assertTrue(page.getWindow().getDecorView().findViewById(R.id.iv_details_yp_play).isSelected());
        assertEquals(asList("两只老虎", R.drawable.ic_pause), notification());
        // the video page, whose floating player went with the old queue, shows it for the new one
        assertNotNull(video.getWindow().getDecorView().findViewById(R.id.ll_float));
    }

    @Test
    public void anotherVideoEpisodeTappedWhileOneIsPausedLoadsTheNewOne() {
        for (int id = 201; id <= 202; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.start() + "media/" + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // Here mp follows the newest player, so after the second tap it is the one given 202.mp4.
        ShadowMediaPlayer.setCreateListener((m, s) -> mp = m);
        DetailsTjActivity video = album(2, DataTypeEnum.Video);
        click(row(video, 0));
        run(500);
        ((VideoView) video.findViewById(R.id.detail_player)).pause();
        click(row(video, 1));
        run(500);
        assertEquals(DataSource.toDataSource(StandInServer.start() + "media/202.mp4"), shadowOf(mp).getDataSource());
        assertEquals(State.STARTED, state());
    }

    @Test
    public void theSameTrackTappedAgainWhileItLoadsPlaysOnceLoaded() {
        DetailsTjActivity page = playing(0);
        View tigers = row(page, 1);
        // Two taps around an isPlay post, with no idle in between, pile up work on the loading
        // track; once the looper runs, 102 plays.
        tigers.performClick();
        EventBus.getDefault().post(new PlayEvent(PlayEvent.isPlay));
        tigers.performClick();
        idle();
        playingTrack(102);
    }

    @Test
    public void aTrackThatFailsToLoadHidesTheBarAndLoadsAnewOnTheNextPlay() {
        DataSource tigers = DataSource.toDataSource(url(102));
        // setDataSource on this address now throws IOException, so tapping row 1 fails to load and
        // the loading bar is hidden.
        ShadowMediaPlayer.addException(tigers, new IOException("unreachable"));
        DetailsTjActivity page = playing(0);
        View decor = page.getWindow().getDecorView();
        click(row(page, 1));
        assertEquals(View.GONE, decor.findViewById(R.id.bar_float).getVisibility());
        // the address answers again: pause and play load it anew
        ShadowMediaPlayer.addException(tigers, (IOException) null);
        // With a null exception stored, the address loads again: pausing and then playing loads
        // 102 anew.
        click(decor.findViewById(R.id.iv_details_yp_play));
        click(decor.findViewById(R.id.iv_details_yp_play));
        playingTrack(102);
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItPlays() {
        playing(0);
        // Taken from the last audio focus request: a transient loss leaves 101 playing, a full
        // loss pauses and clears isPlay, and a gain plays again.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(context().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        playingTrack(101);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        idle();
        assertEquals(State.PAUSED, state());
        assertFalse(PlayService.isPlay());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        playingTrack(101);
    }

    @Test
    public void screenOffWhilePausedOpensNoLockScreen() {
        DetailsTjActivity page = playing(0);
        // The first playTj pauses, and screen off then starts nothing; the second resumes, and
        // screen off opens the lock screen.
        send("playTj");
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(page.getApplication()).getNextStartedActivity());
        send("playTj");
        send(Intent.ACTION_SCREEN_OFF);
        opened(page, LockScreenTjActivity.class);
    }
}
