package com.u17.comic.pageview;

import java.io.File;

/**
 * Callback that is handed the recorded sound file for upload.
 */
public abstract interface ComicReadSoundRecordPage$UploadSoundListener
{
    public abstract void uploadSoundFile(File file);
}
