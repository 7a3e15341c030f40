/*
 * Holds one emotion as a text code, an image file name and an integer sequence. Two static
 * factories build an instance from a code and leave the sequence at 0.
 */
package com.u17.comic.phone.models;

public class EmotionEntity {
    private String code;
    private String imageName;
    private int sequence;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static EmotionEntity create(String code, String image) {
        EmotionEntity emotion = new EmotionEntity();
        emotion.setCode(code);
        emotion.setImageName(image);
        return emotion;
    }

    /**
     * The image name is the code with ".png" appended, so "[f57]" gives "[f57].png".
     */
    public static EmotionEntity createFromCode(String code) {
        EmotionEntity emotion = new EmotionEntity();
        emotion.setCode(code);
        emotion.setImageName(code + ".png");
        return emotion;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
