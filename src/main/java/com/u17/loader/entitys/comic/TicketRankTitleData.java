/*
 * Wraps a single rank value kept as a string, which toString prints in quotes.
 */
package com.u17.loader.entitys.comic;

public class TicketRankTitleData {
    public String rank;

    @Override
    public String toString() {
        return "TicketRankTitleData{" +
                "rank='" + rank + '\'' +
                '}';
    }

}
