/*
 * Builds a chapter list row entirely in code. A type icon sits on the left with a single-line
 * title to its right. A right-aligned frame holds a checkbox and a circular download progress
 * control, a state icon sits left of that frame, and there is a limited-time-free icon. Two edge
 * markers show the last-read chapter. The constructor must call initDimensions first, because the
 * other init methods read the pixel sizes and colors it fills in. Views placed with RIGHT_OF or
 * LEFT_OF also need their anchor's ID set by an earlier init call. The child views are public
 * fields that outside code updates directly.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;

/**
 * 章节列表ListView的item项视图
 * 
 */
public class ChapterListItemView extends RelativeLayout {

	private String tag = ChapterListItemView.class.getSimpleName();

	public ImageView typeView;
	public TextView titleView;
	public CheckBox checkBox;
	public ImageView stateView;
	public CircleProgressBar progressBar;

	public ImageView freeView;

	public FrameLayout checkBoxContainer;



	// 常量属性
	private static int itemHeight = 0;
	// 类型icon的左右边距
	private static int typeLeftMargin = 0;
	private static int typeRightMargin = 0;
	// 标题TextView的右边距
	private static int titleRightMargin = 0;
	// CheckBox容器padding
	private static int checkBoxPadding = 0;
	// 圆形进度控件大小
	private static int progressSize = 0;
	// 圆形进度控件的padding
	private static int progressPadding = 0;
	// 圆形进度控件的宽度
	private static int progressStrokeWidth = 0;
	// 背景色
	private static int circleBgColor = 0;
	// 圆弧色
	private static int circleProgressColor = 0;
	// 白色
	private static int whiteColor = 0;
	// 上次看到的章节用左右箭头表示，它们的宽度
	private int lastReadWidth;

	/**
	 * Height 0 in these list params leaves the row's height to its content, with the minimum
	 * height set in initDimensions keeping it at least 52dp.
	 */
	public AbsListView.LayoutParams itemParams;


	public ChapterListItemView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initDimensions();
		initTypeIcon();
		initTitle();
		initCheckBoxContainer();
		initStateIcon();
		initLastReadIcons();
		initFreeIcon();

	}

	public ChapterListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChapterListItemView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initDimensions() {
		itemHeight = ContextUtil.dip2px(getContext(), 52);
		typeLeftMargin = ContextUtil.dip2px(getContext(), 12);
		typeRightMargin = ContextUtil.dip2px(getContext(), 8);
		titleRightMargin = ContextUtil.dip2px(getContext(), 70);
		checkBoxPadding = ContextUtil.dip2px(getContext(), 10);
		progressSize = ContextUtil.dip2px(getContext(), 50);
		progressPadding = ContextUtil.dip2px(getContext(), 7);
		progressStrokeWidth = ContextUtil.dip2px(getContext(), 3);
		// The marker width is an instance field, unlike the shared static sizes above.
		lastReadWidth = ContextUtil.dip2px(getContext(), 16);
		circleBgColor = getResources().getColor(R.color.circle_bg_color);
		whiteColor = getResources().getColor(R.color.white);
		circleProgressColor = getResources().getColor(R.color.circle_progress_color);

		// Blocking descendant focus keeps the checkbox and other children from taking focus, so
		// clicks can reach the row itself.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		setLayoutParams(itemParams);
		setMinimumHeight(itemHeight);
	}

	private void initTypeIcon() {
		typeView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = typeLeftMargin;
		lp.rightMargin = typeRightMargin;
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		typeView.setLayoutParams(lp);
		typeView.setId(R.id.id_comic_chapter_type);
		typeView.setImageResource(R.drawable.icon_comic_buy);
		addView(typeView);
	}

	private void initFreeIcon(){
		freeView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With no position rules, RelativeLayout places this icon at the top-left corner. Because
		// it is added last, it draws above the other children.
		freeView.setLayoutParams(lp);
		freeView.setId(R.id.id_comic_chapter_limit_free);
		freeView.setImageResource(R.drawable.icon_comic_detail_limit_time_free);
		addView(freeView);
	}

	private void initTitle() {
		titleView = new TextView(getContext());
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 70dp right margin keeps the title clear of the right-side controls. maxEms 14 and
		// end ellipsis cut long titles to one line.
		lp.rightMargin = titleRightMargin;
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// RIGHT_OF needs typeView's ID, which initTypeIcon sets, and that method runs before this
		// one.
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.id_comic_chapter_type);
		titleView.setLayoutParams(lp);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setMaxEms(14);
		titleView.setSingleLine(true);
		titleView.setId(R.id.id_comic_chapter_title);
		addView(titleView);
	}

	private void initCheckBoxContainer() {
		checkBoxContainer = new FrameLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBoxContainer.setLayoutParams(lp);
		// Only right padding (10dp) is applied, moving the checkbox and progress control in from
		// the edge.
		checkBoxContainer.setPadding(0, 0, checkBoxPadding, 0);
		checkBoxContainer.setId(R.id.fl_cb);

		initCheckBox(checkBoxContainer);
		// Both children go into the same FrameLayout, so they occupy the same spot. The progress
		// control is added second and draws on top.
		initProgressBar(checkBoxContainer);

		addView(checkBoxContainer);
	}

	private void initCheckBox(FrameLayout checkBoxContainer) {
		checkBox = new CheckBox(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		checkBox.setLayoutParams(lp);
		checkBox.setButtonDrawable(R.drawable.cb_selector);
		checkBoxContainer.addView(checkBox);
	}

	private void initProgressBar(FrameLayout checkBoxContainer) {
		progressBar = new CircleProgressBar(getContext());
		// A 50dp square with 7dp of top and bottom padding.
		LayoutParams progressLp = new LayoutParams(progressSize, progressSize);
		progressBar.setLayoutParams(progressLp);
		progressBar.setPadding(0, progressPadding, 0, progressPadding);
		progressBar.strokeWidth = progressStrokeWidth;
		// These colors and the stroke width come from initDimensions, which must have run first.
		progressBar.ringColor = circleBgColor;
		progressBar.indeterminateColor = whiteColor;
		progressBar.progressColor = circleProgressColor;
		progressBar.setButtonDrawable(R.drawable.bt_circle_stop);
		progressBar.setBgDrawable(R.drawable.bg_comic_icon_selector);
		progressBar.animationSpeed = 5;
		progressBar.setId(R.id.id_download_circlepb);
		checkBoxContainer.addView(progressBar);
	}

	private void initStateIcon() {
		stateView = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// LEFT_OF needs the container's ID, which initCheckBoxContainer sets before this method
		// runs.
		lp.addRule(RelativeLayout.LEFT_OF, R.id.fl_cb);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		stateView.setLayoutParams(lp);
		stateView.setScaleType(ImageView.ScaleType.CENTER);
		stateView.setImageResource(R.drawable.icon_comic_newest);
		stateView.setId(R.id.id_comic_chapter_state);
		addView(stateView);
	}

	private void initLastReadIcons() {

		lastReadLeft = new ImageView(getContext());
		// Each marker is 16dp wide and the full 52dp row height, pinned to one edge and hidden
		// until showLastRead.
		LayoutParams lp1 = new LayoutParams(lastReadWidth, itemHeight);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lastReadLeft.setLayoutParams(lp1);
		lastReadLeft.setBackgroundResource(R.drawable.icon_last_read_left);
		lastReadLeft.setVisibility(View.GONE);
		addView(lastReadLeft);

		lastReadRight = new ImageView(getContext());
		LayoutParams lp2 = new LayoutParams(lastReadWidth, itemHeight);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lastReadRight.setLayoutParams(lp2);
		lastReadRight.setBackgroundResource(R.drawable.icon_last_read_right);
		lastReadRight.setVisibility(View.GONE);
		addView(lastReadRight);

	}



    private ImageView lastReadLeft;
    private ImageView lastReadRight;
	/**
	 * Both markers are always shown or hidden together, framing the row from either side.
	 */
	public void showLastRead() {
		lastReadLeft.setVisibility(View.VISIBLE);
		lastReadRight.setVisibility(View.VISIBLE);
	}

	public void hideLastRead() {
		lastReadLeft.setVisibility(View.GONE);
		lastReadRight.setVisibility(View.GONE);
	}

    public void setTitleColor(int color){
        titleView.setTextColor(color);
    }

}
