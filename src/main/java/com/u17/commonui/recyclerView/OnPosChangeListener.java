/*
 * Callback that receives one event holding the old and new image positions and chapter ids. The
 * event is a plain holder with public fields. Its toString spells out all four only when
 * LogUtils.DEBUG is set, and otherwise falls back to Object's default.
 */
package com.u17.commonui.recyclerView;

import com.u17.utils.LogUtils;

/**
 * 图片位置及章节变化监听
 */
public interface OnPosChangeListener {

    class PosChangeEvent {
        private static final boolean DEBUG = LogUtils.DEBUG;
        /**
         * oldImagePos:上次的图片位置.
         * newImagePos:当前的图片位置.
         * oldChapterId:上次的章节ID.
         * newChapterId:当前的章节ID.
         */
        public int oldImagePos;
        public int newImagePos;
        public int oldChapterId;
        public int newChapterId;

        @Override
        public String toString() {
            if (DEBUG) {
                return "PosChangeEvent{" +
                        "oldImagePos=" + oldImagePos +
                        ", newImagePos=" + newImagePos +
                        ", oldChapterId=" + oldChapterId +
                        ", newChapterId=" + newChapterId +
                        '}';
            } else return super.toString();
        }
    }


    void onPosChange(PosChangeEvent posChangeEvent);
}
