/*
 * Binds one gift reward row: the user's avatar, a crown for VIP users, the user's name, content
 * text, gift icon, gift count and a background chosen by gift type. The constructor looks up the
 * child views and converts the fixed image and padding sizes from dp to pixels. bindRewardItem
 * fills the views and posts a task that sizes the background to the content container after
 * layout. bind only records the divided item.
 */
package app.rewards.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;
import app.ui.divided.CommonDividedHolder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SimpleRewardItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.utils.DensityUtils;

public class GiftRewardViewHolder extends CommonDividedHolder {

    /**
     * Extra pixel width added to the background beyond the container's width, converted from 20dp.
     */
    private int bgPadding;

    public RelativeLayout containerLayout;

    public View bgView;

    public FrameLayout faceContainer;
    public U17DraweeView faceView;
    public ImageView crownView;

    public TextView userNameView;

    public TextView contentView;

    public TextView giftCountView;
    public U17DraweeView giftView;

    /**
     * Pixel sizes passed to the image requests for the avatar and the gift icon.
     */
    private int faceSize;
    private int giftSize;

    private CommonDividedItem dividedItem;

    public GiftRewardViewHolder(@NonNull View itemView) {
        super(itemView);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_contentContainer);
        bgView = itemView.findViewById(R.id.bg_view);
        faceContainer = (FrameLayout) itemView.findViewById(R.id.face_container);
        // The avatar is looked up inside faceContainer, and the name, content, count and gift
        // views inside containerLayout. The layout must nest them there, or these lookups return
        // null and binding fails.
        faceView = (U17DraweeView) faceContainer.findViewById(R.id.uv_face);
        crownView = (ImageView) itemView.findViewById(R.id.iv_crown);
        userNameView =  (TextView) containerLayout.findViewById(R.id.tv_username);
        // The content view's id comes from the commonui module's resources, not from the app's R.
        contentView = (TextView) containerLayout.findViewById(com.u17.commonui.R.id.tv_content);
        giftCountView = (TextView) containerLayout.findViewById(R.id.tv_gift_number);
        giftView = (U17DraweeView) containerLayout.findViewById(R.id.iv_gift);

        faceSize = DensityUtils.dip2px(AppConfig.getContext(), 40.0f);
        giftSize = DensityUtils.dip2px(AppConfig.getContext(), 20.0f);
        bgPadding = DensityUtils.dip2px(AppConfig.getContext(), 20.0f);


    }

    @Override
    public void bind(CommonDividedItem data) {
        this.dividedItem = data;
    }

    /**
     * A null item returns early. The views then keep whatever an earlier bind put in them.
     */
    public void bindRewardItem(SimpleRewardItem item, final int position) {
        if (item == null) {
            return;
        }
        // The resource id is resolved before posting, so the runnable captures a final int.
        final int bgResource =  bgResourceForType(item.getBgType());

        // the background is sized after the container has been laid out
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params =  bgView.getLayoutParams();
                // The background is wider than the container by bgPadding. For example, a 300px
                // container with a 40px bgPadding gives a 340px background.
                params.width = containerLayout.getWidth() + bgPadding;
                params.height = containerLayout.getHeight();
                bgView.setBackgroundResource(bgResource);
                // The LayoutParams fields were changed in place, so requestLayout is needed for
                // the new size to take effect.
                bgView.requestLayout();
            }
        });

        String faceUrl, userName, giftUrl, showContent;
        int giftCount;

        showContent = item.getShowContent();
        contentView.setText(showContent);

        // The crown shows only for VIP users. GONE, not INVISIBLE, means it takes no space
        // otherwise.
        if (item.isUserVip()) {
            crownView.setVisibility(View.VISIBLE);
        } else {
            crownView.setVisibility(View.GONE);
        }

        userName = item.getUserName();
        userNameView.setText(userName);

        showContent = item.getShowContent();
        contentView.setText(showContent);

        faceUrl = item.getFace();
        // An empty avatar URL builds no controller, so a reused holder keeps showing the previous
        // image.
        if (!TextUtils.isEmpty(faceUrl)) {
            ImageRequest request = new ImageRequest(faceUrl, faceSize, AppConfig.LIVE_ATTENTION_TIME);
            request.setResizeEnabled(true);
            AbstractDraweeController controller = faceView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            faceView.setController(controller);
        }

        giftCount = item.getGiftCount();

        // A count of 5 shows as "X 5".
        giftCountView.setText("X " + giftCount);

        giftUrl = item.getGift();
        // As with the avatar, an empty gift URL leaves the previous gift image in place.
        if (!TextUtils.isEmpty(giftUrl)) {
            ImageRequest request = new ImageRequest(giftUrl, giftSize, AppConfig.LIVE_ATTENTION_TIME);
            request.setResizeEnabled(true);
            AbstractDraweeController controller = giftView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            giftView.setController(controller);
        }
    }

    /**
     * Maps a background type code to a drawable. Codes 0 and 95 to 100 each have their own
     * background. Any other code, such as 1 or -1, falls to the default drawable.
     */
    private int bgResourceForType(int type) {
        int resId;
        switch (type) {
            case 0:
                resId = R.drawable.icon_gift_bg_ticket;
                break;
            case 97:
                resId = R.drawable.icon_gift_bg_xiaoheiwu;
                break;
            case 98:
                resId = R.drawable.icon_gift_bg_cuigeng;
                break;
            case 95:
                resId = R.drawable.icon_gift_bg_jitui;
                break;
            case 99:
                resId = R.drawable.icon_gift_bg_jiji;
                break;
            case 96:
                resId = R.drawable.icon_gift_bg_kele;
                break;
            case 100:
                resId = R.drawable.icon_gift_bg_baobao;
                break;
            default:
                resId = R.drawable.icon_gift_bg_qita;
                break;
        }
        return resId;
    }
}
