package com.brarodex.coloringbook.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the daily pictures, grouped by month.
 */
public class DailyData {
    private static final DailyData instance = new DailyData();
    private final List<Object> months = new ArrayList<>();

    public static DailyData Instance() {
        return instance;
    }

    public List<Object> getMonths() {
        return months;
    }
}
