/*
 * Overlays a comic image with user comments ("tucao") pinned to x/y positions, behind a switch
 * button that shows how many there are. Clicking the button asks TucaoDataRepository for the
 * current image's items. showTucao accepts a result only if its image id still matches
 * loadingImageId. It then sizes this view to the page bounds, shuffles the unplayed items and
 * hands them one at a time to a pool of at most 16 TucaoPlayView children, pacing each step with
 * delayed TucaoContainerHandler messages. The state moves NORMAL → LOAD_DATA → STAER_PLAY →
 * LOAD_DATA again per batch, or STOP once the data is exhausted. startWorker must run first
 * because it creates the handler and TucaoPageManager, and resetWorker then sets started, which
 * most entry points check.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.ToastUtils;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.read.core.manager.TucaoDataRepository;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.render.ImageTile;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.phone.read.core.ui.ComicReadTucaoGuideView;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 吐槽容器
 * 负责吐槽的加载、播放以及开关按钮的处理
 */
public class NewTucaoContainerView extends FrameLayout implements View.OnClickListener,TucaoContainer{

    /**
     * Used as the log tag, and only when LogUtils.DEBUG is on.
     */
    public static final String TAG = "NewTucaoContainerView";

    /** 当前的Context **/
    private Context context;

    /** 当前的handler **/
    private TucaoContainerHandler handler;

    /** 当前的根的View **/
    private ViewGroup rootView;

    /** 当前方向 横 竖 **/
    private int orientation;

    /** 当前方向下的缩放比例 竖屏为1 **/
    private float scale = 1.0F;

    /** 默认为true  true 代表的是 整图模式**/
    private boolean integrated = true;

    /** 当前的阅读模式 **/
    private int tucaoMode = -1;

    /** 累计的平移量 **/
    private float translateX;
    private float translateY;

    /**当前状态 播放中 还是正常的状态**/
    private TucaoState state = TucaoState.NORMAL;

    /** 当前显示的开关按钮   **/
    private TucaoSwitchBtn switchBtn;

    /** 展示单条吐槽的view**/
    private TucaoPlayView playView;

    /** 当前的吐槽imageId **/
    private String currImageId;

    /** 当前显示的开关按钮的位置**/
    final int[] location = new int[2];

    /**当前正在播放的imageId   **/
    private String playingImageId;

    /**当前正在加载的imageId  重置状态时置空**/
    private String loadingImageId;

    /** 等待添加的tucao Entity **/
    private TucaoEntity pendingEntity;

    /** 等待添加的tucao 所属的imageId **/
    private String pendingImageId;

    /** 吐槽页面的管理类**/
    private TucaoPageManager pageManager;

    /** 没有数据时是否允许重新加载一次**/
    private boolean retryAllowed=true;

    /** 记录当前是否暂停显示吐槽气泡**/
    private boolean paused;

    /** 记录当前是否已经初始化**/
    private boolean initialized;

    /** 记录当前是否已经开始**/
    private boolean started;

    /** 记录当前是否已经显示过引导图 **/
    private boolean guideShown;

    /** 记录当前是否已经准备完毕 **/
    private boolean ready;

    /** 记录当前位置是否被测量过**/
    private boolean locationReady;

    /** 控制只发送一次Load tucao的命令**/
    private boolean loadScheduled = true;

    /** 当前播放批次的吐槽 **/
    private List<TucaoItem> tucaoItems;

    /** 自由模式下 父imageId对应的所有子imageId**/
    private Map<String, List<String>> childImageIds;

    /** 批量播放吐槽的view **/
    private List<TucaoPlayView> playViews = new ArrayList<TucaoPlayView>();

    /** 吐槽播放view的缩放比例 **/
    private float playScale = 1.0F;

    /** imageId对应的图片辅助类**/
    private Map<String, SingleImageHelper> imageHelpers;

    /**当前批次播放的索引**/
    private int currIndex;

    /** 当前图档的吐槽数量**/
    private int tucaoCount;

    /** 吐槽数据仓库**/
    private TucaoDataRepository repository;

    /**
     * Each constructor keeps the context for later view creation and resources, then runs
     * initView.
     */
    public NewTucaoContainerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NewTucaoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NewTucaoContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView(){
        this.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // Created at construction, so onClick and loadTucaoDataIfNeeded find it non-null until the
        // view is detached and its requests are cancelled.
        this.repository = new TucaoDataRepository();
        // At this point orientation is still 0, which is neither portrait nor landscape, so scale
        // keeps its 1.0 default until applyConfiguration sets it.
        this.tucaoMode = AppConfig.getInstance().getReadViewType();
        //判断横竖屏
        if(this.orientation == Configuration.ORIENTATION_PORTRAIT){ //竖屏
            this.scale = 1;
            log("prepare", " 当前为竖屏 scale："+scale);
        }else if(this.orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.scale = DensityUtils.getScreenWidth(context) / DensityUtils.getScreenHeight(context);
            log("prepare", "当前为横屏 scale："+scale);
        }
    }

    /**
     * 绑定吐槽开关按钮
     * @param switchBtn
     */
    public void bindSwitchBtn(TucaoSwitchBtn switchBtn){
        // Must be called before resetWorker: without a bound button resetWorker returns early and
        // started stays false.
        log("bindTucaoSwitchBtn", "已经绑定当前吐槽开关");
        this.switchBtn = switchBtn;
        this.updateSwitchBtn();
    }

    /**
     * 更新当前切换按钮的View
     */
    private void updateSwitchBtn() {
        // Registers this class as the click handler, shows placeholder text until a count arrives,
        // and starts measuring the button's center for free-mode hit tests.
        if(switchBtn != null){
            switchBtn.setOnClickListener(this);
            //默认文本
            switchBtn.setText("加载吐槽中~");
            //获取位置
            getTucaoSwitchLocation();
        }
    }

    /**
     * The guide overlay is added to this root; while it is null the guide is skipped and the
     * button is never hidden for it.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    /**
     * 自由模式下 查找开关按钮位置对应的子图
     */
    public void prepareTucao() {
        // Runs only in free mode, after both startWorker (initialized) and resetWorker (started).
        // The child image is looked up again only while idle and nothing is playing, so scrolling
        // during playback does not swap currImageId.
        if (!(initialized && started)) {
            return;
        }
        if (integrated) {
            return;
        }
        if(state == TucaoState.NORMAL && TextUtils.isEmpty(playingImageId)){
            getChildImageId();
        }
    }

    /**
     * 页面滑动时 容器跟着移动
     * @param x
     * @param y
     */
    @Override
    public void setOffset(float x, float y) {
        // Margins move by the deltas, so left and right shift by the same x; for example a
        // leftMargin of 100 with x = -20 becomes 80. Width and height are reset to the playing
        // page's bounds on each call.
        if(!started){
            return;
        }
        prepareTucao();
        if(TextUtils.isEmpty(playingImageId)){
            return;
        }
        if(pageManager.getPage(playingImageId) == null){
            return;
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        Rect rect = pageManager.getPage(playingImageId).getBounds();
        layoutParams.height = rect.height();
        layoutParams.width = rect.width();
        layoutParams.leftMargin = (int)(layoutParams.leftMargin+x);
        layoutParams.rightMargin = (int)(layoutParams.rightMargin+x);
        layoutParams.topMargin = (int)(layoutParams.topMargin+y);
        layoutParams.bottomMargin = (int)(layoutParams.bottomMargin+y);
        this.setLayoutParams(layoutParams);
    }

    /**
     * 适配图片的缩放
     * @param info
     */
    @Override
    public void setChapterInfo(ImageDisplayParams info) {
        // playScale is stored even when nothing is playing, so views created later in playTucao
        // pick it up.
        if(info == null){
            return;
        }
        playScale = info.getTucaoScale();
        if(TextUtils.isEmpty(playingImageId)){
            return;
        }
        TucaoPage tucaoPage  = pageManager.getPage(playingImageId);
        if(tucaoPage == null){
            return;
        }
        // Unlike setOffset, which adds deltas, this copies the four edges of the page bounds into
        // the four margins directly, then rescales every pooled play view to the new scale.
        FrameLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        Rect rect = pageManager.getPage(playingImageId).getBounds();
        layoutParams.height = rect.height();
        layoutParams.width = rect.width();
        layoutParams.leftMargin = rect.left;
        layoutParams.rightMargin = rect.right;
        layoutParams.topMargin = rect.top;
        layoutParams.bottomMargin = rect.bottom;
        this.applyScaleToPages(playScale, rect);
        log("tucaoScaleChange", "width:"+layoutParams.width+" height:"+layoutParams.height);
        this.setLayoutParams(layoutParams);
    }

    /**
     * 处理横竖屏切换
     * 重置当前所有状态
     * @param newConfig
     */
    @Override
    public void applyConfiguration(Configuration newConfig) {
        // Rotation stops everything first: all queued handler messages are dropped, and play views
        // and state are reset before the scale is recomputed.
        int newOr = newConfig.orientation;
        if (newOr == orientation) {
            return;
        }
        this.resetAndStop(); // 重置某些状态
        if (switchBtn != null) {
            switchBtn.setOrientation(newConfig.orientation);
        }
        //判断横竖屏
        if(newOr == Configuration.ORIENTATION_PORTRAIT){ //竖屏
            log("applyConfiguration", " 当前为竖屏");
            this.scale = 1;
        }else if(newOr == Configuration.ORIENTATION_LANDSCAPE){
            log("applyConfiguration", "当前为横屏");
            this.scale = DensityUtils.getScreenWidth(context) / DensityUtils.getScreenHeight(context);
        }
        this.orientation = newOr;
        if (pageManager == null || TextUtils.isEmpty(currImageId)) {
            return;
        }
        if (pageManager.getPage(currImageId) == null) {
            return;
        }
        // The button comes back only if the current page is known and the container has started;
        // showSwitchBtn still requires tucaoCount > 0 and no pause.
        if (started) {
            showSwitchBtn();
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return ready;
    }

    @Override
    public void startWorker() {
        // The handler and page manager are created lazily, so repeated calls reuse them.
        // initialized is what showImage and prepareTucao check before doing anything.
        state = TucaoState.NORMAL;
        if(handler == null ){
            handler = new TucaoContainerHandler(context, this);
        }
        if(pageManager == null){
            pageManager = new TucaoPageManager();
            pageManager.init(this, handler);
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        orientation = config.orientation;
        initialized = true;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isRunning() {
        // Reports initialized (set by startWorker), not started (set by resetWorker).
        return initialized;
    }

    @Override
    public void clearSurface() {

    }

    /**
     * 开始显示吐槽
     */
    @Override
    public void resetWorker() {
        // With a bound button this arms the container. If the current page's image is loaded,
        // integrated mode shows the button with its count and free mode looks up the child under
        // the button. Otherwise only the text is refreshed, which hides the button when the count
        // is 0.
        if (switchBtn == null){
           return;
        }
        started = true;
        paused = false;
        if (!TextUtils.isEmpty(currImageId) && pageManager != null) {
            TucaoPageStub pageStub = pageManager.getPage(currImageId);
            if (pageStub != null && pageStub.imageLoaded) {
                if (integrated) {
                    showSwitchBtn();
                    refreshSwitchText();
                }else{
                    this.prepareTucao();
                }
            }else{
                refreshSwitchText();
            }
        }
        log("start", "开始准备吐槽");
    }

    /**
     * 隐藏吐槽气泡
     */
    @Override
    public void stopAnimation() {
        log("stopAnimation", "隐藏吐槽气泡");
        // Returns only when the container is not started and also not NORMAL; a not-started NORMAL
        // container is still paused. Only message 6 is removed, so queued batch-play messages keep
        // running.
        if (!started && state != TucaoState.NORMAL) {
            return;
        }
        paused = true;
        if (handler != null) {
            handler.removeMessages(6);
        }
        hideSwitchBtn();
    }

    /**
     * 显示吐槽气泡
     */
    @Override
    public void resumeAnimation() {
        if (!started) {
            return;
        }
        log("resumeAnimation", "显示吐槽气泡");
        // Acts only when paused and idle. It re-sends message 6 after one second and refreshes the
        // count, but the button itself is not re-shown here.
        if (!paused || state != TucaoState.NORMAL) {
            return;
        }
        paused = false;
        if(isTucaoAvailable(currImageId)){
            if (handler != null) {
                handler.sendEmptyMessageDelayed(6, 1000L);
                refreshSwitchText();
            }
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
        // Reports the visibility change to the GrowingIO instrumentation agent alongside the
        // normal setVisibility call.
        VdsAgent.onSetViewVisibility(this,  View.VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this,  View.GONE);
    }

    @Override
    public List<TucaoPage> getAllTucaoPages() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void pauseDrawing() {

    }

    @Override
    public void resume() {

    }

    /**
     * 停止所有播放并重置状态
     */
    @Override
    public void drawOnce() {
        // Clears all queued messages, rewinds the play views and returns to NORMAL.
        this.resetAndStop();
    }

    @Override
    public void toggle() {

    }

    /**
     * 添加一条新的吐槽
     */
    @Override
    public void addTucaoEntity(TucaoEntity entity, int entryId, String imageId, String chapterImageId){
        // A non-empty chapterImageId takes priority over imageId as the target page.
        String targetImageId = imageId;  //默认
        if(!TextUtils.isEmpty(chapterImageId)){
            targetImageId = chapterImageId;
        }
        if(TextUtils.isEmpty(targetImageId) || entity == null){
            return;
        }
        // Counted before deciding how to play it, so the number on the button grows even if the
        // entity is only held as pending.
        this.tucaoCount++;
        if(state == TucaoState.STAER_PLAY && targetImageId.equals(playingImageId)){
            //当前正在播放相同图片的吐槽 插入到下一条
            if(tucaoItems != null){
                // currIndex is the next item to play, so the new entity goes right after it.
                // Example: size 5, currIndex 3 → 4 > 3, inserted at 4. With currIndex 4 the check
                // fails and the entity is held as pending instead.
                if(tucaoItems.size() - 1 > currIndex){
                    tucaoItems.add(currIndex + 1, new TucaoItem(entity));
                }else{
                    setPendingEntity(targetImageId, entity);
                }
            }
        }else{
            log("369963 addTucaoItem", "已经发射吐槽 准备播放单条评论");
            setPendingEntity(targetImageId, entity);
        }
    }

    /**
     * Only one pending slot exists, so a second call within 1500 ms replaces the first entity
     * before message 5 fires.
     */
    private void setPendingEntity(String imageId, TucaoEntity entity){
        this.pendingImageId = imageId;
        this.pendingEntity = entity;
        if(handler != null){
            handler.sendEmptyMessageDelayed(5, 1500L);
        }
    }

    private  void clearPending(){
        pendingEntity = null;
        pendingImageId = null;
    }

    @Override
    public TucaoPage getPage(String imageId) {
        // Requires startWorker to have created pageManager.
        return pageManager.getPage(imageId);
    }

    @Override
    public TucaoPage addPage(String parentImageId, String childImageId, boolean integrate, int orientation, String comicId, String title) {
        return this.createTucaoPage(parentImageId, childImageId,integrate, orientation, comicId, title);
    }

    public void translate(String imageId, float xDiff, float yDiff, float tucaoScale) {
        // Translation accumulates across calls: xDiff 10 then -4 gives translationX 6. The scale
        // is set absolutely each time, not multiplied.
        translateX += xDiff;
        translateY += yDiff;
        this.setTranslationX(translateX);
        this.setTranslationY(translateY);
        this.setScaleX(tucaoScale);
        this.setScaleY(tucaoScale);
    }

    public void onLoadFailed() {
        log("loadDataFailed", "加载吐槽失败");
        // STOP ends the current batch attempt. pageCount was incremented before the request, so
        // decrementing it here (for example 2 → 1) makes the next attempt ask for the same page
        // again.
        state = TucaoState.STOP;
        if (!TextUtils.isEmpty(loadingImageId)) {
            TucaoPageStub tucaoPage = pageManager.getPage(loadingImageId);
            if (tucaoPage != null && tucaoPage.pageCount > 0) {
                tucaoPage.pageCount--;
            }
        }
        ToastUtils.showToast(context, "加载吐槽失败");
        showSwitchBtn();
    }

   public  TucaoPageStub createTucaoPage(String imageId, String childId, boolean isIntegrate, int orientation, String comicId, String title){
        // Each call overwrites the container-wide integrated flag, so the mode of the last page
        // created decides how other methods treat the current image.
        this.integrated = isIntegrate;
        if(!isIntegrate && childImageIds == null){
            childImageIds = new HashMap<String, List<String>>();
        }
        if(!isIntegrate && imageHelpers == null){
            imageHelpers = new HashMap<String, SingleImageHelper>();
        }
        if(!isIntegrate){  //如果是自由模式
            // Free mode remembers which child images belong to each parent image; getChildImageId
            // later walks these lists.
            if(childImageIds.containsKey(imageId)){
                List<String> tmpList = childImageIds.get(imageId);
                if(tmpList == null){
                    tmpList = new ArrayList<String>();
                }
                if(!TextUtils.isEmpty(childId)){
                    tmpList.add(childId);
                }
            }else if(!TextUtils.isEmpty(childId) && !TextUtils.isEmpty(imageId)){
                List<String> tmpList = new ArrayList<String>();
                tmpList.add(childId);
                childImageIds.put(imageId, tmpList);
            }
            if(handler!=null && loadScheduled){
                loadScheduled = false;
                handler.sendEmptyMessageDelayed(4, 200L);
            }
            log("onCreateTucaoPage", childImageIds.toString());
        }
        // Pages are keyed by parent id in integrated mode and by child id in free mode; the same
        // key is later used by getPage, playTucao and showTucao.
        String targetImageId = isIntegrate? imageId: childId;
        if(TextUtils.isEmpty(targetImageId) || pageManager == null){
            return null;
        }
        log("onCreateTucaoPage","开始创建tucaopage isIntegrate:"+isIntegrate+"parentImageId"+imageId+"childImageId"+childId);
        TucaoPageStub tucaoPage = null;
        // A second call with an existing key returns the stored stub unchanged; the new comicId
        // and ids are not applied to it.
        if(pageManager.getPage(targetImageId) == null){
           tucaoPage = new TucaoPageStub();
            tucaoPage.imageId = imageId;
            tucaoPage.childImageId = childId;
            tucaoPage.comicId = comicId;
            tucaoPage.integrated = isIntegrate;
            tucaoPage.attach();
            pageManager.putPage(targetImageId, tucaoPage);
        }else{
            tucaoPage = pageManager.getPage(targetImageId);
        }
        return tucaoPage;
    }

    /**
     * 页面销毁时 停止与该页面相关的吐槽播放或加载
     * @param imageId
     * @param isIntegrate
     */
    @Override
    public void setPageHidden(String imageId, boolean isIntegrate){
        log("onDestoryTucaoPage","销毁当前吐槽 mCurrImageId:"+imageId);
        // Ignored before resetWorker or after release.
        if(!started){
            return;
        }
        if(pageManager == null || TextUtils.isEmpty(imageId)){
            return;
        }
        TucaoPageStub tucaoPage = pageManager.getPage(imageId);
        switch (state){
            case STAER_PLAY:
            case STOP:{
                // Leaving the page that is playing or loading stops playback and returns to
                // NORMAL; other pages leaving the screen do not affect the batch.
                if(!TextUtils.isEmpty(playingImageId) && playingImageId.equals(imageId)){
                    this.resetAndStop();
                    if(isTucaoAvailable(playingImageId)){
                        showSwitchBtn();
                    }
                    state = TucaoState.NORMAL;
                }
                if(!TextUtils.isEmpty(loadingImageId) && loadingImageId.equals(imageId)){
                    this.resetAndStop();
                    if(isTucaoAvailable(playingImageId)){
                        showSwitchBtn();
                    }
                    state = TucaoState.NORMAL;
                }
            }
            break;
            // Nothing is playing or loading in NORMAL, so there is nothing to stop.
            case NORMAL:{

            }
            break;
            case LOAD_DATA:{
                // The outstanding request for the hidden page is cancelled using its stub's state
                // and pageCount, whether or not it is the page being loaded.
                if(tucaoPage != null && repository != null){
                    repository.cancelItem(tucaoPage.state, tucaoPage.pageCount);
                }
                if(!TextUtils.isEmpty(loadingImageId) && loadingImageId.equals(imageId)){
                    this.resetAndStop();
                    if(isTucaoAvailable(loadingImageId)){
                        showSwitchBtn();
                    }
                    state = TucaoState.NORMAL;
                }

            }
            break;
            default:
                break;
        }
    }

    private void hideSwitchBtn() {
        if(switchBtn != null){
            // INVISIBLE keeps the button's layout slot, and showSwitchBtn only restores a button
            // that is INVISIBLE. Turning clickability off keeps onClick from firing while it is
            // hidden.
            switchBtn.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(switchBtn,  View.INVISIBLE);
            switchBtn.setClickable(false);
        }
    }

    public void showSwitchBtn() {
        // While paused the button stays hidden and the guide is not attempted.
        if (paused) {
            return;
        }
        if (switchBtn != null && switchBtn.getVisibility() == View.INVISIBLE && tucaoCount > 0) {
            switchBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(switchBtn,  View.VISIBLE);
            switchBtn.setClickable(true);
        }
        // guideShown is set on the first attempt even when the app config reports the guide as
        // already seen, so the config is read at most once per container.
        if(!guideShown){
            showGuide();
        }
    }

    private void showGuide() {
        guideShown = true;
        if (!AppConfig.getInstance().isComicReadTucaoGuideHasShow()) {
            // Posting delays the work until after layout, so getGlobalVisibleRect returns the
            // button's measured on-screen area for the guide's highlight.
            switchBtn.post(new Runnable() {
                @Override
                public void run() {
                    switchBtn.removeCallbacks(this);
                    // 获取位置
                    Rect mRect = new Rect();
                    switchBtn.getGlobalVisibleRect(mRect);
                    // 自定义引导图
                    final ComicReadTucaoGuideView guideView = new ComicReadTucaoGuideView(
                            NewTucaoContainerView.this.getContext(), mRect);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // 把引导图添加到根View上
                    if (rootView != null) {
                        // 将开关临时隐藏
                        switchBtn.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(switchBtn,  View.GONE);
                        // The guide is added full-size on top of the root, and tapping it removes
                        // the guide and makes the button visible again.
                        rootView.addView(guideView, lp);
                    }
                    // 为引导图添加点击事件 点击之后引导图消失
                    guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {

                        @Override
                        public void onGuideClick() {
                            if (rootView != null) {
                                rootView.removeView(guideView);
                                // 显示开关
                                switchBtn.setVisibility(VISIBLE);
                                VdsAgent.onSetViewVisibility(switchBtn,  View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }

    private void resetAndStop() {
        if (handler != null) {
            // Passing null drops every pending message and callback: batch plays, the pending
            // single play and messages 4 and 6. Clearing these first stops a queued play from
            // running against the reset state.
            handler.removeCallbacksAndMessages(null);
        }
        this.stopAllPlayViews();  //停止绘制
        this.resetState();  //重新设置状态
    }

    private void resetState() {
        // Together with clearing both ids, this means the next showTucao treats any result as a
        // fresh batch from index 0.
        currIndex = 0;
        playingImageId = null;
        loadingImageId = null;
        state = TucaoState.NORMAL;
    }

    private void stopAllPlayViews() {
        for (TucaoPlayView playView : playViews) {
            playView.reset();
        }
    }

    /**
     * Resets only the dedicated single-comment view; the pooled batch views are handled by
     * stopAllPlayViews.
     */
    public void stopSinglePlay(){
        if(this.playView != null){
            playView.reset();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After releasing, all stored pages are dropped and every repository request is cancelled,
        // so pages must be added again before reuse.
        release();
        log("onDetachedFromWindow","当前吐槽已经不可见 mCurrImageId："+currImageId);
        if(pageManager != null){
            pageManager.clearPages();
        }
        if(this.repository != null){
            repository.cancelAll();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("onAttachedToWindow","吐槽已经可见 mCurrImageId:"+currImageId);
    }

    @Override
    public void destroy() {
        this.release();
    }

    @Override
    public void release() {
        // Clearing started first makes loadTucaoDataIfNeeded, showTucao and setPageHidden return
        // early until resetWorker runs again.
        started = false;
        this.resetAndStop();
        this.hideSwitchBtn();
        this.stopSinglePlay();
    }

    /**
     * 更新开关按钮上的吐槽数量
     */
    public void refreshSwitchText(){
        if(this.switchBtn != null){
            // A count of 0 hides the button but still writes "0" into its text. A count of 1500 is
            // shown as "999+".
            if (tucaoCount <= 0){
                this.hideSwitchBtn();
            }
            if (tucaoCount >= 0 && tucaoCount <= 999) {
                this.switchBtn.setText(this.tucaoCount + "\n条吐槽");
            }else{
                this.switchBtn.setText("999+" + "\n条吐槽");
            }
        }

    }

    /**
     * 按顺序播放当前批次的吐槽
     * @param imageId
     */
    public void playTucao(String imageId){
        log("playTucao", "iamgeId:"+imageId);
        // Requires showTucao to have set tucaoItems; pages that are not stored are ignored.
        TucaoPageStub tucaoItemStub = pageManager.getPage(imageId);
        if(tucaoItemStub == null){
            return;
        }
        // Example with 3 items: plays index 0, moves currIndex to 1 and sends message 1 with the
        // imageId after 1500 ms. This repeats until currIndex is 3, when the else branch asks for
        // the next batch.
        if(tucaoItems.size() > currIndex){
            //执行播放当前的
            TucaoEntity tucaoEntity = tucaoItems.get(currIndex).getEntity();
            if(tucaoEntity != null){
                String content  = tucaoEntity.getContent()== null?"":tucaoEntity.getContent();
                float xpos = tucaoEntity.getX();
                float ypos = tucaoEntity.getY();
                log("playTucao", "开始播放吐槽 当前吐槽内容："+content+" X坐标:"+xpos+" Y坐标："+ypos+"tucaoId:"+tucaoEntity.getId()+" size:"+tucaoItems.size());
                TucaoPlayView tucaoPlayView;
                //最多复用16个播放view
                if(playViews.size() < 16){
                    if(currIndex < playViews.size()){
                        tucaoPlayView = playViews.get(currIndex);
                        if(tucaoPlayView == null){
                            tucaoPlayView = new TucaoPlayView(context);
                            playViews.add(currIndex, tucaoPlayView);
                            this.addView(tucaoPlayView);
                        }
                    }else{
                        tucaoPlayView = new TucaoPlayView(context);
                        playViews.add(tucaoPlayView);
                        this.addView(tucaoPlayView);
                    }
                }else{
                   tucaoPlayView = playViews.get(currIndex % 16);
                  //置于前面
                    (tucaoPlayView).bringToFront();
                }
                // The stub's getAlpha value is passed as the screen scale, and the bubble is
                // positioned inside the page bounds at the entity's x and y.
                tucaoPlayView.setScreenScale(tucaoItemStub.getAlpha());
                tucaoPlayView.scaleLayout(playScale, tucaoItemStub.getBounds());
                tucaoPlayView.setTucaoPosition(content, xpos, ypos, tucaoItemStub.getBounds());
                //整图模式用父图Id 否则用子图Id
                String realTargetActiveId = tucaoItemStub.integrated ? tucaoItemStub.imageId:tucaoItemStub.childImageId;
                tucaoPlayView.setTucaoInfo(tucaoItemStub.comicId, realTargetActiveId, tucaoEntity.getId(),  tucaoEntity.getUserId());
                tucaoPlayView.show();
            }
            this.currIndex++;
            Message msg = new Message();
            msg.obj = imageId;
            msg.what = 1;
            handler.sendMessageDelayed(msg, 1500);
        }else{
            //当前批次已经播放完毕 加载下一批次
            log("playTucao", " 已经播放完成当前批次mCurrIndex:"+currIndex);
            // keepExist true means the next page is requested if more data exists; setting
            // loadingImageId to the playing id lets showTucao accept that result.
            loadTucaoDataIfNeeded(tucaoItemStub, true);
            state = TucaoState.LOAD_DATA;
            loadingImageId = playingImageId;

        }
    }

    /**
     * 播放等待中的单条吐槽
     */
    public void playPendingSingle(){
        // pendingEntity is not cleared here; only showTucao clears it, after merging it into a
        // matching batch, so it may also be added to a later batch unless that batch already
        // contains its id.
        if(pageManager != null && !TextUtils.isEmpty(pendingImageId)){
            log("369963 playTucaoSingle:","进入播放方法");
            this.playSingleTucao(pageManager.getPage(pendingImageId), pendingEntity);
        }
    }

    /**
     * 播放单条评论
     */
    public void playSingleTucao(TucaoPageStub tucaoItemStub, TucaoEntity newTucaoEntity){
        // Uses one dedicated view, created on first use, separate from the batch pool, so a new
        // single comment replaces the previous one's content.
        log("369963 playTucaoSingle:","进入播放方法 准备播放");
        if(tucaoItemStub == null || newTucaoEntity == null){
            return;
        }
        log("369963 playTucaoSingle:","进入播放方法 准备播放  参数不为空");
        String content  = newTucaoEntity.getContent()== null?"":newTucaoEntity.getContent();
        float xpos = newTucaoEntity.getX();
        float ypos = newTucaoEntity.getY();
        // Added as a child of this container, so it follows the same offsets and scaling as the
        // batch views.
        if(playView == null){
            playView = new TucaoPlayView(context);
            this.addView(playView);
            log("369963 playTucaoSingle:","进入播放方法 创建view 并添加");
        }
        float scale = tucaoItemStub.getAlpha();
        playView.setScreenScale(scale);
        playView.scaleLayout(playScale, tucaoItemStub.getBounds());
        playView.setTucaoPosition(content, xpos, ypos, tucaoItemStub.getBounds());
        //整图模式用父图Id 否则用子图Id
        String realTargetActiveId = tucaoItemStub.integrated ? tucaoItemStub.imageId:tucaoItemStub.childImageId;
        playView.setTucaoInfo(tucaoItemStub.comicId, realTargetActiveId, newTucaoEntity.getId(), newTucaoEntity.getUserId());
        log("369963 playTucaoSingle:","进入播放方法 开始播放 x:"+xpos +" y:"+ypos+" content:"+content);
        playView.show();
    }

    @Override
    public long pauseForTime() {
        return 0;
    }


    /**
     * 点击开关 加载吐槽
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Clicks are ignored until the current page exists and its image has loaded; the button is
        // hidden for the duration of the load.
        VdsAgent.onClick(this, v);
        String targetImageId = currImageId;
        log("onClick", "当前吐槽开关被点击 mCurrImageId："+targetImageId);
        if(TextUtils.isEmpty(targetImageId)){
            return;
        }
        if(repository == null){
            log("onClick", "未初始化TucaoDataRepository");
            return;
        }
        TucaoPageStub tucaoPage = this.pageManager.getPage(targetImageId);
        if (tucaoPage == null) {
            log("onClick", "未获取到当前吐槽页面信息");
            return;
        }
        if(!tucaoPage.imageLoaded){
            //  图片没加载不让点击
            return;
        }
        if(switchBtn != null){ //先隐藏
            hideSwitchBtn();
        }
        // A user click re-arms the single empty-result reload in showTucao and plays the batch
        // from its first item. loadingImageId is the key showTucao checks against the result.
        retryAllowed = true;
        currIndex = 0;
        state = TucaoState.LOAD_DATA;
        loadingImageId = currImageId;  //保存当前的mCurrImageId 做为加载完成后的校验
        // keepExist is false here, so a page that already has items is shown at once instead of
        // being requested again.
        loadTucaoData(tucaoPage);
    }

    private void loadTucaoData(TucaoPageStub tucaoItemStub) {
        this.loadTucaoDataIfNeeded(tucaoItemStub, false);
    }

    /**
     * 加载吐槽数据 已有数据时直接展示
     * @param keepExist true 表示当前批次已播放完毕 继续加载下一批
     */
    private void loadTucaoDataIfNeeded(TucaoPageStub tucaoItemStub, boolean keepExist) {
        // Three cases. If no state exists yet, pageCount goes from 0 to 1 and the first page is
        // requested. If the state is empty, page 1 is requested again. If items exist, keepExist
        // chooses between fetching the next page (or STOP when loaded is set) and replaying the
        // cached items through showTucao. The handler is handed to the repository along with the
        // stub.
        if(!started){
            return;
        }
        log("loadCurrImageTucaoData", "准备加载数据 mCurrIndex："+currIndex);
        if(repository == null){
            log("loadCurrImageTucaoData", "mTucaoDataRepository 为空");
            return;
        }
        if (tucaoItemStub.state == null) {// 还没有数据
            tucaoItemStub.pageCount++;
            repository.loadItem(handler, tucaoItemStub);
        } else {
            // Same id rule as createTucaoPage's key, so showTucao can find the stub again.
            String latestId = tucaoItemStub.integrated ? tucaoItemStub.imageId : tucaoItemStub.childImageId;
            if(tucaoItemStub.state.items.size() == 0){
                tucaoItemStub.pageCount = 1;
                repository.loadItem(handler, tucaoItemStub);
            }else{
                if (keepExist){
                    if (!tucaoItemStub.state.loaded) {// 还没有加载完毕
                        log("loadCurrImageTucaoData", "数据未全部加载完成 继续加载");
                        tucaoItemStub.pageCount++;
                        repository.loadItem(handler, tucaoItemStub);
                    } else {
                        log("loadCurrImageTucaoData", "数据已经加载完成 停止");
                        state = TucaoState.STOP;
                    }
                }else{
                    showTucao(latestId);
                }
            }
        }
    }

    /**
     * 重置标识位  从头开始播放
     * @param imageId
     */
    public void showTucao(String imageId) {
        // A result is used only if it belongs to the image recorded when loading began. If the
        // user has moved on, the result is only logged and the state is left unchanged.
        if(!started){
            return;
        }
        if(TextUtils.isEmpty(imageId)) {
            return;
        }
        log("showTucao", "准备展示吐槽");
        if (loadingImageId == null || !loadingImageId.equals(imageId)) { // 加载完成时的imageId已经改变 不处理
            logError("加载完成的imageId 与 播放的imageid不一致或为空 mLoadTucaoImageId："+loadingImageId+" imageId:"+imageId);
        } else {
            loadingImageId = null;
            state = TucaoState.STAER_PLAY;
            TucaoPageStub tucaoItemStub = pageManager.getPage(imageId);
            if(tucaoItemStub == null || tucaoItemStub.state == null){
                return;
            }
            tucaoItems =  tucaoItemStub.state.items;
            log("showTucao", "当前吐槽数量添加前 size:"+tucaoItems.size()+" imageId:"+imageId);
            // The pending entity is merged only for the same image, and duplicates by id are
            // skipped; either way the pending slot is then emptied.
            if(pendingEntity != null && imageId.equals(pendingImageId)){ //添加等待中的吐槽
                if(!hasTucaoId(pendingEntity.getId())){
                    tucaoItems.add(new TucaoItem(pendingEntity));
                }
               this.clearPending();
            }
            int tucaoSize = tucaoItems.size();
            playingImageId = imageId;
            log("showTucao", "当前吐槽数量 size:"+tucaoSize+" imageId:"+imageId);
            // Only the items not yet played (from currIndex on) are shuffled in place, so the play
            // order is random and a next batch appended behind the played items neither replays
            // nor skips any of them.
            if(tucaoSize > 0){
                //随机播放
                Collections.shuffle(tucaoItems.subList(Math.min(currIndex, tucaoSize), tucaoSize));
                //设置当前的view的大小
                FrameLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
                // The container takes the page's bounds so the bubbles' page-relative positions
                // line up with the image.
                Rect rect = pageManager.getPage(playingImageId).getBounds();
                log("showTucao", "rect:"+rect);
                layoutParams.height = rect.height();
                layoutParams.width = rect.width();
                layoutParams.leftMargin = rect.left;
                layoutParams.rightMargin = rect.right;
                layoutParams.topMargin = rect.top;
                layoutParams.bottomMargin = rect.bottom;
                this.setLayoutParams(layoutParams);
                //开始播放
                if(handler != null){
                    Message msg = new Message();
                    msg.obj = imageId;
                    msg.what = 1;
                    // Sent without delay, so the first comment of the batch appears immediately;
                    // playTucao then paces the rest.
                    handler.sendMessage(msg);
                }
            }else{
                // An empty result is retried once per click, with loadingImageId re-armed so the
                // retry's result is accepted; a second empty result ends in STOP.
                if(retryAllowed && tucaoItemStub != null){ //没有数据时 重新加载一次
                    retryAllowed = false;
                    loadingImageId = imageId;
                    loadTucaoData(tucaoItemStub);
                    log("showTucao", "已经重新加载了吐槽");
                }else{
                    state = TucaoState.STOP;
                }
            }
        }
    }

    /**
     * 当前批次中是否已有该吐槽
     * @param tucaoId 当前吐槽ID
     */
    private boolean hasTucaoId(int tucaoId){
        // Linear scan of the current batch; ids are ints compared by value, and entries without an
        // entity are skipped.
        if(!CommonUtil.isEmptyList(tucaoItems)){
            for(TucaoItem item : tucaoItems){
                TucaoEntity tucaoEntity = item.getEntity();
                if(tucaoEntity != null && tucaoEntity.getId() == tucaoId){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 切换阅读模式 重置吐槽
     */
    @Override
    public void setOrientation(int mode) {
        // The value is stored as tucaoMode, which showImage compares with 0. Any active load or
        // playback is stopped, and the button returns only for a loaded current page after start.
        this.tucaoMode = mode;
        if(state != TucaoState.NORMAL){
            state = TucaoState.NORMAL;
            this.resetAndStop();
            if(isTucaoAvailable(currImageId)){
                if(started){
                    showSwitchBtn();
                    refreshSwitchText();
                }
            }
        }
    }

    @Override
    public void setCurrImageId(String imageId) {
        // Only integrated mode takes the id from here; in free mode currImageId is set by
        // getChildImageId from the button's position.
        if(!TextUtils.isEmpty(imageId)){
            log("setCurrImageId", "设置当前的吐槽imageId ："+currImageId);
            if(integrated){
                currImageId = imageId;
            }
        }
    }

    /**
     * 展示吐槽个数
     * @param imageId
     * @param tucaoSize
     */
    @Override
    public void showImage(String imageId, int tucaoSize, boolean isDrawIntegrated, SingleImageHelper singleImageHelper) {
        // Ignored until startWorker has run.
        if(initialized){
            if(TextUtils.isEmpty(imageId)){
                return;
            }
            if(isDrawIntegrated){
                currImageId = imageId;
            }
            // Replaces any count accumulated through addTucaoEntity with the size reported for
            // this image.
            tucaoCount = tucaoSize;
            log("changePage", "切换图片 imageId："+imageId+" tucaoSize:"+tucaoSize+"isDrawIntegrated:"+isDrawIntegrated);
            // imageHelpers exists only after a free-mode page has been created, so in integrated
            // mode helpers are not stored.
            if(imageHelpers != null){
                if(singleImageHelper != null){
                    imageHelpers.put(imageId, singleImageHelper);
                }
            }
            if(started){
                if(!TextUtils.isEmpty(currImageId) && isTucaoAvailable(currImageId)){
                    refreshSwitchText();
                    // In mode 0 with integrated drawing, switching to a different image stops the
                    // batch still playing on the old one.
                    if(tucaoMode == 0 && isDrawIntegrated){
                        if(!TextUtils.isEmpty(playingImageId)&& !playingImageId.equals(imageId)){
                            state = TucaoState.NORMAL;
                            this.resetAndStop();
                        }
                    }
                    // The button is offered only while idle, never over a running load or
                    // playback.
                    if(state == TucaoState.NORMAL){
                        showSwitchBtn();
                    }
                }
            }
        }
    }


    private boolean isTucaoAvailable(String imageId){
        if(pageManager == null){
            return false;
        }
        if(TextUtils.isEmpty(imageId)){
            return false;
        }
        // True only when the stub exists and its image has finished loading; every show path
        // checks this before displaying the button.
        TucaoPageStub stub = pageManager.getPage(imageId);
        if(stub != null && stub.imageLoaded){//图片加载完毕
            return true;
        }
        return false;
    }

    /**
     * 根据开关按钮的位置 查找自由模式下对应的子图
     */
    private void getChildImageId(){
        // Needs the button center from getTucaoSwitchLocation and at least one stored image
        // helper.
        if(!locationReady){
            return;
        }
        if(childImageIds == null || CommonUtil.isEmptyMap(imageHelpers)){
            return;
        }
        Iterator<String> iterator = childImageIds.keySet().iterator();
        SingleImageHelper singleIH;
        ImageTile itemTile;
        // This local count shadows the field of the same name, so the button's number is not
        // changed here.
        int tucaoCount=0;
        // Every parent is checked in turn, so when several parents have a tile under the button,
        // the last one visited sets currImageId.
        while(iterator.hasNext()){
            String key = iterator.next();
            singleIH = imageHelpers.get(key);
            if(singleIH != null){
                itemTile = singleIH.findItemAt(location[0], location[1]);
                if(itemTile != null) {
                    tucaoCount = itemTile.getSequence();
                    if(tucaoCount > 0){
                        // The tile's getCachedSize value, turned into a string, becomes the
                        // current image id, and playback restarts from the first item.
                        this.currImageId = String.valueOf(itemTile.getCachedSize());
                        this.currIndex = 0;
                        if(isTucaoAvailable(this.currImageId)){
                            showSwitchBtn();
                            refreshSwitchText();
                        }
                    }else{
                        hideSwitchBtn();
                    }
                    log("getChildImageId","mCurrImageId:"+currImageId+" tucaoCount:"+tucaoCount);
                }else{
                    log("getChildImageId","ChildImageHelper is null");
                }
            }else{
                log("getChildImageId","SingleImageHelper is null");
            }
        }
    }

    public void getTucaoSwitchLocation() {
        if(switchBtn!=null){
            // The screen position is read now, and the posted runnable adds half the size after
            // layout. Example: top-left at (900, 1500) with size 120×80 gives a center of (960,
            // 1540).
            switchBtn.getLocationOnScreen(location);
            switchBtn.post(new Runnable() {
                @Override
                public void run() {
                    //取按钮的中心点
                    location[0] += switchBtn.getWidth()/2;
                    location[1] += switchBtn.getHeight()/2;
                    log("getmTucaoSwitchLocation", "currx:"+location[0]+"curry:"+location[1]);
                    locationReady = true;
                }
            });
        }
    }

    /**
     * 缩放所有的播放view
     * @param scale
     * @param tucaoRect
     */
    private void applyScaleToPages(float scale, Rect tucaoRect){
        // Only pooled batch views are rescaled; the single-comment view takes playScale when it
        // next plays.
        for(TucaoPlayView playView : playViews){
            playView.scaleLayout(scale, tucaoRect);
        }
    }

    private void log(String method, String msg){
        // Output goes to Log.i, and only when LogUtils.DEBUG is on.
        if(LogUtils.DEBUG){
            Log.i(TAG ,method+": "+msg);
        }
    }

    private void logError(String msg) {
        // Passes TAG in the method slot, so the message appears prefixed with the class name, at
        // the same info level and behind the same debug check.
        log(TAG,msg);
    }

    @Override
    public long renderFrame() {
        return 0;
    }

    @Override
    public void pauseWork() {

    }

    /**
     * 吐槽状态
     */
    public enum TucaoState{
        /**
         * LOAD_DATA is set by onClick and by playTucao at the end of a batch; STAER_PLAY by
         * showTucao; STOP by onLoadFailed, an exhausted load or an empty retry; NORMAL by every
         * reset.
         */
        STAER_PLAY,  //开始播放吐槽动画
        LOAD_DATA,   //加载数据中
        STOP,        //停止获取吐槽数据 到底了
        RESUME,
        NORMAL       //初始状态
    }

}
