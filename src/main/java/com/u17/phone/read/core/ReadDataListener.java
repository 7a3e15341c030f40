/*
 * Callback that receives a ReadPosition through onChapterData.
 */
package com.u17.phone.read.core;

import app.layout.ReadPosition;

public interface ReadDataListener{

    void onChapterData(ReadPosition readPos);
}
