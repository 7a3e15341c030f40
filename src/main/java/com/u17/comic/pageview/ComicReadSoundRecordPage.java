/*
 * Shows a recording panel over the reading screen, driving a LameAudioRecord that writes
 * "sound.mp3" at 44100 Hz. onCreate inflates the recorder layout into this view and wires the
 * press, long-press, button, animation and recorder-handle listeners; visible and disVisible use
 * views built there, so onCreate must run first. A RecoderTimerTask counts elapsedSeconds and
 * posts a tick to the UI thread, stopping the recorder once recording is cleared or the count
 * passes maxDuration. The locked flag blocks both showing and hiding, and UploadSoundListener is
 * the callback type for handing over a sound file.
 */
package com.u17.comic.pageview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.recorder.LameAudioRecord;
import com.u17.core.util.ContextUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.io.File;

/**
 * 阅读界面录音页
 */

public class ComicReadSoundRecordPage extends BasePageView {
	private static final String TAG = ComicReadSoundRecordPage.class
			.getSimpleName();
	private RelativeLayout recordLayout;
	LameAudioRecord audioRecorder;// 音频录制器
	Timer recordTimer;// 录制器时间
	private RelativeLayout pressLayout;
	private Button actionButton;
	private Animation showAnimation;
	private Animation hideAnimation;
	MediaPlayer mediaPlayer;
	TextView timeText;
	int elapsedSeconds = 0;
	/**
	 * While true, visible() and disVisible() do nothing, so the panel stays as it is.
	 */
	boolean locked = false;
	boolean recording = false;
	ViewGroup parentLayout;
	Handler handler;
	/**
	 * With 30, ticks are posted for counts 0 through 30, and the recorder stops on the run that
	 * sees 31.
	 */
	static int maxDuration = 30;// 最长录音时长
	Activity activity;
    ComicReadSoundRecordPage.UploadSoundListener uploadListener;

	public ComicReadSoundRecordPage(Activity context, ViewGroup parentLayout,
			Handler handler) {
		super(context);
		this.parentLayout = parentLayout;
		this.activity = context;
		this.handler = handler;
		// The recorder is created with the page, before onCreate, so setListener can attach its
		// handle listener.
		audioRecorder = new LameAudioRecord("sound.mp3", 44100);
	}
    
    public void setUploadFileListener(ComicReadSoundRecordPage.UploadSoundListener listener){
         uploadListener= listener;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.comic_read_sound_recorder, this);

		initViews();
		setListener();
	}

	public void initViews() {
		timeText = (TextView) findViewById(R.id.record_time_text);

		recordLayout = (RelativeLayout) findViewById(R.id.sound_tucao_layout);
		actionButton = (Button) findViewById(R.id.sound_tucao_action_bt);
		pressLayout = (RelativeLayout) findViewById(R.id.press_action_layout);

		showAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein);
		hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
	}

	public void setListener() {
		pressLayout.setOnLongClickListener(new RecordLongClickListener(this));
		pressLayout.setOnTouchListener(new RecordTouchListener(this));
		actionButton.setOnClickListener(new RecordActionClickListener(this));

		hideAnimation.setAnimationListener(new HideAnimationListener(this));
		showAnimation.setAnimationListener(new ShowAnimationListener(this));
		audioRecorder.setHandle(new RecordHandleListener(this));
	}

	@Override
	public void visible() {
		if (!locked) {
			super.visible();

			// The panel is attached to parentLayout on each show, then faded in.
			parentLayout.addView(this, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			recordLayout.setVisibility(View.VISIBLE);
			recordLayout.startAnimation(showAnimation);
		}
	}

	@Override
	public void disVisible() {
		if (!locked) {
			super.disVisible();
			recordLayout.setVisibility(View.INVISIBLE);
			recordLayout.startAnimation(hideAnimation);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {
		// Stops recording and releases the player; the field is then nulled so a released player
		// is not used again.
		audioRecorder.stop();
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
	}

    public static class RecoderTimerTask extends TimerTask
    {

        final ComicReadSoundRecordPage page;

        public RecoderTimerTask(ComicReadSoundRecordPage comicreadsoundrecordpage)
        {
    			super();
    			page = comicreadsoundrecordpage;
        }

        @Override
        public void run()
        {
            // The check runs before the increment, so the stop happens on the first run after the
            // limit is passed or after recording turns false. A failing stop is printed, and no
            // tick is posted on that run.
            if (page.elapsedSeconds > ComicReadSoundRecordPage.maxDuration || !page.recording) {
                try
                {
                    page.audioRecorder.stop();
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                return;
            }
            // TimerTask.run executes on the Timer's background thread, so view updates are handed
            // to the activity's UI thread.
            page.activity.runOnUiThread(new RecorderTickRunnable(this));
            page.elapsedSeconds++;
        }
    }

    public interface UploadSoundListener
    {
        public abstract void uploadSoundFile(File file);
    }
}
