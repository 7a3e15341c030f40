/*
 * Hosts the screen for creating a new book list or editing an existing one. The comic selection is
 * kept twice: as a list of entities and as a key string of "comicId|type^" entries. onCreate reads
 * the intent extras, shows the edit fragment and builds the key string. submit (create) or
 * saveBookList (update) checks network, name and comic count, may first show a reminder dialog,
 * then calls BookListManager; the outcome arrives as a BookListEvent on the main thread and, on
 * success, closes the screen with RESULT_OK. A grid fragment pushed on the back stack lets the
 * user re-pick comics, and applyGridSelection copies its selection back into both forms.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.BookListEditFragment;
import com.u17.comic.phone.fragments.BookListEditGridFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.CommonUtil;
import com.u17.database.BookListDatabaseHelper;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.loader.services.BookListManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.BookListEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookListEditActivity extends BaseActivity {
    /**
     * Intent key for the list name; an update also returns the name to the caller under this key.
     */
    public static final String EXTRA_NAME = "name";
    private ArrayList<BookListDetailsEntity> comics;
    /**
     * Holds one "comicId|type^" entry per selected comic, e.g. ids 5 and 7 with types 1 and 2 give
     * "5|1^7|2^". It stays empty when no comics were passed in.
     */
    private String selectedKeys = "";
    private String bookListName;
    private String description;
    private String coverUrl;

    /**
     * Existing list names read from the local database, used to reject duplicate names.
     */
    public ArrayList<String> bookListNames;
    public boolean hasName;
    public boolean isUpdate;
    public boolean inGridMode;
    /**
     * Set once the user chooses to go on from the reminder dialog, so later saves skip the
     * description and cover check.
     */
    public boolean noticeSkipped;

    /**
     * Id of the list being updated; 0 when the screen was opened by launch to create one.
     */
    private long groupId;
    private AlertDialog noticeDialog;
    /**
     * True from the moment a create request is sent until its ACTION_ADD result arrives, so
     * repeated taps on submit send only one request.
     */
    private boolean submitting;

    private BookListEditFragment editFragment;
    private BookListEditGridFragment gridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_fragment);

        // launch passes no extras, so in create mode comics and the name are null, hasName is
        // false and isUpdate is false.
        comics = getIntent().getParcelableArrayListExtra("list");
        bookListName = getIntent().getStringExtra(EXTRA_NAME);
        hasName = !TextUtils.isEmpty(bookListName);
        groupId = getIntent().getLongExtra("groupId", 0);
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        coverUrl = getIntent().getStringExtra("cover");
        description = getIntent().getStringExtra("description");
        // Registered here and unregistered in onDestroy, so list result events reach
        // addBookListCallback only while the screen exists.
        EventBus.getDefault().register(this);
        // Only shows a toast when offline; the page still opens, and the check runs again on each
        // save.
        checkNetwork();
        showEditPage();

        bookListNames = BookListDatabaseHelper.getInstance().getBookListNames(this);
        if (!CommonUtil.isEmptyList(comics)) {
            StringBuilder builder = new StringBuilder();
            for (BookListDetailsEntity entity : comics) {
                // Each comic adds its id, "|", its type and a trailing "^"; removeComic and
                // withoutKey depend on this exact layout.
                builder.append(entity.getComicId()).append("|").append(entity.getType()).append("^");
            }
            selectedKeys = builder.toString();
        }
    }

    private void submitBookList(String name) {
        // Drops the final "^" of the key string, so "5|1^7|2^" is sent as "5|1^7|2". submit calls
        // this only after editFragment reports at least one comic.
        BookListManager.getInstance().createBookList(this, name, editFragment.getDescription(),
                selectedKeys.substring(0, selectedKeys.length() - 1), editFragment.getCoverPath());
    }

    private void showEditPage() {
        replaceEditFragment();
    }

    /**
     * 显示书单编辑页
     */
    private void replaceEditFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        editFragment = BookListEditFragment.newInstance(comics, bookListName, coverUrl, description);
        // The class name doubles as the fragment tag, which onSkinUpdated uses to find this
        // fragment again.
        String tag = editFragment.getClass().getName();
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_fragment_parent, editFragment, tag,
                ft.replace(R.id.fl_fragment_parent, editFragment, tag));
        ft.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addBookListCallback(BookListEvent event) {
        // Events that arrive while the screen is closing are ignored, so no toast or result is set
        // on a finishing activity.
        if (isFinishing()) {
            return;
        }
        if (event.getAction() == BookListEvent.ACTION_ADD) {
            if (event.getTag() == BookListEvent.SUCCESS_TAG) {
                // Cleared on both success and failure, so a failed create can be submitted again.
                submitting = false;
                showToast2("书单提交成功");
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                submitting = false;
                // Error code -5001 goes through showErrorToast together with its message; any
                // other failure shows the event's message directly.
                if (event.getErrorCode() != -5001) {
                    showToast2(event.getErrorMsg());
                } else {
                    showErrorToast(event.getErrorCode(), event.getErrorMsg());
                }
            }
        } else if (event.getAction() == BookListEvent.ACTION_UPDATE) {
            // 修改书单回调
            if (event.getTag() == BookListEvent.SUCCESS_TAG) {
                Intent intent = new Intent();
                // The name returned here is the one read from the intent in onCreate, not the one
                // typed in the edit field.
                intent.putExtra(EXTRA_NAME, bookListName);
                setResult(Activity.RESULT_OK, intent);
                showToast2("书单更新成功！");
                finish();
            } else {
                if (event.getErrorCode() != -5001) {
                    showToast2(event.getErrorMsg());
                } else {
                    showErrorToast(event.getErrorCode(), event.getErrorMsg());
                }
            }
        }
    }

    /**
     * Update path: checks network, then name, then count, then the reminder, stopping at the first
     * failure with a toast. Only after all pass does it ask BookListManager to update the list
     * with id groupId.
     */
    public void saveBookList() {
        if (!checkNetwork()) return;
        String name = editFragment.getName();
        // Keeping the list's current name is allowed; only a changed name that matches another
        // stored name is rejected.
        if (!name.equals(bookListName) && !CommonUtil.isEmptyList(bookListNames)
                && bookListNames.contains(name)) {
            showToast2("书单名已存在");
            return;
        }

        if (!DensityUtils.isValidName(name)) {
            showToast2("书单名称只能包括1-15位中文、字母、数字");
            return;
        }

        // Uses the activity's comics list, which applyGridSelection refreshes; more than 50
        // comics, or none, blocks the save.
        if (comics != null && comics.size() > 50) {
            showToast2("最多选择50本漫画");
            return;
        }

        if (comics != null && comics.size() > 0) {
            // When the description or cover is empty and the reminder has not been skipped, the
            // dialog is shown instead of saving. Choosing to go on sets noticeSkipped and calls
            // this method again.
            if (!noticeSkipped && (TextUtils.isEmpty(editFragment.getDescription())
                    || TextUtils.isEmpty(editFragment.getCoverPath()))) {
                // The dialog is built on first need and reused after that.
                if (noticeDialog == null) {
                    showNoticeDialog();
                }
                DialogUtils.showDialog(this, noticeDialog);
                return;
            }

            // Unlike submitBookList, this passes the full key string, including its final "^".
            BookListManager.getInstance().updateBookList(this, groupId, name, selectedKeys,
                    editFragment.getCoverPath(), editFragment.getDescription());
        } else {
            showToast2("选择漫画才能创建书单");
        }
    }

    /**
     * Builds the reminder dialog. The positive button only closes it so the user can add the
     * missing details. The negative button marks the reminder skipped and reruns saveBookList or
     * submit, chosen by isUpdate.
     */
    private void showNoticeDialog() {
        noticeDialog = DialogUtils.createDialog(this, getString(R.string.text_book_list_notice),
                getString(R.string.dialog_book_list_positive),
                getString(R.string.dialog_book_list_negative), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            noticeSkipped = true;
                            if (isUpdate){
                                saveBookList();
                            } else {
                                submit();
                            }
                        }
                    }
                });
    }

    /**
     * Create path: runs the same checks as saveBookList, but it rejects any existing name and
     * takes the comic count from editFragment. The submitting flag is checked first to drop repeat
     * calls.
     */
    public void submit() {
        if (submitting) {
            return;
        }
        String name = editFragment.getName();
        if (!checkNetwork()) return;
        if (!CommonUtil.isEmptyList(bookListNames) && bookListNames.contains(name)) {
            showToast2("书单名已存在");
            return;
        }
        if (!DensityUtils.isValidName(name)) {
            showToast2("书单名称只能包括1-15位中文、字母、数字");
            return;
        }
        if (editFragment.getComicCount() > 50) {
            showToast2("最多选择50本漫画");
            return;
        }
        if (editFragment.getComicCount() <= 0) {
            showToast2("选择漫画才能创建书单");
            return;
        }

        if (!noticeSkipped && (TextUtils.isEmpty(editFragment.getDescription())
                || TextUtils.isEmpty(editFragment.getCoverPath()))) {
            if (noticeDialog == null) {
                showNoticeDialog();
            }
            DialogUtils.showDialog(this, noticeDialog);
            return;
        }

        // Set before the request, so a second tap during the request returns early;
        // addBookListCallback clears it.
        submitting = true;
        submitBookList(name);
    }

    private boolean checkNetwork() {
        if (!DensityUtils.isNetworkConnected(this)) {
            showToast2("需要联网才能创建书单哦");
            return false;
        }
        return true;
    }

    /**
     * Replaces the edit fragment with the grid and records the change on the back stack, so back
     * or popBackStack returns to the edit fragment.
     */
    public void showGridFragment() {
        inGridMode = true;
        // Closes the keyboard while the name field may still hold focus, before the fragment swap.
        hideKeyboard();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        gridFragment = BookListEditGridFragment.newInstance(comics, false);
        ft.addToBackStack(gridFragment.getClass().getName());
        String tag = gridFragment.getClass().getName();
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_fragment_parent, gridFragment, tag,
                ft.replace(R.id.fl_fragment_parent, gridFragment, tag));
        ft.commit();
    }

    private void hideKeyboard() {
        // There is nothing to hide when no view has focus; the focused view's window token is
        // needed to close the keyboard.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void removeComic(long comicId, int type) {
        // Builds the same "id|type^" entry that onCreate writes, so comic 12 of type 1 removes
        // "12|1^".
        selectedKeys = withoutKey(selectedKeys, comicId + "|" + type + "^");
    }

    /**
     * Drops every whole entry equal to key from keys: "12|1^" leaves "112|1^" in place.
     */
    public static String withoutKey(String keys, String key) {
        // The leading "^" makes every entry start with "^", so matching "^" plus key hits whole
        // entries only. The loop handles back-to-back duplicates: "12|1^12|1^" becomes "^12|1^"
        // after one pass, because the first match uses up the shared "^", and becomes "" after the
        // second.
        String padded = "^" + keys;
        while (padded.contains("^" + key)) {
            padded = padded.replace("^" + key, "^");
        }
        return padded.substring(1);
    }

    public void applyGridSelection() {
        if (gridFragment != null && editFragment != null) {
            // Takes both the entity list and the key string from the grid so the two stay in step.
            // It then gives the list to the edit fragment and pops the grid off the back stack.
            comics = gridFragment.getSelectedComics();
            selectedKeys = gridFragment.getSelectedIds();
            editFragment.setComics(comics);
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建书单页面
     */
    public static void launch(Fragment from) {
        // Opens create mode with no extras; the result comes back to the given fragment with
        // request code 0.
        Intent intent = new Intent(from.getActivity(), BookListEditActivity.class);
        from.startActivityForResult(intent, 0);
    }

    /**
     * 修改书单
     *
     * @param comics        书单内漫画列表
     * @param bookListName  书单名
     * @param bookListId    书单id
     * @param coverPath     封面url
     * @param description   书单描述
     */
    public static void launchUpdate(Activity from, ArrayList<BookListDetailsEntity> comics,
                                    String bookListName, long bookListId, String coverPath, String description) {
        // Puts every extra that onCreate reads. isUpdate is read only by the reminder dialog,
        // which uses it to pick saveBookList over submit.
        Intent intent = new Intent(from, BookListEditActivity.class);
        intent.putExtra(EXTRA_NAME, bookListName);
        intent.putExtra("list", comics);
        intent.putExtra("groupId", bookListId);
        intent.putExtra("cover", coverPath);
        intent.putExtra("description", description);
        intent.putExtra("isUpdate", true);
        from.startActivityForResult(intent, 0);
    }

    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();

        // Looks up the edit fragment by the class-name tag set in replaceEditFragment; nothing is
        // called when no fragment has that tag.
        BaseFragment bookListEditFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(BookListEditFragment.class.getName());
        if (bookListEditFragment != null && bookListEditFragment instanceof BookListEditFragment) {
            ((BookListEditFragment) bookListEditFragment).onStoragePermissionChanged();
        }
    }
}
