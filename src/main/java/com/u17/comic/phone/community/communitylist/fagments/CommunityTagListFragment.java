/*
 * Shows one community tag as a collapsing header over two paged lists, newest and hottest posts,
 * each a CommunityListFragment filtered by the tag id taken from the Tag in the arguments.
 * onCreate extracts that id, and initViews starts the header request, binds the views, restyles
 * the tabs and installs the listeners. The request callback later fills the header text and keeps
 * the response for sharing. Scrolling the app bar fades in the toolbar and title and shades the
 * back and more icons from white toward dark. The release button opens the draft dialog preset
 * with this tag, and the more button opens a share dialog built once from the loaded response.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.community.ui.ShareDialog;
import com.u17.comic.phone.fragments.BaseMdPagerFragment;
import com.u17.commonui.ShareHelper;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.community.CommunityListRD;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ShareEntity;
import com.u17.loader.entitys.community.Tag;
import com.u17.utils.DensityUtils;
import app.community.CommunityDraftHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 社区列表-tab
 */

public class CommunityTagListFragment extends BaseMdPagerFragment implements View.OnClickListener
{
	/**
	 * Tab type codes passed to each list page under "argCon"; 1 is the newest list and 2 the
	 * hottest.
	 */
	private static final int TYPE_NEWEST = 1;
	private static final int TYPE_HOTTEST = 2;
	/**
	 * Argument key under which the caller passes the Parcelable Tag.
	 */
	public static final String TAG_DATA = "tagData";
	private TextView tvTagName,tvOriginator,tvDynamicNumber;//标签名、标签创建者、动态数
	private TextView tvRelease;//发布按钮
	private RelativeLayout rlTabLayout;//用于设置tab头部的背景
	private CoordinatorLayout coordinatorLayout;
	private AppBarLayout appBarLayout;
	private android.support.v7.widget.Toolbar toolbar;
	private ImageView ivBack,ivMore;//头部按钮样式
	private TextView tvToolbarTagName;//标题的标签名称
	private Tag tagData;//用于封装tag对象跳转进入
	private String tagId;//进入标签的id
	private String tagName=null;//当前标签名字
	private String originatorName=null;//创建者名字
	private int dynamicCount;//动态数
	/**
	 * Stays null until loadTagInfo succeeds, and the share button does nothing while it is null.
	 */
	private CommunityListRD listData;//用于封装接口返回的CommunityListRD对象和对接社区分享渠道
	private ShareDialog shareDialog;//分享弹窗
	/**
	 * The copy-link handler reads this field at click time, so it holds the share data from the
	 * latest successful load.
	 */
	private ShareEntity shareEntity;//分享参数
	private View viewTopBg;//顶部背景图

	@Override
	public boolean hasCustomRoot()
	{
		return true;
	}


	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_tag_list;
	}

	@Override
	protected TabInfo[] getPageDefinitions()
	{
		// Both pages use the same list fragment and differ only in the type code; this order puts
		// newest at position 0, which createTabView styles as selected.
		return new TabInfo[]{new TabInfo("最新",CommunityListFragment.class,buildTabArgs(TYPE_NEWEST)),new TabInfo("最热",CommunityListFragment.class,buildTabArgs(TYPE_HOTTEST))};
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// tagId is assigned before super.onCreate, so it is already set whenever buildTabArgs runs
		// from that point on.
		if (getArguments()!=null)
		{
			tagData=getArguments().getParcelable(TAG_DATA);
		}
		if (!CommonUtil.isNull(tagData))
		{
			tagId=tagData.getTag_id();
		}
		super.onCreate(savedInstanceState);
	}

	private void loadTagInfo()
	{
		// Without a tag id nothing is requested and the header keeps its layout text.
		if (TextUtils.isEmpty(tagId)) return;
		// Page 1 of the tag list is requested only for its header fields (name, creator, count,
		// share data); the list pages load their own items.
		String url=ApiUrls.getTagListUrl(getContext(),tagId,1);
		ResponseLoaderFactory.createLoader(getActivity(),url, CommunityListRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityListRD>()
		{
			@Override
			public void onSuccess(CommunityListRD result)
			{
				// The response can arrive after the screen closed or the fragment detached, and
				// then nothing is written to the views.
				if (result==null||getActivity()==null||getActivity().isFinishing()||isDetached()) return;
					listData=result;
				// A response without a share block leaves any earlier shareEntity in place.
				if (listData.getShare()!=null)
				{
					shareEntity=listData.getShare();
				}
				tagName=result.getTag_name();
				originatorName=result.getNickname();
				dynamicCount=result.getTag_total();
				// The header wraps the name in hash signs, so "comic" shows as "#comic#", while
				// the toolbar title shows the bare name.
				tvTagName.setText("#"+tagName+"#");
				tvOriginator.setText(originatorName);
				tvDynamicNumber.setText(dynamicCount+"");
				tvToolbarTagName.setText(tagName);
			}

			@Override
			public void onError(int errorCode, String errorMsg)
			{
				// Any load error closes the whole screen after a toast, because the page has no
				// header data without the tag info.
				if (getActivity()==null||getActivity().isFinishing()) return;
				showToast("网络错误，请重试~");
				getActivity().finish();
			}
		},getActivity());
	}

	private Bundle buildTabArgs(int tabId)
	{
		final Bundle args=new Bundle();
		// An empty tag id yields an empty Bundle, so the list page gets no list type, tab type or
		// tag.
		if (!TextUtils.isEmpty(tagId))
		{
			args.putInt("list_from_type",6);
			args.putInt("argCon",tabId);
			args.putString("tagId",tagId);
		}
		return args;
	}

	@Override
	protected void initViews()
	{
		// The header request starts first, and its callback writes to the header views that are
		// looked up below.
		loadTagInfo();
		super.initViews();
		tvTagName=(TextView)rootView.findViewById(R.id.tv_tagName);
		tvRelease=(TextView)rootView.findViewById(R.id.tv_community_release);
		tvOriginator=(TextView)rootView.findViewById(R.id.tv_originatorNumber);
		tvDynamicNumber=(TextView)rootView.findViewById(R.id.tv_dynamicNumber);
		coordinatorLayout=(CoordinatorLayout) rootView.findViewById(R.id.tag_list_parent);
		appBarLayout=(AppBarLayout)rootView.findViewById(R.id.tag_list_appbarLayout);
		toolbar=(Toolbar) rootView.findViewById(R.id.toolbar);
		tvToolbarTagName=(TextView)rootView.findViewById(R.id.tv_toolbar_taglist_tagName);
		ivBack=(ImageView)rootView.findViewById(R.id.iv_toolbar_tagList_back);
		ivMore=(ImageView)rootView.findViewById(R.id.iv_toolbar_tagList_more);
		rlTabLayout=(RelativeLayout)rootView.findViewById(R.id.rl_tabLayout);
		viewTopBg=rootView.findViewById(R.id.view_top_bg);
		// 183dp is converted to pixels for the current density and fixes the height of the top
		// background.
		int top=DensityUtils.dpToPx(getContext(),183);
		RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) viewTopBg.getLayoutParams();
		lp.height=top;//同步修改高度
		//获取标签并设置自定义的tab布局
		for (int i=0;i<tabLayout.getTabCount();i++)
		{
			// Each tab's label is replaced by a TextView from createTabView, so the selection
			// listener can restyle it later.
			TabLayout.Tab tab=tabLayout.getTabAt(i);
			if (tab==null) continue;
			tab.setCustomView(createTabView(tab,i));
		}
		// Listeners are attached only after every view above is bound, since they use those
		// fields.
		setupListeners();
	}

	/**
	 * 设置tab自定义view
	 */
	private View createTabView(TabLayout.Tab tab,int pos)
	{
		TextView view=new TextView(getContext());
		view.setText(tab.getText());
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		// Only position 0 starts in the selected style (17sp, bold, dark), the same as
		// onTabSelected, so the first tab looks selected before any selection event; the others
		// start at 14sp, normal, grey.
		if (pos==0)
		{
			view.setTextColor(getResources().getColor(R.color.color_353535));
			view.setTextSize(17);
			view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else
		{
			view.setTextColor(getResources().getColor(R.color.color_999999));
			view.setTextSize(14);
			view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		return view;
	}

	private void setupListeners()
	{
		//tab选中
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				// A tab whose custom view is not a TextView is left unchanged.
				View view=tab.getCustomView();
				if (view instanceof TextView)
				{
					TextView v=(TextView)view;
					v.setTextSize(17);
					v.setTextColor(getResources().getColor(R.color.color_353535));
					v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
				View view=tab.getCustomView();
				if (view instanceof TextView)
				{
					TextView v=(TextView)view;
					v.setTextSize(14);
					v.setTextColor(getResources().getColor(R.color.color_999999));
					v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}
		});
		//AppBar滑动监听
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener()
		{
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
			{
				// verticalOffset runs from 0 when expanded to minus the total scroll range when
				// fully collapsed, so its absolute value measures how far the bar has collapsed.
				int absOffset=Math.abs(verticalOffset);
				int totalRange=appBarLayout.getTotalScrollRange();
				// When the scroll range is 0, this branch also fires at offset 0, and the ratio
				// below is taken as 0.
				if (absOffset==totalRange)//完全折叠
				{
					rlTabLayout.setBackgroundColor(Color.WHITE);
				}else//未完全折叠
				{
					rlTabLayout.setBackgroundResource(R.drawable.bg_tag_list_top);
				}
				// ratio is the collapsed fraction from 0 to 1; for example, a range of 400 and an
				// offset of -200 give 0.5.
				float ratio=totalRange>0?Math.min((float)absOffset/totalRange,1.0F):0F;
				//设置背景透明度
				int newAlpha=(int)(255*ratio)<<24;
				int color=0xffffff|newAlpha;
				toolbar.setBackgroundColor(color);
				//设置标题透明度
				tvToolbarTagName.setAlpha(ratio);
				//设置按钮颜色渐变
				int tempC=255-(int)(202*ratio);//0:黑色255：白色
				int rgb;
				int rgbA=0x6e000000;
				int rgbR=tempC<<16;
				int rgbG=tempC<<8;
				// The same tempC fills red, green and blue under a fixed 0x6E alpha, so ratio 0.5
				// gives 0x6E9A9A9A, a grey tint; blue sits in the low byte and needs no shift.
				rgb=rgbA|rgbR|rgbG|tempC;
				ivMore.setColorFilter(rgb);
				ivBack.setColorFilter(rgb);
			}
		});
		ivBack.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
	}


	@Override
	@Instrumented
	public void onClick(View view)
	{
        VdsAgent.onClick(this, view);
		int id = view.getId();
		// Release is checked first, and all other ids go through the switch below.
		if (id == R.id.tv_community_release) {//发布动态
            CommunityUpload communityUpload = new CommunityUpload();
            // When the page was opened with a tag, that tag is preselected on the new upload.
            if (!CommonUtil.isNull(tagData)) {
                List<Tag> mT = new ArrayList<>();
                mT.add(tagData);
                communityUpload.setTags(mT);
            }
            //社区草稿箱
            if (!CommonUtil.isNull(communityUpload)) {
                CommunityDraftHelper.showDraftDialog(getActivity(), communityUpload);
            } else {
                CommunityDraftHelper.showDialog(getActivity());
            }
        }else
		{
			switch (view.getId())
			{
				case R.id.iv_toolbar_tagList_back://退出
					getActivity().finish();
					break;
				case R.id.iv_toolbar_tagList_more://分享
					// There is no share data until loadTagInfo succeeds, so the tap is ignored.
					if (listData==null) break;//标签数据尚未加载
					// The dialog is built once from the share data present at the first tap and
					// reused afterwards.
					if (shareDialog==null)
					{
						shareDialog=new ShareDialog(getActivity(),listData.getShare(),R.style.read_share_bg, 0, true, new ShareHelper.ShareCallback()
						{
							@Override
							public void onShareSuccess(String type)
							{
								showToast("分享成功");
							}

							@Override
							public void parseJsonMap(String error)
							{
								showToast("分享失败");
							}

							@Override
							public void collectComic(String type)
							{
								showToast("取消分享");
							}
						}, new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                int id = view.getId();
                                // Only the copy-link entry is handled here.
                                if (id == R.id.ll_community_copy_url) {//复制链接
                                    if (shareEntity != null) {
                                        CommunityRequests.copyToClipboard(getContext(), shareEntity.share_url);
                                    }
                                }
                            }
                        });

					}
					shareDialog.show();
					break;
			}
		}
	}

	@Override
	protected void onTabChanged(int pos)
	{
	}

}
