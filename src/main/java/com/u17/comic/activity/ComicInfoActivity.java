/*
 * Shows the detail screen for one comic whose id comes from the launching intent. The comic's
 * detail comes from the saved instance state or, when that is missing or has no chapters, from a
 * network request, and bindComicDetail then fills the header views and the three page views that
 * share pageContainer. A ComicTaskManager built for the same id feeds the chapter-list and
 * download pages, and the inherited download callbacks refresh whichever of those pages is
 * visible, but only for tasks of this comic. Clicks are ignored until dataLoaded is set. After
 * that, the tabs switch pages, the read button starts the reader at the last-read chapter or the
 * first one, and the favorite button adds or removes the shelf entry through visitors run by the
 * shared data strategy.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.entity.DownLoadTask;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.entity.ReadRecordItem;
import com.u17.comic.manager.ComicTaskManager;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.comic.pageview.ComicInfoDownLoadPageView;
import com.u17.comic.pageview.ComicInfoIndexPageView;
import com.u17.comic.pageview.CominInfoChapterListPageView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.ui.TopBar;
import com.u17.comic.visit.FavoriteListItemVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.comic.visit.ReadRecordItemVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.MySharedPreferences;
import com.u17.core.visit.cache.SimpleCacheVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the four tabs, the read and favorite buttons, and four action groups (score,
 * ticket, comment, share), each of which reacts on its layout, its icon and its label.
 */
public class ComicInfoActivity extends AuthorityReadActivity implements View.OnClickListener {
	private static final String TAG4 = ComicInfoActivity.class.getSimpleName();

	/**
	 * Copied once from the ULog flag when the activity is constructed; it only gates the lifecycle
	 * Log.i traces.
	 */
	boolean isDebug = ULog.isDebugComicInfoActivity;

	private TopBar topBar = null;

	private Button indexTabButton;
	private Button chapterTabButton;
	private Button extraTabButton;
	private Button downloadTabButton;

	private TextView titleText;
	private TextView statusText;

	private ImageView coverImage;

	MyProgressBar progressBar = null;

	/**
	 * Starts empty and is replaced by the detail's own chapter list in bindComicDetail.
	 */
	private List<Chapter> chapterList = new ArrayList<Chapter>();

	Button readButton;
	Button favoriteButton;

	/**
	 * Set true only at the end of bindComicDetail and never reset here; onClick returns early
	 * while it is false, so no click can reach comicDetail before it is bound.
	 */
	boolean dataLoaded = false;

	/**
	 * Holds the R.id of the selected tab button, not an index; 0 matches no tab, so selectTab(0)
	 * clears every tab and shows no page.
	 */
	int selectedTabId = 0;

	private LinearLayout pageContainer;
	private ComicInfoIndexPageView indexPageView;

	ComicInfoDownLoadPageView downloadPageView;

	private RelativeLayout scoreLayout, ticketLayout, commentLayout, shareLayout;
	private ImageView scoreIcon, ticketIcon, commentIcon, shareIcon;
	private TextView scoreLabel, ticketLabel, commentLabel, shareLabel;

	/**
	 * Taken from the "comic_id" intent extra, 0 when absent; cacheKey, the record lookup, the task
	 * manager and every intent built here depend on it.
	 */
	int comicId;

	String cacheKey;

	/**
	 * The stored reading position for this comic; when it is empty, reading and shelf entries fall
	 * back to the first chapter.
	 */
	ReadRecordItem latestRecord;

	/**
	 * Recomputed on each onResume and decides whether the favorite button removes or adds.
	 */
	boolean isFavorite;

	private boolean isDestroyed = false;

	/**
	 * Created lazily in onResume and reused only for the favorite lookup; adding and removing use
	 * their own local visitors.
	 */
	private FavoriteListItemVisitor favoriteVisitor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isDebug)
			Log.i(TAG4 + "onCreate", "activity被创建了");
		setContentView(R.layout.comic_info_layout_new);

		// initViews must run before setListener, which attaches listeners to the views it finds,
		// and getIntentFromPre must run before anything that reads comicId.
		initViews();
		setListener();
		getIntentFromPre();

		showOperationGuide();
		// Stays visible until bindComicDetail or onPause hides it.
		progressBar.setVisibility(View.VISIBLE);

		cacheKey = getCacheKey(comicId);
		// The record lookup selects by comic id alone and hands its result to RecordLoadListener.
		ReadRecordItem readRecordItem = new ReadRecordItem();
		readRecordItem.setId(comicId);
		ReadRecordItemVisitor visitor = new ReadRecordItemVisitor();
		visitor.setSelect(readRecordItem);
		visitor.setVisitorListener(new RecordLoadListener(this));
		U17Comic.getDataStratey().startVisitor(visitor);

		// All three page views draw into the same container, and they must exist before onResume,
		// which binds data to them and switches between them.
		indexPageView = new ComicInfoIndexPageView(this, pageContainer);
		indexPageView.onCreate(savedInstanceState);

		chapterListPageView = new CominInfoChapterListPageView(this, pageContainer);
		chapterListPageView.onCreate(savedInstanceState);
		chapterListPageView.setChapterDownloadListener(this);

		downloadPageView = new ComicInfoDownLoadPageView(this, pageContainer);
		downloadPageView.onCreate(savedInstanceState);
		// Built here because onResume calls loadTaskData on it unconditionally, and
		// bindComicDetail passes it to both pages.
		comicTaskManager = new ComicTaskManager(comicId, U17Comic.getDataStratey());
		downloadPageView.setDataVisitStrategy(U17Comic.getDataStratey());
		chapterListPageView.setDataVisitStrategy(U17Comic.getDataStratey());
		comicTaskManager.setStrategy(U17Comic.getDataStratey());

		// Restoring last means a valid saved detail is already in comicDetail at the first
		// onResume, which then binds it without a network request.
		recoverFromSavedInstance(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (isDebug)
			Log.i(TAG4 + "RestoreInstanceState", "onRestoreInstanceState被执行了");
		// Reads the same bundle that onCreate already read, so the restored fields end up the
		// same.
		recoverFromSavedInstance(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isDebug)
			Log.i(TAG4 + "onResume", "onresume被执行了");
		// The cover fetcher is reconfigured on each resume, with a placeholder image and the cover
		// file cache.
		FileCache comicCoverCache = U17Comic.getCoverCache();
		mImageFetcher.setLoadingBitmap(R.drawable.compic_cover_bg);
		mImageFetcher.setLocalCacheFile(comicCoverCache);

		if (favoriteVisitor == null)
			favoriteVisitor = new FavoriteListItemVisitor();
		// Re-read on every resume, so a shelf change made on another screen shows in the button
		// label.
		isFavorite = favoriteVisitor.getIsFavorite(String.valueOf(comicId));
		if (isFavorite) {
			favoriteButton.setText("取消收藏");
		} else
			favoriteButton.setText("加入书架");
		// A detail with at least one chapter is bound straight away and the saved tab restored; a
		// null detail, a null list or an empty list all lead to a network load.
		if (comicDetail != null && comicDetail.getChapterList() != null && comicDetail.getChapterList().size() > 0) {
			bindComicDetail();
			selectTab(selectedTabId);
		} else
			fallbackToNetwork();

		// The task data for this comic is reloaded on each resume, whichever branch ran above.
		comicTaskManager.loadTaskData(new TaskDataListener(this));
	}

	/**
	 * Marks the request as a fresh load, so the progress text reads as loading rather than
	 * updating, and passes false for openErrorInfo, unlike refreshComicInfo.
	 */
	final void fallbackToNetwork() {
		// 如果缓存中没有数据
		ULog.d(TAG4, "无法在Cache中获得数据");
		this.loadNetModel = COMICINFO_LOAD_MODEL_NEW;
		loadComicInfoFromNet(false);
	}
	
	/**
	 * A saved detail is kept only if it parses without error and belongs to the current comic. For
	 * example, bytes for comic 42 restored while the intent names comic 7 are dropped and
	 * comicDetail becomes null.
	 */
	public void recoverFromSavedInstance(Bundle savedInstanceState){
		// 读取漫画详情,本地的临时数据缓存
		if (savedInstanceState != null) {
			byte[] detailBytes = savedInstanceState.getByteArray("comic_info");
			if (detailBytes != null) {
				comicDetail = new ComicDetail();
				comicDetail.toFieldValue(detailBytes);
				if (comicDetail.isReadError() || comicDetail.getComicId().intValue() != comicId)
					comicDetail = null;
			}
			// The selected chapter is saved by id and found again in the restored chapter list.
			if (comicDetail != null && savedInstanceState.containsKey("selectedChapter")) {
				int selectedChapterId = savedInstanceState.getInt("selectedChapter");
				// Every chapter is scanned, so the last match wins; with no match, selectedChapter
				// keeps its earlier value.
				for (Chapter chapter : comicDetail.getChapterList()) {
					if (chapter.getChapterId() == selectedChapterId)
						selectedChapter = chapter;
				}
			}
			if (savedInstanceState.getSerializable("latestRecordItem") != null) {
				latestRecord = (ReadRecordItem) savedInstanceState.getSerializable("latestRecordItem");
			}
			// getInt yields 0 when the key is missing, which happens whenever no detail was saved,
			// since "tag_id" is written only together with the detail.
			selectedTabId = savedInstanceState.getInt("tag_id");
		}
	}

	public void showOperationGuide() {
		MySharedPreferences mySharedPreferences = new MySharedPreferences(this, "help");
		// 操作指南
		final ImageView operationGuide = (ImageView) findViewById(R.id.comic_info_guide);
		operationGuide.setOnClickListener(new GuideClickListener(this, mySharedPreferences, operationGuide));
		// The guide is hidden only when the stored "comic_info_help" value is exactly "true"; a
		// missing or any other value shows it.
		if (mySharedPreferences.getValue("comic_info_help") != null && mySharedPreferences.getValue("comic_info_help").equals("true")) {
			operationGuide.setVisibility(View.GONE);
		} else
			operationGuide.setVisibility(View.VISIBLE);
	}

	public void initViews() {
		topBar = (TopBar) findViewById(R.id.comic_info_top_bar);
		indexTabButton = (Button) findViewById(R.id.comic_info_index);
		// The index tab starts selected, but the first selectTab call clears all tab selections
		// before marking the chosen one.
		indexTabButton.setSelected(true);
		chapterTabButton = (Button) findViewById(R.id.comic_info_chapter);
		extraTabButton = (Button) findViewById(R.id.comic_info_extra);
		downloadTabButton = (Button) findViewById(R.id.comic_info_download);
		readButton = (Button) findViewById(R.id.comic_info_read_button);
		favoriteButton = (Button) findViewById(R.id.comic_info_favorite_button);
		progressBar = (MyProgressBar) findViewById(R.id.comic_info_progressbar);
		coverImage = (ImageView) findViewById(R.id.comic_info_coverimage);
		titleText = (TextView) findViewById(R.id.comic_info_title);
		statusText = (TextView) findViewById(R.id.comic_info_comment);
		chapterTabButton = (Button) findViewById(R.id.comic_info_chapter);
		pageContainer = (LinearLayout) findViewById(R.id.comic_info_page_container);

		this.scoreLayout = (RelativeLayout) this.findViewById(R.id.score_layout);
		this.ticketLayout = (RelativeLayout) this.findViewById(R.id.ticket_layout);
		this.commentLayout = (RelativeLayout) this.findViewById(R.id.comment_layout);
		this.shareLayout = (RelativeLayout) this.findViewById(R.id.share_layout);

		this.scoreIcon = (ImageView) this.findViewById(R.id.score_icon);
		this.ticketIcon = (ImageView) this.findViewById(R.id.ticket_icon);
		this.commentIcon = (ImageView) this.findViewById(R.id.comment_icon);
		this.shareIcon = (ImageView) this.findViewById(R.id.share_icon);

		this.scoreLabel = (TextView) this.findViewById(R.id.score_label);
		this.ticketLabel = (TextView) this.findViewById(R.id.ticket_label);
		this.commentLabel = (TextView) this.findViewById(R.id.comment_label);
		this.shareLabel = (TextView) this.findViewById(R.id.share_label);
	}

	public void setListener() {
		indexTabButton.setOnClickListener(this);
		chapterTabButton.setOnClickListener(this);
		extraTabButton.setOnClickListener(this);
		downloadTabButton.setOnClickListener(this);
		this.scoreLayout.setOnClickListener(this);
		this.ticketLayout.setOnClickListener(this);
		this.commentLayout.setOnClickListener(this);
		this.shareLayout.setOnClickListener(this);

		this.scoreIcon.setOnClickListener(this);
		this.ticketIcon.setOnClickListener(this);
		this.commentIcon.setOnClickListener(this);
		this.shareIcon.setOnClickListener(this);

		this.scoreLabel.setOnClickListener(this);
		this.ticketLabel.setOnClickListener(this);
		this.commentLabel.setOnClickListener(this);
		this.shareLabel.setOnClickListener(this);

		// The top bar, progress bar and cover each get their own listener object built on this
		// activity instead of the shared onClick.
		topBar.setClickListner(new TopBarListener(this));
		progressBar.setOnClickListener(new ProgressClickListener(this));
		coverImage.setOnClickListener(new CoverClickListener(this));
		readButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
	}

	public void getIntentFromPre() {
		Intent preIntent = getIntent();
		comicId = preIntent.getIntExtra("comic_id", 0);
	}

	/**
	 * The progress text depends on loadNetModel, and any model other than new or update leaves the
	 * previous text. openErrorInfo is handed to NetLoadListener together with the result of the
	 * request built from comicId.
	 */
	public void loadComicInfoFromNet(boolean openErrorInfo) {
		progressBar.setVisibility(View.VISIBLE);
		if (loadNetModel == COMICINFO_LOAD_MODEL_NEW)
			progressBar.setProgressInfo("正在加载漫画详情");
		else if (loadNetModel == COMICINFO_LOAD_MODEL_UPDATE)
			progressBar.setProgressInfo("正在更新漫画详情");
		JsonVisitor netVisitor = new JsonVisitor(this);
		String url = NetAccessURL.getComicInfoURL(this, comicId);
		netVisitor.setUrl(url);
		netVisitor.setVisitorListener(new NetLoadListener(this, openErrorInfo));
		U17Comic.getDataStratey().startVisitor(netVisitor);
	}

	/**
	 * Needs a non-null comicDetail with a non-null theme and chapter list. A status "ongoing" with
	 * theme "a,b" shows as "ongoing a b", and 12 chapters label the tab 章节(12). dataLoaded is set
	 * last, after every page has its data.
	 */
	final void bindComicDetail() {
		setCoverBitMap(comicDetail.getCover());
		chapterList = comicDetail.getChapterList();
		titleText.setText(comicDetail.getName());

		statusText.setText(comicDetail.getSeriesStatus() + " " + comicDetail.getTheme().replace(",", " "));
		chapterTabButton.setText("章节(" + chapterList.size() + ")");
		progressBar.setVisibility(View.GONE);
		chapterListPageView.setData(comicDetail, comicTaskManager);
		downloadPageView.setData(comicTaskManager, comicDetail);
		indexPageView.setData(comicDetail);
		dataLoaded = true;
	}

	/**
	 * Serializes the detail once and reuses the bytes. They go to the comic-info cache under
	 * cacheKey, and they also replace the downloaded-comic cache entry keyed by the comic id
	 * string, but only if that entry already exists, so comics never downloaded get no entry.
	 */
	public void saveComicInfoData(ComicDetail comicDetailData) {
		FileCache comicCache = U17Comic.getComicInfoCache();
		SimpleCacheVisitor simpleCacheVisitor = new SimpleCacheVisitor(comicCache);
		byte[] getBytes = comicDetailData.toByteArray();
		simpleCacheVisitor.setUpdate(cacheKey, getBytes);
		simpleCacheVisitor.setVisitorListener(new SaveDataListener(this));
		U17Comic.getDataStratey().startVisitor(simpleCacheVisitor);
		// A separate visitor updates the shelf's last-update chapter from the same detail.
		FavoriteListItemVisitor favoriteVistor = new FavoriteListItemVisitor();
		favoriteVistor.setUpdateLastUpdateChapter(comicDetailData);
		favoriteVistor.setVisitorListener(new SaveFlowListener(this));
		U17Comic.getDataStratey().startVisitor(favoriteVistor);

		FileCache downComicCache = U17Comic.getDownComicCache();
		if (downComicCache != null && downComicCache.isExist(comicDetailData.getComicId().toString())) {
			SimpleCacheVisitor downComicCacheVisitor = new SimpleCacheVisitor(downComicCache);
			downComicCacheVisitor.setUpdate(comicDetailData.getComicId().toString(), getBytes);
			U17Comic.getDataStratey().startVisitor(downComicCacheVisitor);
		}

	}

	public void setCoverBitMap(String coverUrl) {
		// A null or empty cover URL skips the load, leaving whatever image the view already shows.
		if (!DataTypeUtils.isEmpty(coverUrl)) {
			ComicInfoCoverLoadListener coverLoadListener = new ComicInfoCoverLoadListener(this);
			mImageFetcher.loadBitmap(coverUrl, coverImage, coverLoadListener);
		}
	}

	final void selectTab(int id) {
		indexTabButton.setSelected(false);
		chapterTabButton.setSelected(false);
		extraTabButton.setSelected(false);
		downloadTabButton.setSelected(false);

		// Every visible page is hidden before the new one is shown, so at most one page is visible
		// at a time.
		if (indexPageView.isVisible())
			indexPageView.disVisible();
		if (chapterListPageView.isVisible())
			chapterListPageView.disVisible();
		if (downloadPageView.isVisible())
			downloadPageView.disVisible();

		selectedTabId = id;
		if (id == R.id.comic_info_index) {
			indexTabButton.setSelected(true);
			indexPageView.visible();
		} else if (id == R.id.comic_info_chapter) {
			chapterTabButton.setSelected(true);
			chapterListPageView.visible();
		} else if (id == R.id.comic_info_extra) {
			extraTabButton.setSelected(true);
		} else if (id == R.id.comic_info_download) {
			downloadTabButton.setSelected(true);
			downloadPageView.visible();
		}
	}

	/**
	 * Copies the shelf fields from comicDetail, so it needs a bound detail, and with no read
	 * record it also needs at least one chapter for get(0). A missing last-update chapter id
	 * becomes 0 and a null chapter name becomes "".
	 */
	private FavoriteListItem buildFavoriteItem() {
		FavoriteListItem updateItem = new FavoriteListItem();
		updateItem.setId(comicId);
		updateItem.setChangeState(0);
		updateItem.setCover(comicDetail.getCover());
		updateItem.setFistLetter(comicDetail.getFirstLetter());
		updateItem.setType(1);
		updateItem.setLastUpdateChapterId(DataTypeUtils.getIntegerValue(comicDetail.getLastUpdateChapterId(), 0));

		String strLastUpdateChapterName = comicDetail.getLastUpdateChapterName();
		updateItem.setLastUpdateChapterName(strLastUpdateChapterName == null ? "" : strLastUpdateChapterName);
		updateItem.setLastUpdateTime(comicDetail.getLastUpdateTime());
		updateItem.setName(comicDetail.getName());

		if (!DataTypeUtils.isEmpty(latestRecord)) {
			int chapterId = latestRecord.getChapterId();
			List<Chapter> chapterList = comicDetail.getChapterList();
			Chapter readedChapter;
			String strReadChapterName = "";
			// If the recorded chapter is no longer in the list, the chapter id is still stored but
			// the name stays "".
			for (int i = 0; i < chapterList.size(); i++) {
				readedChapter = chapterList.get(i);
				if (chapterId == readedChapter.getChapterId()) {
					strReadChapterName = readedChapter.getName();
					break;
				}
			}
			updateItem.setLastReadChapterId(chapterId);
			updateItem.setLastReadChapterName(strReadChapterName);
		} else {
			updateItem.setLastReadChapterId(comicDetail.getChapterList().get(0).getChapterId());
			updateItem.setLastReadChapterName("");
		}
		return updateItem;
	}

	private void addToFavorite() {
		showProgressDialog("书架", "正在添加到书架....");
		FavoriteListItem favoriteUpdateItem = buildFavoriteItem();
		try {
			FileCache comicCoverFileCache = U17Comic.getCoverCache();
			// The cover is copied into the favorite cover cache, keyed by the cover URL, only when
			// the general cache has it and the favorite cache does not yet hold it.
			Object coverCache = comicCoverFileCache.get(favoriteUpdateItem.getCover());
			FileCache favoriteFileCache = U17Comic.getFavoriteCoverCache();
			Object favoriteCache = favoriteFileCache.get(favoriteUpdateItem.getCover());
			if (coverCache != null && favoriteCache == null) {
				favoriteFileCache.put(favoriteUpdateItem.getCover(), coverCache);
			}
		} catch (Exception e) {
			// 封面复制失败时照样加入书架
			ULog.d(TAG4, "封面缓存复制失败");
		}
		FavoriteListItemVisitor favoriteVisitor = new FavoriteListItemVisitor();
		favoriteVisitor.setInsertFavoriteItem(favoriteUpdateItem);
		favoriteVisitor.setVisitorListener(new AddFavoriteListener(this));
		U17Comic.getDataStratey().startVisitor(favoriteVisitor);
	}

	private void removeFromFavorite() {
		showProgressDialog("书架", "正在添加到书架....");
		// Builds the item the same way as addToFavorite, so the delete receives the same fields as
		// the insert.
		FavoriteListItem deleteItem = buildFavoriteItem();
		FileCache favoriteFileCache = U17Comic.getFavoriteCoverCache();
		try {
			if (favoriteFileCache.get(deleteItem.getCover()) == null) {
				favoriteFileCache.remove(deleteItem.getCover());
			}
		} catch (Exception e) {
			ULog.d(TAG4, "封面缓存删除失败");
		}
		FavoriteListItemVisitor favoriteVisitor = new FavoriteListItemVisitor();
		favoriteVisitor.setDeleteFavoriteItem(deleteItem);
		favoriteVisitor.setVisitorListener(new RemoveFavoriteListener(this));
		U17Comic.getDataStratey().startVisitor(favoriteVisitor);

	}

	public void readClick(View view) {
		// The clicked view's tag must hold a Chapter, and comicDetail must be bound before the
		// bytes are written.
		selectedChapter = (Chapter) view.getTag();
		startReadIntent = new Intent();
		startReadIntent.putExtra("comicId", comicId);
		startReadIntent.putExtra("chapterId", selectedChapter.getChapterId());
		Bundle bundle = new Bundle();
		// comicDetail travels as its cache bytes (toByteArray) inside a nested bundle under "comicDetail".
		bundle.putByteArray("comicDetail", comicDetail.toByteArray());
		startReadIntent.putExtra("comicDetail", bundle);
		// The v1 reader is a second copy of the current one, which reads its own keys.
		startReadIntent.setClass(ComicInfoActivity.this, com.u17.phone.read.core.ComicReadActivity.class);
		// These keys repeat the comic and chapter ids already put under "comicId" and "chapterId",
		// for the reader class set above.
		startReadIntent.putExtra(com.u17.phone.read.core.ComicReadActivity.EXTRA_COMIC_ID, comicId);
		startReadIntent.putExtra(com.u17.phone.read.core.ComicReadActivity.EXTRA_CHAPTER_ID, selectedChapter.getChapterId());
		checkAuthorityAndStartRead(selectedChapter, comicDetail, startReadIntent);
	}

	/**
	 * For example, id 42 gives "comicinfodata42", the key saveComicInfoData writes under.
	 */
	public String getCacheKey(int id) {
		return "comicinfodata" + id;
	}

	public void netWorkChoose() {
		// Opens the system wireless settings screen through its action string.
		Intent netWorkSetting = new Intent("android.settings.WIRELESS_SETTINGS");
		startActivity(netWorkSetting);
	}

	@Override
	public void onClick(View v) {
		if (!this.dataLoaded)
			return;

		switch (v.getId()) {
		case R.id.comic_info_index:
		case R.id.comic_info_chapter:
		case R.id.comic_info_extra:
		case R.id.comic_info_download:
			// Clicking the tab that is already selected does nothing.
			if (!v.isSelected() && dataLoaded)
				selectTab(v.getId());
			break;
		case R.id.comic_info_read_button:
			// The intent and selectedChapter are both set by prepareIntentForStartRead before the
			// authority check reads them.
			startReadIntent = prepareIntentForStartRead();
			checkAuthorityAndStartRead(selectedChapter, comicDetail, startReadIntent);
			break;
		case R.id.comic_info_favorite_button:
			if (isFavorite)
				removeFromFavorite();
			else
				addToFavorite();
			break;
		case R.id.score_layout:
		case R.id.score_icon:
		case R.id.score_label:
			Intent scoreIntent = new Intent(this, ScoreActivity.class);
			// Score, ticket and comment screens all receive the comic id as a String, not an int.
			scoreIntent.putExtra("comic_id", String.valueOf(comicId));
			this.startActivity(scoreIntent);
			break;
		case R.id.ticket_layout:
		case R.id.ticket_icon:
		case R.id.ticket_label:
			Intent ticketIntent = new Intent(this, TicketActivity.class);
			ticketIntent.putExtra("comic_id", String.valueOf(comicId));
			this.startActivity(ticketIntent);
			break;
		case R.id.comment_layout:
		case R.id.comment_icon:
		case R.id.comment_label:
			if (this.comicDetail != null) {
				Intent commentIntent = new Intent(this, CommentActivity.class);
				commentIntent.putExtra("thread_id", this.comicDetail.getThreadId());
				commentIntent.putExtra("comic_id", String.valueOf(comicId));
				// The author's user id, so the comment list can mark the author's own comments.
				commentIntent.putExtra("user_id", this.comicDetail.getAuthor() == null ? null
						: String.valueOf(this.comicDetail.getAuthor().getId()));
				this.startActivity(commentIntent);
			}
			break;
		case R.id.share_layout:
		case R.id.share_icon:
		case R.id.share_label:
			Intent shareIntent = new Intent(this, ShareActivity.class);
			// No null check is needed here, because reaching this case requires dataLoaded, which
			// is set only after comicDetail is bound.
			shareIntent.putExtra("comic_image", comicDetail.getCover());
			shareIntent.putExtra("comic_name", comicDetail.getName());
			this.startActivity(shareIntent);
			break;
		default:
			break;
		}
	}

	public Intent prepareIntentForStartRead() {
		Intent startreadIntent = new Intent();
		// With a record, the chapter whose id matches the record is used: for chapter 305 found in
		// the list, the extras carry the record's comic id, 305 and its image position. With no
		// match, no extras are set and selectedChapter keeps its previous value.
		if (!DataTypeUtils.isEmpty(latestRecord)) {
			List<Chapter> comicDetailChapterList = comicDetail.getChapterList();
			for (int i = 0; i < comicDetailChapterList.size(); i++) {
				Chapter item = comicDetailChapterList.get(i);
				if (item.getChapterId() == latestRecord.getChapterId().intValue()) {
					startreadIntent.putExtra("comicId", latestRecord.getId());
					startreadIntent.putExtra("chapterId", latestRecord.getChapterId());
					startreadIntent.putExtra("imageIndex", latestRecord.getImagePosition());
					selectedChapter = item;
				}
			}
		} else {
			// With no record, reading starts at the first chapter's first image (index 0).
			selectedChapter = comicDetail.getChapterList().get(0);
			startreadIntent.putExtra("comicId", comicId);
			startreadIntent.putExtra("chapterId", selectedChapter.getChapterId());
			startreadIntent.putExtra("imageIndex", 0);
		}
		startreadIntent.setClass(ComicInfoActivity.this, com.u17.phone.read.core.ComicReadActivity.class);
		// The current reader reads its own keys: they carry the ids set above.
		startreadIntent.putExtra(com.u17.phone.read.core.ComicReadActivity.EXTRA_COMIC_ID, startreadIntent.getIntExtra("comicId", comicId));
		// When the record's chapter was not found, these fall back to comicId and chapter id 0.
		startreadIntent.putExtra(com.u17.phone.read.core.ComicReadActivity.EXTRA_CHAPTER_ID, startreadIntent.getIntExtra("chapterId", 0));
		return startreadIntent;
	}

	@Override
	public void refreshComicInfo() {
		// Reloads over the network with openErrorInfo true and keeps whatever loadNetModel is
		// already set.
		loadComicInfoFromNet(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isDebug)
			Log.i(TAG4 + "onDestroy()", "onDestroy()被执行了");
		isDestroyed = true;
	}

	@Override
	protected void onPause() {
		if (isDebug)
			Log.i(TAG4 + "--onPause", "onPause执行了");
		// Hides the progress bar even if a load is still running.
		progressBar.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isDebug)
			Log.i(TAG4 + "onSaveInstanceState", "activity被SaveInstanceState了");
		if (comicDetail != null) {
			outState.putByteArray("comic_info", comicDetail.toByteArray());
			// The tab id is saved only together with the detail, so without a detail the restore
			// reads tab 0.
			outState.putInt("tag_id", selectedTabId);
		}
		if (selectedChapter != null) {
			outState.putInt("selectedChapter", selectedChapter.getChapterId());
		}
		if (latestRecord != null) {
			outState.putSerializable("latestRecordItem", latestRecord);
		}
	}

	public void notifyDateFreshed() {
		// Only the download page gets this refresh, and only while it is visible.
		if (downloadPageView.isVisible())
			downloadPageView.notifyDataFreshed();
	}

	@Override
	protected void onLoadStart(DownLoadTask task) {
		super.onLoadStart(task);
		// Pages refresh only for this comic's tasks that the manager accepts through verifyStart.
		if (task.getComicId().equals(comicId) && comicTaskManager.verifyStart(task)) {
			if (chapterListPageView.isVisible())
				chapterListPageView.notifyDataChanged();
			if (downloadPageView.isVisible())
				downloadPageView.notifyDataChanged();
		}
	}

	@Override
	protected void onLoadProcess(DownLoadTask task) {
		super.onLoadProcess(task);
		if (task.getComicId().equals(comicId)) {
			// Unlike onLoadStart, the pages refresh whatever verifyStart returns, and the download
			// page is told through notifyDataFreshed instead of notifyDataChanged.
			comicTaskManager.verifyStart(task);
			if (chapterListPageView.isVisible())
				chapterListPageView.notifyDataChanged();

			if (downloadPageView.isVisible())
				downloadPageView.notifyDataFreshed();
		}
	}

	@Override
	protected void onLoadPause(DownLoadTask task) {
		super.onLoadPause(task);
		if (task.getComicId().equals(comicId)) {
			// Only chapters the manager still treats as waiting are moved to paused; other tasks
			// leave both pages unchanged.
			if (comicTaskManager.isWaitChapter(task.getId())) {
				comicTaskManager.pauseTask(task);
				if (chapterListPageView.isVisible())
					chapterListPageView.notifyDataChanged();

				if (downloadPageView.isVisible())
					downloadPageView.notifyDataChanged();
			}
		}
	}

	@Override
	protected void onLoadError(DownLoadTask task, String errorInfo) {
		super.onLoadError(task, errorInfo);
		if (task.getComicId().equals(comicId)) {
			// An error is handled like a pause: a waiting chapter becomes paused and the visible
			// pages refresh.
			if (comicTaskManager.isWaitChapter(task.getId())) {
				comicTaskManager.pauseTask(task);
				if (chapterListPageView.isVisible())
					chapterListPageView.notifyDataChanged();

				if (downloadPageView.isVisible())
					downloadPageView.notifyDataChanged();
			}
		}
	}

	@Override
	protected void onLoadCompelete(DownLoadTask task) {
		if (task.getComicId().equals(comicId)) {
			// The task manager and pages are updated before the parent's handler runs, the reverse
			// of the order in the other callbacks.
			comicTaskManager.taskLoadCom(task);
			if (chapterListPageView.isVisible())
				chapterListPageView.notifyDataChanged();
			if (downloadPageView.isVisible())
				downloadPageView.notifyDataChanged();
		}
		super.onLoadCompelete(task);
	}
}
