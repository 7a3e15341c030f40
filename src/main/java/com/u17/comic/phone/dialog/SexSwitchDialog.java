/*
 * Shows a fixed-size dialog that spins a boy icon and a girl icon around a shared centre while a
 * gender switch is pending, then plays a short result animation and closes itself. showWithGender
 * stores the target gender and shows the dialog; onCreate binds the views and calls
 * updateSexImages, which picks the icons from that gender and starts the endless rotation.
 * setSwitchSuccess later records the outcome in two flags that the rotation listener checks at
 * each turn boundary. Once set, the spin ends, the result text appears and startTranslation runs,
 * and when its set finishes it schedules the dismiss.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

/**
 * 描述：性别切换Dialog
 */
public class SexSwitchDialog extends BaseDialog {

    private ImageView leftImage;
    private ImageView rightImage;
    private TextView switchText;

    private int dialogHeight;
    private int gender;

    /**
     * Set only by setSwitchSuccess and read by the rotator's repeat listener; while it is false
     * the rotation repeats forever, so the dialog stays open until a result is reported.
     */
    private boolean switchFinished;
    /**
     * Chooses the result text, which icon is enlarged and whether the left icon is raised; false
     * unless setSwitchSuccess(true) was called.
     */
    private boolean switchSuccess;

    public SexSwitchDialog(Context context) {
        super(context);
        // A tap outside cannot cancel the dialog, so the running animation is not cut short that
        // way.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DensityUtils.getScreenWidth(AppConfig.getContext());
        super.onCreate(savedInstanceState);
        // dialogWidth is inherited; 240 dp by 200 dp are the sizes showWithGender writes into the
        // window parameters.
        dialogWidth = DensityUtils.dip2px(AppConfig.getContext(), 240);
        setContentView(R.layout.layout_dialog_boutique_sex_switch);

        dialogHeight = DensityUtils.dip2px(AppConfig.getContext(), 200);

        leftImage = (ImageView) findViewById(R.id.boutique_sex_switching_image_left);
        rightImage = (ImageView) findViewById(R.id.boutique_sex_switching_image_right);
        switchText = (TextView) findViewById(R.id.boutique_sex_switch_text);
        // Reads gender, so showWithGender must store it before onCreate runs; otherwise the
        // default 0 selects the girl-first branch.
        updateSexImages();
    }

    private void updateSexImages() {
        // 1 puts the boy icon on the left with the switch-to-boys text; any other value, including
        // the default 0, puts the girl icon on the left. The left icon is the target, the one
        // enlarged and raised on success.
        if (gender == 1) {
            leftImage.setImageResource(R.mipmap.icon_u17_sex_boy);
            rightImage.setImageResource(R.mipmap.icon_u17_sex_girl);
            switchText.setText("正在切换到男生版");
        } else {
            leftImage.setImageResource(R.mipmap.icon_u17_sex_girl);
            rightImage.setImageResource(R.mipmap.icon_u17_sex_boy);
            switchText.setText("正在切换到女生版");
        }
        startRotation();
    }

    private void startRotation() {
        int widthX = DensityUtils.dip2px(AppConfig.getContext(), 25);
        int heightY = DensityUtils.dip2px(AppConfig.getContext(), 70);
        // Half the diagonal of a 25 by 70 dp box: sqrt(25² + 70²) / 2 ≈ 37.2 dp, in pixels after
        // density conversion.
        double radius = Math.sqrt(widthX * widthX + heightY * heightY) / 2;

        // 两个图标在同一圆周上相对放置，随动画一起绕圆心旋转
        double angle = Math.atan(1 / 3f);
        // atan(1/3) ≈ 0.32 rad, so the left icon starts near 2.82 rad and the right near 5.96 rad,
        // exactly π apart.
        final double startAngle = Math.PI - angle;
        final double endAngle = Math.PI * 2 - angle;


        // Start points on the circle; each frame subtracts them so the translation is an offset
        // from the icon's laid-out position and is zero at factor 0.
        final float startX = (float) (radius * Math.cos(startAngle));
        final float startY = (float) (radius * Math.sin(startAngle));
        final float endX = (float) (radius * Math.cos(endAngle));
        final float endY = (float) (radius * Math.sin(endAngle));
        // One full turn per cycle; at 2π each icon is back at its start point, so ending at a
        // cycle boundary leaves both translations near zero.
        final ValueAnimator rotator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        rotator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                double angle = startAngle + factor;
                float newX = (float) (radius * Math.cos(angle));
                float newY = (float) (radius * Math.sin(angle));
                float translationX = newX - startX;
                // Negated because math y grows upward while view y grows downward, so rising
                // angles turn counter-clockwise on screen.
                float translationY = -(newY - startY);
                angle = endAngle + factor;
                newX = (float) (radius * Math.cos(angle));
                newY = (float) (radius * Math.sin(angle));
                float endTranslationX = newX - endX;
                float endTranslationY = -(newY - endY);

                AnimatorProxy.wrap(leftImage).setTranslationX(translationX);
                AnimatorProxy.wrap(leftImage).setTranslationY(translationY);
                AnimatorProxy.wrap(rightImage).setTranslationX(endTranslationX);
                AnimatorProxy.wrap(rightImage).setTranslationY(endTranslationY);
            }
        });
        rotator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The result can arrive mid-turn. rotator.end() is only called once
                // setSwitchSuccess has set switchFinished.
                if (switchFinished) {
                    rotator.end();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // bringToFront lets the left icon draw above the right one wherever they overlap.
                if (switchSuccess) {
                    switchText.setText("变身成功");
                    leftImage.bringToFront();
                } else {
                    switchText.setText("变身失败");
                }
                // Runs after either outcome; this is the only place the result animation starts.
                startTranslation();
            }
        });
        rotator.setDuration(1000);
        rotator.setRepeatMode(ValueAnimator.RESTART);
        rotator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear interpolation keeps the angular speed constant through each 1000 ms turn and
        // across repeats.
        rotator.setInterpolator(new LinearInterpolator());
        rotator.start();
    }

    private void startTranslation() {
        ObjectAnimator scaleXAnimator;
        ObjectAnimator scaleYAnimator;

        // On success the left icon grows to 1.2x; on failure the right icon does.
        if (switchSuccess) {
            scaleXAnimator = ObjectAnimator.ofFloat(leftImage, "scaleX", 1f, 1.2f);
            scaleYAnimator = ObjectAnimator.ofFloat(leftImage, "scaleY", 1f, 1.2f);
        } else {
            scaleXAnimator = ObjectAnimator.ofFloat(rightImage, "scaleX", 1f, 1.2f);
            scaleYAnimator = ObjectAnimator.ofFloat(rightImage, "scaleY", 1f, 1.2f);
        }

        int startLeft = DensityUtils.dip2px(AppConfig.getContext(), 35);
        int top = DensityUtils.dip2px(AppConfig.getContext(), 12.5f);
        // Single-value ofFloat animates from the current translation, near zero after the spin, to
        // +35 dp, +12.5 dp for the left icon and the negated pair for the right, so the icons move
        // in opposite directions.
        ObjectAnimator leftXAnimator = ObjectAnimator.ofFloat(leftImage, "translationX", startLeft);
        ObjectAnimator leftYAnimator = ObjectAnimator.ofFloat(leftImage, "translationY", top);

        ObjectAnimator rightXAnimator = ObjectAnimator.ofFloat(rightImage, "translationX", -startLeft);
        ObjectAnimator rightYAnimator = ObjectAnimator.ofFloat(rightImage, "translationY", -top);


        AnimatorSet translationAnimatorSet = new AnimatorSet();
        translationAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        translationAnimatorSet.play(leftXAnimator).with(leftYAnimator).with(rightXAnimator).with(rightYAnimator);
        // Scaling runs first and the four translations start together after it; setDuration(200)
        // applies to each child, so the set takes about 400 ms.
        translationAnimatorSet.play(scaleXAnimator).before(leftXAnimator);
        translationAnimatorSet.setDuration(200);
        translationAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog closes half a second after the set ends, posted on the app handler.
                U17App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        safeDismiss();
                    }
                }, 500);
            }
        });
        translationAnimatorSet.start();
    }

    public void showWithGender(int gender) {
        this.gender = gender;
        // Shows only for a live BaseActivity that is not already showing this dialog; otherwise
        // the gender is still stored but nothing is shown.
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing() && !isShowing()) {
            super.showSimple();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setGravity(Gravity.CENTER);
                // dialogWidth and dialogHeight are assigned in this class's onCreate, so these
                // sizes only hold once the show above has created the dialog.
                params.width = dialogWidth;
                params.height = dialogHeight;
                params.gravity = Gravity.CENTER;
                window.setAttributes(params);
            }
        }
    }

    public void setSwitchSuccess(boolean success) {
        // Setting the flag with the outcome makes the next turn boundary end the spin; the first
        // repeat comes after one full turn, so the spin always completes at least one.
        switchFinished = true;
        switchSuccess = success;
    }
}
