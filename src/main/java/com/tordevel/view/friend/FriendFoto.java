/*
 * Shows one user's photos as a two-column grid and as a full-screen swipe pager, and both read the
 * same files list. onCreateView builds both views and fetches photos if a positive user id is
 * already known, from a "userId" argument or an earlier setPage call. getData empties the list and
 * sends one authorised GET for the user's images. onApiProxyCompleted appends the parsed images,
 * refreshes both adapters and toggles the empty-data notice. showBig and hideBig switch between
 * the grid holder and the pager, and isLoadingData blocks a new fetch until a response has been
 * handled.
 */
package com.tordevel.view.friend;

import com.tordevel.MyApplication;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;
import com.tordevel.R;
import com.tordevel.controller.PhotoGalleryAdapter;
import com.tordevel.helpers.JSONHelper;
import com.tordevel.helpers.PhotoGalleryBigView;
import com.tordevel.model.ImageFile;
import com.tordevel.proxy.ImageProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.greku.utils.Utils;

public class FriendFoto extends FriendPage implements PhotoGalleryBigView {
    /**
     * Every constructor call overwrites this, so requests and the grid adapter use the page
     * itself instead.
     */
    private static FriendFoto instance = null;
    /**
     * Same value as FriendPage.PAGE_PHOTOS. Being static, it hides the inherited instance field
     * pageType rather than setting it, so that field stays "" on this object.
     */
    public static final String pageType = "FriendPagePhotos";

    final private static String TAG = "FriendFoto";

    /**
     * A value of 0 or less means no user, and no request is sent for it.
     */
    private int userId;

    private View view = null;
    public static final int NUM_OF_COLUMNS = 2;
    /**
     * Converted to pixels in prepareGridView. The result is used both for the grid's outer padding
     * and for the spacing between cells.
     */
    public static final float GRID_PADDING = 10f; // in dp
    private GridView gridView;
    private int columnWidth;
    private ViewPager viewPager;
    private ImageSlidePagerAdapter pagerAdapter;
    private PhotoGalleryAdapter adapter = null;
    /**
     * The grid adapter is given this list, and the pager adapter reads it through getCount and
     * instantiateItem. Both therefore show whatever the response handler has added once they are
     * notified.
     */
    private ArrayList<ImageFile> files = new ArrayList<>();
    /**
     * Set when a request is sent and cleared in onApiProxyCompleted. While it is true, getData
     * sends nothing.
     */
    private boolean isLoadingData;
    private int current_page;
    private int total_pages;

    public FriendFoto() {
        this.view = null;
        this.userId = 0;
        this.files = new ArrayList<>();
        this.adapter = null;

        this.current_page = 0;
        this.total_pages = 0;
        this.isLoadingData = false;

        FriendFoto.instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.activity_photo_gallery, container, false);
        this.gridView = (GridView) this.view.findViewById(R.id.grid_view);

        prepareGridView();

        // Passes this page as the PhotoGalleryBigView, which is the interface that declares
        // showBig.
        adapter = new PhotoGalleryAdapter(getActivity(), R.layout.photo_gallery_item, files, columnWidth, this, null);
        gridView.setAdapter(adapter);

        this.viewPager = (ViewPager) view.findViewById(R.id.gallery_pager);
        pagerAdapter = new ImageSlidePagerAdapter();
        this.viewPager.setAdapter(pagerAdapter);

        // A "userId" argument (the options screen) sets the id, else it stays 0 until setPage
        // gives a positive one. An id set before the view existed is fetched here.
        if (getArguments() != null && getArguments().getString("userId") != null) {
            this.userId = Integer.parseInt(getArguments().getString("userId"));
        }
        // A setPage call made before the view existed only stored the id, because the adapter was
        // still null. The fetch for it happens here.
        if (this.userId > 0) {
            getData();
        }

        return view;
    }

    private void prepareGridView() {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_PADDING, getResources().getDisplayMetrics());
        // Screen width minus three paddings (left edge, the gap between columns, right edge),
        // split in two. For example, a 1080 px screen at density 3 gives a padding of 30 px and a
        // width of (1080 − 90) / 2 = 495 px per column.
        columnWidth = (int) ((Utils.screenWidth(getActivity()) - ((NUM_OF_COLUMNS + 1) * padding)) / NUM_OF_COLUMNS);
        gridView.setNumColumns(NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps each column at exactly the computed width, so the paddings and spacing
        // still add up to the screen width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    /**
     * Ignores ids of 0 or less. It only fetches once the view and adapter exist and the fragment
     * is attached; otherwise onCreateView fetches later for the stored id.
     */
    public void setPage(int uId) {
        if (uId > 0) {
            this.userId = uId;
            if (this.adapter != null && this.isAdded()) {
                getData();
            }
        }
    }

    /**
     * Jumps to the tapped image without a scroll animation. It needs onCreateView to have run,
     * since it uses view and viewPager.
     */
    public void showBig(int position) {
        this.viewPager.setCurrentItem(position, false);
        this.view.findViewById(R.id.grid_view_holder).setVisibility(View.GONE);
        this.view.findViewById(R.id.gallery_pager).setVisibility(View.VISIBLE);
    }

    public void hideBig() {
        this.view.findViewById(R.id.grid_view_holder).setVisibility(View.VISIBLE);
        this.view.findViewById(R.id.gallery_pager).setVisibility(View.GONE);
    }

    /**
     * Returns false while the full-screen pager is showing, and true once hideBig or the initial
     * layout has made the grid visible.
     */
    public boolean canClose() {
        return (this.view.findViewById(R.id.grid_view_holder).getVisibility() == View.VISIBLE);
    }

    public void getData() {
        Log.e("FriendFoto", "getData 1");
        if (!this.isLoadingData && FriendFoto.instance != null) {
            this.isLoadingData = true;
            // Resets the list so that the response handler appends to an empty list instead of
            // adding to the previous user's photos.
            this.current_page = 0;
            this.total_pages = 0;
            files.removeAll(files);
            files.clear();

            Log.e("FriendFoto", "getData -> " + this.isAdded() + " " + this.isRemoving());
            // The request is built with this fragment, which is also the callback and the object
            // onDetach passes to cancelAll. The bearer token comes from shared preferences and is
            // "" when none is saved.
            Ion.with(this)
                    .load("GET", MyApplication.getApiUrl() + "/user/" + this.userId + "/images")
                    .setHeader("Authorization", "Bearer " + this.getActivity().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE).getString("api_access_token", ""))
                    .asJsonObject()
                    .withResponse()
                    .setCallback(this);
        }
    }

    @Override
    public void onDetach() {
        // Cancels Ion requests grouped under this fragment before it detaches.
        Ion.getDefault(this.getActivity()).cancelAll(this);
        super.onDetach();
    }

    public void onApiProxyCompleted(String method, JSONObject jsonObject) {
        Log.e("FriendFoto", "onApiProxyCompleted -> " + method);

        JSONHelper json = new JSONHelper(jsonObject);
        // The response path has to name the current userId, so a reply for a different id changes
        // nothing except clearing the loading flag.
        if (method.equals("user/" + this.userId + "/images")) {
            if (!json.has("error")) {
                try {
                    // Each entry supplies an id plus the image's "medium" and "thumbnail" strings.
                    // A JSONException stops the loop, but the entries added before it stay in the
                    // list and the adapters are still notified.
                    JSONArray data = json.getJSONArray("data");
                    int l = data.length();
                    for(int i=0; i < l; i++) {
                        JSONHelper imageData = new JSONHelper(data.getJSONObject(i));

                        JSONHelper image = imageData.getJSONHelper("image");

                        files.add(new ImageFile(imageData.getInt("id"), image.getString("medium"), image.getString("thumbnail")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }

            // Also runs when the response carries "error", so an empty list then shows the no-data
            // notice.
            if (files.size() > 0) {
                this.view.findViewById(R.id.no_data_info).setVisibility(View.GONE);
            }
            else {
                this.view.findViewById(R.id.no_data_info).setVisibility(View.VISIBLE);
            }
        }
        // Cleared for every response, whether it matched or not, so a later getData can run.
        this.isLoadingData = false;
    }

    /**
     * The page count follows files.size() directly, so notifyDataSetChanged after a load is enough
     * for the pager to pick up new images.
     */
    private class ImageSlidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page objects are the inflated fullscreen_image roots, which this cast and
            // destroyItem treat as RelativeLayouts.
            return view == ((RelativeLayout) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.fullscreen_image, container, false);

            ImageView imgPhoto = (ImageView) viewLayout.findViewById(R.id.imgDisplay);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            imgPhoto.setLayoutParams(lp);

            // A position outside the list keeps the inflated layout as it is: no image is loaded
            // and the title stays visible.
            if (position >= 0 && position < files.size()) {
                ImageFile imageFile = files.get(position);

                ImageProxy imageProxy = new ImageProxy(getActivity(), imgPhoto, R.drawable.blank, false);
                // Hands imageFile.img to ImageProxy as a string, together with the target image
                // view.
                imageProxy.execute("" + imageFile.img);
                viewLayout.findViewById(R.id.theme_title).setVisibility(View.GONE);
            }

            ((ViewPager) container).addView(viewLayout);

            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }
}
