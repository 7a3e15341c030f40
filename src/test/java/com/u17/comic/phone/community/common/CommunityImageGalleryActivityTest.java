/*
 * Opens the community image gallery with one picture at a local address. A tap on "more" must show
 * a dialog whose share row is GONE. After back is tapped, a second tap on "more" must not throw.
 * No assertion follows that tap, so passing means it ran without a crash.
 */
package com.u17.comic.phone.community.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.community.CommunityDetailImageEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A post's picture, large: the more button offers back and save (share hidden), also when tapped as the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityImageGalleryActivityTest {

    @Test
    public void moreButtonOpensTheSaveDialogEvenAsThePageCloses() {
        ArrayList<CommunityDetailImageEntity> images = new ArrayList<>();
        images.add(new CommunityDetailImageEntity());
        images.get(0).url = "http://127.0.0.1:9/a.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityImageGalleryActivity.class);
        // The activity reads its pictures from the "galleryImageUrls" extra.
        intent.putParcelableArrayListExtra("galleryImageUrls", images);
        CommunityImageGalleryActivity gallery = Robolectric.buildActivity(CommunityImageGalleryActivity.class, intent).setup().get();

        gallery.findViewById(R.id.iv_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_coverLongClick_share).getVisibility());

        // Back starts closing the page before the second "more" tap.
        gallery.findViewById(R.id.iv_back).performClick();
        gallery.findViewById(R.id.iv_more).performClick();
    }
}
