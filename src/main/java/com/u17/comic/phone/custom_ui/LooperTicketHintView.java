package com.u17.comic.phone.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.RewardHintItem;
import com.u17.utils.DensityUtils;

import java.util.List;

/**
 * 精品页的打赏播报：一行一条"某某 打赏《漫画》 礼物x数量"，自下而上轮播。
 * 点击当前这条进入该漫画详情；setAnimEnable控制是否轮播(页面不可见时停止)。
 */
public class LooperTicketHintView extends ViewFlipper {

    /** 每条停留时间 */
    private static final int FLIP_INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private Activity activity;
    private List<RewardHintItem> hintItemList;
    private boolean animEnabled = true;

    public LooperTicketHintView(Context context) {
        super(context);
        init();
    }

    public LooperTicketHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(FLIP_INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrentComic();
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 换成新的播报列表，从第一条开始
     */
    public void setTicketHintItemList(List<RewardHintItem> items) {
        stopFlipping();
        removeAllViews();
        hintItemList = items;
        if (!CommonUtil.isEmptyList(items)) {
            for (RewardHintItem item : items) {
                addView(createItemView(item));
            }
        }
        updateFlipping();
    }

    /**
     * 是否轮播：页面可见时开启，不可见时关闭
     */
    public void setAnimEnable(boolean enabled) {
        animEnabled = enabled;
        updateFlipping();
    }

    private void updateFlipping() {
        // 只有一条时不需要轮播
        if (animEnabled && getChildCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    private TextView createItemView(RewardHintItem item) {
        TextView textView = new TextView(getContext());
        int padding = DensityUtils.dip2px(getContext(), 12);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(12);
        // 会员用户的播报用醒目的颜色
        textView.setTextColor(item.isVipUser() ? Color.parseColor("#ff9c00") : Color.parseColor("#666666"));
        textView.setText(item.getNickname() + " 打赏《" + item.getComicName() + "》 "
                + item.getGiftName() + "x" + item.getGiftCount());
        return textView;
    }

    private void openCurrentComic() {
        if (activity == null || activity.isFinishing() || CommonUtil.isEmptyList(hintItemList)) {
            return;
        }
        int index = getDisplayedChild();
        if (index < 0 || index >= hintItemList.size()) {
            return;
        }
        int comicId = hintItemList.get(index).getComicId();
        if (comicId > 0) {
            NewComicDetailActivity.startDetail(activity, comicId);
        }
    }
}
