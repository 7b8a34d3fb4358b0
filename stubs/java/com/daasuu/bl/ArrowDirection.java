// Stand-in for the BubbleLayout library's ArrowDirection (the library is not served): the side the
// bubble's arrow points from.
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
