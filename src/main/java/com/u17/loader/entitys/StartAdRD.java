/*
 * Wrapper around one StartAd; Gson's default naming reads it from the startAd key.
 */
package com.u17.loader.entitys;

public class StartAdRD {
    private StartAd startAd;

    public StartAd getStartAd(){
        return startAd;
    }
}
