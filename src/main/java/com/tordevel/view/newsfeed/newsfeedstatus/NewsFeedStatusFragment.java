/*
 * Shows the entry screen for creating a newsfeed post: four buttons for sentence, book, photo and
 * link, the user's avatar, and a close icon. Each click is forwarded to the
 * INewsFeedStatusPresenter given to setPresenter, so that method must be called before the view is
 * used. The book button first checks AppUtils.checkIfAreFreeSlots and shows an error snackbar
 * instead when it returns false. Closing is delegated to the presenter's onDestroyView.
 */
package com.tordevel.view.newsfeed.newsfeedstatus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toolbar;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tordevel.R;
import com.tordevel.model.UserData;
import com.tordevel.presenter.newsfeed.INewsFeedStatusDialogPresenter;
import com.tordevel.presenter.newsfeed.INewsFeedStatusPresenter;
import com.tordevel.utils.AppUtils;
import com.squareup.picasso.Picasso;

public class NewsFeedStatusFragment extends Fragment{

    private Toolbar _toolbar;
    private LinearLayout _addSentenceButton;
    private LinearLayout _addLinkButton;
    private LinearLayout _addPhotoButton;
    private ProgressBar _privateBookButton;
    private LinearLayout _addBookButton;
    private ImageView _closeButton;
    private RoundedImageView _userAvatarImage;
    private View includeLayout;

    INewsFeedStatusDialogPresenter _newsFeedStatusDialogPresenter;

    INewsFeedStatusPresenter _newsFeedStatusPresenter;
    private View.OnClickListener _closeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing is left entirely to the presenter; the fragment does not remove itself.
            _newsFeedStatusPresenter.onDestroyView();
        }
    };

    static NewsFeedStatusFragment newInstance() {
        // Takes no arguments; the presenters arrive separately through setPresenter.
        NewsFeedStatusFragment newsFeedStatusFragment = new NewsFeedStatusFragment();
        return newsFeedStatusFragment;
    }

    public void setPresenter(INewsFeedStatusDialogPresenter newsFeedStatusDialogPresenter, INewsFeedStatusPresenter newsFeedStatusPresenter) {
        // Both presenters must be set before any button is clicked, because every listener calls
        // _newsFeedStatusPresenter.
        _newsFeedStatusDialogPresenter = newsFeedStatusDialogPresenter;
        _newsFeedStatusPresenter = newsFeedStatusPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_newsfeed_status, container, false);
        // The avatar image lives inside this include, so it is found before initUserAvatar
        // searches it.
        includeLayout = root.findViewById(R.id.status_avatar_item);

        initAddStatusIcon(root);
        initUserAvatar(root, includeLayout);
        initCloseIcon(root);
        return root;
    }

    private View.OnClickListener _addSentenceClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _newsFeedStatusPresenter.onAddSentenceClick();
        }
    };

    private View.OnClickListener _addBookClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A book post starts only when the slot check passes; otherwise the user sees the
            // error_code_601 message in a snackbar.
            if(AppUtils.checkIfAreFreeSlots(getActivity())) {
                _newsFeedStatusPresenter.onAddBookClick();
            } else {
                AppUtils.displaySnackBar(getView(), getResources().getString(R.string.error_code_601));
            }
        }
    };
    private View.OnClickListener _addPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _newsFeedStatusPresenter.onAddPhotoClick();
        }
    };
    private View.OnClickListener _addLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _newsFeedStatusPresenter.onAddLinkCLick();
        }
    };

    private void initAddStatusIcon(View view) {
        _addSentenceButton = (LinearLayout) view.findViewById(R.id.status_add_sentence_button);
        _addBookButton = (LinearLayout) view.findViewById(R.id.status_add_book_button);
        _addPhotoButton = (LinearLayout) view.findViewById(R.id.status_add_photo_button);
        _addLinkButton = (LinearLayout)view.findViewById(R.id.status_add_link_button);

        // Each button is tied to one presenter call; which form opens is left to the presenter.
        _addSentenceButton.setOnClickListener(_addSentenceClick);
        _addBookButton.setOnClickListener(_addBookClick);
        _addPhotoButton.setOnClickListener(_addPhotoClick);
        _addLinkButton.setOnClickListener(_addLinkClick);
    }

    private void initCloseIcon(View view) {
        _closeButton = (ImageView) view.findViewById(R.id.status_close_button);
        _closeButton.setOnClickListener(_closeButtonClick);
    }

    private void initUserAvatar(View view, View includeLayout) {
        String userAvatar = UserData.getInstance().img;
        // Loads the avatar only when the view exists and the URL is non-empty; otherwise the
        // layout's default image stays.
        _userAvatarImage = (RoundedImageView) includeLayout.findViewById(R.id.add_status_avatar);
        if (_userAvatarImage != null && userAvatar != null && !userAvatar.isEmpty()) {
            Picasso.with(view.getContext()).load(userAvatar).into(_userAvatarImage);
        }
    }

}
