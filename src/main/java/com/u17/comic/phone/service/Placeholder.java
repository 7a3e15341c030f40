/*
 * Declares an empty class with no fields or methods.
 */
package com.u17.comic.phone.service;

public class Placeholder {}
