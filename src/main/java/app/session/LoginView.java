/*
 * Abstracts a login screen so helpers can show feedback, set a result and finish it without
 * depending on one activity.
 */
package app.session;

import android.app.Activity;

/**
 * 登陆页面抽象
 */
public interface LoginView {

    Activity getContext();

    void showToast2(String msg);

    void showTip(String msg);

    void showDialog2(String title, String msg);

    void finish();

    void hideLoading();

    boolean isDestroyed();

    void setResult(int callbackCode);
}
