/*
 * One option of a comic-list filter, given by a display name, an argCon value and a conTag string.
 * equals compares all three fields.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

public class U17ComicListSpinner {
    /**
     * conTagType is not a parameter here, so it keeps its "" default unless Gson or setConTagType
     * changes it.
     */
    public U17ComicListSpinner(String name, int argCon) {
        this.name = name;
        this.argCon = argCon;
    }

    private String name;
    private int argCon;
    @SerializedName("conTag")
    private String conTagType = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getArgCon() {
        return argCon;
    }

    public void setArgCon(int argCon) {
        this.argCon = argCon;
    }

    public String getConTagType() {
        return conTagType;
    }

    public void setConTagType(String conTagType) {
        this.conTagType = conTagType;
    }

    @Override
    public boolean equals(Object o) {
        // Calls name.equals directly, so a null name throws NullPointerException. conTagType also
        // has to be non-null. Objects of any other type fall back to Object.equals and compare
        // unequal.
        if (o instanceof U17ComicListSpinner) {
            return name.equals(((U17ComicListSpinner) o).getName()) && argCon == ((U17ComicListSpinner)o).getArgCon() && conTagType.equals(((U17ComicListSpinner) o).getConTagType());
        } else {
            return super.equals(o);
        }
    }
}
