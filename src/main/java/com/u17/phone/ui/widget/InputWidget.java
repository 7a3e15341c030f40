/*
 * A comment input bar that combines a text field, a send button and a paged emotion picker, and
 * autosaves what the user types as a draft in PreferenceStore. The draft key is the user id plus
 * the comment type, and it is restored by loadDraft and cleared by onCommentSent. Child views are
 * looked up in onFinishInflate, which also builds the default emotion pages. Per-comic emotion
 * sets are read from EmotionDao, and their icons are downloaded to external storage by an
 * AsyncTask. The comic's saved set version then decides whether the picker is rebuilt directly or
 * the download dialog is shown. A separate InputWidgetTopView is added to the activity's content
 * root and receives forwarded key events.
 */
package com.u17.phone.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.util.Logger;
import com.u17.phone.util.PreferenceStore;
import com.u17.phone.model.Emotion;
import com.u17.phone.model.User;
import com.u17.phone.ui.BecomeVipNewActivity;
import com.u17.phone.ui.adapter.EmotionFaceGridAdapter;
import com.u17.phone.ui.adapter.EmotionGridAdapter;
import com.u17.phone.ui.adapter.EmotionPagerAdapter;
import com.u17.phone.ui.fragment.comment.PublishMode;
import com.u17.phone.ui.fragment.comment.emotion.EmotionConfig;
import com.u17.phone.ui.fragment.comment.emotion.EmotionDao;
import com.u17.phone.ui.fragment.comment.emotion.EmotionParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class InputWidget extends LinearLayout
{
	/**
	 * 漫评输入框类型
	 */
	public static final String TYPE_COMMENT = "type_comment";
	
	/**
	 * 回复输入框类型
	 */
	public static final String TYPE_REPLY = "type_reply";
	
	
	public Handler handler;
	private ImageView faceButton;// 展开表情
	private TextView sendButton;// 发表
	private TextView yaoguoText;
	EditText contentEdit;// 文本输入框
	private FrameLayout emotionContainer;// 表情容器
	private InputMethodManager inputMethodManager;
	private CommentTextWatcher textWatcher;
	/**
	 * Combined with the comic id, this forms a key such as "emotion_comic_id_7". That key stores
	 * the version of the icon set that was last fully downloaded.
	 */
	private String emotionKeyPrefix = "emotion_comic_id_";// 存储emotion icon版本号的key
	/**
	 * Used as the suffix of the draft key, so comment drafts and reply drafts are stored apart.
	 */
	private String commentType = TYPE_COMMENT;// 评论框类型,漫评或回复
	LinearLayout exchangeContainer;// 表情按钮的选择容器
	Button vipEmotionButton;
	Button emotionYaoqiniangButton;
	Button tianxingButton;
	private LinearLayout pointIndicator;// 表情页面指示圆点容器
	
	
	String comicName;// 漫画名称
	private PublishMode publishMode;
	/**
	 * Sets the page boundary used by buildPageViews and buildPageViewsFromList. The boundary falls
	 * wherever an index is a nonzero multiple of this value.
	 */
	private static final int emotionsPerPage = 19;
	/**
	 * Connect timeout for each icon download, in milliseconds.
	 */
	private static int requestTimeout = 5 * 1000;
	private LinearLayout optionsLayout;
	private ViewPager emotionPager;
	private CommentSendListener sendListener;
	public Activity activity;
	int comicId = 0;
	/**
	 * Created lazily by attachTopView and dropped in onDetachedFromWindow, so a later
	 * attachTopView call inflates a fresh one.
	 */
	InputWidgetTopView topView;
	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	/**
	 * Shared tag that lets attachTopView find a top view that an earlier widget left in the same
	 * content root.
	 */
	private int topViewTag = 1111;
	
	/**
	 * Shows the VIP emotion button only when EmotionDao holds at least one emotion for this comic.
	 * A null or empty query result hides it.
	 */
	public void setComicId(int comicId)
	{
		this.comicId = comicId;
		// A new EmotionDao is created on every call, including each refresh.
		EmotionDao mDbManager = new EmotionDao(getContext());
		ArrayList<Emotion> list = mDbManager.queryByComicId(comicId);
		if(list == null || list.isEmpty())
		{
			vipEmotionButton.setVisibility(View.GONE);
		}
		else
		{
			vipEmotionButton.setVisibility(View.VISIBLE);
		}
	}
	public InputWidget(Context context, AttributeSet set)
	{
		super(context, set);
	}
	
	public void setEditTextHint(String hint)
	{
		if (contentEdit != null)
		{
			contentEdit.setHint(hint);
		}
	}
	
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public Activity getActivity()
	{
		return activity;
	}
	
	/**
	 * 添加TopView
	 */
	public void attachTopView()
	{
		//如果topView没有被初始化，那么初始化该view
		if (topView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			topView = (InputWidgetTopView) inflater.inflate(R.layout.ui_inputwidget_topview, null);
			ViewGroup contentView = getContentView();
			if (contentView != null)
			{
				if(!(contentView.getChildAt(contentView.getChildCount()) instanceof InputWidgetTopView))
				{
					//为InputTopView设定tag
					topView.setTag(topViewTag);
					View existViewWithTag = contentView.findViewWithTag(topViewTag);
					if(existViewWithTag != null)
					{
						if(existViewWithTag instanceof InputWidgetTopView)
						{
							InputWidgetTopView existInputWidgetTopView = (InputWidgetTopView) existViewWithTag;
							// Removing the old view keeps the content root at one top view per
							// window.
							existInputWidgetTopView.removeSelf();
						}
						
					}
					contentView.addView(topView);
					// setView and the listener binding run only after the view has been added to
					// the content root.
					topView.setView(this);
					bindTopViewListeners();
				}
			}
		}
	}

	
	/**
	 * 添加TopView的监听
	 */
	private void bindTopViewListeners()
	{
		// Both listeners wrap this widget, so top-view events are routed back into it.
		topView.setOnSoftInputOpenListener(new SoftInputOpenListener(this));
		topView.setOnClickOutsideListener(new ClickOutsideListener(this));
	}
	
	/**
	 * 获取Activity的根View
	 */
	private ViewGroup getContentView()
	{
		//如果是Activity，那么返回Activity的根视图
		Activity activity = null;
		Context context = getContext();
		// A plain Activity context wins. Otherwise the activity passed to setActivity is used.
		if (context instanceof Activity)
		{
			activity = (Activity) context;	
		}
		else
		{
			activity = getActivity();
		}
		
		// Returns null for a finishing activity, and callers treat that as having no content root.
		if (activity != null && !activity.isFinishing())
		{
			Window window = activity.getWindow();
			return (ViewGroup) window.findViewById(android.R.id.content);
		}
		return null;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		emotionPager = (ViewPager) findViewById(R.id.id_common_face_viewpager);
		tianxingButton = (Button) findViewById(R.id.id_comment_emotion_tianxing);
		emotionYaoqiniangButton = (Button) findViewById(R.id.id_comment_emotion_yaoqiniang);
		vipEmotionButton = (Button) findViewById(R.id.id_comment_emotion_vip1);
		faceButton = (ImageView) findViewById(R.id.id_common_face_iv);
		contentEdit = (EditText) findViewById(R.id.id_common_content_et);
		sendButton = (TextView) findViewById(R.id.id_common_send_iv);
		pointIndicator = (LinearLayout) findViewById(R.id.id_switch_point);
		optionsLayout = (LinearLayout) findViewById(R.id.id_emotion_ll_options);
		exchangeContainer = (LinearLayout) findViewById(R.id.id_exchange_container);
		emotionContainer = (FrameLayout) findViewById(R.id.id_emotion_container);
		yaoguoText = (TextView) findViewById(R.id.id_yaoguo_tv);
		// Opens the VIP purchase screen through EmotionClickHandler. It is looked up locally
		// because nothing else touches it.
		Button readVip = (Button) findViewById(R.id.id_read_vip);
		tianxingButton.setOnClickListener(createEmotionClickListener(tianxingButton));
		emotionYaoqiniangButton.setOnClickListener(createEmotionClickListener(emotionYaoqiniangButton));
		vipEmotionButton.setOnClickListener(createEmotionClickListener(vipEmotionButton));
		// One handler instance serves four views and tells them apart by view id.
		EmotionClickHandler handler = new EmotionClickHandler();
		readVip.setOnClickListener(handler);
		faceButton.setOnClickListener(handler);
		contentEdit.setOnClickListener(handler);
		sendButton.setOnClickListener(handler);
		emotionPager.setOnPageChangeListener(pageChangeListener);
		yaoguoText.setText(Html.fromHtml("<FONT color = #658901>500</Font>妖果换<FONT color =#e3820b >30</Font>天试用权"));
		// The default set is shown first. The yaoqiniang button is disabled next to mark it as the
		// active set.
		setupEmotionPages(EmotionConfig.DEFAULT_EMOTIONS);
		emotionYaoqiniangButton.setEnabled(false);
		setupTextWatcher();
		// Created last. toggleEmotionPanel posts to this handler, so the panel must not be toggled
		// before inflation finishes.
		this.handler = new Handler();
	}
	
	/**
	 * Stores the type first, because the text watcher's afterTextChanged reads commentType when
	 * setText fires below.
	 */
	public void loadDraft(String commentType)
	{
		this.commentType = commentType;
		// A logged-out user maps to id 0. User 42 in comment mode reads the key "42_type_comment",
		// and a logged-out user reads "0_type_comment".
		int userId = U17Comic.getCurrentUser() != null ? U17Comic.getCurrentUser().getUserId().intValue() : 0;
		PreferenceStore instance = PreferenceStore.getInstance();
		instance.ensureLoaded();
		String result = instance.getString(userId + "_" + commentType, "");
		// The stored raw text is parsed so that emotion codes show as images in the edit field.
		SpannableStringBuilder spannableString = EmotionParser.getInstance().parse(getContext(), result);
		contentEdit.setText(spannableString);
		// The cursor goes to the raw string's length. An empty draft puts it at 0.
		contentEdit.setSelection(result.length());
	}
	
	/**
	 * 将输入的文本暂存
	 */
	private void setupTextWatcher()
	{
		textWatcher = new CommentTextWatcher();
		contentEdit.addTextChangedListener(textWatcher);
	}
	
	
	/**
	 * Rebuilds the pager from an array of emotion ids and resets the indicator dots. An empty
	 * array yields no pages, and the old dots stay because updateIndicatorDots returns early on
	 * zero.
	 */
	final void setupEmotionPages(int[] emotion)
	{
		List<View> pageViews = buildPageViews(emotion);
		EmotionPagerAdapter adapter = new EmotionPagerAdapter(pageViews);
		emotionPager.setAdapter(adapter);
		updateIndicatorDots(pointIndicator, adapter.getCount());
	}

	private List<View> buildPageViews(int[] emotion)
	{
		List<View> pageViews = new ArrayList<View>();
		int length = emotion.length;
		List<ArrayList<Integer>> emotionCluster = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> emotions = new ArrayList<Integer>();
		// Groups ids into pages. With 40 ids, the first page closes at index 19 and holds 20 ids,
		// the next closes at 38 and holds 19, and index 39 forms a last page of 1. A single id is
		// handled by the i == 0 branch.
		for (int i = 0; i < length;)
		{
			emotions.add(emotion[i]);
			if(i == 0 ? i == length -1 : i % emotionsPerPage == 0 || i == length - 1)
			{
				emotionCluster.add(emotions);
				emotions = new ArrayList<Integer>();
			}
			i++;
		}
		int clusterSize = emotionCluster.size();
		for (int i = 0; i < clusterSize; i++)
		{
			View pageView = View.inflate(getContext(), R.layout.item_emotion_page, null);
			View deleteView = pageView.findViewById(R.id.id_delete_emotion);
			// Each page gets its own delete button and grid, and all of them write back into this
			// widget.
			deleteView.setOnClickListener(new DeleteEmotionListener(this));
			GridView gridView = (GridView) pageView.findViewById(R.id.id_gridview);
			EmotionGridAdapter adapter = new EmotionGridAdapter(emotionCluster.get(i), getContext());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new EmotionItemClickListener(this, adapter));
			gridView.setOnTouchListener(new EmotionTouchListener(this));
			pageViews.add(pageView);
		}
		return pageViews;
	}
	
	
	/**
	 * 刷新表情ViewPager
	 */
	private void setupEmotionPagesFromList(List<Emotion> emotions)
	{
		// Disabling the VIP button marks the per-comic set as active, just as the yaoqiniang
		// button is disabled for the default set.
		vipEmotionButton.setEnabled(false);
		List<View> pageViews = buildPageViewsFromList(emotions);
		EmotionPagerAdapter adapter = new EmotionPagerAdapter(pageViews);
		emotionPager.setAdapter(adapter);
		updateIndicatorDots(pointIndicator, adapter.getCount());
	}

	/**
	 * Builds pages the same way as buildPageViews, but from Emotion objects and the face adapter
	 * and listeners. The page-boundary rule and its counts are identical.
	 */
	private List<View> buildPageViewsFromList(List<Emotion> emotions)
	{
		List<View> pageViews = new ArrayList<View>();
		int length = emotions.size();
		List<ArrayList<Emotion>> emotionCluster = new ArrayList<ArrayList<Emotion>>();
		ArrayList<Emotion> emotionPart = new ArrayList<Emotion>();
		for (int i = 0; i < length;)
		{
			Emotion cell = emotions.get(i);
			emotionPart.add(cell);
			if(i == 0 ? i == length-1 : i % emotionsPerPage == 0 || i == length - 1)
			{
				emotionCluster.add(emotionPart);
				emotionPart = new ArrayList<Emotion>();
			}
			i++;
		}
		int clusterSize = emotionCluster.size();
		for (int i = 0; i < clusterSize; i++)
		{
			View pageView = View.inflate(getContext(), R.layout.item_emotion_page, null);
			View deleteButton = pageView.findViewById(R.id.id_delete_emotion);
			deleteButton.setOnClickListener(new DeleteFaceListener(this));
			GridView gridView = (GridView) pageView.findViewById(R.id.id_gridview);
			EmotionFaceGridAdapter adapter = new EmotionFaceGridAdapter(emotionCluster.get(i), getContext());
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new FaceItemClickListener(this, adapter));
			gridView.setOnTouchListener(new FaceTouchListener(this));
			pageViews.add(pageView);
		}
		return pageViews;
	}
	
	/**
	 * 唤出键盘
	 */
	public void showKeyboard()
	{
		inputMethodManager.showSoftInput(contentEdit, 0);
	}
	
	final void hideKeyboard()
	{
		inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}
	
	/**
	 * Tag 1 on faceButton means the panel is open. toggleEmotionPanel reads that tag, and
	 * hideEmotionPanel resets it to null.
	 */
	final void showEmotionPanel()
	{
		faceButton.setTag(1);
		emotionContainer.setVisibility(View.VISIBLE);
		emotionPager.setVisibility(View.VISIBLE);
		pointIndicator.setVisibility(View.VISIBLE);
		optionsLayout.setVisibility(View.VISIBLE);
	}
	
	final void hideEmotionPanel()
	{
		// Restores the smile icon that toggleEmotionPanel swapped for the keyboard icon.
		faceButton.setImageResource(R.drawable.icon_comment_smile);
		faceButton.setTag(null);
		emotionContainer.setVisibility(View.GONE);
		emotionPager.setVisibility(View.GONE);
		pointIndicator.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
	}
	
	
	private View.OnClickListener createEmotionClickListener(Button emotionButton)
	{
		return new EmotionButtonClickListener(this, emotionButton);
	}
	
	// 发表评论
	private class EmotionClickHandler implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.id_common_face_iv: // 点击表情按钮
				toggleEmotionPanel();
				break;
			case R.id.id_common_content_et:
				// Forcing tag 1 makes toggleEmotionPanel take its close path: tapping the text
				// field closes the panel and shows the keyboard.
				faceButton.setTag(1);
				toggleEmotionPanel();
				break;
			case R.id.id_common_send_iv: // 点击发表评论按钮
				// With no user, a login dialog appears. With no sendListener, the click does
				// nothing. A non-null publishMode routes the text to sendReply; otherwise it goes
				// to send.
				User user = U17Comic.getCurrentUser();
				if (user == null)
				{
					AppUtil.alertLoginDialog(getContext(),"登录后才可以发表评论呦");
				}
				else if (sendListener != null)
				{
					if (publishMode != null)
					{
						sendListener.sendReply(publishMode, contentEdit.getText().toString());
					}
					else
					{
						sendListener.send(contentEdit.getText().toString());
					}
				}
				break;
			case R.id.id_read_vip:
				// Returns early with a toast when there is no user or the user is already VIP.
				// Only a logged-in non-VIP user reaches the purchase screen.
				if(U17Comic.getCurrentUser() == null || U17Comic.getCurrentUser().isVip())
				{
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
					return;
				}
				Intent i = new Intent(getContext(), BecomeVipNewActivity.class);
				getContext().startActivity(i);
				break;
			}
		}
	}
	
	public void setOnClickSendListener(CommentSendListener sendListener)
	{
		this.sendListener = sendListener;
	}
	
	/**
	 * Implemented by the host screen to receive the raw text of the edit field when the send
	 * button is pressed.
	 */
	public interface CommentSendListener
	{
		public void sendReply(PublishMode publishMode, String content);
		
		public void send(String content);
	}
	
	/**
	 * 显示隐藏的表情按钮（指示器）
	 * @param dotsViewGroup 布局管理器
	 * @param count 需要填充的数量
	 */
	private void updateIndicatorDots(LinearLayout dotsViewGroup,int count)
	{
		// Zero pages leaves the current dots untouched.
		if (count == 0)
		{
			return;
		}
		if (dotsViewGroup.getChildCount() != 0)
		{
			dotsViewGroup.removeAllViews();
		}
		// Adds one dot per page with an 8 dp right margin, then marks the first dot, matching the
		// pager's initial page.
		for (int i = 0; i < count; i++)
		{
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.icon_dot_comment_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = ContextUtil.dip2px(getContext(), 8);
			imageView.setLayoutParams(layoutParams);
			dotsViewGroup.addView(imageView);
		}
		
		ImageView fristChild = (ImageView) dotsViewGroup.getChildAt(0);
		fristChild.setImageResource(R.drawable.icon_dot_comment_selected);
	}
	
	/**
	 * Resets every dot, then selects the given one. An index past the last dot makes getChildAt
	 * return null, which leaves all dots unselected.
	 */
	final void selectIndicatorDot(int index)
	{
		for (int i = 0; i < pointIndicator.getChildCount(); i++)
		{
			ImageView imageView = (ImageView) pointIndicator.getChildAt(i);
			imageView.setImageResource(R.drawable.icon_dot_comment_normal);
		}
		ImageView imageView = (ImageView) pointIndicator.getChildAt(index);
		if (imageView != null)
		{
			imageView.setImageResource(R.drawable.icon_dot_comment_selected);
		}
	}
	
	private void toggleEmotionPanel()
	{
		// A null tag means the panel is closed. The icon becomes a keyboard, the soft keyboard is
		// hidden, and ShowKeyboardRunnable is posted 200 ms later instead of being run inline.
		if(faceButton.getTag() == null)
		{
			faceButton.setImageResource(R.drawable.btn_keyboard);
			hideKeyboard();
			handler.postDelayed(new ShowKeyboardRunnable(this), 200);
		}
		else
		{
			if (topView != null)
			{
				// Passes true to the top view's setDispatchSwitch before the panel closes and the
				// keyboard opens.
				topView.setDispatchSwitch(true);
			}	
			hideEmotionPanel();
			showKeyboard();
		}
	}
	
	/**
	 * 发送完毕
	 */
	public void onCommentSent(User user,String commentType)
	{
		// Clearing the field fires afterTextChanged, which writes "" under the current user and
		// stored type. The explicit put then clears the key built from the passed user and type as
		// well.
		int userId = user != null ? user.getUserId().intValue() : 0;
		hideKeyboard();
		contentEdit.setText("");
		
		PreferenceStore instance = PreferenceStore.getInstance();
		instance.ensureLoaded();
		instance.put(userId + "_" + commentType, "");
		hideEmotionPanel();
	}
	
	class CommentTextWatcher implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Saves on every edit, so the draft survives leaving the screen. The key uses the
			// current user at edit time, falling back to 0.
			int userId = U17Comic.getCurrentUser() != null ? U17Comic.getCurrentUser().getUserId().intValue() : 0;
			
			PreferenceStore instance = PreferenceStore.getInstance();
			instance.ensureLoaded();
			instance.put(userId + "_" + commentType, s.toString());
		}
		
	}
	
	
	/**
	 * Returns early for comic id 0 or an empty set, so the task never sees an empty list. When the
	 * saved version differs from the first emotion's version, or when fromSetClickListener is
	 * false, the download dialog is shown; otherwise the pages are built from the cached icons.
	 */
	final void loadEmotions(int comicId,boolean fromSetClickListener)
	{
		EmotionDao mDbManager = new EmotionDao(getContext());
		ArrayList<Emotion> list = mDbManager.queryByComicId(comicId);
		if(list == null || list.isEmpty() || comicId == 0)
		{
			return;
		}
		PreferenceStore instance = PreferenceStore.getInstance();
		instance.ensureLoaded();
		// -1 stands for a set that has never been fully downloaded.
		int savedVersion = instance.getInt(emotionKeyPrefix + comicId, -1);
		if(savedVersion != list.get(0).getVersion() || !fromSetClickListener)
		{
			showDownloadDialog(list, comicId);
		}
		else
		{
			setupEmotionPagesFromList(list);
		}
	}
	
	private void showDownloadDialog(ArrayList<Emotion> list,int comicId)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(true);
		AlertDialog loadDialog = builder.create();
		View view = View.inflate(getContext(), R.layout.dialog_isload_emotion, null);
		ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
		Button okBtn = (Button) view.findViewById(R.id.id_ok_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.id_cancel_btn);
		// The confirm listener receives the dialog, its view, its progress bar, the comic id and
		// the list. The cancel listener receives only the dialog.
		okBtn.setOnClickListener(new DownloadConfirmListener(this, view, progress, loadDialog, comicId, list));
		cancelBtn.setOnClickListener(new DownloadCancelListener(this, loadDialog));
		loadDialog.setView(view);
		loadDialog.show();
	}
	
	// 下载表情图标到本地，已存在则跳过
	private boolean downloadEmotionIcon(Emotion emotion)
	{
		boolean result = true;
		InputStream iStream = null;
		FileOutputStream eStream = null;
		// Icons are stored on external storage under a fixed directory and named by each emotion's
		// face string.
		File file = new File(Environment.getExternalStorageDirectory() + "/u17phone/comment/icon");
		if(!file.exists())
		{
			file.mkdirs();
		}
		String faceUrl = emotion.getFaceUrl();
		File emotionFile = new File(file,emotion.getFaceStr());
		if(!emotionFile.exists())
		{
			try
			{
				URL url = new URL(faceUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(requestTimeout);
				connection.connect();
				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					iStream = connection.getInputStream();
					eStream = new FileOutputStream(emotionFile);
					byte[] bytes = new byte[1024];
					int len = 0;
					while((len = iStream.read(bytes)) != -1)
					{
						eStream.write(bytes, 0, len);
					}
					eStream.flush();
				}
				else
				{
					Logger.error("test http code error code = " + connection.getResponseCode());
					result = false;
				}
			}
			catch(Exception e)
			{
				if(emotionFile != null)
				{
					// Deletes a partly written file, so a failed download is not later mistaken
					// for a cached icon.
					emotionFile.delete();
				}
				e.printStackTrace();
				result = false;
			}
			finally
			{
				if(iStream != null)
				{
					try
					{
						iStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if(eStream != null)
				{
					try
					{
						eStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Downloads a whole emotion set off the main thread. It updates the dialog's progress, then
	 * installs the pages and records the version only if every icon succeeded.
	 */
	class EmotionDownloadTask extends AsyncTask<ArrayList<Emotion>, Integer, ArrayList<Emotion>>
	{
		private int comicId;
		private ProgressBar progressBar;
		private TextView progressText;
		private AlertDialog dialog;
		private int successCount;

		public EmotionDownloadTask(TextView progressText,ProgressBar progress,AlertDialog dialog,int comicId)
		{
			super();
			this.progressText = progressText;
			this.progressBar = progress;
			this.dialog = dialog;
			this.comicId = comicId;
			// Progress is tracked as a percentage, so the maximum is fixed at 100 whatever the set
			// size.
			progressBar.setMax(100);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			int percent = values[0];
			progressBar.setProgress(percent);
			progressText.setText("已下载：" + percent + "/" + 100);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Emotion> doInBackground(ArrayList<Emotion>... params)
		{
			ArrayList<Emotion> emotions = params[0];
			int length = emotions.size();
			int completed = 0;
			for (Emotion item : emotions)
			{
				boolean isDown = downloadEmotionIcon(item);
				if(isDown)
				{
					completed++;
					// Progress advances only on successes. With 4 icons, the third success
					// publishes 3 * 100 / 4 = 75, and a failure leaves the bar where it was.
					publishProgress(completed * 100 / length);
				}
			}
			successCount = completed;
			return emotions;
		}

		@Override
		protected void onPostExecute(ArrayList<Emotion> result)
		{
			super.onPostExecute(result);
			dialog.dismiss();
			// One failed icon shows the retry toast and leaves the saved version unchanged, so
			// loadEmotions offers the download again next time.
			if(successCount == result.size())
			{
				setupEmotionPagesFromList(result);
				PreferenceStore instance = PreferenceStore.getInstance();
				instance.ensureLoaded();
				// The first emotion's version stands for the whole set. The list is non-empty
				// because loadEmotions returns before any dialog for an empty one.
				instance.put(emotionKeyPrefix + comicId, result.get(0).getVersion());
			}
			else
			{
				Toast.makeText(getContext(), "表情下载出错，请重试", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 回到页面时刷新：当前用户的草稿与本漫画的专属表情按钮
	 */
	public void refresh()
	{
		if (comicId != 0)
		{
			// Comic id 0 means no comic was set, so the VIP button's visibility is left as it is.
			setComicId(comicId);
		}
		loadDraft(commentType);
	}

	public void setComicName(String comicName)
	{
		this.comicName = comicName;
	}
	
	public void setPublishMode(PublishMode publishMode)
	{
		this.publishMode = publishMode;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The superclass result is not used. The event is passed on only when the top view exists
		// and is the last child of the content root.
		super.dispatchKeyEvent(event);
		if(event == null || !isTopViewOnTop() || topView == null)
		{
			return false;
		}
		return topView.dispatchKeyEvent(event);
	}
	
	/**
	 * detach时移除view
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		ViewGroup contentView = getContentView();
		if(contentView != null ) 
		{
			// The top view lives in the activity's root, not in this widget, so it must be removed
			// by hand. If the activity is finishing, no root is found and topView is kept.
			contentView.removeView(topView);
			topView = null;
		}
	}
	
	/**
	 * 判断topView是否在最上层
	 */
	private boolean isTopViewOnTop()
	{
		ViewGroup contentView = getContentView();
		if(contentView == null)
		{
			// With no content root found, this reports true, and dispatchKeyEvent then depends
			// only on whether topView is null.
			return true;
		}
		View topView = contentView.getChildAt(contentView.getChildCount() - 1);
		if(topView instanceof InputWidgetTopView)
		{
			return true;
		}
		return false;
	}
		
}
