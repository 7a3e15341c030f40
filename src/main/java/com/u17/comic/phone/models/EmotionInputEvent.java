/*
 * Immutable event that wraps one EmotionEntity, set once by the constructor.
 */
package com.u17.comic.phone.models;

public class EmotionInputEvent {

    private EmotionEntity emotion;

    public EmotionInputEvent(EmotionEntity emotion) {
        this.emotion = emotion;
    }

    public EmotionEntity getEmotion() {
        return emotion;
    }
}
