package com.u17.comic.phone.models;

/**
 * 占位Model
 */

public class EmptyModel {
}
