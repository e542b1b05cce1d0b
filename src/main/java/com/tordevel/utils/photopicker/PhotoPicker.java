/*
 * Gets a photo from the gallery, the camera or a crop activity and hands its URI to an
 * IPhotoCallback. It also prepares images by resizing or rotating them into JPEG files. A caller
 * starts a picker, then forwards its own onActivityResult to onActivityResult here with the same
 * callback, which dispatches on the request code. Launch failures, such as no matching activity or
 * no output file, go to onError instead. The copy helpers write into the app cache under fixed
 * names, so each call overwrites the previous copy.
 */
package com.tordevel.utils.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.tordevel.MyApplication;
import com.tordevel.utils.NewsfeedConstans;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

public class PhotoPicker {

    private static final String FILE_NAME_TEMPLATE = "avatar_photo_tmp";

    /**
     * Request codes that onActivityResult matches. They must not clash with other request codes
     * the calling screen uses.
     */
    public static final int REQUEST_GALLERY = 1592;
    public static final int REQUEST_CAMERA = 1593;
    public static final int REQUEST_CROP = 1594;

    private static final String EXTRA_CROP_RETURNED_DATA = "return-data";
    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_CROP_ASPECT_X = "aspectX";
    private static final String EXTRA_CROP_ASPECT_Y = "aspectY";
    private static final String EXTRA_CROP_OUTPUT_X = "outputX";
    private static final String EXTRA_CROP_OUTPUT_Y = "outputY";

    /**
     * Crop is requested at a 1:1 aspect ratio with a 512 x 512 output.
     */
    private static final int PHOTO_ASPECT = 1;
    private static final int PHOTO_SIZE = 512;
    /**
     * An A5 page at 300 dpi: 148 mm / 25.4 x 300 ≈ 1748 px, and 210 mm gives 2480 px.
     */
    public static final int SIZE_A5_PAGE_WIDTH = 1748;
    public static final int SIZE_A5_PAGE_HEIGHT = 2480;
    /**
     * Output file of the latest camera or crop intent. Camera results read it back, and each new
     * camera or crop request replaces it. The camera's file is also kept in the preferences under
     * CAMERA_FILE_KEY, for a result that arrives after the process was restarted.
     */
    private static File file;
    private static final String CAMERA_FILE_KEY = "camera_photo_file";

    /**
     * Used as inSampleSize when a full decode runs out of memory. It keeps 1/8 of each side, so
     * 4000 x 3000 decodes as 500 x 375.
     */
    private static final int AVATAR_IMAGE_SCALE = 8;

    /**
     * If no activity can handle the chooser, the error is logged and onError is called. The result
     * comes back to the activity's onActivityResult.
     */
    public static void showGalleryPicker(Activity activity, IPhotoCallback callback) {
        try {
            activity.startActivityForResult(getGalleryIntent(activity), REQUEST_GALLERY);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult, which has to
     * pass it on to onActivityResult here.
     */
    public static void showGalleryPicker(Fragment fragment, IPhotoCallback callback, Context context) {
        try {
            fragment.startActivityForResult(getGalleryIntent(context), REQUEST_GALLERY);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    public static void showCameraPicker(Activity activity, IPhotoCallback callback) {
        try {
            // Building the intent first deletes earlier temp files, then creates the new output
            // file. Without that file there is no intent, and onError has already run.
            Intent intent = getCameraIntent(callback);
            if (intent != null) activity.startActivityForResult(intent, REQUEST_CAMERA);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Fragment variant of the camera picker. Its result reaches the fragment, not the host
     * activity.
     */
    public static void showCameraPicker(Fragment fragment, IPhotoCallback callback) {
        try {
            Intent intent = getCameraIntent(callback);
            if (intent != null) fragment.startActivityForResult(intent, REQUEST_CAMERA);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * The crop output goes to a new temp file, but onActivityResult reads the cropped image's URI
     * from the result data instead of that file.
     */
    private static void cropImage(Fragment fragment, Uri mCurrentPhotoUri, IPhotoCallback callback) {
        try {
            fragment.startActivityForResult(getCropIntent(mCurrentPhotoUri, callback), REQUEST_CROP);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * Picks from external images and wraps the request in a chooser titled PHOTO_DESCRIPTION, so
     * the user chooses which app opens.
     */
    private static Intent getGalleryIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent = Intent.createChooser(intent, NewsfeedConstans.PHOTO_DESCRIPTION);
        return intent;
    }

    /**
     * With EXTRA_OUTPUT set, the camera writes the full-size photo to that file and returns no
     * data URI. Returns null when the file cannot be created.
     */
    private static Intent getCameraIntent(IPhotoCallback callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = createImageFile(true, callback);
        if (file == null) return null;
        // Mode 0 is private. apply() updates the in-memory preferences at once and writes to disk
        // in the background.
        MyApplication.getContext().getSharedPreferences("SavedCardPrefsFile", 0).edit().putString(CAMERA_FILE_KEY, file.getPath()).apply();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    private static Intent getCropIntent(Uri mCurrentPhotoUri, IPhotoCallback callback) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mCurrentPhotoUri, NewsfeedConstans.PHOTO_PREFIX);
        // Besides the file given as EXTRA_OUTPUT, return-data asks the crop activity to also put
        // the image in the result.
        intent.putExtra(EXTRA_CROP, "true");
        intent.putExtra(EXTRA_CROP_ASPECT_X, PHOTO_ASPECT);
        intent.putExtra(EXTRA_CROP_ASPECT_Y, PHOTO_ASPECT);
        intent.putExtra(EXTRA_CROP_OUTPUT_X, PHOTO_SIZE);
        intent.putExtra(EXTRA_CROP_OUTPUT_Y, PHOTO_SIZE);
        intent.putExtra(EXTRA_CROP_RETURNED_DATA, true);
        // Passing false keeps the earlier avatar_photo_tmp files, one of which may be the camera
        // photo being cropped.
        file = createImageFile(false, callback);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Results with other request codes, or with a non-OK result code such as a cancel, are
     * ignored, so no callback runs.
     */
    public static void onActivityResult(IPhotoCallback callback, int requestCode, int resultCode, Intent data) {

        if(requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // Gallery and crop results carry the image URI in the data intent, which must be
            // non-null here.
            Uri imageUri = data.getData();
            callback.onPhotoLoaded(imageUri);
        } else if(requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera returns no URI, so the file stored when the intent was built is used, read
            // back from the preferences when the process was restarted meanwhile.
            if (file == null) file = new File(MyApplication.getContext().getSharedPreferences("SavedCardPrefsFile", 0).getString(CAMERA_FILE_KEY, ""));
            callback.onPhotoLoaded(Uri.fromFile(file));
        } else if(requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            callback.onPhotoLoaded(imageUri);
        }
    }

    private static File createImageFile(boolean shouldClearCache, IPhotoCallback callback) {
        File image = null;

        // Only camera requests clear older temp files; see removeCachedFiles.
        if (shouldClearCache) {
            removeCachedFiles();
        }

        String imageFileName = FILE_NAME_TEMPLATE;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        try {
            // createTempFile puts a random number between prefix and suffix, giving a name like
            // avatar_photo_tmp1234567890.jpg that doesn't exist yet. That is why removeCachedFiles
            // matches by substring.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    NewsfeedConstans.PHOTO_FORMAT,         /* suffix */
                    storageDir      /* directory */
            );

        } catch (IOException e) {
            // Null is returned after onError, and getCameraIntent then returns no intent.
            e.printStackTrace();
            callback.onError();
        }
        return image;
    }

    private static void removeCachedFiles() {
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // listFiles returns null when the directory is missing or unreadable.
        if(storageDir == null || storageDir.listFiles() == null) return;

        for(File cachedFile : storageDir.listFiles()) {
            // Deletes every file in the public Pictures directory whose name contains the
            // template, camera and crop outputs alike. A failed delete is ignored.
            if (cachedFile.getName().contains(FILE_NAME_TEMPLATE))
                cachedFile.delete();
        }
    }

    /**
     * Reads the whole stream into memory, then writes it to image.jpg in the app cache, replacing
     * any earlier copy. Returns null if the URI can't be opened; an error after the File is made
     * still returns that File.
     */
    public static File getFileFromGallery(Uri imageUri, Context activity) {
        File file = null;
        try {
            InputStream iStream = activity.getContentResolver().openInputStream(imageUri);
            byte[] inputData = Okio.buffer(Okio.source(iStream)).readByteArray();

            String fileName = "image.jpg";
            File cacheDir = activity.getCacheDir();
            file = new File(cacheDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(inputData);
            fos.close();
            iStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static Uri getResizedImageUri(File file) {
        Bitmap bitmap = getResizedBitmap(file);
        // Adds the resized bitmap to the MediaStore as a new image titled "Title" and parses the
        // URI string it returns.
        String path = MediaStore.Images.Media.insertImage(MyApplication.getContext().getContentResolver(), bitmap, "Title", null);
        Uri uri = Uri.parse(path);
        return uri;
    }

    /**
     * Keeps images with both sides under 1920, halves those with both sides under 2976, and scales
     * the rest to 40%, always keeping the aspect ratio. For example, 1900 x 1000 stays, 2000 x
     * 1500 becomes 1000 x 750, and 4000 x 3000 becomes 1600 x 1200. Scaling uses no filtering.
     */
    public static Bitmap getResizedBitmap(File file) {
        Bitmap bitmap = createBitmapFromFile(file), resizedBitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if(width < 1920 && height < 1920) {
            resizedBitmap = bitmap;
        } else if (width < 2976 && height < 2976) {
            int scaleIntWidth = (int)(width* 0.5);
            int scaleIntHeight = (int)(height * 0.5);
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, scaleIntWidth, scaleIntHeight, false);
        } else {
            int scaleIntWidth = (int)(width* 0.4);
            int scaleIntHeight = (int)(height * 0.4);
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, scaleIntWidth, scaleIntHeight, false);
        }

        return resizedBitmap;
    }

    /**
     * Scales down only when a side exceeds its target, keeping the aspect ratio. Decoding uses a
     * cached copy. The result is written over the file of a file URI, which is returned, or else
     * over the cached copy, whose file URI is returned.
     */
    public static Uri getResizedImage(Uri imageUri, Context context, int targetWidth, int targetHeight) {
        File file = getFileFromGallery(imageUri, context);
        Uri resultUri = null;

        Bitmap bitmap = createBitmapFromFile(file);
        // When the image already fits both targets, the original URI is returned, not the cached
        // copy.
        if (shouldResizeImage(bitmap, targetWidth, targetHeight)) {
            resultUri = resizeBitmap("file".equals(imageUri.getScheme()) ? imageUri : Uri.fromFile(file), bitmap, targetWidth, targetHeight);
        } else {
            resultUri = imageUri;
        }

        return resultUri;
    }

    private static boolean shouldResizeImage(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Either side over its target triggers a resize; an exact fit does not.
        return width > targetWidth || height > targetHeight;
    }

    private static Uri resizeBitmap(Uri imageUri, Bitmap bitmap, int targetWidth, int targetHeight) {
        float resizeRatio = getResizeRatio(bitmap, targetWidth, targetHeight);
        // The int cast truncates: 1001 px at a ratio of 0.5 gives 500.
        int width = (int) (bitmap.getWidth() * resizeRatio);
        int height = (int) (bitmap.getHeight() * resizeRatio);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        saveBitmapToFile(resizedBitmap, imageUri);
        return imageUri;
    }

    /**
     * Uses the smaller of the two ratios so that both sides fit. Example: 3496 x 2480 with targets
     * 1748 x 2480 gives min(0.5, 1.0) = 0.5, so 1748 x 1240.
     */
    private static float getResizeRatio(Bitmap bitmap, int targetWidth, int targetHeight) {
        float wratio = (float) targetWidth / bitmap.getWidth();
        float hratio = (float) targetHeight / bitmap.getHeight();

        float ratio = wratio < hratio ? wratio : hratio;
        return ratio;
    }

    /**
     * Decodes at full size with 4 bytes per pixel, so a 4000 x 3000 photo needs about 48 MB.
     */
    private static Bitmap createBitmapFromFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        return bitmap;
    }

    private static void saveBitmapToFile(Bitmap bitmap, Uri imageUri) {
        try {
            // Writes to the URI's path, so only a file URI works here, and the existing file is
            // overwritten.
            FileOutputStream out = new FileOutputStream(imageUri.getPath());

            //Second parameter is "quality". Range from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file URI is rotated in place. A content URI is first copied to rotated_image.jpg in the
     * cache, and the copy is rotated. The returned string is "file:" plus the path; any other
     * scheme leaves the path null.
     */
    public static String rotateImage(Uri imageUri, Activity activity) {
        String editedImagePath = null;

        String scheme = imageUri.getScheme();
        if(scheme.equals("file")) {
            editedImagePath = rotateCameraImage(imageUri.getPath());

        } else if(scheme.equals("content")) {
            editedImagePath = rotateGaleryImage(imageUri, activity);
        }

        return "file:" + editedImagePath;
    }

    private static Bitmap rotateBitmap(Bitmap source, int rotationAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);

        // Filtering smooths the rotated pixels. The new bitmap takes the rotated bounds, so 90
        // degrees turns 4000 x 3000 into 3000 x 4000.
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Reads the EXIF angle, decodes and rotates the image, then overwrites the same file as a
     * quality-100 JPEG. Bitmap.compress writes no EXIF, so the saved file carries no orientation
     * to apply again.
     */
    private static String rotateCameraImage(String editedImagePath) {
        int rotationAngle = getImageRotation(editedImagePath);

        Bitmap rotatedBitmap;
        try {
            rotatedBitmap = rotateBitmap(BitmapFactory.decodeFile(editedImagePath), rotationAngle);

        } catch(OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = AVATAR_IMAGE_SCALE;
            rotatedBitmap = rotateBitmap(BitmapFactory.decodeFile(editedImagePath, options), rotationAngle);
        }

        try {
            FileOutputStream fos = new FileOutputStream(editedImagePath);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            // The bitmap is recycled only after it has been written, and its pixels can't be used
            // afterwards.
            rotatedBitmap.recycle();
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return editedImagePath;
    }

    private static String rotateGaleryImage(Uri imageUri, Activity activity) {
        String editedImagePath;
        // The source content stays unchanged; only the cached copy is rotated and its path
        // returned.
        File file = saveGaleryImage(imageUri, activity);
        editedImagePath = rotateCameraImage(file.getPath());
        return editedImagePath;
    }

    private static int getImageRotation(String imagePath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Orientations other than the three rotations, including mirrored ones, and unreadable
            // files give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Makes the same copy as getFileFromGallery, but named rotated_image.jpg so it doesn't
     * overwrite image.jpg.
     */
    private static File saveGaleryImage(Uri imageUri, Activity activity) {
        File file = null;
        try {
            InputStream iStream = activity.getContentResolver().openInputStream(imageUri);
            byte[] inputData = Okio.buffer(Okio.source(iStream)).readByteArray();

            String fileName = "rotated_image.jpg";
            File cacheDir = activity.getCacheDir();
            file = new File(cacheDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(inputData);
            fos.close();
            iStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }
}
