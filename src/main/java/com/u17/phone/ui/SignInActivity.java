/*
 * Shows the daily sign-in web page with the base class's toolbar and bottom views hidden, and
 * exposes a JavaScript bridge named "adr" to the page on every resume. The right action item opens
 * the ranking page for the current user. On create, a broadcast tells listeners to hide the
 * sign-in alert when a user is logged in. openLogin starts the login screen for a result.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;
import com.u17.phone.model.User;

public class SignInActivity
    extends BaseToolbarActivity2 implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initActionBar();
    broadcastSignInVisibility();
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
    setActionBar("返回", "每日签到", "排行", this, this);
    // Registered again on each resume, always under the same "adr" name.
    bindJsInterface();
  }

  private void bindJsInterface() {
    webView.addJavascriptInterface(new SignInJsBridge(this), "adr");
  }

  final void openLogin() {
    Intent intent = new Intent(this, LoginActivity.class);
    intent.putExtra("direct_to", 10010);
    startActivityForResult(intent, 100);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.id_action_bar_right_tv3:
        openRankPage(U17Comic.getCurrentUser());
        break;
    }
  }

  private void openRankPage(User user) {
    // -1 stands for no logged-in user in the rank address, so the path ends in /rank/-1.
    int userId = -1;
    if (user != null) {
      userId = user.getUserId();
    }
    Intent intent = new Intent(this, SignInSortActivity.class);
    intent.putExtra(EXTRA_URL, "http://web.app.comics.example/sign/rank/" + userId);
    startActivity(intent);
  }

  // Tells receivers to hide the sign-in alert once a user is logged in
  private void broadcastSignInVisibility() {
    if (U17Comic.getCurrentUser() != null) {
      Intent intent = new Intent();
      intent.setAction("action_sign_in_alert");
      intent.putExtra("extra_sign_in_visibility", false);

      sendBroadcast(intent);
    }
  }
}
