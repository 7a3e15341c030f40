/*
 * Screen for creating a new book list: the user picks comics in an embedded edit-grid fragment,
 * types a name into a field added to the toolbar, and submits from the menu. The submit item calls
 * saveBookList, which checks the pending flag, the network, the name and the selection size, then
 * hands the name and comic IDs to BookListManager. The outcome comes back later as a BookListEvent
 * on the EventBus, handled in addBookListCallback, which clears the pending flag and either
 * finishes with RESULT_OK or shows the error. Subscription starts in onCreate and ends in
 * onDestroy.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.BookListEditGridFragment;
import com.u17.commonui.ToolbarActivity;
import com.u17.database.BookListDatabaseHelper;
import com.u17.loader.services.BookListManager;
import com.u17.utils.event.BookListEvent;
import com.umeng.analytics.MobclickAgent;

import com.u17.configs.CollectionUtils;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加新书单
 */
public class AddBookListActivity extends ToolbarActivity {

    /**
     * Created in addEditFragment during onCreate; it is the only source of the selected comics and
     * their IDs.
     */
    private BookListEditGridFragment bookListFragment;
    /**
     * Names of existing lists, read once from the local database in onCreate and used only for the
     * duplicate-name check; a null or empty list skips that check.
     */
    private ArrayList<String> bookListNames;
    private EditText bookListNameEdit;
    /**
     * Blocks double submission: it is set just before the request is sent and cleared only when an
     * ACTION_ADD event arrives.
     */
    private boolean submitting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_only_fragment);
        // Registered before any submission can happen, so the ACTION_ADD reply cannot be missed.
        EventBus.getDefault().register(this);
        // The result is ignored here; this only warns early when offline, and saveBookList checks
        // again before sending.
        checkNetwork();
        initContent();
        bookListNames= BookListDatabaseHelper.getInstance().getBookListNames(this);
        initToolbarMenu();
    }

    private void initToolbarMenu() {
        View view= View.inflate(this,R.layout.layout_toolbal_edittext,null);
        toolbar.addView(view);
        bookListNameEdit = (EditText) view.findViewById(R.id.et_book_list_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_add_bookList_submit){
            // An empty selection is rejected here too, so analytics are only logged for
            // submissions that have comics.
            if(bookListFragment.getSelectedComics().size()<=0){
                showToast("选择漫画才能创建书单");
            }else{
                MobclickAgent.onEvent(this, "book_list_add_submit");
                saveBookList();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    private void submitBookList(String name) {
        String comicIds = bookListFragment.getSelectedIds();
        // The last character of the ID string is dropped before sending; this is reached only
        // after saveBookList has confirmed at least one comic is selected.
        BookListManager.getInstance().createBookList(this,name,null,comicIds.substring(0,comicIds.length()-1),null);
    }

    private void initContent() {
        addEditFragment();
    }
    private void addEditFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bookListFragment = BookListEditGridFragment.newInstance(null, false);
        // Placed into fl_fragment_parent from activity_only_fragment and tagged with its class
        // name.
        transaction.replace(R.id.fl_fragment_parent, bookListFragment, bookListFragment.getClass().getName());
        transaction.commit();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addBookListCallback(BookListEvent event) {
        // Ignores replies that arrive after the screen has started closing.
        if(this.isFinishing()){
           return;
        }
        switch (event.getAction()) {
            case BookListEvent.ACTION_ADD:
                // Both branches clear submitting, so a failed request can be retried.
                if(event.getTag()==BookListEvent.SUCCESS_TAG){
                    submitting=false;
                    showToast("书单提交成功");
                    // Delivered to the fragment that launched this screen through start().
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    submitting=false;
                    showToast(event.getErrorMsg());
                }
                break;
        }

    }


    public void saveBookList() {
        // Returns silently while a request is still outstanding.
        if(submitting){
            return ;
        }
        String title = bookListNameEdit.getText().toString();
        // Checked before validation, so an offline user sees only the network message.
        if(!checkNetwork()){
            return;
        }
        // Exact, untrimmed string match against the stored names. Checks run in order: duplicate
        // name, name format, more than 50 comics, then no comics.
        if(!CollectionUtils.isEmpty(bookListNames) && bookListNames.contains(title)){
            showToast("书单名已存在");
        }else if(!( DensityUtils.isValidName(title))){//书单名称只能是1-15位中文、字母、数字
            showToast("书单名称只能包括1-15位中文、字母、数字");
        }else if(bookListFragment.getSelectedComics().size() >50){//最多可添加50本漫画
            showToast("最多选择50本漫画");
        }
        else{
            if(bookListFragment.getSelectedComics().size()<=0){
                showToast("选择漫画才能创建书单");
            }else {
                MobclickAgent.onEvent(this, "book_list_add_name_save");
                submitting=true;
                submitBookList(title);
            }
        }
    }
    private boolean checkNetwork() {
        if(!DensityUtils.isNetworkAvailable(this)){
            showToast("需要联网才能创建书单哦");
            return false;
        }
        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Fragment fragment) {
        Intent intent=new Intent(fragment.getActivity(),AddBookListActivity.class);
        // Request code 0; the caller gets RESULT_OK only after a successful create.
        fragment.startActivityForResult(intent,0);
    }

    @Override
    public String getToolbarTitle() {
        // Blank, because the toolbar shows the name field instead of a title.
        return "";
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_booklist_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
