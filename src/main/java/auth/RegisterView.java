package auth;

import android.app.Activity;

/**
 * 注册页面抽象，AuthHelper 通过它提示和显示进度
 */
public interface RegisterView {

    void showMessage(String message);

    boolean isActivityFinishing();

    Activity asActivity();

    /**
     * @param progressId 进度文字的字符串资源 id
     */
    void showProgress(int progressId);
}
