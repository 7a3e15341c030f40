package com.u17.comic.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.R;
import com.u17.comic.adapter.ViewPageAdapter;
import com.u17.comic.pageview.GuidePageView;
import com.u17.comic.pageview.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide with five pages and five indicator dots.
 */
public class GuideActivity extends BaseActivity
{
  ImageView dot1;
  ImageView dot2;
  ImageView dot3;
  ImageView dot4;
  ImageView dot5;
  private ViewPager pager = null;
  private List<PageView> pages;

  // 取消所有指示点的选中状态
  static void resetDotSelection(GuideActivity activity)
  {
    activity.dot5.setSelected(false);
    activity.dot4.setSelected(false);
    activity.dot3.setSelected(false);
    activity.dot2.setSelected(false);
    activity.dot1.setSelected(false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.v1_guide);
    this.pager = ((ViewPager)findViewById(R.id.v1_guide_pager));
    this.dot1 = ((ImageView)findViewById(R.id.v1_guide_dot1));
    // Every dot gets the same visibility, and dot1 starts selected to match page 0.
    this.dot1.setVisibility(8);
    this.dot2 = ((ImageView)findViewById(R.id.v1_guide_dot2));
    this.dot2.setVisibility(8);
    this.dot3 = ((ImageView)findViewById(R.id.v1_guide_dot3));
    this.dot3.setVisibility(8);
    this.dot4 = ((ImageView)findViewById(R.id.v1_guide_dot4));
    this.dot4.setVisibility(8);
    this.dot5 = ((ImageView)findViewById(R.id.v1_guide_dot5));
    this.dot5.setVisibility(8);
    this.dot1.setSelected(true);
    // The first-use flag is cleared and guide version 1 is recorded as soon as the guide opens, so
    // leaving early still counts as seen.
    Config.getInstance().setFirstUseApp(false);
    Config.getInstance().setGuideVersion(1);
    this.pages = new ArrayList<PageView>();
    // Pages use indexes 0 to 4, in the order they are added to the pager.
    GuidePageView page0 = new GuidePageView(this, 0);
    GuidePageView page1 = new GuidePageView(this, 1);
    GuidePageView page2 = new GuidePageView(this, 2);
    GuidePageView page3 = new GuidePageView(this, 3);
    GuidePageView page4 = new GuidePageView(this, 4);
    this.pages.add(page0);
    this.pages.add(page1);
    this.pages.add(page2);
    this.pages.add(page3);
    this.pages.add(page4);
    this.pager.setAdapter(new ViewPageAdapter(this.pages));
    this.pager.setCurrentItem(0);
    // The first page is created and made visible here directly. Later page changes go through
    // GuidePageChangeListener.
    PageView firstPage = this.pages.get(0);
    firstPage.onCreate(null);
    firstPage.visible();
    this.pager.setOnPageChangeListener(new GuidePageChangeListener(this));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
