/*
 * Shows the current comic's bookmarks in a panel that slides in from the right over a host
 * container. Labels are read and deleted by FavoriteLabelItemVisitor objects run through the
 * VisitStrategy given to setDataVisitStrategy, and results go to listener objects that hold this
 * page. visible attaches the page, reloads labels and plays the slide-in, while disVisible only
 * plays the slide-out. Row taps, long presses, mask and root taps and swipes go to listener
 * objects too. showDeleteDialog and deleteLabel are the package-visible confirm and delete steps.
 */
package com.u17.comic.pageview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.u17.comic.R;
import com.u17.comic.adapter.ComicReadLabelAdpter;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.visit.VisitStrategy;

/**
 * 阅读页:切换书签列表
 * 
 */
public class ComicReadLabelPageView extends BasePageView implements DataVisitorPageView{

	/**
	 * Receives only an int position for the chosen row.
	 */
	public interface OnLabelClickListener{
		public void onLabelClick(int position);
	}

	ViewGroup container = null;
	private ViewGroup panel = null;
	ListView labelList = null;
	private ViewGroup maskView = null;
	ImageView hintImage = null;

	ComicReadLabelAdpter adapter = null;

	private Animation showAnimation = null;
	private Animation hideAnimation = null;

	private GestureDetector gestureDetector = null;
	OnLabelClickListener labelClickListener = null;
	/**
	 * Must be set through setDataVisitStrategy before onCreate or visible run, because loadLabels
	 * and deleteLabel call it with no null check.
	 */
	VisitStrategy visitStrategy = null;
	
	/**
	 * Set by the constructor. position can later be replaced by setPosition, while chapterId and
	 * comicId stay fixed.
	 */
	int position;
	int chapterId;
	private int comicId;

	public ComicReadLabelPageView(Context context, final ViewGroup container,
			int comicId,int chapterId,int position) {
		super(context);

		this.container = container;
		this.chapterId = chapterId;
		this.comicId = comicId;
		this.position = position;
		
		// 初始化视图
		ContextUtil.getLayoutInflater(getContext()).inflate(
				R.layout.page_read_label, this);
		ViewGroup rootView = (ViewGroup) findViewById(R.id.read_label_root);
		panel = (ViewGroup) findViewById(R.id.read_label_panel);
		labelList = (ListView) findViewById(R.id.read_label_list);
		maskView = (ViewGroup) findViewById(R.id.read_label_mask);
		hintImage = (ImageView) findViewById(R.id.read_chapter_pageImage);

		// 设置监听器
		rootView.setClickable(true);
		rootView.setOnClickListener(new ComicReadLabelCloseListener(this));
		labelList.setOnItemClickListener(new ComicReadLabelItemClickListener(this));
		labelList.setOnItemLongClickListener(new ComicReadLabelItemLongClickListener(this));
		maskView.setOnClickListener(new ComicReadLabelMaskClickListener(this));

		// Same 82%-of-width slide as the chapter page: a width of 720 gives (int) 590.4 = 590 px.
		int distance = (int) (ContextUtil.getScreenSize(getContext()).width * 0.82);
		showAnimation = new TranslateAnimation(distance, 0, 0, 0);
		hideAnimation = new TranslateAnimation(0, distance, 0, 0);
		showAnimation.setDuration(200);
		hideAnimation.setDuration(200);
		hideAnimation
				.setAnimationListener(new ComicReadLabelHideAnimationListener(
						this));

		gestureDetector = new GestureDetector(getContext(),
				new ComicReadLabelGestureListener(this));

		setClickable(true);
	}

	public void setPosition(int position){
		this.position = position;
	}
	
	public void addLabel(FavoriteLabelItem label){
		// None of this class's own methods assign adapter, so until it is set a new label is
		// dropped here rather than kept.
		if(adapter != null)
			adapter.addNewLabel(label);
	}
	
	public void setOnLabelClickListener(OnLabelClickListener listener){
		labelClickListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//load labels of the current comic
		loadLabels();
	}
	
	private void loadLabels(){
		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		// The visitor gets the comic id and the all-labels mode, then is handed to the strategy,
		// which decides when it runs. Results reach the load listener, which holds this page.
		visitor.setSearchLabelsByComicId(comicId);
		visitor.setSearchLabelsAll();
		visitor.setVisitorListener(new ComicReadLabelLoadVisitorListener(this));
		visitStrategy.startVisitor(visitor);
	}

	// 询问是否删除书签
	void showDeleteDialog(FavoriteLabelItem label){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// Pages are stored from zero and shown from one, so a label with page 4 reads as 第5页.
		builder.setTitle(label.getChpaterName() + "第" + (label.getPage().intValue() + 1) + "页");
		builder.setMessage("是否删除?");
		builder.setPositiveButton("确定", new ComicReadLabelDeleteConfirmListener(this, label));
		builder.setNegativeButton("取消", new ComicReadLabelDeleteCancelListener(this));
		builder.create().show();
	}

	// 删除书签
	void deleteLabel(FavoriteLabelItem label){
		// The progress dialog reuses the same chapter-and-page text as the confirm dialog. The
		// delete listener receives both this page and the label being removed.
		getActivity().showProgressDialog(
				label.getChpaterName() + "第" + (label.getPage().intValue() + 1) + "页",
				"正在删除");
		FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
		visitor.setDelete(label);
		visitor.setVisitorListener(new ComicReadLabelDeleteVisitorListener(this, label));
		visitStrategy.startVisitor(visitor);
	}

	@Override
	public void visible() {
		super.visible();
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Labels are reloaded on each show, as well as in onCreate, so changes made while the
		// panel was hidden appear.
		loadLabels();
		panel.startAnimation(showAnimation);
	}

	@Override
	public void disVisible() {
		// Only starts the slide-out. The page stays in container, and the hide animation's
		// listener is the hook that runs afterwards.
		panel.startAnimation(hideAnimation);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void notifyVisitorChanged() {
	}

	@Override
	public void setDataVisitStrategy(VisitStrategy visitStrategy) {
		this.visitStrategy = visitStrategy;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Swipes are detected before normal dispatch, even over the list, and the detector's
		// result does not affect the return value.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

}
