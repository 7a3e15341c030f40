/*
 * Event object with no fields, so only its type carries meaning.
 */
package com.u17.comic.phone.models;

public class EmotionDeleteEvent {
}
