/*
 * Shows search results for a keyword as a three-tab pager: posts, tags and users. The keyword and
 * origin come from the fragment arguments, and each tab gets its own copy of those arguments with
 * the keyword under "key". On top of the pager sits a search box prefilled with the keyword.
 * Changing the text posts a TypeNamePair on EventBus and then closes this page, either by popping
 * the back stack or by finishing the activity. The delete icon posts the same reset event and then
 * an IndexHolder. Tab titles use custom TextViews, restyled as tabs are selected and unselected.
 */
package com.u17.comic.phone.community.communitysearch;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.community.communitylist.fagments.CommunityListFragment;
import com.u17.comic.phone.fragments.BaseMdPagerFragment;
import com.u17.comic.phone.models.IndexHolder;
import com.u17.comic.phone.models.TypeNamePair;
import com.u17.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索结果
 */
public class CommunitySearhResultFragment extends BaseMdPagerFragment {

    /**
     * Argument key under which the caller passes the search keyword; the same value is handed to
     * every tab as "key".
     */
    public static final String SEARCH_KEY = "searchKey";


    /**
     * Keyword this page was opened with. It prefills the search box, and the text watcher compares
     * edits against it to decide whether a new search was typed.
     */
    private String searchKeyword;

    private CardView searchInputCard;
    private EditText searchInput;
    private TextView searchBack;
    private ImageView searchDelete;
    private TabLayout tabs2;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The keyword and origin are read before super.onCreate, so they are already set if the
        // base class builds its pages during that call.
        if (getArguments() != null) {
            searchKeyword = getArguments().getString(SEARCH_KEY);
            fromPage = getArguments().getString("from");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected TabInfo[] getPageDefinitions() {
        // Each tab gets a separate Bundle from buildTabArgs, so the extra keys put for one tab
        // never appear in another tab's arguments.
        return new TabInfo[]{
                new TabInfo("动态", CommunityListFragment.class, buildTabArgs(0, getArguments())),
                new TabInfo("标签", TagResultListFragment.class, buildTabArgs(1, getArguments())),
                new TabInfo("用户", UserResultListFragment.class, buildTabArgs(1, getArguments())),
        };
    }

    private Bundle buildTabArgs(int index, Bundle base) {
        // The copy constructor duplicates the base mappings, so the puts below leave the
        // fragment's own arguments unchanged.
        Bundle result = new Bundle(base);

        // Index 0 gets the keyword plus list_from_type 5. Every other index, including 1, 2 and
        // any unexpected value, falls to the shared branch and gets only the keyword.
        switch (index) {
            case 1:
            case 2:
            default:
                result.putString("key", searchKeyword);
                break;
            case 0:
                result.putString("key", searchKeyword);
                result.putInt("list_from_type", 5);
                break;
        }
        return result;
    }

    @Override
    protected void setupViewPager() {
        // The base setup runs first so the tab strip already holds its tabs when the loop below
        // installs custom views.
        super.setupViewPager();

        searchInputCard = (CardView) rootView.findViewById(R.id.searchInputCardView);
        searchInput = (EditText) searchInputCard.findViewById(R.id.searchInputText);
        searchBack = (TextView) searchInputCard.findViewById(R.id.searchInputBack);
        searchDelete = (ImageView) searchInputCard.findViewById(R.id.searchInputDelete);

        tabs2 = (TabLayout) rootView.findViewById(R.id.tabs);

        // The keyword is set before setupListeners attaches the text watcher, so prefilling fires
        // no search. If the watcher were attached first, a null or blank keyword would post a
        // reset event and close the page at once.
        searchInput.setText(searchKeyword);

        {
            // The cast requires the tab strip's parent to be a LinearLayout. The width is changed
            // on the existing params object, setting the strip to 220dp.
            final ViewGroup.LayoutParams params = tabs2.getLayoutParams();
            ((LinearLayout.LayoutParams) params).width =
                    DensityUtils.dipToPx(getContext(), 220);
        }

        // Replaces each tab's default title with a styled TextView. Null tabs are skipped.
        for (int i = 0; i < tabs2.getTabCount(); i++) {
            final TabLayout.Tab tab = tabs2.getTabAt(i);
            if (tab != null) {
                View customView = createTabView(tab, i);
                tab.setCustomView(customView);
            }
        }

        setupListeners();
    }

    /**
     * Position 0 gets the selected style (17sp, bold, color_353535) and every other position the
     * unselected style (14sp, normal, color_999999), matching what the selection listener applies
     * later. The first tab is therefore styled as selected from the start.
     */
    private View createTabView(TabLayout.Tab tab, int position) {
        TextView textView = new TextView(getContext());

        textView.setText(tab.getText());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (position == 0) {
            textView.setTextColor(getResources().getColor(R.color.color_353535));
            textView.setTextSize(17);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            textView.setTextSize(14);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        return textView;
    }

    @Override
    protected void onTabChanged(int position) {

    }

    private void setupListeners() {
        // Swaps the title style between the selected and unselected looks as the user changes
        // tabs. Reselecting a tab changes nothing.
        tabs2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                // Only tabs whose custom view is a TextView are restyled; the instanceof test
                // alone already excludes null.
                if (tabView != null && tabView instanceof TextView) {
                    TextView textView = (TextView) tabView;
                    textView.setTextSize(17);
                    textView.setTextColor(getResources().getColor(R.color.color_353535));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView textView = (TextView) tabView;
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(R.color.color_999999));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // On gaining focus, moves the caret to the end of the trimmed text and reveals the delete
        // icon, but only if the box is non-empty and both selection ends lie within the trimmed
        // length. For example, with "abc " the trimmed length is 3, so a caret at 4 fails the
        // check and nothing changes.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View view, boolean hasFocus) {
                // Reports the focus event to the VdsAgent hook before the handling below.
                VdsAgent.onFocusChange(this, view, hasFocus);
                if (hasFocus) {
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    if (!TextUtils.isEmpty(searchInput.getText())
                            && !TextUtils.isEmpty(searchInput.getText().toString())
                            && searchInput.getSelectionStart() <= searchInput.getText().toString().trim().length()
                            && searchInput.getSelectionEnd() <= searchInput.getText().toString().trim().length()) {
                        searchInput.setSelection(searchInput.getText().toString().trim().length());
                        searchDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty and posts type 0 with an empty name. For
                // example, clearing "abc" down to "" or to "  " both reset the search and close
                // this page.
                if (s.toString().trim().equals("")) {
                    EventBus.getDefault().post(
                            new TypeNamePair(0,
                                    ""));
                    closeSearch();
                } else {
                    // Non-blank text that differs from the opening keyword, after trimming, posts
                    // type 1 with the trimmed text and closes the page. With keyword "abc", typing
                    // "abcd" posts (1, "abcd"), while "abc " trims back to "abc" and does nothing.
                    if (!s.toString().trim().equals(searchKeyword)) {
                        EventBus.getDefault().post(
                                new TypeNamePair(1,
                                        s.toString().trim()));
                        closeSearch();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The icon acts only once the focus listener has made it visible.
                if (searchDelete.getVisibility() == View.VISIBLE) {
                    EventBus.getDefault().post(
                            new TypeNamePair(0, ""));

                    closeSearch();

                    // Posted after closeSearch, so listeners receive the reset event first and
                    // then the index event.
                    EventBus.getDefault().post(new IndexHolder(1));
                }
            }
        });

        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Back always finishes the whole activity, even when closeSearch would only pop a
                // back-stack entry.
                getActivity().finish();
            }
        });

    }


    /**
     * Pops one back-stack entry when the host has any, and otherwise finishes the host. It does
     * nothing once the fragment has no activity or the activity is already finishing, so repeated
     * calls during teardown are harmless.
     */
    protected void closeSearch() {

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The host's fragment manager, which holds this page's back-stack entry.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                getActivity().finish();
            }
        } else {
            return;
        }
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain the searchInputCardView and tabs ids looked up in
        // setupViewPager; otherwise those lookups return null and setup fails.
        return R.layout.fragment_community_search_result;
    }

}
