/*
 * Shows one user's photos from the API in a two-column grid and lets the viewer swipe through them
 * full screen in a pager; the owner can also add photos from the camera or an image picker and
 * delete them. getData clears the shared files list and sends a GET, and onApiProxyCompleted fills
 * that list, which both the grid adapter and the pager adapter read directly. Uploads and deletes
 * reuse the same callback, and a completed upload triggers a fresh getData. showBig and hideBig
 * switch between grid and pager, and canClose and onBackPressed depend on which one is visible.
 * cameraPath is kept in preferences across onPause and onResume so the camera result can still be
 * matched to its file.
 */
package com.tordevel.view;

import com.tordevel.MyApplication;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.tordevel.R;
import com.tordevel.controller.PhotoGalleryAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.helpers.PhotoGalleryBigView;
import com.tordevel.model.ImageFile;
import com.tordevel.model.UserData;
import com.tordevel.proxy.ImageProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

@SuppressWarnings("deprecation")
public class UserGalleryActivity extends SavedCardFragmentActivity implements
		PhotoGalleryBigView {
	private static final String TAG = "UserGalleryActivity";

	/**
	 * Intent extra key holding the id of the user whose gallery is shown; onCreate reads it
	 * through getExtras, so the starting intent must carry extras.
	 */
	public final static String USERID = "userId";
	public final static int NUM_OF_COLUMNS = 2;
	/**
	 * prepareGridView converts this to pixels and uses it for the grid's outer padding and for
	 * both gaps between cells.
	 */
	public final static float GRID_PADDING = 10; // in dp

	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
	 * picker result from a camera result.
	 */
	private static int RESULT_FROM_GALLERY = 1;
	private static int RESULT_FROM_CAMERA = 2;
	private static int RESULT_FROM_DCIM = 3;

	/**
	 * File the camera app is asked to write to; onPause saves it to preferences and onResume
	 * reloads it, so it is still known if the activity was recreated while the camera ran.
	 */
	private String cameraPath;

	/**
	 * Backing list shared by the grid adapter and the pager adapter; every change must be followed
	 * by notifyDataSetChanged on both, or the views index a list of a different size.
	 */
	private ArrayList<ImageFile> files = new ArrayList<ImageFile>();
	private PhotoGalleryAdapter adapter = null;
	private ViewPager viewPager;

	private int columnWidth;
	private int current_page = 0;
	private int total_pages = 0;
	private String _userId;
	/**
	 * Lets only one list request run at a time; onApiProxyCompleted clears it for every completed
	 * call, whatever its method.
	 */
	private boolean isLoadingData = false;
	private GridView gridView;
	private UserGalleryActivity thisActivity = this;
	private ImageSlidePagerAdapter pagerAdapter;
	private ProgressDialog progress;

	/**
	 * Each add button first returns to the grid view; the download button does nothing more and is
	 * hidden in onCreate.
	 */
	View.OnClickListener buttonClickHandler = new View.OnClickListener() {
		public void onClick(View button) {
			switch (button.getId()) {
			case R.id.gallery_button_add_camera:
				hideBig();
				loadImageFromCamera();
				break;
			case R.id.gallery_button_add_dcim:
				hideBig();
				loadImageFromGallery();
				break;
			case R.id.gallery_button_add_download:
				hideBig();
				break;
			}
		}
	};

	/**
	 * Hands the layout, the back icon and the title string to the base activity.
	 */
	public UserGalleryActivity() {
		super(R.layout.activity_photo_gallery, R.drawable.ic_back,
				R.string.my_photos);
	}

	/**
	 * Pull-to-refresh reloads the whole list; getData ignores it while a load is already running.
	 */
	private SwipeRefreshLayout.OnRefreshListener gridRefreshHandler = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			UserGalleryActivity.this.getData();
		}
	};

	/**
	 * Returns true for every item, so all menu selections count as handled here.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	/**
	 * In full-screen mode back returns to the grid; the activity closes only when the grid is
	 * showing.
	 */
	@Override
	public void onBackPressed() {
		if (canClose())
			finish();
		else
			hideBig();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			// Center the system action bar title across the full screen width
			String resId = "action_bar_title";
			TextView action_bar_title = (TextView) findViewById(Resources
					.getSystem().getIdentifier(resId, "id", "android"));
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			LinearLayout.LayoutParams txvPars = (LinearLayout.LayoutParams) action_bar_title
					.getLayoutParams();
			txvPars.gravity = Gravity.CENTER_HORIZONTAL;
			// The title gets the full screen width, so centring is measured against the screen and
			// not the space left beside the icons.
			txvPars.width = metrics.widthPixels;
			action_bar_title.setLayoutParams(txvPars);
			action_bar_title.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.ui_wait).setVisibility(View.GONE);
		// getExtras returns null when the intent has none, and this line then throws.
		_userId = getIntent().getExtras().getString(USERID);

		// Add buttons are shown and wired only when the signed-in user owns this gallery.
		if (isOwner()) {
			findViewById(R.id.gallery_buttons_holder).setVisibility(
					View.VISIBLE);
			findViewById(R.id.gallery_button_add_camera).setOnClickListener(
					buttonClickHandler);
			findViewById(R.id.gallery_button_add_dcim).setOnClickListener(
					buttonClickHandler);
			findViewById(R.id.gallery_button_add_download).setOnClickListener(
					buttonClickHandler);
			findViewById(R.id.gallery_button_add_download).setVisibility(
					View.GONE);

		}

		gridView = (GridView) findViewById(R.id.grid_view);
		((SwipeRefreshLayout) findViewById(R.id.grid_view_holder))
				.setOnRefreshListener(gridRefreshHandler);

		// Must run before the adapter is built, because it computes the columnWidth passed to the
		// adapter.
		prepareGridView();

		adapter = new PhotoGalleryAdapter(this, R.layout.photo_gallery_item,
				files, columnWidth, null, this);
		gridView.setAdapter(adapter);

		viewPager = (ViewPager) findViewById(R.id.gallery_pager);
		pagerAdapter = new ImageSlidePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		getData();
	}

	private void loadImageFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/SavedCard/tmp");
		if (!folder.exists())
			folder.mkdirs();
		// Calendar.MONTH counts from 0, hence the +1; HOUR is the 12-hour field, so a morning and
		// an afternoon shot at the same clock time get the same name.
		Calendar c = Calendar.getInstance();
		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-"
				+ (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR)
				+ "_" + c.get(Calendar.HOUR) + "-" + c.get(Calendar.MINUTE)
				+ "-" + c.get(Calendar.SECOND);
		cameraPath = String.format(Environment.getExternalStorageDirectory()
				+ "/SavedCard/tmp/%s.png", "SavedCard(" + new_Date + ")");
		// With EXTRA_OUTPUT the camera writes the photo to this file, so onActivityResult uploads
		// from cameraPath instead of reading the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				cameraPath)));
		startActivityForResult(intent, RESULT_FROM_CAMERA);
	}

	private void loadImageFromGallery() {
		// Create intent to Open Image applications like Gallery, Google Photos
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		// Start the Intent
		startActivityForResult(photoPickerIntent, RESULT_FROM_GALLERY);
	}

	/**
	 * Shows a horizontal progress dialog that Ion updates while sending, then POSTs the file as
	 * multipart field "image" with its MIME type and the parameter type=gallery;
	 * onApiProxyCompleted hides the dialog and reloads when the method is "images".
	 */
	@SuppressWarnings("deprecation")
	private void uploadImage(String selectedImagePath) {
		if (selectedImagePath == null || selectedImagePath.isEmpty())
			return;

		
		progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.uploading));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL );
        progress.setProgress(0);
        progress.show();
		
		ContentResolver cR = getContentResolver();
		String type = cR.getType(Uri.fromFile(new File(selectedImagePath)));
		// When the resolver knows no type for a file URI, the type is taken from the extension.
		// For "/x/photo.png" this gives ".png", then "png", then "image/png". A path without a dot
		// is passed whole and gives no type.
		if(type == null || type.isEmpty()){
			String extension= selectedImagePath.substring(Math.max(0, selectedImagePath.lastIndexOf(".")));
			String ext=MimeTypeMap.getFileExtensionFromUrl(extension);
		    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		
		// The token comes from preferences; when absent the header is just "Bearer " and the
		// request is still sent.
		Builders.Any.M uploader = Ion.with(this)
				.load("POST", MyApplication.getApiUrl() + "/images")
				.uploadProgressDialog(progress)
				.setHeader(
						"Authorization",
						"Bearer "
								+ getSharedPreferences("SavedCardPrefsFile", 0).getString(
										"api_access_token", ""))
						.setMultipartFile("image", type,
						new File(selectedImagePath)).setMultipartParameter(
						"type", "gallery");

		uploader.asJsonObject().withResponse()
				.setCallback(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// A picked image arrives as a content URI, and its file path is looked up in the media
			// DATA column.
			if (requestCode == RESULT_FROM_GALLERY && data != null) {
				// here, we got an intent containing the result
				Uri photoUri = data.getData();
				if (photoUri != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(photoUri,
							filePathColumn, null, null, null);

					// With no cursor or no row there is no path, and nothing is uploaded.
					String filePath = null;
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						filePath = cursor.getString(columnIndex);
					}
					if (cursor != null)
						cursor.close();
					// A null path is ignored by uploadImage, so a failed lookup uploads nothing.
					uploadImage(filePath);
				}
			} else if (requestCode == RESULT_FROM_CAMERA) {
				// If the field was emptied, the value saved by onPause is used; if that is empty
				// too, uploadImage returns at once.
				if (cameraPath == null || cameraPath.isEmpty())
					cameraPath = getSharedPreferences("SavedCardPrefsFile", 0).getString(
							"cameraPath", "");
				uploadImage(cameraPath);
			}
		}
	}

	private void prepareGridView() {
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				GRID_PADDING, getResources().getDisplayMetrics());
		// Screen width minus three paddings, split in two; at density 3 the padding is 30 px, so a
		// 1080 px screen gives (1080 - 90) / 2 = 495 px per column.
		columnWidth = (int) ((Utils.screenWidth(this) - ((NUM_OF_COLUMNS + 1) * padding)) / NUM_OF_COLUMNS);
		gridView.setNumColumns(NUM_OF_COLUMNS);
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps each cell at exactly columnWidth, so cells plus padding and spacing add
		// up to the screen width.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) padding, (int) padding, (int) padding,
				(int) padding);
		gridView.setHorizontalSpacing((int) padding);
		gridView.setVerticalSpacing((int) padding);
	}

	@Override
	public void showBig(int position) {
		// Jumps without animation so the tapped photo appears at once.
		viewPager.setCurrentItem(position, false);

		findViewById(R.id.gallery_buttons_holder).setVisibility(View.GONE);
		findViewById(R.id.grid_view_holder).setVisibility(View.GONE);
		findViewById(R.id.gallery_pager).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBig() {
		findViewById(R.id.gallery_buttons_holder).setVisibility(View.VISIBLE);
		findViewById(R.id.grid_view_holder).setVisibility(View.VISIBLE);
		findViewById(R.id.gallery_pager).setVisibility(View.GONE);
	}

	/**
	 * The grid holder is visible exactly when the pager is not, since showBig and hideBig always
	 * swap them together.
	 */
	public boolean canClose() {
		return findViewById(R.id.grid_view_holder).getVisibility() == View.VISIBLE;
	}

	/**
	 * Starts a fresh load: empties the list, refreshes both adapters, shows the refresh spinner
	 * and sends the GET whose response onApiProxyCompleted matches by "user/<id>/images".
	 */
	private void getData() {
		if (isLoadingData == false) {
			isLoadingData = true;
			((SwipeRefreshLayout) findViewById(R.id.grid_view_holder))
					.setRefreshing(true);
			current_page = 0;
			total_pages = 0;
			files.removeAll(files);
			files.clear();
			adapter.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();

			Ion.with(this)
					.load("GET",
							MyApplication.getApiUrl() + "/user/" + _userId
									+ "/images")
					.setHeader(
							"Authorization",
							"Bearer "
									+ getSharedPreferences("SavedCardPrefsFile", 0).getString(
											"api_access_token", ""))
					.asJsonObject().withResponse()
					.setCallback(this);
		}
	}

	/**
	 * Builds one full-screen page per entry in files, reading the list live, so getCount follows
	 * it directly.
	 */
	private class ImageSlidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		/**
		 * Every page is rebuilt when the list changes, so no page keeps a stale picture or index.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated root layout returned by instantiateItem.
			return view == ((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) UserGalleryActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.fullscreen_image,
					container, false);
			ImageView imageView = (ImageView) viewLayout
					.findViewById(R.id.imgDisplay);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			imageView.setLayoutParams(lp);

			// A position outside the list gets an empty page with no image or delete button
			// wiring.
			if (position >= 0 && position < files.size()) {
				ImageFile imageFile = files.get(position);

				ImageProxy imageProxy = new ImageProxy(thisActivity, imageView,
						R.drawable.blank, false);
				imageProxy.execute("" + imageFile.img);

				viewLayout.findViewById(R.id.theme_title).setVisibility(View.GONE);
				Button button_delete = (Button) viewLayout
						.findViewById(R.id.button_delete);
				if (isOwner()) {
	                button_delete.setVisibility(View.VISIBLE);
	                // The tag carries this page's position to deleteImageClickHandler.
	                button_delete.setTag(position);
	                button_delete.setOnClickListener(deleteImageClickHandler);
				} else {
	                button_delete.setVisibility(View.GONE);
				}
			}

			((ViewPager) container).addView(viewLayout);

			return viewLayout;
		}

		View.OnClickListener deleteImageClickHandler = new View.OnClickListener() {
			public void onClick(View button) {
				int position = (Integer) button.getTag();
				deleteImage(position);
			}
		};

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the path saved in onPause; an empty string means no capture is pending.
		cameraPath = getSharedPreferences("SavedCardPrefsFile", 0)
				.getString("cameraPath", "");
		Log.e(TAG, "onResume -> " + cameraPath);
	}

	@Override
	public void onPause() {
		Log.e(TAG, "onPause -> " + cameraPath);
		SharedPreferences settings = getSharedPreferences("SavedCardPrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("cameraPath", cameraPath);
		// commit writes synchronously, so the path is stored before the activity can be stopped or
		// killed.
		editor.commit();
		super.onPause();
	}

	@Override
	public void onApiProxyCompleted(String method, JSONObject result) {
		Log.e(TAG, "onApiProxyCompleted -> " + method);
		((SwipeRefreshLayout) findViewById(R.id.grid_view_holder))
		.setRefreshing(false);
		isLoadingData = false;
		super.onApiProxyCompleted(method, result);
		JSONHelper json = new JSONHelper(result);
		if (method.equals("user/" + _userId + "/images")) {
			if (!json.has("error")) {
				try {
					JSONArray data = json.getJSONArray("data");
					int l = data.length();
					for (int i = 0; i < l; i++) {
						JSONHelper imageData = new JSONHelper(data.getJSONObject(i));
						JSONHelper image = imageData.getJSONHelper("image");
						// Each entry needs an id and an "image" object with "medium" and
						// "thumbnail"; a JSONException stops the loop, but entries added before it
						// stay in the list.
						files.add(new ImageFile(imageData.getInt("id"), image.getString("medium"), image.getString("thumbnail")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				pagerAdapter.notifyDataSetChanged();
				// The empty-list notice appears only after a list response without an "error" key.
				if (files.size() > 0)
					findViewById(R.id.no_data_info).setVisibility(View.GONE);
				else
					findViewById(R.id.no_data_info)
							.setVisibility(View.VISIBLE);
			}
		} else if (method.equals("images")) {
			progress.hide();
			getData();
		}
	}

	/**
	 * Asks for confirmation; on yes, sends a DELETE for the image id and removes the entry locally
	 * at once, without waiting for the server reply.
	 */
	private void deleteImage(final int position) {
		String title = "";
		String message = getResources()
				.getString(R.string.are_you_sure);
		DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				hideBig();

				// position is the pager index stored in the delete button's tag. Pages are rebuilt
				// whenever the list changes, so it indexes the files list as it is now.
				ImageFile imageFile = files.get(position);
				((SwipeRefreshLayout) findViewById(R.id.grid_view_holder))
                        .setRefreshing(true);
				Ion.with(thisActivity)
						.load("DELETE",
								MyApplication.getApiUrl() + "/images/"
										+ imageFile.id)
						.setHeader(
								"Authorization",
								"Bearer "
										+ getSharedPreferences("SavedCardPrefsFile", 0)
												.getString("api_access_token",
														"")).asJsonObject()
						.withResponse()
						.setCallback(thisActivity);
				// The pager moves to page 0 before the list shrinks, so its current item stays
				// inside the shorter list.
				viewPager.setCurrentItem(0, false);
				files.remove(position);
				adapter.notifyDataSetChanged();
				pagerAdapter.notifyDataSetChanged();
			}
		};
		Utils.showAcceptDialog(
				this,
				title,
				message,
				DialogInterface.BUTTON_POSITIVE,
				getResources()
						.getString(R.string.yes),
				okHandler, DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.no),
				null);
	}

	/**
	 * Compares the viewed id with the signed-in user's id turned into a string, so both must use
	 * the same text form.
	 */
	private boolean isOwner() {
		return _userId != null
				&& _userId.equals("" + UserData.getInstance().id);
	}
}
