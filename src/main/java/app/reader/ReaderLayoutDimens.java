/*
 * Holds nine int constants whose names repeat their values, from 14 to 40; no unit is attached, so
 * each caller decides how to scale them.
 */
package app.reader;

public class ReaderLayoutDimens {

    public static final int DIMEN_17 = 17;


    public static final int DIMEN_14 = 14;


    public static final int DIMEN_25 = 25;


    public static final int DIMEN_26 = 26;

    public static final int DIMEN_40 = 40;

    public static final int DIMEN_27 = 27;


    public static final int DIMEN_15 = 15;


    public static final int DIMEN_23 = 23;

    public static final int DIMEN_20 = 20;


}
