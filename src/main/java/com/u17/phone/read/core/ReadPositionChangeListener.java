/*
 * Callback that receives the new reading position whenever it changes.
 */
package com.u17.phone.read.core;

import com.u17.phone.read.core.book.ReadPosition;

public interface ReadPositionChangeListener {

    void onReadPositionChanged(ReadPosition position);
}
