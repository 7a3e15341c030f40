/*
 * Hosts the download management screen, showing either a download list fragment
 * (DownloadManageFragment or ComicTaskFragment, chosen by the download-manager setting) or
 * DownloadTaskFragment for one comic. The start fragment depends on the intent type, the intent
 * comic id and the fragment tag saved across recreation. The custom action bar is rebuilt in one
 * of three layouts by switchActionBarMode, and its clicks are routed to the back action or to the
 * task fragment. Download state changes fan out to every resumed ComicTaskFragment registered
 * through onFragmentAdded, and package install and removal events go to the manage fragment.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.AppSettings;
import com.u17.phone.manager.downLoad.DownloadServiceMsgListener;
import com.u17.phone.manager.downLoad.DownloadViewListener;
import com.u17.phone.ui.fragment.BaseFragment;
import com.u17.phone.ui.fragment.TabHostFragment;
import com.u17.phone.ui.fragment.download.ComicTaskFragment;
import com.u17.phone.ui.fragment.download.DownloadTaskFragment;

import java.util.ArrayList;

/**
 * 漫画下载管理界面
 * 
 */
public class ComicTaskActivity extends BaseFragmentActivity implements View.OnClickListener, DownloadViewListener, ComicTaskCallback{

	/**
	 * State codes for setupDownloadingActionBar: 0 labels the hidden button "pause all", any other
	 * value "start all".
	 */
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_PAUSED = 1;
	
	/**
	 * 跳转类型
	 */
	private int taskType = 0;
	
	private boolean useDownloadManager;
	
	/**
	 * 漫画ID
	 */
	private int comicId = -1;
	
	/**
	 * Public and not read or written anywhere in this class.
	 */
	public int pendingComicId = -1;
	
	private String currentFragmentName = "";
	
	private ArrayList<DownloadServiceMsgListener> listeners;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The listener list is created before super.onCreate so it exists for any onFragmentAdded
		// callback reached from there.
		this.listeners = new ArrayList<>();
		super.onCreate(savedInstanceState);
		this.useDownloadManager = AppSettings.getInstance().downloadManagerEnabled;
		if (savedInstanceState != null) {
			
			// The tag of the fragment shown before recreation decides below whether the list or
			// the detail screen returns.
			currentTag = savedInstanceState.getString("currTag");
			
		}
		
		if (useDownloadManager) {
			currentFragmentName = "com.u17.phone.ui.fragment.download.DownloadManageFragment";
		} else {
			currentFragmentName = "com.u17.phone.ui.fragment.download.ComicTaskFragment";
		}
		// The list is shown only for task type 0 with no saved tag or a saved tag ending in the
		// list's class name; otherwise the detail fragment opens, e.g. type 1 with comic id 42
		// shows DownloadTaskFragment for comic 42.
		if(taskType == 0 && (TextUtils.isEmpty(currentTag) || currentTag.endsWith(currentFragmentName))){
			this.showFragment(currentFragmentName, null, false);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("com.u17.phone.ui.ComicTaskActivity.comicid", comicId);
			this.showFragment("com.u17.phone.ui.fragment.download.DownloadTaskFragment", bundle, false);
		}
	}

	/** 下载列表是否在编辑（多选）模式 */
	private boolean currentEditorMode = false;

	public boolean isCurrentEditorMode() {
		return currentEditorMode;
	}

	public void setCurrentEditorMode(boolean editorMode) {
		this.currentEditorMode = editorMode;
	}

	/**
	 * 编辑模式下选中的条目有变化：换上编辑用的ActionBar
	 */
	public void onCheckComputeCount(boolean changed) {
		// Only the edit layout reacts; 1 makes the second button read "select all".
		if (changed && currentEditorMode) {
			setupEditActionBar(1);
		}
	}

	/** 通知显示中的下载列表重新读取下载状态 */
	private void refreshViews() {
		onLoadStateChanged();
	}

	/** 回到页面时的ActionBar：返回与标题，列表页再按自己的状态切换 */
	private void refreshActionBar() {
		// Any type other than 0 or 1 gives the plain back-and-title bar.
		initActionBar();
		if (!currentEditorMode) {
			switchActionBarMode(2, -1, -1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fragments are refreshed first, then a notification tap may switch the tab, then the
		// action bar is rebuilt.
		refreshViews();
		handleNotificationClick(getIntent());
		refreshActionBar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleNotificationClick(intent);
	}

	@Override
	protected void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null){
			// Default type 0 opens the list screen; a comic id of -1 means none was passed.
			taskType = intent.getIntExtra("com.u17.phone.ui.ComicTaskActivity.type", 0);
			comicId = intent.getIntExtra("com.u17.phone.ui.ComicTaskActivity.comicid", -1);
		}
	}

	@Override
	public void onPackageAdded(String packageHead) {
		super.onPackageAdded(packageHead);
		// Install and uninstall events reach the manage fragment only while it is resumed.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("com.u17.phone.ui.fragment.download.DownloadManageFragment");
		if(fragment != null && fragment.isResumed()){
			fragment.onApkInstalled(packageHead);
		}
	}

	@Override
	public void onPackageRemoved(String packageHead) {
		super.onPackageRemoved(packageHead);
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("com.u17.phone.ui.fragment.download.DownloadManageFragment");
		if(fragment != null && fragment.isResumed()){
			fragment.onApkUnInstalled(packageHead);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tag is written before super so onCreate can pick the same fragment on recreation.
		outState.putString("currTag", currentTag);
		super.onSaveInstanceState(outState);
	}

	public void switchActionBarMode(int type, int downloadingState, int editState){
		// Type 1 is the downloading layout, 0 the edit layout, any other value the plain title
		// bar.
		if(type == 1){
			setupDownloadingActionBar(downloadingState);
		} else if(type == 0){
			setupEditActionBar(editState);
		} else {
			setActionBar("返回", "下载管理", "", this, null);
		}
	}
	
	public void setupDownloadingActionBar(int currentState){
		ActionBar bar = getSupportActionBar();
		if(bar != null){
			View barView = bar.getCustomView();
			ImageView mActionBarBack = (ImageView) barView.findViewById(R.id.id_action_bar_back_tv);
			View mDivideLeft = barView.findViewById(R.id.id_divide_left);
			TextView mActionBarRight1 = (TextView) barView.findViewById(R.id.id_action_bar_right_tv1);
			TextView mActionBarRight2 = (TextView) barView.findViewById(R.id.id_action_bar_right_tv2);
			TextView mActionBarRight3 = (TextView) barView.findViewById(R.id.id_action_bar_right_tv3);
			TextView mActionBarTitle = (TextView) barView.findViewById(R.id.id_ation_bar_title_tv);
			View mDivideRight1 = barView.findViewById(R.id.id_divide_right1);
			View mDivideRight2 = barView.findViewById(R.id.id_divide_right2);
			
			mActionBarRight1.setVisibility(View.GONE);
			mDivideRight1.setVisibility(View.INVISIBLE);
			mDivideRight2.setVisibility(View.INVISIBLE);
			
			// The pause/start button is hidden and unhooked, though its label still follows the
			// state: 0 gives "pause all".
			mActionBarRight2.setVisibility(View.GONE);
			mActionBarRight2.setOnClickListener(null);
			if(currentState == 0){
				mActionBarRight2.setText("全部暂停");
			} else {
				mActionBarRight2.setText("全部开始");
			}
			
			// Only the back arrow and the "edit" button stay visible and clickable here.
			mActionBarRight3.setVisibility(View.VISIBLE);
			mActionBarRight3.setText("编辑");
			mActionBarRight3.setOnClickListener(this);
			
			mActionBarBack.setVisibility(View.VISIBLE);
			mActionBarBack.setOnClickListener(this);
			
			mActionBarTitle.setVisibility(View.GONE);
		}
	}
	
	public void setupEditActionBar(int allSelected){
		ActionBar bar = getSupportActionBar();
		if(bar != null){
			View barView = bar.getCustomView();
			ImageView mActionBarBack = (ImageView) barView.findViewById(R.id.id_action_bar_back_tv);
			View mDivideLeft = barView.findViewById(R.id.id_divide_left);
			TextView mActionBarRight1 = (TextView) barView.findViewById(R.id.id_action_bar_right_tv1);
			TextView mActionBarRight2 = (TextView) barView.findViewById(R.id.id_action_bar_right_tv2);
			TextView mActionBarRight3 = (TextView) barView.findViewById(R.id.id_action_bar_right_tv3);
			TextView mActionBarTitle = (TextView) barView.findViewById(R.id.id_ation_bar_title_tv);
			View mDivideRight1 = barView.findViewById(R.id.id_divide_right1);
			View mDivideRight2 = barView.findViewById(R.id.id_divide_right2);
			
			// The edit layout shows delete, select-all toggle and cancel, all routed to onClick.
			mActionBarRight1.setVisibility(View.VISIBLE);
			mActionBarRight1.setText("删除");
			mActionBarRight1.setOnClickListener(this);
			
			mDivideRight1.setVisibility(View.INVISIBLE);
			mDivideRight2.setVisibility(View.INVISIBLE);
			
			mActionBarRight2.setVisibility(View.VISIBLE);
			mActionBarRight2.setOnClickListener(this);
			// 0 labels the toggle "cancel all", any other value "select all".
			if(allSelected == 0){
				mActionBarRight2.setText("全部取消");
			} else {
				mActionBarRight2.setText("全选");
			}
			
			mActionBarRight3.setVisibility(View.VISIBLE);
			mActionBarRight3.setText("取消");
			mActionBarRight3.setOnClickListener(this);
			
			mActionBarBack.setVisibility(View.VISIBLE);
			mActionBarBack.setOnClickListener(this);
			
			mActionBarTitle.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFragmentAdded(Fragment fragment) {
		// Only ComicTaskFragment instances are registered for download state callbacks; the list
		// is cleared in onDestroy.
		if(fragment instanceof ComicTaskFragment){
			listeners.add((DownloadServiceMsgListener)fragment);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(!TextUtils.isEmpty(currentTag)){
			// After leaving the detail fragment the tag points back to the list, so a later
			// recreation restores the list.
			if(currentTag.equals("com.u17.phone.ui.fragment.download.DownloadTaskFragment")){
				currentTag = currentFragmentName;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(!DataTypeUtils.isEmpty(listeners)){
			listeners.clear();
		}
	}

	@Override
	public void onLoadStateChanged() {
		if(!DataTypeUtils.isEmpty(listeners)){
			int size = listeners.size();
			// Only listeners whose fragment is currently resumed are told to reload download
			// state.
			for(int index = 0 ; index < size; index++){
				DownloadServiceMsgListener listener = listeners.get(index);
				if(listener != null && ((Fragment)listener).isResumed()){
					listener.onDownloadStateChanged();
				}
			}
		}
	}

	@Override
	public void onProgress() {
		showProgressDialog("加载中", "正在加载数据...");
	}

	@Override
	public void onDataInitComplete() {
		dismissProgressDialog();
	}

	@Override
	public void onClickComicTaskItem(int comicId) {
		DownloadTaskFragment taskFragment = (DownloadTaskFragment) fragmentManager.findFragmentByTag("com.u17.phone.ui.fragment.download.DownloadTaskFragment");
		// An already existing detail fragment is first switched to the new comic, then shown with
		// that id in its arguments.
		if(taskFragment != null){
			taskFragment.onParamChanged(comicId);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("com.u17.phone.ui.ComicTaskActivity.comicid", comicId);
		showFragment("com.u17.phone.ui.fragment.download.DownloadTaskFragment", bundle, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_action_bar_back_tv:
			onBackPressed();
			break;
		default:
			// Every other action-bar button id is forwarded to the detail fragment's
			// onActionBarItemClicked.
			Fragment fragment = fragmentManager.findFragmentByTag("com.u17.phone.ui.fragment.download.DownloadTaskFragment");
			if(fragment != null || fragment instanceof DownloadTaskFragment){
				((DownloadTaskFragment)fragment).onActionBarItemClicked(v.getId());
			}
			break;
		}
	}
	
	private void handleNotificationClick(Intent intent) {
		if (null != intent) {
			// A notification tap selects the second tab of the manage fragment when that fragment
			// is a TabHostFragment.
			boolean fromClick = intent.getBooleanExtra("is_notifaction_click",
					false);
			if (fromClick) {
				Fragment fragment = fragmentManager.findFragmentByTag("com.u17.phone.ui.fragment.download.DownloadManageFragment");
				if(fragment instanceof TabHostFragment){
					((TabHostFragment) fragment).setSelectFragment(1);
				}
			}
		}

	}
}
