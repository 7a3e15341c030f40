package u17.basesplitcore;

/**
 * Marker interface of the split-login fragments; it declares no methods.
 */
public interface BaseSplitCallback {
}
