package com.u17.comic.phone.community.ui;

import android.view.View;

/**
 * this is a default header checker implements
 * to check the view is a header or not.
 */
public class DefaultHeaderChecker implements HeaderChecker {
    /**
     * -1 means unset; getHeaderPosition then returns the default.
     */
    private int headerPosition = -1;

    public DefaultHeaderChecker() {
    }

    public DefaultHeaderChecker(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    @Override
    public boolean isHeader(View itemView) {

        // Only a Boolean true tag marks a header. A null tag, any other tag type, or false counts
        // as not a header.
        if (itemView.getTag() instanceof Boolean) {
            Boolean flag = (Boolean) itemView.getTag();
            return flag;
        } else {
            return false;
        }
    }


    @Override
    public int getHeaderPosition() {
        // -1 is the unset marker, so -1 is never returned.
        if (headerPosition == -1) {
            // default header type
            return 7;
        } else {
            return headerPosition;
        }
    }

    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }
}
