/*
 * Performs add, delete or select on bookmark items; each setter picks the op type, and onVisitor
 * dispatches on it. Add and delete pass the item as both model and tag and return it as the
 * result. Select uses only the stored comicId and ignores the model.
 */
package com.u17.comic.visit;

import com.u17.core.error.U17DbException;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;
import com.u17.phone.db.dao.FavoriteLabelItemDao;
import com.u17.phone.db.entity.FavoriteLabelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签的增删查：查询结果为按创建时间倒序的ArrayList，不指定漫画时查全部书签
 */
public class FavoriteLabelItemVisitor extends BaseNormalDaoVisitor<FavoriteLabelItemDao> {

	private static final String OP_ADD = "add_label";
	private static final String OP_SELECT = "select_labels";
	private static final String OP_DELETE = "delete_label";

	/**
	 * Null selects all bookmarks. The value is kept between visits until a select setter changes
	 * it.
	 */
	private Integer comicId = null;

	public void setAddLabel(FavoriteLabelItem item) {
		setOpType(OP_ADD);
		setModel(item);
		setTag(item);
	}

	/**
	 * 查询item所属漫画的书签，item的comicId为空时查全部
	 */
	public void setSelect(FavoriteLabelItem item) {
		setOpType(OP_SELECT);
		comicId = item == null ? null : item.getComicId();
	}

	public void setSearchLabelsByComicId(int comicId) {
		setOpType(OP_SELECT);
		this.comicId = comicId;
	}

	public void setSearchLabelsAll() {
		setOpType(OP_SELECT);
		comicId = null;
	}

	public void setDelete(FavoriteLabelItem item) {
		setOpType(OP_DELETE);
		setModel(item);
		setTag(item);
	}

	@Override
	protected VisitResult onVisitor(String opType) throws U17DbException {
		// Code and tag are set up front, and the failing branches return a separate error result
		// instead.
		VisitResult result = new VisitResult();
		result.setCode(1);
		result.setTag(getTag());
		if (OP_ADD.equals(opType)) {
			// A false insert returns error -11 instead of the item.
			if (!dao.insert((FavoriteLabelItem) getModel())) {
				return sendErrorMsg(-11, "添加书签失败");
			}
			result.setResult(getModel());
		} else if (OP_DELETE.equals(opType)) {
			// The delete outcome is not checked, and the item is returned either way.
			dao.delete((FavoriteLabelItem) getModel());
			result.setResult(getModel());
		} else if (OP_SELECT.equals(opType)) {
			List<FavoriteLabelItem> list = comicId == null
					? dao.getList(null, null, "order by createTime desc")
					: dao.getSortLabelsByComicId(comicId);
			// Copying into a new ArrayList makes the result an ArrayList whatever the DAO
			// returned, and a null list becomes empty.
			result.setResult(list == null ? new ArrayList<FavoriteLabelItem>() : new ArrayList<FavoriteLabelItem>(list));
		} else {
			return sendErrorMsg(-1, "未知的书签操作");
		}
		return result;
	}
}
