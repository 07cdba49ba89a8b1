package android.app.smdt;

/**
 * Told by the "smdt" service how an installApp call ended.
 */
oneway interface IAppInstallObserver {
    void packageInstalled(String packageName, int returnCode);
}
