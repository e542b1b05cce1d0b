package com.renmetra;

import android.view.View;

public class ViewUtils {

    /**
     * A view id that no other generated id and no aapt id uses.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
