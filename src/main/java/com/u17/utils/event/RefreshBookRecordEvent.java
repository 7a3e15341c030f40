/*
 * Carries one novel id, fixed at construction and read through getNovelId.
 */
package com.u17.utils.event;

public class RefreshBookRecordEvent {

    public RefreshBookRecordEvent(long id){
        this.novelId = id;
    }
    public long getNovelId() {
        return novelId;
    }

    long novelId;

}
