/*
 * Shows a comment card with a background cover, a gradient mask in the comment's own colors, the
 * comic name, the comment text, and the commenter's name, avatar and VIP crown. setSizeAndMargins
 * must run before bindComment, since it supplies both the tile layout and the avatar size. bind
 * only stores the owning item.
 */
package app.rewards.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.divided.CommonDividedHolder;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SimpleCommentItem;
import com.u17.loader.entitys.SimpleUser;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.utils.DensityUtils;

public class CommentHolder extends CommonDividedHolder {
    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public final U17DraweeView cover;
    public final View mask;
    private final GradientDrawable maskBackground;
    public final TextView title;
    public final TextView content;
    public final TextView author;
    public final U17DraweeView userFace;

    private CommonDividedItem item;
    private int[] gradientColors;
    private int avatarSize;
    public final ImageView crownIcon;

    public CommentHolder(@NonNull View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.comment_bg);
        mask = itemView.findViewById(R.id.comment_mask);
        // The layout's mask background is taken as a GradientDrawable and then cleared, so the
        // mask shows nothing until bindComment supplies a gradient. The cast fails if the layout
        // gives the mask any other kind of drawable.
        maskBackground = (GradientDrawable) mask.getBackground();
        mask.setBackgroundResource(0);
        title = (TextView) itemView.findViewById(R.id.comment_title);
        content = (TextView) itemView.findViewById(R.id.comment_content);
        author = (TextView) itemView.findViewById(R.id.comment_author);
        userFace = (U17DraweeView) itemView.findViewById(R.id.comment_userFace);
        crownIcon = (ImageView) itemView.findViewById(R.id.iv_crown);
        gradientColors = new int[2];
    }

    public void setSizeAndMargins(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        // The avatar size is fixed at 30 dp here; before this call it is 0.
        avatarSize = DensityUtils.dpToPx(AppConfig.getContext(), 30.0F);
    }

    @Override
    public void bind(CommonDividedItem item) {
        this.item = item;
    }

    public void bindComment(SimpleCommentItem entity, int position) {
        // Sizing runs before the null check, so a null entity still gets the configured layout.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = this.width;
        layoutParams.height = this.height;
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        if (entity == null) {
            return;
        }
        String coverUrl = entity.getCover();
        if (!TextUtils.isEmpty(coverUrl)) {
            loadCoverWithRetry(coverUrl, cover, Math.max(width, height), true);
        }
        String upperColor = entity.getUpperColor();
        String lowerColor = entity.getLowerColor();
        // Both colors must be present and six hex RGB digits long, and the API level must support
        // setBackground. Otherwise the mask keeps its previous background.
        if (!TextUtils.isEmpty(upperColor) && !TextUtils.isEmpty(lowerColor) && upperColor.length() == 6 && lowerColor.length() == 6 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The prefixes add alpha. "#E6" plus "336699" parses to 0xE6336699, about 90% opaque
            // at the top-left, and the lower color gets 0x99, about 60% opaque, at the
            // bottom-right.
            gradientColors[0] = Color.parseColor("#E6" + upperColor);
            gradientColors[1] = Color.parseColor("#99" + lowerColor);
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
            drawable.setCornerRadius(DensityUtils.dpToPx(context, 6.0F));
            mask.setBackground(drawable);
        }

        // A null comic name is concatenated as the text null.
        title.setText("·《" + entity.getComicName() + "》·");
        content.setText(entity.getComment());

        SimpleUser simpleUser = entity.getSimpleUser();
        // Without a user, the author name, avatar and crown are left as they were.
        if (simpleUser != null) {
            author.setText(simpleUser.getNickname());
            loadCover(simpleUser.getCover(), userFace, avatarSize);
            // Both branches set visibility, so a recycled card drops a previous user's VIP crown.
            if (simpleUser.isVipUser()) {
                crownIcon.setVisibility(View.VISIBLE);
            } else {
                crownIcon.setVisibility(View.GONE);
            }
        }
    }
}
