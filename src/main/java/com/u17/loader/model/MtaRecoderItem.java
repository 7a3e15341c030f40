/*
 * Value holder for one record of a comic id, user id, type, timestamp and count, rendered as a
 * JSON-like object text.
 */
package com.u17.loader.model;

public class MtaRecoderItem {
    private String comicId;
    private String userId;
    private String type;
    private long timeStamp;
    private String count;

    public MtaRecoderItem(String comicId, String userId, String type, long timeStamp, String count) {
        this.comicId = comicId;
        this.userId = userId;
        this.type = type;
        this.timeStamp = timeStamp;
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Values are appended as they are, with no quotes or escaping, so a null field appears as
        // null. The text ends with "}," so several items can be joined back to back.
        stringBuffer.append("{")
                .append("\"comicid\":").append(comicId).append(",")
                .append("\"userid\":").append(userId).append(",")
                .append("\"type\":").append(type).append(",")
                .append("\"timeStamp\":").append(timeStamp).append(",")
                .append("\"count\":").append(count).append("},");
        return stringBuffer.toString();
    }
}
