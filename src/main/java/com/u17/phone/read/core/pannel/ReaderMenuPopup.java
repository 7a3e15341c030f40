/*
 * Full-screen reader menu popup over ComicReadActivity; subclasses supply the top bar, bottom
 * panel and the two side hints. The constructor binds the shared buttons and sets up the window.
 * showAtLocation caches the blank, favorite and light-mode views and slides the bars in. dismiss
 * slides them out and closes the window 500 ms later. A one-time guide overlay can appear: after
 * first layout in vertical mode, or after the bottom panel's entry animation in page mode. While
 * the guide is attached, dismiss only removes it. Guide-shown flags and the orientation settings
 * come from AppConfig, and clicks on unknown ids are forwarded to the activity's handleMenuClick.
 */
package com.u17.phone.read.core.pannel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.custom_ui.BaseGuideView;
import com.u17.configs.AppConfig;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.loader.services.FavoriteManager;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.ui.ComicReadMenuGuideView;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import app.layout.BaseReadPresenter;

public abstract class ReaderMenuPopup extends PopupWindow implements
        View.OnClickListener, PopupWindow.OnDismissListener {

    protected ComicReadActivity readerActivity;            // 宿主Activity
    protected View rootView;
    protected View blankView;
    protected ImageView favoriteView;
    protected ImageView lightModeView;
    /**
     * Non-null from showGuide until hideGuide; dismiss checks it to remove the guide instead of
     * closing.
     */
    public ComicReadMenuGuideView guideView;

    /**
     * Reused rectangles filled by getGlobalVisibleRect, so neither touch tests nor showGuide
     * allocate new ones.
     */
    private Rect blankRect = new Rect();
    private Rect favoriteRect = new Rect();
    private Rect lightRect = new Rect();
    private Rect readModeRect = new Rect();

    private ImageView orientationLockView;
    /**
     * Whether the comic is already favorited, per FavoriteManager. When true the favorite button
     * is hidden, except while the guide is shown.
     */
    private boolean favorited;        // 当前是否已收藏

    /**
     * Entry and exit animations check these flags; the side-hint fades need both to be true.
     */
    private boolean topAnimEnabled = true;
    private boolean bottomAnimEnabled = true;

    public ComicReadActivity getReaderActivity() {
        return readerActivity;
    }

    protected boolean autoHide;

    /**
     * @param view   Popup的UI
     * @param ctx    上下文环境的引用(允许Activity传)
     */
    public ReaderMenuPopup(
            ComicReadActivity ctx,
            View view,
            boolean border) {
        super(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootView = view;
        readerActivity = ctx;

        autoHide = border;


        setTopAnimEnabled(true);
        setBottomAnimEnabled(true);

        setupWindow();
    }

    /**
     * Not touchable, so the window itself gets no touch events; dispatchTouch is the way to feed
     * an event into rootView.
     */
    public void setupWindow() {
        bindViews();

        setTouchable(false);
        setFocusable(true);
        setBackgroundDrawable(getReaderActivity().getResources().getDrawable(R.drawable.transparent_bg));

        setOnDismissListener(this);

        setOutsideTouchable(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The lock flag is true when the horizontal setting for the current mode is off, and
        // updateLockView(true) hides the lock button. Example: vertical mode with
        // isVerticalComicReadHorizontal false hides it.
        boolean isVerticalComicReadMode = readerActivity.isVerticalMode();
        boolean isOrientationLock = isVerticalComicReadMode ?
                !AppConfig.getInstance().isVerticalComicReadHorizontal() :
                !AppConfig.getInstance().isReadHorizatal();
        updateLockView(isOrientationLock);

        // Waits for a global layout so the guide's rectangles come from laid-out views. The
        // listener removes itself first, so the guide is shown at most once from here.
        if (!AppConfig.getInstance().isReadMenuGuideHasShow() && isVerticalComicReadMode) {
            lightModeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    lightModeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showGuide(true);
                }
            });
        }
    }

    public void onPrepared(){}

    /**
     * Back, blank, screenshot and download clicks go to this class's onClick, which handles back
     * and blank and forwards the other ids to the activity.
     */
    private void bindViews() {
        ((TextView) rootView.findViewById(R.id.tvTitleName)).setText(getReaderActivity().getCurrentChapterName());

        rootView.findViewById(R.id.ivBack).setOnClickListener(this);
        rootView.findViewById(R.id.id_blank).setOnClickListener(this);

        bindFavorite(rootView.findViewById(R.id.btFavorite));

        orientationLockView = (ImageView) rootView.findViewById(R.id.btAutoOritationLock);

        bindMenuClick(rootView.findViewById(R.id.btMore));

        rootView.findViewById(R.id.rlScreenshot).setOnClickListener(this);
        rootView.findViewById(R.id.ivDownload).setOnClickListener(this);
    }

    public abstract View getTopBar();

    public abstract View getBottomPanel();

    public abstract View getLeftHint();

    public abstract View getRightHint();

    /**
     * @return the root view of the popup.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Returns false when there is no root view to take the event.
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (rootView != null) {
            return rootView.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * Runs when the window really closes, including after the delayed super.dismiss, and starts
     * the exit animations with no listener.
     */
    @Override
    public void onDismiss() {
        runExitAnimations(null);
    }

    /**
     * Skips the guide and canDismiss checks that dismiss makes. animListener is attached only to
     * the bottom panel animation, so it is never called when that panel is null or its animation
     * is disabled.
     */
    public void dismissAnimated(final Animator.AnimatorListener animListener) {

        // Bars are forced visible so their exit animation can be seen.
        if (getBottomPanel() != null) {
            View bottomPanel = getBottomPanel();
            bottomPanel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomPanel, View.VISIBLE);
        }

        if (getTopBar() != null) {
            View topBar = getTopBar();
            topBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topBar, View.VISIBLE);
        }
        runExitAnimations(animListener);

        // The 500 ms delay matches the animation duration. Any exception from the late dismissal
        // is swallowed and printed only when LogUtils.DEBUG is set.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ReaderMenuPopup.super.dismiss();
                } catch (Exception ex) {
                    if (LogUtils.DEBUG) {
                        ex.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    @Override
    public void dismiss() {

        // An attached guide absorbs the dismiss: it is removed and the menu stays open.
        if (guideView != null) {
            hideGuide();
            return;
        }

        // Subclasses can return false here to keep the menu open.
        if (!canDismiss()) return;

        if (getBottomPanel() != null) {
            View bottomPanel = getBottomPanel();
            bottomPanel.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomPanel, View.VISIBLE);
        }

        if (getTopBar() != null) {
            View topBar = getTopBar();
            topBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topBar, View.VISIBLE);
        }

        runExitAnimations(null);

        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ReaderMenuPopup.super.dismiss();
                } catch (Exception ex) {
                    if (LogUtils.DEBUG) {
                        ex.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    /**
     * Closes at once without the delay; onDismiss still starts exit animations.
     */
    public void superDismiss() {
        super.dismiss();
    }

    protected boolean canDismiss() {
        return true;
    }

    /**
     * True when the guide for the current mode has not been shown yet, or the touch is outside the
     * blank area, or it lands on the favorite or light-mode button. Before showAtLocation
     * blankView is null, so the result is false. Example: vertical mode, guide already shown,
     * touch inside the blank area and away from both buttons gives false.
     */
    public boolean isTouchOutside(MotionEvent event) {
        if (blankView == null) {
            return false;
        } else {
            blankView.getGlobalVisibleRect(blankRect);
            favoriteView.getGlobalVisibleRect(favoriteRect);
            lightModeView.getGlobalVisibleRect(lightRect);

            boolean isVerticalMode = readerActivity.isVerticalMode();

            return ((isVerticalMode &&
                    !AppConfig.getInstance().isReadMenuGuideHasShow())
                    || (!isVerticalMode &&
                    !AppConfig.getInstance().isPageComicReadMenuGuideHasShow())
                    || !blankRect.contains((int) event.getX(), (int) event.getY()))
                    || favoriteRect.contains((int) event.getX(), (int) event.getY())
                    || lightRect.contains((int) event.getX(), (int) event.getY());
        }
    }

    /**
     * Looks the views up after super shows the window, and isTouchOutside and showGuide depend on
     * them.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        VdsAgent.showAtLocation((PopupWindow) this, parent, gravity, x, y);
        blankView = getContentView().findViewById(R.id.id_blank);
        favoriteView = (ImageView) getContentView().findViewById(R.id.btFavorite);
        lightModeView = (ImageView) getContentView().findViewById(R.id.id_reader_menu_light_mode);
        startEntryAnimations();
    }

    /**
     * The top bar slides down from -56 dp and the bottom panel up from half the screen height,
     * each over 500 ms. The hints fade in only when both flags are enabled.
     */
    private void startEntryAnimations() {
        if (getTopBar() != null && topAnimEnabled) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    getTopBar(),
                    "translationY",
                    new float[]{
                            -DensityUtils.dip2px(
                                    getReaderActivity(),
                                    56.0f),
                            0.0f});
            anim.setDuration(500);
            anim.start();
        }

        if (getBottomPanel() != null && bottomAnimEnabled) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    getBottomPanel(),
                    "translationY",
                    new float[]{
                            DensityUtils.getScreenHeight(getReaderActivity()) / 2,
                            0.0f});
            anim.setDuration(500);

            boolean isVerticalComicReadMode = readerActivity.isVerticalMode();
            boolean isOrientationLock = isVerticalComicReadMode ?
                    !AppConfig.getInstance().isVerticalComicReadHorizontal() :
                    !AppConfig.getInstance().isReadHorizatal();

            // The page-mode guide is shown only when that guide has not been shown and page mode's
            // horizontal setting is off. The flag is checked again when the animation ends,
            // because the guide may have been marked during the 500 ms.
            if (!AppConfig.getInstance().isPageComicReadMenuGuideHasShow()
                    && !isVerticalComicReadMode && isOrientationLock) {
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!AppConfig.getInstance().isPageComicReadMenuGuideHasShow()) {
                            showGuide(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            }

            anim.start();
        }

        if (getLeftHint() != null && topAnimEnabled && bottomAnimEnabled) {
            ObjectAnimator animLeft = ObjectAnimator.ofFloat(
                    getLeftHint(),
                    "alpha",
                    new float[]{
                            0.f,
                            1.f});
            animLeft.setDuration(500);
            animLeft.start();
        }

        if (getRightHint() != null && topAnimEnabled && bottomAnimEnabled) {
            ObjectAnimator animLeft = ObjectAnimator.ofFloat(
                    getRightHint(),
                    "alpha",
                    new float[]{
                            0.f,
                            1.f});
            animLeft.setDuration(500);
            animLeft.start();
        }
    }

    /**
     * If the comic is favorited, the hidden favorite button is made visible first so its rectangle
     * can be measured; hideGuide hides it again. The overlay is attached only when rootView is a
     * RelativeLayout.
     */
    private void showGuide(boolean isVerticalComicReadMode) {
        if (favorited)
            favoriteView.setVisibility(View.VISIBLE);
        favoriteView.getGlobalVisibleRect(favoriteRect);
        lightModeView.getGlobalVisibleRect(lightRect);
        rootView.findViewById(R.id.tv_reader_menu_read_mode_text).getGlobalVisibleRect(readModeRect);
        guideView = new ComicReadMenuGuideView(getReaderActivity(), lightRect, favoriteRect, readModeRect);
        if (rootView != null && rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) rootView).addView(guideView, params);
            guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                @Override
                public void onGuideClick() {
                    hideGuide();
                }
            });
        }
    }

    /**
     * Marks the guide as shown for the current mode whether or not one was attached, so it does
     * not appear again for that mode.
     */
    public void hideGuide() {
        if (guideView != null) {
            ((RelativeLayout) rootView).removeView(guideView);
            guideView = null;
        }
        if (readerActivity.isVerticalMode()) {
            AppConfig.getInstance().markReadMenuGuideShown();
        } else {
            AppConfig.getInstance().markPageComicReadMenuGuideShown();
        }

        if (favorited) {
            favoriteView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the entry animations in reverse. Only the bottom panel animation carries the
     * listener.
     */
    private void runExitAnimations(
            final Animator.AnimatorListener listener) {
        if (getTopBar() != null && topAnimEnabled) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    getTopBar(),
                    "translationY",
                    new float[]{
                            0.0f,
                            -DensityUtils.dip2px(
                                    getReaderActivity(),
                                    56.0f)});
            anim.setDuration(500);
            anim.start();
        }

        if (getBottomPanel() != null && bottomAnimEnabled) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    getBottomPanel(),
                    "translationY",
                    new float[]{
                            0.0f,
                            DensityUtils.getScreenHeight(getReaderActivity()) / 2});
            anim.setDuration(500);

            if (listener != null) {
                anim.addListener(listener);
            }

            anim.start();
        }

        if (getLeftHint() != null && topAnimEnabled && bottomAnimEnabled) {
            ObjectAnimator animLeft = ObjectAnimator.ofFloat(
                    getLeftHint(),
                    "alpha",
                    new float[]{
                            1.0f,
                            0.0f});
            animLeft.setDuration(500);
            animLeft.start();
        }

        if (getRightHint() != null && topAnimEnabled && bottomAnimEnabled) {
            ObjectAnimator animLeft = ObjectAnimator.ofFloat(
                    getRightHint(),
                    "alpha",
                    new float[]{
                            1.0f,
                            0.0f});
            animLeft.setDuration(500);
            animLeft.start();
        }
    }

    /**
     * 切换横竖屏时菜单直接收起，不播放上下栏动画
     */
    public void setOrientationChanging(boolean changing) {
        setTopAnimEnabled(!changing);
        setBottomAnimEnabled(!changing);
    }

    public void setTopAnimEnabled(boolean enabled) {
        topAnimEnabled = enabled;
    }

    public void setBottomAnimEnabled(
            boolean enabled) {
        bottomAnimEnabled = enabled;
    }

    /**
     * Acts only once the presenter has loaded comic data. The share dialog opens when the bottom
     * panel's exit animation ends, so it does not open if that animation is absent.
     */
    public void bindMenuClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getReaderActivity() != null
                        && getReaderActivity()
                        .getReadPresenter() != null
                        && getReaderActivity()
                        .getReadPresenter()
                        .isLoaded()
                        && getReaderActivity()
                        .getReadPresenter()
                        .getComicData()
                        != null) {
                    dismissAnimated(
                            new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(
                                        Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(
                                        Animator animation) {
                                    readerActivity.showShareDialog(false);
                                }

                                @Override
                                public void onAnimationCancel(
                                        Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animator animation) {
                                }
                            });
                }
            }
        });
    }

    /**
     * true hides the lock button. false shows it with its selected state matching the activity's
     * lock. A click toggles the lock and updates the selection only when setManualOrientation
     * returns true.
     */
    public void updateLockView(boolean visiblity) {


        final ComicReadActivity activity = getReaderActivity();

        if (activity == null) {
            return;
        }
        if (!visiblity) {
            orientationLockView.setVisibility(View.VISIBLE);
            orientationLockView.setSelected(activity.isOrientationLocked());

            orientationLockView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    boolean isLocked = activity.isOrientationLocked();

                    if (activity.setManualOrientation(!isLocked)) {
                        orientationLockView.setSelected(activity.isOrientationLocked());
                    }
                }
            });
        } else {
            orientationLockView.setVisibility(View.GONE);
        }

    }

    /**
     * Returns early when the view, activity or presenter is null, leaving favorited false. The
     * icon depends on the presenter's subscription flag, and the button is shown only when the
     * comic is not favorited.
     */
    public void bindFavorite(View view) {
        if (view == null) {
            return;
        }
        if (getReaderActivity() == null) {
            return;
        }
        final BaseReadPresenter presenter = getReaderActivity().getReadPresenter();
        if (presenter == null) {
            return;
        }
        final boolean subscript = presenter.isSubscription();
        favorited = FavoriteManager
                .getInstance()
                .isFavoriteAvailable(presenter.comicId);

        setViewVisible(view);

        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(subscript ? R.mipmap.icon_subscript_read_page : R.mipmap.icon_favourite_read_page);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getReaderActivity()
                        .getReadPresenter() != null
                        && getReaderActivity()
                        .getReadPresenter()
                        .isLoaded()
                        && getReaderActivity()
                        .getReadPresenter()
                        .getComicData()
                        != null) {
                    // The dialog callback starts the activity named by
                    // AppConfig.getActivityClassName(4) for request code 293 and dismisses the
                    // menu. favorited is then re-read and visibility is updated right after the
                    // toggle call.
                    readerActivity
                            .toggleCollectWithDefault(new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    Intent intent = new Intent(AppConfig.getActivityClassName(4));
                                    getReaderActivity().startActivityForResult(intent, 293);
                                    dismiss();
                                }
                            });
                    favorited = FavoriteManager
                            .getInstance()
                            .isFavoriteAvailable(
                                    presenter.comicId);

                    setViewVisible(view);
                }
            }
        });
    }

    /**
     * Returns the GreenDao database instance for the host activity.
     */
    IDatabaseManForFav getFavoriteDb() {
        return DatabaseManGreenDaoImp.getInstance(getReaderActivity());
    }

    /**
     * Visible when not favorited, gone when favorited, with each change reported to VdsAgent.
     */
    public void setViewVisible(final View button) {
        if (!favorited) {
            button.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(button, View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(button, View.GONE);
        }
    }

    /**
     * Back dismisses the menu and finishes the activity unless showFavoritePromptIfNeeded returns
     * true. A blank tap only dismisses. Any other id is forwarded to the activity while it is
     * alive.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.ivBack) {
            dismiss();
            if (!getReaderActivity().showFavoritePromptIfNeeded()) {
                getReaderActivity().finish();
            }
        } else if (view.getId() == R.id.id_blank) {
            dismiss();
        } else if (getReaderActivity() != null && !getReaderActivity().isFinishing()) {
            getReaderActivity().handleMenuClick(view.getId());
        }
    }
}
