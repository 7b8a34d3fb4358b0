package com.brarodex.coloringbook.item;

import java.util.HashSet;
import java.util.Set;

/**
 * Pending list refreshes by id (1 library, 3 My Art, 4 explore, 5 daily, ...). A screen asks
 * hasUI(id) when it shows again; the answer clears the id.
 */
public class UIRefreshContainer {
    private static final UIRefreshContainer instance = new UIRefreshContainer();
    private final Set<Integer> pending = new HashSet<>();

    public static UIRefreshContainer get() {
        return instance;
    }

    public synchronized void addUI(int id) {
        pending.add(id);
    }

    public synchronized boolean hasUI(int id) {
        return pending.remove(id);
    }
}
