/*
 * Log-tag constant plus an empty runFrescoTest; calling it does nothing.
 */
package com.u17.comic.phone;

public class FrescoTestHelper {

    public static final String FRESCO_TEST_TAG = "u17.TestFresco";
    public static void runFrescoTest(){

    }
}
