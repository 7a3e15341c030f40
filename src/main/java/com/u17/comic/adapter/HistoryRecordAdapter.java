/*
 * Lists one kind of account history record, chosen once by the type passed to the constructor:
 * ticket donations, ticket gains, recharges or consumption. refreshItems replaces the whole list,
 * while addMoreItems appends to a list that already has rows. getView inflates rows with a
 * ViewHolder and fills the four text views in a different way for each record type, so every
 * element of items must be of the class that the type expects.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.model.ConsumeRecharge;
import com.u17.comic.model.ConsumeRecords;
import com.u17.phone.model.TicketDonateRecord;
import com.u17.phone.model.TicketGetRecords;
import com.u17.comic.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {

    /**
     * These values are passed as the constructor's type. getItemViewType is not overridden, so
     * they only pick the record class and layout filling in getView.
     */
    public static final int ITEMVIEWTYPE_POSTTICKET=600001;
    public static final int ITEMVIEWTYPE_GETTICKET=600002;
    public static final int ITEMVIEWTYPE_RECHARGE=600003;
    public static final int ITEMVIEWTYPE_CONSUME=600004;
    
    private int type;
    private Context context = null;
    private static final String TAG=HistoryRecordAdapter.class.getSimpleName();
    private boolean verbose=true;
    /**
     * A raw list whose element class must match type, because getView casts each element without
     * checking.
     */
    private ArrayList   items  = new ArrayList();

    public HistoryRecordAdapter(Context context,int type) {
        this.context = context;
        this.type = type;

    }

    public List getData() {
        return items;
    }
    public void refreshItems(List results){

        // The old list object is cleared before it is dropped, so a list the caller got earlier
        // from getData becomes empty.
        if(items!=null && items.size()>0){
            items.clear();
            items = null;
        }
        items= new ArrayList();
        items.addAll(results);
        notifyDataSetChanged();
    }
    public  void addMoreItems(List results){
        
        // Appends only when rows already exist. After an empty refresh the results are dropped and
        // only logged, so the first page must come through refreshItems.
        if(items!=null && items.size()>0){
            items.addAll(results);
            notifyDataSetChanged();
        }else if(verbose){
            Log.i(TAG+"--addMoreItems", "addMoreItems:datas为null不可添加 ");
        }
        
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.listitem_historyrecord, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.subtitleView = (TextView) view.findViewById(R.id.content);
            holder.valueView = (TextView) view.findViewById(R.id.value);
            holder.detailView =(TextView) view.findViewById(R.id.detail);
            view.setTag(holder);
        }
        else 
            holder = (ViewHolder) (view = convertView).getTag();
        
        // The adapter's type, not the row, picks the record class, so one mismatched element makes
        // the cast throw.
        switch (type) {
            case ITEMVIEWTYPE_POSTTICKET:
                TicketDonateRecord donateRecord=(TicketDonateRecord) items.get(position);
                holder.titleView.setText(AppUtil.getTicketRecordFormatTimeStr(donateRecord.getDonateTime()));
                holder.subtitleView.setText(donateRecord.getComicName());
                holder.valueView.setText(String.format(context.getString(R.string.ticketnum_text),donateRecord.getTicketNum()));
                // The value text color is set explicitly for ticket rows.
                holder.valueView.setTextColor(context.getResources().getColor(R.color.dark_red_my_ticket));
                break;
            case ITEMVIEWTYPE_GETTICKET:
                TicketGetRecords getRecords=(TicketGetRecords) items.get(position);
                holder.titleView.setText(AppUtil.getTicketRecordFormatTimeStr(getRecords.getTicketGetTime()));
                holder.subtitleView.setText(getRecords.getSource());
                holder.valueView.setText(String.format(context.getString(R.string.ticketnum_text),getRecords.getTicketGetNum()));
                holder.valueView.setTextColor(context.getResources().getColor(R.color.dark_red_my_ticket));
               
                break;
            case ITEMVIEWTYPE_RECHARGE:
                ConsumeRecharge recharge=(ConsumeRecharge) items.get(position);
                holder.titleView.setText(recharge.getRecordId());
                holder.subtitleView.setText(recharge.getRechargeAmount());
                holder.valueView.setText(AppUtil.getCoinFormatTimeStr(recharge.getSucessTime()));
                break;
            case ITEMVIEWTYPE_CONSUME:
                ConsumeRecords records=(ConsumeRecords) items.get(position);
                // The consumption amount is formatted into an HTML string resource and rendered
                // with Html.fromHtml. The subtitle is hidden and the detail line shown instead;
                // since type is fixed, every row of this adapter gets the same visibility.
                holder.titleView.setText(Html.fromHtml(String.format(context.getString(R.string.cartoon_content_consume), AppUtil.getCoinRecordAmountStr(records.getConsumeValue()))));
                holder.subtitleView.setVisibility(View.GONE);
                holder.valueView.setText(AppUtil.getCoinFormatTimeStr(records.getRecordTime()));
                holder.detailView.setVisibility(View.VISIBLE);
                holder.detailView.setText(records.getConsumeMessage());
                break;
    
            default:
                break;
        }
       

        return view;
    }

    /**
     * Caches the four text views of one inflated row so they are looked up only once per view.
     */
    public static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView valueView;
        TextView detailView;
    }
}
