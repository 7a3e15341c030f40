package com.u17.phone.ui;

/**
 * 可以下载、购买章节的页面的基类
 */
public class BaseDownloadActivity extends BaseActivity {

    /** 章节购买对话框正在显示 */
    public boolean isBuyDialogShowing = false;

    /** 确认购买章节 */
    public interface OnBuyListener {
        void onConfirm();
    }
}
