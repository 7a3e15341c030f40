/*
 * Declares an interface with no methods, so implementing it only adds a type.
 */
package u17.basesplitcore;

public interface ShareHolder {
}
