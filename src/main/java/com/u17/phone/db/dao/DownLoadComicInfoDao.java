/*
 * Data-access object for DownLoadComicInfo rows, adding nothing to the inherited AbstractNormalDao
 * operations.
 */
package com.u17.phone.db.dao;

import com.u17.core.db.AbstractNormalDao;
import com.u17.phone.db.entity.DownLoadComicInfo;

public class DownLoadComicInfoDao extends AbstractNormalDao<DownLoadComicInfo>{

	
	public DownLoadComicInfoDao() {
		super();
	}



}
