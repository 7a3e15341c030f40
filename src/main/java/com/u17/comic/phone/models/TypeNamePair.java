/*
 * Immutable pairing of an int id with a name, both set in the constructor.
 */
package com.u17.comic.phone.models;

public class TypeNamePair {
    private int id;
    private String name;

    public TypeNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
