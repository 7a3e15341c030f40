/*
 * Declares an empty public class that has no declared fields or methods.
 */
package com.u17.configs;

public class ReservedConfig {
}
