package com.brarodex.coloringbook.listener;

/**
 * Progress of getting an item's data.zip (copy or download).
 */
public interface PaintDataCallback {
    void onProgress(int progress);

    void onFinished();

    void onFailed(String msg);
}
