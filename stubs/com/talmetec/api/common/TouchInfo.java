// Stand-in for the JuHe ad SDK's touch record (com.talmetec.api.common.TouchInfo): where and when an ad view was
// pressed and released, and its size.
package com.talmetec.api.common;

public class TouchInfo {

    private TouchInfo() {
    }

    public static class TouchStats {
        public int downX;
        public int downY;
        public long downTime;
        public int upX;
        public int upY;
        public long upTime;
        public int width;
        public int height;
    }
}
