/*
 * Shows SimpleCommentItem rows from the inner divided comment layout and handles taps on them. The
 * adapter registers itself as the base adapter's click listener. A tap first reports the click
 * through the shared CommonDividedItem. It then launches two activities in one call: the comic
 * detail screen, with the comment screen on top of it. Holders are created with the context, the
 * divided item and the current spacing, and bound with the comment and its position.
 */
package divided.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rewards.holder.CommentHolder;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SimpleCommentItem;
import com.u17.loader.entitys.SimpleUser;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class DividedCommentAdapter extends HeaderFooterAdapter implements BaseRecyclerAdapter.OnItemClickListener{

    private LayoutInflater inflater;

    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    private int startSpacing;
    private int endSpacing;

    private  CommonDividedItem dividedItem;

    public DividedCommentAdapter(Context ctx,CommonDividedItem item){
        super(ctx);
        inflater= LayoutInflater.from(ctx);
        // Registering itself here routes every row tap to onItemClick below.
        setOnItemClickListener(this);
        dividedItem=item;
    }

    public void setSpacing(int leftInset,int topInset,int rightInset,int bottomInset,int startSpacing,int endSpacing){
        this.leftInset=leftInset;
        this.topInset=topInset;
        this.rightInset=rightInset;
        this.bottomInset=bottomInset;
        this.startSpacing=startSpacing;
        this.endSpacing=endSpacing;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        // All comment rows use type 104.
        return 104;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createCommentHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        bindCommentHolder((CommentHolder)holder,dataPosition);
    }

    public CommentHolder createCommentHolder(ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.layout_common_inner_divided_comment,parent,false);
        CommentHolder holder=new CommentHolder(view);
        holder.setContext(context);
        holder.bind(dividedItem);
        holder.setSizeAndMargins(leftInset,topInset,rightInset,bottomInset,startSpacing,endSpacing);
        return holder;
    }

    public void bindCommentHolder(CommentHolder holder,int datePosition){
        SimpleCommentItem commentItem= (SimpleCommentItem) getItem(datePosition);
        holder.bindComment(commentItem,datePosition);
    }

    @Override
    public void onItemClick(View itemView, int dataPosition) {
        SimpleCommentItem item=(SimpleCommentItem)getItem(dataPosition);

        // The click is reported before the item checks, so taps on rows that will not navigate are
        // still recorded.
        if(dividedItem!=null){
            dividedItem.clickEvent(dividedItem.getModluleTitle(),dataPosition,item.getComicName(),dividedItem.getComeFrom());
        }

        if(item==null){
            return;
        }
        final int comicId=item.getComicId();
        // A comic id of zero or less ends the tap without opening anything.
        if(comicId<=0){
            return;
        }
        // The detail screen is resolved by the AppConfig action with index 1 and takes the comic
        // id as a string extra.
        Intent detailIntent = new Intent();
        detailIntent.setAction(AppConfig.getActivityClassName(1));
        detailIntent.putExtra("comic_id",comicId+"");

        // The comment screen uses the AppConfig action with index 15. Its bundle carries the comic
        // id as objectId, plus thread and comment ids as longs.
        Intent commentIntent = new Intent();
        commentIntent.setAction(AppConfig.getActivityClassName(15));
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", comicId);
        bundle.putLong("threadId", item.getThreadId());
        bundle.putString("comicName", item.getComicName());
        bundle.putLong("commentId", item.getCommentId());
        bundle.putBoolean("isOrder", false);
        bundle.putBoolean("isUnavailable", false);
        bundle.putString("objectType", item.getObjectType());
        SimpleUser simpleUser = item.getSimpleUser();
        // The author id is added only when the comment has a SimpleUser. Without one, the key is
        // absent from the bundle.
        if (simpleUser != null) {
            bundle.putInt("author_user_id", simpleUser.getUserId());
        }
        bundle.putInt("comic_detail_skip_type", 1);
        commentIntent.putExtras(bundle);
        // startActivities stacks the intents in array order, so the comment screen opens on top
        // and Back returns to the comic detail.
        context.startActivities(new Intent[]{detailIntent,commentIntent});
    }
}
