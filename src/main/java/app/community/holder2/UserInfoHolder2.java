/*
 * Holds the views of a post author header: the portrait and its container, the name, the VIP icon,
 * the date, the follow text, the whole info block and the certification icon. All views are looked
 * up once in the constructor and exposed as public fields, so the binding code sets them directly
 * on every bind. A field is null if its id is missing from the inflated layout.
 */
package app.community.holder2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class UserInfoHolder2 extends RecyclerView.ViewHolder {

    public RelativeLayout portraitLayout;
    public com.u17.commonui.drawee.U17DraweeView portraitView;
    public TextView nameText;
    public com.u17.commonui.drawee.U17DraweeView vipIconView;
    public TextView dateText;
    public TextView attentionText;
    public RelativeLayout userInfoLayout;
    public ImageView certificationIcon;

    public UserInfoHolder2(@NonNull View itemView) {
        super(itemView);
        portraitLayout = itemView.findViewById(R.id.rl_portrait);
        portraitView = itemView.findViewById(R.id.iv_portrait);
        nameText = itemView.findViewById(R.id.tv_name);
        vipIconView = itemView.findViewById(R.id.iv_vip_icon);
        dateText = itemView.findViewById(R.id.tv_date);
        attentionText = itemView.findViewById(R.id.tv_attention);
        userInfoLayout = itemView.findViewById(R.id.user_info);
        certificationIcon = itemView.findViewById(R.id.iv_author_cerification);
    }
}
