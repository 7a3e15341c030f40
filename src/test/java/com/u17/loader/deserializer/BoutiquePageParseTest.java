/*
 * Checks that a boutique page body, wrapped in the BaseRespons envelope, parses through Gson into
 * NewBoutiqueReturnData, and that badly typed fields are dropped instead of failing the parse. A
 * helper wraps each returnData fragment in a successful envelope and checks stateCode before
 * handing the payload to the tests. One test feeds a well-formed page and the other a broken one.
 */
package com.u17.loader.deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.NewBoutiqueReturnData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home page: the boutique page JSON as the loader reads it (BaseRespons wrapper, the page's own deserializer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoutiquePageParseTest {

    private static NewBoutiqueReturnData parse(String returnData) {
        // The code and stateCode are fixed at 1, so each test varies only the returnData fragment.
        String json = "{\"code\":1,\"data\":{\"stateCode\":1,\"returnData\":" + returnData + "}}";
        BaseRespons<NewBoutiqueReturnData> respons = new Gson().fromJson(json,
                new TypeToken<BaseRespons<NewBoutiqueReturnData>>() {}.getType());
        // Asserting stateCode first shows the envelope parsed before any payload field is
        // examined.
        assertEquals(1, respons.data.stateCode);
        return respons.data.returnData;
    }

    @Test
    public void bannersNoticesAndEditTime() {
        NewBoutiqueReturnData page = parse("{\"galleryItems\":[{\"title\":\"a\",\"linkType\":2},{\"title\":\"b\"}],"
                + "\"textItems\":[{\"title\":\"notice\"}],\"editTime\":\"1500000000\"}");
        assertEquals(2, page.getBoutiqueGalleryItemList().size());
        assertEquals("a", page.getBoutiqueGalleryItemList().get(0).getTitle());
        assertEquals(2, page.getBoutiqueGalleryItemList().get(0).getLinkType());
        assertEquals("notice", page.getBoutiqueNoticeItemList().get(0).getTitle());
        assertEquals("1500000000", page.getEditTime());
    }

    @Test
    public void malformedFieldsAreLeftOutNotFatal() {
        // galleryItems is an object where a list is expected, editTime is not a number, and
        // comicLists mixes one valid object with the bare string "junk".
        NewBoutiqueReturnData page = parse("{\"galleryItems\":{\"title\":\"not a list\"},\"editTime\":\"soon\","
                + "\"comicLists\":[{\"comicType\":11,\"comics\":[{\"comicId\":1}]},\"junk\"]}");
        assertEquals(null, page.getBoutiqueGalleryItemList());
        // The non-numeric edit time "soon" is expected back as "0", not as the raw text or null.
        assertEquals("0", page.getEditTime());
        // Both lists built from comicLists are expected empty, even though one comicLists entry is
        // a well-formed object.
        assertTrue(page.getBoutiqueDividedList().isEmpty());
        assertTrue(page.getBoutiqueColumnItemList().isEmpty());
    }
}
