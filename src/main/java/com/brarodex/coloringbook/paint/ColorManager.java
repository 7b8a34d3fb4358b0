package com.brarodex.coloringbook.paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours of the item being painted: allColors holds every colour of 1.data, colors the ones
 * still shown in the palette (the palette adapter works on this list).
 */
public class ColorManager {
    private static final ColorManager INSTANCE = new ColorManager();

    public final List<PaintData.ColorItem> colors = new ArrayList<>();
    public final List<PaintData.ColorItem> allColors = new ArrayList<>();

    public static ColorManager getInstance() {
        return INSTANCE;
    }
}
