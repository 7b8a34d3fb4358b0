package com.brarodex.coloringbook.item;

/**
 * Data loaded from assets or the content server that carries a version.
 */
public interface IItemBase {
    String getVersion();
}
