/*
 * Shows the sign-in ranking page opened from SignInActivity, with the base class's toolbar and
 * bottom views hidden and its own action bar title.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.view.View;

public class SignInSortActivity
    extends BaseToolbarActivity2 implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initActionBar();
  }

  @Override
  protected void initData() {
    super.initData();
    toolbarView.setVisibility(View.GONE);
    bottomView.setVisibility(View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    setActionBar("返回", "签到排名", "", this, this);
  }
}
