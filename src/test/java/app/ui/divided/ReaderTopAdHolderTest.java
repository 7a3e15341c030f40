/*
 * Inflates the ad row layout without a parent and wraps it in a ReaderTopAdHolder. It then binds a
 * CommonDividedItem carrying an AD with a title and content, and checks that the title view shows
 * the AD's title.
 */
package app.ui.divided;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home list's ad row (the place the ad config gives it) shows the app's own ad: its title and text. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTopAdHolderTest {

    @Test
    public void adRowShowsItsAd() {
        Context context = RuntimeEnvironment.getApplication();
        ReaderTopAdHolder holder = new ReaderTopAdHolder(LayoutInflater.from(context)
                .inflate(com.u17.commonui.R.layout.layout_ad_viewgroup, null));
        // The holder is built from a view alone, so its context is set separately before bind.
        holder.setContext(context);
        AD ad = new AD();
        ad.setTitle("银河邮差 全新篇章");
        ad.setContent("跨越星海的信件，今天送达");
        CommonDividedItem item = new CommonDividedItem();
        // The item is marked as changed before binding. The content text is also set, but only the
        // title is asserted.
        item.setChange(true);
        item.setAd(ad);

        holder.bind(item);

        // The title view is looked up by an id from a different resource package than the
        // layout's.
        assertEquals("银河邮差 全新篇章", ((TextView) holder.itemView.findViewById(com.u17.utils.R.id.tv_ad_title)).getText().toString());
    }
}
