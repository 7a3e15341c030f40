/*
 * Holds layout and motion values for one piece of text: font size, width, height, space, descent,
 * speed, px, py and an int pos, plus the content, an id, a user id and boolean flags. Most of the
 * floats have both a getter and a setter, so any caller can rewrite them after construction.
 */
package com.u17.loader.entitys;

public class VentEntity {
    private float fontSize;
    private float py;
    private int pos;
    private float width;
    private float height;
    private float space;
    /**
     * descent, space and speed are plain floats, and no range or unit is enforced here.
     */
    private float descent;
    private float speed;
    private float px;
    private boolean ismine;
    private boolean istrace;
    private String content;
    /**
     * id and userId have getters but no setters, so they remain 0 unless filled from outside these
     * methods.
     */
    private int id;
    private int userId;
    private boolean trace;
    private boolean mine;

    public int getPos() {
        return pos;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getUserId() {
        return userId;
    }

    public float getPx() {
        return px;
    }

    /**
     * Reads the istrace field, which only setIstrace writes.
     */
    public boolean istrace() {
        return istrace;
    }

    public float getSpeed() {
        return speed;
    }

    public float getSpace() {
        return space;
    }

    public float getDescent() {
        return descent;
    }

    public float getPy() {
        return py;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Reads the ismine field, which setIsmine writes. A caller must therefore use setIsmine to
     * change what isMine returns.
     */
    public boolean isMine() {
        return ismine;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setPy(float py) {
        this.py = py;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSpace(float space) {
        this.space = space;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setPx(float px) {
        this.px = px;
    }

    public void setIsmine(boolean ismine) {
        this.ismine = ismine;
    }

    public void setIstrace(boolean istrace) {
        this.istrace = istrace;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
