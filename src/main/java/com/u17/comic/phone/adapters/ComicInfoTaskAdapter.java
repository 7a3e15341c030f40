/*
 * Shows comics that are downloaded or still downloading in a RecyclerView, with one row per comic,
 * and keeps those rows in step with download progress. A map keyed by comic id mirrors the list.
 * updateTask uses it to merge new progress into the row object already shown, to add a row for a
 * comic it hasn't seen, or to drop a row that has no loading bytes left and no database record.
 * Each bind turns status and task counts into text from a resource array, loads the cover, opens
 * the detail screen on tap and sends delete through one shared confirmation dialog to the delete
 * listener. Call release when the screen goes away to let go of that dialog and listener.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.DownloadDetailActivity;
import com.u17.comic.phone.dialog.ComicDeleteConfirmDialog;
import com.u17.comic.phone.viewholders.ComicInfoTaskViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.database.dao4download.DbComicInfo;
import com.u17.downloader.File.DownloadEntityHandler;
import com.u17.downloader.db.ComicInfoDbHelper;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.HashMap;
import java.util.List;

public class ComicInfoTaskAdapter extends HFRecyclerViewAdapter {

	private ComicInfoDbHelper dbHelper;
	/**
	 * Maps comic id to the row object held in the list. setItems rebuilds it, and updateTask and
	 * removeTask keep it in step, so updateTask never gives an id that is already mapped a second
	 * row.
	 */
	private HashMap<Long, DbComicInfo> comicInfoMap = new HashMap<>();
	/**
	 * Static, so every constructor call overwrites these texts for all instances.
	 * buildProgressText reads indexes 0 to 3.
	 */
	private static String[] statusTexts;
	private static String[] ctrlTexts;
	private int coverHeight = -1;
	/**
	 * Filled with the status text, the finished task count, then finished plus pending, e.g. the
	 * status text followed by 5/8.
	 */
	private static final String progressFormat = "%s%d/%d";//状态 + 已下载/总数
	private boolean editable;
	private boolean batchMode;
	private DownloadEntityHandler downloadHandler;
	private OnComicDeleteListener deleteListener;
	private ComicDeleteConfirmDialog deleteDialog;
	private OnComicCtrlPannelListener ctrlPanelListener;
	
	public ComicInfoTaskAdapter(Context context, ComicInfoDbHelper dbHelper) {
		super(context);
		this.dbHelper = dbHelper;
		Resources resources = context.getResources();
		coverHeight = resources.getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
		statusTexts = resources.getStringArray(R.array.comic_download_status_array);
		ctrlTexts = resources.getStringArray(R.array.comic_download_ctrl_array);
		downloadHandler = new DownloadEntityHandler();
		downloadHandler.init(context);
	}
	
	public void setDbHelper(ComicInfoDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setItems(List items) {
		super.setItems(items);
		// Cleared before refilling so ids from the old list don't linger. A null or empty list
		// leaves the map empty.
		comicInfoMap.clear();
		if (!DataTypeUtils.isEmpty(items)) {
			for (DbComicInfo comicInfo : (List<DbComicInfo>)items) {
				// If two items share a comic id, the later one wins in the map, though both stay
				// in the list.
				comicInfoMap.put(comicInfo.getComicId(), comicInfo);
			}
		}
		refreshAll();
	}
	
	public void setDeleteListener(OnComicDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	
	public void setCtrlPannelListener(OnComicCtrlPannelListener ctrlPannelListener) {
		this.ctrlPanelListener = ctrlPannelListener;
	}
	public void updateTask(DbComicInfo comicInfo, long loadingBytes) {
		// Looks the comic up by id, not by object, since a progress event may carry a fresh
		// DbComicInfo for a comic already on screen.
		DbComicInfo dbComicInfo = comicInfoMap.get(comicInfo.getComicId());
		if (dbComicInfo == null) {
			comicInfoMap.put(comicInfo.getComicId(), comicInfo);
			addItem(comicInfo);
		} else {
			// Copies only status and progress fields onto the displayed object, so the row keeps
			// its own name and cover.
			dbComicInfo.setStatus(comicInfo.getStatus());
			dbComicInfo.setLoadingBytes(comicInfo.getLoadingBytes());
			dbComicInfo.setLoadedTaskSize(comicInfo.getLoadedTaskSize());
			dbComicInfo.setLoadedBytes(comicInfo.getLoadedBytes());
			dbComicInfo.setLoadingTaskSize(comicInfo.getLoadingTaskSize());
		}
		// Drops the task when the incoming loading bytes are zero or less and the database no
		// longer holds the comic. A comic first seen in that state is added and then removed in
		// the same call.
		if (comicInfo.getLoadingBytes() <= 0L && dbHelper.getComic(comicInfo.getComicId()) == null) {
			comicInfoMap.remove(comicInfo.getComicId());
			removeItem(comicInfo);
		}
		// Refreshes every row once at the end, whichever path ran.
		refreshAll();
	}
	public void removeTask(DbComicInfo comicInfo) {
		// Leaving the map first means a later updateTask for this id adds it back as a new row.
		comicInfoMap.remove(comicInfo.getComicId());
		removeItem(comicInfo);
	}
	
	@Override
	public int getItemType(int position) {
		// Every row uses the same view type, so one holder layout serves all items.
		return 1;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((ComicInfoTaskViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public ComicInfoTaskViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new ComicInfoTaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comic_info_task, parent, false));
	}

	public void bindItemViewHolder(final ComicInfoTaskViewHolder holder, final int position) {
		// A null item binds nothing, and the recycled holder keeps whatever it showed before.
		final DbComicInfo comicInfo = (DbComicInfo) getItem(position);
		if (comicInfo != null) {
			holder.getComicName().setText(comicInfo.getName());
			//计算数值化
			int status = DataTypeUtils.toInt(comicInfo.getStatus(), 0);
			int loadingTaskSize = DataTypeUtils.toInt(comicInfo.getLoadingTaskSize(), 0);
			int loadedTaskSize = DataTypeUtils.toInt(comicInfo.getLoadedTaskSize(), 0);
			long loadingBytes = DataTypeUtils.toLong(comicInfo.getLoadingBytes(), 0L);
			long loadedBytes = DataTypeUtils.toLong(comicInfo.getLoadedBytes(), 0L);
			holder.getStatus().setText(buildProgressText(status, loadingTaskSize, loadedTaskSize));
			//计算已下载文件大小
			String loadedSizeDes = ContextUtil.formatFileSize(loadedBytes + loadingBytes);
			holder.getSize().setText(String.format("%s", loadedSizeDes));
			//封面
			String cover = comicInfo.getCover();
			// Covers are requested at the fixed height read in the constructor and stored under
			// their own cache path.
			ImageRequest imageRequest = new ImageRequest(cover, coverHeight, "/u17phone/download/cover");
			ImageLoaderDraweeControllerBuilder controllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest);
			controllerBuilder.setTapToRetryEnabled(false);
			controllerBuilder.setAutoPlayAnimations(true);
			AbstractDraweeController draweeController = controllerBuilder.build();
			holder.getCover().setController(draweeController);
			//进入下载详情
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DownloadDetailActivity.class);
					// The detail screen gets the comic id, the name and a from marker of download.
					intent.putExtra("comic_id", comicInfo.getComicId());
					intent.putExtra("comic_name", comicInfo.getName());
					intent.putExtra("from", "download");
					context.startActivity(intent);
				}
			});
			//删除
			holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One dialog is built the first time and then reused. Later taps only change
					// its message and position.
					if (deleteDialog == null) {
						deleteDialog = new ComicDeleteConfirmDialog(context, "删除《" + comicInfo.getName() + "》准备完成，请指示。", position, new ComicDeleteConfirmDialog.ComicDeleteSureListener() {
							@Override
							public void onDeleteConfirmed(int position) {
								if (deleteListener != null) {
									// The item is fetched again by the position the dialog hands
									// back, which is the position captured when this row was
									// bound.
									deleteListener.onDelete((DbComicInfo)getItem(position));
								}
							}
						});
					} else {
						deleteDialog.setMessage("删除《" + comicInfo.getName() + "》准备完成，请指示。");
						deleteDialog.setPosition(position);
					}
					deleteDialog.show();
				}
			});
		}
	}
	//------------数值计算  Here---------
	private int calculatePercent(int totalCount, int loadedCount) {
		// Divides by the sum of both arguments, so loadedCount 3 and totalCount 1 give 300 / 4 =
		// 75.
		return (int) ((float)(loadedCount * 100 ) / (loadedCount + totalCount));
	}
	private String buildProgressText(int status, int loadingTaskSize, int loadedTaskSize) {
		int textIndex = 0;
		// Status 1 selects text 3, status 2 selects text 2, status 4 selects text 1, and any other
		// status, including 0, selects text 0. For example, status 2 with 3 pending and 5 finished
		// gives text 2 followed by 5/8.
		switch (status) {
			case 1:
				textIndex = 3;
				break;
			case 2:
				textIndex = 2;
				break;
			case 4:
				textIndex = 1;
				break;
			default:
				textIndex = 0;
				break;
		}
		return String.format(progressFormat, statusTexts[textIndex], loadedTaskSize, loadedTaskSize + loadingTaskSize);
	}
	
	private void bindControl(ImageView playView, TextView textView, LinearLayout ctrlLayout, final DbComicInfo comicInfo) {
		// Status 1 shows the completed icon and makes the panel unclickable. Status 2 or 4 makes
		// the panel pause, and status 0 makes it start. Any other status leaves the views and
		// listener as they were.
		final int status = comicInfo.getStatus();
		if (status == 1) {
			playView.setImageResource(R.mipmap.icon_download_chapter_complete);
			textView.setText("已完成");
			//不可点击
			ctrlLayout.setClickable(false);
		} else if (status == 2 || status == 4) {
			playView.setImageResource(R.mipmap.icon_download_chapter_pause);
			textView.setText("全部暂停");
			//可点击
			ctrlLayout.setClickable(true);
			ctrlLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ctrlPanelListener != null) {
						ctrlPanelListener.onPause(comicInfo);
					}
				}
			});
		} else if (status == 0) {
			playView.setImageResource(R.mipmap.icon_download_chapter_play);
			textView.setText("全部开始");
			//可点击
			ctrlLayout.setClickable(true);
			ctrlLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ctrlPanelListener != null) {
						ctrlPanelListener.onPlay(comicInfo);
					}
				}
			});
		}
	}
	
	public void release() {
		// After this, a newly built dialog reaches no delete listener until setDeleteListener is
		// called again. The control panel listener stays set.
		if (deleteDialog != null) {
			deleteDialog.release();
			deleteDialog = null;
		}
		deleteListener = null;
	}
	/**
	 * Receives the comic whose deletion the user confirmed in the dialog.
	 */
	public interface OnComicDeleteListener {
		void onDelete(DbComicInfo comicInfo);
	}
	
	/**
	 * Receives start and pause requests from a comic's control panel.
	 */
	public interface OnComicCtrlPannelListener {
		void onPlay(DbComicInfo comicInfo);
		void onPause(DbComicInfo comicInfo);
	}
}
