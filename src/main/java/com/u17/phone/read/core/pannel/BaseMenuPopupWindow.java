/*
 * Shared base for the reader's full-screen menu overlays: a subclass supplies the layout and its
 * top and bottom bars, and this class slides those bars in when the window is shown and out before
 * the window is removed. The constructor calls the overridable initWindow, so a subclass's
 * initWindow runs before the subclass constructor body. It also wires the share and favourite
 * buttons that both menus place in their toolbar. Sharing reports a new share count over the event
 * bus, and favouriting writes the local favourites table, starts a sync and posts a favourite
 * event. Touches can be forwarded with dispatchTouch and tested against the blank area with
 * isTouchOutside.
 */
package com.u17.phone.read.core.pannel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.U17DialogBottomBase;
import com.u17.commonui.UmengShareShell;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.SPHelper;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.OnLineShareRD;
import com.u17.loader.services.FavouriteHandle;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.NewShareEvent;
import com.u17.phone.read.core.ui.ComicReadContainerView;
import com.u17.read.core.R;
import com.u17.utils.ContextUtil;
import com.u17.utils.event.HandleFavoriteEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.layout.BaseReadPresenter;

public abstract class BaseMenuPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

	/**
	 * Bar that slides down from above. When it is null its animations are skipped, but dismiss and
	 * updateFavoriteIcon require it to be non-null.
	 */
	public abstract View getTopView();

	/**
	 * Bar that slides up from below; it follows the same null rules as getTopView, and dismiss
	 * requires it to be non-null.
	 */
	public abstract View getBottomView();

	protected View rootView;
	protected ComicReadActivity activity;

	private ComicReadContainerView readerContainer;
	/**
	 * Reused by isTouchOutside so each touch test fills the same Rect instead of allocating a new
	 * one.
	 */
	private Rect visibleRect = new Rect();
	/**
	 * Both flags start true; a subclass can turn one off to keep that bar still during show and
	 * hide.
	 */
	private boolean topAnimationEnabled = true;
	private boolean bottomAnimationEnabled = true;

	/**
	 * Assigned by showAtLocation or by a subclass's initWindow; while it is null, isTouchOutside
	 * reports false.
	 */
	protected View blankView;

	public ComicReadActivity getActivity() {
		return activity;
	}

	public BaseMenuPopupWindow(final ComicReadActivity activity, View content) {
		super(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.rootView = content;
		this.activity = activity;
		readerContainer = (ComicReadContainerView) activity.findViewById(R.id.id_reader_container);
		setTopAnimationEnabled(true);
		setBottomAnimationEnabled(true);
		// initWindow can be overridden, so a subclass override runs here before the subclass
		// constructor body has run.
		initWindow();
	}

	protected void initWindow() {
		// The window itself takes no touch input, so touches reach the content only when a caller
		// forwards them through dispatchTouch.
		setTouchable(false);
		setFocusable(true);
		setBackgroundDrawable(getActivity().getResources().getDrawable(
				R.drawable.transparent_bg));
		setOnDismissListener(this);
		setOutsideTouchable(false);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public View getRootView() {
		return rootView;
	}

	public boolean dispatchTouch(MotionEvent ev) {
		// Returns false when there is no content, so the caller goes on handling the event itself.
		if (rootView==null){
			return false;
		}
		return rootView.dispatchTouchEvent(ev);
	}

	@Override
	public void onDismiss() {
		// Runs when the window is actually removed, which is after the delayed super.dismiss in
		// dismiss, so the hide animation is started again at that point.
		animateHide();
	}

	@Override
	public void dismiss() {

		// Forces both bars visible so the slide-out can be seen even if one had been hidden.
		getBottomView().setVisibility(View.VISIBLE);
		getTopView().setVisibility(View.VISIBLE);
		animateHide();
		// The real removal waits 300 ms, the same as the animation duration, so the bars finish
		// sliding out before the window disappears. Any exception from the removal is swallowed.
		getContentView().postDelayed(new Runnable() {

			@Override
			public void run() {
				try{
					BaseMenuPopupWindow.super.dismiss();
				}catch (Exception e){

				}
			}
		}, 300);
	}

	/**
	 * True only when blankView is set and the raw screen point lies outside its on-screen
	 * rectangle. Raw coordinates are used because getGlobalVisibleRect fills the rectangle in
	 * screen coordinates.
	 */
	public boolean isTouchOutside(MotionEvent ev){
		boolean isOutSide;
		isOutSide = false;
		if (blankView!=null){
			blankView.getGlobalVisibleRect(visibleRect);
			isOutSide = !visibleRect.contains((int)ev.getRawX(),(int)ev.getRawY());
		}
		return isOutSide;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Looked up after the window is shown and replaces any earlier value; a layout without
		// id_blank leaves it null.
		blankView = getContentView().findViewById(R.id.id_blank);
		animateShow();
	}

	/**
	 * The top bar slides from 56 dp (via dipToPx) above its place to 0, and the bottom bar from
	 * half the screen height below to 0, both over 300 ms. With a 1921 px screen the bottom bar
	 * starts 960 px down because of integer division. Each bar is skipped when it is null or its
	 * flag is off.
	 */
	private void animateShow() {
		ObjectAnimator animator;
		if (getTopView() != null && topAnimationEnabled) {
			animator = ObjectAnimator.ofFloat(
					getTopView(),
					"translationY",
					-ContextUtil.dipToPx(getActivity(), 56), 0);
			animator.setDuration(300);
			animator.start();
		}

		if (getBottomView() != null && bottomAnimationEnabled) {
			animator = ObjectAnimator.ofFloat(
					getBottomView(),
					"translationY",
					ContextUtil.getScreenHeight(getActivity()) / 2, 0);
			animator.setDuration(300);
			animator.start();
		}
	}

	/**
	 * Mirror of animateShow with the same offsets and 300 ms, so each bar ends at the off-screen
	 * point it started from when shown.
	 */
	private void animateHide() {
		ObjectAnimator animator;
		if (getTopView() != null && topAnimationEnabled) {
			animator = ObjectAnimator.ofFloat(
					getTopView(),
					"translationY",
					0, -ContextUtil.dipToPx(getActivity(), 56));
			animator.setDuration(300);
			animator.start();
		}

		if (getBottomView() != null && bottomAnimationEnabled) {
			animator = ObjectAnimator.ofFloat(
					getBottomView(),
					"translationY",
					0, ContextUtil.getScreenHeight(getActivity()) / 2);
			animator.setDuration(300);
			animator.start();
		}
	}

	/**
	 * 开启/关闭顶部工具栏上下滑动画
	 * @param enabled
	 */
	public void setTopAnimationEnabled(boolean enabled){
		topAnimationEnabled = enabled;
	}

	/**
	 * 开启/关闭底部菜单上下滑动画
	 * @param enabled
	 */
	public void setBottomAnimationEnabled(boolean enabled){
		bottomAnimationEnabled = enabled;
	}

	public void bindShareButton(View shareButton) {
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until the presenter has comic data, since the name, summary and id
				// all come from it.
				if (getActivity()==null || getActivity().getReadPresenter()==null|| !getActivity().getReadPresenter().hasComicData()){
					return;
				}

				final BaseReadPresenter book = getActivity().getReadPresenter();
				String comicName = book.getComicName();
				// The cover falls back to an empty string when static data is missing.
				String comicCover = getComicCover(book);
				String comicDesc = book.getComicSummary();

				ShareHelper.init(activity);
				// The share link and the later share-count request are both keyed by
				// the comic id (book.comicId).
				ShareHelper.share(activity, activity.getSupportFragmentManager(),comicName, comicCover, comicDesc, U17NetCfg.getComicShareUrl(book.comicId + ""),new UmengShareShell.ShareListener() {
					@Override
					public void onSuccess(String message) {
						// Only a successful share triggers the share-count request; a failure, a
						// cancel or a failed count request ends silently.
						String sharePage = U17NetCfg.getShareCountUrl(getActivity(),book.comicId);
						GsonVolleyLoaderFactory.createObjectLoader(getActivity(),sharePage,OnLineShareRD.class).load(new GsonVolleyLoaderForObject.GsonLoaderCallback<OnLineShareRD>() {
							@Override
							public void onSuccess(OnLineShareRD onLineShareRD) {
								if (onLineShareRD!=null){
									int newShareCount = onLineShareRD.getNewShareCount();
									// Posts the server's new count for this comic; a null response
									// posts nothing.
									EventBus.getDefault().post(new NewShareEvent(book.comicId,newShareCount));
								}
							}

							@Override
							public void onError(int errorCode, String errorMsg) {

							}
						},this,false);
					}

					@Override
					public void onFailure(String message) {

					}

					@Override
					public void onCancel2(String message) {

					}
				});

				// Logged as soon as ShareHelper.share returns rather than in the success callback,
				// so it counts share attempts, not completed shares.
				MobclickAgent.onEvent(activity, "read_page_share_V3");

			}
		});

	}

	/**
	 * 事件控制：收藏
	 *
	 * @param favoriteButton
	 */
	@SuppressWarnings("deprecation")
	public void bindFavoriteButton(View favoriteButton) {
		// Nothing is bound without a button, an activity or a presenter. The presenter captured
		// here supplies the comic id for every later click, while the click guard re-reads the
		// activity's current presenter.
		if (favoriteButton==null || getActivity()==null){
			return ;
		}
		final BaseReadPresenter book = getActivity().getReadPresenter();
		if (book == null) {
			return;
		}

		// The starting icon and toolbar height reflect whether a favourite row for this comic
		// already exists.
		boolean status = getDatabaseManager().isFavoriteExist(getActivity(), book.comicId);
		updateFavoriteIcon(status,favoriteButton);

		favoriteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null == getActivity().getReadPresenter() || !getActivity().getReadPresenter().hasComicData()) {
					return;
				}

				// 是否进入登录界面
				if (U17UserCfg.getCurrentUser() == null || TextUtils.isEmpty(U17UserCfg.getLoginKey())) {
					// With no current user or an empty login key, a dialog offers login. Only its
					// enter button starts the login screen and closes the menu, and the click ends
					// here either way.
					U17DialogBottomBase dialog = new U17DialogBottomBase(getActivity(), getActivity().getResources().getString(R.string.collection_tips), "登录", "取消", "");
					dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (R.id.tvEnter == i) {
								Intent intent = new Intent(".activitys.LoginActivity");
								getActivity().startActivityForResult(intent, 293);
								dismiss();
							}
						}
					});
					dialog.show();
					return;
				}

				// 收藏服务处理中时不响应点击
				if(SPHelper.getBoolean("favoriteServicing",false)){
					return ;
				}

	/*检查是否已经在数据库中，在则标记删除并提示，否则直接收藏作品*/
				DbFavoriteListItem favoriteListItem = null;
				if (getDatabaseManager().isFavoriteExist(getActivity(), book.comicId)) {
                    /*数据库中存在收藏记录，仅修改收藏状态为确认删除并提示*/
					FavoriteListItemWrapper favoriteListItemWrapper = (FavoriteListItemWrapper) getDatabaseManager().getFavoriteItem(getActivity(), book.comicId);
					favoriteListItem = favoriteListItemWrapper.getDaoInfo();
					favoriteListItem.setType(2);

					Toast.makeText(getActivity(), "这枚后宫已经被您遣散了", Toast.LENGTH_SHORT).show();
				} else {

					// The cap counts every locally stored favourite. With 599 rows the new one is
					// added, making 600; with 600 or more the click only shows a toast and saves
					// nothing.
					List list = DatabaseManGreenDaoImp.getInstance(getActivity()).loadFavoriteListItems(getActivity());
					if (!DataTypeUtils.isEmpty(list) && list.size() >= 600) {
						Toast.makeText(getActivity(), "竟然收藏600本啦，整理后再收藏吧", Toast.LENGTH_SHORT).show();
						return;
					}

					// createFavoriteItem returns null only for a null book, which the check before
					// the listener already rules out.
					favoriteListItem = createFavoriteItem(book);
					Toast.makeText(getActivity(), "成功收藏后宫一枚", Toast.LENGTH_SHORT).show();
					updateFavoriteIcon(true,favoriteButton);
					MobclickAgent.onEvent(getActivity(), "read_page_collection_click_V3");
				}

				// Both paths end here: the single row is saved, a sync is started with the
				// application context, and HandleFavoriteEvent is posted on the event bus.
				if (null != favoriteListItem) {
					List<DbFavoriteListItem> items = new ArrayList<>();
					items.add(favoriteListItem);
					getDatabaseManager().saveFavoriteListItems(getActivity(), FavoriteListItemWrapper.wrapList(items));
					FavouriteHandle.getInstance().startSync(U17AppCfg.getContext());

					EventBus.getDefault().post(new HandleFavoriteEvent());
				}
			}
		});
	}

	/**
	 * Builds a new favourite keyed by the comic id with type 0. Returns null for a null book.
	 */
	private DbFavoriteListItem createFavoriteItem(BaseReadPresenter absBook) {
		if (absBook == null) {
			return null;
		}
		DbFavoriteListItem item = new DbFavoriteListItem();
		// The row is keyed by the comic id, the same key the lookups in bindFavoriteButton use.
		item.setId((long)absBook.comicId);
		item.setChangeState(0);
		item.setType(0);
		item.setCover(getComicCover(absBook));
		// The add time is in whole seconds, so 12345 ms becomes 12.
		item.setAddTime(System.currentTimeMillis()/1000);
		item.setName(absBook.getComicName());

		// When no comic data is loaded, the flag and the chapter-count name stay unset.
		ComicReadModel comicModel = absBook.getComicData();
		if (comicModel != null) {
			ComicDetail comicDetail = new ComicDetail(comicModel.getComicId());
			comicDetail.setStaticData(comicModel.getStaticData());
			comicDetail.setRealtimeData(comicModel.getRealtimeData());
			item.setFlag(comicDetail.getVipType());
			// Example: 42 chapters gives the label 共42话.
			item.setLastUpdateChapterName("共" + comicModel.getChapterCount() + "话");
		}

		DbReadRecordItem readRecordItem = DatabaseManGreenDaoImp.getInstance(getActivity()).loadReadRecordItem(getActivity(), absBook.comicId);
		// With a reading record, the last-read chapter id and name are copied. Otherwise the name
		// is set to 未读 and the id stays unset.
		if (!DataTypeUtils.isEmpty(readRecordItem)) {
			item.setLastReadChapterId(readRecordItem.getReadChapterId().intValue());
			item.setLastReadChapterName(readRecordItem.getReadChapterName());
		} else {
			item.setLastReadChapterName("未读");
		}
		return item;
	}

	private static String getComicCover(BaseReadPresenter book) {
		// Requires a non-null presenter; only the static data may be missing.
		return book.getComicStatic() == null ? "" : book.getComicStatic().getCover();
	}

	IDatabaseManForFav getDatabaseManager() {
        // Fetched on each call rather than held in a field.
        return DatabaseManGreenDaoImp.getInstance(getActivity());
    }

	/**
	 * When not favourited, the top bar grows to the toolbar height plus 70 dp and an ImageView
	 * button shows the favourite icon. When favourited, the height returns to the toolbar height
	 * and the image is cleared with resource 0. getTopView() must already be non-null with layout
	 * params.
	 */
	public void updateFavoriteIcon(boolean favorited,View favoriteButton){

		if (!favorited) {
			this.getTopView().getLayoutParams().height=this.getActivity().getResources().getDimensionPixelSize(R.dimen.default_tool_bar_height)+ContextUtil.dipToPx(getActivity(),70);
			if (favoriteButton instanceof ImageView){
				((ImageView)favoriteButton).setImageResource(R.mipmap.icon_favourite_read_page);
			}
		} else {
			this.getTopView().getLayoutParams().height=this.getActivity().getResources().getDimensionPixelSize(R.dimen.default_tool_bar_height);
			if (favoriteButton instanceof ImageView){
				((ImageView)favoriteButton).setImageResource(0);
			}
		}

	}
}
