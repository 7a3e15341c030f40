/*
 * Comic detail screen built on the download base activity. It resolves the comic id, places
 * ChapterListFragment in the content view on a fresh start, and asks for the comic detail if none
 * is loaded yet. Once loaded, the detail sets the action bar title, gives startReading its chapter
 * list and last-read position, and supplies the comic that onChapterDownload needs to enqueue one
 * task per chapter.
 */
package com.u17.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.LastRead;
import com.u17.phone.ui.fragment.ChapterOperateListener;

import java.util.ArrayList;
import java.util.List;
import com.u17.phone.read.core.ComicReadActivity;

/**
 * 旧版漫画详情：漫画的章节列表（ChapterListFragment），可以开始阅读或下载章节。
 * 漫画id取自 intent 的 "comic_id"（整数或数字字符串）。
 */
public class ComicDetailActivity extends BaseDownloadActivity implements View.OnClickListener, ChapterOperateListener {

    private static final String CHAPTER_LIST_FRAGMENT_CLASS = "com.u17.phone.ui.fragment.ChapterListFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The string extra is tried only while comicId is still 0 after the base onCreate. It is
        // trimmed and must be all digits, so " 42 " becomes 42 while "abc" leaves the id at 0.
        if (comicId == 0) {
            String id = getIntent().getStringExtra("comic_id");
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id.trim())) {
                comicId = Integer.parseInt(id.trim());
            }
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the tagged fragment, and replacing it again would throw away the restored
        // instance.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("comic_id", comicId);
            args.putBoolean("isLimitFree", getIntent().getBooleanExtra("isLimitFree", false));
            Fragment fragment = Fragment.instantiate(this, CHAPTER_LIST_FRAGMENT_CLASS, args);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, CHAPTER_LIST_FRAGMENT_CLASS).commit();
        }
        if (comicDetail == null) {
            refreshChapterDetail(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        // The title falls back to a fixed label until the detail arrives;
        // onBaseComicDetailLoadComplete then sets the comic name.
        setActionBar("返回", comicDetail == null ? "漫画详情" : comicDetail.getName(), "", this, null);
    }

    @Override
    public void onBaseComicDetailLoadComplete(Object tag, ComicDetail data) {
        super.onBaseComicDetailLoadComplete(tag, data);
        if (data != null) {
            setActionBar("返回", data.getName(), "", this, null);
        }
    }

    /** 开始阅读：从上次读到的章节开始，没有记录时从第一章开始 */
    public void startReading() {
        if (comicDetail == null || comicDetail.getChapterList() == null || comicDetail.getChapterList().isEmpty()) {
            showToast("还没有可以阅读的章节");
            return;
        }
        LastRead lastRead = comicDetail.getLastRead();
        // The last-read chapter is used only when its id is positive; otherwise the first list
        // entry is used. For example, a last-read chapter of 0 with chapters [101, 102] opens 101.
        int chapterId = lastRead != null && lastRead.getChapterId() > 0
                ? lastRead.getChapterId() : comicDetail.getChapterList().get(0).getChapterId();
        Intent intent = new Intent(this, ComicReadActivity.class);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("chapter_id", chapterId);
        // The saved page is passed only when the chosen chapter is the last-read one, so a
        // fallback to the first chapter opens without a page index.
        if (lastRead != null && lastRead.getChapterId() == chapterId) {
            intent.putExtra("imageIndex", lastRead.getPage());
        }
        startActivity(intent);
    }

    @Override
    public void onChapterDownload(Chapter chapter) {
        if (chapter == null || comicDetail == null) {
            return;
        }
        // A one-item list is built because enqueueTasks takes a batch, and the toast appears only
        // when it returns true.
        List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
        tasks.add(createDownloadTask(chapter));
        if (enqueueTasks(tasks, comicDetail)) {
            showToast("已加入下载");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_action_bar_back_tv) {
            onBackPressed();
        }
    }
}
