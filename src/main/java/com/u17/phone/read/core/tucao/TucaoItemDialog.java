/*
 * Shows a transparent full-screen dialog with a small menu placed next to a tapped tucao, offering
 * support and report. Callers pass the ids, author and text through setData, then call showAt with
 * the item's on-screen rect. The menu is positioned in a posted task so its measured size is
 * known. A tap records the chosen action, does the work and dismisses; the dismiss listener then
 * gives that action to the ActionListener.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.SupportTucaoData;
import com.u17.models.UserEntity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class TucaoItemDialog extends BaseDialog implements View.OnClickListener {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_SUPPORT = 1;
    public static final int ACTION_REPORT = 2;

    private View rootView;
    private View menuView;
    private ImageView reportButton;
    private ImageView supportButton;

    /**
     * Holds the action reported on dismiss. It is reset to ACTION_NONE in bindViews and setData,
     * so a background tap or an outside cancel reports ACTION_NONE.
     */
    private int action;
    private Rect anchorRect;
    private int margin;
    private int arrowSize;
    private int screenWidth;
    private int screenHeight;

    private String imageId;
    private String comicId;
    private String tucaoId;
    private long authorId;
    private String content;

    public TucaoItemDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
    }

    /**
     * Converts the 15 dp gap and the 32 dp arrow allowance to pixels and captures the screen size
     * once, for later placement. The window is made full-screen, transparent and undimmed so only
     * the menu shows.
     */
    private void initWindow() {
        margin = DensityUtils.dip2px(getContext(), 15.0F);
        arrowSize = DensityUtils.dip2px(getContext(), 32.0F);
        screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            getWindow().setDimAmount(0);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tucao_item, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        bindViews(view);
    }

    private void bindViews(View view) {
        action = ACTION_NONE;
        reportButton = (ImageView) view.findViewById(R.id.iv_tucao_report);
        supportButton = (ImageView) view.findViewById(R.id.iv_tucao_support);
        menuView = view.findViewById(R.id.v_click_menu);
        rootView = view.findViewById(R.id.root_view);

        // The root fills the window, so a tap on the empty area lands on rootView, whose click
        // dismisses the dialog.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(layoutParams);

        supportButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On dismiss the menu is hidden again and the recorded action is handed to the
                // listener, if one is set.
                if (menuView != null && menuView.getVisibility() == View.VISIBLE) {
                    menuView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(menuView, View.INVISIBLE);
                }
                if (actionListener != null) {
                    actionListener.onAction(action);
                }
            }
        });
    }

    /**
     * Does nothing for a null anchor. The window sits at the top-left and is sized to the display,
     * so the anchor's coordinates are used directly as the menu's margins.
     */
    public void showAt(final Rect anchor) {
        if (anchor == null) {
            return;
        }
        // 判断是否是自己的吐槽
        UserEntity userEntity = UserManager.getCurrentUser();
        // Hides the report button when the current user wrote this tucao. With no logged-in user
        // its visibility is left as it was.
        if (userEntity != null) {
            if (userEntity.getUserId() == authorId) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
        }
        // The menu stays hidden until the posted placement runs, so it is not seen at its previous
        // position.
        menuView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(menuView, View.INVISIBLE);
        anchorRect = anchor;
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            WindowManager wm = (WindowManager) AppConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            params.width = display.getWidth();
            params.height = display.getHeight();
            getWindow().setAttributes(params);
        }
        // Posted to the view's queue so the width and height read below come from a completed
        // layout rather than zero.
        menuView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
                int menuWidth = menuView.getWidth();
                int menuHeight = menuView.getHeight();


                // Picks the screen extent for the current orientation, swapping the pair captured
                // in initWindow when in landscape.
                int screenWidthTmp = isPortrait() ? screenWidth : screenHeight;
                int screenHeightTmp = isPortrait() ? screenHeight : screenWidth;

                int marginTop = anchor.bottom + margin;
                int marginLeft = anchor.left + anchor.width() / 2 - menuWidth / 2;

                // Places the menu below the anchor, or above it when it would run off the bottom.
                // With margin 45, arrowSize 96, menuHeight 200 and an anchor spanning 1700..1800
                // on a 1920 screen, 1845 + 200 > 1920, so topMargin = 1700 - 45 - 96 = 1559.
                if (marginTop + menuHeight > screenHeightTmp) {
                    params.topMargin = anchor.top - margin - arrowSize;
                } else {
                    params.topMargin = marginTop;
                }

                // Centres the menu on the anchor and clamps it to the screen. A 300 px menu
                // centred at x = 1000 gives 850; on a 1080 screen 850 + 300 > 1080, so leftMargin
                // becomes 780, and a negative start becomes 0.
                if (marginLeft + menuWidth > screenWidthTmp) {
                    params.leftMargin = screenWidthTmp - menuWidth;
                } else if (marginLeft < 0) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = marginLeft;
                }
                menuView.setLayoutParams(params);
                menuView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(menuView, View.VISIBLE);
            }
        });
    }

    /**
     * Call before showAt: showAt compares authorId with the current user, and both buttons send
     * these ids. It also resets the action to ACTION_NONE.
     */
    public void setData(String comicId, String imageId, String tucaoId, long authorId, String content) {
        this.comicId = comicId;
        this.imageId = imageId;
        this.tucaoId = tucaoId;
        this.authorId = authorId;
        this.content = content;
        action = ACTION_NONE;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each branch sets the action before safeDismiss, so the dismiss listener reports the
        // button that was tapped.
        if (v.getId() == R.id.iv_tucao_report) {
            action = ACTION_REPORT;
            openReport();
            safeDismiss();
        } else if (v.getId() == R.id.iv_tucao_support) {
            action = ACTION_SUPPORT;
            support();
            safeDismiss();
        } else if (v.getId() == R.id.root_view) {
            safeDismiss();
        }
    }

    /**
     * Starts the report screen by intent action, with the comic id, tucao id, content and type 2
     * in the extras. imageId is not included.
     */
    private void openReport() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("comic_id", comicId);
        bundle.putString("tucao_id", tucaoId);
        bundle.putString("content", content);
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        intent.setAction(AppConfig.getActivityClassName(14));
        getContext().startActivity(intent);
    }

    /**
     * Sends the praise request for the stored comic, tucao and image ids, then toasts either
     * success or the error message from the callback.
     */
    private void support() {
        String url = ApiUrls.sendPraiseUrl(getContext(), comicId, tucaoId, imageId);
        ResponseLoaderFactory.createLoader(getContext(), url, SupportTucaoData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<SupportTucaoData>() {
            @Override
            public void onSuccess(SupportTucaoData data) {
                com.u17.ToastUtils.show(context, "点赞成功！");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                com.u17.ToastUtils.show(context, "点赞失败，" + errorMsg);
            }
        }, getContext());
    }

    /**
     * Orientations other than portrait and landscape, such as undefined, count as portrait.
     */
    private boolean isPortrait() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return true;
    }

    private ActionListener actionListener;

    public void setListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Receives one of the ACTION_ constants each time the dialog is dismissed.
     */
    public interface ActionListener {

        void onAction(int action);
    }
}
