package android.app.smdt;

/**
 * Told by the "smdt" service how an uninstallApp call ended.
 */
oneway interface IAppDeleteObserver {
    void packageDeleted(String packageName, int returnCode);
}
