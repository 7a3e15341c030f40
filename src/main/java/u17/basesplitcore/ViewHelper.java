/*
 * Declares an interface with no methods; getU17DraweeController returns this type.
 */
package u17.basesplitcore;

public interface ViewHelper {
}
