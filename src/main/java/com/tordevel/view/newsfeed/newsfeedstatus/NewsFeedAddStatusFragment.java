/*
 * Hosts the form for composing one of four kinds of newsfeed post (sentence, book, photo or link),
 * chosen by the int "status" argument read in onCreate. onCreateView finds the included
 * sub-layouts, and fillLayout shows only the ones the mode needs, sets its colour and toolbar
 * title, and wires the shared OK listener. On OK, the handler for the mode validates the trimmed
 * input. It then either shows an error on the matching TextInputLayout or packs the values into a
 * Bundle keyed by "layout" for the dialog presenter's onAcceptStatusClick. Photo mode has no OK
 * button: picker results reach _photoCallback through onActivityResult, and the stored image URI
 * is handed to the add-status presenter in onResume. setPresenter(INewsFeedStatusDialogPresenter)
 * must be called before onCreate, or the fragment pops itself off the back stack.
 */
package com.tordevel.view.newsfeed.newsfeedstatus;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.crashlytics.android.Crashlytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tordevel.R;
import com.tordevel.model.UserData;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.newsfeed.INewsFeedAddStatusPresenter;
import com.tordevel.presenter.newsfeed.INewsFeedStatusDialogPresenter;
import com.tordevel.utils.AppUtils;
import com.tordevel.utils.CustomSuggestionEditText;
import com.tordevel.utils.photopicker.IPhotoCallback;
import com.tordevel.utils.photopicker.PhotoPicker;
import com.tordevel.view.card.CardCreatorCache;
import com.squareup.picasso.Picasso;

public class NewsFeedAddStatusFragment extends Fragment implements INewsFeedAddStatusView {

    /**
     * Inclusive bounds on trimmed input length: a sentence of 1 to 1024 characters and a book name
     * of 2 to 120 characters get code 0 from the checkCorrectness methods.
     */
    private static final int MINIMUM_SENTENCE_LENGTH = 1;
    private static final int MAXIMUM_SENTENCE_LENGTH = 1024;
    private static final int MINIMUM_BOOK_NAME_LENGTH = 2;
    private static final int MAXIMUM_BOOK_NAME_LENGTH = 120;

    private Toolbar _toolbar;
    private TextInputLayout _sentenceEditText;
    private TextInputLayout _bookNameEditText;
    /**
     * Set through the INewsFeedAddStatusView setPresenter override; onResume reports loaded photos
     * to it.
     */
    private INewsFeedAddStatusPresenter _newsFeedStatusPresenter;
    private INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;
    private TextInputLayout _linkEditText;
    private View _includeAddBook;
    private View _includeAvatar;
    private RoundedImageView _userAvatarImage;
    private View _includeAddLink;
    private View _includeAddPhoto;
    private View _includeAddSentence;
    private View _cameraButton;
    private View _galleryButton;
    private View _buttonOK;
    /**
     * Taken from the dialog presenter in onCreate; the gallery and camera clicks are forwarded to
     * it.
     */
    private INewsFeedAddStatusPresenter _newsFeedAddStatusPresenter;
    /**
     * Photo URI held between the picker callback and the next onResume, which forwards it once and
     * then clears it.
     */
    private Uri _photoUri;
    /**
     * Mode from the "status" argument: 1 sentence, 2 book, 3 photo, 4 link, the same numbers
     * PostType uses as ids.
     */
    private int _statusView;
    /**
     * Sentence text captured when a photo arrives, later used as the caption in
     * showImageStatusBeforeAccept.
     */
    private String _photoDescription;

    private View.OnClickListener _galleryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _newsFeedAddStatusPresenter.onAddPhotoFromGalleryClicked();
        }
    };

    private View.OnClickListener _cameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _newsFeedAddStatusPresenter.onAddPhotoFromCameraClicked();
        }
    };

    private IPhotoCallback _photoCallback = new IPhotoCallback() {
        @Override
        public void onPhotoLoaded(Uri uri) {
            // Without the sentence field there is no caption to read, so the photo is not stored
            // and the failure goes to Crashlytics instead.
            if(_sentenceEditText == null) {
                Crashlytics.logException(new Exception("Error while loading photo. Null on _sentenceEditText"));
            } else {
                CustomSuggestionEditText customSuggestionEditText = (CustomSuggestionEditText) _sentenceEditText.getEditText();
                _photoDescription = customSuggestionEditText.getSuggestionText().toString();

                // The picker's URI is replaced by the path that PhotoPicker.rotateImage returns;
                // it is only stored here and reaches the presenter in onResume.
                String path = PhotoPicker.rotateImage(uri, getActivity());
                _photoUri = Uri.parse(path);

                Log.e("fragment", "uri: "+uri.toString());

            }
        }

        @Override
        public void deletePhoto() {
        }

        @Override
        public void onError() {
            AppUtils.displaySnackBarInfo(getContext(), getResources().getString(R.string.status_photo_error));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PhotoPicker receives the raw request and result codes and reports the outcome through
        // _photoCallback.
        PhotoPicker.onActivityResult(_photoCallback, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get status argument
        _statusView = getArguments().getInt("status");

        // check, if presenter is set
        if(_newsFeedStatusDialogPresenter == null) {
            // The dialog presenter is the only source of the add-status presenter and the target
            // of every accept bundle, so without it the fragment leaves at once.
            getFragmentManager().popBackStackImmediate();
        } else {
            _newsFeedAddStatusPresenter = _newsFeedStatusDialogPresenter.getNewsFeedAddStatusPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_newsfeed_add_status, container, false);

        // find views
        initToolbar(root);
        // initIncludedLayout must run first, because initSentence, initUserAvatar and fillLayout
        // read the include fields it fills; _buttonOK must also be found before fillLayout wires
        // it.
        initIncludedLayout(root);
        initSentence();
        initUserAvatar(root, _includeAvatar);
        _buttonOK = root.findViewById(R.id.add_status_button_ok);
        // set up fragment layout depended on status
        fillLayout(_statusView, root);
        // return view
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A photo picked while the fragment was paused is delivered here; nulling it afterwards
        // stops a later resume from sending it again.
        if(_photoUri != null) {
            _newsFeedStatusPresenter.onPhotoLoaded(_photoUri);
            _photoUri = null;
        }

    }

    // Fill layout depended on status
    void fillLayout(int layout, View root) {

        // initVisibility takes sentence, photo, link and book visibilities in that order. Any
        // value outside 1 to 4 matches no case, so the inflated defaults stay and the OK button
        // gets no listener.
        switch (layout) {
            case 1:
                // Sentence mode is the only one that shows the quotation marks around the text
                // field.
                root.setBackgroundColor(getResources().getColor(R.color.color_newsfeed_icon_and_links));
                root.invalidate();

                initVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                setQuotesVisibility(View.VISIBLE, View.VISIBLE, root);
                initVisibilityInButtonOk(View.VISIBLE, _onOkClickListener);

                setToolbarTitle(getResources().getString(R.string.status_sentence_toolbar));
                break;
            case 2:
                root.setBackgroundColor(getResources().getColor(R.color.color_mint));

                // Book mode hides the sentence field, and initBook runs only here, so
                // _bookNameEditText stays null in every other mode.
                initVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
                setQuotesVisibility(View.GONE, View.GONE, root);
                initBook();
                initVisibilityInButtonOk(View.VISIBLE, _onOkClickListener);
                setToolbarTitle(getResources().getString(R.string.status_book_toolbar));
                break;
            case 3:
                root.setBackgroundColor(getResources().getColor(R.color.color_pink));

                // Photo mode keeps the sentence field for a caption and hides OK; acceptance comes
                // through the presenter calling showImageStatusBeforeAccept or
                // showPhotoAfterAccept.
                initAddPhotoLayout(root, _includeAddPhoto);

                initVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                setQuotesVisibility(View.GONE, View.GONE, root);
                initVisibilityInButtonOk(View.GONE, _onOkClickListener);
                setToolbarTitle(getResources().getString(R.string.status_photo_toolbar));
                break;
            case 4:
                root.setBackgroundColor(getResources().getColor(R.color.color_lemon));

                initVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                setQuotesVisibility(View.GONE, View.GONE, root);
                // initLink runs only in this mode, so _linkEditText is null elsewhere; the visible
                // sentence field supplies the text sent with the link.
                initLink();
                initVisibilityInButtonOk(View.VISIBLE, _onOkClickListener);
                setToolbarTitle(getResources().getString(R.string.status_link_toolbar));
        }
    }

    // Create new instance of NewsFeedAddStatus Fragment
    public static NewsFeedAddStatusFragment newInstance(Bundle arg) {
        // The bundle must carry the int "status" that onCreate reads to pick the mode.
        NewsFeedAddStatusFragment newsFeedStatusFragment = new NewsFeedAddStatusFragment();
        newsFeedStatusFragment.setArguments(arg);
        return newsFeedStatusFragment;
    }

    public void setPresenter(INewsFeedStatusDialogPresenter newsFeedStatusDialogPresenter){
        // Must be called before onCreate, which reads this field to decide whether the fragment
        // stays.
        _newsFeedStatusDialogPresenter = newsFeedStatusDialogPresenter;
    }

    void goToAcceptLink(String link, String sentence) {
        // Each accept method builds a bundle for one post type: "layout" holds the PostType id and
        // the other keys carry that type's content.
        Bundle bundle = new Bundle();
        bundle.putInt("layout", PostType.LINK.getPostTypeId());
        bundle.putString("link", link);
        bundle.putString("sentence", sentence);
        _newsFeedStatusDialogPresenter.onAcceptStatusClick(bundle);
    }

    void goToAcceptPhoto(String photoDescription, Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", PostType.IMAGE.getPostTypeId());
        bundle.putString("photo", uri.toString());
        bundle.putString("sentence", photoDescription);
        _newsFeedStatusDialogPresenter.onAcceptStatusClick(bundle);
    }

    void gotoAcceptSentence(String sentence) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout", PostType.STATUS.getPostTypeId());
        bundle.putString("sentence", sentence);
        _newsFeedStatusDialogPresenter.onAcceptStatusClick(bundle);
    }

    void gotoAcceptBook(String bookName) {
        // The card comes from generateCard, so any cached card data is kept and only its name is
        // overwritten.
        Card book = generateCard();
        book.setName(bookName);
        Bundle bundle = new Bundle();
        bundle.putInt("layout", PostType.BOOK.getPostTypeId());
        bundle.putSerializable("book", book);
        _newsFeedStatusDialogPresenter.onAcceptStatusClick(bundle);
    }

    private Card generateCard() {
        Card card;
        // Reuses the card held in CardCreatorCache when it has one, otherwise starts from an empty
        // Card.
        if(!CardCreatorCache.isEmpty()) {
            card = CardCreatorCache.get();
        } else {
            card = new Card();
        }
        return card;
    }

    // Display proper message according to error
    void showErrorMessage(TextInputLayout view, String errorMessage) {
        view.setError(errorMessage);
    }

    void initLink(){

        _linkEditText = (TextInputLayout)_includeAddLink.findViewById(R.id.link_textinputlayout);
        // Tints the field's background white with SRC_ATOP so the underline shows against the
        // coloured mode background; initSentence and initBook do the same for their fields.
        _linkEditText.getEditText()
                .getBackground()
                .setColorFilter(getResources()
                        .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    void initSentence(){
        _sentenceEditText = (TextInputLayout) _includeAddSentence.findViewById(R.id.sentence_text_input_layout);
        _sentenceEditText.getEditText()
                .getBackground()
                .setColorFilter(getResources()
                        .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    void initBook(){
        _bookNameEditText = (TextInputLayout)_includeAddBook.findViewById(R.id.book_text_input_layout);
        _bookNameEditText.getEditText()
                .getBackground()
                .setColorFilter(getResources()
                        .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
    }

    void initIncludedLayout(View view) {
        // Each include holds the controls for one mode or for the avatar; the init and visibility
        // methods below assume these have been found.
        _includeAddSentence = view.findViewById(R.id.status_sentence_item);
        _includeAvatar = view.findViewById(R.id.status_avatar_item);
        _includeAddPhoto = view.findViewById(R.id.item_add_photo);
        _includeAddLink = view.findViewById(R.id.item_add_link);
        _includeAddBook = view.findViewById(R.id.item_add_book);

    }

    void initVisibility(int sentence, int photo, int link, int book) {
        // The arguments are View visibility constants (VISIBLE or GONE here), applied to the four
        // mode includes.
        _includeAddSentence.setVisibility(sentence);
        _includeAddPhoto.setVisibility(photo);
        _includeAddLink.setVisibility(link);
        _includeAddBook.setVisibility(book);
    }

    void initVisibilityInButtonOk(int visibility, View.OnClickListener listener) {
        _buttonOK.setVisibility(visibility);
        // Every mode gets the same listener, which dispatches on _statusView.
        _buttonOK.setOnClickListener(listener);
    }

    private void setQuotesVisibility(int left, int right, View view){
        View leftQuote = view.findViewById(R.id.left_quotation_marks);
        View rightQuote = view.findViewById(R.id.right_quotation_marks);

        leftQuote.setVisibility(left);
        rightQuote.setVisibility(right);
    }

    void initUserAvatar(View view, View includeLayout) {
        // The avatar loads only when the view exists and the URL is non-empty; otherwise the
        // layout's default image stays.
        String userAvatar = UserData.getInstance().img;
        _userAvatarImage = (RoundedImageView) includeLayout.findViewById(R.id.add_status_avatar);
        if (_userAvatarImage != null && userAvatar != null && !userAvatar.isEmpty()) {
            Picasso.with(view.getContext()).load(userAvatar).into(_userAvatarImage);
        }
    }

    void initAddPhotoLayout(View view, View includeLayout) {

        _cameraButton = includeLayout.findViewById(R.id.add_photo_from_camera);
        _cameraButton.setOnClickListener(_cameraClick);

        _galleryButton = includeLayout.findViewById(R.id.add_photo_from_gallery);
        _galleryButton.setOnClickListener(_galleryClick);
    }

    private void initToolbar(View view) {
        _toolbar = (Toolbar) view.findViewById(R.id.toolbar_status);
        _toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation pops this form and hides the keyboard.
                getFragmentManager().popBackStack();
                AppUtils.hideKeyboard(view, getActivity());
            }
        });
    }

    private void setToolbarTitle(String title) {
        _toolbar.setTitle(title);
    }

    private void onStatusAcceptClick(View v) {
        String errorMessage = "";
        // Result codes are 0 for valid, 1 for too long and 2 for too short; for example, an input
        // of only spaces trims to length 0 and gets code 2.
        CustomSuggestionEditText customSuggestionEditText = (CustomSuggestionEditText) _sentenceEditText.getEditText();
        String sentence = customSuggestionEditText.getSuggestionText().trim();

        if (checkCorrectnessOfSentence(sentence) == 0) {
            gotoAcceptSentence(sentence);
            AppUtils.hideKeyboard(v, getActivity());
        } else {
            if (checkCorrectnessOfSentence(sentence) == 1) {
                errorMessage = getResources().getString(R.string.status_too_long_sentence);
            }
            if (checkCorrectnessOfSentence(sentence) == 2) {
                errorMessage = getResources().getString(R.string.status_too_short_sentence);
            }
            // The keyboard is hidden on both paths, so the error text on the field is not covered.
            AppUtils.hideKeyboard(v, getActivity());
            showErrorMessage(_sentenceEditText, errorMessage);
        }

    }

    private void onLinkAcceptClick(View v) {
        // Only the link is validated; the sentence is passed along as is, even when it is empty.
        CustomSuggestionEditText customSuggestionEditTextSentence = (CustomSuggestionEditText) _sentenceEditText.getEditText();
        String link = _linkEditText.getEditText().getText().toString().trim();
        String sentence = customSuggestionEditTextSentence.getSuggestionText().trim();
        String errorStatement = "";

        // link error
        if (!checkCorrectnessOfLink(link)) {
            // errorStatement starts empty, so the field shows just the link error message.
            errorStatement += getResources().getString(R.string.status_add_link_error);
            AppUtils.hideKeyboard(v, getActivity());
            showErrorMessage(_linkEditText, errorStatement);
        } else {
            AppUtils.hideKeyboard(v, getActivity());
            goToAcceptLink(link, sentence);
        }
    }

    private View.OnClickListener _onOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Mode 3 has no case because photo mode hides the OK button; other values do nothing.
            switch (_statusView) {
                case 1:
                    onStatusAcceptClick(v);
                    break;
                case 2:
                    onBookAcceptClick(v);
                    break;
                case 4:
                    onLinkAcceptClick(v);
                    break;
                default:
            }

        }
    };

    private void onBookAcceptClick(View v) {
        String errorMessage = "";
        // Same codes as for sentences: "A" is 1 character, below 2, so it gets 2 (too short), and
        // a 121-character name gets 1 (too long).
        String book = _bookNameEditText.getEditText().getText().toString().trim();

        if (checkCorrectnessOfBookName(book) == 0) {
            AppUtils.hideKeyboard(v, getActivity());
            gotoAcceptBook(book);
        } else {
            if (checkCorrectnessOfBookName(book) == 1) {
                errorMessage = getResources().getString(R.string.status_too_long_book_name);
            }
            if (checkCorrectnessOfBookName(book) == 2) {
                errorMessage = getResources().getString(R.string.status_too_short_book_name);
            }
            AppUtils.hideKeyboard(v, getActivity());
            showErrorMessage(_bookNameEditText, errorMessage);
        }

    }

    boolean checkCorrectnessOfLink(String link) {
        boolean result;

        // Only URLUtil.isValidUrl decides, and it needs a scheme prefix, so "example.org" is
        // rejected; the WEB_URL match below only logs.
        result = URLUtil.isValidUrl(link) ? true : false;

        if(Patterns.WEB_URL.matcher(link).matches()) {
            Log.d("-------->", "Link jest pprawny");
        }

        return result;
    }

    int checkCorrectnessOfSentence(String sentence) {
        int result = 0;
        int sentenceLength = sentence.length();
        // Trace: 0 characters gives 2, 1024 gives 0, and 1025 gives 1.
        if (sentenceLength < MINIMUM_SENTENCE_LENGTH) {
            result = 2;
        } else if (sentenceLength > MAXIMUM_SENTENCE_LENGTH) {
            result = 1;
        }
        return result;
    }

    int checkCorrectnessOfBookName(String bookName) {
        int result = 0;
        int bookNameLength = bookName.length();
        if (bookNameLength < MINIMUM_BOOK_NAME_LENGTH) {
            result = 2;
        } else if (bookNameLength > MAXIMUM_BOOK_NAME_LENGTH) {
            result = 1;
        }
        return result;
    }

    @Override
    public void setPresenter(INewsFeedAddStatusPresenter newsFeedStatusPresenter) {
        // This add-status presenter is the one onResume sends the picked photo URI to.
        _newsFeedStatusPresenter = newsFeedStatusPresenter;
    }

    @Override
    public void showSentenceError(String errorMessage) {

    }

    @Override
    public void showAddLinkError(String errorMessage) {

    }

    @Override
    public void showGalleryError(String errorMessage) {

    }

    @Override
    public void showCameraError(String message) {

    }

    @Override
    public void showGalleryPicker() {
        // The picker gets the fragment registered under the tag "status_dialog_fragment" in the
        // activity's fragment manager, plus _photoCallback for the result.
        PhotoPicker.showGalleryPicker(getActivity().getSupportFragmentManager().findFragmentByTag("status_dialog_fragment"), _photoCallback, getContext());
    }

    @Override
    public void showCameraPicker() {
        PhotoPicker.showCameraPicker(getActivity().getSupportFragmentManager().findFragmentByTag("status_dialog_fragment"), _photoCallback);
    }

    @Override
    public void showPhotoAfterAccept(String description, Uri uri) {
        // Uses the description the caller passes in, unlike showImageStatusBeforeAccept below.
        goToAcceptPhoto(description, uri);
    }

    @Override
    public void showImageStatusBeforeAccept(Uri photo) {
        // Uses the caption captured from the sentence field when the photo arrived.
        goToAcceptPhoto(_photoDescription, photo);
    }
}
