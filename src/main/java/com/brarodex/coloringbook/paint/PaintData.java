package com.brarodex.coloringbook.paint;

/**
 * Data of the painting screen.
 */
public class PaintData {

    /**
     * One palette colour: its number (from 1, in 1.data order) and "#rrggbb" value.
     */
    public static class ColorItem {
        public int number;
        public boolean selected;
        public String color;
        public boolean finished;
    }
}
