/*
 * Holds a thread id and name; OComic reads only thread_id.
 */
package com.u17.loader.entitys.old;

public class OThread {
    String thread_id;
    String name;
}
