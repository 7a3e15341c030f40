package com.u17.comic.dao;

import com.u17.comic.entity.DownLoadComicInfo;
import com.u17.core.db.AbstractNormalDao;

/**
 * 下载漫画的汇总信息，只用继承的方法
 */
public class DownLoadComicInfoDao extends AbstractNormalDao<DownLoadComicInfo> {
}
