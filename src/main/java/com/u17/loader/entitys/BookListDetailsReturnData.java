/*
 * Payload of a book-list detail reply. Gson reads the list's works from the JSON key works into
 * comics, and the list's group info sits beside them.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookListDetailsReturnData {

    @SerializedName("works")
    private List<BookListDetailsEntity> comics;

    private BookListGroupInfo groupInfo;





    public BookListGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(BookListGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public List<BookListDetailsEntity> getComics() {
        return comics;
    }

    public void setComics(List<BookListDetailsEntity> comics) {
        this.comics = comics;
    }

}
