/*
 * Adapter for a device list built on HeaderFooterAdapter, with section title rows and device rows.
 * Each entity carries its own view type, which decides both the layout created and how the row is
 * bound. Two header types share one title layout and differ only in top margin. Device rows show
 * the model name, the last login time and primary markers. A release button or a more button is
 * shown depending on whether the device is primary and which section it is in. Both buttons carry
 * the device id as their tag and forward clicks to the single listener given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.device.DeviceListFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.DeviceListEntity;
import com.u17.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceListAdapter extends HeaderFooterAdapter {

    /**
     * Shared handler for both the release and the more buttons; it receives the tapped view and
     * can read the device id from its tag.
     */
    private View.OnClickListener clickListener;

    /**
     * Top margins for header titles: 10dp for the normal section header and 50dp for the disabled
     * section header, converted to pixels once.
     */
    private int smallMargin;

    private int largeMargin;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DeviceListAdapter(Context context, View.OnClickListener listener){
        super(context);
        clickListener = listener;
        smallMargin = DensityUtils.dp2px(context,10.00f);
        largeMargin = DensityUtils.dp2px(context,50.00f);
    }

    /**
     * The type comes from the entity itself, which assumes every data item is a DeviceListEntity,
     * or the cast fails.
     */
    @Override
    public int getDataViewType(int position) {
        DeviceListEntity entity = (DeviceListEntity) getItem(position);
        return entity.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder,position);
    }

    public BaseViewHolder createHolder(ViewGroup parent,int viewType){
        // Only the two header types get the title layout; TYPE_ITEM and any other type, including
        // rows of the disabled section, get the device row layout.
        if (viewType == DeviceListFragment.TYPE_NORMAL_HEADER || viewType == DeviceListFragment.TYPE_DISABLED_HEADER){
            View view = LayoutInflater.from(context).inflate(R.layout.item_device_list_title,parent,false);
            return new TitleViewHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.item_device_list,parent,false);
            return new ItemViewHolder(view);
        }
    }

    public void bindViewHolder(BaseViewHolder holder,int position){
        DeviceListEntity entity = (DeviceListEntity) getItem(position);
        if (holder instanceof ItemViewHolder){
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            viewHolder.nameView.setText(entity.getModel());
            // last login time is given in seconds
            viewHolder.timeView.setText(dateFormat.format(new Date(entity.getLast_login_time() * 1000L)));
            // A device is primary only when master_device equals 1, and a row counts as disabled
            // whenever its type is anything other than TYPE_ITEM.
            boolean primary = entity.getMaster_device() == 1 ? true : false;
            boolean disable = entity.getViewType() != DeviceListFragment.TYPE_ITEM ? true : false;

            viewHolder.markView.setSelected(primary);
            // The mark and the primary label follow the same rule, so both appear together and
            // only on the primary device.
            int markVisibility = primary ? View.VISIBLE : View.GONE;
            viewHolder.markView.setVisibility(markVisibility);
            VdsAgent.onSetViewVisibility(viewHolder.markView, markVisibility);
            int primaryVisibility = primary ? View.VISIBLE : View.GONE;
            viewHolder.primaryView.setVisibility(primaryVisibility);
            VdsAgent.onSetViewVisibility(viewHolder.primaryView, primaryVisibility);

            // only non-primary devices of the active list can be released
            viewHolder.releaseView.setTag(entity.getDevice_id());
            int releaseVisibility = primary || disable ? View.GONE : View.VISIBLE;
            viewHolder.releaseView.setVisibility(releaseVisibility);
            VdsAgent.onSetViewVisibility(viewHolder.releaseView, releaseVisibility);

            viewHolder.moreView.setTag(entity.getDevice_id());
            // Results by case: a primary device shows neither button, an active non-primary device
            // shows only release, and a disabled non-primary device shows only more.
            viewHolder.moreView.setVisibility(primary || !disable ? View.GONE : View.VISIBLE);

            // The listeners are set again on every bind. Recycled views therefore keep a working
            // listener, and the current device id comes from the tag set just above.
            viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });

            viewHolder.releaseView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (clickListener != null){
                        clickListener.onClick(v);
                    }
                }
            });

        }else if(holder instanceof TitleViewHolder){
            // Each header type writes its own margin into the shared layout params, so a recycled
            // title view does not keep the other type's spacing.
            if (entity.getViewType() == DeviceListFragment.TYPE_DISABLED_HEADER){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((TitleViewHolder) holder).titleView.getLayoutParams();
                params.topMargin = largeMargin;
            }else if(entity.getViewType() == DeviceListFragment.TYPE_NORMAL_HEADER){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((TitleViewHolder) holder).titleView.getLayoutParams();
                params.topMargin = smallMargin;
            }
            ((TitleViewHolder) holder).titleView.setText(entity.getTitle());
            String msg = entity.getMsg();
            // The message only controls visibility here; its text is not set during binding.
            int msgVisibility = TextUtils.isEmpty(msg)?View.GONE:View.VISIBLE;
            ((TitleViewHolder) holder).msgView.setVisibility(msgVisibility);
            VdsAgent.onSetViewVisibility(((TitleViewHolder) holder).msgView, msgVisibility);
        }
    }



    /**
     * Common base type so that createHolder and bindViewHolder can handle title rows and device
     * rows through one type, with instanceof choosing the binding.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Caches the title and message views, found once when the holder is created, for header rows.
     */
    public class TitleViewHolder extends BaseViewHolder{

        private TextView titleView;

        private TextView msgView;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_item_device_title);
            msgView = (TextView) itemView.findViewById(R.id.tv_item_device_msg);

        }
    }


    /**
     * Caches every view of a device row, found once per holder, so binding does no repeated
     * lookups.
     */
    public class ItemViewHolder extends BaseViewHolder{

        private TextView nameView;

        private TextView timeView;

        private TextView markView;

        private TextView primaryView;

        private TextView releaseView;

        private ImageView moreView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_item_device_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_device_time);
            markView = (TextView) itemView.findViewById(R.id.tv_item_device_mark);
            primaryView = (TextView) itemView.findViewById(R.id.tv_item_device_primary_device);
            releaseView = (TextView) itemView.findViewById(R.id.tv_item_device_release);
            moreView = (ImageView) itemView.findViewById(R.id.iv_item_device_more);

        }
    }

}
