package com.u17.comic.pageview;

import java.util.TimerTask;

public class ComicReadSoundRecordPage$RecoderTimerTask extends TimerTask
{

    /**
     * The page whose counter and recorder this task drives.
     */
    final ComicReadSoundRecordPage page;

    public ComicReadSoundRecordPage$RecoderTimerTask(ComicReadSoundRecordPage comicreadsoundrecordpage)
    {
			super();
			page = comicreadsoundrecordpage;
    }

    @Override
    public void run()
    {
        // Ticks run while elapsedSeconds is 0 to 30. When it reaches 31, or recording is cleared,
        // the recorder is stopped.
        if (page.elapsedSeconds > ComicReadSoundRecordPage.maxDuration || !page.recording) {
            // Catching here keeps an exception from stop out of the Timer thread, where it would
            // end the Timer.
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
        page.activity.runOnUiThread(new RecorderTickRunnable(this));
        page.elapsedSeconds++;
    }
}
