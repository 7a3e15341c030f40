/*
 * Lists the current user's novel works in a vertical list and lets them open a work or start a new
 * one. The list comes from the works URL in ApiUrls and is shown through WorksAdapter; an empty
 * result shows a prompt instead. It loads once when the view is created, and again on resume if
 * the static AppConfig.editPending flag is set, which loadWorks clears before each request. The
 * bottom bar starts creation only for a logged-in user with a phone number; otherwise it opens
 * login or a bind-phone dialog. Two checkboxes act as tabs: the book tab shows the list or the
 * prompt, and the cartoon tab shows a not-supported message and hides the bottom bar.
 */
package com.u17.comic.phone.bookreader.worker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.workermodel.BookCreateEntity;
import com.u17.loader.entitys.bookread.workermodel.MyBooKWorksItemEntity;

import app.bookedit.paragraph.WorksAdapter;

public class MyBookWorksFragment extends BaseFragment {
    private PageStateLayout pageStateLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private WorksAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initView must run first, because loadWorks and its callback use pageStateLayout,
        // adapter, emptyView and recyclerView, which are all assigned there.
        loadWorks();//请求库存作品
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里需要做强制刷新
        if (AppConfig.editPending) {
            loadWorks();
        }
    }

    private void loadWorks() {
        // The flag is cleared before the request is sent, so each raise of the flag causes one
        // reload even if the request later fails.
        AppConfig.editPending=false;
        String myEditBook = ApiUrls.novelAuthorWorksUrl(hostActivity);
        // The loading state ends through showContent only in onSuccess with a non-null entity;
        // onError only sets the error string.
        pageStateLayout.showLoading();

        ResponseLoaderFactory.createLoader(getContext(), myEditBook, BookCreateEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookCreateEntity>() {
            @Override
            public void onSuccess(BookCreateEntity bookCreateEntity) {
                // The response can arrive after the fragment has left its activity, and its views
                // must not be touched then.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // A null entity leaves the previous items and the loading state as they are.
                if (bookCreateEntity != null) {
                    adapter.setItems(bookCreateEntity.novel_list);
                    // The choice is made on the adapter's items after setItems: 3 works show the
                    // list, and 0 show the prompt with the list INVISIBLE, so it keeps its space.
                    if (adapter.getItems().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setText("这里还没有作品呢\n快尝试你的第一次创作吧！");
                    }
                    pageStateLayout.showContent();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                pageStateLayout.setErrorStr(errorMessage);
            }
        }, "getAuthWorks", false);
    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        // The host is cast to BaseActivity to set up the toolbar with a back icon; an elevation of
        // 0 removes the bar's shadow.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.initToolbar(toolbar, "我的作品",R.mipmap.ic_community_edit_back);
        activity.getSupportActionBar().setElevation(0);
        View tv_next = view.findViewById(R.id.tv_next);
        // The shared toolbar layout has a next button, which this screen does not use.
        tv_next.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_book_works);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorksAdapter(hostActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes the adapter's current items, and their novel_id
                // goes to target 5 under the key "NOVELID".
                MyBooKWorksItemEntity item = adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("NOVELID", item.novel_id);
                BookCommonActivity.startWithTarget(getActivity(), 5, bundle);
            }
        });

        //空白处

        emptyView = (TextView) view.findViewById(R.id.tv_show_cartoon);
        //底部创建作品
        final View bottomContainer = view.findViewById(R.id.bottomContainer);
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no user logged in, login opens and the click ends there.
                if (UserManager.getUser() == null) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                // A non-empty phone number lets creation start at target 1 with no bundle; a null
                // or empty number shows the bind dialog.
                if (!TextUtils.isEmpty(UserManager.getUser().getPhoneNumber())) {
                    BookCommonActivity.startWithTarget(hostActivity, 1, null);
                } else {
                    AlertDialog alertDialog = DialogUtils.createDialog(getActivity(), "绑定手机后，才可以创建哦～", "去绑定", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //去绑定手机
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Only the positive button opens the bind-phone page, with request
                                // code 297; the other button just dismisses the dialog.
                                U17HtmlActivity.startForResultWithToolbar(getActivity(), "", ApiUrls.getBindPhoneUrl(getActivity()), 297);
                            }
                        }
                    });
                    DialogUtils.showDialog(getActivity(), alertDialog);
                }
            }
        });


        // A CheckBox click toggles its own state, so each handler sets both boxes explicitly and
        // exactly one stays checked.
        CheckBox cbCartoon = (CheckBox) view.findViewById(R.id.cb_cartoon);
        final CheckBox cbBook = (CheckBox) view.findViewById(R.id.cb_book);
        cbBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to the book tab applies the same rule as onSuccess to the items
                // already loaded, with no new request.
                if (adapter.getItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyView.setText("这里还没有作品呢\n快尝试你的第一次创作吧！");
                }
                bottomContainer.setVisibility(View.VISIBLE);
                cbCartoon.setChecked(false);
                cbBook.setChecked(true);
            }
        });
        cbCartoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cartoon tab shows a fixed message, makes the list GONE and hides the bottom
                // bar, so no work can be created from this tab.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("漫画作品暂不支持移动端管理哦\n更多好玩功能敬请期待！");
                recyclerView.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                cbCartoon.setChecked(true);
                cbBook.setChecked(false);
            }
        });

        pageStateLayout = (PageStateLayout) view.findViewById(R.id.pageStateLayout);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds it.
        return inflater.inflate(R.layout.fragment_my_book_works, container, false);
    }
}
