/*
 * Holds a coin count and a message as public fields with no accessors.
 */
package com.u17.loader.entitys;

public class BuyTimedReadingEntity {
    public int coin;
    public String message;
}
