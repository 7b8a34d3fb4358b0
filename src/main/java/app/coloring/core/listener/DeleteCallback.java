package app.coloring.core.listener;

/**
 * Told by the painting dialog after it deleted a painting.
 */
public interface DeleteCallback {
    void onDelete();
}
