/*
 * Shows two record pages in a ViewPager, switched by radio tabs and an underline indicator.
 * initViews reads the record type from the intent into static currentType, then sets the title and
 * the tab, page and top-bar listeners. It runs in onCreate and again for each new intent. The
 * pager adapter is built once, in the first onResume, and supplies both tab labels. PageInfo pairs
 * a page title with its index.
 */
package com.u17.comic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.u17.comic.R;
import com.u17.comic.ui.TopBar;
import com.u17.phone.ui.widget.UnderlinePageIndicator;
import com.u17.core.ULog;

public class HistoryRecordsActivity extends FragmentActivity {
	
	static final String TAG = HistoryRecordsActivity.class.getSimpleName();
	
	private TopBar topBar;
	private RadioGroup tabGroup;
	private UnderlinePageIndicator indicator;
	
	ViewPager pager;
	
	/**
	 * Static, so all instances share the type most recently read from an intent.
	 */
	static int currentType=0;
	
	/**
	 * Intent extra key. Its value is INTENT_TYPE_YAOQIBI or INTENT_TYPE_YUEPIAO, and YAOQIBI is
	 * the default.
	 */
	public static final String INTENT_TYPE_HISTORYRECORES="com.u17.comic.activity.HistoryRecordsActivity.type";
	
	public static final int INTENT_TYPE_YAOQIBI=50002;
	public static final int INTENT_TYPE_YUEPIAO=50003;
	
	private HistoryRecordsPagerAdapter pagerAdapter;
	
	RadioButton firstTab;
	RadioButton secondTab;
	
	boolean isDebug=ULog.isDebugHistoryRecords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_records);
		
		pager=(ViewPager)findViewById(R.id.vp_viewpager);
		indicator=(UnderlinePageIndicator)findViewById(R.id.uind_underlineindicaltor);
		tabGroup=(RadioGroup)findViewById(R.id.rg_tab_group);
		firstTab=(RadioButton)findViewById(R.id.rb_first_tab);
		secondTab=(RadioButton)findViewById(R.id.rb_second_tab);
		topBar=(TopBar)findViewById(R.id.topbar_topbar);
		indicator.setFades(false);
		
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so that initViews reads the new extra. The adapter is not
		// rebuilt here.
		setIntent(intent);
		initViews();
	}

	private void initViews(){
		currentType=getIntent().getIntExtra(INTENT_TYPE_HISTORYRECORES,INTENT_TYPE_YAOQIBI);
		// Any value other than YAOQIBI, including YUEPIAO, gets the second title.
		if(currentType==INTENT_TYPE_YAOQIBI){
			topBar.setTitle(getString(R.string.treasure_record_title));
		}else{
			topBar.setTitle(getString(R.string.yuepiao_record_title));
		}
		topBar.setClickListner(new HistoryRecordsTopBarClickListener(this));
		
		tabGroup.setOnCheckedChangeListener(new HistoryRecordsTabCheckedListener(this));
		
		indicator.setOnPageChangeListener(new HistoryRecordsPageChangeListener(this));
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// The null check builds the adapter only on the first resume. The indicator is bound after
		// the adapter is set, and the tab labels come from page titles 0 and 1.
		if(pagerAdapter==null){
			pagerAdapter=new HistoryRecordsPagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);

			indicator.setViewPager(pager);
			
	        firstTab.setText(pagerAdapter.getPageTitle(0));
	        secondTab.setText(pagerAdapter.getPageTitle(1));
	        
			pager.setCurrentItem(0);
		}
		
	}

    /**
     * Holds a page title and its index next to the owning activity.
     */
    public static class PageInfo
    {
      final HistoryRecordsActivity activity;
      private String title;
      private int pageIndex;

      public PageInfo(HistoryRecordsActivity activity, String title, int pageIndex)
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
}
