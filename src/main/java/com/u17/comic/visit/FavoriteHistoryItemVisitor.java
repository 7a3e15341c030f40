/*
 * Runs reading-history operations against FavoriteHistoryItemDao. A setter stores the inputs and
 * an op-type string, and onVisitor dispatches on that string to update-or-insert one entry, delete
 * one, or return all entries sorted newest first. Updates reuse the sorted list, so its last
 * element is the oldest entry, evicted once 30 are stored. Whether an existing entry is
 * overwritten depends on chapter order or image position.
 */
package com.u17.comic.visit;

import com.u17.comic.U17Comic;
import com.u17.phone.db.dao.FavoriteHistoryItemDao;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.phone.model.Chapter;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问Favorite历史数据记录
 * @model FavoriteHistoryItem
 *
 */
public class FavoriteHistoryItemVisitor extends BaseNormalDaoVisitor<FavoriteHistoryItemDao>{

	/**
	 * Chapter order used to judge whether a different chapter is further along; only
	 * setUpdateFavoriteHistory sets it, and the update branch iterates it.
	 */
	private List<Chapter> chapters = null;

	/**
	 * 设置更新阅读历史数据
	 * @param historyItem　　历史数据model
	 * @param chapters　　　　漫画所有章节数据
	 */
	public void setUpdateFavoriteHistory(FavoriteHistoryItem historyItem,List<Chapter> chapters){
		setOpType("update_favorite_history");
		setModel(historyItem);
		this.chapters = chapters;
	}

	/** 删除一条阅读记录；结果为被删除的记录 */
	public void setDelete(FavoriteHistoryItem item){
		setOpType("delete_favorite_history");
		setModel(item);
	}

	/**
	 * 按照阅读记录时间进行排序并进行回调
	 */
	public void setSearchHistorySortByTime(){
		setOpType("get_history_sort");

	}

	/**
	 * 使用迭代插入法排序阅读记录，排序字段为getReadTime
	 * @return 带阅读记录的VistorResult
	 */
	private VisitResult getSortedHistory(){

		VisitResult resultMsg = new VisitResult();
		// Code 1 is set even when no rows exist, in which case the result is never set.
		resultMsg.setCode(1);//1表示成功
		resultMsg.setTag(getTag());

		//查询DB
		List<FavoriteHistoryItem> list = dao.getList();
		List<FavoriteHistoryItem> sortedList = new ArrayList<FavoriteHistoryItem>();

		//有阅读记录则获取
		if(!DataTypeUtils.isEmpty(list)){

			FavoriteHistoryItem item;
			FavoriteHistoryItem sortedItem;
			boolean insert;
			for(int i=0;i<list.size();i++){
				item = list.get(i);
				insert = false;

				// Each item goes before the first sorted item with an older read time, giving
				// newest first; equal times land after existing ones. E.g. times 5, 9, 7 give [5],
				// then [9, 5], then [9, 7, 5].
				for(int j=0;j<sortedList.size();j++){//第一次跳过

					sortedItem = sortedList.get(j);

					if(item.getReadTime()> sortedItem.getReadTime()){

						sortedList.add(j, item);
						insert = true;
						break;
					}
				}

				if(!insert){
					sortedList.add(item);
				}

			}
			resultMsg.setResult(sortedList);

		}
		return resultMsg;
	}

	/**
	 * 数据请求
	 */
	@Override
	protected VisitResult onVisitor(String opType) throws Exception {

		FavoriteHistoryItem item = null;


		VisitResult resultMsg = null;//成功获取数据后的访问返回结果

		//更新阅读记录
		if(opType.equals("update_favorite_history")){

			resultMsg = new VisitResult();//访问返回类
			resultMsg.setCode(1);
			resultMsg.setTag(getTag());//标记该条数据


			FavoriteHistoryItem historyItem = (FavoriteHistoryItem)getModel();//当前用户阅读model
			List<FavoriteHistoryItem> historyItemList =null;//DB中的历史阅读数据,用于查询相同ID的FavoriteHistoryItem

			VisitResult queryResulet = getSortedHistory();//排序后的历史阅读数据

			historyItemList=(List<FavoriteHistoryItem>)queryResulet.getResult(); //获得排序后的阅读记录
			//检测是否为第一次浏览，若为第一次浏览，则将historyItemList设置为new
			if (historyItemList == null){
				historyItemList = new ArrayList<FavoriteHistoryItem>();
			}
			//遍历历史阅读数据，查询是否有相同漫画
			for(int i=0;i<historyItemList.size();i++){

				item = historyItemList.get(i);

				if(item.getId().equals(historyItem.getId())){
					break;
				}else{
					item =null;
				}
			}

			if(item == null){//历史数据里没有这个item,则插入,如果超过30个,删除最后一个,分别删除DB以及sd卡缓存文件
				FileCache cacheCoverCache = U17Comic.getCoverCache();//以id为主键，获取缓存数据
				// At 30 or more entries the oldest, last in the sorted list, is deleted with its
				// cover before the insert, so a full list of 30 stays at 30.
				if (historyItemList.size() >= 30) {
					FavoriteHistoryItem lastItem = historyItemList.get(historyItemList.size() - 1);
					dao.delete(lastItem);
					if (cacheCoverCache != null && cacheCoverCache.isExist(lastItem.getCover())) {
						cacheCoverCache.remove(lastItem.getCover());

					}
				}
				dao.insert(historyItem);

				if(cacheCoverCache != null && cacheCoverCache.isExist(historyItem.getCover())){

					FileCache coverCache = U17Comic.getHistoryCoverCache();
					if(coverCache != null){
						Object coverData = cacheCoverCache.get(historyItem.getCover());
						coverCache.put(historyItem.getCover(), coverData);
					}
				}
			}else{//存在item

				boolean isUpdate = false;
				// The walk stops at whichever of the stored or new chapter appears first; the
				// stored one first means the reader moved forward. E.g. list [101, 102, 103]:
				// stored 101 and new 103 updates; stored 103 and new 101 does not; neither present
				// does not.
				if(!item.getChapterId().equals(historyItem.getChapterId())){//存在阅读的章节不匹配

					//已记录的章节记录chapterId是否在当前章节中
					for(Chapter ch : chapters){

						if(ch.getChapterId() == item.getChapterId().intValue()){
							isUpdate =true;
							break;
						}

						//当前阅读章节是否在当前章节列表中
						if(ch.getChapterId() == historyItem.getChapterId().intValue()){
							isUpdate = false;
							break;
						}
					}
				}else{

					// Same chapter: only a later image counts, e.g. position 4 to 7 updates, 7 to
					// 4 does not.
					if(historyItem.getImagePosition().intValue()-item.getImagePosition().intValue()>0){
						isUpdate =true;

					}
				}

				if(!isUpdate){
					resultMsg = sendErrorMsg(-1, "不需要更新");
				}else{
					dao.update(historyItem);
				}
			}



		}  else if (opType.equals("delete_favorite_history")) {
			// The deleted model is returned as the result.
			FavoriteHistoryItem deleteItem = (FavoriteHistoryItem) getModel();
			dao.delete(deleteItem);
			resultMsg = new VisitResult();
			resultMsg.setCode(1);
			resultMsg.setTag(getTag());
			resultMsg.setResult(deleteItem);
		}  else if (opType.equals("get_history_sort")) {

			resultMsg = getSortedHistory();
		}

		return resultMsg;
	}
}
