/*
 * Shows SimpleRewardItem rows as a seemingly endless list. It reports a fixed large count and maps
 * each position back onto the real data with a modulo. Tapping a row's content view opens the
 * comic detail directly. The base click listener, which is this adapter, records the tap. For a
 * logged-in user it then opens the comic detail with a pay screen on top. Otherwise it starts
 * login. Every holder receives the shared CommonDividedItem when it is created.
 */
package divided.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rewards.holder.GiftRewardViewHolder;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.SimpleRewardItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;

public class DividedRewardAdapter extends HeaderFooterAdapter implements BaseRecyclerAdapter.OnItemClickListener{

    private LayoutInflater inflater;

    private CommonDividedItem dividedItem;

    public DividedRewardAdapter(Context ctx, CommonDividedItem item){
        super(ctx);
        inflater=LayoutInflater.from(ctx);
        setOnItemClickListener(this);
        dividedItem=item;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 100000 whatever the data size, so scrolling keeps cycling through
        // the same rewards.
        return 100000;
    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 105;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createRewardHolder(parent,viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataPosition) {
        bindRewardHolder((GiftRewardViewHolder)holder,dataPosition);
    }

    public GiftRewardViewHolder createRewardHolder(ViewGroup parent, int viewType){
        View view=inflater.inflate(R.layout.layout_anim_reward_item,parent,false);
        GiftRewardViewHolder holder=new GiftRewardViewHolder(view);
        holder.setContext(context);
        holder.bind(dividedItem);
        return holder;
    }

    public void bindRewardHolder(GiftRewardViewHolder holder,int datePosition){
        // Positions wrap onto the data. With 3 rewards, position 7 reads item 7 % 3 = 1.
        final SimpleRewardItem item = (SimpleRewardItem) getItem(datePosition%getDataCount());
        holder.bindRewardItem(item,datePosition);
        // The listener is set again on every bind, so a recycled holder opens the comic of the
        // item it now shows, not an earlier one.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewComicDetailActivity.startDetail((Activity) context,item.getComicId());
            }
        });
    }

    @Override
    public void onItemClick(View itemView, int dataPosition) {
        // The same modulo applied in binding maps the tapped position onto a real item.
        SimpleRewardItem item= (SimpleRewardItem) getItem(dataPosition%getDataCount());

        if(dividedItem!=null){
            // The raw, unwrapped position is reported here, so the logged index can exceed the
            // number of rewards.
            dividedItem.clickEvent(dividedItem.getModluleTitle(),dataPosition,item.getComicName(),dividedItem.getComeFrom());
        }

        if(item==null){
            return;
        }
        int comicId=item.getComicId();
        if(comicId<=0){
            return;
        }
        // A logged-in user gets the detail screen with the AppConfig index 6 screen stacked on
        // top. Otherwise no activity besides login starts.
        if(isLoggedIn()){
            Intent toDetailIntent = new Intent();
            toDetailIntent.setAction(AppConfig.getActivityClassName(1));
            toDetailIntent.putExtra("comic_id",comicId+"");

            Intent intentToPay = new Intent();
            intentToPay.setAction(AppConfig.getActivityClassName(6));
            Bundle bundle = new Bundle();
            // Unlike the detail intent, which carries the comic id as a string, this bundle stores
            // it as an int under comic_id.
            bundle.putInt("comic_id",comicId);
            bundle.putString("comic_name",item.getComicName());
            bundle.putInt("thread_id",item.getThreadId());
            bundle.putInt("ui_tag",11);
            bundle.putString("comic_author_url_tag",item.getFace());
            bundle.putString("comic_author_name",item.getUserName());
            intentToPay.putExtras(bundle);
            context.startActivities(new Intent[]{toDetailIntent,intentToPay});
        }else{
            // Both this cast and the one in bindRewardHolder require the adapter's context to be
            // an Activity.
            LoginActivity.startLogin((Activity) context);
        }
    }

    public boolean isLoggedIn(){
        // A user counts as logged in only when a current user exists and the login key is
        // non-empty. Either one alone is not enough.
        return UserManager.getCurrentUser() != null && !TextUtils.isEmpty(UserManager.getLoginKey());
    }
}
