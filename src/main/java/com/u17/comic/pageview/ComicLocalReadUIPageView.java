/*
 * An overlay of reading controls: a top bar with title and menu icon, and a bottom bar with the
 * page counter, a seek bar and panels for light, favorite, orientation and download. Its layout is
 * inflated in onCreate, not in the constructor, so onCreate must run before setDatas, setPosition,
 * setFavoriteState, visible or disVisible touch the views. The host supplies menuClickListener and
 * changePageListener through the setters. visible adds the view to the parent and animates the
 * bars in; disVisible animates them out. Both return at once while locked is true.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.util.List;

public class ComicLocalReadUIPageView extends BasePageView {

	private ImageView menuIcon;
	private TextView titleText;
	private TextView pageIndexText;
	private SeekBar progressBar;
	private LinearLayout lightPanel;
	private LinearLayout settingsPanel;
	private LinearLayout favoritePanel;
	private LinearLayout orientationPanel;
	private LinearLayout downloadPanel;
	ImageView orientationIcon;
	TextView orientationText;
	private TextView favoriteText;
	LinearLayout bottomBar;
	LinearLayout topBar;
	private Animation bottomInAnim;
	private Animation topInAnim;
	private Animation bottomOutAnim;
	private Animation topOutAnim;
	boolean locked;

	/* page info */
	private List<String> chapterPaths;
	private int chapterIndex;
	/**
	 * The last position given to setPosition. It is kept even while the overlay is hidden and
	 * applied on the next visible.
	 */
	private int position = 0;
	private int pageCount = 0;
	private String bookName = "";

	OnMenuClickListenner menuClickListener = null;
	OnChangePageListener changePageListener = null;

	Context context = null;
	ViewGroup container;


	public ComicLocalReadUIPageView(Context context, ViewGroup parent) {
		super(context);
		this.container = parent;
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.view_clientcomic_read_ui_layout, this);
		menuIcon = (ImageView) findViewById(R.id.menu_icon);
		titleText = (TextView) findViewById(R.id.view_activity_detail_comicname);
		pageIndexText = (TextView) findViewById(R.id.page_index);
		progressBar = (SeekBar) findViewById(R.id.progress_bar);
		topBar = (LinearLayout) findViewById(R.id.top_bar);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		lightPanel = (LinearLayout) findViewById(R.id.light_panel);
		settingsPanel = (LinearLayout) findViewById(R.id.settings_panel);
		favoritePanel = (LinearLayout) findViewById(R.id.favorite_panel);
		favoriteText = (TextView) findViewById(R.id.favorite_text);
		orientationPanel = (LinearLayout) findViewById(R.id.orientation_panel);
		downloadPanel = (LinearLayout) findViewById(R.id.download_panel);
		orientationText = (TextView) findViewById(R.id.orientation_text);
		orientationIcon= (ImageView) findViewById(R.id.orientation_icon);
		// The label names the orientation opposite to the saved one. With horizontal reading
		// configured it shows the portrait text and the icon is unselected; otherwise it shows the
		// landscape text and the icon is selected.
		if(Config.getInstance().isReadHorizatal(getContext())){
			orientationIcon.setSelected(false);
			orientationText.setText("竖屏");
		}else{
			orientationIcon.setSelected(true);
			orientationText.setText("横屏");
		}

		bottomInAnim = AnimationUtils.loadAnimation(context, R.anim.view_bottom_bar_in);
		topInAnim = AnimationUtils.loadAnimation(context, R.anim.view_top_bar_in);
		bottomOutAnim = AnimationUtils.loadAnimation(context, R.anim.view_bottom_bar_out);
		topOutAnim = AnimationUtils.loadAnimation(context, R.anim.view_top_bar_out);
		menuIcon.setOnClickListener(new MenuIconClickListener(this));
		progressBar.setOnSeekBarChangeListener(new SeekBarListener(ComicLocalReadUIPageView.this));
		orientationPanel.setOnClickListener(new OrientationClickListener(this));
		lightPanel.setOnClickListener(new SettingsClickListener(this));
		favoritePanel.setOnClickListener(new FavoriteClickListener(this));
		downloadPanel.setOnClickListener(new DownloadClickListener(this));
		topInAnim.setAnimationListener(new TopAnimationListener(this));
		topOutAnim.setAnimationListener(new BottomAnimationListener(this));
	}

	public void setFavoriteState(boolean favorede) {
		if (favorede) {
			favoriteText.setText("取消收藏");
		} else {
			favoriteText.setText("加入书架");
		}
	}

	public String getChapterName() {
		// Returns the chapter's file name, or an empty string for an empty or null path.
		// chapterPaths must be set by setDatas first.
		String path = chapterPaths.get(chapterIndex);
		File file = null;
		if(!TextUtils.isEmpty(path)){
			file = new File(path);
		}
		return null == file ? "" : file.getName();
	}

	public void setDatas(String bookName, List<String> chapterPaths, int chapterIndex, List<String> imagePaths, int position) {
		this.pageCount = imagePaths.size();
		this.bookName = bookName;
		this.chapterPaths = chapterPaths;
		this.chapterIndex = chapterIndex;

		String chapterName = getChapterName();
		String title = bookName + "-" + chapterName;
		titleText.setText("" +title);
		// The seek bar maximum is pageCount - 1, so progress equals the zero-based page. For
		// example, 20 images give a maximum of 19, and progress 19 shows "20/20".
		progressBar.setMax(pageCount - 1);
	}

	public void setPosition(int position) {
		this.position = position;
		// While the overlay is hidden only the field is stored. visible applies it later by
		// calling setPosition again.
		if (isVisible()) {
			updatePageText(position);
			progressBar.setProgress(position);
		}
	}

	final void updatePageText(int position) {
		StringBuilder builder = new StringBuilder();
		// Position 0 with 20 pages shows "1/20".
		builder.append(position + 1).append("/").append(pageCount);
		pageIndexText.setText(builder.toString());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void visible() {
		if (locked) {
			return;
		}
		// The bars are made visible before their animations start. super.visible runs before
		// setPosition so that isVisible is true and the page text and seek bar get updated.
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		super.visible();
		topBar.startAnimation(topInAnim);
		bottomBar.startAnimation(bottomInAnim);
		setPosition(position);
	}

	@Override
	public void disVisible() {
		if (locked) {
			return;
		}
		// The out animations start before the flag is cleared. After this, setPosition only stores
		// the position and leaves the views unchanged.
		topBar.startAnimation(topOutAnim);
		bottomBar.startAnimation(bottomOutAnim);
		super.disVisible();
	}

	@Override
	public void onDestroy() {
	}

	public void setOnMenuClickListener(OnMenuClickListenner listener) {
		this.menuClickListener = listener;
	}

	public void setOnChangePageListener(OnChangePageListener listener) {
		this.changePageListener = listener;
	}

	public interface OnMenuClickListenner {
		void onMenuClick(int position);
	}

	public interface OnChangePageListener {
		void onChangePage(int position);
	}

}
