package app.frames;

/**
 * Frames handed out one by one and given back for recycling when used.
 */
public interface RecyclableIterator {
    void recycle(Object object);

    void finish();

    void reset();

    Object next();

    int size();
}
