/*
 * Runs the find-password and change-password flow as a chain of fragments that replace one another
 * in a single container. goToStep maps a step constant to a fragment class and swaps it in through
 * replaceFragment. Every step except the first normal one goes onto the back stack, and back
 * presses pop until one entry is left, then finish. In change-password mode, goToStep sends the
 * user to the phone step or the style step, depending on which of phone and email is bound.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.FindPwdNormalFragment;
import com.u17.comic.phone.fragments.FindPwdPhoneFragment;
import com.u17.comic.phone.fragments.FindPwdServiceFragment;
import com.u17.comic.phone.fragments.FindPwdStyleFragment;
import com.u17.comic.phone.fragments.FindResetPwdFragment;
import com.u17.comic.phone.fragments.ResetPwdSuccessFragment;
import com.u17.commonui.ToolbarActivity;
import com.u17.configs.Statistics;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.models.UserEntity;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码容器Activity
 */
public class FindPwdActivity extends ToolbarActivity {

    /**
     * Step ids accepted by goToStep; any other value shows nothing.
     */
    public static final int STEP_NORMAL = 0x121410;
    public static final int STEP_STYLE = 0x121411;
    public static final int STEP_PHONE = 0x121412;
    public static final int STEP_SERVICE = 0x121413;
    public static final int STEP_RESET = 0x121414;
    public static final int STEP_SUCCESS = 0x121415;

    public static final int REQUEST_CODE = 0x0b;
    public static final String SESSION_KEY_EXTRA = "code_account_session_key";
    public static final String BINDING_INFO_KEY = "code_binding_info";
    public static final String CHANGE_PWD_EXTRA = "is_change_pwd";

    /**
     * Each class name is used both as the fragment tag and as the class to instantiate.
     */
    private static final String NORMAL_FRAGMENT_TAG = FindPwdNormalFragment.class.getName();
    private static final String STYLE_FRAGMENT_TAG = FindPwdStyleFragment.class.getName();
    private static final String PHONE_FRAGMENT_TAG = FindPwdPhoneFragment.class.getName();
    private static final String SERVICE_FRAGMENT_TAG = FindPwdServiceFragment.class.getName();
    private static final String RESET_FRAGMENT_TAG = FindResetPwdFragment.class.getName();
    private static final String SUCCESS_FRAGMENT_TAG = ResetPwdSuccessFragment.class.getName();

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getBundleExtra returns null when the extra is missing, so a missing extra leaves bundle
        // null, and goToStep handles that.
        Bundle bundle = new Bundle();
        if (getIntent() != null) {
            bundle = getIntent().getBundleExtra("bundle");
            title = getIntent().getStringExtra("title");
        }
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_only_fragment);
        goToStep(STEP_NORMAL, bundle);
    }

    @Override
    public String getToolbarTitle() {
        return title;
    }

    @Override
    public void onBackPressed() {
        // Counts after executePendingTransactions, so the number is current. With one entry left,
        // such as the first redirected step in change mode, back closes the screen instead of
        // showing the base fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * In change mode, a user with only a phone number bound goes to the phone step with info type
     * 0. A user with only an email bound goes there with type 1. Any other case, or missing
     * binding info, goes to the style step. Excluding STEP_PHONE stops a direct request for that
     * step from being redirected again. If there is no user, the step is left as it is.
     */
    public void goToStep(int step, Bundle bundle) {

        /**
         * 如果是修改密码
         */
        if (bundle != null && bundle.getBoolean(CHANGE_PWD_EXTRA) && step != STEP_PHONE) {

            UserEntity user = UserManager.getUser();
            if (user != null) {
                String phoneNumber = user.getPhoneNumber();
                String email = user.getEmail();
                PassportInfoResult info = (PassportInfoResult) bundle.get(BINDING_INFO_KEY);
                if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(email) && info != null) {
                    info.setType(0);
                    bundle.putParcelable(BINDING_INFO_KEY, info);
                    step = STEP_PHONE;
                } else if (TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(email) && info != null) {
                    info.setType(1);
                    bundle.putParcelable(BINDING_INFO_KEY, info);
                    step = STEP_PHONE;
                } else {
                    step = STEP_STYLE;
                }
            }

        }
        switch (step) {

            case STEP_NORMAL:
                showFragment(NORMAL_FRAGMENT_TAG);
                break;
            case STEP_STYLE:
                replaceFragment(STYLE_FRAGMENT_TAG, bundle);
                break;
            case STEP_PHONE:
                replaceFragment(PHONE_FRAGMENT_TAG, bundle);
                break;
            case STEP_SERVICE:
                showFragment(SERVICE_FRAGMENT_TAG);
                break;
            case STEP_RESET:
                replaceFragment(RESET_FRAGMENT_TAG, bundle);
                break;
            case STEP_SUCCESS:
                showFragment(SUCCESS_FRAGMENT_TAG);
                break;
        }
    }

    /**
     * Used for steps that take no arguments.
     */
    private void showFragment(String tag) {
        replaceFragment(tag, null);
    }

    /**
     * Reuses the fragment already registered under the tag, and returns early when it is already
     * added, so a reused fragment keeps its old arguments. commitAllowingStateLoss avoids the
     * exception after the state is saved. executePendingTransactions applies the change at once,
     * so the back stack count is up to date.
     */
    private void replaceFragment(String tag, Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, tag, args);
        }
        if (fragment.isAdded()) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!tag.equals(NORMAL_FRAGMENT_TAG)) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.replace(R.id.fl_fragment_parent, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onBeforeResume() {
        Statistics.reportPage(getClass().getSimpleName());
    }

    /**
     * Opens the screen with the find-password title and logs an analytics event.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("title", context.getString(R.string.find_pwd));
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "user_center_login_find_pwd_V3");
    }

    /**
     * Opens the screen with the change-password title, and the result comes back to the fragment
     * under REQUEST_CODE.
     */
    public static void startForResult(Fragment fragment, Bundle bundle) {
        Intent intent = new Intent(fragment.getActivity(), FindPwdActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("title", fragment.getString(R.string.title_change_pwd));
        fragment.startActivityForResult(intent, REQUEST_CODE);
        MobclickAgent.onEvent(fragment.getActivity(), "user_center_login_find_pwd_V3");
    }
}
