/*
 * Stand-in for the viewbadger library (not served): a small text badge drawn over a target view.
 * The target is wrapped in a FrameLayout in its parent, and the badge sits in a corner of it.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private final GradientDrawable _background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        _background.setShape(GradientDrawable.OVAL);
        _background.setColor(0xFFCC0000);
        setBackground(_background);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.addView(target);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(container, index, params);
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    public void setBadgeBackgroundColor(int color) {
        _background.setColor(color);
    }

    public void setBadgePosition(int position) {
        int vertical = position <= POSITION_TOP_RIGHT ? Gravity.TOP : Gravity.BOTTOM;
        // A position other than the four corners still lands in a corner here: 5 fails `<= 2`, so
        // it goes to the bottom, and 5 % 2 is 1, so it goes left. The viewbadger library instead
        // has a centre position, numbered 5.
        int horizontal = position % 2 == 1 ? Gravity.LEFT : Gravity.RIGHT;
        ((FrameLayout.LayoutParams) getLayoutParams()).gravity = vertical | horizontal;
        requestLayout();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
