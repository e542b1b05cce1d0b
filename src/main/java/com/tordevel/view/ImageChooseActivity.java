package com.tordevel.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.tordevel.R;
import com.tordevel.utils.photopicker.IPhotoCallback;
import com.tordevel.utils.photopicker.PhotoPicker;

import java.io.File;

import pl.greku.utils.Utils;

/**
 * Lets the user take a photo or pick one from the gallery through PhotoPicker, and returns
 * RESULT_OK with the local file's path in the "path" extra. Back returns RESULT_CANCELED with no
 * data.
 */
public class ImageChooseActivity extends SavedCardFragmentActivity implements IPhotoCallback {
	public static final String EXTRA_PATH = "path";

	public ImageChooseActivity() {
		this(R.string.image_choose_title);
	}

	protected ImageChooseActivity(int titleId) {
		super(R.layout.activity_image_choose, R.drawable.ic_back, titleId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.image_choose_camera).setOnClickListener(cameraClickHandler);
		findViewById(R.id.image_choose_gallery).setOnClickListener(galleryClickHandler);
	}

	private View.OnClickListener cameraClickHandler =
			new View.OnClickListener() {
			     public void onClick(View v) {
			    	 try {
			    		 PhotoPicker.showCameraPicker(ImageChooseActivity.this, ImageChooseActivity.this);
			    	 } catch (NullPointerException e) {
			    		 // Starting the camera has the media store scan its output file, which throws
			    		 // where no media store answers; the click then does nothing.
			    		 e.printStackTrace();
			    	 }
			     }
			};

	private View.OnClickListener galleryClickHandler =
			new View.OnClickListener() {
			     public void onClick(View v) {
			    	 PhotoPicker.showGalleryPicker(ImageChooseActivity.this, ImageChooseActivity.this);
			     }
			};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PhotoPicker.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Turns the picked photo into an upright local file (gallery content is copied to the cache)
	 * and closes with its path.
	 */
	@Override
	public void onPhotoLoaded(Uri photoUri) {
		File file = null;
		try {
			file = new File(Uri.parse(PhotoPicker.rotateImage(photoUri, this)).getPath());
			if (file.isFile()) {
				prepareImage(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		if (file == null || !file.isFile()) {
			onError();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_PATH, file.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Last change to the local copy before it is returned; a plain attachment is kept as it is.
	 */
	protected void prepareImage(File file) {
	}

	@Override
	public void onError() {
		Utils.showDialog(this, "", getResources().getString(R.string.image_choose_error), DialogInterface.BUTTON_NEUTRAL, "OK", null);
	}

	@Override
	public void deletePhoto() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
