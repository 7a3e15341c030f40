/*
 * Shows a bottom dialog with a loading panel that, once showState receives a non-normal state,
 * slides out to the left while a result panel slides in from the right. createContentView inflates
 * the layout and caches its views, and onLayoutReady wires the OK button. showState and setMessage
 * write to those cached views, so they only work after the content view has been created. The
 * state kept by showState decides what OK does: success forwards to the registered
 * OnOKClickListener, and any other state dismisses the dialog.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;

public class LoadingDialog extends BottomTopBaseCustomDialog<LoadingDialog> implements View.OnClickListener {
    public static final int STATE_NORMAL = 0;   //加载状态
    public static final int STATE_SUCCESS = 1;  //成功状态
    public static final int STATE_FAILURE = 2;  //失败状态

    private RelativeLayout loadingLayout;
    private RelativeLayout resultLayout;
    private TextView contentText;
    private TextView resultText;
    private TextView resultOkButton;

    /**
     * Starts at STATE_NORMAL, so an OK tap before showState dismisses the dialog rather than
     * calling the listener.
     */
    private int state = STATE_NORMAL;
    private String loadingMessage;
    private String successMessage;
    private String failureMessage;

    OnOKClickListener okClickListener;

    public LoadingDialog(Context context, String loadingMessage, String successMessage, String failureMessage) {
        super(context, 1);
        this.loadingMessage = loadingMessage;
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
    }

    /**
     * Delegates with a fixed default loading text, leaving only the two result texts to the
     * caller.
     */
    public LoadingDialog(Context context, String successMessage, String failureMessage) {
        this(context, "正在刷新消息,请稍后……", successMessage, failureMessage);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.u17_bottom_loading_dialog, parent, false);
        // Touching outside does not close the dialog, so it stays up until OK is pressed or it is
        // dismissed from code.
        setCanceledOnTouchOutside(false);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        resultLayout = (RelativeLayout) view.findViewById(R.id.loading_result_layout);
        contentText = (TextView) view.findViewById(R.id.loading_content);
        contentText.setText(loadingMessage);
        resultText = (TextView) view.findViewById(R.id.loading_result);
        resultOkButton = (TextView) view.findViewById(R.id.loading_result_ok);
        return view;
    }

    @Override
    public void onLayoutReady() {
        resultOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loading_result_ok) {
            // On success the dialog is not dismissed here; closing it is left to the onOk
            // implementation.
            if (state == STATE_SUCCESS) {
                okClickListener.onOk();
            } else {
                LoadingDialog.this.dismiss();
            }
        }
    }


    public interface OnOKClickListener {
        void onOk();
    }

    public void setOkClickListener(OnOKClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    /**
     * 设置Loading的状态
     *
     * @param state
     * @see LoadingDialog#STATE_NORMAL
     * @see LoadingDialog#STATE_SUCCESS
     * @see LoadingDialog#STATE_FAILURE
     */
    public void showState(int state) {
        this.state = state;
        // A call with STATE_NORMAL only stores the state and does not reset the panels, so after a
        // result has been shown the result panel stays visible.
        if (this.state != LoadingDialog.STATE_NORMAL) {
            // The slide distance is loadingLayout's current width. With a width of 720, the
            // loading panel moves from 0 to -720 over 400 ms while the result panel moves from 720
            // to 0 over 500 ms. With a width of 0 before layout, neither view moves and the result
            // panel simply appears.
            animateOut(loadingLayout, 0, -loadingLayout.getWidth());
            animateIn(resultLayout, loadingLayout.getWidth(), 0);
            // Only STATE_FAILURE picks failureMessage; STATE_SUCCESS or any other non-normal int
            // shows successMessage.
            resultText.setText(this.state == LoadingDialog.STATE_FAILURE ? failureMessage : successMessage);
        }
    }

    /**
     * Replaces the result text directly; a later showState call overwrites it again with the
     * success or failure message.
     */
    public void setMessage(String message) {
        resultText.setText(message);
    }

    /**
     * Hides the view as INVISIBLE on both end and cancel, so it keeps its space in the layout but
     * is no longer drawn.
     */
    private Animator animateOut(final View view, int begin, int to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{begin, to});
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        return animator;
    }

    /**
     * Makes the view VISIBLE when the animation starts and again on cancel, so the result panel
     * can stay hidden in the layout until it slides in.
     */
    private Animator animateIn(final View view, int begin, int to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[]{begin, to});
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        return animator;
    }
}
