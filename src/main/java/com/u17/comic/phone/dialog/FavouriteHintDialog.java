package com.u17.comic.phone.dialog;

import android.content.Context;

import com.u17.commonui.dialog.DialogSingleButtonNormal;

/**
 * 书架第一次显示本地默认收藏时的提示，只显示一次。
 */
public class FavouriteHintDialog extends DialogSingleButtonNormal {

    public FavouriteHintDialog(Context context) {
        super(context, "温馨提示", "已为你收藏了几部热门漫画，登录后收藏会同步到你的账号。", "知道了");
    }
}
