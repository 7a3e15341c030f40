/*
 * Adds no fields or behaviour to SealImageBaseViewHolder; only its class differs.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;

public class SealImageOpenViewHolder extends SealImageBaseViewHolder{

    public SealImageOpenViewHolder(View itemView) {
        super(itemView);
    }

}
