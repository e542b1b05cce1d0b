package com.tordevel.view;

import android.net.Uri;

import com.tordevel.R;
import com.tordevel.utils.photopicker.PhotoPicker;

import java.io.File;

/**
 * The avatar variant of ImageChooseActivity: the chosen photo is scaled down in place to fit
 * AVATAR_SIZE on both sides before its path is returned.
 */
public class ImageEditActivity extends ImageChooseActivity {
	private static final int AVATAR_SIZE = 512;

	public ImageEditActivity() {
		super(R.string.image_edit_title);
	}

	@Override
	protected void prepareImage(File file) {
		PhotoPicker.getResizedImage(Uri.fromFile(file), this, AVATAR_SIZE, AVATAR_SIZE);
	}
}
