/*
 * The recommendation response: a list of recommended comics plus a default message, with a
 * toString that prints both.
 */
package com.u17.loader.entitys;

import java.util.List;

public class ReadRecommendList {

    public List<ReadRecommendItem> comics;

    public String defaultMessage;

    @Override
    public String toString() {
        return "ReadRecommendList{" +
                "comics=" + comics +
                ", defaultMessage='" + defaultMessage + '\'' +
                '}';
    }

}
