/*
 * Binds one fan or follow row per data item for a header/footer RecyclerView list. onCreateItem
 * inflates item_fans_follow into a FansViewHolder and records the follow button's layout padding.
 * onBindItem takes the FansAndFollowItem at that position and fills the avatar, name, verification
 * badge, signature line, VIP icon and follow button. Both the follow button and the user info area
 * report to the same ItemClickCallback with position and item, so the callback tells them apart by
 * the View it receives.
 */
package adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.ItemClickCallback;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.community.FansAndFollowItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ResizedImageRequest;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import viewholder.FansViewHolder;

/**
 *
 * 
 	同样进行适配器的相关操作的设置：对于HeaderFooterAdapter
 *
 */
public class FansFollowAdapter extends HeaderFooterAdapter {
	/**
	 * Used for inflating rows, resource lookups and dp-to-pixel conversion.
	 */
	private Context context34;
	private ItemClickCallback listener;
	/**
	 * Default padding of the follow button, shared by all rows and rewritten each time a holder is
	 * created; the not-following and following states reapply it because the mutual state replaces
	 * it.
	 */
	private int attentionPaddingLeft, attentionPaddingTop, attentionPaddingRight, attentionPaddingBottom;

	@Override
	public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
		return createFansViewHolder(parent, viewType);
	}

	@Override
	public void onBindItem(RecyclerView.ViewHolder viewHolder, int i) {
		// The cast holds because getDataViewType always returns 0, so every data row is built by
		// createFansViewHolder.
		FansViewHolder mViewHolder = (FansViewHolder) viewHolder;
		bindFansViewHolder(mViewHolder, i);
	}

	public FansFollowAdapter(Context context, ItemClickCallback listener) {
		super(context);
		this.context34 = context;
		this.listener = listener;
	}

	public FansViewHolder createFansViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context34).inflate(R.layout.item_fans_follow, parent, false);
		FansViewHolder mViewHolder = new FansViewHolder(view,context34);
		// Read from the freshly inflated view, before any bind has changed it, so the values are
		// the layout's own padding.
		attentionPaddingLeft = mViewHolder.attention.getPaddingLeft();
		attentionPaddingTop = mViewHolder.attention.getPaddingTop();
		attentionPaddingRight = mViewHolder.attention.getPaddingRight();
		attentionPaddingBottom = mViewHolder.attention.getPaddingBottom();
		return mViewHolder;
	}

	//在回调接口的类中都带上了参数
	public void bindFansViewHolder(FansViewHolder viewHolder, final int position) {
		// A null item returns before anything is set, so the row keeps whatever an earlier bind
		// put into the holder.
		final FansAndFollowItem item = (FansAndFollowItem) getItem(position);
		if (item == null)
			return;
		//获取参数数据
		//头像
		if ( !TextUtils.isEmpty(item.getFace())) {
			// The image request targets 50dp in pixels, e.g. 150 px at density 3.
			ResizedImageRequest mImageRequest = new ResizedImageRequest(item.getFace(), DensityUtils.dpToPx(context34, 50.0F), AppConfig.isCommentVoteNewTag);
			AbstractDraweeController build = ((ImageLoaderDraweeControllerBuilder) viewHolder.portrait.getControllerBuilder().
					setImageRequest(mImageRequest)).
					setTapToRetryEnabled(false).
					setAutoPlayAnimations(true).build();
			viewHolder.portrait.setController(build);
		} else {
			// Clearing the controller stops a recycled row from showing a previous user's avatar.
			viewHolder.portrait.setController(null);
		}

		viewHolder.name.setText(item.getNickname());
		String signatures = item.getSignatures();
		int authType = item.getAuthType();
		String authDesc = item.getAuthDesc();
		// Verified users show authDesc in the signature line. If authDesc is empty, the signature
		// or the default text is shown.
		if (authType >0){
			if (viewHolder.authIcon.getVisibility() != View.VISIBLE)
				viewHolder.authIcon.setVisibility(View.VISIBLE);
		}else{
			if (viewHolder.authIcon.getVisibility() != View.GONE)
				viewHolder.authIcon.setVisibility(View.GONE);
		}
		// E.g. authType 0 with a non-empty authDesc still shows the signature, since authDesc only
		// counts for verified users.
		if (authType > 0 && !TextUtils.isEmpty(authDesc)) {
			viewHolder.signature.setText(authDesc);
		} else if ( !TextUtils.isEmpty(signatures)) {
			viewHolder.signature.setText(signatures);
		} else {
			viewHolder.signature.setText("这个人很懒，没有任何签名");
		}

		//vip
		if (item.getVip_level() > 0) {
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
			// The resource name is built from the level, e.g. level 3 looks up "icon_v3" in
			// mipmap; getIdentifier returns 0 when no such resource exists.
			int vipResId = context34.getResources().getIdentifier("icon_v" + item.getVip_level()
					, "mipmap", context34.getPackageName());
			AnimationHelper.showAnimatedImage(viewHolder.vipIcon, vipResId);
		} else {
			viewHolder.vipIcon.setVisibility(View.GONE);
		}

		//关注状态
		if (item.getStatus() == 0) {//没有关注
			viewHolder.attention.setSelected(true);
			viewHolder.attention.setText("+关注");
			// The left drawable is cleared because a recycled row may still carry the mutual icon.
			viewHolder.attention.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			viewHolder.attention.setPadding(attentionPaddingLeft, attentionPaddingTop, attentionPaddingRight, attentionPaddingBottom);
		} else if(item.getStatus() == 1) {//我已经关注TA
			viewHolder.attention.setSelected(false);
			viewHolder.attention.setText("已关注");
			viewHolder.attention.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			viewHolder.attention.setPadding(attentionPaddingLeft, attentionPaddingTop, attentionPaddingRight, attentionPaddingBottom);
		}else {//互相关注
			viewHolder.attention.setSelected(false);
			// 互关按钮样式
			viewHolder.attention.setText("互关");
			Drawable drawable = context34.getResources().getDrawable(R.mipmap.icon_community_mutually);
			viewHolder.attention.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			// The mutual style uses 8dp horizontal and zero vertical padding, replacing the stored
			// defaults until a later bind resets them.
			viewHolder.attention.setPadding(DensityUtils.dpToPx(context34, 8.0F), 0,
					DensityUtils.dpToPx(context34, 8.0F), 0);
		}

		// The listener captures the position and item of this bind, so a click reports the values
		// current when the row was last bound.
		viewHolder.attention.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// The click is recorded by the GrowingIO analytics agent before it is forwarded;
				// with a null listener it is only recorded.
				VdsAgent.onClick(this, v);
				if(listener != null)
					listener.onItemClick(v,position,item);
			}
		});

		viewHolder.userInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(listener!=null)
					listener.onItemClick(v,position,item);
			}
		});
	}

    /**
     * Every data row uses the single view type 0.
     */
    @Override
    public int getDataViewType(int position) {
        return 0;
    }
}
