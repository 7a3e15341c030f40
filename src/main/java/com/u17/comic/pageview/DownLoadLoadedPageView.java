/*
 * Shows the 'downloaded' tab of the download screen. notifyDataFresh queries DownLoadComicInfo
 * records through the visit strategy, keeps those with a positive loaded-task count, and switches
 * between the list and the empty text. A row tap opens DownChapterComActivity for that comic;
 * while editable is set, the tap calls deleteLoaded instead, as the adapter's edit button always
 * does. deleteLoaded deletes the comic's tasks by id and then reloads through notifyDataFresh.
 * setDataVisitStrategy must be called before onCreate, or the first load is skipped.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.activity.DownChapterComActivity;
import com.u17.comic.adapter.DownLoadComicLoadedAdapter;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.comic.listview.DownComicLoadedView;
import com.u17.comic.model.LoadViewComicInfo;
import com.u17.comic.visit.DownLoadComicInfoDaoVisitor;
import com.u17.comic.visit.DownLoadTaskDaoVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载页的“已下载”：有已下载章节的漫画；点击打开它的已下载章节，编辑状态下删除它的全部已下载章节
 */
public class DownLoadLoadedPageView extends BasePageView implements DataVisitorPageView, Editable {

	private final ListView listView;
	private final TextView emptyText;
	private final DownLoadComicLoadedAdapter adapter;
	/**
	 * Supplied through setDataVisitStrategy; while it is null, nothing is read or deleted.
	 */
	private VisitStrategy visitStrategy;
	/**
	 * The edit-mode flag, set by setEditable, which also passes the same value to the adapter.
	 */
	private boolean editable = false;

	public DownLoadLoadedPageView(Context context) {
		super(context);
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.page_download_comic_list, this);
		listView = (ListView) findViewById(R.id.download_comic_list);
		emptyText = (TextView) findViewById(R.id.download_comic_empty);
		emptyText.setText("没有已下载的漫画");
		// The adapter's edit-button callback deletes directly, with no confirmation dialog, the
		// same as a tap in edit mode.
		adapter = new DownLoadComicLoadedAdapter(context, new DownComicLoadedView.OnEditBtnClickListener() {
			@Override
			public void onEditBtnClick(View v, LoadViewComicInfo info) {
				deleteLoaded(info);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof LoadViewComicInfo) {
					if (editable) {
						deleteLoaded((LoadViewComicInfo) item);
						return;
					}
					Intent intent = new Intent(getContext(), DownChapterComActivity.class);
					// The whole LoadViewComicInfo goes into the intent under the key comicInfo, so
					// it must be Serializable or Parcelable.
					intent.putExtra("comicInfo", (LoadViewComicInfo) item);
					getContext().startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notifyDataFresh();
	}

	/** 重新读取有已下载章节的漫画 */
	public void notifyDataFresh() {
		// Once the strategy is destroyed, no visitor is started.
		if (visitStrategy == null || visitStrategy.isDestroy()) {
			return;
		}
		DownLoadComicInfoDaoVisitor visitor = new DownLoadComicInfoDaoVisitor();
		visitor.setSelect(null);
		visitor.setVisitorListener(new VisitorListener<List<DownLoadComicInfo>>() {
			@Override
			public void onVisitFinish(List<DownLoadComicInfo> data, int errorCode, String errorMsg) {
				List<LoadViewComicInfo> comics = new ArrayList<LoadViewComicInfo>();
				if (data != null) {
					for (DownLoadComicInfo comicInfo : data) {
						// A null loaded count becomes 0 through DataTypeUtils. So a comic with a
						// null or 0 count is left out, and one with a count of 3 is kept.
						if (DataTypeUtils.getIntegerValue(comicInfo.getLoadedTotoalTask(), 0) > 0) {
							LoadViewComicInfo info = new LoadViewComicInfo();
							info.setComicInfo(comicInfo);
							comics.add(info);
						}
					}
				}
				adapter.setData(comics);
				boolean empty = comics.isEmpty();
				// Exactly one of the empty text and the list is visible at a time.
				emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
				listView.setVisibility(empty ? View.GONE : View.VISIBLE);
			}
		});
		visitStrategy.startVisitor(visitor);
	}

	/** 删除一部漫画的全部已下载章节，完成后刷新 */
	void deleteLoaded(LoadViewComicInfo info) {
		if (visitStrategy == null) {
			return;
		}
		// The progress dialog is shown before the visitor starts and is dismissed in both
		// callbacks.
		getActivity().showProgressDialog(info.getComicName(), "正在删除");
		DownLoadTaskDaoVisitor visitor = new DownLoadTaskDaoVisitor();
		visitor.setDeleteComComicTask(info.getComicId());
		visitor.setVisitorListener(new VisitorListener<Object>() {
			@Override
			public void onVisitFinish(Object data, int errorCode, String errorMsg) {
				getActivity().dismissProgressDialog();
				// On success the whole list is reloaded rather than one row removed, so the shown
				// comics come from storage again.
				notifyDataFresh();
			}

			@Override
			public void onError(int errorCode, String description) {
				getActivity().dismissProgressDialog();
				getActivity().displayToast(description == null ? "删除失败" : description);
			}
		});
		visitStrategy.startVisitor(visitor);
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		adapter.setEditState(editable);
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void notifyVisitorChanged() {
		notifyDataFresh();
	}

	@Override
	public void setDataVisitStrategy(VisitStrategy strategy) {
		this.visitStrategy = strategy;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onDestroy() {
	}
}
