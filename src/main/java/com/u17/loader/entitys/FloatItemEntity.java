/*
 * Pairs a public boolean flag, localInfoButton, with an AD value, localInfo. Both are open for
 * direct access.
 */
package com.u17.loader.entitys;

public class FloatItemEntity {
    public boolean localInfoButton;
    public AD localInfo;
}
