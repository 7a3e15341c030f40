/*
 * Holds one image string, which is read only through its getter.
 */
package com.u17.loader.entitys;

public class ShareImageQR {
    private String image;

    public String getImage() {
        return image;
    }
}
