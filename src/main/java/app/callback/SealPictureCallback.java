/*
 * Callback that reports when a seal picture's width and height change, and when a seal picture is
 * updated, identified by its id.
 */
package app.callback;

import com.u17.loader.entitys.comic.SealPictureEntity;

public interface SealPictureCallback {

    void onSizeChanged(int sealPictureWidth, int sealPictureHeight);

    /**
     * @param sealPictureId     印章Id.
     * @param sealPictureEntity 印章对象.
     */
    void onPictureUpdated(int sealPictureId, SealPictureEntity sealPictureEntity);
}
