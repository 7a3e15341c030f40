/*
 * Deletes the given favorite label rows asynchronously and reports only through BaseVisitor
 * messages. onVisitor always returns null, so callers read the outcome from the completion result
 * (code 1) or the error (-1).
 */
package com.u17.phone.manager.read;

import android.content.Context;

import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.BaseVisitor;
import com.u17.core.visit.VisitResult;
import com.u17.phone.U17Comic;
import com.u17.phone.db.DataBaseUtils;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.ArrayList;

public class DeleteFavoriteLabelVisitor extends BaseVisitor<VisitResult> {
	
	private DataBaseUtils dataBaseUtils;
	private ArrayList<FavoriteLabelItem> items;

	public DeleteFavoriteLabelVisitor(Context context,ArrayList<FavoriteLabelItem> items) {
		super(context);
		dataBaseUtils = U17Comic.getInstance().getDataBaseUtils();
		this.items = items;
		setAsynVisitor(true);
	}

	@Override
	protected VisitResult onVisitor() {
		// A null or empty list is reported as failure without touching the database.
		if(DataTypeUtils.isEmpty(items)){
			sendErrorMsg(-1, "删除失败");
		}else{
			boolean result = dataBaseUtils.deleteItems(items);
			if(result){
				VisitResult visitResult = new VisitResult();
				visitResult.setCode(1);
				setResult(visitResult);
				sendCompleteMsg();
			}else{
				sendErrorMsg(-1, "删除失败");
			}
		}
		return null;
	}
	
	@Override
	public boolean isNeedCheckUi() {
		return true;
	}

}
