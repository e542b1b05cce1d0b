/*
 * Shows any image set on the view on top of a fixed shelf background loaded from the assets. Each
 * of the three image setters turns its input into a bitmap, scales it to 299×438 and paints it at
 * a fixed offset onto the shelf bitmap, then shows the result through the parent's
 * setImageDrawable. Construction loads the shelf, records its size in static fields shared by all
 * instances, and shows a placeholder. The padding getters map the shelf's fixed cover rectangle
 * onto the view's measured size, so other views can be lined up over the cover.
 */
package com.renmetra.view.shelfimageview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class extends {@link ImageView} with automatic
 * `background shelf image` fitting and user view showing via {@link ImageView#setImageBitmap(Bitmap)}
 * methods.
 */
public class ShelfImageView extends ImageView {

    /**
     * Path relative to the app's assets folder.
     */
    private static final String SHELF_IMAGE_PATH = "images/cover.png";

    /**
     * Corners, in shelf-image pixels, of the rectangle the cover is drawn into: 380 - 81 = 299 and
     * 451 - 13 = 438, which match IMAGE_WIDTH and IMAGE_HEIGHT.
     */
    private static final int LEFT = 81;
    private static final int TOP = 13;
    private static final int RIGHT = 380;
    private static final int BOTTOM = 451;

    private static final int IMAGE_WIDTH = 299;
    private static final int IMAGE_HEIGHT = 438;

    /**
     * Static, so they are shared by every instance; 0 means not yet measured, and the padding
     * getters divide by them.
     */
    private static int shelfImageWidth = 0;
    private static int shelfImageHeight = 0;

    private Bitmap coverBitmap;
    /**
     * Mutable shelf loaded from the assets; combineBitmaps draws each cover directly into it.
     */
    private Bitmap shelveBitmap;

    public ShelfImageView(Context context) {
        super(context);
        init();
    }

    public ShelfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShelfImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShelfImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * A null drawable gives a null cover, and buildShelveImage then leaves the shown image as it
     * was.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bitmap = getBitmapFromDrawable(drawable);
        coverBitmap = scaleTopBitmap(bitmap);
        buildShelveImage();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        coverBitmap = scaleTopBitmap(bitmap);
        buildShelveImage();
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap bitmap = getBitmapFromResId(resId);
        coverBitmap = scaleTopBitmap(bitmap);
        buildShelveImage();
    }

    /**
     * The shelf must be loaded before its size is read and before the placeholder is shown,
     * because buildShelveImage needs shelveBitmap.
     */
    private void init() {
        loadCoverBitmap();
        calculateDimenstions();
        setPlaceholder();
    }

    private void loadCoverBitmap() {
        shelveBitmap = getBitmapFromAsset(getContext(), SHELF_IMAGE_PATH);
    }

    private void calculateDimenstions() {
        // Only the first instance measures the shelf; every instance loads the same asset path, so
        // later instances reuse these values.
        if (shelfImageWidth == 0 || shelfImageHeight == 0) {
            shelfImageWidth = shelveBitmap.getWidth();
            shelfImageHeight = shelveBitmap.getHeight();
        }
    }

    private void setPlaceholder() {
        // Goes through the overridden setImageResource, so the placeholder is scaled and drawn
        // onto the shelf like any cover.
        setImageResource(R.drawable.card_cover_placeholder);
    }

    private void buildShelveImage() {
        if (shelveBitmap != null && coverBitmap != null) {
            Bitmap bitmap = combineBitmaps(shelveBitmap, coverBitmap);
            super.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * A null drawable gives null, and a BitmapDrawable gives back its own bitmap. Any other
     * drawable is rendered into a new ARGB_8888 bitmap of its intrinsic size, or of 1×1 when it
     * reports no size; a ColorDrawable, for example, reports -1.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            bitmap = null;
        } else if (drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private Bitmap getBitmapFromResId(@DrawableRes int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Stretches without keeping the aspect ratio and without filtering, so a 600×600 image becomes
     * 299×438. Null passes through as null.
     */
    private Bitmap scaleTopBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            return Bitmap.createScaledBitmap(
                    bitmap, IMAGE_WIDTH, IMAGE_HEIGHT, false);
        } else {
            return null;
        }

    }

    /**
     * Draws in place, so the returned bitmap is the background object itself, now holding the
     * cover at (81, 13).
     */
    private Bitmap combineBitmaps(Bitmap backgroundBitmap, Bitmap topBitmap) {
        Canvas canvas = new Canvas(backgroundBitmap);
        canvas.drawBitmap(topBitmap, LEFT, TOP, null);
        return backgroundBitmap;
    }

    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A Canvas can only draw into a mutable bitmap, and combineBitmaps draws into this
            // one. On an IOException the method returns null.
            opt.inMutable = true;
            bitmap = BitmapFactory.decodeStream(istr, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Provides left padding size in pixels.
     */
    public int getLeftPadding() {
        int width = getMeasuredWidth();
        // Scales LEFT from shelf pixels to view pixels with integer division; for a 460-pixel-wide
        // shelf shown 230 pixels wide, 230 * 81 / 460 = 40. This is 0 before the view is measured.
        return (width * LEFT) / shelfImageWidth;
    }

    /**
     * Provides top padding size in pixels.
     */
    public int getTopPadding() {
        int height = getMeasuredHeight();
        return (height * TOP) / shelfImageHeight;
    }

    /**
     * Provides right padding size in pixels.
     */
    public int getRightPadding() {
        int width = getMeasuredWidth();
        // For the same 460-pixel shelf shown at 230 pixels: 230 * 380 / 460 = 190, so the result
        // is 230 - 190 = 40.
        int rightImageCorner = (width * RIGHT) / shelfImageWidth;
        return width - rightImageCorner;
    }

    /**
     * Provides bottom padding size in pixels.
     */
    public int getBottomPadding() {
        int height = getMeasuredHeight();
        // The distance from the cover's bottom edge to the view's bottom edge, worked out the same
        // way as the right padding.
        int bottomImageCorner = (height * BOTTOM) / shelfImageHeight;
        return height - bottomImageCorner;
    }

    /**
     * Provides width of shelf image in pixels.
     */
    public int getShelfImageWidth() {
        return shelfImageWidth;
    }

    /**
     * Provides height of shelf image in pixels.
     */
    public int getShelfImageHeight() {
        return shelfImageHeight;
    }

}
