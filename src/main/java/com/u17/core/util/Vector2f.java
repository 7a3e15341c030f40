package com.u17.core.util;

/**
 * Basic 2 component vector.
 */
public final class Vector2f {

    /** x coordinate */
    public float x;

    /** y coordinate */
    public float y;

    /**
     * Default constructor
     */
    public Vector2f() {
        super();
    }

    /**
     * Construct an instance initialized to the given x and y
     * parameter.
     */
    public Vector2f(float ax, float ay) {
        set(ax, ay);
    }

    /**
     * Construct an instance from another vector. The underlying data is copied.
     * It will not check for NULL.
     */
    public Vector2f(Vector2f source) {
        x = source.x;
        y = source.y;
    }

    /** Set vector to the values of the parameter. */
    public void set(Vector2f point) {
        x = point.x;
        y = point.y;
    }

    /** Set vector to new value. */
    public void set(float ax, float ay) {
        x = ax;
        y = ay;
    }
    
    
    /** plus vector to the arguments */
    public void add(Vector2f v) {
      	x += v.x;
      	y += v.y;
    }
    
    /** subtract vector to the arguments */
    public void subtract(Vector2f v) {
      	x -= v.x;
      	y -= v.y;
    }
    
    /** Test valued for equality. It will not check for NULL. */
    public boolean equals(Vector2f v) {
        return x == v.x && y == v.y;
    }

    /** @see Object#toString() */
    @Override
    public String toString() {
        return new String("(" + x + ", " + y + ")");
    }
    
    public void add(float dx, float dy) {		
    	x += dx;
    	y += dy;
    }
    
    public void scale(float sx, float sy) {
    	x *= sx;
    	y *= sy;
    }
    
}
