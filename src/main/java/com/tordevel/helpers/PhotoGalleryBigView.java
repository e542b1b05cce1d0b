/*
 * Two-call contract: showBig takes a position index and hideBig takes nothing.
 */
package com.tordevel.helpers;

public interface PhotoGalleryBigView {
    public void showBig(int position);
    public void hideBig();
}
