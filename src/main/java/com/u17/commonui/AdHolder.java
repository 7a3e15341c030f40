/*
 * Holds one lazily created, shared holder whose AD value is stored with setAd and read back with
 * getAd; getInstance creates the holder on its first call.
 */
package com.u17.commonui;

import com.u17.loader.entitys.AD;

public class AdHolder {

    private static AdHolder instance;


    private AD ad;

    private AdHolder(){}

    public static AdHolder getInstance(){
        if (instance==null){
            instance=new AdHolder();
        }
        return  instance;
    }

    public AD getAd() {
        return ad;
    }

    public void setAd(AD ad) {
        this.ad = ad;
    }
}
