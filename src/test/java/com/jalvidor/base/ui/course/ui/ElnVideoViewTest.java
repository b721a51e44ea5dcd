/*
 * Robolectric tests that drive ElnVideoView inside a real Activity and check what it reports to
 * its callback, what it shows, and how it reacts to drags, dialogs and connectivity broadcasts.
 * Before each test, holdView sets up Wi-Fi, attaches a fresh view, registers the recording
 * callback and sets the URL. The callback appends to the shared events list in call order, so each
 * test can check the whole sequence with one equality.
 */
package com.jalvidor.base.ui.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.bk.R;
import com.jalvidor.lib.util.EnvironmentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElnVideoViewTest {
    /**
     * Comes back only inside the "completed" event string, which is how the completion test shows
     * that the URL reaches the callback.
     */
    private static final String URL = "https://video.example/course/1.mp4";
    private Activity activity;
    private ElnVideoView view;
    /**
     * Holds PlayState values, Integer positions and strings side by side, so a single list
     * comparison checks both the order and the kind of every callback.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The course screen's side: every call the view makes, in order.
     */
    private final VideoViewCallback callback = new VideoViewCallback() {
        public int getPlayType() { return 1; }
        public void onStateChanged(PlayState state) { events.add(state); }
        public void onPositionChanged(int position) { events.add(position); }
        // Duration and buffered updates are dropped so the expected sequences list only state,
        // position and reset, completion, error and retry calls.
        public void onDurationChanged(int duration) { }
        public void onBufferedPositionChanged(int position) { }
        public void onReset(String url, int position, int duration) { events.add("reset"); }
        public void onPlayCompleted(String url) { events.add("completed " + url); }
        public void onPlayError(String url, int what, int extra) { events.add("error " + what); }
        public void onRetry() { events.add("retry"); }
    };

    @Before
    public void holdView() {
        // Wi-Fi is the default so play() starts without the mobile-data dialog; tests that need
        // another network switch it afterwards.
        network(ConnectivityManager.TYPE_WIFI);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ElnVideoView(activity);
        activity.setContentView(view);
        view.setVideoViewCallback(callback);
        view.setVideoURI(URL);
    }

    /**
     * A negative type stands for "no network": the active NetworkInfo becomes null, as network(-1)
     * does in the no-network test.
     */
    private static void network(int type) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * Sends a down, move, up gesture from (100,100) by (dx, dy), with events 50 ms apart, so the
     * view sees one complete swipe.
     */
    private void drag(float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = 100, y = 100;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets work posted by the button's listener run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playsReportsPositionPausesAndSeeksByDrag() {
        view.play();
        assertTrue(view.videoView.isPlaying());
        view.videoView.seekTo(5000);
        // One second of main-looper time lets the view's own polling report the 5000 ms position
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(PlayState.PLAYING, 5000), events);
        assertEquals(5000, view.savedPosition);
        assertEquals("00:05", text(R.id.control_tshow_current));

        view.togglePlayback();
        assertFalse(view.videoView.isPlaying());
        view.togglePlayback();
        assertEquals(List.of(PlayState.PLAYING, 5000, PlayState.PAUSE, PlayState.PLAYING), events);

        shadowOf(view.videoView).setDuration(600000);
        // A horizontal drag of half the screen width moves the 600000 ms video from 5000 to
        // 155000, which is 150000 ms for half a screen.
        drag(EnvironmentUtils.getScreenWidth() / 2f, 0);
        assertEquals(155000, view.videoView.getCurrentPosition());
        assertEquals("02:35", text(R.id.control_tshow_current));
        assertEquals("10:00", text(R.id.control_tshow_total));

        // With dragging disabled and 160000 as the furthest watched point, the same forward drag
        // would pass it, so it stops at 160000 and a toast explains why.
        view.setProgressDrag(false);
        view.setHasWatchPosition(160000);
        drag(EnvironmentUtils.getScreenWidth() / 2f, 0);
        assertEquals(160000, view.videoView.getCurrentPosition());
        assertEquals(activity.getString(R.string.can_not_skip_not_learn), ShadowToast.getTextOfLatestToast());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // An upward drag of half the screen height raises the music stream by half its maximum,
        // starting from 2.
        drag(0, -EnvironmentUtils.getScreenHeight() / 2f);
        assertEquals(2 + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void noNetworkToastsAndPlaysNothing() {
        // With no active network, play() only shows a toast and sends no callbacks.
        network(-1);
        view.play();
        assertEquals(activity.getString(R.string.tips_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(view.videoView.isPlaying());
        assertTrue(events.isEmpty());
    }

    @Test
    public void mobileDataAsksFirstOnPlayAndWhenTheNetworkTurnsToIt() {
        network(ConnectivityManager.TYPE_MOBILE);
        view.play();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tips_network_use_3g), shadowOf(dialog).getMessage().toString());
        // Declining the mobile-data prompt leaves playback stopped and resets the view, so a reset
        // event is recorded.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(view.videoView.isPlaying());
        assertTrue(events.contains("reset"));

        view.play();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(view.videoView.isPlaying());

        // Playback starts on Wi-Fi; a later connectivity broadcast that reports mobile data pauses
        // it and shows the prompt again.
        view.reset();
        network(ConnectivityManager.TYPE_WIFI);
        view.play();
        network(ConnectivityManager.TYPE_MOBILE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.videoView.isPlaying());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void completionResetsAndErrorShowsRetryThatPlaysAgain() {
        view.play();
        view.videoView.seekTo(7000);
        // Completion seeks to 0, reports that position, resets, stops and then sends the completed
        // event with the URL, in that order.
        view.onCompletion(null);
        assertEquals(0, view.videoView.getCurrentPosition());
        assertEquals(List.of(PlayState.PLAYING, 0, "reset", PlayState.STOP, "completed " + URL), events);

        events.clear();
        // Error code 100 shows the retry overlay; tapping retry hides it, calls onRetry and
        // resumes playing.
        view.onError(null, 100, 0);
        View error = view.findViewById(R.id.rl_net_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        view.findViewById(R.id.iv_error_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(List.of(PlayState.STOP, "error 100", "retry", PlayState.PLAYING), events);
    }

    @Test
    public void progressBarSeekAndLifecycle() {
        view.play();
        shadowOf(view.videoView).setDuration(600000);
        // Starting a progress seek shows the controls, updateCurrentTime only changes the label,
        // and seekFromProgress moves playback and hides the controls again.
        view.startProgressSeek();
        assertEquals(View.VISIBLE, view.controlContainer.getVisibility());
        view.updateCurrentTime(61000);
        assertEquals("01:01", text(R.id.control_tshow_current));
        view.seekFromProgress(61000);
        assertEquals(View.GONE, view.controlContainer.getVisibility());
        assertEquals(61000, view.videoView.getCurrentPosition());

        // Pausing and resuming the lifecycle stops and restarts playback.
        view.onPause();
        assertFalse(view.videoView.isPlaying());
        view.onResume();
        assertTrue(view.videoView.isPlaying());

        view.setAudioState(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.audio_contain).getVisibility());
        view.onDestroy();
        // After onDestroy, no receiver is left registered for connectivity changes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}
