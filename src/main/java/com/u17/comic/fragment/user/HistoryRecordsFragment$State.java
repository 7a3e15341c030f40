package com.u17.comic.fragment.user;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Paging and loading flags for one fragment. They are AtomicBooleans so that threads always see
 * the latest value.
 */
public class HistoryRecordsFragment$State
{
	
	private AtomicBoolean isLoading = new AtomicBoolean(false);
	         private AtomicBoolean isLoadMore = new AtomicBoolean(false);
	         private AtomicBoolean isOver = new AtomicBoolean(false);
	         /**
	          * Starts true so that the first load before any setter call is treated as the first
	          * page.
	          */
	         private AtomicBoolean isFirst = new AtomicBoolean(true);
	         
	         private List datas;
	         /**
	          * Defaults to 0 until set. The fragment sets 1 before its first load.
	          */
	         private int currentPageNo;
	     
	         /**
	          * datas must be non-null here, for example after getDatas or after setDatas with a
	          * list. Afterwards getDatas returns a new empty list.
	          */
	         public void clear()
	         {
	        	 this.datas.clear();
	         this.datas = null;
	         }
	         
	         public boolean getIsLoading()
	         {
	        	 return this.isLoading.get();
	         }
	         
	         public void setIsLoading(boolean value)
	         {
	        	 this.isLoading.set(value);
	         }
	         
	         public boolean getIsLoadMore()
	         {
	        	 return this.isLoadMore.get();
	         }
	         
	         public void setIsLoadMore(boolean value)
	         {
	         this.isLoadMore.set(value);
	         }
	         
	         public boolean getIsFirst()
	         {
	        	 return this.isFirst.get();
	         }
	     
	         public void setIsFirst(boolean value)
	         {
	        	 this.isFirst.set(value);
	         }
	         
	         public boolean getIsOver()
	         {
	        	 return this.isOver.get();
	         }
	         
	         public void setIsOver(boolean value)
	         {
	        	 this.isOver.set(value);
	         }
	         
	         public List getDatas()
	         {
	         // Created lazily, so getDatas never returns null.
	         if (this.datas == null)
	         this.datas = new ArrayList();
	         return this.datas;
	         }
	     
	         public void setDatas(List datas)
	         {
	        	 this.datas = datas;
	         }
	         
	         public int getCurrentPageNo()
	         {
	        	 return this.currentPageNo;
	         }
	     
	         public void setCurrentPageNo(int currentPageNo)
	         {
	         this.currentPageNo = currentPageNo;
	         }
}
