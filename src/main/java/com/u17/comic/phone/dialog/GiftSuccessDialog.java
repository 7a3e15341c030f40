/*
 * Confirms a successful gift by showing the gift image, name and count, plus a rank title and
 * value, with a close icon. All values arrive through the constructor and are bound once in
 * onCreate. The context must be an Activity because the constructor casts it. The width is set
 * from the screen's shorter side.
 */
package com.u17.comic.phone.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

/**
 * 赠送成功弹框
 */
public class GiftSuccessDialog extends BaseDialog {

    U17DraweeView giftImage;
    TextView giftNameView;
    ImageView closeButton;
    TextView rankTitleView;
    TextView rankValueView;
    TextView giftCountView;
    int giftCount;

    String imageUrl;
    Activity activity;
    String giftName;
    String unusedText;
    int unusedCount;
    String rankTitle;
    String rankValue;
    int unusedValue;
    public GiftSuccessDialog(Context context,String imageUrl,String name,String title,int count,int unusedCount,String rankTitle,String rankValue,int unusedValue) {
        super(context);
        // Passing a non-Activity context, such as the application context, throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.imageUrl = imageUrl;
        this.giftCount = count;
        this.giftName = name;
        this.unusedText = title;
        this.unusedCount = unusedCount;
        this.rankTitle = rankTitle;
        this.rankValue = rankValue;
        this.unusedValue = unusedValue;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift_success);
        setCanceledOnTouchOutside(true);

        giftImage = (U17DraweeView) findViewById(R.id.gift_img);
        giftNameView = (TextView) findViewById(R.id.gift_name);
        giftCountView = (TextView) findViewById(R.id.gift_num);
        rankTitleView = (TextView) findViewById(R.id.tv_give_rank_title);
        rankValueView = (TextView) findViewById(R.id.tv_give_rank);
        closeButton = (ImageView)findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissDialog();
            }
        });

        rankTitleView.setText(rankTitle);
        rankValueView.setText(rankValue);


        // The image is requested at the size dip2px returns for 60 and marked with the shared
        // image tag. Animated images play automatically, and tap-to-retry is off.
        ImageRequest coverRequest = new ImageRequest(imageUrl, DensityUtils.dip2px(getContext(), 60.0F), AppConfig.IMAGE_TAG);
        AbstractDraweeController controller = giftImage.getControllerBuilder().setImageRequest(coverRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
        giftImage.setController(controller);
        giftNameView.setText(giftName);
        // The count follows an "x" and two spaces, so 3 shows as "x  3".
        giftCountView.setText("x  " + giftCount);

        int widthPixles = DensityUtils.getScreenWidth(getContext());
        int heightPixles = DensityUtils.getScreenHeight(getContext());
        // The shorter screen side is used so the width is the same in either orientation. A
        // 1080×1920 screen gives 1080, and 80% of that is 864 px, whether portrait or landscape.
        double mixHeigthOrWidth = widthPixles > heightPixles ? heightPixles : widthPixles;

        dialogWidth = (int)(mixHeigthOrWidth * 0.8);
    }

}
