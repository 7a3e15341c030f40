/*
 * Declares a concrete class with no fields or methods.
 */
package u17.basesplitcore;

public class SplitHolder {

}
