/*
 * Container for the skin screens: it opens a skin's detail page when a nonzero skin id arrives in
 * the extras, and the skin list otherwise. After one specific activity result it refreshes the
 * list and whichever of the detail or manager fragment is visible. requireLogin places an action
 * behind a NetworkWarningDialog unless AppConfig says to skip the hint, then runs the listener.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.SkinDetailFragment;
import com.u17.comic.phone.fragments.SkinListFragment;
import com.u17.comic.phone.fragments.SkinManagerFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.NetworkWarningDialog;
import com.u17.configs.AppConfig;

import app.callback.LifecycleCallback;

/**
 * 皮肤管理Activity
 */
public class SkinManagerActivity extends BaseActivity {
    /**
     * Extra key read in onCreate and forwarded in the detail fragment's arguments. Callers of
     * startWithExtras put the id under this key.
     */
    public static final String SKIN_ID_KEY = "skin_id_tag";
    private NetworkWarningDialog loadingDialog4;

    private Fragment currentFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_manager);

        Bundle extras = getIntent().getExtras();
        // A missing key reads as 0, which is treated like no skin id and shows the list.
        int skinId = 0;
        if (extras != null) {
            skinId = extras.getInt(SKIN_ID_KEY);
        }
        if (skinId != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(SKIN_ID_KEY, skinId);
            currentFragment = showFragment(this, R.id.view_parent, SkinDetailFragment.class.getName(), bundle, false);
        } else {
            currentFragment = showFragment(this, R.id.view_parent, SkinListFragment.class.getName(), null, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 4097)
        {
            // Only request code 4097 together with result code 291 triggers the refreshes. Any
            // other result is ignored.
            if(resultCode == 291){
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(SkinManagerFragment.class.getName());
                Fragment detailFragment = getSupportFragmentManager().findFragmentByTag(SkinDetailFragment.class.getName());
                // The list refresh is independent of the detail/manager branch below, so both can
                // run for one result.
                if (currentFragment != null && currentFragment instanceof SkinListFragment) {
                    ((SkinListFragment) currentFragment).onRefresh((RefreshLayout) null);
                }
                // The detail fragment takes priority. The manager fragment is notified only when
                // no detail fragment is visible.
                if (detailFragment != null && detailFragment.isVisible()) {
                    ((SkinDetailFragment)detailFragment).loadSkinDetail();
                } else if (fragment != null && fragment.isVisible()) {
                    ((SkinManagerFragment)fragment).notifyDataChanged();
                }
            }
        }
    }

    public void requireLogin(final OnSuccessListener listener) {
        if (!AppConfig.getInstance().isUseWhateverHint()) {
            // Kept in a field so both callbacks can dismiss the dialog they belong to.
            loadingDialog4 = new NetworkWarningDialog(SkinManagerActivity.this, new LifecycleCallback() {
                // Dismisses the dialog and runs the listener. onCreateState below only dismisses,
                // so the guarded action proceeds only through this callback.
                @Override public void onSaveState(Bundle savedInstanceState) {

                    if (loadingDialog4 != null) {
                        loadingDialog4.dismissDialog();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }

                @Override public void onCreateState(Bundle savedInstanceState) {
                    if (loadingDialog4 != null) {
                        loadingDialog4.dismissDialog();
                    }
                }
            });
            loadingDialog4.show();
        } else {
            // With the hint disabled, the listener runs at once and no dialog is shown.
            if (listener != null) {
                listener.onSuccess();
            }
        }

    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SkinManagerActivity.class);
        context.startActivity(intent);
    }

    public static void startWithExtras(Context context, Bundle extras) {
        Intent intent = new Intent(context, SkinManagerActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
