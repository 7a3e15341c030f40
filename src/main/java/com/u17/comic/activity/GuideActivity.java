/*
 * Shows a first-run guide of five GuidePageView pages in a ViewPager. Creating it marks the app as
 * no longer first-used and records guide version 1 in Config. All five indicator dots are hidden,
 * and the first starts selected. GuidePageChangeListener receives the page changes, and
 * resetDotSelection takes the activity so code outside it can clear every dot.
 */
package com.u17.comic.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.u17.comic.Config;
import com.u17.comic.adapter.ViewPageAdapter;
import com.u17.comic.pageview.GuidePageView;
import com.u17.comic.pageview.PageView;

import java.util.ArrayList;
import java.util.List;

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
    setContentView(2130903056);
    this.pager = ((ViewPager)findViewById(2131165321));
    this.dot1 = ((ImageView)findViewById(2131165330));
    this.dot1.setVisibility(View.GONE);
    this.dot2 = ((ImageView)findViewById(2131165331));
    this.dot2.setVisibility(View.GONE);
    this.dot3 = ((ImageView)findViewById(2131165332));
    this.dot3.setVisibility(View.GONE);
    this.dot4 = ((ImageView)findViewById(2131165333));
    this.dot4.setVisibility(View.GONE);
    this.dot5 = ((ImageView)findViewById(2131165334));
    this.dot5.setVisibility(View.GONE);
    this.dot1.setSelected(true);
    // These settings are written each time the guide is created, not only on the first run.
    Config.getInstance().setFirstUseApp(false);
    Config.getInstance().setGuideVersion(1);
    this.pages = new ArrayList<PageView>();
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
    // The change listener is attached after setCurrentItem(0), so it gets no callback for the
    // first page. That page is therefore created and made visible here directly.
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
