/*
 * Classification tab. onActivityCreated wires up a search box, a fixed category list and two page
 * views that share one container. The hot tag page starts visible. search hides it and shows the
 * results page; showHotTags, called from the top bar's left button, switches back. A category
 * click starts ComicListActivity with the name as the tag extra.
 */
package com.u17.comic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.activity.ComicListActivity;
import com.u17.comic.activity.MainActivity;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.pageview.HotTagPageView;
import com.u17.comic.pageview.SearchListPageView;
import com.u17.comic.ui.TopBar;

/**
 * 分类：上方搜索漫画，中间是分类（题材、类别、状态、排序），下方是热门标签。
 * 点击分类打开该分类的漫画列表；搜索或点击热门标签后下方显示搜索结果，顶栏左键回到热门标签
 */
public class ClassifyMenuFragment extends BaseFragment {

	private static final String TAG = ClassifyMenuFragment.class.getSimpleName();

	/** 分类的名称，与漫画列表页能打开的分类一致 */
	static final String[] CLASSIFY_TAGS = {"搞笑", "魔幻", "生活", "恋爱", "动作", "科幻", "战争", "推理", "恐怖",
			"同人", "体育", "少年", "少女", "耽美", "四格绘本", "连载中", "已完结", "总人气", "周人气", "月票", "更新",
			"收藏", "吐槽", "评分", "章节"};

	EditText searchInput;
	HotTagPageView hotTagPage;
	SearchListPageView searchPage;
	TopBar topBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_v1_classify_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View root = getView();
		searchInput = (EditText) root.findViewById(R.id.classify_menu_search_input);
		Button searchButton = (Button) root.findViewById(R.id.classify_menu_search_button);
		ListView classifyList = (ListView) root.findViewById(R.id.classify_menu_list);
		ViewGroup pageContainer = (ViewGroup) root.findViewById(R.id.classify_menu_page_container);

		// The top bar belongs to the host MainActivity and is shared, so it is reset before this
		// fragment sets its own title and listener. A host that is not a MainActivity fails this
		// cast.
		topBar = ((MainActivity) getActivity()).getTopBar();
		topBar.reset();
		topBar.setTitle("分类");
		topBar.setClickListner(new ClassifyMenuTopBarListener(this));

		classifyList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				CLASSIFY_TAGS));
		classifyList.setOnItemClickListener(new ClassifyItemClickListener(this));
		searchButton.setOnClickListener(new ClassifySearchClickListener(this));

		ImageFetcher imageFetcher = ImageFetcher.getInstance(getActivity());
		// Both pages sit in the same container, and only visible and disVisible decide which one
		// shows.
		hotTagPage = new HotTagPageView(getActivity(), pageContainer);
		hotTagPage.setDataVisitStrategy(U17Comic.getDataStratey());
		hotTagPage.setOnTagClickListner(new ClassifyHotTagClickListener(this));
		searchPage = new SearchListPageView(getActivity(), pageContainer);
		searchPage.setDataVisitStrategy(U17Comic.getDataStratey());
		searchPage.setImageVistStrategy(imageFetcher);
		// Both pages are created before either is made visible.
		hotTagPage.onCreate(savedInstanceState);
		searchPage.onCreate(savedInstanceState);
		hotTagPage.visible();
	}

	/** 打开一个分类的漫画列表 */
	void openClassify(String tag) {
		Intent intent = new Intent(getActivity(), ComicListActivity.class);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}

	/** 搜索关键字：热门标签换成搜索结果 */
	void search(String keyword) {
		// Null or blank input does nothing and leaves the current page as it is; for example, "  "
		// trims to length 0.
		if (keyword == null || keyword.trim().length() == 0) {
			return;
		}
		// Visibility is checked before each switch, so repeated searches neither hide nor show a
		// page twice.
		if (hotTagPage.isVisible()) {
			hotTagPage.disVisible();
		}
		if (!searchPage.isVisible()) {
			searchPage.visible();
		}
		searchPage.setKeyword(keyword.trim());
	}

	/** 从搜索结果回到热门标签 */
	void showHotTags() {
		if (searchPage.isVisible()) {
			searchPage.disVisible();
		}
		if (!hotTagPage.isVisible()) {
			hotTagPage.visible();
		}
	}

	@Override
	protected String getFragmentTagStr() {
		return TAG;
	}

	@Override
	protected boolean isDebugable() {
		return false;
	}
}
