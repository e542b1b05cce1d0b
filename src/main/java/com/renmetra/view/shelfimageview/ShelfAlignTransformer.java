package com.renmetra.view.shelfimageview;

import android.view.View;

/**
 * This class transform {@link View} align to {@link ShelfImageView}.
 */
public class ShelfAlignTransformer {

    /**
     * Aligns provided to top left of provided {@link ShelfImageView}
     *
     * @param shelfImageView
     * @param alignedView
     */
    public static void alignToTopLeft(ShelfImageView shelfImageView, View alignedView) {
        // Sets padding only on the two sides facing the cover corner and zeros the others,
        // replacing any padding the view had. The shelf view must already be measured, since these
        // paddings scale its measured size.
        int left = shelfImageView.getLeftPadding();
        int top = shelfImageView.getTopPadding();
        alignedView.setPadding(left, top, 0, 0);
    }

    /**
     * Aligns provided to top right of provided {@link ShelfImageView}
     *
     * @param shelfImageView
     * @param alignedView
     */
    public static void alignToTopRight(ShelfImageView shelfImageView, View alignedView) {
        int top = shelfImageView.getTopPadding();
        int right = shelfImageView.getRightPadding();
        alignedView.setPadding(0, top, right, 0);
    }

    /**
     * Aligns provided to bottom right of provided {@link ShelfImageView}
     *
     * @param shelfImageView
     * @param alignedView
     */
    public static void alignToBottomRight(ShelfImageView shelfImageView, View alignedView) {
        int right = shelfImageView.getRightPadding();
        int bottom = shelfImageView.getBottomPadding();
        alignedView.setPadding(0, 0, right, bottom);
    }

    /**
     * Aligns provided to bottom left of provided {@link ShelfImageView}
     *
     * @param shelfImageView
     * @param alignedView
     */
    public static void alignToBottomLeft(ShelfImageView shelfImageView, View alignedView) {
        int left = shelfImageView.getLeftPadding();
        int bottom = shelfImageView.getBottomPadding();
        alignedView.setPadding(left, 0, 0, bottom);
    }
}
