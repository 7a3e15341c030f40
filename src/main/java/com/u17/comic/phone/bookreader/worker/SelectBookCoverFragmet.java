/*
 * Lets the user choose a book cover and returns its path to the host activity as the
 * "request_data" extra with RESULT_OK, then finishes that activity. A cover can be one of the
 * default covers fetched from ApiUrls and shown in a three-column grid, or a local image picked
 * with ImagePicker and then cropped by PhotoPicker. selectedCoverPath is the shared state: a grid
 * tap or the crop callback sets it, and finishWithCover reads it. The confirm button starts
 * disabled and is enabled by the first grid tap. The local flow uses two activity results: request
 * code 1002 brings the picked image and creates the PhotoPicker field, and later codes are passed
 * to that PhotoPicker, whose callback finishes.
 */
package com.u17.comic.phone.bookreader.worker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.PhotoPicker;
import com.u17.comic.phone.community.communityrelease.U17IamgeLoader;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.workermodel.BookCoverItemEntity;
import com.u17.utils.DensityUtils;

import app.bookedit.paragraph.BookCoverAdapter;
import app.picker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectBookCoverFragmet extends BaseFragment {
    private RecyclerView recyclerView;
    private String selectedCoverPath;
    private TextView confirmButton;
    private PhotoPicker adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadCovers();
    }

    private void loadCovers() {
        String defaultBookCoverUrl = ApiUrls.defaultCoverUrl(hostActivity);
        // The local adapter here is the grid's BookCoverAdapter and shadows the PhotoPicker field
        // named adapter.
        GridLayoutManager manager = new GridLayoutManager(hostActivity, 3);
        recyclerView.setLayoutManager(manager);
        final BookCoverAdapter adapter = new BookCoverAdapter(hostActivity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setConfirmEnabled(true);
                // The tapped item's cover_path becomes the result, and setSelectedPosition tells
                // the grid adapter which item is chosen.
                selectedCoverPath = adapter.getItem(position).cover_path;
                adapter.setSelectedPosition(position);
            }
        });
        //点击到下一步
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button is only enabled after a grid tap, so by now a grid path has
                // been stored.
                finishWithCover();
            }
        });
        ResponseLoaderFactory.createTaskLoader(getContext(), defaultBookCoverUrl,
                BookCoverItemEntity.class).load(new GsonVolleyLoaderForList.ListLoadCallback<BookCoverItemEntity>() {
            @Override
            public void onSuccess(List<BookCoverItemEntity> bookCoverItemEntities) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // A null list leaves the grid empty, and errors are ignored, so the confirm button
                // stays disabled.
                if (bookCoverItemEntities != null) {
                    adapter.setItems(bookCoverItemEntities);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }, "getNovelDefaultCover", false);
    }

    private void finishWithCover() {
        // The result is set only while the host activity is present and not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("request_data", selectedCoverPath);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_cover);
        View all_bottom_click = view.findViewById(R.id.all_bottom_click);
        all_bottom_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows one image, with no crop or compression of its own, and passes
                // this fragment with request code 1002, which onActivityResult handles.
                ImagePicker.getInstance().setTitle("选择图片").setMultiMode(true).setShowCamera(true).setCrop(false).setSelectLimit(1).setPreview(true).setCompress(false).setImageLoader(new U17IamgeLoader()).startFromFragment(getActivity(), SelectBookCoverFragmet.this, 1002);

            }
        });
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        hostActivity.initToolbar(toolbar, "选择封面", R.mipmap.ic_community_edit_back);
        hostActivity.getSupportActionBar().setElevation(0);
        confirmButton = (TextView) view.findViewById(R.id.tv_next);
        confirmButton.setText("确定");
        // setConfirmEnabled changes the colour and the enabled state only when they differ from
        // the current state.
        setConfirmEnabled(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_select_cover, container, false);
    }

    private void setConfirmEnabled(boolean enable) {
        if (enable) {
            if (!confirmButton.isEnabled()) {
                confirmButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.toolbarColor));
                confirmButton.setEnabled(true);
            }
        } else {
            if (confirmButton.isEnabled()) {
                confirmButton.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_BBBBBB));
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are dropped for both the pick and the crop steps.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 1002) {
            // Only the first selected path is used, which fits the picker's limit of 1. The crop
            // output goes under the app storage path plus AppConfig.bookCoverCropPath, and the two
            // size pairs are passed to PhotoPicker as they stand.
            ArrayList<String> images = data.getStringArrayListExtra("selectItems");
            if (images != null) {
                adapter = new PhotoPicker(this, DensityUtils.getAppStoragePath() + AppConfig.bookCoverCropPath, new int[]{333, 445}, new int[]{434, 574});
                adapter.cropImage(Uri.parse("file://" + images.get(0)));
            }
        } else if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data, new PhotoPicker.ResultCallback() {
                @Override
                public void onImageReady(File imageFile) {
                    selectedCoverPath = imageFile.getPath();
                    // A cropped image is returned at once, without using the confirm button.
                    finishWithCover();
                }
            });
        }
    }
}
