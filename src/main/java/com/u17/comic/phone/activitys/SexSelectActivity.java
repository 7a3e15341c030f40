/*
 * Launch screen where the user picks a sex by tapping one of two images: the top one stores 1 and
 * the bottom one stores 2. After layout, onCreate records the screen center of the top, bottom and
 * "complete" images. selectSex hides every other child of the root layout, saves the choice in
 * AppConfig, and then animates the chosen image onto the complete image's center while doubling
 * its size. When the movement ends the completion text appears, and when the scaling ends a
 * recommendation fragment is added with the chosen sex. Two public methods start MainActivity,
 * passing on the launch extras, one of them with a notification bundle that selects the first tab.
 */
package com.u17.comic.phone.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.FavoriteRecommendFragment;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.AppEnv;
import com.u17.configs.Statistics;
import com.u17.loader.entitys.U17Map;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择性别界面(启动界面)
 */

public class SexSelectActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ImageView topImage, bottomImage, completeImage;
    private TextView completeText;
    /**
     * Screen-coordinate centers filled in by the post runnables in onCreate; they stay 0 until
     * those runnables have run.
     */
    private int topCenterX, topCenterY, bottomCenterX, bottomCenterY, completeCenterX, completeCenterY;
    private Bundle intentExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_select);

        // Kept so that both methods that open MainActivity can forward whatever extras launched
        // this screen.
        intentExtras = getIntent().getExtras();

        rootLayout = (RelativeLayout) findViewById(R.id.sex_select_layout);
        topImage = (ImageView) findViewById(R.id.sex_select_top_image);
        bottomImage = (ImageView) findViewById(R.id.sex_select_bottom_image);
        completeImage = (ImageView) findViewById(R.id.sex_select_complete_image);
        completeText = (TextView) findViewById(R.id.sex_select_complete_text);

        // The top image means sex 1: it saves the choice and logs the choice with both analytics
        // APIs.
        topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex(1);
                MobclickAgent.onEvent(AppEnv.getContext(), "sex_select_launch_boy");

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(Statistics.PARAM_KEY_TYPE, Statistics.PARAM_VALUE_SEX);
                map.put(Statistics.PARAM_KEY_SEX, Statistics.SEX_BOY);
                UMADplus.track(AppEnv.getContext(), Statistics.EVENT_SEX_SELECT, map);
            }
        });

        bottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex(2);
                MobclickAgent.onEvent(AppEnv.getContext(), "sex_select_launch_girl");

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(Statistics.PARAM_KEY_TYPE, Statistics.PARAM_VALUE_SEX);
                map.put(Statistics.PARAM_KEY_SEX, Statistics.SEX_GIRL);
                UMADplus.track(AppEnv.getContext(), Statistics.EVENT_SEX_SELECT, map);
            }
        });

        // post defers the measurement until after layout, so the size and screen location are
        // real; with location (100, 200) and size 300×240 the center is (250, 320).
        topImage.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                topImage.getLocationOnScreen(loc);
                int w = topImage.getWidth();
                int h = topImage.getHeight();

                topCenterX = (int) (loc[0] + w / 2.0);
                topCenterY = (int) (loc[1] + h / 2.0);
            }
        });

        bottomImage.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                bottomImage.getLocationOnScreen(loc);
                int w = bottomImage.getWidth();
                int h = bottomImage.getHeight();

                bottomCenterX = (int) (loc[0] + w / 2.0);
                bottomCenterY = (int) (loc[1] + h / 2.0);
            }
        });

        completeImage.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                completeImage.getLocationOnScreen(loc);
                int w = completeImage.getWidth();
                int h = completeImage.getHeight();

                completeCenterX = (int) (loc[0] + w / 2.0);
                completeCenterY = (int) (loc[1] + h / 2.0);
            }
        });
    }

    /**
     * 1 takes the top-image branch, and any other value, not just 2, takes the bottom-image
     * branch.
     */
    private void selectSex(final int sex) {
        if (sex == 1) { // 男
            //隐藏其他布局
            hideOtherViews(rootLayout, topImage);

            //保存性别
            AppConfig.getInstance().setSexTypeForUser(1);
            AppConfig.getInstance().setUserSex(1);

            // The offsets are differences of centers: complete at (540, 900) and top at (250, 320)
            // move the image by (290, 580). The scale goes from 1 to 2 around the view's pivot.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(topImage, "translationX", 0, completeCenterX - topCenterX);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(topImage, "translationY", 0, completeCenterY - topCenterY);
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(topImage, "scaleX", 1, 2f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(topImage, "scaleY", 1, 2f);

            AnimatorSet animatorSet = new AnimatorSet();
            // The two play groups have no ordering between them, so in this branch the movement
            // and the scaling start together, each lasting 500 ms.
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.play(animatorScaleX).with(animatorScaleY);
            animatorSet.setDuration(500);

            // The end of the X movement shows the text, and the end of the X scaling adds the
            // fragment; the Y animators have no listeners.
            animatorX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    completeText.setVisibility(View.VISIBLE);
                }
            });

            animatorScaleX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showRecommendFragment(sex);
                }
            });

            animatorSet.start();
        } else { // 女
            //隐藏其他布局
            hideOtherViews(rootLayout, bottomImage);

            //保存性别
            AppConfig.getInstance().setSexTypeForUser(2);
            AppConfig.getInstance().setUserSex(2);

            ObjectAnimator animatorX = ObjectAnimator.ofFloat(bottomImage, "translationX", 0, completeCenterX - bottomCenterX);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(bottomImage, "translationY", 0, completeCenterY - bottomCenterY);
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(bottomImage, "scaleX", 1, 2f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(bottomImage, "scaleY", 1, 2f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.play(animatorScaleX).with(animatorScaleY);
            // Unlike the sex 1 branch, scaling waits for the movement, so this sequence takes 1000
            // ms in all.
            animatorSet.play(animatorX).before(animatorScaleX);
            animatorSet.setDuration(500);

            animatorX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    completeText.setVisibility(View.VISIBLE);
                }
            });

            animatorScaleX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showRecommendFragment(sex);
                }
            });

            animatorSet.start();
        }
    }

    /**
     * Only direct children are hidden. INVISIBLE keeps each view's layout space, so the chosen
     * image and the recorded centers do not shift.
     */
    private void hideOtherViews(ViewGroup viewGroup, View viewToShow) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view != viewToShow) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Public so that code outside this class, such as the added fragment, can leave this screen;
     * the launch extras are forwarded when present.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if (intentExtras != null) intent.putExtras(intentExtras);
        startActivity(intent);
    }

    //以通知的方式打开主界面，并定位到第一个标签
    public void openMainFromNotification() {
        // Builds extras under notification_bundle, with openType 6 and a skipMap entry tabPosition
        // = "0". It writes into intentExtras, so a later openMainActivity call carries them too.
        if (null == intentExtras) intentExtras = new Bundle();
        Bundle notificationBundle = new Bundle();
        notificationBundle.putInt("openType", 6);
        ArrayList<U17Map> skipMap = new ArrayList<>();

        U17Map tabPositionEntry = new U17Map();
        tabPositionEntry.setKey("tabPosition");
        tabPositionEntry.setVal("0");
        skipMap.add(tabPositionEntry);

        notificationBundle.putParcelableArrayList("skipMap", skipMap);
        intentExtras.putBundle("notification_bundle", notificationBundle);

        Intent intent = new Intent(this, MainActivity.class);
        if (intentExtras != null) intent.putExtras(intentExtras);
        startActivity(intent);

    }

    /**
     * The chosen sex (1 or 2) reaches the fragment under lastSelectSex; the fragment goes into
     * sex_select_container.
     */
    private void showRecommendFragment(int lastSelectSex) {
        Bundle arguments = new Bundle();
        arguments.putInt("lastSelectSex", lastSelectSex);
        addFragment(this, R.id.sex_select_container, FavoriteRecommendFragment.class.getName(), arguments);
    }
}
