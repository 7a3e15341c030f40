/*
 * Opens a comic listing for the category label passed in the intent's "tag" extra. Two static
 * tables map each label to a group name ("theme", "cate", "serial" or "sort") and a number. Both
 * are handed to the list fragment as the "pageType" and "pageTypeValue" arguments. Labels in the
 * "sort" group get the SingleComicList fragment and all others get ThreeComicList. A new intent
 * reruns the same lookup and swaps the fragment inside the same activity.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.fragment.classify.SingleComicList;
import com.u17.comic.fragment.classify.ThreeComicList;
import com.u17.comic.ui.TopBar;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;

import java.util.HashMap;

public class ComicListActivity extends BaseActivity{

	private TopBar topBar;
	private FrameLayout fragmentContainer;
	/**
	 * The label from the intent's "tag" extra; it is the lookup key into both tables and becomes
	 * the top bar title.
	 */
	private String currentTag = "";
	private FragmentManager fragmentManager2;
	
	private final static String TAG5 = ComicListActivity.class.getSimpleName();
	/**
	 * Gives each label its group; the group picks the fragment kind and is passed on as pageType.
	 */
	private final static HashMap<String,String> tagTypes = new HashMap<String, String>();
	/**
	 * The numbers repeat across groups (1 is used by a theme, a cate, a serial and a sort label),
	 * so a listing is identified only by the number together with its group.
	 */
	private final static HashMap<String,Integer> tagValues = new HashMap<String, Integer>();
	/**
	 * The keys "single" and "multi" double as the fragment tags used in the transaction.
	 */
	private final static HashMap<String,String> fragmentClassNames = new HashMap<String, String>();
	private boolean debug = ULog.isDebugComicListActivity;
	
	static {
		tagTypes.put("搞笑", "theme");
		tagTypes.put("魔幻", "theme");
		tagTypes.put("生活", "theme");
		tagTypes.put("恋爱", "theme");
		tagTypes.put("动作", "theme");
		tagTypes.put("科幻", "theme");
		tagTypes.put("战争", "theme");
		tagTypes.put("推理", "theme");
		tagTypes.put("恐怖", "theme");
		tagTypes.put("同人", "theme");
		
		tagTypes.put("少年", "cate");
		tagTypes.put("少女", "cate");
		tagTypes.put("耽美", "cate");
		tagTypes.put("四格绘本", "cate");
		
		tagTypes.put("连载中", "serial");
		tagTypes.put("已完结", "serial");
		
		tagTypes.put("章节", "sort");
		tagTypes.put("总人气", "sort");
		tagTypes.put("周人气", "sort");
		tagTypes.put("月票", "sort");
		tagTypes.put("更新", "sort");
		tagTypes.put("收藏", "sort");
		tagTypes.put("吐槽", "sort");
		tagTypes.put("评分", "sort");
		
		// Every label needs an entry in both maps, because handleIntent2 reads its group and its
		// number for the same key.
		tagTypes.put("体育", "theme");
		
		tagValues.put("搞笑", 1);
		tagValues.put("魔幻", 2);
		tagValues.put("生活", 3);
		tagValues.put("恋爱", 4);
		tagValues.put("动作", 5);
		tagValues.put("科幻", 6);
		tagValues.put("战争", 7);
		tagValues.put("推理", 9);
		tagValues.put("恐怖", 11);
		tagValues.put("同人", 12);
		
		tagValues.put("少年", 1);
		tagValues.put("少女", 2);
		tagValues.put("耽美", 3);
		tagValues.put("四格绘本", 4);
		
		tagValues.put("连载中", 0);
		tagValues.put("已完结", 1);
		
		tagValues.put("章节", 1);
		tagValues.put("总人气", 9);
		tagValues.put("周人气", 7);
		tagValues.put("月票", 23);
		tagValues.put("更新", 0);
		tagValues.put("收藏", 4);
		tagValues.put("吐槽", 3);
		tagValues.put("评分", 5);
		
		tagValues.put("体育", 8);
		
	}
	
	static {
		fragmentClassNames.put("single", SingleComicList.class.getName());
		fragmentClassNames.put("multi", ThreeComicList.class.getName());
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_comiclist);
		
		fragmentManager2 = getSupportFragmentManager();
		// Runs before the top bar is found, so currentTag is already filled when setTitle uses it
		// just below.
		handleIntent2();
	
		fragmentContainer = (FrameLayout) findViewById(R.id.listcontainer);
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(currentTag);
		topBar.setClickListner(new TopBarClickListener2(this));
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();
		setupImageFetcher();
	}
	
	/**
	 * Called on every resume rather than once, so the cover cache, placeholder and drawable
	 * caching are applied again each time the activity comes to the front.
	 */
	public void setupImageFetcher() {
		FileCache cacheFile = U17Comic.getCoverCache();
		mImageFetcher.setLoadingBitmap(R.drawable.limmit_default_cover);
		mImageFetcher.setLocalCacheFile(cacheFile);
		mImageFetcher.setIsCacheableDrawble(true);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because handleIntent2 reads getIntent() rather than the
		// parameter.
		setIntent(intent);
		handleIntent2();
	}
	
	
		
	/**
	 * Example: tag "章节" gives group "sort" and value 1, so the "single" fragment is built with
	 * pageType "sort" and pageTypeValue 1. Tag "少年" gives "cate" and 1, so the "multi" fragment is
	 * used instead.
	 */
	private void handleIntent2(){
		Intent intent = getIntent();
		if (debug){
			ULog.record(TAG5+"  handleIntent()","comiclistactivity 未销毁");
		}
		currentTag = intent.getStringExtra("tag");
		String type =  tagTypes.get(currentTag);
		int typevalue = tagValues.get(currentTag);
		// True for every group except "sort", so only the sort labels get the single-column list.
		boolean isComplecate = !type.equals("sort");
		String fragmentTag ="";
		if (isComplecate){
			fragmentTag = "multi";
		}else{
			fragmentTag = "single";
		}
		FragmentTransaction ft = fragmentManager2.beginTransaction();
		Fragment currentFragment = fragmentManager2.findFragmentByTag(fragmentTag);
		Bundle data = new Bundle();
		data.putString("pageType", type);
		data.putInt("pageTypeValue", typevalue);
		String fragmentName = fragmentClassNames.get(fragmentTag);
		// A fresh fragment is built on each call. The replace removes whatever the container held,
		// so switching between single and multi leaves only one list shown.
		Fragment fragment = Fragment.instantiate(this, fragmentName, data);
		ft.replace(R.id.listcontainer, fragment, fragmentTag);
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (debug){
			ULog.record(TAG5+"  onBackPressed()","comiclistactivity 返回键被触发了");
		}
	}
}
