package com.u17.comic.activity;

/**
 * Pairs a page title with its index in the pager. Both can be changed through setters. The
 * activity reference is stored but not read here.
 */
public class HistoryRecordsActivity$PageInfo
{
  final HistoryRecordsActivity activity;
  private String title;
  private int pageIndex;
  
  public HistoryRecordsActivity$PageInfo(HistoryRecordsActivity activity, String title, int pageIndex)
  {
    this.activity = activity;
    this.title = title;
    this.pageIndex = pageIndex;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public int getPageIndex()
  {
    return pageIndex;
  }
  
  public void setPageIndex(int pageIndex)
  {
    this.pageIndex = pageIndex;
  }
}
