/*
 * Holds nothing, so an instance signals only by its type.
 */
package com.u17.utils.event;

public class ResetShelfDeleteState {
    public ResetShelfDeleteState() {
    }
}
