package com.u17.comic.dao;

import com.u17.comic.entity.ReadRecordItem;
import com.u17.core.db.AbstractNormalDao;

/**
 * 阅读记录，只用继承的方法
 */
public class ReadRecordItemDao extends AbstractNormalDao<ReadRecordItem> {
}
