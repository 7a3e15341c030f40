/*
 * Hosts the registration screen, showing one of two registration fragments by class name.
 * initFragment reads the registration type from the intent and shows the phone or account
 * fragment; the two public methods let either fragment switch to the other. The action bar is
 * rebuilt on every resume with this activity as its listener, and its back item closes the soft
 * keyboard before it ever leaves the screen.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

public class RegistActivtiy extends BaseFragmentActivity implements View.OnClickListener {

  public static final String EXTRA_REGIST_TYPE = "regist_type";
  public static final int TYPE_PHONE = 1;
  public static final int TYPE_ACCOUNT = 2;

  private static final String phoneRegistFragmentClass = "com.u17.phone.ui.fragment.PhoneRegistFragment";
  private static final String accountRegistFragmentClass = "com.u17.phone.ui.fragment.U17RegistFragment";

  private int registType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    initActionBar();
    setActionBar(getString(R.string.action_back), getString(R.string.regist_action_title),
        null,this,this);
    setActionBarEnabled(true);
  }

  @Override
  protected void initFragment() {
    // A missing or unknown type falls back to 0, which matches neither case, so no fragment is
    // shown here.
    registType = getIntent().getIntExtra(EXTRA_REGIST_TYPE, 0);
    switch (registType) {
      case TYPE_PHONE:
        showFragment(phoneRegistFragmentClass, null, false);
        break;
      case TYPE_ACCOUNT:
        showFragment(accountRegistFragmentClass, null, false);
        break;
    }
  }


  public void showPhoneRegist(){
    showFragment(phoneRegistFragmentClass, null, false);
  }

  public void showAccountRegist(){
    showFragment(accountRegistFragmentClass, null, false);
  }

  @Override
  protected void onFragmentAdded(Fragment fragment) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_action_bar_back_tv:
        // Close the soft keyboard first; go back only if it was not open
        if (!ContextUtil.closeInputWindow(this)) {
          onBackPressed();
        }
        break;
    }
  }
}
