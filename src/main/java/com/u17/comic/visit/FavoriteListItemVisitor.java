/*
 * Runs bookshelf operations against FavoriteListItemDao. Each setter stores its inputs and one
 * op-type string, and onVisitor compares that string to pick the branch, returning a VisitResult
 * with code 1 or an error from sendErrorMsg. Besides insert, delete and queries, it records read
 * progress and detects newly published chapters. It keeps Config's update-comic count in step:
 * raised when a new chapter is seen, lowered when the reader reaches it. getIsFavorite instead
 * queries the DAO directly and returns a boolean.
 */
package com.u17.comic.visit;

import com.u17.comic.Config;
import com.u17.comic.U17Comic;
import com.u17.comic.dao.FavoriteListItemDao;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.comic.model.FavoriteItemChapterUpdate;
import com.u17.comic.model.FavoriteItemReadUpdate;
import com.u17.core.cache.FileCache;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.sql.BaseNormalDaoVisitor;

import java.util.List;

public class FavoriteListItemVisitor extends BaseNormalDaoVisitor<FavoriteListItemDao>{

	/**
	 * Op-type keys; each setter assigns one and onVisitor matches them with equals.
	 */
	private static String insertOpType = "InsertFavoriteItem";
	private static String updateReadOpType = "UpdateLastRead";
	private static String updateChapterOpType = "UpdateLastUpdate";
	private static String deleteOpType = "DeleteFavoriteItem";
	private static String deleteAllOpType = "DeleteFavoriteAll";
	private static String queryLocalOpType="queryFavoriteLocalList";
	private static String selectOpType = "SelectFavorite";
	private static String updateListOpType = "UpdateFavoriteList";
	private static String insertListOpType = "InsertFavoriteList";
	
	/**
	 * Error codes passed to sendErrorMsg so listeners can tell a full shelf, a duplicate, an older
	 * chapter and a missing entry apart.
	 */
	public static int ERROR_CODE_LIST_FULL = -10001;
	public static int ERROR_CODE_LIST_EXIST = -10002;
	public static int ERROR_CODE_NOT_NEW = -10003;
	public static int ERROR_CODE_NOT_EXIST = -10004;
	
	/**
	 * Input for insert, delete, select and read update; select accepts null and then returns every
	 * row.
	 */
	private FavoriteListItem favoriteItem=null;
	private int localType;
	private List<Chapter> chapters = null;
	private ComicDetail comicDetail = null;
	private List<FavoriteListItem> favoriteItems;

	public void setLocalFavorite(int localtype){
		this.localType =localtype;
		setOpType(queryLocalOpType);

	}

	public void setInsertFavoriteItem(FavoriteListItem item){
		setOpType(insertOpType);
		favoriteItem = item;
	}

	public void setDeleteFavoriteItem(FavoriteListItem item){
		setOpType(deleteOpType);
		favoriteItem = item;

	}

	/**
	 * 判断漫画是否收藏
	 * @param comicId
	 * @return
	 */
	public boolean getIsFavorite(String comicId) {
		FavoriteListItem item=null;
		String id = String.valueOf(comicId);
		item = dao.get(id);
		return item != null;
	}

	public void setUpdateLastReadData(int commicId,int chapterId,String chapterName,List<Chapter> chapters){

		// Only the id and last-read fields are filled; the read-update branch copies the two
		// last-read fields onto the stored row instead of writing this partial item.
		favoriteItem = new FavoriteListItem();
		favoriteItem.setId(commicId);
		favoriteItem.setLastReadChapterId(chapterId);
		favoriteItem.setLastReadChapterName(chapterName);
		this.chapters = chapters;
		setOpType(updateReadOpType);
	}

	public void setUpdateLastUpdateChapter(ComicDetail comicDetail){
		this.comicDetail = comicDetail;
		setOpType(updateChapterOpType);
	}

	/**
	 * 查询收藏：条件的changeState不为null时只查该状态的，否则查全部；结果为列表
	 */
	public void setSelect(FavoriteListItem select){
		favoriteItem = select;
		setOpType(selectOpType);
	}

	/** 删除一个收藏（同setDeleteFavoriteItem） */
	public void setDelete(FavoriteListItem item){
		setDeleteFavoriteItem(item);
	}

	/** 插入一组收藏（如从服务器同步来的），已有的跳过；结果为插入的数量 */
	public void setInsertList(List<FavoriteListItem> list){
		this.favoriteItems = list;
		setOpType(insertListOpType);
	}

	/** 保存一组收藏 */
	public void setUpdateList(List<FavoriteListItem> list){
		this.favoriteItems = list;
		setOpType(updateListOpType);
	}

	public void setDeleteAllList(List<FavoriteListItem> list){
		this.favoriteItems = list;
		setOpType(deleteAllOpType);
	}

	@Override
	protected VisitResult onVisitor(String opType) throws Exception {
		FavoriteListItem item;
		VisitResult resultMessage=null;

		if(opType.equals(insertOpType)){
			//开始插入favoriteItem
			Long count = dao.getCount();
			// A null count is treated as an empty shelf.
			if(count == null){
				count = 0L;
			}

			// Rejection starts only above 500, so an insert is still accepted while 500 rows are
			// stored.
			if(count > 500){
				//超过500个数据,数据已满!
				resultMessage = sendErrorMsg(ERROR_CODE_LIST_FULL, "书架记录已满,请删除部分记录后再添加");
			}else{
				item = dao.get(favoriteItem.getId().toString());
				if(item ==null){
					// The cover is copied to the favorites cover cache before the row is written,
					// when the general cover cache holds it.
					FileCache cacheCoverCache = U17Comic.getCoverCache();
					if (cacheCoverCache != null && cacheCoverCache.isExist(favoriteItem.getCover())) {
						FileCache coverCache = U17Comic.getFavoriteCoverCache();
						if (coverCache != null) {
							coverCache.put(favoriteItem.getCover(), cacheCoverCache.get(favoriteItem.getCover()));

						}
					}
					dao.insert(favoriteItem);
					resultMessage = new VisitResult();
					resultMessage.setCode(1);
					resultMessage.setTag(getTag());
				}else{
					resultMessage = sendErrorMsg(ERROR_CODE_LIST_EXIST, "漫画已经存在，不能重复添加");
				}
				
			}

		}else if(opType.equals(updateReadOpType)){
			item = dao.get(favoriteItem.getId().toString());
			if(item == null){
				resultMessage = sendErrorMsg(ERROR_CODE_NOT_EXIST, "书架中没有该漫画");
			}else {

				boolean isUpdate = true;
				// No stored last-read name means never read, so the update is accepted. Otherwise
				// the chapter list is walked until the new or the stored chapter appears: the new
				// one first rejects, the stored one first accepts, neither keeps the default true.
				// E.g. [1, 2, 3] with stored 1 and new 3 accepts; stored 3 and new 1, or the same
				// listed chapter again, rejects.
				if (!DataTypeUtils.isEmpty(item.getLastReadChapterName())) {//之前已经在阅读,则判断阅读记录

					for (Chapter ch : chapters){

						if(ch.getChapterId()  == favoriteItem.getLastReadChapterId().intValue()){
							isUpdate = false;
							break;
						}else
						if(ch.getChapterId() == item.getLastReadChapterId().intValue()){
							isUpdate = true;
							break;
						}
					}

				}
				if(isUpdate){
					item.setLastReadChapterId(favoriteItem.getLastReadChapterId());
					item.setLastReadChapterName(favoriteItem.getLastReadChapterName());

					//更新的话，观察此时是否也是最后一章，如果是的话则状态更新为阅读状态
					if(favoriteItem.getLastReadChapterId().equals(item.getLastUpdateChapterId())){
						if(item.getChangeState() ==1 || item.getChangeState() ==2){
							item.setChangeState(0);
							int count = Math.max(Config.getInstance().getUpdateComicCount(U17Comic.getAppInstance().getApplicationContext())-1, 0);
							//更新数缓存
							Config.getInstance().setUpdateComicCount(count);
						}
					}

					dao.update(item);
				
				FavoriteItemReadUpdate result = new FavoriteItemReadUpdate();
				result.setComicId(item.getId());
				result.setChapterState(item.getChangeState());
				result.setLastReadChapterId(item.getLastReadChapterId());
				result.setLastReadChapterName(item.getLastReadChapterName());
				resultMessage = new VisitResult();
				resultMessage.setCode(1);
				resultMessage.setResult(result);
				resultMessage.setTag(getTag());
				}else{
					resultMessage = sendErrorMsg(ERROR_CODE_NOT_NEW, "不是最新阅读的章");
				}
			}	
		}else if(opType.equals(updateChapterOpType)){
			//更新漫画章节更新信息记录数据库
			Integer lastUpdateChapterId = this.comicDetail.getLastUpdateChapterId();
			String lastUpdateChapterName = this.comicDetail.getLastUpdateChapterName();
			Long lastUpdateChapterTime = this.comicDetail.getLastUpdateTime();
			boolean isUpdate = false;
			// Without a latest chapter id in comicDetail there is nothing to compare, so it
			// reports no update.
			if(lastUpdateChapterId !=null){

				item = dao.get(this.comicDetail.getComicId().toString());
				if(item == null){

					resultMessage = sendErrorMsg(-1, "没有书架记录");
					return resultMessage;
				}

				//修改的属性
				int lastUpdateChapterIdLocal = DataTypeUtils.getIntegerValue(item.getLastUpdateChapterId(), 0);


				// Any difference counts, not only a higher id. E.g. stored 12 and detail 15: the
				// row takes 15 with its name and time, state 1, and the count rises by one.
				if(lastUpdateChapterIdLocal != lastUpdateChapterId.intValue()){//章节已经更新
					//保存新更新的章节
					item.setLastUpdateChapterId(lastUpdateChapterId);
					item.setLastUpdateChapterName(lastUpdateChapterName);
					item.setLastUpdateTime(lastUpdateChapterTime);
					item.setChangeState(1);

					isUpdate = true;
					dao.update(item);


					int update = Config.getInstance().getUpdateComicCount(U17Comic.getAppInstance().getApplicationContext());
					update++;
					Config.getInstance().setUpdateComicCount(update);

				}

				if(isUpdate){//有更新
					FavoriteItemChapterUpdate result = new FavoriteItemChapterUpdate();
					result.setComicId(this.comicDetail.getComicId());
					result.setLastUpdateChapterId(lastUpdateChapterId);
					result.setLastUpdateChapterName(lastUpdateChapterName);
					result.setLastUpdateChapterTime(lastUpdateChapterTime);
					resultMessage = new VisitResult();
					resultMessage.setCode(1);
					resultMessage.setResult(result);
					resultMessage.setTag(getTag());
				}else{
					resultMessage = sendErrorMsg(-1, "没有更新");
				}
			}else{
				resultMessage = sendErrorMsg(-1, "没有更新");
			}
		}else if(opType.equals(deleteOpType)){

			dao.delete(favoriteItem);
			resultMessage = new VisitResult();
			resultMessage.setCode(1);
			resultMessage.setTag(getTag());


		}else if(opType.equals(queryLocalOpType)){
			resultMessage=new VisitResult();
			resultMessage.setCode(1);
			resultMessage.setTag(getTag());
			resultMessage.setResult(dao.getLocalByType(localType));
			
		}else if(opType.equals(selectOpType)){
			List<FavoriteListItem> list;
			if(favoriteItem != null && favoriteItem.getChangeState() != null){
				// With a changeState in the condition only rows in that state are listed, e.g. 1
				// for entries with an unseen chapter; a null list becomes empty.
				list = dao.getList("WHERE changeState=?", new String[]{String.valueOf(favoriteItem.getChangeState())});
			}else{
				list = dao.getList();
			}
			resultMessage = new VisitResult();
			resultMessage.setCode(1);
			resultMessage.setTag(getTag());
			resultMessage.setResult(list == null ? new java.util.ArrayList<FavoriteListItem>() : list);
		}else if(opType.equals(insertListOpType)){
			int inserted = 0;
			if(!DataTypeUtils.isEmpty(favoriteItems)){
				for(FavoriteListItem insertItem : favoriteItems){
					// Items without an id or already stored are skipped, and the result is the
					// count written: three items with one stored and one lacking an id give 1.
					if(insertItem.getId() != null && dao.get(insertItem.getId().toString()) == null){
						dao.insert(insertItem);
						inserted++;
					}
				}
			}
			resultMessage = new VisitResult();
			resultMessage.setCode(1);
			resultMessage.setTag(getTag());
			resultMessage.setResult(inserted);
		}else if(opType.equals(updateListOpType)){
			// An empty list skips the DAO call but still reports success.
			if(!DataTypeUtils.isEmpty(favoriteItems)){
				dao.update(favoriteItems);
			}
			resultMessage = new VisitResult();
			resultMessage.setCode(1);
			resultMessage.setTag(getTag());
		}else if(opType.equals(deleteAllOpType)){
	
			// An empty or null list leaves the result null rather than an error.
			if(!DataTypeUtils.isEmpty(favoriteItems)){
				dao.deleteList(favoriteItems);
				resultMessage = new VisitResult();
				resultMessage.setCode(1);
				resultMessage.setTag(getTag());
			}
		}
		// An op type matching no branch also returns null.
		return resultMessage;
	}
	
	
}
