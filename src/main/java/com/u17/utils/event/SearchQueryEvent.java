/*
 * Immutable value object carrying a query string fixed at construction.
 */
package com.u17.utils.event;

public class SearchQueryEvent {
    private String query;

    public SearchQueryEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
