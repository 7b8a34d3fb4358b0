package com.brarodex.coloringbook.listener;

/**
 * Optional hooks of the exit dialog.
 */
public interface ExitDialogListener {
    /**
     * Called when "save and exit" is chosen, before the screen leaves.
     */
    default void onSaveAndExit() {
    }
}
