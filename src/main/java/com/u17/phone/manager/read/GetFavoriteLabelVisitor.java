/*
 * Reads the favorite labels stored in the local database for one comic and delivers them as a list
 * when the visitor completes.
 */
package com.u17.phone.manager.read;

import android.content.Context;

import com.u17.core.error.U17DbException;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.ArrayList;

/**
 * 获取该漫画的label
 * 
 */
public class GetFavoriteLabelVisitor extends BaseVisitor<ArrayList<FavoriteLabelItem>> {

	private int comicId;
	private DataBaseUtils dataBaseUtils;
	
	public GetFavoriteLabelVisitor(Context mContext, int comicId) {
		super(mContext);
		this.comicId = comicId;
		this.dataBaseUtils = U17Comic.getInstance().getDataBaseUtils();
		setAsynVisitor(true);
	}


	@Override
	protected VisitResult onVisitor() {
		ArrayList<FavoriteLabelItem> labels = null;
		try {
			labels = dataBaseUtils.getFavoriteLabelItems(comicId);
		} catch (U17DbException e) {
			// After this error message the code still falls through, delivering an empty list and
			// a completion message.
			sendErrorMsg(-1, e.getMessage());
			e.printStackTrace();
		}
		setResult(labels == null?new ArrayList<FavoriteLabelItem>():labels);
        sendCompleteMsg();
        // Returns null instead of a VisitResult; the labels travel only through setResult.
        return null;
    }

    @Override
    public boolean isNeedCheckUi() {
        return true;
    }
}
