/*
 * Shows theme groups as a two-column grid and lets the user pick a cover by tapping a group or by
 * taking or choosing a photo, with each action passed to an IThemeChooserPresenter. The card comes
 * in the "book" intent extra and is given to the presenter before data is requested. The presenter
 * may open CoverChooserActivity or CardCreatorActivity, and both are started for a result.
 * onActivityResult passes a success up to this screen's caller, or, on RESULT_NEW_QUESTIONS,
 * caches and re-sends the updated card. Photo results from PhotoPicker reach the presenter through
 * _photoCallback as a rotated image URI.
 */
package com.tordevel.view.card.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tordevel.R;
import com.tordevel.data.interactors.opentheme.OpenThemeInteractor;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.ThemeGroup;
import com.tordevel.model.card.ThemeGroupsList;
import com.tordevel.presenter.card.theme.IThemeChooserPresenter;
import com.tordevel.presenter.card.theme.ThemeChooserPresenter;
import com.tordevel.utils.AppUtils;
import com.tordevel.utils.photopicker.IPhotoCallback;
import com.tordevel.utils.photopicker.PhotoPicker;
import com.tordevel.view.card.CardCreatorActivity;
import com.tordevel.view.card.CardCreatorCache;
import com.tordevel.view.card.cover.CoverChooserActivity;
import com.tordevel.view.card.questions.QuestionGroupChooserFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ThemeChooserActivity extends AppCompatActivity implements ThemeChooserView {
    /**
     * Intent extra key for the chosen ThemeGroup that is passed to CoverChooserActivity.
     */
    public static final String EXTRA_THEME_GROUP = "theme_group";
    public static final int REQUEST_CODE = 54554;
    private IThemeChooserPresenter _themeChooserPresenter;
    /**
     * The photo-source dialog. showImagesPicker sets it, and hideImagesPicker dismisses and clears
     * it.
     */
    private MaterialDialog _imageChooserMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_chooser);
        initToolbar();

        // Stays null when the activity is launched without extras. The presenter still receives
        // it.
        Card card = null;
        if (getIntent().getExtras() != null) {
            card = (Card) getIntent().getExtras().getSerializable("book");
        }
        _themeChooserPresenter = new ThemeChooserPresenter(this, new OpenThemeInteractor());
        _themeChooserPresenter.setBook(card);
        _themeChooserPresenter.requestData();
    }

    @Override
    protected void onStop() {
        _themeChooserPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to PhotoPicker first, along with _photoCallback for reporting. The
        // checks below then handle the two request codes this screen starts itself.
        PhotoPicker.onActivityResult(_photoCallback, requestCode, resultCode, data);
        // When the cover chooser or the card creator (own cover) succeeds, this screen also
        // finishes with RESULT_OK, passing the success up to its own caller.
        if ((requestCode == CoverChooserActivity.REQUEST_CODE || requestCode == 54556) && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if ((requestCode == CoverChooserActivity.REQUEST_CODE || requestCode == 54556)
                && resultCode == QuestionGroupChooserFragment.RESULT_NEW_QUESTIONS) {
            // Expects the returning screen to attach extras containing "book", as
            // QuestionGroupChooserFragment.setResult does.
            Card book = (Card) data.getExtras().getSerializable("book");
            // Forwards the same code and data, so this screen's caller also learns of the new
            // questions. Unlike on success, this screen stays open.
            setResult(resultCode, data);
            // The card is cached and given to the presenter, so later cover or question steps use
            // the version with the new questions.
            CardCreatorCache.put(book);
            _themeChooserPresenter.setBook(book);
        }
    }
    @Override
    public void setData(ThemeGroupsList themeGroupsList) {
        fillThemesIcons(themeGroupsList);
    }

    @Override
    public void showCoverChooserScreen(Card book, ThemeGroup themeGroup) {
        // Started with CoverChooserActivity.REQUEST_CODE, which onActivityResult matches when the
        // result comes back.
        Intent intent = new Intent(ThemeChooserActivity.this, CoverChooserActivity.class);
        intent.putExtra("book", book);
        intent.putExtra(EXTRA_THEME_GROUP, themeGroup);
        startActivityForResult(intent, CoverChooserActivity.REQUEST_CODE);
    }

    @Override
    public void showQuestionsScreen(Card book, Uri photoUri) {
        Intent intent = new Intent(this, CardCreatorActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("photo_uri", photoUri);
        // onActivityResult checks for 54556 to recognise results from this screen. The extras use
        // the same keys that QuestionGroupChooserFragment.getInstance stores as arguments.
        startActivityForResult(intent, 54556);
    }

    @Override
    public void setBookTitle(String bookName) {
        TextView bookTitle = (TextView) findViewById(R.id.theme_chooser_book_title);
        bookTitle.setText(bookName);
    }

    private View.OnClickListener _onCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _themeChooserPresenter.onAddCoverFromCameraClicked();
        }
    };

    private View.OnClickListener _onGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _themeChooserPresenter.onAddCoverFromGalleryClicked();
        }
    };

    @Override
    public void showImagesPicker() {
        // Custom view with camera and gallery buttons. Each button reports to the presenter
        // instead of calling PhotoPicker directly.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_chooser, null, false);
        dialogView.findViewById(R.id.add_cover_from_camera).setOnClickListener(_onCameraClickListener);
        dialogView.findViewById(R.id.add_cover_from_gallery).setOnClickListener(_onGalleryClickListener);

        _imageChooserMaterialDialog = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(R.string.dialog_cover_title)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.color_pink)
                .customView(dialogView, false)
                .build();
        _imageChooserMaterialDialog.show();
    }

    @Override
    public void hideImagesPicker() {
        _imageChooserMaterialDialog.dismiss();
        _imageChooserMaterialDialog = null;
    }

    @Override
    public void showGalleryPicker() {
        PhotoPicker.showGalleryPicker(this, _photoCallback);
    }

    @Override
    public void showCameraPicker() {
        PhotoPicker.showCameraPicker(this, _photoCallback);
    }

    /**
     * Shared by both pickers and by onActivityResult, so camera and gallery photos take the same
     * path.
     */
    private IPhotoCallback _photoCallback = new IPhotoCallback() {
        @Override
        public void onPhotoLoaded(Uri photoUri) {
            // The photo is rotated first and the returned string is re-parsed, so the presenter
            // receives the URI of the rotated image, not the original.
            String uri = PhotoPicker.rotateImage(photoUri, ThemeChooserActivity.this);
            photoUri = Uri.parse(uri);
            _themeChooserPresenter.onCoverLoaded(photoUri);
        }

        @Override
        public void onError() {
            Log.e("IPhotoCallback", "onError");
            AppUtils.displaySnackBarInfo(ThemeChooserActivity.this, getResources().getString(R.string.status_photo_error));
        }

        @Override
        public void deletePhoto() {
        }
    };

    @Override
    public void showNoOpenThemesError() {
        Toast.makeText(this, R.string.no_open_themes_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showApiError() {
        Toast.makeText(this, R.string.open_themes_api_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context the presenter asks for.
        return this;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
            }
        });
    }

    private void fillThemesIcons(ThemeGroupsList themeGroupsList) {
        // Uses the same pairing as the question grid. For example, 3 themes give 2 rows, and row 1
        // hides its second slot because 1*2+1 = 3.
        int itemsCount = themeGroupsList.getThemeGroups().size();
        int rowsCount = getRowsCount(itemsCount);
        List<ViewGroup> emptyRows = getEmptyRows(rowsCount);
        ViewGroup themesContainer = (ViewGroup) findViewById(R.id.themes_groups_container);
        for (int i = 0; i < rowsCount; i++) {
            ViewGroup row = emptyRows.get(i);
            ViewGroup item1 = (ViewGroup) row.findViewById(R.id.theme_group_row_item1);
            ViewGroup item2 = (ViewGroup) row.findViewById(R.id.theme_group_row_item2);
            fillItem(item1, themeGroupsList.getThemeGroups().get(i*2));
            if (i*2 + 1 != themeGroupsList.getThemeGroups().size()) {
                fillItem(item2, themeGroupsList.getThemeGroups().get(i*2 + 1));
            } else {
                item2.setVisibility(View.GONE);
            }
            themesContainer.addView(row);
        }
    }

    private void fillItem(ViewGroup item, final ThemeGroup themeGroup) {
        Picasso.with(this).load(themeGroup.getIcon()).fit().into((ImageView) item.findViewById(R.id.theme_group_icon));
        ((TextView) item.findViewById(R.id.theme_group_text)).setText(themeGroup.getName());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _themeChooserPresenter.onThemeGroupClicked(themeGroup);
            }
        });
    }

    /**
     * Gives the ceiling of itemsCount/2. For example, 7 gives 4 and 6 gives 3.
     */
    private int getRowsCount(int itemsCount) {
        int rowsCount;
        boolean oddCount = (itemsCount % 2 != 0);
        if (oddCount) {
            rowsCount = (itemsCount + 1) / 2;
        } else {
            rowsCount = itemsCount / 2;
        }
        return rowsCount;
    }

    // creating all needed rows for themes groups
    private List<ViewGroup> getEmptyRows(int rowsCount) {
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < rowsCount; i++) {
            // Inflated without a parent. fillThemesIcons adds each row to the container.
            ViewGroup row = (ViewGroup) getLayoutInflater().inflate(R.layout.item_theme_group_row, null, false);
            rows.add(row);
        }
        return rows;
    }
}
