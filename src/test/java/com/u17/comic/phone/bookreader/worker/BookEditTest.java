/*
 * Tests the author's chapter editor, hosted in BookCommonActivity, against a TestApi responder.
 * The responder stores each request body by path in `posted` and answers every path with chapter
 * 55 holding "old text". It sets api.status per request: editDetail always gets 200, and every
 * other path gets submitStatus. A test can therefore set submitStatus to 500 to make submits and
 * other loads fail while the chapter still loads. Tests open the editor, type into
 * edit_book_content and press back, then wait for isFinishing. They inspect `posted`,
 * api.requested and the draft that PreferenceStore keeps under KEY_SAVE_LOCAL plus the novel id.
 */
package com.u17.comic.phone.bookreader.worker;

import static com.u17.testsupport.MainLooper.idleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.EditText;

import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.PreferenceStore;
import com.u17.loader.entitys.bookread.workermodel.ChapterListItemEntity;
import com.u17.testsupport.TestApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The author's chapter editor loads a chapter for editing, submits it on back (update with the chapter id,
 * content in Base64), and keeps the text as a local draft when the server refuses, restoring it on the next open.
 */
@RunWith(RobolectricTestRunner.class)
public class BookEditTest {

    private TestApi api;
    /**
     * Keeps only the last body per path. Concurrent because the server thread writes it.
     */
    private final Map<String, String> posted = new ConcurrentHashMap<>();
    /**
     * Volatile because the server thread reads it while the test thread sets it.
     */
    private volatile int submitStatus = 200;

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            posted.put(path, TestApi.body(exchange));
            // Set before the body is returned, so it applies to this response.
            api.status = path.equals("/novel/chapter/editDetail") ? 200 : submitStatus;
            return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":"
                    + "{\"chapter_id\":55,\"name\":\"第3章 旧\",\"content\":\"old text\"}}}";
        });
    }

    @After
    public void tearDown() {
        api.close();
    }

    /** Opens the editor as the author's works screen does: novel 8, with or without a chapter to load. */
    private BookCommonActivity open(int chapterId, int type) {
        // Every editor in these tests belongs to novel 8 unless the three-argument form is used.
        return open(8, chapterId, type);
    }

    /**
     * The tests pass chapter 55 with type 2 to edit an existing chapter, and chapter 0 with type 0
     * for a new one.
     */
    private BookCommonActivity open(int novelId, int chapterId, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommonActivity.class)
                .putExtra(BookCommonActivity.EXTRA_VIEW_TARGET, BookCommonActivity.TARGET_BOOK_EDIT)
                .putExtra(BookEditFragment.KEY_NOVEL_ID, novelId)
                .putExtra(BookEditFragment.KEY_CHAPTER_ID, chapterId)
                .putExtra(BookEditFragment.KEY_TYPE, type);
        return Robolectric.buildActivity(BookCommonActivity.class, intent).setup().get();
    }

    private static EditText content(BookCommonActivity a) {
        return a.findViewById(R.id.edit_book_content);
    }

    @Test
    public void editedChapterIsSubmittedAsUpdate() throws Exception {
        BookCommonActivity editor = open(55, 2);
        // Waits until the loaded text shows. The first request must be editDetail for novel 8,
        // chapter 55.
        idleUntil(() -> "old text".equals(content(editor).getText().toString()));
        assertTrue(api.requested.toString(), api.requested.get(0).startsWith("/novel/chapter/editDetail?")
                && api.requested.get(0).contains("novel_id=8") && api.requested.get(0).contains("chapter_id=55"));

        content(editor).setText("new text");
        editor.onBackPressed();
        idleUntil(editor::isFinishing);
        String body = posted.get("/novel/chapter/save");
        assertNotNull(api.requested.toString(), body);
        // The save body must hold id 55 and the Base64 of the new text. Base64.DEFAULT ends its
        // output with a newline, which trim drops.
        assertTrue(body, body.contains("55") && body.contains(Base64.encodeToString("new text".getBytes(), Base64.DEFAULT).trim()));
        // A successful save leaves no draft for novel 8.
        assertNull(PreferenceStore.getObject(BookEditFragment.KEY_SAVE_LOCAL + 8, ChapterListItemEntity.class));
    }

    @Test
    public void refusedNewChapterIsKeptAsDraftAndRestored() throws Exception {
        // 500 makes the create request fail.
        submitStatus = 500;
        BookCommonActivity editor = open(0, 0);
        content(editor).setText("draft text");
        editor.onBackPressed();
        idleUntil(editor::isFinishing);
        // The create was sent even though the server refused it.
        assertTrue(api.requested.toString(), posted.containsKey("/novel/chapter/create"));
        ChapterListItemEntity draft = PreferenceStore.getObject(BookEditFragment.KEY_SAVE_LOCAL + 8, ChapterListItemEntity.class);
        assertEquals("draft text", draft.content);

        // Opening novel 8 again restores the draft into the field and removes it from the store.
        BookCommonActivity again = open(0, 0);
        assertEquals("draft text", content(again).getText().toString());
        assertNull("a restored draft is used once", PreferenceStore.getObject(BookEditFragment.KEY_SAVE_LOCAL + 8,
                ChapterListItemEntity.class));
    }

    /** A draft kept for one novel is not restored into the editor of another novel, only into its own. */
    @Test
    public void draftOfOneNovelIsNotRestoredForAnother() throws Exception {
        submitStatus = 500;
        BookCommonActivity editor = open(0, 0);
        content(editor).setText("draft text");
        editor.onBackPressed();
        idleUntil(editor::isFinishing);

        // Novel 9 finds no draft and starts empty. Reopening novel 8 still restores its draft.
        BookCommonActivity other = open(9, 0, 0);
        assertEquals("", content(other).getText().toString());
        assertEquals("draft text", content(open(0, 0)).getText().toString());
    }

    /** A restored draft left as it is goes to the server on back, as typed text does, and is not lost. */
    @Test
    public void restoredDraftIsSubmittedOnBack() throws Exception {
        // The draft is planted in PreferenceStore before the editor opens, as if an earlier
        // refused submit had left it.
        ChapterListItemEntity draft = new ChapterListItemEntity();
        draft.name = "第2章";
        draft.content = "draft text";
        PreferenceStore.putObject(BookEditFragment.KEY_SAVE_LOCAL + 8, draft);
        BookCommonActivity editor = open(0, 0);
        // Back without typing anything must post the restored text to create.
        editor.onBackPressed();
        idleUntil(editor::isFinishing);
        String body = posted.get("/novel/chapter/create");
        assertNotNull(api.requested.toString(), body);
        assertTrue(body, body.contains(Base64.encodeToString("draft text".getBytes(), Base64.DEFAULT).trim()));
    }

    /** The novel's category page whose tag list fails to load leaves the loading state for the error page. */
    @Test
    public void failedTagListShowsTheErrorPage() throws Exception {
        // With 500, the tag-list request fails, because only editDetail is forced to 200.
        submitStatus = 500;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCommonActivity.class)
                .putExtra(BookCommonActivity.EXTRA_VIEW_TARGET, BookCommonActivity.TARGET_BOOK_TYPE_SELECT);
        BookCommonActivity types = Robolectric.buildActivity(BookCommonActivity.class, intent).setup().get();
        PageStateLayout page = types.findViewById(R.id.pageStateLayout);
        // Waits for at least one request and a state other than loading. The state must then be
        // the error-message page.
        idleUntil(() -> !api.requested.isEmpty() && page.getCurPageState() != PageStateLayout.STATE_LOADING);
        assertEquals(PageStateLayout.STATE_ERROR_MESSAGE, page.getCurPageState());
    }

    /** The paragraph editor closed by its host after it has been taken off the screen does not crash. */
    @Test
    public void paragraphEditorClosesAfterItWasDetached() {
        // A bare FragmentActivity hosts the paragraph editor outside the chapter editor.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditParagraphFragement paragraph = new EditParagraphFragement();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, paragraph).commitNow();
        // The fragment is removed before closeEditor, so it runs with no activity attached.
        host.getSupportFragmentManager().beginTransaction().remove(paragraph).commitNow();
        paragraph.closeEditor();
        assertNull(paragraph.getActivity());
    }

    @Test
    public void secondBackWhileSubmittingSendsNoSecondChapter() throws Exception {
        BookCommonActivity editor = open(0, 0);
        content(editor).setText("new chapter");
        // Both presses happen before the server answers. Exactly one create request may be
        // recorded.
        editor.onBackPressed();
        editor.onBackPressed();
        idleUntil(editor::isFinishing);
        assertEquals(api.requested.toString(), 1,
                api.requested.stream().filter(u -> u.startsWith("/novel/chapter/create")).count());
    }
}
