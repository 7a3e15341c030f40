/*
 * Listener that receives a PosChangeEvent, which carries public from and to positions and offsets;
 * toString keeps Object's default form.
 */
package com.u17.commonui.recyclerView;

public interface OnImgPosChangeListener {

    void onPosChange(PosChangeEvent event);

    class PosChangeEvent {

        private static final boolean DEBUG = false;

        public int fromPosition, toPosition;
        public int fromOffset, toOffset;

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
