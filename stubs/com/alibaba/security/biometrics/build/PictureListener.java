// Stand-in for Alibaba face-liveness SDK's photo callback (com.alibaba.security.biometrics.build.PictureListener).
package com.alibaba.security.biometrics.build;

public interface PictureListener {

    /** {@code data}: the JPEG of the photo taken. */
    void onPictureTaken(byte[] data);
}
