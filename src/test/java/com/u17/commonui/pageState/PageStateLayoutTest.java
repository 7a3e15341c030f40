/*
 * Checks that a PageStateLayout built from attributes that turn the loading shimmer on, but give
 * no angle or duration, keeps the class's default shimmer angle and duration. The attribute set is
 * built with Robolectric and passed to the two-argument constructor.
 */
package com.u17.commonui.pageState;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;

import com.u17.commonui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStateLayoutTest {

    @Test
    public void shimmerLoadingFromXmlKeepsDefaultAngleAndDuration() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isLoadingShimmer, "true")
                .build();
        // The test reads shimmerAngle and shimmerDuration as fields, so they must stay visible to
        // this package.
        PageStateLayout layout = new PageStateLayout(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(PageStateLayout.DEFAULT_SHIMMER_ANGLE, layout.shimmerAngle);
        assertEquals(PageStateLayout.DEFAULT_SHIMMER_DURATION, layout.shimmerDuration);
    }
}
