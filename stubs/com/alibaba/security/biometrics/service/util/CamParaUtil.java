// Stand-in for Alibaba face-liveness SDK's camera size chooser (com.alibaba.security.biometrics.service.util.CamParaUtil):
// the smallest supported size of the wanted aspect ratio (width/height) that is at least as wide as asked.
package com.alibaba.security.biometrics.service.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class CamParaUtil {

    private static final float RATE_TOLERANCE = 0.03f;
    private static final CamParaUtil INSTANCE = new CamParaUtil();

    private CamParaUtil() {
    }

    public static CamParaUtil getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        return choose(sizes, rate, minWidth, minHeight);
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return choose(sizes, rate, minWidth, 0);
    }

    private static Camera.Size choose(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return a.width != b.width ? a.width - b.width : a.height - b.height;
            }
        });
        for (Camera.Size size : sorted) {
            boolean rateMatches = Math.abs((float) size.width / size.height - rate) <= RATE_TOLERANCE;
            if (rateMatches && size.width >= minWidth && size.height >= minHeight) {
                return size;
            }
        }
        for (Camera.Size size : sorted) {
            if (size.width >= minWidth && size.height >= minHeight) {
                return size;
            }
        }
        return sorted.get(sorted.size() - 1);
    }
}
