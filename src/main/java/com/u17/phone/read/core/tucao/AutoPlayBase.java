/*
 * Holds the state shared by an auto-play run: the page range, the page type id, the started,
 * finished, paused and cancelled flags, the timestamps, and the listener. Subclasses implement
 * onTick and read these public fields directly. pause and resume only flip the flag and record
 * pauseTime, and the subclass corrects its own timing.
 */
package com.u17.phone.read.core.tucao;

abstract class AutoPlayBase {
    public boolean started = false;
    public boolean finished = false;
    public boolean paused = false;

    public long startTime = 0;
    public long pauseTime = 0;
    public long lastTick = 0;

    public int startPage = 0;
    public int currentPage = 0;
    public int pageCount = 0;
    /**
     * -1 means not set up; cancel sets it back to -1, and AutoPageTimer.onTick ignores every tick
     * while it holds that value.
     */
    public int pageId = -1;
    public boolean cancelled = false;

    protected PageListener listener;

    /**
     * Resets every run flag and timestamp for a new run except pauseTime, which the next pause
     * overwrites.
     */
    public void setup(int startFrom, int countPages, int pId) {
        startPage = startFrom;
        pageCount = countPages;
        pageId = pId;
        started = false;
        finished = false;
        paused = false;
        currentPage = startPage;
        cancelled = false;
        startTime = 0;
        lastTick = 0;
    }

    public void cancel() {
        started = false;
        cancelled = true;

        startPage = 0;
        pageCount = 0;
        currentPage = 0;
        pageId = -1;

        paused = false;
    }

    public void pause(long timeStamp) {
        // A pause before the run has started, or a second pause, is ignored, so pauseTime keeps
        // the time of the first pause.
        if (!isStarted() || paused) {
            return;
        }
        paused = true;
        pauseTime = timeStamp;
    }

    public void resume(long timeStamp) {
        if (!paused) {
            return;
        }
        paused = false;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public abstract void onTick(long gameTime, int pageType);

    public interface PageListener {
        void onPageStarted(int pageType, int pageNum);

        void onPageChanged(int pageType, int pageNum);

        void onAutoPlayEnd(int pageType);
    }
}
