/*
 * Stateless marker whose class alone tells receivers what it means.
 */
package com.u17.utils.event;

public class DeleteBoutiqueCacheEvent {

    public DeleteBoutiqueCacheEvent(){

    }
}
