/*
 * Full-screen dialog that hosts a stack of child screens for showing, adding and accepting a
 * news-feed status, each paired with its own presenter. The dialog presenter is created in
 * onCreate and asked in onCreateView to lay out the STATUS screen. switchFragment, reached through
 * IStatusDialogFragment, finds or creates a child, wires its presenter and adds it with a slide
 * animation on the child back stack. Back presses pop that stack while more than one entry
 * remains; after that destroyView slides the view out and dismisses once the animation ends. A
 * sticky CardAddedMessage seen in onResume closes the dialog too, and dismissal clears
 * CardCreatorCache.
 */
package com.tordevel.view.newsfeed.newsfeedstatus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tordevel.R;
import com.tordevel.data.interactors.newsfeed.NewsFeedInteractor;
import com.tordevel.presenter.card.eventbus.CardAddedMessage;
import com.tordevel.presenter.newsfeed.INewsFeedStatusDialogPresenter;
import com.tordevel.presenter.newsfeed.NewsFeedAcceptStatusPresenter;
import com.tordevel.presenter.newsfeed.NewsFeedAddStatusPresenter;
import com.tordevel.presenter.newsfeed.NewsFeedStatusDialogPresenter;
import com.tordevel.presenter.newsfeed.NewsFeedStatusPresenter;
import com.tordevel.view.card.CardCreatorCache;

import de.greenrobot.event.EventBus;

public class StatusDialogFragment extends DialogFragment implements IStatusDialogFragment {

    public static final String TAG_STATUS_DIALOG_FRAGMENT = "status_dialog_fragment";
    /**
     * Argument key read in onCreateView; only the value GOTO_TYPE_BOOK changes behaviour here, by
     * opening the add-status screen in book mode at once.
     */
    public static final String EXTRA_GOTO_TYPE = "gotoType";
    public static final String GOTO_TYPE_BOOK = "bookTab";
    public static final String GOTO_TYPE_NEWSFEED = "newsfeed";
    /**
     * Child screen ids passed to switchFragment; each id also forms the child's tag as "tag" + id
     * and names its back-stack entry, so FRAGMENT_ADD_STATUS gives tag "tag2" and entry "2".
     */
    public static final int FRAGMENT_STATUS = 1;
    public static final int FRAGMENT_ADD_STATUS = 2;
    public static final int FRAGMENT_ACCEPT_STATUS = 3;

    private View dialogContainer;
    private String _gotoType;
    private INewsFeedStatusDialogPresenter _presenter;
    /**
     * Set by _animationListener while the slide-out runs, so a repeated Back press or destroyView
     * call does not restart the animation.
     */
    private boolean isAnimating = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false) because the dialog attaches the returned root
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_dialog_status, container, false);
        dialogContainer = rootView.findViewById(R.id.dialog_fragment_container);
        // _presenter is already set because onCreate runs before onCreateView.
        _presenter.onCreateLayout(StatusDialogLayoutType.STATUS);

        if (getArguments() != null) {
            _gotoType = getArguments().getString(EXTRA_GOTO_TYPE);
        }

        if (_gotoType != null) {
            // Book mode goes through gotoAddBook, which adds the add-status child without
            // animation, tag or back-stack entry.
            if (_gotoType.equals(GOTO_TYPE_BOOK)) {
                gotoAddBook();
            }
        }

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key listener sends Back through the child stack first, and the transparent window
        // background leaves only the inflated layout visible.
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setOnKeyListener(_onKeyListener);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return mDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for STYLE_NO_TITLE
        // and R.style.MY_DIALOG to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MY_DIALOG);

        NewsFeedStatusDialogPresenter newsFeedDialogStatusPresenter = new NewsFeedStatusDialogPresenter(this, new NewsFeedInteractor());
        setPresenter(newsFeedDialogStatusPresenter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window size is set in onStart because the dialog exists by then; getDialog is null
        // when the fragment is not shown as a dialog, so that case is skipped.
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            d.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sticky event stays on the bus after posting, so a card added while this dialog was
        // paused is still seen here; removing it stops the dialog from closing again on the next
        // resume.
        CardAddedMessage status = EventBus.getDefault().getStickyEvent(CardAddedMessage.class);
        Log.e("onResume dialog", status == null ? "null: true" : "null: " + "false");
        if (status != null && status.isAdded()) {
            Log.e("onResume dialog", "status: " + status.isAdded());
            _presenter.destroyView();
            EventBus.getDefault().removeStickyEvent(CardAddedMessage.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loop starts at index 1, so the first child in the list is not forwarded the result;
        // null slots in the list are skipped.
        for (int i = 1; i < getChildFragmentManager().getFragments().size(); i++) {
            if (getChildFragmentManager().getFragments().get(i) != null) {
                getChildFragmentManager().getFragments().get(i).onActivityResult(requestCode, resultCode, data);
            }
        }

        Log.e("dial frag", "onActivityResult");
    }

    @Override
    public void setPresenter(INewsFeedStatusDialogPresenter presenter) {
        _presenter = presenter;
    }

    @Override
    public void switchFragment(int fragmentType, Bundle bundle) {
        // A child already added is not added again, though getFragmentForType has still rewired
        // its presenter. Example: FRAGMENT_STATUS with a null bundle gets the BOTTOM animation,
        // tag "tag1" and back-stack entry "1".
        Fragment fragment = getFragmentForType(fragmentType, bundle);
        if(!fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction = setupAnimations(transaction, getAnimationType(fragmentType, bundle));
            transaction.add(R.id.dialog_fragment_container, fragment, getFragmentTag(fragmentType)).addToBackStack(Integer.toString(fragmentType)).commit();
        }
    }

    @Override
    public void destroyView() {
        // With no view, or while a slide-out is already running, nothing happens and the dialog
        // stays open.
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);

        anim.setAnimationListener(_animationListener);

        if (getView() != null && !isAnimating) {
            getView().startAnimation(anim);
        }
    }

    /**
     * Each case reuses the child found by tag or creates one, builds a new presenter for that
     * screen, registers it with the dialog presenter as the current status presenter and hands the
     * presenter(s) to the child. An id outside 1 to 3 returns null.
     */
    private Fragment getFragmentForType(int fragmentType, Bundle bundle) {
        Fragment fragment = null;

        switch (fragmentType) {
            case FRAGMENT_STATUS:
                fragment = getChildFragmentManager().findFragmentByTag(getFragmentTag(fragmentType));
                if (fragment == null) {
                    fragment = NewsFeedStatusFragment.newInstance();
                }

                NewsFeedStatusPresenter newsFeedStatusPresenter = new NewsFeedStatusPresenter(_presenter);
                _presenter.setStatusPresenter(newsFeedStatusPresenter);
                ((NewsFeedStatusFragment) fragment).setPresenter(_presenter, newsFeedStatusPresenter);
                break;
            case FRAGMENT_ADD_STATUS:
                fragment = getChildFragmentManager().findFragmentByTag(getFragmentTag(fragmentType));
                if (fragment == null) {
                    fragment = NewsFeedAddStatusFragment.newInstance(bundle);
                }

                NewsFeedAddStatusPresenter newsFeedAddStatusPresenter = new NewsFeedAddStatusPresenter((NewsFeedAddStatusFragment) fragment,
                        new NewsFeedInteractor(), _presenter);
                _presenter.setStatusPresenter(newsFeedAddStatusPresenter);
                ((NewsFeedAddStatusFragment) fragment).setPresenter(_presenter);
                ((NewsFeedAddStatusFragment) fragment).setPresenter(newsFeedAddStatusPresenter);
                break;
            case FRAGMENT_ACCEPT_STATUS:
                fragment = getChildFragmentManager().findFragmentByTag(getFragmentTag(fragmentType));
                if (fragment == null) {
                    fragment = NewsFeedAcceptStatusFragment.newInstance(bundle);
                }

                NewsFeedAcceptStatusPresenter newsFeedAcceptStatusPresenter = new NewsFeedAcceptStatusPresenter((NewsFeedAcceptStatusFragment) fragment,
                        new NewsFeedInteractor(), _presenter);
                _presenter.setStatusPresenter(newsFeedAcceptStatusPresenter);
                ((NewsFeedAcceptStatusFragment) fragment).setPresenter(_presenter);
                break;
        }

        return fragment;
    }

    /**
     * Shared by lookup and add, so a child added by switchFragment is found again by the same id.
     */
    private String getFragmentTag(int fragmentType) {
        return "tag" + fragmentType;
    }

    /**
     * Slide direction for a child transaction; NONE leaves the transaction's animations unset.
     */
    public enum AnimationType {NONE, BOTTOM, LEFT, RIGHT}

    ;

    private void gotoAddBook() {
        Bundle bundle = new Bundle();
        // getAnimationType would map BOOK to RIGHT, but this path sets no animation.
        bundle.putInt("status", StatusLayoutType.BOOK);
        getChildFragmentManager().beginTransaction().add(R.id.dialog_fragment_container, getFragmentForType(FRAGMENT_ADD_STATUS, bundle)).commit();
    }

    public boolean onBackPressed() {
        // The first screen is one entry, so with one entry left false is returned and the key
        // listener closes the dialog instead. Example: status then add-status gives 2 entries, and
        // Back pops back to status.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
            Log.e("back", "back dialog");
            return true;
        } else {
            return false;
        }
    }

    public static FragmentTransaction setupAnimations(FragmentTransaction transaction, AnimationType animationType) {
        if (animationType == AnimationType.BOTTOM) {
            // Only the enter and pop-exit animations are set; 0 means no animation when this child
            // is covered or shown again.
            transaction.setCustomAnimations(R.anim.slide_in_bottom, 0, 0, R.anim.slide_out_bottom);
        } else if (animationType == AnimationType.LEFT) {
            transaction.setCustomAnimations(R.anim.slide_in_left, 0, 0, R.anim.slide_out_left);
        } else if (animationType == AnimationType.RIGHT) {
            transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
        }
        return transaction;
    }

    /**
     * SENTENCE and PHOTO slide in from the left; BOOK, LINK, a null bundle (-1) or a bundle
     * without "status" (getInt gives 0) slide from the right; ACCEPT_STATUS and other ids use
     * NONE. Example: status 4 (LINK) gives RIGHT.
     */
    private AnimationType getAnimationType(int fragmentType, Bundle bundle) {
        AnimationType animationType;
        if (fragmentType == FRAGMENT_STATUS) {
            animationType = AnimationType.BOTTOM;
        } else if (fragmentType == FRAGMENT_ADD_STATUS) {
            int addStatusType;
            if (bundle != null) {
                addStatusType = bundle.getInt("status");
            } else {
                addStatusType = -1;
            }

            if (addStatusType == StatusLayoutType.SENTENCE || addStatusType == StatusLayoutType.PHOTO) {
                animationType = AnimationType.LEFT;
            } else {
                animationType = AnimationType.RIGHT;
            }
        } else {
            animationType = AnimationType.NONE;
        }
        return animationType;
    }


    private DialogInterface.OnKeyListener _onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            // Back arrives as a down and an up event; acting only on ACTION_UP handles each press
            // once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        result = onBackPressed();
                        if (!result) {
                            destroyView();
                            // Returning true consumes Back, so the dialog's default cancel does
                            // not close it before the slide-out finishes.
                            result = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            return result;
        }
    };

    Animation.AnimationListener _animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
            // Dismissal waits for the end of the slide so the view stays visible while it moves
            // out.
            dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the shared card cache whenever the dialog goes away, whether by slide-out or
        // otherwise.
        CardCreatorCache.clear();
    }
}
