/*
 * Runs the account unregistration flow in one container, starting with the explain fragment. The
 * intent extras (account type and optional hint list) are handed to that fragment, which passes
 * them on to the verify step. The back key is routed to the completion fragment whenever it is
 * present, so the last screen decides where back leads.
 */
package com.u17.comic.phone.unregistion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.u17.comic.phone.R;
import com.u17.comic.phone.unregistion.fragments.UnregistionCompleteFragment;
import com.u17.comic.phone.unregistion.fragments.UnregistionExplainFragment;
import com.u17.commonui.BaseActivity;

public class UnregistionProcessActivity extends BaseActivity {

    /**
     * Account kinds read by the verify fragment under KEY_UNREGISTION_TYPE; TYPE_PHONE selects
     * phone texts and the "phone" request type, and any other value is treated as email.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_EMAIL = 1;

    public static final String KEY_UNREGISTION_TYPE = "unregistion_type";
    public static final String KEY_EXPLAIN_HINT = "unregistion_explain_hint";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(getResources().getColor(R.color.white), false, getResources().getColor(R.color.black));
        setContentView(R.layout.activity_unregistion_process);
        // The extras bundle is passed unchanged as the explain fragment's arguments, so both keys
        // above must be put in the bundle given to launch.
        if (getIntent() != null) {
            Bundle arguments = getIntent().getExtras();
            showFragment(this, R.id.fragment_unregistion_container,
                    UnregistionExplainFragment.class.getName(), arguments, false);
        }
    }

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UnregistionProcessActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The completion fragment is found by its class-name tag, and it exists only after
            // verification has succeeded.
            Fragment fragment = fragmentManager.findFragmentByTag(UnregistionCompleteFragment.class.getName());
            if (fragment instanceof UnregistionCompleteFragment) {
                ((UnregistionCompleteFragment)fragment).onBackKey(keyCode, event);
                // The back press is consumed here, so the default back handling never runs on the
                // completion screen.
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
