/*
 * Runs one favorite-history database task, picked by the type passed in: either loading all
 * records ordered by time, or adding or updating one item. Before an insert it deletes one row
 * once the count reaches FAVORITE_HISTORY_NUM, and it broadcasts a FAVORITE_DATA_CHANGE intent
 * when the write succeeds. Results go back through setResult and sendCompleteMsg, errors through
 * sendErrorMsg.
 */
package com.u17.phone.manager;

import android.content.Context;
import android.content.Intent;

import com.u17.core.error.U17DbException;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.db.dao.FavoriteHistoryItemDao;
import com.u17.phone.db.entity.FavoriteHistoryItem;

import java.util.List;

public class FavoriteHistoryItemVisitor extends BaseVisitor<VisitResult> {

	public static final int OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_ID_NULL = -100;
	public static final int OPERATOR_CODE_ERROR_DB = -400;
	public static final int OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_NULL = -500;
	public static final int OPERATOR_CODE_NORMAL_DB = 200;

	public static final int TYPE_GET_ALL_RECORDS = 1;
	public static final int TYPE_ADD_OR_UPDATE_ITEM = 2;
	public static final int FAVORITE_HISTORY_NUM = 30;

	private FavoriteHistoryItemDao mDao;
	private FavoriteHistoryItem mItem;
	private int mType;

	private Context mContext;

	/**
	 * type: TYPE_GET_ALL_RECORDS 查询全部记录, 其他值为插入或更新记录
	 */
	public FavoriteHistoryItemVisitor(Context context, int type) {
		super(context);
		mDao = new FavoriteHistoryItemDao();
		mType = type;
		mContext = context;
		// Marks the visit as asynchronous in the base class.
		this.setAsynVisitor(true);
	}

	/**
	 * 点击收藏 将信息添加到记录中
	 */
	public FavoriteHistoryItemVisitor(Context context, int type, FavoriteHistoryItem item) {
		this(context, type);
		mItem = item;
	}

	@Override
	protected VisitResult onVisitor() {
		if (mType == TYPE_GET_ALL_RECORDS) {
			return getAllRecords();
		} else {
			// Every type other than TYPE_GET_ALL_RECORDS takes this path, which needs the item
			// from the three-argument constructor.
			return addOrUpdateItem(mItem);
		}
	}

	private VisitResult addOrUpdateItem(FavoriteHistoryItem item) {

		VisitResult result = new VisitResult();
		try {
			// A null id ends the visit with an error message and returns the result without
			// writing or sending completion.
			if (item.getId() == null) {
				result.setCode(OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_ID_NULL);
				sendErrorMsg(OPERATOR_CODE_ERROR_DB, "插入FavoriteHistoryItem 的ID为空");
			} else {
				// Holds whether the update or insert succeeded, and gates the broadcast.
				boolean isDeleted = false;
				if (mDao.isHasItem(item)) {
					isDeleted = mDao.update(item);
					if (isDeleted) {
						Intent intent = new Intent("com.u17.mobile.phone.action.FAVORITE_DATA_CHANGE");
						mContext.sendBroadcast(intent);
					}
				} else {
					// 插入前判断当前条目是否已经超过最大条目
					if (mDao.getCount() >= FAVORITE_HISTORY_NUM) {
						// With 30 or more rows, the row at index 29 of the time-ordered list is
						// deleted first, so an insert at exactly 30 rows leaves 30.
						List<FavoriteHistoryItem> favoriteHistoryWithItem = mDao.getItemsOrderByTime();
						// 如果达到最大 则删除最后一条
						mDao.delete(favoriteHistoryWithItem.get(FAVORITE_HISTORY_NUM - 1));
					}
					isDeleted = mDao.insert(item);

					if (isDeleted) {
						Intent intent = new Intent("com.u17.mobile.phone.action.FAVORITE_DATA_CHANGE");
						mContext.sendBroadcast(intent);
					}
				}
				result.setCode(OPERATOR_CODE_NORMAL_DB);
				setResult(result);
				sendCompleteMsg();
			}

		} catch (U17DbException e) {
			sendErrorMsg(OPERATOR_CODE_ERROR_DB, e.getMessage());
			e.printStackTrace();
			// A database failure is reported through sendErrorMsg and null is returned instead of
			// a result.
			return null;
		}

		return result;
	}

	/**
	 * Loads every row in getItemsOrderByTime order; there is no try block here, so database errors
	 * are not caught.
	 */
	private VisitResult getAllRecords() {
		VisitResult result = new VisitResult();
		List<FavoriteHistoryItem> dataList = mDao.getItemsOrderByTime();
		result.setResult(dataList);
		result.setCode(OPERATOR_CODE_NORMAL_DB);
		setResult(result);
		sendCompleteMsg();
		return result;
	}
}
