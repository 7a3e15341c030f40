/*
 * Keeps per-user reading records in READRECORDITEM, looked up by USERID, COMICID and imageId.
 * getAllRecords, deleteRecords and insetRecords use the inherited getList, delete and insert
 * helpers. getRecordChapterIds runs raw SQL to collect the chapters that one user, or every user,
 * has read in one comic, and its one-argument overload passes -1 for all users.
 */
package com.u17.phone.db.dao;

import android.database.Cursor;

import com.u17.core.db.AbstractNormalDao;
import com.u17.core.error.U17DbException;
import com.u17.phone.util.Logger;
import com.u17.phone.db.entity.ReadRecordItem;

import java.util.ArrayList;
import java.util.List;

public class ReadRecordItemDao extends AbstractNormalDao<ReadRecordItem>{

	public ReadRecordItemDao(){
		super();
	}
	
	public List<ReadRecordItem> getAllRecords(int userId) throws U17DbException{
		return this.getList("WHERE USERID = ?", new String[] {String.valueOf(userId)});
	}
	
	public void deleteRecords(int userId){
		try {
			this.delete("WHERE USERID = ?", new String[]{String.valueOf(userId)});
		} catch (U17DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stored records are looked up by each item's imageId, and an item with none is queued.
	 * Otherwise the item is queued unless one of the stored records is owned by userId.
	 * Everything queued is inserted in one call at the end.
	 */
	public void insetRecords(int userId , List<ReadRecordItem> items) throws U17DbException {
		ArrayList<ReadRecordItem> temps = new ArrayList<>();
		for(ReadRecordItem i : items){
			// One query runs per item, so n items cost n lookups before the single batch insert.
			List<ReadRecordItem> list = this.getList("WHERE imageId = ?", new String[]{String.valueOf(i.getImageId())});
			
			if (list == null || list.size() == 0) {
				
				temps.add(i);
				
			} else {
			
				// The item is added first and dropped only if an owner match is found; removing
				// the last index removes exactly this item.
				temps.add(i);
				for (ReadRecordItem j : list) {
					
					if (j.getUserId().equals(userId)) {
						
						temps.remove(temps.size() - 1);
						break;
						
					}
					
				}
				
				
			}
			
			
		}
		
		this.insert(temps);
		
		
		
	}
	
	// userId == -1 means: records of all users
	public ArrayList<Integer> getRecordChapterIds(int userId,int comicId){
		
		Cursor cursor = null;
		ArrayList<Integer> chapterIds = null;
		
		try {
			
			// Returns inside this try still pass through finally, so the cursor is closed on every
			// path.
			if (util == null) {
				return null;
			}
			
			if (userId == -1) {
				cursor = util.execReadSql("SELECT CHAPTERID FROM READRECORDITEM WHERE COMICID = ?", new String[]{String.valueOf(comicId)});
			} else {
				cursor = util.execReadSql("SELECT CHAPTERID FROM READRECORDITEM WHERE USERID = ? AND COMICID = ?", new String[]{String.valueOf(userId),String.valueOf(comicId)});
			}
			
			// No rows gives null, not an empty list.
			if (cursor == null || cursor.getCount() == 0 ) {
				return null;
			}
			
			chapterIds = new ArrayList<>();
			
			while (cursor.moveToNext()) {
				int chapterId = cursor.getInt(cursor.getColumnIndex("CHAPTERID"));
				Logger.log("test dao chapterId = " + chapterId);
				// Repeated chapter ids are dropped while first-seen order is kept, so rows 5, 3, 5
				// give [5, 3].
				if (!chapterIds.contains(chapterId)) {
					chapterIds.add(chapterId);
				}
			}
			
			return chapterIds;
			
		} catch (Exception exception) {
			
			// An error after the list is created returns the ids gathered so far; an earlier error
			// returns null.
			return chapterIds;
			
		} finally {
			
			if (cursor != null) {
				cursor.close();
			}
			
		}
	}
	
	public ArrayList<Integer> getRecordChapterIds(int comicId){
		return getRecordChapterIds(-1, comicId);
	}
}
