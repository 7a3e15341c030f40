/*
 * Robolectric tests of the community screens. A local TestApi answers each request by its path,
 * using the volatile bodies a test sets; setUp logs user 7 in, and tearDown destroys any screen,
 * logs out and closes the server. List tests attach a fragment to a bare BaseActivity and wait
 * until data arrives. They then check the request URLs the server recorded and the merged items or
 * laid-out rows. Release tests call the main shell's click handler and read the next started
 * activity. Upload tests store a draft in PreferenceStore and run the upload service until its
 * listener reports an end.
 */
package com.u17.comic.phone.community.communitylist.fagments;

import static com.u17.testsupport.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.community.communityrelease.CommunityEditActivity;
import com.u17.commonui.BaseActivity;
import com.u17.configs.PreferenceStore;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.community.CommunityListResultItem;
import com.u17.loader.entitys.community.CommunityReleaseReturn;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.ContentList;
import com.u17.loader.services.CommunityReleaseUploadImageService;
import com.u17.models.UserEntity;
import com.u17.testsupport.TestApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The community list loads community/communityList and merges the user's likes of today; the release entry
 * needs a login; the release upload reports the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private TestApi api;
    /**
     * Volatile because the server's handler reads these on its own thread while the test thread
     * writes them; a test sets the body before it opens the screen or starts the upload.
     */
    private volatile String listBody;
    private volatile String uploadBody;
    /** Destroyed after the test, so its screen leaves the event bus: a later test's login would reload its lists. */
    private ActivityController<BaseActivity> screen;

    @Before
    public void setUp() throws Exception {
        api = new TestApi(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The three list paths share listBody and imageUpload gets uploadBody. Any other path
            // gets a bare success with stateCode 1, so side requests a screen makes do not end in
            // errors.
            return path.equals("/community/communityList") || path.equals("/community/getDefaultFollow")
                    || path.equals("/People/follows") ? listBody
                    : path.equals("/community/imageUpload") ? uploadBody : "{\"code\":1,\"data\":{\"stateCode\":1}}";
        });
        // User 7 matches the CommunityLikeHelper(7) in the recommend test and the userId 7 passed
        // to the follows list.
        UserManager.login(new Gson().fromJson("{\"user_id\":7}", UserEntity.class));
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order; screen is null when a test built no
        // screen, as in the release and upload tests.
        if (screen != null) screen.pause().stop().destroy();
        // Logging out before the server closes leaves the next test logged out until its own setUp
        // runs.
        UserManager.login(null);
        api.close();
    }

    /**
     * The same fromType goes in under FROM_TYPE_KEY and under the literal "list_type" key.
     * commitNow attaches the fragment synchronously, so its view exists when this returns.
     */
    private CommunityListFragment open(int fromType) {
        Bundle args = new Bundle();
        args.putInt(CommunityListFragment.FROM_TYPE_KEY, fromType);
        args.putInt("list_type", fromType);
        CommunityListFragment fragment = new CommunityListFragment();
        fragment.setArguments(args);
        // Kept in screen so that tearDown can destroy it.
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Wraps comma-separated item objects in the success envelope of a first page with nextPage 2
     * and hasMore true; an empty string gives an empty communityList.
     */
    private static String page(String items) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"nextPage\":2,\"hasMore\":true,"
                + "\"communityList\":[" + items + "]}}}";
    }

    @Test
    public void recommendListGetsHeaderAndTodaysLocalLikes() throws Exception {
        // The user liked post c1 earlier today, when it had 12 likes; the server still counts 10.
        CommunityLikeHelper likes = new CommunityLikeHelper(7);
        // The first like stores the count 12. The second like of the same post on the same day
        // returns false, so the stored count stays 12 and not 13.
        assertTrue(likes.likeCommunity(RuntimeEnvironment.getApplication(), "c1", 12));
        assertFalse("one like per post and day", likes.likeCommunity(RuntimeEnvironment.getApplication(), "c1", 13));
        listBody = page("{\"community_id\":\"c1\",\"praise_total\":10,\"user\":{\"user_id\":3}},"
                + "{\"community_id\":\"c2\",\"praise_total\":40,\"user\":{\"user_id\":4}}");

        CommunityListFragment fragment = open(CommunityListFragment.LIST_TYPE_RECOMMEND);
        idleUntil(() -> fragment.getReturnData() != null);

        // The recommend list asks for page 1 with nav_id=1; on failure the message prints every
        // recorded request.
        assertTrue(api.requested.toString(), api.requested.stream().anyMatch(u -> u.startsWith("/community/communityList?")
                && u.contains("nav_id=1") && u.contains("page=1")));
        List<CommunityListResultItem> items = fragment.getReturnData().getCommunityList();
        // Two posts plus a header entry at index 0 give 3 items, so the posts move to index 1 and
        // 2.
        assertEquals(3, items.size());
        assertEquals("first page opens with the header slot", 2, items.get(0).getItemType());
        assertTrue(items.get(1).isLike());
        // The merge keeps the higher count. For c1 the local 12 beats the server's 10; c2 has no
        // local like, so its server count of 40 stands.
        assertEquals("local count is ahead of the server", 12, items.get(1).getPraise_total());
        assertFalse(items.get(2).isLike());
        assertEquals("a higher server count is kept", 40, items.get(2).getPraise_total());
    }

    /** A new user's follow tab lists suggested members with up to three pictures of theirs; every row binds. */
    @Test
    public void followSuggestionsBindRowsPastTheirPictureCount() throws Exception {
        // Builds 8 users, each with image_num 2 and two image entries named a<i> and b<i>, so most
        // rows have more index than pictures.
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            users.append(i > 1 ? "," : "").append("{\"user_id\":").append(i).append(",\"image_num\":2,\"image_list\":[")
                    .append("{\"community_id\":\"a").append(i).append("\"},{\"community_id\":\"b").append(i).append("\"}]}");
        }
        listBody = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"nextPage\":2,\"user_list\":[" + users + "]}}}";
        CommunityListFragment fragment = open(CommunityListFragment.LIST_TYPE_USER);
        RecyclerView list = fragment.getView().findViewById(R.id.communityListRecyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // At least 8, because the adapter may hold rows besides the users.
        idleUntil(() -> adapter.getItemCount() >= 8);
        assertTrue(adapter.getItemCount() >= 8);
        // a screen tall enough for every row; rows 3 on lie past their two pictures
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        // A 30000-pixel height lets every row be laid out at once. The child count equals the item
        // count only if every row binds and lays out.
        list.layout(0, 0, 720, 30000);
        assertEquals(adapter.getItemCount(), list.getChildCount());
    }

    /** A member's follows list: each row spans the list, so the member's name and signature can be read. */
    @Test
    public void followsRowsSpanTheList() throws Exception {
        // A single follows row with status 1.
        listBody = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":{\"page\":1,\"people_list\":["
                + "{\"user_id\":3,\"nickname\":\"画画的阿树\",\"signatures\":\"同人手绘\",\"status\":1}]}}}";
        Bundle args = new Bundle();
        // fromType 1 with userId 7; the test expects a request that starts with
        // /People/follows?people_id=7.
        args.putInt("fromType", 1);
        args.putInt("userId", 7);
        FollowsOrFansListFragment fragment = new FollowsOrFansListFragment();
        fragment.setArguments(args);
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = screen.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.communityListRecyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() >= 1);

        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertTrue(api.requested.toString(), api.requested.stream().anyMatch(u -> u.startsWith("/People/follows?people_id=7")));
        // The first row's width must equal the full 720-pixel width of the list.
        assertEquals(720, list.getChildAt(0).getWidth());
    }

    /** Opens the main shell on the community tab, taps its release button and closes the shell again. */
    private Intent releaseEntryClick() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tab = new Intent(app, MainActivity.class).putExtra(MainActivity.TAB_POSITION_KEY, 0);
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, tab).setup();
        // Runs pending main-looper work so that the container fragment is attached before it is
        // looked up by its class-name tag.
        ShadowLooper.idleMainLooper();
        CommunityListContainerFragment container = (CommunityListContainerFragment) shell.get()
                .getSupportFragmentManager().findFragmentByTag(CommunityListContainerFragment.class.getName());
        // Drains every start the shell made while it was set up, so the intent read at the end is
        // the one from the click.
        while (shadowOf(app).getNextStartedActivity() != null) { } // starts made by the shell itself
        // onClick receives a new View that carries only the release button's id.
        View release = new View(shell.get());
        release.setId(R.id.view_lottie_animation);
        container.onClick(release);
        shell.get().finish(); // its lists ask nothing more, and no main shell stays on the activity stack
        shell.pause().stop().destroy();
        // The first activity started after the drain, which is the one the click started, or null
        // if the click started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void releaseEntryNeedsLogin() {
        // Logged out, the click leads to LoginActivity; logged in with no stored draft, it opens
        // CommunityEditActivity.
        UserManager.login(null);
        assertEquals(LoginActivity.class.getName(), releaseEntryClick().getComponent().getClassName());
        UserManager.login(new Gson().fromJson("{\"user_id\":7}", UserEntity.class));
        assertEquals("no draft: the editor opens", CommunityEditActivity.class.getName(),
                releaseEntryClick().getComponent().getClassName());
    }

    /** Uploads one image of a post the way the release screen starts the service; returns the reported end. */
    private String upload(String answer, AtomicReference<Boolean> failed) throws Exception {
        // Writes a 3-byte image file and saves a one-entry post with id 55 as the draft under
        // "save_community_release", the way the release screen leaves it before the service
        // starts.
        uploadBody = answer;
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        ContentList entry = new ContentList();
        entry.setType(1);
        entry.setContent("k1");
        entry.setImage_path(image.getPath());
        CommunityUpload post = new CommunityUpload();
        post.setCommunity_id("55");
        post.setContent_list(Collections.singletonList(entry));
        PreferenceStore.putObject("save_community_release", post);

        AtomicReference<String> message = new AtomicReference<>();
        AtomicReference<Boolean> allOk = new AtomicReference<>(false);
        CommunityReleaseUploadImageService service = Robolectric.setupService(CommunityReleaseUploadImageService.class);
        service.setListener(new CommunityReleaseUploadImageService.UploadListener() {
            @Override
            public void onUploadComplete(boolean hasError, String error) {
                // On completion the listener records the failure flag and the message; progress
                // updates record allOk.
                failed.set(hasError);
                message.set(error);
            }

            @Override
            public void onImageProgress(CommunityReleaseReturn r) {
                allOk.set(r.isAllOk()); // reported after the draft is cleared
            }
        });
        service.collectImages(post);
        // Waiting for a failure or an all-ok progress report, not only for the message, makes sure
        // the draft has been cleared before the asserts read PreferenceStore.
        idleUntil(() -> message.get() != null && (failed.get() || allOk.get()));
        return message.get();
    }

    @Test
    public void uploadedPostClearsDraft() throws Exception {
        AtomicReference<Boolean> failed = new AtomicReference<>();
        upload("{\"code\":1,\"data\":{\"stateCode\":1}}", failed);
        assertFalse(failed.get());
        // A success stores RELEASECODE 1 and removes the draft; -1 is the default for a missing
        // key.
        assertEquals(1, PreferenceStore.getInt("RELEASECODE", -1));
        assertEquals(null, PreferenceStore.getObject("save_community_release", CommunityUpload.class));
    }

    @Test
    public void refusedImageReportsServerReasonAndKeepsDraft() throws Exception {
        AtomicReference<Boolean> failed = new AtomicReference<>();
        // stateCode -5001 inside a code 1 envelope: the reason returned is the server's message,
        // RELEASECODE becomes 0, and the draft with id 55 stays.
        String reason = upload("{\"code\":1,\"data\":{\"stateCode\":-5001,\"message\":\"图片违规\"}}", failed);
        assertTrue(failed.get());
        assertEquals("图片违规", reason);
        assertEquals(0, PreferenceStore.getInt("RELEASECODE", -1));
        assertEquals("55", PreferenceStore.getObject("save_community_release", CommunityUpload.class).getCommunity_id());
    }

    @Test
    public void uploadRefusedByTheServerEndsAsFailure() throws Exception {
        AtomicReference<Boolean> failed = new AtomicReference<>();
        upload("{\"code\":0,\"msg\":\"参数错误\"}", failed);
        // Comparing with Boolean.TRUE also fails if failed was never set and is still null.
        assertEquals(Boolean.TRUE, failed.get());
    }
}
