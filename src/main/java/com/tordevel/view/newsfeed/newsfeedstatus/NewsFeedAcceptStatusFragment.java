/*
 * Shows a status before it is sent, for one of four kinds chosen by the "layout" argument: 1 text,
 * 2 book, 3 photo, 4 link. onCreate reads the arguments and gets the accept presenter from the
 * dialog presenter. That dialog presenter must be set through
 * setPresenter(INewsFeedStatusDialogPresenter) before onCreate runs. onCreateView then finds the
 * views, colours the screen and shows only the parts for that kind. Pressing done builds a Status
 * or LinkStatus, or reads the photo and its description, and passes it to the accept presenter.
 * The book kind instead opens ThemeChooserActivity with the book marked public or private.
 */
package com.tordevel.view.newsfeed.newsfeedstatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tordevel.R;
import com.tordevel.data.model.newsfeed.status.LinkStatus;
import com.tordevel.data.model.newsfeed.status.Status;
import com.tordevel.model.UserData;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.newsfeed.INewsFeedAcceptStatusPresenter;
import com.tordevel.presenter.newsfeed.INewsFeedStatusDialogPresenter;
import com.tordevel.utils.AppUtils;
import com.tordevel.utils.CustomSuggestionEditText;
import com.tordevel.utils.NewsfeedConstans;
import com.tordevel.utils.photopicker.PhotoPicker;
import com.tordevel.view.card.CardCreatorCache;
import com.tordevel.view.card.theme.ThemeChooserActivity;
import com.squareup.picasso.Picasso;
import com.renmetra.view.suggestionsedittext.SuggestionEditText;
import com.renmetra.whallatextview.CustomFontTextView;
import com.renmetra.whallatextview.WhallaTextView;

import java.io.File;

/**
 * Fragment dedicated for accepting statuses added from the newsfeed.
 * The view depends on what type of status you are trying to add (Photo, Link, Book or Text).
 */
public class NewsFeedAcceptStatusFragment extends Fragment implements INewsFeedAcceptStatusView {

    private String _sentence = "";
    private String _imagePath;
    private Uri _imageUri;
    private Toolbar _toolbar;
    private String _link;
    private View _includeDisplaySentence;
    private View _includeDisplayPhoto;
    private View _includeDisplayLink;
    private View _includeDisplayBook;
    private ImageView _statusPhoto;
    private View _includeAvatar;
    private RoundedImageView _userAvatarImage;
    private ProgressBar _progressBar;
    private View _privateBookButton;
    private View _publicBookButton;
    private View _includeAddStatus;
    private Card _book;
    private CustomFontTextView _bookNameTextView;
    private CustomFontTextView _linkTextView;
    private ImageView _buttonDone;
    private FrameLayout _itemSentence;
    /**
     * Layout code from the "layout" argument; fillLayout and sendStatusToAPI both switch on it.
     */
    private int _statusView;
    /**
     * Public flag sent with text and link statuses; it starts as 1 and nothing in this class
     * changes it.
     */
    private int _statusPublic = 1;
    private INewsFeedAcceptStatusPresenter _newsFeedAcceptStatusPresenter;
    private Status _status;
    private INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;
    private LinkStatus _linkStatus;
    private WhallaTextView _sentenceTextView;
    private TextInputLayout _statusPhotoDescription;
    private ImageView _marksLeft;
    private ImageView _marksRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "sentence" key leaves _sentence null, and initSentence handles that by hiding
        // the sentence item.
        _sentence = getArguments().getString("sentence");
        _link = getArguments().getString("link");
        _imagePath = getArguments().getString("photo");
        // Photo path arrives as a string and is parsed to a Uri only when present, so non-photo
        // kinds keep _imageUri null.
        if (_imagePath != null) {
            _imageUri = Uri.parse(_imagePath);
        }
        _book = (Card) getArguments().getSerializable("book");
        _statusView = getArguments().getInt("layout");

        // Without a dialog presenter the fragment leaves the back stack at once and the accept
        // presenter is not taken from it. Calls such as onCloseView would then fail on the null
        // field.
        if (_newsFeedStatusDialogPresenter == null) {
            getFragmentManager().popBackStackImmediate();
        } else {
            _newsFeedAcceptStatusPresenter = _newsFeedStatusDialogPresenter.getNewsFeedAcceptStatusPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whenever the card cache holds a card, it replaces the book from the arguments on every
        // resume. Later book actions then use that cached card.
        if (!CardCreatorCache.isEmpty()) {
            _book = CardCreatorCache.get();
        }
    }

    @Override
    public void setPresenter(INewsFeedAcceptStatusPresenter newsFeedAcceptStatusPresenter) {
        _newsFeedAcceptStatusPresenter = newsFeedAcceptStatusPresenter;
    }

    @Override
    public void onCloseView() {
        // Needs the dialog presenter set earlier, because it asks that presenter to close the
        // whole status view.
        _progressBar.setVisibility(View.GONE);
        _newsFeedStatusDialogPresenter.destroyView();
    }

    @Override
    public void progressBarDismiss() {
        _progressBar.setVisibility(View.GONE);
        _buttonDone.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        // Hiding done while the progress bar shows keeps the done click from firing again until
        // progressBarDismiss brings it back.
        _progressBar.setVisibility(View.VISIBLE);
        _buttonDone.setVisibility(View.GONE);
    }

    @Override
    public void showImageSizeError(String size) {
        AppUtils.displaySnackBar(getView(), size);
    }

    private void initProgressBar(View view) {
        _progressBar = (ProgressBar) view.findViewById(R.id.wait_to_api);
    }

    public void setPresenter(INewsFeedStatusDialogPresenter newsFeedDialogStatusPresenter) {
        this._newsFeedStatusDialogPresenter = newsFeedDialogStatusPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The progress bar, toolbar, included layouts and done button must be
        // found before fillLayout, because it sets the toolbar title, changes the visibility of
        // the included layouts and may hide done. initSentence runs after fillLayout so that it
        // can hide the sentence item that fillLayout just made visible.
        View view = inflater.inflate(R.layout.fragment_newsfeed_accept_status, container, false);
        initProgressBar(view);
        initToolbar(view);
        initIncludedLayout(view);
        initButtonOk(view);
        fillLayout(_statusView, view);
        initSentence(view);
        initUserAvatar(view, _includeAvatar);
        return view;
    }

    /**
     * Sets the book's public type, then goes to ThemeChooserActivity.
     *
     * @param type public type of the book
     */
    void gotoAddBookActivity(int type) {
        Intent intent = new Intent(getActivity(), ThemeChooserActivity.class);
        // Changes the held book itself, storing the type as a string, for example 1 becomes "1",
        // before the book is put in the intent.
        _book.setPublic(Integer.toString(type));
        intent.putExtra("book", _book);
        // Started for a result with ThemeChooserActivity's own request code.
        startActivityForResult(intent, ThemeChooserActivity.REQUEST_CODE);
    }

    /**
     * Shows the sentence in the sentence item, or hides the item when there is no sentence.
     */
    void initSentence(View view) {
        _marksLeft = (ImageView) view.findViewById(R.id.left_quotation_marks);
        _marksRight = (ImageView) view.findViewById(R.id.right_quotation_marks);
        // This is the same view that initIncludedLayout stores as _includeDisplaySentence, so
        // hiding it here overrides the VISIBLE set by fillLayout for text and link statuses.
        _itemSentence = (FrameLayout) view.findViewById(R.id.display_status_sentence_item);
        _sentenceTextView = (WhallaTextView) view.findViewById(R.id.sentence_item_textview);
        if (_sentence != null && !_sentence.isEmpty()) {
            _sentenceTextView.setText(_sentence);
        } else {
            _itemSentence.setVisibility(View.GONE);
        }
    }

    /**
     * Method(function) intended for setting photo layout. Photo is set from {@link Uri _imageUri}
     */
    void initPhoto(View view) {
        _statusPhoto = (ImageView) view.findViewById(R.id.status_photo);
        _statusPhotoDescription = (TextInputLayout) view.findViewById(R.id.sentence_text_input_layout);
        // Runs after initVisibilityOfLayout, which always hides _includeAddStatus, so showing it
        // again here is what exposes the description editor for photos.
        _statusPhoto.setVisibility(View.VISIBLE);
        _includeAddStatus.setVisibility(View.VISIBLE);
        _statusPhoto.setImageURI(_imageUri);
        ((CustomSuggestionEditText) _statusPhotoDescription.getEditText()).setSuggestionText(_sentence);
    }

    static NewsFeedAcceptStatusFragment newInstance(Bundle bundle) {
        NewsFeedAcceptStatusFragment newsFeedStatusFragment = new NewsFeedAcceptStatusFragment();
        // Arguments must include "layout" and the keys that kind needs, for example "photo" for
        // layout 3 or "book" for layout 2.
        newsFeedStatusFragment.setArguments(bundle);
        return newsFeedStatusFragment;
    }

    /**
     * Function starts process to send status to api, to do it methods from presenter
     * are used depending on status type.
     */
    private void sendStatusToAPI() {
        // Only codes 1, 3 and 4 send anything. For the book layout (2), initBook hides done and
        // the private and public book buttons lead on instead.
        switch (_statusView) {
            case 1:
                gotoTextStatusDone();
                break;
            case 3:
                gotoImageStatusDone();
                break;
            case 4:
                gotoLinkStatusDone();
                break;
        }
    }

    void initBook(View view) {
        _bookNameTextView = (CustomFontTextView) view.findViewById(R.id.book_item_textview);
        // Needs a non-null "book" argument, or a cached card, when the book layout is shown.
        _bookNameTextView.setText(_book.getName());
        _privateBookButton = (LinearLayout) view.findViewById(R.id.status_add_private_book_button);
        _privateBookButton.setOnClickListener(_addBookPrivateClick);
        _publicBookButton = (LinearLayout) view.findViewById(R.id.status_add_public_book_button);
        _publicBookButton.setOnClickListener(_addBookPublicClick);
        // Depends on initButtonOk having run first in onCreateView.
        _buttonDone.setVisibility(View.GONE);
    }

    void initLink(View view) {
        _linkTextView = (CustomFontTextView) view.findViewById(R.id.link_item_textview);
        _linkTextView.setText(_link);
    }

    void initButtonOk(View view) {
        _buttonDone = (ImageView) view.findViewById(R.id.add_sentence_button_done);
        _buttonDone.setOnClickListener(_buttonOkClickListener);
    }

    void initUserAvatar(View view, View includeLayout) {
        String userAvatar = UserData.getInstance().img;
        _userAvatarImage = (RoundedImageView) includeLayout.findViewById(R.id.add_status_avatar);
        // The avatar is looked up inside the included avatar layout, so a layout without it is
        // skipped instead of failing.
        if (_userAvatarImage != null) {
            // Blank or missing avatar URLs load nothing and leave the image view's default
            // content.
            if (userAvatar != null && !userAvatar.trim().isEmpty()) {
                Picasso.with(view.getContext())
                        .load(userAvatar)
                        .into(_userAvatarImage);
            }
        }
    }

    /**
     * Sets the visibility of the status type layouts, the background color and the toolbar title
     * suitable for the status being added.
     */
    void fillLayout(int layoutId, View view) {
        int color;
        switch (layoutId) {
            // For example, layout 3 gives a pink background, shows only the photo item and the
            // description editor, and sets the photo toolbar title. A code outside 1–4 leaves
            // every included layout at its inflated visibility and the toolbar without a title.
            case 1:
                color = getResources().getColor(R.color.color_newsfeed_icon_and_links);
                initVisibilityOfLayout(view, color, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                view.invalidate();
                setToolbarTitle(getResources().getString(R.string.status_sentence_toolbar));
                break;
            case 2:
                color = getResources().getColor(R.color.color_mint);
                initVisibilityOfLayout(view, color, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                initBook(view);
                setToolbarTitle(getResources().getString(R.string.status_book_toolbar));
                break;
            case 3:
                color = getResources().getColor(R.color.color_pink);
                initVisibilityOfLayout(view, color, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                initPhoto(view);
                setToolbarTitle(getResources().getString(R.string.status_photo_toolbar));
                break;
            case 4:
                color = getResources().getColor(R.color.color_lemon);
                // Link statuses show both the sentence item and the link item, since a link status
                // carries both content and a link.
                initVisibilityOfLayout(view, color, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
                initLink(view);
                setToolbarTitle(getResources().getString(R.string.status_link_toolbar));
                break;
        }
    }

    void initVisibilityOfLayout(View view, int color, int sentence, int book, int photo, int link) {
        view.setBackgroundColor(color);
        _includeDisplaySentence.setVisibility(sentence);
        _includeDisplayBook.setVisibility(book);
        _includeDisplayPhoto.setVisibility(photo);
        _includeDisplayLink.setVisibility(link);
        // Always hidden here; only initPhoto shows it again afterwards.
        _includeAddStatus.setVisibility(View.GONE);
    }

    void initIncludedLayout(View view) {
        _includeDisplaySentence = view.findViewById(R.id.display_status_sentence_item);
        _includeAvatar = view.findViewById(R.id.status_avatar_item);
        _includeDisplayPhoto = view.findViewById(R.id.display_status_photo_item);
        _includeDisplayLink = view.findViewById(R.id.display_status_link_item);
        _includeDisplayBook = view.findViewById(R.id.display_status_book_item);
        _includeAddStatus = view.findViewById(R.id.add_status_sentence_item);
    }

    /**
     * Function executed when pressing on the button who starts adding a text status
     * Creates simple text status getting value from {@link String _sentence}, collecting other
     * necessary data.
     * Then adds status to api.
     */
    private void gotoTextStatusDone() {
        // A new status object is built on each press, so earlier presses leave nothing behind in
        // it.
        _status = new Status();
        _status.setContent(_sentence);
        _status.setPublic(_statusPublic);
        _newsFeedAcceptStatusPresenter.sendStatus(_status);
    }
    /**
     * Function executed after pressing a button who starts adding a link data.
     * Creates a link status using attributes from
     * {@link String _sentence} and {@link String _link}
     * Then calls for presenter to add link status to api.
     */
    private void gotoLinkStatusDone() {
        _linkStatus = new LinkStatus();
        _linkStatus.setContent(_sentence);
        _linkStatus.setPublic(_statusPublic);
        _linkStatus.setLink(_link);
        // The post type is the fixed string "link", and the sentence goes in as the content.
        _linkStatus.setPostType("link");
        _newsFeedAcceptStatusPresenter.sendLinkStatus(_linkStatus);
    }

    /**
     * Function executed after pressing a button who starts adding an image status.
     * Uses the description typed under the photo, as well as the file taken from the uri.
     * Then calls for presenter to add image status to api.
     */
    private void gotoImageStatusDone() {
        // Turns the picked Uri into a File through PhotoPicker. The description is read from the
        // editor rather than from _sentence.
        File file = PhotoPicker.getFileFromGallery(_imageUri, getActivity());
        String description = ((SuggestionEditText) _statusPhotoDescription.getEditText()).getSuggestionText().toString();
        // The public flag is passed as the literal 1 and the type as "image", not taken from
        // _statusPublic.
        _newsFeedAcceptStatusPresenter.setPhotoToApi(file, description, 1, "image", getContext());
    }

    private void initToolbar(View view) {
        _toolbar = (Toolbar) view.findViewById(R.id.toolbar_status);
        _toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack asynchronously, unlike the immediate pop in onCreate. The
                // keyboard is hidden so that it does not stay open over the previous screen.
                getFragmentManager().popBackStack();
                AppUtils.hideKeyboard(v, getActivity());
            }
        });
    }

    private void setToolbarTitle(String title) {
        _toolbar.setTitle(title);
    }

    /**
     * Field initialisers create the listeners with the fragment, so they already exist when
     * onCreateView attaches them.
     */
    private View.OnClickListener _buttonOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendStatusToAPI();
        }
    };

    private View.OnClickListener _addBookPublicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The public and private buttons differ only in the NewsfeedConstans type handed to
            // gotoAddBookActivity.
            gotoAddBookActivity(NewsfeedConstans.BOOK_TYPE_PUBLIC);
        }
    };

    private View.OnClickListener _addBookPrivateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoAddBookActivity(NewsfeedConstans.BOOK_TYPE_PRIVATE);
        }
    };

}
