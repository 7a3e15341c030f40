/*
 * Builds the cover holder that DividedCoverAdapter makes for view type 14 inside a horizontal
 * RecyclerView. It then binds a comic parsed from JSON with a discount price of 30 and an original
 * price of 50, and checks the price text and where its strikethrough span lies.
 */
package app.rewards.holder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.google.gson.Gson;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;

import divided.adapters.DividedCoverAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The price card of a module's horizontal list strikes through the original price, and only it. */
@RunWith(RobolectricTestRunner.class)
public class ComicPriceHolderTest {

    @Test
    public void strikesThroughTwoDigitOriginalPrice() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is asked for view type 14 with this horizontal list as the parent. The cast
        // throws ClassCastException if that type stops producing a ComicPriceHolder.
        ComicPriceHolder holder = (ComicPriceHolder) new DividedCoverAdapter(context, null).createCoverHolder(list, 14);
        holder.bind(new Gson().fromJson("{\"title\":\"银河邮差\",\"discountPrice\":30,\"oriPrice\":50}",
                CommonDividedItem_Comic.class));

        Spanned price = (Spanned) holder.priceText.getText();
        assertEquals("30币 50币", price.toString());
        // Only the first strikethrough span is read, and indexing throws if there is none. For
        // "30币 50币" (length 7), the span must run from index 3 to 7: the space plus the original
        // price, leaving "30币" unstruck.
        StrikethroughSpan strike = price.getSpans(0, price.length(), StrikethroughSpan.class)[0];
        assertEquals(" 50币", price.subSequence(price.getSpanStart(strike), price.getSpanEnd(strike)).toString());
    }
}
