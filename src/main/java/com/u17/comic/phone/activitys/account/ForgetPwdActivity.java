/*
 * Hosts the forgot-password steps as fragments in one container, starting from ForgetPwdFragment1.
 * showFragment(String, Bundle) adds the next step, and onAddFragment hides the other fragments in
 * the container so only the new step is visible. After ForgetPwdFragment3 has been added, Back
 * finishes the activity instead of going back one step.
 */
package com.u17.comic.phone.activitys.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.forget_pwd.ForgetPwdFragment1;
import com.u17.comic.phone.fragments.forget_pwd.ForgetPwdFragment3;
import com.u17.commonui.ToolbarActivity;

public class ForgetPwdActivity extends ToolbarActivity {
    public static final String CODE_ACCOUNT_SESSION_KEY = "code_account_session_key";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_only_fragment);
        showFragment(this,R.id.fl_fragment_parent, ForgetPwdFragment1.class.getName());
    }


    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // The final step is found by its class-name tag. While it is present, Back skips the
        // fragment back stack and closes the screen.
        if (fragmentManager.findFragmentByTag(ForgetPwdFragment3.class.getName()) != null){
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onAddFragment(FragmentTransaction transaction, String fragmentTag) {
        // 同一时间只显示一步
        hideOtherFragments(transaction, R.id.fl_fragment_parent, fragmentTag);
    }

    public void showFragment(String fragmentName,Bundle savedInstanceState){
        showFragment(ForgetPwdActivity.this,R.id.fl_fragment_parent,fragmentName,savedInstanceState,true);
    }

    public static void start(Context context){
        Intent intent = new Intent(context,ForgetPwdActivity.class);
        context.startActivity(intent);
    }

}
