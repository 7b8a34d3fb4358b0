package app.dialog;

/**
 * Told by the art dialog after it deleted a painting.
 */
public interface ArtDialogListener {
    void onDelete();
}
