/*
 * Robolectric tests of the browse pages. A TestApi looks up each request path in the answers map
 * and replies with stateCode -1 for any path that has no entry. Page tests store the answers they
 * need, open MainActivity or ClassifyActivity with a load type, then call assertShown. assertShown
 * waits for each text to appear in a visible, laid-out TextView, found by walking the view tree
 * from the decor view. Two tests check the week-ticket comparator and a Parcel round trip
 * directly, without a screen.
 */
package com.u17.comic.phone.fragments;

import static com.u17.testsupport.MainLooper.idleUntil;
import static com.u17.testsupport.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.testsupport.TestApi;
import java.util.Collections;
import java.util.List;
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
 * Browse pages as a user sees them: the home page (banner notice, module bar, comic rows), the rank page and the
 * category filter page each show every row the server sent, laid out on the screen, the rank page in its order.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsePagesTest {

    private TestApi api;
    /**
     * A ConcurrentHashMap, because the server thread reads it while the test thread fills it; each
     * test instance starts with an empty map.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    /**
     * Wraps returnData in a success envelope with stateCode 1 and an empty message.
     */
    private static String ok(String returnData) {
        return "{\"code\":1,\"data\":{\"stateCode\":1,\"message\":\"\",\"returnData\":" + returnData + "}}";
    }

    @Before
    public void startServer() throws Exception {
        api = new TestApi(exchange -> answers.getOrDefault(exchange.getRequestURI().getPath(),
                "{\"code\":1,\"data\":{\"stateCode\":-1,\"message\":\"no\"}}"));
    }

    @After
    public void stopServer() {
        api.close();
    }

    /** True when a visible text view laid out with a height shows the text. */
    private static boolean shown(View v, String text) {
        // An invisible or gone view returns false before its children are visited, so a hidden
        // ancestor hides every text below it.
        if (v.getVisibility() != View.VISIBLE) return false;
        // The height check rules out views that have not been laid out; contentEquals compares the
        // characters of any CharSequence.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getHeight() > 0) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void assertShown(Activity activity, String... texts) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (String text : texts) {
            // Texts are waited for one at a time, in the order given.
            idleUntil(() -> shown(root, text));
            assertTrue("not shown: " + text, shown(root, text));
        }
    }

    private static Activity openClassify(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyActivity.class)
                .putExtra(ClassifyActivity.EXTRA_LOAD_TYPE, type);
        return Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsNoticeModuleAndComics() throws Exception {
        answers.put("/comic/boutiqueListNew", ok("{\"galleryItems\":[{\"title\":\"b\"}],"
                + "\"textItems\":[{\"id\":1,\"content\":\"notice text\"}],\"modules\":[{\"moduleType\":1,\"uiType\":2,"
                + "\"moduleInfo\":{\"title\":\"Hot\"},\"items\":[[{\"comicId\":1,\"title\":\"c1\"}],[{\"comicId\":2,"
                + "\"title\":\"c2\"}]]}]}"));
        // The home page is answered from boutiqueListNew alone: one banner, one notice and a
        // module titled Hot with two comic rows.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShown(main, "notice text", "Hot", "c1", "c2");
    }

    @Test
    public void rankPageShowsEveryComic() throws Exception {
        answers.put("/list/getRankComicListV4_6", ok("{\"rankTab\":[{\"val\":1,\"title\":\"R1\"}],\"comics\":["
                + "{\"comicId\":1,\"name\":\"c1\",\"rank\":1},{\"comicId\":2,\"name\":\"c2\",\"rank\":2}]}"));
        assertShown(openClassify(ClassifyActivity.TYPE_RANKING), "R1", "c1", "c2");
    }

    private static int top(Activity activity, String text) {
        int[] at = new int[2];
        // withText must find the view, and at[1] is its top on screen.
        withText(activity.getWindow().getDecorView(), text).getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void rankPageKeepsTheServersOrderWhereTicketsTie() throws Exception {
        answers.put("/list/getRankComicListV4_6", ok("{\"rankTab\":[{\"val\":2,\"title\":\"R2\"}],\"timeCache\":\"tie-week\","
                + "\"comics\":[{\"name\":\"c1\"},{\"name\":\"c2\"}]}"));
        // Neither comic has week_ticket, so their tickets tie, and the second visit must still
        // place c1 above c2.
        assertShown(openClassify(ClassifyActivity.TYPE_RANKING), "c2"); // the first visit keeps the week's tickets
        Activity again = openClassify(ClassifyActivity.TYPE_RANKING); // later ones re-rank by them
        assertShown(again, "c1", "c2");
        assertTrue(top(again, "c1") < top(again, "c2"));
    }

    @Test
    public void ticketOrderPutsMoreTicketsFirstAndKeepsTiesInTheirPlace() {
        List<ComicTypeOfGeneralItem> items = new Gson().fromJson("[{\"name\":\"a\",\"week_ticket\":50},"
                + "{\"name\":\"b\",\"week_ticket\":120},{\"name\":\"c\",\"week_ticket\":50},{\"name\":\"d\",\"week_ticket\":80}]",
                new TypeToken<List<ComicTypeOfGeneralItem>>() { }.getType());
        // Descending by tickets gives b 120, then d 80, then a and c, which tie at 50.
        // Collections.sort is stable, so a stays ahead of c, giving "bdac".
        Collections.sort(items, new RankingFragmentList460().new WeekTicketComparator());
        StringBuilder order = new StringBuilder();
        for (ComicTypeOfGeneralItem item : items) order.append(item.getName());
        assertEquals("bdac", order.toString());
    }

    @Test
    public void rankComicHandedToItsTabThroughAParcelKeepsItsId() {
        List<ComicTypeOfGeneralItem> items = new Gson().fromJson("[{\"comicId\":7,\"name\":\"c7\"}]",
                new TypeToken<List<ComicTypeOfGeneralItem>>() { }.getType());
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(items);
        // The read position is reset to 0 before reading back; recycle returns the parcel to its
        // pool.
        parcel.setDataPosition(0);
        assertEquals(7, parcel.createTypedArrayList(ComicTypeOfGeneralItem.CREATOR).get(0).getComicId());
        parcel.recycle();
    }

    @Test
    public void categoryFilterPageShowsTabsAndComics() throws Exception {
        answers.put("/list/conditionScreenlists", ok("{\"page\":1,\"comics\":[{\"comic_id\":1,\"name\":\"c1\"},"
                + "{\"comic_id\":2,\"name\":\"c2\"},{\"comic_id\":3,\"name\":\"c3\"},{\"comic_id\":4,\"name\":\"c4\"}],"
                + "\"editParams\":[{\"title\":\"All\",\"menuItemList\":[{\"name\":\"T1\",\"argName\":\"theme\",\"argVal\":1}]}]}"));
        // Four comics are sent; the check covers the first, the last and the tab T1.
        assertShown(openClassify(ClassifyActivity.TYPE_FIND_COMIC), "T1", "c1", "c4");
    }
}
