/*
 * Main reading menu: it shows the page position as text and on a seek bar, and forwards the
 * catalog, light, orientation, setting and screenshot buttons to the activity by view id. It also
 * tells the activity when it has closed. The base constructor calls initWindow, which finds the
 * views, fills in the progress and binds the toolbar. This constructor then registers for
 * read-position changes and attaches the button and seek listeners. Dragging updates the page
 * label as it goes, and the page jump happens only when the drag ends.
 */
package com.u17.phone.read.core.pannel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.u17.configs.U17AppCfg;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.ReadPositionChangeListener;
import com.u17.phone.read.core.book.ReadPosition;
import com.u17.read.core.R;
import com.umeng.analytics.MobclickAgent;

public class MenuPopupWindow extends BaseMenuPopupWindow implements
		ReadPositionChangeListener,View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = "MenuFrg";

	private TextView progressText;
	private SeekBar progressBar;

	private LinearLayout lightButton;
	private LinearLayout catalogButton;
	private LinearLayout settingButton,screenshotButton;
	private LinearLayout bottomMenuLayout;
	private LinearLayout orientationButton;
	private TextView orientationText;
	/**
	 * Set by animateShow from getReadProgress; the seek listener also reads maxPage for the label.
	 */
	private int maxPage, currentPage;
	/**
	 * These fields are assigned in initWindow during the base constructor. They have no
	 * initializer, so the subclass's field initialization does not reset them afterwards.
	 */
	private View toolbarView,bottomView;

	private boolean initialized = false;


	public MenuPopupWindow(ComicReadActivity activity, View content) {
		super(activity, content);
		// Registered after super returns, so initWindow has already run.
		getActivity().addReadPositionChangeListener(this);

		// This private animateHide only attaches listeners and needs the views found in
		// initWindow. It is a separate method from the base class's private method of the same
		// name.
		animateHide();
	}


	/**
	 * Public and separate from the base class's private animateShow, so showing the window does
	 * not call it. It reads the current index and the page count; a negative value leaves the
	 * views unchanged. Example: index 0 of 20 shows 1/20, and the bar runs from 0 to 19.
	 */
	public void animateShow() {
		
		int[] info = getActivity().getReadProgress();
		currentPage = info[0];
		maxPage = info[1];
		if (maxPage < 0 || currentPage < 0) {
			return;
		}
		if (null != this.progressText) {
			progressText.setText((currentPage + 1) + "/" + maxPage);
		}
		if (null != this.progressBar) {
			progressBar.setMax(maxPage - 1);
			progressBar.setProgress(currentPage);
			progressBar.setEnabled(getActivity().isSeekEnabled());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initWindow() {

		// Without content, even the base window settings are skipped.
		if(rootView == null ){
			return ;
		}

		super.initWindow();

		progressText = (TextView) this.rootView
				.findViewById(R.id.id_reader_menu_progress_tv);
		progressBar = (SeekBar) this.rootView
				.findViewById(R.id.id_reader_menu_progress_bar);
		bottomMenuLayout = (LinearLayout) this.rootView
				.findViewById(R.id.id_reader_bottom_menu);

		catalogButton = (LinearLayout) this.rootView
				.findViewById(R.id.id_reader_menu_catalog);
		lightButton = (LinearLayout) this.rootView
				.findViewById(R.id.id_reader_menu_light);
		orientationButton = (LinearLayout) this.rootView
				.findViewById(R.id.id_reader_menu_screen_orientation);
		settingButton = (LinearLayout) this.rootView
				.findViewById(R.id.id_reader_menu_setting);
		screenshotButton = (LinearLayout) this.rootView
				.findViewById(R.id.id_reader_menu_screenshot);
		orientationText = (TextView) this.rootView.findViewById(R.id.menu_orientation_text);
		toolbarView = this.rootView.findViewById(R.id.include_toolbar);

		bottomView = this.rootView.findViewById(R.id.bottom);
		blankView = this.rootView.findViewById(R.id.id_blank);

		// The label is chosen from the orientation flag: 竖屏 when landscape, 横屏 otherwise.
		orientationText.setText(U17AppCfg.getInstance().isLandscape()?"竖屏":"横屏");


		animateShow();
		// Runs after toolbarView is assigned, because the favourite binding resizes the top view.
		bindViews(this.rootView);
		super.initWindow();
	}

	private void bindViews(View content){
		((TextView)content.findViewById(R.id.tvTitleName)).setText(getActivity().getComicTitle());
		content.findViewById(R.id.ivBack).setOnClickListener(this);
		content.findViewById(R.id.id_blank).setOnClickListener(this);

		bindShareButton(content.findViewById(R.id.btShare));
		bindFavoriteButton(content.findViewById(R.id.btFavorite));
	}

	private void animateHide() {
		catalogButton.setOnClickListener(this);
		lightButton.setOnClickListener(this);

		settingButton.setOnClickListener(this);

		orientationButton.setOnClickListener(this);

		screenshotButton.setOnClickListener(this);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The page jump happens only on release, with the bar's index passed as the target
				// page.
				getActivity().seekToPage(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// The label updates on every change, including programmatic ones: progress 4 with
				// 20 pages shows 5/20.
				progressText.setText((progress + 1) + "/" + maxPage);
			}
		});
		this.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivBack) {
			MobclickAgent.onEvent(activity, "read_page_back_V3");
			dismiss();
			getActivity().finish();
			return;
		}

		if (v.getId() == R.id.id_blank) {
			dismiss();
			return;
		}

		// Menu-item clicks are dropped while the activity is finishing.
		if (getActivity()==null || getActivity().isFinishing()){
			return;
		}
		getActivity().onMenuItemClick(v.getId());
	}

	@Override
	public void onReadPositionChanged(ReadPosition readPosition) {
		// Moves the bar to the new index; the label follows through the seek listener, while
		// maxPage keeps its last value.
		progressBar.setProgress(getActivity().getReadProgress()[0]);
	}

	@Override
	public void onDismiss() {
		super.onDismiss();

		// Called after the base hide animation starts; because dismiss delays the real removal by
		// 300 ms, this call comes about that long after the tap.
		getActivity().onMenuDismissed();

	}

	@Override
	public View getTopView() {
		return toolbarView;
	}

	@Override
	public View getBottomView() {
		return bottomView;
	}
}
