/*
 * Runs on a background thread and takes every favorite of type 1 out of the local database,
 * deleting those rows before handing the same list back as the visitor's result. The caller
 * therefore gets the items only once. A second run finds none unless new type-1 rows were written
 * in between.
 */
package com.u17.phone.manager;

import android.content.Context;

import com.u17.core.error.U17DbException;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.FavoriteListItem;

import java.util.ArrayList;

/**
 * 读取类型为1的收藏数据，从数据库中删除后作为结果返回
 */
public class LoginFavoriteVisitor extends BaseVisitor<ArrayList<FavoriteListItem>>{
	private DataBaseUtils dataBaseUtils;

	public LoginFavoriteVisitor() {
		super();
		setAsynVisitor(true);
		init();
	}

	public LoginFavoriteVisitor(Context context) {
		super(context);
		setAsynVisitor(true);
		init();
	}

	/**
	 * Both constructors call this, so the database helper comes from the application singleton
	 * whichever one is used.
	 */
	private void init() {
		dataBaseUtils = U17Comic.getInstance().getDataBaseUtils();
	}

	@Override
	protected VisitResult onVisitor() {
		ArrayList<FavoriteListItem> favoriteItems = null;
		try {
			// The read and the delete share one try block. If either throws U17DbException, no
			// result is set, and error -1 is sent in place of the complete message.
			favoriteItems = (ArrayList<FavoriteListItem>) dataBaseUtils.getFavoriteItemsByType(1);
			dataBaseUtils.deleteItems(favoriteItems);
		} catch (U17DbException e) {
			e.printStackTrace();
			sendErrorMsg(-1, "数据读取错误");
			return null;
		}
		setResult(favoriteItems);
		sendCompleteMsg();
		// Both paths return null. The outcome reaches listeners only through setResult with
		// sendCompleteMsg, or through sendErrorMsg.
		return null;
	}

}
