/*
 * Wraps a platform VideoView in a layout that adds a loading overlay, a network-error overlay with
 * a retry button, a time readout, and touch gestures for volume and seeking. The current PlayState
 * changes only through setState, so the VideoViewCallback hears every transition, while a
 * ProgressHandler gets delayed messages 1 and 3 that are posted on play and removed on pause,
 * stop, seek and teardown. For online sources (playType 1) the URI is set with two request
 * headers, and play() first checks connectivity and asks for confirmation on a mobile connection;
 * a connectivity receiver asks the same question during playback. The host should set the callback
 * before the URI, forward onResume, onPause and onDestroy, and call onDestroy once so the receiver
 * is unregistered.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalvidor.base.common.util.AlertDialogHelper;
import com.jalvidor.base.common.util.TimeUtils;
import com.jalvidor.base.config.AppInfo;
import com.jalvidor.bk.R;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放器 包含视频播放进度及手势
 *
 */
public class ElnVideoView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener {
    final String TAG = getClass().getSimpleName();
    private Context context = null;
    /**
     * Video View
     */
    VideoView videoView = null;
    /**
     * Controller Container
     */
    LinearLayout controlContainer = null;
    /**
     * Current Time
     */
    private TextView currentTimeView = null;
    /**
     * Total Time
     */
    private TextView totalTimeView = null;

    /**
     * Sentinel -1 means no volume gesture is running; adjustVolume captures the stream volume on
     * the first move and endGesture sets it back to -1, so each drag is measured from the volume
     * it started at.
     */
    private int startVolume = -1;
    /**
     * 声音和亮度
     */
    private View volumeBrightnessLayout = null;
    private VolumeView volumeView = null;
    private AudioManager audioManager = null;
    /**
     * Top of the music stream's volume range, read once in initPlayer; adjustVolume scales its
     * percent against it and clamps to it.
     */
    private int maxVolume;
    /**
     * 初始滚动位置
     */
    private float gestureStart = -1;
    /**
     * 加载loading
     */
    private LinearLayout loadingLayout = null;
    private RelativeLayout netErrorLayout = null;
    private ImageView retryButton = null;

    /**
     * 当前播放状态
     */
    private PlayState playState = PlayState.STOP;

    /**
     * 滚动状态
     */
    public boolean seeking = false;
    /**
     * 保存播放位置
     */
    int savedPosition = 0;
    /**
     * 离开前的播放状态
     */
    private PlayState preStatus = PlayState.STOP;
    /**
     * Fed every touch first in onTouch; built around a GestureHandler that gets a reference to
     * this view.
     */
    private GestureDetector gestureDetector = null;

    /**
     * 视频播放地址
     */
    private Uri uri = null;
    /**
     * 视频播放地址
     */
    String videoUrl = null;
    /**
     * 接收滚动定位的位置，消除滚动误差
     */
    private int scrollPosition = 0;

    /**
     * Callback
     */
    VideoViewCallback callback = null;

    /**
     * Full wake lock, taken in onResume and released in onPause and reset, so the screen stays on
     * only between those calls.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * 播放类型
     * <p>1:在线播放
     * <p>2:播放本地
     */
    private int playType = 1;
    /**
     * 播放位置限制
     */
    private int watchPositionLimit = 0;
    /**
     * 进度条是否可以拖动
     */
    private boolean progressDrag = true;

    /**
     * 控制面版延时隐藏时间
     */
    int hideDelay = 7;
    /**
     * Limits the "cannot skip" toast to once per touch; onTouch clears it on ACTION_UP.
     */
    private boolean skipToastShown = false;
    /**
     * Gets messages 1 and 3. Message 1 is removed whenever playback pauses, stops, errors or a
     * drag seek begins, and posted again after a seek while PLAYING.
     */
    ProgressHandler handler = new ProgressHandler(this);

    /**
     * Called from the connectivity receiver, so it deals with a network change during playback;
     * local files (playType 2) and a user who already accepted mobile data are left alone.
     */
    final void showMobileNetworkTip() {
        if(playType != 2 && videoView != null && videoView.isPlaying()
                && NetworkUtil.isMobileConnected(context)
                && !networkConfirmed) {
            // Pauses before the dialog so no mobile data is used while the user decides.
            pauseOrStop();
            AlertDialogHelper.showConfirmDialog(context, context.getString(R.string.tips_network_connect_tip),
                    context.getString(R.string.tips_network_use_3g),
                    context.getString(R.string.go_on_play), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Remembering the choice keeps both this check and checkNetworkAllowed
                            // from asking again until reset or onDestroy clears the flag.
                            networkConfirmed = true;
                            play();
                        }
                    }, getContext().getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel goes through reset(), which stops playback, rewinds to 0 and
                            // clears the confirmation.
                            reset();
                        }
                    });
        }
    }

    /**
     * Each constructor runs initViews before initPlayer because initPlayer registers listeners on
     * the views that initViews looks up.
     */
    public ElnVideoView(Context context) {
        super(context);
        initViews(context);
        initPlayer();
    }

    public ElnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initPlayer();
    }

    public ElnVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initPlayer();
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated with no parent and then added, so this LinearLayout holds a single child
        // containing all controls.
        View view = LayoutInflater.from(this.context).inflate(R.layout.videoview, null);

        addView(view);
        controlContainer = (LinearLayout) view.findViewById(R.id.control_tshow_contain);
        currentTimeView = (TextView) view.findViewById(R.id.control_tshow_current);
        totalTimeView = (TextView) view.findViewById(R.id.control_tshow_total);
        volumeBrightnessLayout = view.findViewById(R.id.operation_volume_brightness);
        volumeView = (VolumeView) view.findViewById(R.id.volume_view);
        videoView = (VideoView) view.findViewById(R.id.video_view);
        loadingLayout = (LinearLayout) view.findViewById(R.id.player_loading_layout);
        netErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_net_error);
        retryButton = (ImageView) view.findViewById(R.id.iv_error_retry);
        audioContainer = (RelativeLayout) view.findViewById(R.id.audio_contain);

    }

    /**
     * Registers the receiver on the given context; onDestroy must unregister it once for each
     * constructed view.
     */
    private void initPlayer() {
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        retryButton.setOnClickListener(this);
        gestureDetector = new GestureDetector(context, new GestureHandler(this));
        setOnTouchListener(this);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeView.setMaxVolume(maxVolume);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a little longer after release instead of turning it
        // off at once.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ElnVIdeoView");
        // 监听网络变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Stores the URL so resetPlayer and the retry button can set it again after stopPlayback.
     */
    public void setVideoURI(final String url) {
        videoUrl = url;
        setURI(videoUrl);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setURI(String url) {
        uri = Uri.parse(url);
        // playType comes from the callback, so set the callback before the URI or the first URI
        // gets the default online branch.
        if (playType == 1) {
            try {
                // Looks up VideoView's setVideoURI(Uri, Map) to send the two AppInfo headers with
                // the request; if lookup or call throws, the exception is only printed and no URI
                // is set.
                final Method method = videoView.getClass().getMethod("setVideoURI", new Class[]{Uri.class, Map.class});
                Map maps = new HashMap(1);
                maps.put(AppInfo.getFirstHeaderName(), AppInfo.getFirstHeaderValue());
                maps.put(AppInfo.getSecondHeaderName(), AppInfo.getSecondHeaderValue());
                method.invoke(videoView, uri, maps);
            } catch (final NoSuchMethodException e) {
                e.printStackTrace();
            } catch (final InvocationTargetException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            // Local playback (playType 2) sets the URI with no headers.
            videoView.setVideoURI(uri);
        }
    }

    /**
     * 检查网络情况
     *
     * @return boolean
     */
    private boolean checkNetworkAllowed() {
        // Only online playback is gated; any other playType always returns true. No connection
        // gives a toast, mobile-only without consent gives the dialog, and both return false so
        // play() does nothing yet.
        if (playType == 1) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
                return false;
            } else if (!NetworkUtil.isWifiConnected(context)
                    && NetworkUtil.isMobileConnected(context)
                    && !networkConfirmed) {
                AlertDialogHelper.showConfirmDialog(context, context.getString(R.string.tips_network_connect_tip),
                        context.getString(R.string.tips_network_use_3g),
                        context.getString(R.string.go_on_play), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                networkConfirmed = true;
                                play();
                            }
                        }, getContext().getString(R.string.cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset();
                            }
                        });
                // The dialog's confirm button calls play() again, which then passes because
                // networkConfirmed is true.
                return false;
            }
        }
        return true;
    }

    /**
     * The only place playState is assigned, so every change also reaches callback.onStateChanged.
     */
    private void setState(PlayState state) {
        playState = state;
        if (callback != null) {
            callback.onStateChanged(playState);
        }
    }

    /**
     * Does nothing if already playing, so repeated calls do not post extra progress messages.
     */
    public void play() {
        if (checkNetworkAllowed()) {
            if (!videoView.isPlaying()) {
                videoView.start();
                updatePlayState();
            }
        }
    }

    private void updatePlayState() {
        // VideoView reports a negative duration until the media is prepared, so an online video
        // that is still loading becomes PREPARING with the spinner; onPrepared later moves it to
        // PLAYING.
        if (videoView.getDuration() < 0 && (playType == 1) && !completed) {
            setState(PlayState.PREPARING);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            setState(PlayState.PLAYING);

            FLog.d(TAG, "setPlayState send time progress");
            // Message 3 is posted only on the PLAYING branch; onPrepared sends it for the
            // PREPARING case.
            handler.sendEmptyMessageDelayed(3, 1000);
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * A paused view keeps its position, while a view still PREPARING is fully reset because there
     * is nothing to pause yet.
     */
    public void pauseOrStop() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setPausedState();
        } else if (playState == PlayState.PREPARING) {
            resetPlayer();
            loadingLayout.setVisibility(View.GONE);
        }

    }

    private void setPausedState() {
        setState(PlayState.PAUSE);
        handler.removeMessages(1);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * stopPlayback drops the media, so the URL is set again to leave the view ready for the next
     * play(); resetState then rewinds and reports STOP.
     */
    public void resetPlayer() {
        videoView.stopPlayback();
        if (!TextUtils.isEmpty(videoUrl)) {
            setVideoURI(videoUrl);
        }
        resetState();
    }

    /**
     * Also reports position 0 and the current duration to the callback through onReset.
     */
    private void resetState() {
        handler.removeMessages(1);
        savedPosition = 0;
        seekTo(0);

        if(callback != null) {
            callback.onPositionChanged(0);
            callback.onReset(videoUrl, 0, videoView.getDuration());
        }
        setState(PlayState.STOP);
    }

    /**
     * Unlike resetState, keeps the position and does not seek.
     */
    private void setStopState() {
        handler.removeMessages(1);
        setState(PlayState.STOP);
    }

    /**
     * Positions are in milliseconds, as VideoView uses.
     */
    public void seekTo(int position) {
        FLog.d(TAG, "seekTo:" + position);
        videoView.seekTo(position);
    }

    private void setTimeText(TextView view, int time) {
        view.setText(TimeUtils.formatTime(time));
    }

    @Override
    public void onClick(View v) {
        // Retry needs a connection and a stored URL; otherwise it only toasts or does nothing, and
        // the error layout stays visible.
        if (v == retryButton) {
            if (!NetworkUtil.isNetworkConnected(context)) {
                ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
            } else {
                if (!TextUtils.isEmpty(videoUrl)) {
                    if (callback != null) {
                        callback.onRetry();
                    }
                    netErrorLayout.setVisibility(View.GONE);
                    setVideoURI(videoUrl);
                    FLog.d(TAG, "retry play");
                    play();
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Anything the detector consumes, including an ACTION_UP, never reaches endGesture below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // Masking drops the pointer index bits so multi-touch ups still match ACTION_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                skipToastShown = false;
                endGesture();
                break;
        }
        return false;
    }

    /**
     * 手势结束,拖动定位
     */
    private void endGesture() {
        // 拖动结束跳转

        if (seeking && Math.abs(scrollPosition - videoView.getCurrentPosition()) > 10) {
            // Seeks only when the dragged target differs from the real position by more than 10
            // ms, e.g. target 30005 at position 30000 is ignored.
            seekTo(scrollPosition);
            FLog.d(TAG, "end gesture seekTo mScrollPosition:" + scrollPosition);
            if (playState == PlayState.PLAYING) {
                // Restarts message 1, which adjustSeekPosition removed when the drag began.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            seeking = false;
        }

        // Every gesture end hides the time readout and volume panel and clears both start
        // sentinels for the next touch.
        hideDelay = 7;
        controlContainer.setVisibility(GONE);
        startVolume = -1;
        gestureStart = -1;
        volumeBrightnessLayout.setVisibility(GONE);
    }

    /**
     * Set by onCompletion and cleared by onPrepared; while true, updatePlayState goes straight to
     * PLAYING even though the re-set media reports a negative duration.
     */
    boolean completed = false;

    /**
     * @param percent 百分比
     */
    void adjustVolume(float percent) {
        // First move of a drag: read and store the starting volume (negative clamped to 0) and
        // show the volume panel.
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        // Percent is a signed fraction of the full range added to the start volume. Example: max
        // 15, start 5, percent 0.4 gives change 6 and volume 11; percent -0.5 gives change -7 (the
        // cast truncates -7.5) and volume -2, clamped to 0.
        int change = (int) (maxVolume * percent);
        int volume = startVolume + change;
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        volumeView.setVolume(volume);
    }

    /**
     * 拖动调整播放位置
     *
     * @param percent 百分比
     */
    void adjustSeekPosition(float percent) {
        seeking = true;
        int duration = videoView.getDuration();
        int currentPosition = videoView.getCurrentPosition();
        // Half the percent is applied to the duration and added to the position read now. Example:
        // duration 600000, position 100000, percent 0.1 gives 0.05 × 600000 + 100000 = 130000.
        scrollPosition = (int) (percent / 2.0F * duration + currentPosition);

        // When dragging is disabled the target is capped at watchPositionLimit and the toast shows
        // once per touch; only this gesture path applies the cap, seekFromProgress does not.
        if (!progressDrag && scrollPosition > watchPositionLimit) {
            scrollPosition = watchPositionLimit;
            showCannotSkipToast();
        } else if (scrollPosition < 0) {
            scrollPosition = 0;
        }

        if (callback != null) {
            callback.onPositionChanged(scrollPosition);
            callback.onDurationChanged(duration);
        }

        setTimeText(currentTimeView, scrollPosition);
        setTimeText(totalTimeView, duration);
        // Stops message 1 so it does not run during the drag; endGesture or seekFromProgress posts
        // it again.
        handler.removeMessages(1);// 不更新滚动进度
        volumeBrightnessLayout.setVisibility(View.GONE);
    }

    private void showCannotSkipToast() {
        if (!skipToastShown) {
            skipToastShown = true;
            ToastUtil.showToast(context, R.string.can_not_skip_not_learn);
        }
    }

    /**
     * Horizontal means x moved more than y and more than 1% of the screen width, e.g. over 10.8 px
     * on a 1080 px wide screen.
     */
    final boolean isHorizontalScroll(float e1x, float e1y, float e2x, float e2y) {
        return Math.abs(e2x - e1x) > Math.abs(e2y - e1y) && Math.abs(e2x - e1x) / EnvironmentUtils.getScreenWidth() > 0.01;
    }

    final boolean isVerticalScroll(float e1x, float e1y, float e2x, float e2y) {
        return Math.abs(e2x - e1x) < Math.abs(e2y - e1y) && Math.abs(e2y - e1y) / EnvironmentUtils.getScreenHeight() > 0.01;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
        // playType is read only here and in reset, so a callback whose play type changes later is
        // not seen until reset().
        setInterfaceState(this.callback);
    }

    private void setInterfaceState(VideoViewCallback callback) {
        if (callback != null) {
            playType = callback.getPlayType();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) {
            // Converts the buffered percent to milliseconds, e.g. 25% of 200000 gives 50000;
            // multiplying first keeps integer division from rounding the percent to zero.
            callback.onBufferedPositionChanged(videoView.getDuration() * percent / 100);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        FLog.d(TAG, "onCompletion");
        // Set before resetPlayer so the next play() skips the PREPARING branch while the re-set
        // media is loading.
        completed = true;
        handler.removeMessages(1);
        // Rewinds to 0 and sets STOP, so togglePlayback restarts from the beginning after the end.
        resetPlayer();
        if (callback != null) {
            callback.onPlayCompleted(videoUrl);
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        FLog.d(TAG, "onError" + what + " " + extra);
        // Shows the error overlay whose retry button sets the URL again and plays.
        setStopState();
        handler.removeMessages(1);
        loadingLayout.setVisibility(GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onPlayError(videoUrl, what, extra);
        }
        return true;//不回调Completion
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        FLog.d(TAG, "onInfo:" + what + " " + extra);
        switch (what) {
            // Hides the spinner when the first frame draws and while buffering ends; shows it
            // while buffering.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                loadingLayout.setVisibility(GONE);
                break;
            }
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                FLog.d("media", " onInfo1");
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            }

            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                FLog.d("media", " onInfo2");
                loadingLayout.setVisibility(View.GONE);
                break;
            }

            default:
                break;
        }
        // Returning false reports the info as not handled.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        FLog.d(TAG, "onPrepared");
        // Clears the flag onCompletion set, so later plays use the normal duration check again.
        completed = false;

        // Only a play() that arrived before preparation finished becomes PLAYING here; a view in
        // STOP stays in STOP after preparing.
        if (playState == PlayState.PREPARING) {
            setState(PlayState.PLAYING);
            if (savedPosition > 0) {
                seekTo(savedPosition);
            }
        }

        FLog.d(TAG, "onPrepared send time progress");
        // Sent on every prepare, including after resetPlayer re-sets the URL.
        handler.sendEmptyMessage(3);
        loadingLayout.setVisibility(GONE);
        if (callback != null) {
            callback.onDurationChanged(mp.getDuration());
        }
        // Set on the MediaPlayer itself because VideoView has no setter for buffering updates;
        // they are registered again on each prepare.
        mp.setOnInfoListener(this);
        mp.setOnBufferingUpdateListener(this);
    }

    /**
     * 开始拖动进度条：停止进度更新并显示时间
     */
    public void startProgressSeek() {
        handler.removeMessages(1);
        controlContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 更新 currentTimeView 当前的时间
     */
    public void updateCurrentTime(int time) {
        setTimeText(currentTimeView, time);
    }

    /**
     * 拖动进度条进行面试定位
     *
     * @param position 定位位置
     */
    public void seekFromProgress(int position) {
        controlContainer.setVisibility(View.GONE);
        // With no known duration the callback is told 0 and nothing seeks; otherwise positions at
        // or past duration - 1 are ignored, e.g. 59999 in a 60000 ms video.
        if ((videoView == null || videoView.getDuration() <= 0) && callback != null) {
            callback.onPositionChanged(0);
        } else if (videoView != null && position < videoView.getDuration() - 1) {
            seekTo(position);
            if (playState == PlayState.PLAYING) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * 切换播放状态，播放与暂停
     */
    public void togglePlayback() {
        // PAUSE and STOP both go through play(), so the network checks apply to resume as well.
        switch (playState) {
            case PLAYING:
                pauseOrStop();
                break;
            case PAUSE:
                FLog.d(TAG, "pause play");
                play();
                break;
            case STOP:
                FLog.d(TAG, "stop play");
                play();
                break;
            // A tap while PREPARING is ignored.
            default:
                break;
        }
    }

    /**
     * 后台暂停或停止
     */
    private void pauseOnLeave() {
        // preStatus is saved before any change so onResume can restore what the user was doing.
        preStatus = playState;
        if (playState == PlayState.PLAYING) {
            pauseOrStop();
            FLog.d(TAG, "leave pos:" + videoView.getCurrentPosition());
        } else if (playState == PlayState.PREPARING) {
            FLog.d(TAG, "PREPARING stop");
            resetPlayer();
        }
    }

    public void playPlaceholder() {
        // Only acts while PREPARING; the placeholder path is set without headers.
        if (playState == PlayState.PREPARING) {
            videoView.stopPlayback();
            videoView.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory() + "/no_use.mp4"));
        }
    }

    public void onResume() {
        FLog.d(TAG, "onResume");
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // A view that was playing or loading starts again through play(); a paused view only seeks
        // to savedPosition and stays paused.
        if (preStatus == PlayState.PLAYING || preStatus == PlayState.PREPARING) {
            if (videoView.getDuration() < 0) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            play();
        } else if (preStatus == PlayState.PAUSE) {
            if (videoView.getDuration() < 0) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            seekTo(savedPosition);
        }
    }

    public void onPause() {
        FLog.d(TAG, "onPause");
        // The wake lock is released before pausing, matching its acquire in onResume.
        releaseWakeLock();
        pauseOnLeave();
    }

    public void onDestroy() {
        FLog.d(TAG, "onDestroy");
        networkConfirmed = false;
        resetState();
        FLog.d(TAG, "onDestroy remove time progress");
        handler.removeMessages(3);
        // Registered once in initPlayer, so a second onDestroy would make unregisterReceiver throw
        // IllegalArgumentException.
        context.unregisterReceiver(connectivityReceiver);
    }

    /**
     * True once the user accepts playback on mobile data; reset and onDestroy set it back to
     * false.
     */
    boolean networkConfirmed = false;

    // 网络监听
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sticky connectivity broadcasts are also delivered right after registration, so this
            // can run while the view is being constructed.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (!NetworkUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(context, context.getString(R.string.tips_network_error));
                } else {
                    // Asks only when mobile is the sole connection; showMobileNetworkTip then asks
                    // only if a video is playing.
                    if (!NetworkUtil.isWifiConnected(context) && NetworkUtil.isMobileConnected(context)) {
                        showMobileNetworkTip();
                    }
                }
            }
        }
    };

    public void reset() {
        FLog.d(TAG, "resetInitData preStatus:" + preStatus + " status:" + playState);
        resetPlayer();
        // Clearing preStatus keeps a later onResume from restarting playback.
        preStatus = PlayState.STOP;
        loadingLayout.setVisibility(GONE);
        releaseWakeLock();

        networkConfirmed = false;
        FLog.d(TAG, "resetInitData remove time progress");
        handler.removeMessages(3);
        handler.removeMessages(1);
        // playType is re-read from the callback, or set back to online (1) when there is none.
        if (callback != null) {
            playType = callback.getPlayType();
        } else {
            playType = 1;
        }
    }

    private void releaseWakeLock() {
        // isHeld guards against releasing an unheld lock, which would throw when onPause and reset
        // both run.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Looked up in initViews and shown or hidden only by setAudioState.
     */
    private RelativeLayout audioContainer = null;

    public void setAudioState(boolean show) {
        audioContainer.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * @param watchPositionLimit 禁止拖动时可定位到的最大位置
     */
    public void setHasWatchPosition(int watchPositionLimit) {
        // Maximum position, in milliseconds, that a drag may reach while progressDrag is false.
        this.watchPositionLimit = watchPositionLimit;
    }

    public void setProgressDrag(boolean progressDrag) {
        // When false, adjustSeekPosition caps drags at watchPositionLimit.
        this.progressDrag = progressDrag;
    }
}
