/*
 * Drives tucao rendering from messages on its own looper, around a TucaoRenderer and a
 * frame-pacing update thread. waitReady polls until the surface is ready and then creates the
 * renderer; when the renderer reports onStart, ready becomes true and the FrameReadyCallback
 * fires. Public methods post messages carrying data, image results, scroll and animation commands.
 * A time or frame-check message starts the update thread, which ticks the clock and renders about
 * every 16 ms, parking on the renderer's monitor when idle until woken. quit stops the thread,
 * draws a final frame and ends a non-main looper.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.u17.configs.AppConfig;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.utils.LogUtils;
import com.u17.utils.ScreenSize;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TucaoRenderHandler extends Handler {

    public TucaoRenderHandler(Looper looper_r, TucaoContainer container) {
        super(looper_r);
        this.view = container;
        clock = new FrameTimer();
    }

    /**
     * Returns the last tick time of the clock, which the update thread advances. The wall-clock
     * fallback applies only when there is no clock.
     */
    public long getTime() {
        if (clock != null) {
            return clock.lastTime;
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Page lookups go through the container and return null when no container was given.
     */
    public TucaoPage getPage(String pageId) {
        if (view == null) {
            return null;
        }
        return view.getPage(pageId);
    }


    public List<TucaoPage> getAllPages() {
        if (view == null) {
            return null;
        }
        return view.getAllTucaoPages();
    }

    // stuff for a message system
    public static final int MSG_SET_TIME = 1;
    /**
     * MSG_SET_TIME and MSG_FRAME_CHECK break out of the switch to run the ticker code at the end
     * of handleMessage. Every other handled code returns from its case.
     */
    public static final int MSG_START_UPDATE = 2;
    public static final int MSG_FRAME_CHECK = 3;
    public static final int MSG_LOAD_IMAGE = 4;
    public static final int MSG_IMAGE_LOADED = 5;
    public static final int MSG_IMAGE_MISSING = 6;
    public static final int MSG_RESERVED = 7;
    public static final int MSG_PAUSE = 8;
    public static final int MSG_WAIT_READY = 9;
    private static final int MSG_QUIT = 10;
    private static final int MSG_CANCEL_UPDATE = 11;
    private static final int MSG_ANIMATE_START = 12;
    private static final int MSG_ANIMATE_STOP = 13;

    private static final int MSG_INIT_FLAG = 14;

    private static final int MSG_NOTIFY_RENDERED = 15;
    /** 渲染完成之后，重新更新一遍画面 */
    private static final int MSG_RENDER_DONE = 16;

    private static final int MSG_STOP_ANIMATION = 17;
    private static final int MSG_RESUME_ANIMATION = 18;

    private static final int MSG_NOTIFY_SCROLL = 19;

    private static final int MSG_TUCAO_DATA = 20;

    /**
     * Bundle keys shared by the senders below and by the cases that unpack them.
     */
    private static final String IMAGE_ID_KEY = "imageId";
    private static final String CODE_KEY = "code";
    private static final String CACHE_KEY_KEY = "cachekey";
    private static final String TUCAO_ITEM_KEY = "tucaoItem";
    private static final String CHILD_IMAGE_ID_KEY = "childImageId";
    // stuff for time thread:
    public static final boolean DEBUG = LogUtils.DEBUG;
    public static String TAG = TucaoRenderHandler.class.getCanonicalName();


    /**
     * Base for elapsedTime. MSG_SET_TIME sets it, with null meaning 0, and cancel or quit sets it
     * to the clock's last tick.
     */
    private long startTime = 0;
    private long elapsedTime;

    /**
     * paused ends the update loop. ready turns true only after the renderer has started. animating
     * chooses between continuous rendering and single draws followed by parking.
     */
    private boolean paused = false;
    private boolean ready;
    private boolean animating = false;

    private TucaoContainer view;

    private TucaoRenderer renderer;


    private ScreenSize screenSize;


    private FrameTimer clock;

    private StoppableThread updateThread;
    private FrameReadyCallback callback;
    /**
     * Sentinel value: waitForRender does an untimed wait when passed exactly this number.
     */
    private static final long WAIT_FOREVER = 10000000L;
    /**
     * Set by the update thread before it parks and by MSG_STOP_ANIMATION, and cleared by
     * wakeRenderer. It is volatile because both the update thread and this handler's thread read
     * and write it.
     */
    private volatile boolean waiting;

    public void setCallback(FrameReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        int what = msg.what;
        switch (what) {
            case MSG_START_UPDATE:
                startUpdateThread();
                return;
            case MSG_SET_TIME:
                // A null time restarts from 0, the same value MSG_ANIMATE_START posts.
                Long l = (Long) msg.obj;
                if (l != null) {
                    startTime = l;
                } else {
                    startTime = 0L; //start的时候相应的时间，如果startTime为0.则默认从0开始
                }
                break; //代表即要执行下面的ticker代码
            case MSG_FRAME_CHECK://代表要刷新了哦，先检查当前的状态能不能进行刷新
                break;
            case MSG_RENDER_DONE:
                // Posted by the renderer's onFinish only while paused and animating. It pushes one
                // more frame after rendering ends and releases a parked update thread.
                if (paused && view != null) {
                    view.renderFrame();
                    wakeRenderer();
                }
                return;
            // stuff for tucao image loading:
            case MSG_LOAD_IMAGE:
                if (isReady() && renderer != null) {
                    // Drops queued duplicates so a burst of requests is handled once, then removes
                    // that page from the renderer.
                    removeMessages(MSG_LOAD_IMAGE);
                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        return;
                    }
                    String imageId = (String) msg.obj;
                    renderer.removePage(imageId);
                }
                return;
            case MSG_PAUSE:
                paused = true;
                stopUpdateThread();
                removeMessages(MSG_FRAME_CHECK);
                return;
            case MSG_WAIT_READY:
                // Re-posts itself every 100 ms until the surface exists. view is dereferenced here
                // without a null check.
                if (!view.isSurfaceReady()) {
                    sendEmptyMessageDelayed(MSG_WAIT_READY, 100);
                } else {
                    ensureRenderer(new Runnable() { //确定renderer进入了，然后才告诉callback真的准备好了
                        @Override
                        public void run() {
                            ready = true;
                            if (callback != null) {
                                callback.onFrameReady();
                            }
                        }
                    });
                }
                return;
            case MSG_IMAGE_LOADED: //加载图片了
                if (isReady() && renderer != null) {
                    Bundle bundle;
                    if ((bundle = (Bundle) msg.obj) != null) {
                        int code = bundle.getInt(CODE_KEY);
                        String imageId = bundle.getString(IMAGE_ID_KEY);
                        String cachekey = bundle.getString(CACHE_KEY_KEY);
                        String childImageId = bundle.getString(CHILD_IMAGE_ID_KEY);
                        // Only code 1 adds the text; results with any other code are dropped.
                        if (code == 1) {
                            renderer.addText(cachekey, imageId, childImageId);
                        }
                    }
                }
                return;
            case MSG_IMAGE_MISSING:
                if (isReady() && renderer != null) {
                    if (msg.obj != null && msg.obj instanceof String) {
                        String imageId = (String) msg.obj;
                        renderer.selectPage(imageId);
                    } else {
                        // A non-String id throws only in debug builds; otherwise the message is
                        // ignored.
                        if (LogUtils.DEBUG) {
                            throw new RuntimeException("image id error");
                        }
                    }
                    removeMessages(MSG_IMAGE_MISSING);
                }
                return;
            // MSG_CANCEL_UPDATE falls through into MSG_QUIT. Both pause, wake and stop the update
            // thread, and save the clock time. Only MSG_QUIT first clears every queued message,
            // then draws a final frame and quits a non-main looper.
            case MSG_CANCEL_UPDATE:
                removeMessages(MSG_START_UPDATE);
            case MSG_QUIT:
                if (what == MSG_QUIT) {
                    removeCallbacksAndMessages(null);
                }
                paused = true;    //先暂停住，什么也不执行了
                if (updateThread != null) { //有刷新线程
                    // Waking first lets a thread parked in waitForRender leave the wait, so it can
                    // be joined.
                    wakeRenderer();
                    stopUpdateThread();//先停掉这个渲染线程
                }
                startTime = this.clock.lastTime;
                if (what == MSG_QUIT) {
                    if (renderer != null) {
                        renderer.refresh();
                        view.drawOnce();
                    }
                    Looper looper;
                    if ((looper = this.getLooper()) != Looper.getMainLooper()) { //当前所持有的looper不是主线程的looper
                        looper.quit();
                    }
                }
                if (animating) {
                    animating = false;
                }
                return;
            case MSG_ANIMATE_START:
                // A ready renderer is cleared and the clock is restarted by posting time 0, which
                // runs the ticker path and starts the update thread. A renderer that is not ready
                // is only prepared.
                if (renderer != null && renderer.isReady()) {
                    renderer.clearRender();
                    obtainMessage(MSG_SET_TIME, Long.valueOf(0)).sendToTarget();
                } else if (renderer != null && !renderer.isReady()) {
                    renderer.prepare();
                }
                animating = true;
                if (paused && view != null) {
                    view.renderFrame();
                }
                wakeRenderer();
                return;
            case MSG_ANIMATE_STOP:
                animating = false;
                if (renderer != null) {
                    renderer.destroy();
                }
                // true, from setFrozen, releases the renderer after destroy; false pauses it.
                Boolean b = (Boolean) msg.obj;
                if (b) {
                    if (renderer != null) {
                        renderer.release();
                    }

                }
                if (!b && renderer != null) {
                    renderer.pause();
                }
                return;
            case MSG_INIT_FLAG:
                b = (Boolean) msg.obj;
                return;
            case MSG_NOTIFY_RENDERED:
                wakeRenderer();
                return;
            case MSG_STOP_ANIMATION:
                if (DEBUG) {
                    LogUtils.debug(TAG, "now stop animation");
                }
                // Setting waiting makes the update thread park on its next pass. The priority
                // change applies to this handler's own thread.
                if (isReady() && renderer != null) {
                    removeMessages(MSG_STOP_ANIMATION);
                    waiting = true;
                    Process.setThreadPriority(-4);
                    renderer.pause();
                }
                return;
            case MSG_RESUME_ANIMATION:
                if (DEBUG) {
                    LogUtils.debug(TAG, "now resume animation");
                }
                // Restores normal priority and wakes the parked update thread before preparing the
                // renderer again.
                if (isReady() && renderer != null) {
                    Process.setThreadPriority(0);
                    removeMessages(MSG_RESUME_ANIMATION);
                    wakeRenderer();
                    renderer.prepare();
                }
                return;
            case MSG_NOTIFY_SCROLL:
                if (isReady() && renderer != null) {
                    dispatchScrolling();
                }
                return;
            case MSG_TUCAO_DATA:
                if (isReady() && renderer != null) {
                    Bundle bundle;
                    if ((bundle = (Bundle) msg.obj) != null) {
                        String imageId = bundle.getString(IMAGE_ID_KEY);
                        String childImageId = bundle.getString(CHILD_IMAGE_ID_KEY);
                        TucaoEntity entity = (TucaoEntity) bundle.getSerializable(TUCAO_ITEM_KEY);
                        renderer.addEntity(imageId, childImageId, entity);
                    }

                }
                return;
            default:
                return;
        }
        //现在开始执行ticker代码了，现在要获取当前的时间和他上次更新的时间了
        paused = false;//没有暂停
        if (ready) {
            elapsedTime = System.currentTimeMillis() - startTime; //当前总共用的时间
            removeMessages(MSG_FRAME_CHECK);
            sendEmptyMessage(MSG_START_UPDATE); //在Handler内开始更新
            renderer.clearRender();
            if (!animating) {
                animating = true;
            }
            wakeRenderer();
        } else {
            sendEmptyMessageDelayed(MSG_FRAME_CHECK, 100);
        }

    }

    /**
     * Creates the renderer only once, sized to the container, and defers the task until that
     * renderer's onStart; an existing renderer runs the task at once. Each entity load wakes the
     * update thread through MSG_NOTIFY_RENDERED.
     */
    private void ensureRenderer(Runnable task) {
        if (this.renderer == null) {
            renderer = createRenderer(AppConfig.getContext(), view.getWidth(), view.getHeight(),
                    new TucaoRenderer.TucaoRendererListener() {
                        @Override
                        public void onStart() {
                            task.run();
                        }

                        @Override
                        public void onEntityLoaded(TucaoEntity entity) {
                            obtainMessage(MSG_NOTIFY_RENDERED).sendToTarget();
                        }

                        @Override
                        public void onFinish() {
                            if (paused && animating) {
                                obtainMessage(MSG_RENDER_DONE).sendToTarget();
                            }
                        }
                    });
        } else {
            task.run();
        }
    }



    /**
     * Size changes reach only a renderer that is not yet ready.
     */
    public void resize(int width, int height) {
        if (renderer != null) {
            if (!renderer.isReady()) {
                renderer.setSize(width, height);
            }
        }
    }

    /**
     * No-op while a thread exists. Each pass sleeps until 16 ms have passed since the last frame:
     * with the last frame at 1000 and now 1005, it sleeps 11 ms, loops, ticks at about 1016 and
     * takes that as the new base. When not animating, or when waiting is set, it parks after
     * drawing.
     */
    private void startUpdateThread() {
        if (updateThread != null) return;
        updateThread = new StoppableThread("DFM Update") {
            @Override
            public void run() {
                long startTime;
                startTime = System.currentTimeMillis();

                Process.setThreadPriority(-4);
                while (!this.isStopRequested() && !paused) { //线程没有被要求stop，并且没有暂停，一直待着
                    long currentTime = System.currentTimeMillis();
                    long sleepTime = 16 - (System.currentTimeMillis() - startTime);
                    if (sleepTime > 1) {
                        SystemClock.sleep(sleepTime);
                        continue;
                    }

                    TucaoRenderHandler.this.clock.tick(SystemClock.uptimeMillis());
                    view.renderFrame(); //主线程开draw的标志位
                    if (!animating) {
                        view.drawOnce();
                    }
                    if (!animating || waiting) {
                        waitForRender(WAIT_FOREVER);
                    }

                    startTime = currentTime;
                }
            }
        };
        updateThread.start();
    }



    /**
     * Records the size, posts MSG_INIT_FLAG and builds a TucaoPageView that calls back into this
     * handler. The listener's onStart later sets ready.
     */
    private TucaoRenderer createRenderer(Context context, int width, int height,
                                         TucaoRenderer.TucaoRendererListener listener) {
        screenSize = new ScreenSize(width, height);

        context.getResources().getDisplayMetrics();
        obtainMessage(MSG_INIT_FLAG, Boolean.valueOf(false)).sendToTarget();
        TucaoPageView view = new TucaoPageView(this, context, width, height, listener);
        view.reset();
        return view;
    }

    /**
     * Notifies only when a waiter has flagged itself, and clears the flag under the renderer's
     * monitor.
     */
    private void wakeRenderer() {
        if (!waiting) {
            return;
        }
        synchronized (renderer) {
            renderer.notifyAll();
            waiting = false;
        }
    }

    private void dispatchScrolling() {
        if (DEBUG) {
            LogUtils.debug(TAG, "now notifyScrolling");
        }
        if (view != null) {
            this.view.renderFrame();
        }
    }


    /**
     * Both draw methods do nothing until the renderer exists.
     */
    public void draw(Canvas canvas, ConcurrentHashMap<String, TucaoPage> items) {
        if (renderer == null) {
            return;
        }
        renderer.drawPages(canvas, items);
    }

    public void drawItem(Canvas canvas, TucaoPage tucaoPage) {
        if (renderer == null) {
            return;
        }
        renderer.drawPage(canvas, tucaoPage);
    }


    /**
     * Parks the update thread on the renderer's monitor. After it wakes, it posts
     * MSG_NOTIFY_RENDERED, so this handler clears a waiting flag left set when the wake came from
     * stopUpdateThread's notify.
     */
    private void waitForRender(long milliseconds) {
        waiting = true;
        try {
            synchronized (renderer) {
                if (DEBUG) {
                    LogUtils.debug(TAG,
                            "now waiting rending:" + Thread.currentThread().getName());
                }
                if (waiting && milliseconds == WAIT_FOREVER) {
                    renderer.wait();
                } else if (waiting) {
                    renderer.wait(milliseconds);
                }
                sendEmptyMessage(MSG_NOTIFY_RENDERED);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * Notifies the monitor before joining, because a thread parked in an untimed wait would
     * otherwise stay blocked and join would hang this handler.
     */
    private void stopUpdateThread() {
        if (updateThread != null) {
            StoppableThread t = updateThread;
            synchronized (renderer) {
                try {
                    renderer.notifyAll();
                } catch (Exception e) {
                    if (LogUtils.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
            t.requestStop();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            updateThread = null;
        }
    }



    /**
     * Ignored until the renderer exists. The entity travels in a Bundle as a Serializable.
     */
    public void loadTucao(TucaoEntity item, int position, String imageId, String childImageId) {
        if (renderer != null) {
            Message message = obtainMessage();
            message.what = MSG_TUCAO_DATA;
            Bundle bundle = new Bundle();
            bundle.putString(IMAGE_ID_KEY, imageId);
            bundle.putString(CHILD_IMAGE_ID_KEY, childImageId);
            bundle.putSerializable(TUCAO_ITEM_KEY, item);
            message.obj = bundle;
            message.sendToTarget();
        }
    }

    /** 通知滚动，需要刷新页面 */
    public void notifyScrolling() {
        if (renderer != null) {
            obtainMessage(MSG_NOTIFY_SCROLL).sendToTarget();
        }
    }

    public void loadImage(String imageId, TucaoPage tucao) {
        if (renderer != null) {
            obtainMessage(MSG_LOAD_IMAGE, imageId).sendToTarget();
        }
    }

    /** 通知图片加载结果，延迟200ms交给renderer处理 */
    public void notifyImageLoaded(int code, String cacheKey, String imageId, String childImageId) {
        if (!animating) {
            return;
        }
        Message msg = obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt(CODE_KEY, code);
        bundle.putString(IMAGE_ID_KEY, imageId);
        bundle.putString(CACHE_KEY_KEY, cacheKey);
        if (!TextUtils.isEmpty(childImageId)) {
            bundle.putString(CHILD_IMAGE_ID_KEY, childImageId);
        }
        msg.obj = bundle;
        msg.what = MSG_IMAGE_LOADED;
        sendMessageDelayed(msg, 200);
    }

    /** 通知出错了 */
    public void notifyImageError(String imageId) {
        if (renderer == null) {
            return;
        }
        obtainMessage(MSG_IMAGE_MISSING, imageId).sendToTarget();
    }

    public void checkFrame() {
        sendEmptyMessage(MSG_FRAME_CHECK);
    }

    public void stopAnimation() {
        sendEmptyMessage(MSG_STOP_ANIMATION);
    }

    public void waitReady() {
        sendEmptyMessage(MSG_WAIT_READY);
    }

    public void cancelUpdate() {
        sendEmptyMessage(MSG_CANCEL_UPDATE);
    }

    public void resumeAnimation() {
        sendEmptyMessage(MSG_RESUME_ANIMATION);
    }


    /**
     * Skips when already animating, and drops pending start and stop messages so only this start
     * is handled.
     */
    public void startAnimation() {
        if (animating) {
            return;
        }
        removeMessages(MSG_ANIMATE_START);
        removeMessages(MSG_ANIMATE_STOP);
        Message msg = obtainMessage(MSG_ANIMATE_START, null);
        msg.sendToTarget();
    }

    /**
     * Reports the renderer's readiness, and false before the renderer is created.
     */
    public boolean isBusy() {
        if (renderer == null) {
            return false;
        }
        return renderer.isReady();
    }

    public boolean isReady() {
        return ready;
    }

    public interface FrameReadyCallback {
        void onFrameReady();
    }

    public void quit() {
        sendEmptyMessage(MSG_QUIT);
    }

    /**
     * Does nothing unless animating. Otherwise it replaces any pending start or stop with a stop
     * that releases the renderer (true) or pauses it (false). Both paths return -1.
     */
    public long setFrozen(boolean boo) {
        if (!animating) {
            return -1;
        }
        removeMessages(MSG_ANIMATE_START);
        removeMessages(MSG_ANIMATE_STOP);
        obtainMessage(MSG_ANIMATE_STOP, Boolean.valueOf(boo)).sendToTarget();
        return -1;
    }

    public boolean isAnimating() {
        return animating;
    }
}
