package android.app.smdt;

/**
 * Told by the "smdt" service which board key was pressed.
 */
oneway interface IOnclickListener {
    void onClick(int keyCode);
}
