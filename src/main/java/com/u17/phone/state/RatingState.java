package com.u17.phone.state;

/**
 * 软件打分的状态：打开应用市场时记下，回到打分页时据此显示对话框。
 * 0 未打分，1 有应用市场（显示分享），2 没有应用市场（显示登录提示）
 */
public class RatingState {

    public static int status = 0;
}
