/*
 * Registration screen that holds ExpandPhoneRegistFragment in a single container. It implements
 * RegisterView so that AuthHelper can show progress and query the activity. The activity passes
 * onStart, onResume and every onActivityResult call to AuthHelper. When a returned result code
 * equals RESULT_SUCCESS, it passes that code on to its caller and finishes 300 ms later.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import dialogs.ProgressDialog;

import auth.AuthHelper;
import auth.RegisterView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.ExpandPhoneRegistFragment;
import com.u17.commonui.ToolbarActivity;
import com.u17.configs.Statistics;

/**
 * 用户注册Activity
 */
public class RegistActivtiy extends ToolbarActivity implements RegisterView {


    /**
     * Request code the caller's onActivityResult sees for this screen.
     */
    public static final int REQUEST_CODE = 0x2;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_NONE = 0;
    private ExpandPhoneRegistFragment phoneRegistFragment;
    private FragmentManager fragmentManager;
    private AuthHelper authHelper;

    public AuthHelper getAuthHelper() {
        return authHelper;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created and initialised before the fragment is added, so the fragment can
        // reach it through getAuthHelper.
        authHelper = new AuthHelper(this);
        authHelper.init();
        addLayoutToContent(R.layout.activity_only_fragment);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        phoneRegistFragment = new ExpandPhoneRegistFragment();
        transaction.add(R.id.fl_fragment_parent, phoneRegistFragment, "PhoneRegistFragment");
        transaction.commit();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.register);
    }

    /**
     * Starts the screen for a result under REQUEST_CODE.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RegistActivtiy.class),REQUEST_CODE);
    }

    /**
     * A null or empty title falls back to the default register title.
     */
    public void setToolbarTitle(String title) {
        if(TextUtils.isEmpty(title)){
            toolbar.setTitle(getToolbarTitle());
        }else{
            toolbar.setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_goto_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen. The isFinishing check avoids calling finish twice.
        if(!isFinishing()){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onBeforeResume() {
        Statistics.reportPage(getClass().getSimpleName());
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public Activity asActivity() {
        return this;
    }


    public ProgressDialog loadingDialog;

    /**
     * The dialog is created once. Later calls only change its text and show it again. Dismissing
     * it by any route runs the listener, which finishes the activity.
     */
    @Override
    public void showProgress(int progressId) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this,progressId);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            loadingDialog.show();
        } else {
            loadingDialog.setProgressText(progressId);
            loadingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        authHelper.onActivityResult(requestCode,resultCode,data);
        // Every request code is checked here, so any child screen that returns 1 ends registration
        // with success after a 300 ms delay on the app handler.
        if(resultCode == RESULT_SUCCESS){
            setResult(RESULT_SUCCESS);
            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },300);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The guard skips the call if the helper was never created.
        if(authHelper != null) {
            authHelper.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(authHelper != null) {
            authHelper.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the reference is dropped, so its window is
        // not left attached to the destroyed activity.
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismissSafely();
            }
            loadingDialog = null;
        }
    }
}
