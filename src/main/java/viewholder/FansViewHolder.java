/*
 * Holds the views of one fan or follow row, found by id in the inflated item and exposed as public
 * fields that FansFollowAdapter reads and writes when binding. The constructor also sets 16dp left
 * and right margins on the user info block and blanks the name and signature text.
 */
package viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.utils.DensityUtils;

public class FansViewHolder extends RecyclerView.ViewHolder {
	public RelativeLayout portraitLayout;//头像层
	public U17DraweeView portrait;//头像
	public TextView name;//名字
	public U17DraweeView vipIcon;//VIP标识
	public TextView signature;//签名
	public TextView attention;//关注
	public View userInfo;
	public ImageView authIcon;//认证标识

	private int margin;

	public FansViewHolder(@NonNull View itemView, Context context) {
		super(itemView);
		// 16dp in pixels, e.g. 32 px at density 2.
		margin = DensityUtils.dpToPx(context, 16.0F);
		//初始化View
		portraitLayout = (RelativeLayout) itemView.findViewById(R.id.rl_portrait);
		portrait = (U17DraweeView) itemView.findViewById(R.id.iv_portrait);
		name = (TextView) itemView.findViewById(R.id.tv_name);
		vipIcon = (U17DraweeView) itemView.findViewById(R.id.iv_vip_icon);
		// The signature is shown in the view with id tv_date.
		signature = (TextView) itemView.findViewById(R.id.tv_date);
		attention = (TextView) itemView.findViewById(R.id.tv_attention);
		userInfo = (RelativeLayout) itemView.findViewById(R.id.user_info);
		authIcon = (ImageView) itemView.findViewById(R.id.iv_author_cerification);
		// The cast requires user_info's parent to be a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams userlayParams = (LinearLayout.LayoutParams) userInfo.getLayoutParams();
		userlayParams.setMargins(margin, 0, margin, 0);

		//初始化赋值
		name.setText("");
		signature.setText("");
	}

}
