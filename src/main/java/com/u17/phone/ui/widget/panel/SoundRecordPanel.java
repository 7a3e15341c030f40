/*
 * Declares only the callback through which a recorded sound file is handed over for upload.
 */
package com.u17.phone.ui.widget.panel;

import java.io.File;

/**
 * 录音面板
 */
public class SoundRecordPanel {

    /** 确认上传录好的声音文件 */
    public interface OnUploadListener {
        void onUpload(File soundFile);
    }
}
