/*
 * Draws scrolling comment entries on a transparent, top-layered surface and hands ready-to-draw
 * entries to a render thread that moves them. Once the surface size is known, surfaceChanged
 * splits its height into lanes: the first five go to firstLanes, whose indices the thread uses as
 * tracks, and the rest go to spareLanes. setData and the handler's update message fill the free
 * tracks from the entity list, advancing dataIndex. When the thread reports EVENT_ADD with an
 * entity, the callback emits another entry for that entity's lane and asks a DataRangeListener for
 * more data once every entity has been handed out. A delayed DispatchTask also queues batches onto
 * the spare lanes.
 */
package com.u17.phone.read.core.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.VentEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MarqueeView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MarqueeView";
    private static final boolean DEBUG = false;
    private static final int STATE_STOPPED = 10000000;
    private static final int STATE_CREATED = 10000001;
    private static final int MSG_UPDATE = 10000002;
    /**
     * Markup removed from each entity's content before measuring.
     */
    private static final String SPACE_TEXT = "&nbsp;";

    private static final int MAX_ROWS = 3;
    private static final int ITEM_LIMIT = 50;
    /**
     * 高度
     */
    private static final float ROW_HEIGHT = 30.0f;
    /**
     * 字体
     */
    private static final float DEFAULT_FONT_SIZE = 18.0f;
    /**
     * 速度
     */
    private static final float DEFAULT_SPEED = 2.0f;
    private static final float SPEED_RATIO = 0.8f;
    /**
     * Number of lanes from the top that become firstLanes; any lanes below them go to spareLanes.
     */
    private static final int INITIAL_LANES = 5;
    public static final int EVENT_ADD = 1;
    public static final int EVENT_DELAY = 2;
    public static final int EVENT_FIRST = 1;
    public static final int EVENT_NONE = 0;

    private View targetView;
    private Context context;
    private SurfaceHolder holder;
    private MarqueeThread renderThread;
    private int index = 0;
    private DataRangeListener dataListener;
    /**
     * Both are overwritten by every measureText call and copied onto the entity being built.
     */
    private float halfLineSpace;
    private float descent;
    private int surfaceState;
    private boolean ready = false;
    private Random random = new Random();
    private boolean flagUnused;
    /**
     * Main-thread handler; MSG_UPDATE is sent after lanes are laid out and starts the first fill
     * plus the 5 s spare-lane dispatch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE) {
                if (!CommonUtil.isEmptyList(entities)) {
                    emitLane(-1);
                    handler.postDelayed(dispatchTask, 5000);
                }
            }
        }
    };
    private List<VentEntity> entities = new ArrayList<>();
    /**
     * Y offsets of the lanes; a firstLanes index is the track number exchanged with the render
     * thread.
     */
    private List<Float> firstLanes = new ArrayList<>();
    private List<Float> spareLanes = new ArrayList<>();
    /**
     * Next entity to show; it only moves forward until setData or a first layout resets it.
     */
    private int dataIndex = 0;
    private float fontSize;
    private float rowGap;
    private float speed;
    private DispatchTask dispatchTask = new DispatchTask();
    /**
     * Limits the callback to one load request per data set; setData clears it.
     */
    private boolean loadRequested = false;
    private MarqueeCallback eventListener = new MarqueeCallback() {
        @Override
        public void onEvent(int event, Object data) {
            switch (event) {
                case EVENT_ADD:
                    if (!(data instanceof VentEntity)) {
                        return;
                    }
                    VentEntity entity = (VentEntity) data;
                    MarqueeView.this.emitLane(entity.getPos());

                    //数据已全部放出，请求加载新数据
                    if (dataIndex > entities.size() - 1 && !loadRequested && !entities.isEmpty()) {
                        DataRangeListener dataRangeListener = dataListener;
                        // An explicitly set listener wins; otherwise the view from setView is used
                        // if it implements the interface.
                        if (dataRangeListener == null && targetView instanceof DataRangeListener) {
                            dataRangeListener = (DataRangeListener) targetView;
                        }
                        if (dataRangeListener != null) {
                            VentEntity head = entities.get(0);
                            dataRangeListener.onLoadRange(head.getId(), entity.getId());
                            loadRequested = true;
                        }
                    }
                    break;
                case EVENT_DELAY:
                    // delay again
                    handler.postDelayed(dispatchTask, 8000);
                    break;
            }
        }
    };

    public MarqueeView(Context context) {
        super(context);
        this.context = context;
        this.holder = getHolder();
        this.holder.addCallback(this);
        // 到顶层给用户设置背景
        this.setZOrderOnTop(true);
        // 透明
        this.holder.setFormat(PixelFormat.TRANSPARENT);
        // 获取焦点
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The thread is only obtained here; surfaceCreated starts or resumes it.
        this.renderThread = MarqueeThread.getInstance(this.holder, eventListener, this);
        // Sizes are given in dp and converted to pixels once for this context.
        this.fontSize = DensityUtils.dip2px(this.context, DEFAULT_FONT_SIZE);
        this.rowGap = DensityUtils.dip2px(this.context, ROW_HEIGHT);
        this.speed = DensityUtils.dip2px(this.context, DEFAULT_SPEED);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.holder = getHolder();
        this.holder.addCallback(this);
        // 到顶层给用户设置背景
        this.setZOrderOnTop(true);
        // 透明
        this.holder.setFormat(PixelFormat.TRANSPARENT);
        // 获取焦点
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.renderThread = MarqueeThread.getInstance(this.holder, eventListener, this);
        this.fontSize = DensityUtils.dip2px(this.context, DEFAULT_FONT_SIZE);
        this.rowGap = DensityUtils.dip2px(this.context, ROW_HEIGHT);
        this.speed = DensityUtils.dip2px(this.context, DEFAULT_SPEED);
    }

    public void setView(View view){
    	this.targetView = view;
    }

    /**
     * 设置数据
     */
    public void setData(List<VentEntity> entities) {
        if (LogUtils.isDebug) {
            Log.d(TAG, "set data");
        }
        // A pending dispatch is cancelled before the list and index are reset, and the entities
        // are copied into the field's own list.
        synchronized (this) {
            handler.removeCallbacks(dispatchTask);
            dataIndex = 0;
            this.entities.clear();
            this.entities.addAll(entities);
            loadRequested = false;
            if (!CommonUtil.isEmptyList(this.entities)) {
                emitLane(-1);
                handler.postDelayed(dispatchTask, 5000);
            }
        }
    }

    public void insertEntity(VentEntity entity) {
        synchronized (this) {
            // Places the entry right after the next one to be shown, but only when pos is below
            // size - 1; e.g. with 10 entities, dataIndex 7 inserts at 8, while dataIndex 8 drops
            // the entry.
            int pos = dataIndex + 1;
            if (pos < entities.size() - 1) {
                entities.add(pos, entity);
            }
        }
    }

    /**
     * pause drawing and hide the view
     */
    public void hide() {
        if (this.renderThread != null) {
            this.renderThread.pause();
            setVisibility(GONE);
        }
    }

    public void show() {
        if (this.renderThread != null) {
            // Resuming and showing happen 200 ms later on the main thread, whereas hide acts at
            // once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    renderThread.resumeDrawing();
                    setVisibility(VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * clear entity
     */
    public void clearEntities() {
        this.entities.clear();
    }

    /**
     * clear the canvas
     */
    public void clearCanvas() {
        renderThread.clearEntities();
        Canvas canvas = null;
        try {
            // lockCanvas can return null when the surface is not available, so drawing and
            // unlocking are guarded.
            canvas = this.holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT,
                        PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * leave the view and release it
     */
    public void stop() {
        // Unlike surfaceDestroyed, this also empties the thread's entities and releases it;
        // clearing all handler messages stops both the dispatch task and any pending update.
        ready = false;
        this.renderThread.pause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.renderThread.clearEntities();
        renderThread.release();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (LogUtils.isDebug) {
            Log.d(getClass().getName().toString(), "surfaceCreated");
        }
        ready = true;
        surfaceState = STATE_CREATED;
        // 如果thread仍可以使用
        if (this.renderThread != null) {
            try {
                // 继续启动线程
                if (renderThread.getState() == Thread.State.WAITING) {
                    renderThread.resumeDrawing();
                } else if (renderThread.getState() == Thread.State.NEW) {
                    renderThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        clearCanvas();
        surfaceState = STATE_STOPPED;
        handler.removeCallbacks(dispatchTask);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (LogUtils.isDebug) {
            Log.d(TAG, "MarqueeView is surfaceChanged");
        }
        // After surfaceCreated, existing lanes are kept and later size changes do not relayout;
        // only the first layout resets dataIndex. After release sets STATE_STOPPED, lanes are
        // rebuilt without resetting it.
        if (surfaceState == STATE_CREATED) {
            if (firstLanes.size() > 0 || spareLanes.size() > 0) {
                return;
            }
            dataIndex = 0;
        }

        firstLanes.clear();
        spareLanes.clear();

        // lines count
        int padding = DensityUtils.dip2px(context, 100);
        float endPos = height - padding;
        float pos = padding / 2;
        float gap = fontSize + rowGap;
        int lane = INITIAL_LANES;
        while (pos < endPos) {
            if (lane > 0) {
                this.firstLanes.add(pos);
                lane--;
            } else {
                this.spareLanes.add(pos);
            }
            pos += gap;
        }

        if (renderThread != null) {
            // The thread's track count equals the number of firstLanes, which keeps its free-track
            // indices valid for firstLanes.get.
            renderThread.setTrackCount(firstLanes.size());
            handler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (LogUtils.isDebug) {
            Log.d(getClass().getName().toString(), "surfaceDestroyed");
        }
        ready = false;
        if (this.renderThread != null) {
            this.renderThread.pause();
        }
        // Drops the pending dispatch task and any queued MSG_UPDATE.
        handler.removeCallbacksAndMessages(null);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A pos of -1 fills every free track the thread reports; any other pos is a firstLanes index
     * that gets one entry, with a fallback to the free-track fill if creation fails.
     */
    private void emitLane(int pos) {
        if (entities.size() == 0 || dataIndex > entities.size() - 1) {
            return;
        }
        if (pos != -1) { // inserted message
            VentEntity entityInsert = createEntity(pos, firstLanes.get(pos));
            if (entityInsert != null) {
                renderThread.addActiveEntity(entityInsert);
                return;
            }
        }
        List<Integer> freeTracks = renderThread.getFreeTracks();
        for (int q : freeTracks) {
            // Track numbers outside firstLanes are ignored.
            if (q >= 0 && q < firstLanes.size()) {
                VentEntity entity = createEntity(q, firstLanes.get(q));
                if (entity != null) {
                    renderThread.addActiveEntity(entity);
                }
            }
        }
    }

    private VentEntity createEntity(int pos, float Py) {

        // Returns null when the list is used up, only blank content remains, the view is hidden,
        // or nothing is left to measure.
        if (dataIndex >= entities.size()) {
            return null;
        }

        VentEntity entity = getNeedData();

        if (entity == null) {
            return null;
        }

        // Content is rewritten in place on the list's own entity.
        entity.setContent(entity.getContent().replace(SPACE_TEXT, "").trim());
        entity.setFontSize(fontSize);        //文字大小
        entity.setPy(Py);
        entity.setPos(pos);
        PointF point = measureText(entity.getFontSize(), entity.getContent());
        if (point == null) {
            return null;
        }
        entity.setWidth(point.x);
        entity.setHeight(point.y);
        entity.setSpace(halfLineSpace);
        entity.setDescent(descent);
        float entitySpeed = speed;
        entity.setSpeed(entitySpeed);
        // 从屏幕右侧外的随机位置开始
        int px = getWidth();
        px += Math.random() * (getWidth() / 2);
        entity.setPx(px);
        // 我的弹幕
        if (UserManager.getCurrentUser() != null && entity.getUserId() == UserManager.getCurrentUser().getUserId()) {
            entity.setIsmine(true);
        }
        return entity;
    }


    private VentEntity getNeedData() {
        // Blank entries are consumed and skipped; while the view is not VISIBLE, nothing is
        // consumed and null is returned.
        while (dataIndex < entities.size() && getVisibility() == VISIBLE) {
            VentEntity entity = entities.get(dataIndex);
            dataIndex++;
            if (!TextUtils.isEmpty(entity.getContent().trim())) {
                return entity;
            }
        }
        return null;
    }

    private PointF measureText(float fontSize, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full glyph height; descent is then reused
        // as the gap below the descent line down to the bottom.
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        descent = (float) Math.ceil(fontMetrics.bottom - fontMetrics.descent);
        halfLineSpace = textHeight / 2f;

        return new PointF(textWidth, textHeight);
    }

    private int getIndexByRatio() {
        // Maps a uniform float to 0 (40%), 1 (30%) or 2 (30%); exactly 0 also yields 0.
        float value = random.nextFloat();
        if (value > 0f && value < 0.4f) {
            return 0;
        }

        if (value >= 0.4f && value < 0.7f) {
            return 1;
        }

        if (value >= 0.7f && value < 1f) {
            return 2;
        }

        return 0;

    }

    private float getRatio() {
        // Scale against a 1080x1920 reference, taking the smaller axis; e.g. 720x1600 gives
        // min(0.667, 0.833) = 0.667.
        return Math.min(DensityUtils.getScreenWidth(getContext()) / 1080f,
                DensityUtils.getScreenHeight(getContext()) / 1920f);
    }

    public void setINotifyDataload(DataRangeListener listener) {
        dataListener = listener;
    }

    public interface DataRangeListener {
        /**
         * Receives the id of the first entity and the id of the entry just reported after the list
         * is exhausted.
         */
        public void onLoadRange(int head, int tail);
    }

    private class DispatchTask implements Runnable {

        @Override
        public void run() {
            // Skips when fewer than five entities remain unshown, and when the thread still holds
            // queued entries, so spare lanes get a new batch only after the queue drains.
            if (entities.size() - dataIndex < 5) {
                return;
            }
            if (renderThread != null && renderThread.getQueuedCount() <= 0) {
                if (CommonUtil.isEmptyList(spareLanes)) {
                    return;
                }

                // Random cutoff: the loop fills spare lanes 0 through index + 1, bounded by the
                // lane count; e.g. with 4 spare lanes and index 1, lanes 0, 1 and 2 each get an
                // entry.
                int index = random.nextInt(spareLanes.size());

                // When an entry with pos -1 is reported back through EVENT_ADD, the callback fills
                // free tracks instead of a single lane.
                int pos = -1;

                for (int i = 0; i < spareLanes.size(); i++) {
                    VentEntity entity = createEntity(pos, spareLanes.get(i));
                    if (entity != null) {
                        renderThread.enqueue(entity);
                    }

                    if (i > index) {
                        break;
                    }
                }
            }
        }
    }
}
