package com.u17.loader.entitys;

/**
 * Abstract base whose subclasses report a tag string, a type int, and a hot marker returned as a
 * String.
 */
abstract public class GetTagBase {
    public abstract String getisHot();
    public abstract String getTag();
    public abstract int getType();
}
