/*
 * Shows a horizontal list of periphery entries taken from a comic's static data.
 */
package app.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.PeripheryAdapter;
import app.callback.ValueCallback2;

import com.u17.comic.phone.R;
import com.u17.loader.entitys.comic.ComicStaticReturnData;

public class PeripheryViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView peripheryList;

    public PeripheryViewHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        peripheryList = (RecyclerView)itemView.findViewById(R.id.rv_periphery);
    }

    /**
     * Each call with non-null data builds a new layout manager and PeripheryAdapter, sets the item
     * listener before the items, and fills the list from getHtmls(); null data leaves the list
     * showing whatever an earlier call bound.
     */
    public void bindPeriphery(ComicStaticReturnData comicStaticData, Context context, ValueCallback2 valueCallback) {
        if (null != comicStaticData){
            peripheryList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
            PeripheryAdapter peripheryAdapter = new PeripheryAdapter(context);
            peripheryAdapter.setItemListener(valueCallback);
            peripheryList.setAdapter(peripheryAdapter);
            peripheryAdapter.setItems(comicStaticData.getHtmls());
        }
    }
}
