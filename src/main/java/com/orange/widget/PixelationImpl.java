package com.orange.widget;

/**
 * Widgets that scale from design units: margins come in screen pixels and are stored back in
 * design units; Integer.MIN_VALUE leaves a side unchanged.
 */
public interface PixelationImpl {
    /**
     * Arguments are left, top, right and bottom, all in screen pixels.
     */
    void updateMargin(int left, int top, int right, int bottom);
}
