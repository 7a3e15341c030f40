/*
 * Plain holder of the image, link, description and title used for sharing.
 */
package com.u17.loader.entitys.community;

public class ShareEntity {

    public String image_url;
    public String share_url;
    public String description;
    public String title;
}
