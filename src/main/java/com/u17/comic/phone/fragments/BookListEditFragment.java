/*
 * Edit screen for a book list: it keeps the list's name, description, cover and chosen comics,
 * shows them, and passes them to the host BookListEditActivity. onCreate reads the four values
 * from the arguments that newInstance stores. onCreateView then builds the views, fills them and
 * attaches listeners, in that order. The cover has three pieces of state: a picked local file
 * (coverFile), an existing remote address (coverUrl) and the coverRemoved flag. updateCover and
 * getCoverPath both let the local file win over the address. The comics list is handed to the grid
 * adapter, and its removal callback refreshes the count and the add button.
 */
package com.u17.comic.phone.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.BookListEditAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BookListEditActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.PhotoPicker;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.SizedImageRequest;

import permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 书单编辑
 *
 */
public class BookListEditFragment extends BaseFragment implements View.OnTouchListener {

    public U17DraweeView coverView;
    private EditText nameEdit;
    public EditText descriptionEdit;
    private RecyclerView comicsRecycler;
    public TextView comicCountView;
    private ArrayList<BookListDetailsEntity> comics;
    private BookListEditAdapter comicsAdapter;
    public RelativeLayout coverLayout;
    private ImageView coverRemoveView;
    private int coverSize;
    private Toolbar toolbar;
    private PhotoPicker imagePicker;
    private File coverFile;
    private boolean coverRemoved;
    private String coverUrl;
    private String description = "";
    private String name;
    private Button addComicButton;
    private RelativeLayout bottomLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cover size in pixels from 91dp; updateCover uses it as the target size of the remote
        // image request.
        coverSize = DensityUtils.dp2px(getActivity(), 91.0f);
        // Without arguments, description stays "" and comics, coverUrl and name stay null.
        if (null != getArguments()) {
            description = getArguments().getString("description");//获取描述
            comics=getArguments().getParcelableArrayList("list");//获取已添加的漫画
            coverUrl=getArguments().getString("cover");//获取封面
            name = getArguments().getString("name");//获取名称
        }
        //初始化选择封面Dialog
        imagePicker = new PhotoPicker(this, DensityUtils.getAppDirPath()+ AppConfig.COVER_DIR,new int[]{97,128},new int[]{194,256});
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment machinery attaches the returned view.
        View rootView = View.inflate(getActivity(), R.layout.fragment_book_list_edit_, null);
        initViews(rootView);
        // Must run after initViews, because updateCover and updateCount write to the views it
        // looks up.
        refreshViews();

        bindListeners();

        return rootView;
    }

    /**
     * Redraws the cover area and the count/add-button state from the current fields.
     */
    public void refreshViews() {
        updateCover();
        updateCount();
    }

    private void bindListeners() {
        addComicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转选择漫画页面
                ((BookListEditActivity)getActivity()).showGridFragment();
            }
        });
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCover();
            }
        });
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCover();
            }
        });
        coverRemoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both cover sources and sets coverRemoved, so getCoverPath returns ""
                // until a new image is picked.
                coverFile = null;
                coverUrl = "";
                coverView.setVisibility(View.GONE);
                coverRemoveView.setVisibility(View.GONE);
                coverLayout.setVisibility(View.VISIBLE);
                coverRemoved = true;
            }
        });
        descriptionEdit.setOnTouchListener(this);
    }

    /**
     * Without write-storage permission, sets the AppConfig flag and asks for permission instead of
     * opening the picker; onStoragePermissionChanged opens it later if permission is granted.
     */
    private void pickCover() {
        if (!AndroidUtils.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
            PermissionHelper.requestStoragePermission(getActivity());
        } else {
            imagePicker.showPickerDialog();
        }
    }

    /**
     * Call after the storage permission result. It opens the picker only if permission is now
     * held, and clears the AppConfig flag in both cases.
     */
    public void onStoragePermissionChanged() {
        if (AndroidUtils.hasPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            imagePicker.showPickerDialog();
        }
        AppConfig.getInstance().setNeedWriteExternalStoragePermission(false);
    }

    private void initViews(View rootView) {
        comicsRecycler = (RecyclerView) rootView.findViewById(R.id.rv_book_list_edit_comics);
        addComicButton = (Button) rootView.findViewById(R.id.btn_book_list_edit_add_comic);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_book_list_edit_bottom);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.toolbarColor);
        hostActivity.initToolbarTitleRes(toolbar, R.string.title_edit_book_list);
        descriptionEdit= (EditText) rootView.findViewById(R.id.et_edit_book_list_description);
        coverView = (U17DraweeView) rootView.findViewById(R.id.iv_book_list_edit_cover);
        coverRemoveView = (ImageView) rootView.findViewById(R.id.iv_book_list_edit_cover_remove);
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.rl_book_list_edit_cover);

        comicCountView = (TextView) rootView.findViewById(R.id.tv_book_list_comic_count);
        //书单名称
        nameEdit = (EditText) rootView.findViewById(R.id.et_book_list_name);
        // Prefills the name only when one was passed; otherwise the layout's empty field stays.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        // Stops touches from splitting across two grid cells. Turning off nested scrolling lets
        // the grid scroll with its parent rather than on its own.
        comicsRecycler.setMotionEventSplittingEnabled(false);
        comicsRecycler.setNestedScrollingEnabled(false);
        //初始化RecyclerView
        int spanCount = DensityUtils.getGridSpanCount();
        // The adapter's removal callback refreshes the "(n/50)" text and the add-comic bar after
        // the user deletes a comic.
        comicsAdapter = new BookListEditAdapter(getActivity(), comics, spanCount, new BookListEditAdapter.OnItemRemovedListener() {
            @Override
            public void onItemRemoved() {
                updateCount();
            }
        });
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        comicsRecycler.setLayoutManager(manager);
        comicsRecycler.setAdapter(comicsAdapter);

        //更新“添加漫画”按钮显示隐藏
        setBottomVisible(!CommonUtil.isEmptyList(comics) && comics.size() < 50);
        // Sets the initial description before adding the watcher, so the watcher does not run on
        // this first setText.
        bindDescriptionWatcher();
    }

    /**
     * Shows or hides the bottom bar that holds the add-comic button.
     */
    public void setBottomVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_booklist_submit, menu);
        MenuItem actionLogin = menu.findItem(R.id.action_add_bookList_submit);
        actionLogin.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A book list needs at least one comic. Otherwise the activity's noticeSkipped
                // flag is reset and isUpdate decides between saving an existing list and
                // submitting a new one.
                if (CommonUtil.isEmptyList(comics)) {
                    showToast("选择漫画才能创建书单");
                } else {
                    ((BookListEditActivity)getActivity()).noticeSkipped=false;
                    if (((BookListEditActivity)getActivity()).isUpdate){
                        ((BookListEditActivity) getActivity()).saveBookList();
                    }else {
                        ((BookListEditActivity) getActivity()).submit();
                    }
                }
                // Returns false in both branches.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the description can scroll, the parent is told not to intercept, so the drag
        // scrolls the text instead of the page. The block is lifted on ACTION_UP. Returning false
        // lets the EditText still handle the event.
        if(v.getId() == R.id.et_edit_book_list_description && isScrollable(descriptionEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if(event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Compares the text layout's height with the visible height. Example: layout 50, visible 100
     * gives -51 as the bound, so scrollY 0 returns false. With layout 300, visible 100 and scrollY
     * 0, the check is 0 < 199, which returns true.
     */
    private boolean isScrollable(EditText editText){
        int scrollY = editText.getScrollY(); //控件内容的Y轴偏移量
        int height = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom(); //控件的高度
        int scrollRange = editText.getLayout().getHeight(); // 显示控件内容需要的高度
        //总的内部滚动范围大于控件显示的范围，则说明内容可滚动
        if(scrollRange - height == 0) return false;
        return scrollY > 0 || scrollY < ( scrollRange - height - 1 )  ;
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with any result other than 1 closes the activity. The result is still
        // passed on to the picker.
        if (requestCode==0&&resultCode!=1){
            getActivity().finish();
        }
        // The picked image becomes coverFile, which takes precedence over coverUrl in updateCover
        // and getCoverPath.
        imagePicker.onActivityResult(requestCode, resultCode, data, new PhotoPicker.ResultCallback() {
            @Override
            public void onImageReady(File path) {
                coverFile = path;
                updateCover();
            }
        });
    }

    private void updateCount() {
        if (null != comics) {
            // Example: 12 comics shows "(12/50)".
            comicCountView.setText("(" + comics.size() + "/50" + ")");
        }
        // The add bar is visible only with 1 to 49 comics; it is hidden at 0 and at 50.
        setBottomVisible(!CommonUtil.isEmptyList(comics) && comics.size() < 50);
    }

    private void updateCover() {
        // With neither a file nor an address, only the placeholder layout (which opens the picker)
        // is shown.
        if(coverFile == null && TextUtils.isEmpty(coverUrl)) {
            coverView.setVisibility(View.GONE);
            coverRemoveView.setVisibility(View.GONE);
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            coverView.setVisibility(View.VISIBLE);
            coverRemoveView.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.GONE);

            if (null != coverFile) {
                coverView.setImageURI(Uri.fromFile(coverFile));
            } else if (!TextUtils.isEmpty(coverUrl)) {
                // A remote cover is loaded at coverSize with animations autoplaying and
                // tap-to-retry off.
                SizedImageRequest imageRequest = new SizedImageRequest(coverUrl, coverSize, AppConfig.COVER_IMAGE_CONFIG);

                AbstractDraweeController draweeController = coverView.getControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
                coverView.setController(draweeController);
            }
        }
    }

    private void bindDescriptionWatcher() {
        descriptionEdit.setText(description);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the description at 200 characters. Calling setText here fires this method
                // again with the 200-character text, and that call stores it. Example: pasting up
                // to 230 characters leaves the first 200.
                if (s.length() > 200 ) {
                    s = s.subSequence(0, 200);
                    descriptionEdit.setText(s);
                }
                description = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public int getComicCount() {
        return comics.size();
    }

    /**
     * Replaces the list and, if the views exist, the adapter items. The count text and add bar are
     * refreshed by refreshViews, not here.
     */
    public void setComics(ArrayList<BookListDetailsEntity> comics) {
        this.comics = comics;
        if (null != comicsAdapter) {
            comicsAdapter.setItems(comics);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Example: no file and not removed returns the original coverUrl. After removal it returns "".
     * After a pick it returns the file's absolute path.
     */
    public String getCoverPath() {
        if(coverFile == null) {
            return coverRemoved ? "" : coverUrl;
        }
        return coverFile.getAbsolutePath();
    }

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static BookListEditFragment newInstance(ArrayList<BookListDetailsEntity> comics, String name, String coverUrl, String description) {
        BookListEditFragment fragment = new BookListEditFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", comics);
        args.putString("cover", coverUrl);
        args.putString("description", description);
        args.putString("name",name);
        fragment.setArguments(args);
        return fragment;
    }
}
