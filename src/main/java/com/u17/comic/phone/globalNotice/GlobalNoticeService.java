/*
 * Shows server-sent notices as a scrolling marquee in a system overlay window, run as a sticky
 * started service. A background worker thread loads a file cache of notice id and end-time pairs.
 * While the app is active, it sleeps a minute between fetches. While the app is inactive, it
 * blocks on its own monitor until a show command wakes it. Each fetch drops cached entries that
 * have expired and queues notices with unseen ids into the dispatcher the marquee reads from. It
 * then rewrites the cache file if anything changed. Overlay work goes through a handler, and the
 * hidden, waiting, viewShowing and destroyed flags are shared by the worker, the fetch callback
 * and start commands.
 */
package com.u17.comic.phone.globalNotice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.GlobalNoticeEntity;
import com.u17.loader.entitys.GlobalNoticeReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlobalNoticeService extends Service {

    /**
     * Command codes read from the "action" int extra in onStartCommand; an intent without that
     * extra is treated as actionShow.
     */
    public static final int actionShow = 0;
    public static final int actionHide = 1;
    public static final int actionScroll = 2;
    public static final int actionPause = 3;
    public static final int actionResume = 4;

    /**
     * Handler message codes; their values match the public codes but the work differs: 2 runs the
     * animated hide, 3 pauses and 4 resumes.
     */
    private static final int actionShowPrivate = 0;
    private static final int actionHidePrivate = 1;
    private static final int actionScrollPrivate = 2;
    private static final int actionPausePrivate = 3;
    private static final int actionResumePrivate = 4;

    /**
     * Turns private message codes into calls on the service, reaching it through a weak reference.
     */
    private static class ServiceHandler extends Handler {
        //是否需要使用弱引用
        private WeakReference<GlobalNoticeService> serviceRef;

        public ServiceHandler(GlobalNoticeService service) {
            serviceRef = new WeakReference<GlobalNoticeService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case actionShowPrivate:
                    serviceRef.get().showNotice();
                    break;
                case actionHidePrivate:
                    serviceRef.get().hideNotice();
                    break;
                case actionScrollPrivate:
                    // The animated hide ends by posting actionHidePrivate, so the overlay is
                    // removed one message later.
                    serviceRef.get().hideWithAnimation();
                    break;
                case actionPausePrivate:
                    serviceRef.get().pauseNotice();
                    break;
                case actionResumePrivate:
                    serviceRef.get().resumeNotice();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Child views of the inflated overlay; set in showNotice and used by the animations, pause and
     * resume.
     */
    private RelativeLayout contentLayout;
    private ImageView iconView;
    /**
     * Pulls its text from the shared dispatcher, which fetchNotices fills.
     */
    private MarqueeView marquee;
    private View noticeView;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private ObjectAnimator iconShowAnimator;
    private ObjectAnimator iconHideAnimator;
    /**
     * Built during instance construction with the no-argument Handler constructor, so messages run
     * on that thread's looper.
     */
    private ServiceHandler handler = new ServiceHandler(this);
    /**
     * Null until the worker's first successful loadCache. It then holds every known id/end-time
     * pair, trimmed and extended by fetchNotices.
     */
    private List<GlobalNoticeEntity> cachedEntities;
    private NoticeDispatcher dispatcher;
    private NoticeWorker worker;

    /**
     * Measured from the marquee's font metrics on the first show and reused afterwards;
     * contentMargin is half of it.
     */
    private int contentHeight;
    private int contentMargin;
    private int contentWidth;
    private int extraSpacing;

    /**
     * Set by pauseNotice, where the overlay stays attached but GONE; show and pause commands check
     * it to resume instead of re-adding a view.
     */
    private boolean hidden;
    /**
     * Set by the worker just before it blocks and cleared after it wakes; notifyWorker only
     * signals while it is true.
     */
    private boolean waiting;
    /**
     * True from the start of showNotice until hideNotice, which keeps repeated show requests from
     * adding a second overlay.
     */
    private boolean viewShowing;
    /**
     * Polled by the worker between steps so that its loop returns.
     */
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        dispatcher = new NoticeDispatcher();
        // Nine dp of padding added to the text height when the content height is measured.
        extraSpacing = DensityUtils.dpToPx(getApplicationContext(), 9.0F);
        worker = new NoticeWorker();
        // One worker thread per service instance; it runs until destroyed is seen.
        worker.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            switch (intent.getIntExtra("action", actionShow)) {
                case actionShow:
                    // Wakes a worker that is blocked because the app was inactive, so fetching
                    // restarts.
                    notifyWorker();
                    // A paused overlay is made visible again. Otherwise a new one is shown, but
                    // only when none is up and the dispatcher has notices queued.
                    if (hidden) {
                        resumeNotice();
                    } else {
                        if (!viewShowing && !dispatcher.isIdle()) {
                            handler.sendEmptyMessage(actionShowPrivate);
                        }
                    }
                    break;
                case actionHide:
                    if (worker != null){
                        // Pausing goes through the handler so it runs after any show message
                        // already queued.
                        handler.sendEmptyMessage(actionPausePrivate);
                    }
                    break;
                case actionScroll:
                    if (!hidden && !dispatcher.isIdle()) {
                        // Pauses immediately, and only when the overlay is not already hidden and
                        // notices remain queued.
                        pauseNotice();
                    }
                    break;
                case actionResume:
                    // This code removes the overlay and drops queued notices. With no view
                    // attached, it just resets viewShowing.
                    if (noticeView != null) {
                        handler.sendEmptyMessage(actionHidePrivate);
                        dispatcher.clear();
                    } else {
                        viewShowing = false;
                        dispatcher.clear();
                    }
                    break;
                case actionPause:
                    // This code resumes a paused overlay while notices remain; otherwise it
                    // behaves like the actionShow branch.
                    if (hidden && !dispatcher.isIdle()) {
                        resumeNotice();
                    } else {
                        if (!viewShowing && !dispatcher.isIdle()) {
                            handler.sendEmptyMessage(actionShowPrivate);
                        }
                    }
                    break;
            }
        }
        // START_STICKY lets the system recreate the service after it is killed; that restart may
        // pass a null intent, which the check above skips.
        return START_STICKY;
    }

    /**
     * Runs on the caller's thread. notify requires holding the worker's monitor, hence the
     * synchronized block.
     */
    private void notifyWorker(){
        if (worker != null && waiting){
            LogUtils.log("88" , "notify");
            try {
                synchronized (worker) {
                    worker.notify();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the worker thread itself. It sets waiting before blocking, then blocks until
     * notifyWorker signals or the thread is interrupted; an interrupt is only logged.
     */
    private void waitWorker(){
        if (worker != null){
            LogUtils.log("88" , "wait");
            waiting = true;
            synchronized (worker) {
                try {
                    worker.wait();
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the cache file, written as "id,end;id,end". For example, "3,100;7,200" yields entities
     * 3 and 7. If the directory or file cannot be created, it returns with cachedEntities still
     * null, and the worker retries on its next loop.
     */
    private void loadCache() {
        String saveDirPath = AppConfig.getInstance().getFilesDirPath() + AppConfig.NOTICE_CACHE_DIR;
        File saveDir = new File(saveDirPath);
        if (!saveDir.exists()) {
            boolean mkdirs = saveDir.mkdirs();
            if (!mkdirs) return;
        }
        File cacheFile = new File(saveDir, "cache.txt");
        if (!cacheFile.exists()) {
            try {
                boolean newFile = cacheFile.createNewFile();
                if (!newFile) return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set before reading, so an empty file still counts as loaded and leaves an empty list.
        cachedEntities = new ArrayList<>();
        GlobalNoticeEntity noticeEntity;
        String data = ImageFileUtils.readFileToString(cacheFile);
        if (!TextUtils.isEmpty(data)) {
            if (data.contains(";")) {
                String[] idEndTimePairs = data.split(";");
                if (!CommonUtil.isEmptyStringArray(idEndTimePairs)) {
                    for (String idEndTimePair : idEndTimePairs) {
                        noticeEntity = parseEntity(idEndTimePair);
                        if (noticeEntity != null) {
                            cachedEntities.add(noticeEntity);
                        }
                    }
                }
            } else {
                // A single pair with no ";" is parsed on its own; text with neither separator adds
                // nothing.
                if (data.contains(",")) {
                    noticeEntity = parseEntity(data);
                    if (noticeEntity != null) {
                        cachedEntities.add(noticeEntity);
                    }
                }
            }
        }
    }

    /**
     * Splits on "," into id then end time, so "7,200" gives id 7 and end time 200. It returns null
     * when there is no comma. A non-numeric field throws, and the exception propagates up to the
     * worker loop's catch.
     */
    private GlobalNoticeEntity parseEntity(String idEndTimePair) {
        GlobalNoticeEntity noticeEntity = null;
        if (idEndTimePair.contains(",")) {
            noticeEntity = new GlobalNoticeEntity();
            String[] idEndTime = idEndTimePair.split(",");
            noticeEntity.setId(Long.valueOf(idEndTime[0]));
            noticeEntity.setEnd_time(Long.valueOf(idEndTime[1]));
        }
        return noticeEntity;
    }

    /**
     * Loop: load the cache if needed, block while the app is inactive, sleep one minute, then
     * fetch if the app is active.
     */
    class NoticeWorker extends Thread implements Runnable {
        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    // Retried on every pass until loadCache manages to set the list.
                    if (cachedEntities == null) {
                        loadCache();
                    }
                    LogUtils.log("88" , "run");
                    if (destroyed) return;
                    // Blocks here until a show command calls notifyWorker.
                    if (!U17App.getInstance().isAppActive()){
                        waitWorker();
                    }
                    if (destroyed) return;
                    waiting = false;
                    // The first fetch comes at least one minute after start or wake-up.
                    sleep(60 * 1000);
                    if (destroyed) return;
                    // Checked again because the app may have gone inactive during the sleep.
                    if (U17App.getInstance().isAppActive()) {
                        LogUtils.log("88" , "load notice");
                        fetchNotices();
                    }
                }catch (InterruptedException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取接口数据
     */
    private void fetchNotices() {
        // Requests the notice list, merges it into the cache, and queues unseen notices for
        // display.
        GsonVolleyLoaderForObject<GlobalNoticeReturnData> volleyLoader = ResponseLoaderFactory.createLoader(this,
                ApiUrls.getGlobalNoticeUrl(this), GlobalNoticeReturnData.class);
        volleyLoader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<GlobalNoticeReturnData>() {
            @Override
            public void onSuccess(GlobalNoticeReturnData globalNoticeReturnData) {
                if (globalNoticeReturnData != null) {
                    boolean requestCache = false;
                    // Expiry pass: removes cached entries whose end time is before the response's
                    // expire time. For example, with expire time 1000, an entry ending at 900 is
                    // removed and one ending at 1200 stays.
                    if (!CommonUtil.isEmptyList(cachedEntities)) {
                        long expireTime = globalNoticeReturnData.getExpire_time();
                        Iterator<GlobalNoticeEntity> cacheIterator = cachedEntities.iterator();
                        while (cacheIterator.hasNext()) {
                            GlobalNoticeEntity cachedEntity = cacheIterator.next();
                            if (cachedEntity.getEnd_time() < expireTime) {
                                LogUtils.log("88", "删除过期数据 id = " + cachedEntity.getId() + ", endTime = " + cachedEntity.getEnd_time());
                                cacheIterator.remove();
                                requestCache = true;
                            }
                        }
                    }
                    List<GlobalNoticeEntity> list = globalNoticeReturnData.getList();
                    if (!CommonUtil.isEmptyList(list)) {
                        List<GlobalNoticeEntity> newEntities;
                        boolean add;
                        Iterator<GlobalNoticeEntity> nativeIterator = list.iterator();
                        newEntities = new ArrayList<>();
                        // A notice is new only if no cached entry has its id. For cache ids {3,5}
                        // and a response of {5,7}, only 7 is queued and appended to the cache.
                        if (!CommonUtil.isEmptyList(cachedEntities)) {
                            LogUtils.log("88", "cache = " + cachedEntities.toString());
                            while (nativeIterator.hasNext()) {
                                GlobalNoticeEntity nativeEntity = nativeIterator.next();
                                Iterator<GlobalNoticeEntity> cacheIterator = cachedEntities.iterator();
                                add = true;
                                while (cacheIterator.hasNext()) {
                                    GlobalNoticeEntity cachedEntity = cacheIterator.next();
                                    if (cachedEntity.getId() == nativeEntity.getId()) {
                                        add = false;
                                    }
                                }
                                if (add) {
                                    LogUtils.log("88", "添加新数据到cache id = " + nativeEntity.getId() + ", content = " + nativeEntity.getContent());
                                    newEntities.add(nativeEntity);
                                    requestCache = true;
                                    cachedEntities.add(nativeEntity);
                                }
                            }
                        } else {
                            // With no cache entries, the whole response is new. cachedEntities now
                            // refers to the same list as newEntities.
                            LogUtils.log("88", "添加新数据到cache all");
                            requestCache = true;
                            cachedEntities = newEntities;
                            newEntities.addAll(list);
                        }
                        // Shows an overlay only when something new was queued, none is up, and the
                        // app reports it can show notices.
                        if (!CommonUtil.isEmptyList(newEntities)) {
                            dispatcher.enqueue(newEntities);
                            if (!viewShowing && U17App.getInstance().isCanShowNoticeActivity()) {
                                handler.sendEmptyMessage(actionShowPrivate);
                            }
                        }
                    }
                    // The file is rewritten only when expiry or additions changed the cache.
                    if (requestCache) {
                        saveCache();
                    }
                }
            }

            // Failures are ignored; the next attempt comes after the worker's next sleep.
            @Override
            public void onError(int i, String s) {
            }

        }, "getGlobalNotice" , false);
    }

    /**
     * Creates the directory and file the same way as loadCache, then overwrites the file with the
     * current cache. The writer is flushed and closed in finally, even when the write fails.
     */
    private void saveCache() {
        LogUtils.log("88" , "更新文件缓存");
        String saveDirPath = AppConfig.getInstance().getFilesDirPath() + AppConfig.NOTICE_CACHE_DIR;
        File saveDir = new File(saveDirPath);
        if (!saveDir.exists()) {
            boolean mkdirs = saveDir.mkdirs();
            if (!mkdirs) return;
        }
        File cacheFile = new File(saveDir, "cache.txt");
        if (!cacheFile.exists()) {
            try {
                boolean newFile = cacheFile.createNewFile();
                if (!newFile) return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(cacheFile);
            writer.write(serializeEntities(cachedEntities));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each entity adds "id,end;" and the trailing ";" is removed at the end. For example, ids 3
     * and 7 with end times 100 and 200 give "3,100;7,200", the format loadCache reads.
     */
    private String serializeEntities(List<GlobalNoticeEntity> cachedEntities) {
        StringBuilder builder = new StringBuilder();
        if (!CommonUtil.isEmptyList(cachedEntities)) {
            for (GlobalNoticeEntity entity : cachedEntities) {
                builder.append(entity.getId());
                builder.append(",");
                builder.append(entity.getEnd_time());
                builder.append(";");
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Builds a full-width, 50 dp tall overlay anchored to the bottom and raised 50 dp. It inflates
     * the notice layout into it and starts the entry animations. viewShowing is set before the
     * view exists, so a second show request in the meantime is skipped.
     */
    public void showNotice() {
        viewShowing = true;
        WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowService != null) {
            WindowManager.LayoutParams layoutParams;
            // From Android 8.0, TYPE_APPLICATION_OVERLAY is used; earlier versions use TYPE_PHONE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // NOT_FOCUSABLE leaves key input with the app beneath. NOT_TOUCH_MODAL lets touches
            // outside the strip reach windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.x = 0;
            layoutParams.y = DensityUtils.dpToPx(getApplicationContext(), 50.0F);
            layoutParams.width = DensityUtils.getScreenWidth(getApplicationContext());
            layoutParams.height = DensityUtils.dpToPx(getApplicationContext(), 50.0F);
            // With BOTTOM gravity, y is an offset up from the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM;
            noticeView = View.inflate(getApplicationContext(), R.layout.layout_global_notice, null);
            iconView = (ImageView) noticeView.findViewById(R.id.iv_icon);
            marquee = (MarqueeView) noticeView.findViewById(R.id.tv_notice);
            marquee.setDataDispatcher(dispatcher);
            contentLayout = (RelativeLayout) noticeView.findViewById(R.id.rl_content);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    handleIconClick();
                }
            });
            try {
                // If the window manager refuses the view, for example when overlay permission is
                // missing, the exception stops the service.
                windowService.addView(noticeView, layoutParams);
                startAnimations();
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }
    }

    /**
     * Closing from the icon stops scrolling and discards queued notices, so they are not shown
     * again, then animates the overlay out.
     */
    private void handleIconClick() {
        marquee.stopScroll();
        dispatcher.clear();
        hideWithAnimation();
    }

    /**
     * When the marquee reports a state change, an animated hide is scheduled 300 ms later.
     * Measuring and animating are posted to the line view so they run after the overlay has been
     * laid out.
     */
    private void startAnimations() {
        marquee.setOnStateChangedListener(new MarqueeView.OnStateChangedListener() {
            @Override
            public void onStateChanged() {
                handler.sendEmptyMessageDelayed(actionScrollPrivate, 300);
            }
        });
        noticeView.findViewById(R.id.line).post(new Runnable() {
            @Override
            public void run() {
                if (contentHeight == 0) {
                    // Text height plus extraSpacing. For example, a top of -30, a bottom of 8 and
                    // spacing of 27 give 65, and integer division gives a margin of 32.
                    contentHeight = marquee.getPaint().getFontMetricsInt().bottom - marquee.getPaint().getFontMetricsInt().top + extraSpacing;
                    contentMargin = contentHeight / 2;
                }
                // Over 300 ms, height grows from 0 to contentHeight while the bottom margin
                // shrinks from contentMargin to 0. With a height of 40 and a margin of 20, the
                // halfway value 0.5 gives height 20 and margin 10.
                showAnimator = ValueAnimator.ofFloat(0, 0.25f, 0.5f, 1);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Width is captured once, on the first animation frame after layout.
                        if (contentWidth == 0) {
                            contentWidth = contentLayout.getWidth();
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                        params.height = (int) (contentHeight * (float) animation.getAnimatedValue());
                        params.bottomMargin = (int) (contentMargin * (1 - (float) animation.getAnimatedValue()));
                        contentLayout.requestLayout();
                    }
                });
                showAnimator.setDuration(300);
                showAnimator.start();
                iconShowAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0f, 1f);
                iconShowAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Scrolling starts only after the icon has fully faded in.
                        marquee.restartScroll();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                iconShowAnimator.setDuration(300);
                iconShowAnimator.start();
            }
        });
    }

    /**
     * Reverse of the entry animation: height shrinks to 0 while the margin grows to contentMargin,
     * using the sizes measured by startAnimations. The end of the icon fade-out posts the message
     * that removes the overlay.
     */
    private void hideWithAnimation() {
        iconView.clearAnimation();
        contentLayout.clearAnimation();
        hideAnimator = ValueAnimator.ofFloat(0, 0.25f, 0.5f, 1);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                params.height = (int) (contentHeight * (1 - (float) animation.getAnimatedValue()));
                params.bottomMargin = (int) (contentMargin * (float) animation.getAnimatedValue());
                contentLayout.requestLayout();
            }
        });
        hideAnimator.setDuration(300);
        hideAnimator.start();
        iconHideAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 1f, 0f);
        iconHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessage(actionHidePrivate);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        iconHideAnimator.setDuration(300);
        iconHideAnimator.start();
    }

    /**
     * Clears viewShowing even when no view exists. The overlay is removed and the reference
     * dropped only when the window manager is available, and a failed removal stops the service.
     */
    public void hideNotice() {
        viewShowing = false;
        if (noticeView != null) {
            WindowManager windowService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowService != null) {
                try {
                    windowService.removeView(noticeView);
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                }
                noticeView = null;
            }
        }
    }

    /**
     * Hides the overlay and stops the marquee without detaching the view, so resumeNotice can
     * bring back the same view.
     */
    private void pauseNotice() {
        hidden = true;
        if (marquee != null) {
            marquee.stopScroll();
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noticeView, View.GONE);
        }
    }

    /**
     * Undoes pauseNotice, restarting the marquee and showing the view; with no overlay attached,
     * it only clears hidden.
     */
    private void resumeNotice() {
        hidden = false;
        if (marquee != null) {
            marquee.startScroll();
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noticeView, View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by the worker loop to stop it. An attached overlay view is removed here.
        destroyed = true;
        // With worker null, notifyWorker and the actionHide branch do nothing from here on.
        worker = null;
        hideNotice();
        noticeView = null;
        LogUtils.log("88" , "globalNoticeService onDestroy");
    }

    /**
     * Start-only service; binding is not supported, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
