/*
 * Hosts one fragment, named by class in the launch intent, inside R.id.id_fragment_content, and
 * hands it an optional bundle together with the current toolbar color. Each fragment is tagged
 * with its class name, and other screens reach it through this activity by that tag: subscription
 * sync, pending user-info changes, coupon tab counts and vote tab titles. Back presses, camera
 * permission results and skin updates are also routed to whichever known fragment is present.
 * applySkin caches the toolbar color and reports it to the single registered SkinChangeListener.
 */
package com.u17.comic.phone.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.CouponDetailsFragment;
import com.u17.comic.phone.fragments.MyVoteFragment;
import com.u17.comic.phone.fragments.NewCouponFragment;
import com.u17.comic.phone.fragments.SubscribeFragment;
import com.u17.comic.phone.fragments.UserInformationFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.skin.SkinChangeListener;
import com.u17.loader.entitys.SubscribeItem;
import com.u17.utils.LogUtils;

import java.util.HashMap;

import skin.support.widget.SkinCompatHelper;
import color.ColorResolver;

public class MineSecondActivity extends BaseActivity implements SubscribeFragment.OnSubscribeItemChangedListener {

    private static final String FRAGMENT_CLASS_NAME_KEY = "fragment_class_name";
    private static final String FRAGMENT_DATA_KEY = "fragment_data";
    /**
     * Argument key under which showFragment stores toolbarColor for newly created fragments.
     */
    public static final String TOOLBAR_BACKGROUND_COLOR_KEY = "toolbar_background_color";

    private String fragmentClassName;
    /**
     * Set in onCreate; showFragment and the update methods look fragments up through it.
     */
    private FragmentManager fragmentManager3;
    /**
     * Stays -1 until applySkin runs, so a fragment created before that receives -1 in its
     * arguments.
     */
    private int toolbarColor = -1;
    private SkinChangeListener skinListener ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Both starter methods put extras on the intent, so getExtras is expected to be non-null
        // here.
        fragmentClassName = getIntent().getExtras().getString(FRAGMENT_CLASS_NAME_KEY);
        fragmentManager3 = getSupportFragmentManager();
        Bundle bundle = getIntent().getExtras().getBundle(FRAGMENT_DATA_KEY);
        // The first starter sends no data bundle, so an empty one is used and the toolbar color
        // still reaches the fragment.
        if (null == bundle) bundle = new Bundle();
        showFragment(fragmentClassName, false, bundle);
    }

    @Override
    public void onBackPressed() {
        // Checked in order. A visible user info fragment always consumes back. The vote and coupon
        // fragments consume it only when onBackPressed returns true. Otherwise default
        // handling runs.
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment userInfoFragment = (BaseFragment) fragmentManager.
                findFragmentByTag(UserInformationFragment.class.getName());
        if (userInfoFragment != null && userInfoFragment instanceof UserInformationFragment &&
                !userInfoFragment.isHidden() && userInfoFragment.isVisible()) {
            // Returns whatever onBackPressed reports.
            userInfoFragment.onBackPressed();
            return;
        }
        BaseFragment myVoteFragment = (BaseFragment) fragmentManager.
                findFragmentByTag(MyVoteFragment.class.getName());
        if (myVoteFragment != null && myVoteFragment instanceof MyVoteFragment &&
                !myVoteFragment.isHidden() && myVoteFragment.isVisible()) {
            if (myVoteFragment.onBackPressed()) return;
        }
        BaseFragment newCouponFragment = (BaseFragment) fragmentManager.
                findFragmentByTag(NewCouponFragment.class.getName());
        if (newCouponFragment != null && newCouponFragment instanceof NewCouponFragment &&
                !newCouponFragment.isHidden() && newCouponFragment.isVisible()) {
            if (newCouponFragment.onBackPressed()) return;
        }
        BaseFragment couponDetailsFragment = (BaseFragment) fragmentManager.
                findFragmentByTag(CouponDetailsFragment.class.getName());
        if (couponDetailsFragment != null && couponDetailsFragment instanceof CouponDetailsFragment &&
                !couponDetailsFragment.isHidden() && couponDetailsFragment.isVisible()) {
            if (couponDetailsFragment.onBackPressed()) return;
        }
        // Reached when none of the known fragments is visible or when the vote or coupon fragments
        // decline the press.
        super.onBackPressed();
    }

    /**
     * 显示fragment，不存在时创建并添加
     */
    public void showFragment(String fragmentName, Boolean addToBackStack, Bundle bundle) {
        Fragment fragment = fragmentManager3.findFragmentByTag(fragmentName);
        if(fragment == null){
            fragment = Fragment.instantiate(this, fragmentName);
            if (bundle != null){
                // The toolbar color is added only for a newly created fragment; a re-shown one
                // gets the bundle exactly as passed.
                bundle.putInt(TOOLBAR_BACKGROUND_COLOR_KEY, toolbarColor);
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = fragmentManager3.beginTransaction();
            FragmentTransaction addTransaction = transaction.add(R.id.id_fragment_content, fragment, fragmentName);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.id_fragment_content, fragment, fragmentName, addTransaction);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, at the cost of losing it on restore.
            transaction.commitAllowingStateLoss();

        }else if(fragment.isHidden()){
            if (bundle != null){
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = fragmentManager3.beginTransaction();
            FragmentTransaction showTransaction = transaction.show(fragment);
            VdsAgent.onFragmentShow(transaction, fragment, showTransaction);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * ActivityNotFoundException is swallowed here and its stack trace is printed only in debug
     * builds; the overload that takes a bundle does not catch it.
     */
    public static void startMineSecondActivity(Context context, String fragmentClassName) {
        Intent intent = new Intent(context, MineSecondActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_CLASS_NAME_KEY, fragmentClassName);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            if (LogUtils.DEBUG) {
                ignore.printStackTrace();
            }
        }
    }

    public static void startMineSecondActivity(Context context, String fragmentClassName, Bundle bundle) {
        Intent intent = new Intent(context, MineSecondActivity.class);
        Bundle b = new Bundle();
        b.putString(FRAGMENT_CLASS_NAME_KEY, fragmentClassName);
        b.putBundle(FRAGMENT_DATA_KEY, bundle);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public void onItemChanged(SubscribeItem subscribeItem) {
        SubscribeFragment fragment = (SubscribeFragment) (fragmentManager3.findFragmentByTag(SubscribeFragment.class.getName()));
        if (fragment != null) {
            fragment.syncAutoBuyState(subscribeItem);
        }
    }

    @Override
    public void onPermissionResult(String[] permissions) {
        super.onPermissionResult(permissions);
        // Only the first permission in the array is checked; when it is CAMERA the user info
        // fragment's photo helper opens the camera.
        if (permissions != null && permissions.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA)) {
            //相机权限返回
            UserInformationFragment userInformationFragment = (UserInformationFragment) getSupportFragmentManager().findFragmentByTag(UserInformationFragment.class.getName());
            if (userInformationFragment != null && userInformationFragment instanceof UserInformationFragment) {
                userInformationFragment.photoHelper.openCamera();
            }
        }
    }

    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();
        // After a skin change the user info fragment restores its photo picker, if it is present.
        UserInformationFragment userInformationFragment = (UserInformationFragment) getSupportFragmentManager().findFragmentByTag(UserInformationFragment.class.getName());
        if (userInformationFragment != null && userInformationFragment instanceof UserInformationFragment) {
            userInformationFragment.restorePhotoPicker();
        }
    }

    /**
     * The update methods below are no-ops when the target fragment has not been added.
     */
    public void updateUserInfo(HashMap<String, String> extraData) {
        UserInformationFragment fragment = (UserInformationFragment) fragmentManager3.findFragmentByTag(UserInformationFragment.class.getName());
        if (fragment != null) {
            fragment.addPendingChanges(extraData);
        }
    }

    public void updateCoupons(int[] counts){
        NewCouponFragment fragment = (NewCouponFragment)fragmentManager3.findFragmentByTag(NewCouponFragment.class.getName());
        if(fragment != null){
            fragment.updateTabCount(counts);
        }
    }

    public void updateVote(int underwayVoteNumber, int endVoteNumber){
        MyVoteFragment fragment = (MyVoteFragment)fragmentManager3.findFragmentByTag(MyVoteFragment.class.getName());
        if(fragment != null){
            fragment.updateTabTitles(underwayVoteNumber, endVoteNumber);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void applyStatusBarStyle(boolean willShowSelectSchoolView) {
        if (willShowSelectSchoolView) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().setStatusBarColor(getResources().getColor(R.color.color_EC8354));
            }

        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                // A zero resource id means the skin has no status bar color, so colorPrimary is
                // used instead.
                if(SkinCompatHelper.checkResourceId(R.color.skinStateBarColor)!= 0){
                    window.setStatusBarColor(ColorResolver.getColor(this, R.color.skinStateBarColor));
                }else{
                    window.setStatusBarColor(ColorResolver.getColor(this, R.color.colorPrimary));
                }
            }
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setSkinListener(SkinChangeListener listener){
        skinListener = listener ;
    }
    @Override
    public void applySkin() {
        super.applySkin();
        // The color is cached so fragments created later get it through showFragment, and the
        // listener is told right away.
        toolbarColor = ColorResolver.getInstance().getColor(R.color.toolbarColor);
        if(skinListener != null){
            skinListener.onSkinColorChanged(toolbarColor);
        }
    }
}
