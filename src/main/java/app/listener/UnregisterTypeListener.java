package app.listener;

/**
 * 注销账号方式的选择：0 手机号，1 邮箱
 */
public interface UnregisterTypeListener {
    void onTypeClick(int type);
}
