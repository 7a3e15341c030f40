/*
 * Gives the comment-detail adapter, in preview mode, a post with one comment, and records where
 * the row of type 7 sits and how many rows there are. It then adds a second comment while an
 * observer counts inserted rows. The new comment must sit right after that row with the old one
 * after it, the total must grow by one, and the observer must be told of exactly one inserted row.
 */
package community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;

import com.u17.loader.entitys.community.CommunityCommentItemDetailData;
import com.u17.loader.entitys.community.CommunityDetailCommentItem;
import com.u17.loader.entitys.community.CommunityDetailCommentRD;
import com.u17.loader.entitys.community.CommunityDetailEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailAdapterTest {

    /** A comment added to a post that has comments goes in above them, the earlier one stays, and the list is told of one new row. */
    @Test
    public void addedCommentIsInsertedAboveTheExistingOnes() {
        CommunityDetailCommentItem old = new CommunityDetailCommentItem();
        CommunityDetailEntity post = new CommunityDetailEntity();
        post.comment = new CommunityDetailCommentRD();
        post.comment.setCommentList(new ArrayList<>(Collections.singletonList(old)));
        CommunityDetailAdapter adapter = new CommunityDetailAdapter(RuntimeEnvironment.getApplication(),
                CommunityDetailAdapter.MODE_PREVIEW);
        adapter.setDetailEntity(post);
        int header = adapter.findPositionByType(7);
        int rows = adapter.getItems().size();

        // A one-slot array, because the anonymous observer cannot assign to a local variable. It
        // totals itemCount over every insert notice, so two one-row inserts would show 2 and fail.
        int[] told = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }
        });
        CommunityDetailCommentItem added = new CommunityDetailCommentItem();
        adapter.addComment(added);

        assertEquals("rows the list is told were inserted", 1, told[0]);
        assertEquals(rows + 1, adapter.getItems().size());
        assertSame(added, ((CommunityCommentItemDetailData) adapter.getItems().get(header + 1)).entity);
        assertSame(old, ((CommunityCommentItemDetailData) adapter.getItems().get(header + 2)).entity);
    }
}
