/*
 * Base holder for VIP divided-list rows. Subclasses find their views, call loadCover to show
 * images and call bindItem to make the row clickable. The click listener reads the item's action
 * type only when tapped and routes it: type 4 opens a link through UrlRouter, type 2 opens a comic
 * list and type 3 opens a comic detail page. Without a network connection, every type except 1 and
 * 3 shows a no-network dialog instead.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.U17Map;
import com.u17.loader.entitys.VipDividedItem;
import com.u17.loader.entitys.VipDividedItem_bar;
import com.u17.loader.entitys.VipDividedItem_cover;
import com.u17.loader.entitys.VipDividedItem_foot;
import com.u17.loader.entitys.VipDividedItem_normal;
import com.u17.loader.entitys.VipDividedItem_topHalf;
import com.u17.utils.DensityUtils;

import java.util.HashMap;
import java.util.List;

import com.u17.loader.imageloader.ImageRequest;

/**
 * VIP 分隔项的 ViewHolder 基类，负责封面加载与点击跳转
 * 
 */
public class DividedItemHolder2 extends RecyclerView.ViewHolder {

	/**
	 * Used for the network check, dialogs and navigation. Type 3 taps cast it to Activity, so it
	 * must be an Activity for those rows.
	 */
	protected Context context;

	/**
	 * Tag sent with every image request; it is protected so subclasses can replace the default.
	 */
	protected String refTag = AppConfig.IMAGE_TAG;

	public DividedItemHolder2(View itemView, Context context) {
		super(itemView);
		this.context = context;
	}

	protected void loadCover(String imageUrl, U17DraweeView draweeView, int position) {
		// A null or empty URL returns early and leaves whatever controller the view already had.
		if (TextUtils.isEmpty(imageUrl))
			return;
		ImageRequest imageRequest = new ImageRequest(imageUrl, position, refTag);
		// The position goes into the request along with the tag. Tap-to-retry is off, and animated
		// images play on their own.
		DraweeController controller = draweeView.getControllerBuilder().setImageRequest(imageRequest).setTapToRetryEnabled(false)
				.setAutoPlayAnimations(true).build();
		draweeView.setController(controller);
	}

	/**
	 * Binding here only attaches the click action to the whole row.
	 */
	protected void bindItem(final VipDividedItem dividedItem) {
		setClickAction(itemView, dividedItem);
	}

	protected void setClickAction(View view, final VipDividedItem dividedItem) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Read on each tap, so the item's current action type decides the route.
				int dividedActionType = dividedItem.getDividedActionType();

				// 无网络时只有类型 1、3 继续处理，其余弹出提示
				if (!DensityUtils.isNetworkConnected(context) && dividedActionType != 1
						&& dividedActionType != 3) {
					NoNetworkDialog dialog = new NoNetworkDialog(context);
					dialog.show();
					return;
				}

				int argValue = 0;
				String argName = "";
				String title = "";
				// Type 1 passes the network check but matches no case below, so its tap does
				// nothing, and neither does any other unlisted type.
				switch (dividedActionType) {
					case 4:

						// Only cover items are handled; any other class with type 4 just reaches
						// the break.
						if (dividedItem instanceof VipDividedItem_cover) {

							VipDividedItem_cover item = (VipDividedItem_cover) dividedItem;
							String cover = item.getCover();

							List<U17Map> mMapList = item.getMapList();
							// Stays null when the item has no map entries. In that case no cover
							// key is added, and openWithType receives null.
							HashMap<String, String> mapHashMap = null;
							if (!CommonUtil.isEmptyList(mMapList)) {
								final int mapListSize = mMapList.size();
								mapHashMap = new HashMap<>();
								for (int index = 0; index < mapListSize; index++) {
									U17Map map = mMapList.get(index);
									// A duplicate key keeps its last value. Example: pairs (id,12)
									// and (id,15) with link type 2 give {id=15, cover=<item
									// cover>}.
									mapHashMap.put(map.getKey(), map.getVal());
								}

								// For link types 5 and 2, the item's cover overwrites any cover
								// key that came from the list.
								if (item.getLinkType() == 5 || item.getLinkType() == 2) {
									mapHashMap.put("cover", cover);
								}
							}

							UrlRouter.openWithType(context, item.getLinkType(), mapHashMap);
						}
						break;
					case 2:

						// Bar and foot items supply the list arguments. Any other class keeps 0
						// and empty strings but still opens the list.
						if (dividedItem instanceof VipDividedItem_bar) {
							VipDividedItem_bar barItem = (VipDividedItem_bar) dividedItem;
							argValue = barItem.getArgValue();
							argName = barItem.getArgName();
							title = barItem.getItemTitle();
						} else if (dividedItem instanceof VipDividedItem_foot) {
							VipDividedItem_foot footItem = (VipDividedItem_foot) dividedItem;
							argValue = footItem.getArgValue();
							argName = footItem.getArgName();
							title = footItem.getItemTitle();
						}

						// The list screen is always opened with type 2 here.
						ComicListActivity.startComicList(context, 2, argName, argValue,
								title);
						break;
					case 3:

						String name = "";
						int comicId = 0;
						if (dividedItem instanceof VipDividedItem_normal) {
							comicId = ((VipDividedItem_normal) dividedItem).getComicId();
							name = ((VipDividedItem_normal) dividedItem).getName();
						} else if (dividedItem instanceof VipDividedItem_topHalf) {
							comicId = ((VipDividedItem_topHalf) dividedItem).getComicId();
							name = ((VipDividedItem_topHalf) dividedItem).getName();
						}

						// A zero or negative id opens nothing. A positive one needs context to be
						// an Activity, because of the cast.
						if (comicId > 0)
							NewComicDetailActivity.startDetailWithSource((Activity) context, comicId, "发现页VIP", name);
						break;
				}
			}
		});
	}

}
