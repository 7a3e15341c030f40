/*
 * Plays one audio track at a time with MediaPlayer and reports its state by broadcast. Commands
 * reach handleFunction either from startService or from the receiver registered in onCreate, so
 * broadcast commands are heard only while the service is alive. play builds a fresh player and
 * prepares it asynchronously. The prepared flag then gates pause, resume and stop, and a
 * main-thread Runnable broadcasts progress while playback runs. releasePlayer is the one teardown
 * path, used for new tracks, errors, the release command and onDestroy.
 */
package com.u17.comic.phone.other;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 今日页面的音频播放服务。
 * <p>
 * 命令：action "com.mediaplayer.playerfunction"，extra playerfunction：1 播放 trackURL（startService 传入），
 * 2 暂停，3 继续，4 停止，100 释放并结束服务（后四个以广播发送）。
 * <p>
 * 状态：广播 "com.mediaplayer.currentPlayerStatus"。PlayerBundleType 为 true 时 PlayerProgress 是 0~100 的进度；
 * 为 false 时 PlayerCurrentStatus 是状态：1 已就绪开始播放，2 暂停/停止/播完，3 播放中，4 加载失败，5 播放出错。
 */
public class MediaPlayerService extends Service {

    public static final String ACTION_PLAYER_FUNCTION = "com.mediaplayer.playerfunction";
    public static final String ACTION_PLAYER_STATUS = "com.mediaplayer.currentPlayerStatus";
    public static final String EXTRA_FUNCTION = "playerfunction";
    public static final String EXTRA_TRACK_URL = "trackURL";
    public static final String EXTRA_BUNDLE_TYPE = "PlayerBundleType";
    public static final String EXTRA_PROGRESS = "PlayerProgress";
    public static final String EXTRA_STATUS = "PlayerCurrentStatus";

    public static final int FUNCTION_PLAY = 1;
    public static final int FUNCTION_PAUSE = 2;
    public static final int FUNCTION_RESUME = 3;
    public static final int FUNCTION_STOP = 4;
    public static final int FUNCTION_RELEASE = 100;

    public static final int STATUS_READY = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_LOAD_FAILED = 4;
    public static final int STATUS_ERROR = 5;

    private static final long PROGRESS_INTERVAL = 500;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself only while the player is prepared and playing, so pausing, stopping,
     * completion or release ends the loop; startProgress restarts it. Example: position 30000 ms
     * of 120000 ms sends 30000*100/120000 = 25.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                // getDuration can return 0 or -1 when the length is unknown, which would divide by
                // zero or go negative, so no progress is sent then.
                if (duration > 0) {
                    sendProgress(mediaPlayer.getCurrentPosition() * 100 / duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final BroadcastReceiver functionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleFunction(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(functionReceiver, new IntentFilter(ACTION_PLAYER_FUNCTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleFunction(intent);
        // After its process is killed, the service is not recreated to receive a null intent.
        return START_NOT_STICKY;
    }

    private void handleFunction(Intent intent) {
        // Both entry points share this filter, so a missing action or any other action is ignored.
        if (intent == null || !ACTION_PLAYER_FUNCTION.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as 0, which falls to the default case and does nothing.
        switch (intent.getIntExtra(EXTRA_FUNCTION, 0)) {
            case FUNCTION_PLAY:
                play(intent.getStringExtra(EXTRA_TRACK_URL));
                break;
            case FUNCTION_PAUSE:
                // When prepared is true, mediaPlayer is non-null, because releasePlayer clears the
                // flag before dropping the player. PAUSED is broadcast even if nothing was
                // playing.
                if (prepared && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                sendStatus(STATUS_PAUSED);
                break;
            case FUNCTION_RESUME:
                // Until preparation finishes, resume is ignored and no status is broadcast.
                if (prepared) {
                    mediaPlayer.start();
                    sendStatus(STATUS_PLAYING);
                    startProgress();
                }
                break;
            case FUNCTION_STOP:
                if (prepared) {
                    // Pausing and rewinding, instead of calling MediaPlayer.stop, keeps the player
                    // prepared. A later resume then plays from the start without preparing again.
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                }
                sendStatus(STATUS_PAUSED);
                break;
            case FUNCTION_RELEASE:
                releasePlayer();
                stopSelf();
                break;
            default:
                break;
        }
    }

    private void play(String url) {
        // Any earlier track is torn down first, so at most one player exists.
        releasePlayer();
        if (TextUtils.isEmpty(url)) {
            sendStatus(STATUS_LOAD_FAILED);
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before start so that commands and the progress loop see a ready player. From
                // here on, errors report STATUS_ERROR instead of STATUS_LOAD_FAILED.
                prepared = true;
                mp.start();
                sendStatus(STATUS_READY);
                startProgress();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 100 is sent explicitly because the loop stops once isPlaying turns false and may
                // have last reported a lower value. prepared stays true, so resume replays the
                // track.
                sendProgress(100);
                sendStatus(STATUS_PAUSED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Read before releasePlayer, which resets prepared. Returning true marks the error
                // as handled, so MediaPlayer does not also call onCompletion.
                int status = prepared ? STATUS_ERROR : STATUS_LOAD_FAILED;
                releasePlayer();
                sendStatus(status);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or an I/O failure from setDataSource or prepareAsync lands here and is
            // reported as a failed load.
            releasePlayer();
            sendStatus(STATUS_LOAD_FAILED);
        }
    }

    private void startProgress() {
        // Removing first keeps a single loop running even when resume or onPrepared fire more than
        // once.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void sendProgress(int progress) {
        Intent intent = new Intent(ACTION_PLAYER_STATUS);
        intent.putExtra(EXTRA_BUNDLE_TYPE, true);
        intent.putExtra(EXTRA_PROGRESS, progress);
        sendBroadcast(intent);
    }

    private void sendStatus(int status) {
        Intent intent = new Intent(ACTION_PLAYER_STATUS);
        intent.putExtra(EXTRA_BUNDLE_TYPE, false);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }

    private void releasePlayer() {
        // Callbacks are cancelled before release so the Runnable never queries a released player.
        // The null check lets this run again, as happens after an error followed by onDestroy.
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(functionReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
