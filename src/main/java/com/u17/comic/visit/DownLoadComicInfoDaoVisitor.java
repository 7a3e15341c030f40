/*
 * Runs the single select operation on the download comic info DAO. setSelect stores the condition.
 * onVisitor returns every row when the condition or its id is null, and otherwise at most one row
 * looked up by id. A successful result carries code 1 and a list that is never null.
 */
package com.u17.comic.visit;

import com.u17.comic.dao.DownLoadComicInfoDao;
import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.core.error.U17DbException;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询下载漫画的汇总信息：条件为null时查全部，否则按它的id查一条；结果为列表
 */
public class DownLoadComicInfoDaoVisitor extends BaseNormalDaoVisitor<DownLoadComicInfoDao> {

	private static final String OP_SELECT = "select_comic_info";

	public void setSelect(DownLoadComicInfo select) {
		setOpType(OP_SELECT);
		setModel(select);
	}

	@Override
	protected VisitResult onVisitor(String opType) throws U17DbException {
		// Any other op type, including none set, is answered with error -1.
		if (!OP_SELECT.equals(opType)) {
			return sendErrorMsg(-1, "未知的操作");
		}
		DownLoadComicInfo select = (DownLoadComicInfo) getModel();
		List<DownLoadComicInfo> list;
		if (select == null || select.getId() == null) {
			list = dao.getList();
		} else {
			list = new ArrayList<DownLoadComicInfo>();
			// The DAO looks up the row by the id in its text form.
			DownLoadComicInfo info = dao.get(select.getId().toString());
			if (info != null) {
				list.add(info);
			}
		}
		VisitResult result = new VisitResult();
		result.setCode(1);
		result.setTag(getTag());
		result.setResult(list == null ? new ArrayList<DownLoadComicInfo>() : list);
		return result;
	}
}
