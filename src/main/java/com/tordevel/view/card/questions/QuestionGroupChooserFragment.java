/*
 * Shows the question groups for a card as a two-column grid of icons and passes user actions to a
 * presenter that is built with this fragment as its view. The card and cover URI arrive as
 * fragment arguments set by getInstance and are handed to the presenter in onViewCreated before
 * data is requested. The presenter calls back through the QuestionGroupChooserView methods to fill
 * the grid, set the title, open dialogs, show errors or progress, and end the screen. Tapping a
 * group, picking a closed question in a list dialog, confirming an open question in a text dialog,
 * or pressing publish/OK each reports back to the presenter. The close-question dialog is kept in
 * a field so the presenter can dismiss it later through hideDialog.
 */
package com.tordevel.view.card.questions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tordevel.R;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.opentheme.OpenThemeInteractor;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.QuestionGroup;
import com.tordevel.model.card.QuestionGroupList;
import com.tordevel.presenter.card.questions.IQuestionGroupChooserPresenter;
import com.tordevel.presenter.card.questions.QuestionGroupChooserPresenter;
import com.tordevel.view.friend.choose.FriendChooseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QuestionGroupChooserFragment extends Fragment implements QuestionGroupChooserView {
    /**
     * Result code sent by setResult. ThemeChooserActivity checks for this same value to pick up a
     * card with newly added questions.
     */
    public static final int RESULT_NEW_QUESTIONS = 11;
    private IQuestionGroupChooserPresenter _presenter;
    private Card _card;
    /**
     * Set while a close-question dialog is showing. It is cleared by the dismiss listener and by
     * hideDialog, so a non-null value means a dialog may still be open.
     */
    private MaterialDialog _closeQuestionDialog;
    private View _progressBar;
    private Uri _uri;
    /**
     * Toolbar item captured in onCreateOptionsMenu. showAddedAnimation flashes its icon.
     */
    private MenuItem menuItem;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_question_group_chooser, container, false);
        view.findViewById(R.id.question_groups_chooser_publish_button).setOnClickListener(_onPublishClickListener);
        // The publish and OK buttons share one listener, so both make the same onPublishClick
        // call.
        view.findViewById(R.id.question_groups_chooser_ok_button).setOnClickListener(_onPublishClickListener);
        _progressBar = view.findViewById(R.id.question_groups_chooser_progress);
        // The presenter is created here, before onViewCreated uses it.
        _presenter = new QuestionGroupChooserPresenter(this, new CardInteractor(), new OpenThemeInteractor());
        // Without this, onCreateOptionsMenu is never called and menuItem is never set.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, the card and URI stay null and are still passed to the presenter.
        if (getArguments() != null) {
            _card = (Card) getArguments().getSerializable("book");
            _uri = getArguments().getParcelable("photo_uri");
        }
        // The card and cover URI are set before requestData, so the presenter already has them
        // when it loads.
        _presenter.setBook(_card);
        _presenter.setCoverUri(_uri);
        _presenter.requestData();
    }

    /**
     * The keys "book" and "photo_uri" must match the ones read back in onViewCreated.
     */
    public static QuestionGroupChooserFragment getInstance(Card _card, Uri _uri) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", _card);
        bundle.putParcelable("photo_uri", _uri);
        QuestionGroupChooserFragment fragment = new QuestionGroupChooserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setData(QuestionGroupList questionGroupList) {
        fillQuestionsIcons(questionGroupList);
    }

    @Override
    public void onStop() {
        _presenter.onStop();
        super.onStop();
    }

    @Override
    public void setBookTitle(String bookName) {
        // getView() is non-null only between onCreateView and onDestroyView, so this works only
        // while the view exists.
        TextView bookTitle = (TextView) getView().findViewById(R.id.question_chooser_book_title);
        bookTitle.setText(bookName);
    }

    @Override
    public void showOpenQuestionScreen() {
        final MaterialDialog md = new MaterialDialog.Builder(getActivity())
                .theme(Theme.LIGHT)
                .title(R.string.open_question_title)
                .input(getContext().getString(R.string.open_question_hint), "", false, _openQuestionInputCallback)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .positiveText(R.string.ok)
                .onPositive(_openQuestionPositiveCallback)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.color_pink).positiveColorRes(R.color.color_primary)
                .build();
        md.show();
    }

    @Override
    public void showCloseQuestionScreen(QuestionGroup questionGroup) {
        // Unlike the open-question dialog, this one is kept in a field so that hideDialog can
        // close it from outside.
        _closeQuestionDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.LIGHT)
                .title(questionGroup.getName())
                .adapter(new CloseQuestionsAdapter(questionGroup), _closeQuestionCallback)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.color_pink).positiveColorRes(R.color.color_primary)
                .dismissListener(_onDismissListener)
                .build();
        _closeQuestionDialog.show();
    }

    @Override
    public void showMinCountError() {
        Toast.makeText(getActivity(), R.string.book_creator_questions_count_min_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMaxCountError() {
        Toast.makeText(getActivity(), R.string.book_creator_questions_count_max_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoCloseQuestionsError() {
        Toast.makeText(getActivity(), R.string.book_creator_questions_no_close_questions_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeScreenWithSuccess() {
        Toast.makeText(getActivity(), R.string.book_creator_questions_adding_success, Toast.LENGTH_SHORT).show();
        // RESULT_OK is set before finish so that the host activity's caller receives it. The
        // friend chooser is then started with the same card.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        Intent intent = new Intent(getActivity(), FriendChooseActivity.class);
        intent.putExtra("book", _card);
        startActivity(intent);
    }

    @Override
    public void showSaveError() {
        Toast.makeText(getContext(), "Error while saving book", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSlotsError() {
        Toast.makeText(getContext(), R.string.card_error_no_slots, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNameError() {
        Toast.makeText(getContext(), R.string.card_error_name_error, Toast.LENGTH_SHORT).show();
    }

    // dialog listeners
    private MaterialDialog.InputCallback _openQuestionInputCallback = new MaterialDialog.InputCallback() {
        // Left empty on purpose. The typed text is only used once the positive button is pressed.
        @Override
        public void onInput(MaterialDialog dialog, CharSequence input) {}
    };
    private MaterialDialog.SingleButtonCallback _openQuestionPositiveCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            // Reads the current text straight from the dialog's input field.
            _presenter.onNewOpenQuestionAdded(dialog.getInputEditText().getText().toString());
        }
    };

    private MaterialDialog.ListCallback _closeQuestionCallback = new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
            // position is the index of the tapped row in the CloseQuestionsAdapter built for this
            // group.
            _presenter.onNewCloseQuestionAdded(position);
            // Dismissing fires _onDismissListener, which clears _closeQuestionDialog.
            dialog.dismiss();
        }
    };

    private View.OnClickListener _onPublishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _presenter.onPublishClick();
        }
    };

    private DialogInterface.OnDismissListener _onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Keeps the field in step however the dialog closes: by a selection, by cancel, or by
            // a tap outside it.
            _closeQuestionDialog = null;
        }
    };

    @Override
    public void showProgress(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        _progressBar.setVisibility(visibility);
    }

    @Override
    public void hideDialog() {
        // The guard makes this a no-op when no dialog is open or the dialog was already dismissed.
        if (_closeQuestionDialog != null) {
            _closeQuestionDialog.dismiss();
            _closeQuestionDialog = null;
        }
    }

    @Override
    public void showAddedAnimation() {
        // Shows the filled icon, then restores the outline icon after 400 ms.
        menuItem.setIcon(R.drawable.ic_action_show_card_content_fill);
        // Handler() binds to the calling thread's Looper, so the restore runs on that same thread.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                menuItem.setIcon(R.drawable.ic_action_show_card_content);

            }
        };
        h.postDelayed(r, 400);
    }

    @Override
    public void setResult() {
        // Carries the card under "book", which ThemeChooserActivity reads when the result code is
        // RESULT_NEW_QUESTIONS. The activity is not finished here.
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", _card);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(RESULT_NEW_QUESTIONS, intent);
    }

    private void fillQuestionsIcons(QuestionGroupList questionGroupsList) {
        // Row i holds items 2i and 2i+1. With 5 groups there are 3 rows, and row 2 gets item 4;
        // since 2*2+1 = 5 equals the size, its second slot is hidden. With an empty list, no rows
        // are added.
        int itemsCount = questionGroupsList.getData().size();
        int rowsCount = getRowsCount(itemsCount);
        List<ViewGroup> emptyRows = getEmptyRows(rowsCount);
        ViewGroup questionsGroupsContainer = (ViewGroup) getView().findViewById(R.id.questions_groups_container);
        for (int i = 0; i < rowsCount; i++) {
            ViewGroup row = emptyRows.get(i);
            ViewGroup item1 = (ViewGroup) row.findViewById(R.id.theme_question_row_item1);
            ViewGroup item2 = (ViewGroup) row.findViewById(R.id.theme_question_row_item2);
            fillItem(item1, questionGroupsList.getData().get(i*2));
            if (i*2 + 1 != questionGroupsList.getData().size()) {
                fillItem(item2, questionGroupsList.getData().get(i * 2 + 1));
            } else {
                item2.setVisibility(View.GONE);
            }
            // Rows are appended after any views already in the container.
            questionsGroupsContainer.addView(row);
        }
    }

    /**
     * Gives the ceiling of itemsCount/2. For example, 5 gives (5+1)/2 = 3, 4 gives 2, and 0 gives
     * 0.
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

    // creating all needed rows for questions groups
    private List<ViewGroup> getEmptyRows(int rowsCount) {
        List<ViewGroup> rows = new ArrayList<>();
        for (int i = 0; i < rowsCount; i++) {
            // Inflated without a parent. fillQuestionsIcons attaches each row to the container
            // later.
            ViewGroup row = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_question_group_row, null, false);
            rows.add(row);
        }
        return rows;
    }

    private void fillItem(ViewGroup item, final QuestionGroup questionGroup) {
        // fit() scales the image to the ImageView's measured size, so the load waits until the
        // view is laid out.
        Picasso.with(getActivity()).load(questionGroup.getIcon()).fit().into((ImageView) item.findViewById(R.id.question_group_icon));
        ((TextView) item.findViewById(R.id.question_group_text)).setText(questionGroup.getName());
        // The listener captures this cell's own group, so each cell reports the group it shows.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _presenter.onQuestionGroupClicked(questionGroup);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actionbar_card_creator, menu);
        // Stored for showAddedAnimation. The field stays null until this method runs.
        menuItem = menu.findItem(R.id.action_show_card_content);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
