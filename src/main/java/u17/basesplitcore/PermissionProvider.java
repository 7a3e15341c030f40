package u17.basesplitcore;

/**
 * Obtained once in the U17BaseApplication constructor and returned by
 * getPermissionItemsProviderInstance.
 */
public interface PermissionProvider {
    /**
     * @return The String array of needed permissions.
     */
    public String[] getPermissions();
}
