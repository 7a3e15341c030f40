/*
 * Builds the settings screen: on activity creation it looks up the rows of the inflated layout,
 * routes every row's click to one shared ClickHandler, gives the top bar a MoreTopBarClickListener
 * and registers itself as the feedback listener. Each resume refreshes the user header from the
 * current user, including a VIP badge found by reflection on the drawable resources. Static
 * helpers take the fragment as an argument; they show confirm dialogs, start the update check
 * through the shared data strategy and clear the file caches. showProgressDialog and
 * dismissProgressDialog pair up through the progressShowing flag.
 */
package com.u17.comic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.NetAccessURL;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.model.User;
import com.u17.comic.phone.R;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;
import java.util.Map;

public class MoreFragment extends Fragment implements FeedBackListener {

	private static final String TAG = MoreFragment.class.getSimpleName();

	/**
	 * Stored by showProgressDialog along with the dialog id; nothing in this class reads them
	 * back.
	 */
	String progressMessage, progressTitle;
	/**
	 * True between showProgressDialog and the next dismissProgressDialog, so a dismiss without an
	 * earlier show does nothing.
	 */
	private boolean progressShowing;

	private RelativeLayout layoutUser, layoutLogout;
	private ViewGroup layoutFeedback, layoutAbout, layoutUpdate,
			layoutClearCache, layoutClearData, layoutRate, layoutShare,
			layoutFaq;

	private TextView tvNickname, tvUserGroup;
	private ImageView ivAvatar;
	private ImageView ivVipBadge;
	private ImageView ivHiddenBadge;

	private TopBar topBar;

	/**
	 * Built with this fragment at construction and shared by every clickable row.
	 */
	private ClickHandler clickHandler = new ClickHandler(this);

	private ImageFetcher imageFetcher;

	/**
	 * Id passed to the host activity's showDialog, dismissDialog and removeDialog; all three calls
	 * must use the same value.
	 */
	int progressDialogId = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more, container, false);
		return view;
	}

	/**
	 * Runs after onCreateView, so getView is set. initViews must run before setupListener, because
	 * the listener setup reads the fields it fills. The rate row is hidden when the app metadata
	 * equals one of the listed channel strings. imageFetcher is set here, before onResume, which
	 * uses it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupListener();
		if (ContextUtil.getU17MetaData(getActivity()).equals("ANZHI")
				|| ContextUtil.getU17MetaData(getActivity()).equals("ANZHUO")
				|| ContextUtil.getU17MetaData(getActivity()).equals("JIFENG")
				|| ContextUtil.getU17MetaData(getActivity()).equals("sj91")
				|| ContextUtil.getU17MetaData(getActivity()).equals(
						"YINGYONGHUI")
				|| ContextUtil.getU17MetaData(getActivity()).equals(
						"wandoujia")
				|| ContextUtil.getU17MetaData(getActivity()).equals("wo")) {
			layoutRate.setVisibility(View.GONE);
		}
		imageFetcher = U17Comic.getAppInstance().getImageFetcher();
	}

	/**
	 * Requires the host to be a MainActivity, since the shared top bar comes from it and is reset
	 * before this screen's title is set; the hidden badge is always forced to GONE.
	 */
	public void initViews() {
		layoutUpdate = (ViewGroup) getView().findViewById(R.id.more_update);
		layoutClearCache = (ViewGroup) getView().findViewById(
				R.id.more_clear_cache);
		layoutClearData = (ViewGroup) getView().findViewById(
				R.id.more_clear_data);
		layoutUser = (RelativeLayout) getView().findViewById(R.id.more_user);
		layoutFeedback = (ViewGroup) getView().findViewById(R.id.more_feedback);
		layoutAbout = (ViewGroup) getView().findViewById(R.id.more_about);
		ivHiddenBadge = (ImageView) getView().findViewById(
				R.id.little_hidden_badge);
		ivHiddenBadge.setVisibility(View.GONE);
		tvNickname = (TextView) getView().findViewById(R.id.more_nick_name);
		ivAvatar = (ImageView) getView().findViewById(R.id.more_nick_head);
		tvUserGroup = (TextView) getView().findViewById(R.id.more_user_group);
		ivVipBadge = (ImageView) getView().findViewById(R.id.more_vip_badge);
		topBar = ((MainActivity) MoreFragment.this.getActivity()).getTopBar();
		topBar.reset();
		topBar.setTitle("更多");
		layoutRate = (ViewGroup) getView().findViewById(R.id.more_rate);
		layoutShare = (ViewGroup) getView().findViewById(R.id.more_share);
		layoutFaq = (ViewGroup) getView().findViewById(R.id.faq);
		layoutLogout = (RelativeLayout) getView()
				.findViewById(R.id.more_logout);
	}

	/**
	 * Registers this fragment as the static feedback listener, so onResetFB and onSubmitFB are
	 * called on it.
	 */
	public void setupListener() {
		layoutUpdate.setOnClickListener(clickHandler);
		layoutUser.setOnClickListener(clickHandler);
		layoutClearCache.setOnClickListener(clickHandler);
		layoutClearData.setOnClickListener(clickHandler);
		layoutFeedback.setOnClickListener(clickHandler);
		layoutAbout.setOnClickListener(clickHandler);
		layoutRate.setOnClickListener(clickHandler);
		layoutShare.setOnClickListener(clickHandler);
		layoutFaq.setOnClickListener(clickHandler);
		layoutLogout.setOnClickListener(clickHandler);

		topBar.setClickListner(new MoreTopBarClickListener(this));

		UMFeedbackService.setFeedBackListener(this);

	}

	/**
	 * Reads the current user on every resume, so a login or logout made elsewhere shows on return.
	 * Group 1 is VIP, 0 plain and 99 expired; any other group value leaves the label and badge as
	 * they were, but the nickname and avatar are still updated.
	 */
	@Override
	public void onResume() {
		super.onResume();
		User user = U17Comic.getCurrentUser();
		if (user != null) {
			String nickName = user.getNickname();
			if (user.getGroupUser() == 1) {
				// The label text is set but hidden, because the badge stands in for it.
				tvUserGroup.setText("VIP用户");
				tvUserGroup.setVisibility(View.GONE);
				ivVipBadge.setVisibility(View.VISIBLE);
				int vipDrawableId = 0;
				// For VIP level 3 this reads the static field user_vip3 of R.drawable, whose int
				// value is the resource id. A level with no such field throws, the trace is
				// printed and the badge keeps its earlier background.
				try {
					// badge drawable is looked up by VIP level
					vipDrawableId = Integer.parseInt(R.drawable.class
							.getDeclaredField("user_vip" + user.getVip_level())
							.get(null).toString());
					ivVipBadge.setBackgroundResource(vipDrawableId);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (user.getGroupUser() == 0) {
				tvUserGroup.setText("普通用户");
				tvUserGroup.setVisibility(View.VISIBLE);
				ivVipBadge.setVisibility(View.GONE);
			} else if (user.getGroupUser() == 99) {
				tvUserGroup.setText("过期用户");
				tvUserGroup.setVisibility(View.GONE);
				ivVipBadge.setVisibility(View.VISIBLE);
				int vipDrawableId = 0;
				// Same lookup as the VIP case but with the expired_vip prefix; for example, level
				// 2 reads expired_vip2.
				try {
					vipDrawableId = Integer.parseInt(R.drawable.class
							.getDeclaredField(
									"expired_vip" + user.getVip_level()).get(
									null).toString());
					ivVipBadge.setBackgroundResource(vipDrawableId);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (nickName != null) {
				tvNickname.setText(nickName);
			}
			String imageFront = user.getFace();
			if (imageFront != null) {
				// The fetcher is shared across the app, so its loading image and cache file are
				// set just before each load.
				imageFetcher.setLoadingBitmap(R.drawable.avatar_load);
				imageFetcher.setLocalCacheFile(U17Comic.getCoverCache());
				imageFetcher.loadBitmap(imageFront, ivAvatar,
						new AvatarLoadCallback(this));
			}
		} else {
			// Logged out: the label shows again with a login hint and the badge is hidden, undoing
			// any VIP state left from an earlier resume.
			tvUserGroup.setVisibility(View.VISIBLE);
			ivVipBadge.setVisibility(View.GONE);
			tvNickname.setText("Hi,您还没有登录哦~");
			tvUserGroup.setText("登录后,您可以对漫画进行收藏、吐槽~");
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Records the title and message, asks the host BaseActivity to show the dialog with
	 * progressDialogId and then sets the flag.
	 */
	public void showProgressDialog(String title, String msg) {
		progressMessage = msg;
		progressTitle = title;
		((BaseActivity) getActivity()).showDialog(progressDialogId);
		progressShowing = true;
	}

	public void dismissProgressDialog() {
		if (progressShowing) {
			// Any exception from dismissing or removing the dialog is ignored, and the flag is
			// cleared either way.
			try {
				((BaseActivity) getActivity()).dismissDialog(progressDialogId);
				((BaseActivity) getActivity()).removeDialog(progressDialogId);
			} catch (Exception e) {
			}
			progressShowing = false;
		}
	}

	/**
	 * Fills the contact field from the map's contact_info entry; a null map leaves the field as it
	 * is.
	 */
	@Override
	public void onResetFB(Activity activity, Map<String, String> contactMap,
			Map<String, String> appInfo) {
		if (null != contactMap) {
			EditText editText = (EditText) activity
					.findViewById(R.id.umeng_contact_text);
			editText.setText(contactMap.get("contact_info"));
		}

	}

	/**
	 * Saves what the user typed under contact_info, the same key onResetFB reads back.
	 */
	@Override
	public void onSubmitFB(Activity activity) {
		EditText inputText = (EditText) activity
				.findViewById(R.id.umeng_contact_text);
		Map<String, String> contactMap = new HashMap<String, String>();
		contactMap.put("contact_info", inputText.getText().toString());
		UMFeedbackService.setContactMap(contactMap);

	}

	/**
	 * Each of the seven caches goes through clearCache, so a null or failing cache doesn't stop
	 * the rest; afterwards the recommend version in Config is set to 0.
	 */
	static void clearAllCaches() {
		clearCache(U17Comic.getCoverCache());
		clearCache(U17Comic.getClassifyPageCache());
		clearCache(U17Comic.getComicInfoCache());
		clearCache(U17Comic.getHotTagCache());
		clearCache(U17Comic.getHotTagOffLineCache());
		clearCache(U17Comic.getImageCache());
		clearCache(U17Comic.getComicInfoOfflineCache());
		Config.getInstance().setRecommendVersion(0);
	}

	/**
	 * Shows the progress dialog before the request starts; the UpdateCheckListener is handed the
	 * fragment along with the visitor's response.
	 */
	static void checkUpdate(MoreFragment fragment) {
		fragment.showProgressDialog("更新检查", "正在检查更新...");
		String versionURL = NetAccessURL.getVersionURL(fragment.getActivity());
		JsonVisitor visitor = new JsonVisitor(fragment.getActivity());
		visitor.setUrl(versionURL);
		visitor.setVisitorListener(new UpdateCheckListener(fragment));
		U17Comic.getSingleDataStrategy().startVisitor(visitor);
	}

	static void showClearCacheDialog(MoreFragment fragment) {
		// The builder needs the host activity, so nothing is shown while the fragment is not
		// added.
		if (fragment.isAdded()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			builder.setTitle("清空缓存");
			builder.setMessage("您确定要清空缓存嘛?");
			builder.setPositiveButton("确定",
					new ClearCacheConfirmListener(fragment));
			builder.setNegativeButton("取消",
					new ClearCacheCancelListener(fragment));
			builder.create().show();
		}
	}

	static void showClearDataDialog(MoreFragment fragment) {
		// Same added check as showClearCacheDialog; this method only builds the dialog and deletes
		// nothing itself.
		if (fragment.isAdded()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			builder.setTitle("清空数据");
			builder.setMessage("清空数据将清空您的书架和下载的所有漫画，您确定要删除所有数据吗?");
			builder.setPositiveButton("确定",
					new ClearDataConfirmListener(fragment));
			builder.setNegativeButton("取消",
					new ClearDataCancelListener(fragment));
			builder.create().show();
		}
	}

	static void clearCache(FileCache cache) {
		if (cache != null) {
			// clear() declares Exception; a cache that fails to clear is left as it is.
			try {
				cache.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
