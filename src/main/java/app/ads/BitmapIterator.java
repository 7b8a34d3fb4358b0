/*
 * Hands out the bitmaps of a fixed list in order through the RecyclableIterator interface. next
 * returns the bitmap at index and advances it; recycle, finish and reset do nothing, so index only
 * moves forward.
 */
package app.ads;

import android.graphics.Bitmap;

import java.util.List;

import app.frames.RecyclableIterator;

public class BitmapIterator implements RecyclableIterator {

	public final List<Bitmap> bitmaps;

	public int index;

	public BitmapIterator(List<Bitmap> bitmaps) {
		index = 0;
		this.bitmaps = bitmaps;
	}

	@Override
	public void recycle(Object object) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void reset() {
	}

	@Override
	public Object next() {
		// Past the end of the list, List.get throws IndexOutOfBoundsException, so callers must
		// stop after size() calls.
		Bitmap bitmap = bitmaps.get(index);
		index++;
		return bitmap;
	}

	@Override
	public int size() {
		return bitmaps.size();
	}

}
