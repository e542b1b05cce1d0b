/*
 * Screen for picking friends to receive invitations for one card. User actions (select-all toggle,
 * filter typing, send tap) go to the presenter, and the presenter calls back through the
 * IFriendChooseView methods to change the list, the send button or to close. The adapter exists
 * only after the presenter calls setFriendList, so the selection, filter and send paths need that
 * call first. The presenter is built in onCreate and started in onPostCreate, after every view and
 * listener is in place.
 */
package com.tordevel.view.friend.choose;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tordevel.R;
import com.tordevel.data.interactors.card.CardInteractor;
import com.tordevel.data.interactors.friends.FriendChoosePresenter;
import com.tordevel.data.interactors.friends.FriendsInteractor;
import com.tordevel.data.interactors.friends.IFriendsInteractor;
import com.tordevel.data.model.friends.Friend;
import com.tordevel.model.card.Card;
import com.tordevel.presenter.friends.IFriendChoosePresenter;

import java.util.List;

public class FriendChooseActivity extends AppCompatActivity implements IFriendChooseView{

    RecyclerView _recyclerView;
    EditText _filterEditText;
    CheckBox _selectAllCheckBox;
    IFriendChoosePresenter _friendChoosePresenter;
    IFriendsInteractor _friendsInteractor;
    FriendChooseAdapter _friendChooseAdapter;
    TextView _allFriendsTextView;
    RoundedImageView _allFriendsImage;

    ImageView _sendButton;

    Card _card;

    /**
     * The select-all toggle goes only to the presenter, which decides whether to call
     * setSelectionForAllItems back; the adapter is not touched here.
     */
    private CompoundButton.OnCheckedChangeListener _onSelectAllCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            _friendChoosePresenter.onSelectAllClicked(isChecked);
        }
    };


    private TextWatcher _textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Ignoring
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sends the whole current text after every edit, not just the changed characters, so
            // the presenter always sees the full query.
            _friendChoosePresenter.onFilterTextChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            //Ignoring
        }
    };

    private View.OnClickListener _sendButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands over the adapter's own selection list, which holds every checked friend,
            // including ones hidden by the current filter; it needs setFriendList to have created
            // the adapter.
            _friendChoosePresenter.onSendInvitationsClicked(_friendChooseAdapter.getSelectedFriends());
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_choose_new);
        // The calling Intent must carry the Card under the extra key "book"; init() needs it right
        // away to build the presenter.
        _card = (Card) getIntent().getExtras().get("book");
        init();
        initToolbar();
    }

    private void init(){
        _recyclerView = (RecyclerView) findViewById(R.id.friend_choose_recycler);
        _friendsInteractor = new FriendsInteractor();
        // The card id is held as a String and parsed here, so an id that is not a plain integer
        // throws NumberFormatException during onCreate.
        _friendChoosePresenter = new FriendChoosePresenter(Integer.parseInt(_card.getId()),this,_friendsInteractor, new CardInteractor());
        // The select-all row reuses the ids of a friend row (friend_check, friend_avatar,
        // friend_name), so its views are looked up inside this container and then given the group
        // icon and the "all friends" label.
        View selectAllContainer = findViewById(R.id.select_all_container);
        _selectAllCheckBox = (CheckBox) selectAllContainer.findViewById(R.id.friend_check);
        _selectAllCheckBox.setOnCheckedChangeListener(_onSelectAllCheckChanged);
        _filterEditText = (EditText) findViewById(R.id.friend_search);
        _filterEditText.addTextChangedListener(_textWatcher);
        _sendButton = (ImageView) findViewById(R.id.invites_send_button);
        _sendButton.setOnClickListener(_sendButtonOnClickListener);
        _allFriendsImage = (RoundedImageView) selectAllContainer.findViewById(R.id.friend_avatar);
        _allFriendsImage.setImageResource(R.drawable.ic_friends);
        _allFriendsTextView = (TextView) selectAllContainer.findViewById(R.id.friend_name);
        _allFriendsTextView.setText(R.string.all_friends);
        _allFriendsTextView.setAllCaps(true);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void setFriendList(List<Friend> friendList) {

        // Every call builds a fresh adapter from the given list, so any earlier selection and
        // filter are dropped.
        _friendChooseAdapter = new FriendChooseAdapter(friendList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(this));
        _recyclerView.setAdapter(_friendChooseAdapter);
    }

    @Override
    public void setSelectionForAllItems(boolean selected) {
        // This and the two filter methods below forward to the adapter and need setFriendList to
        // have run.
        _friendChooseAdapter.setAllItemsSelection(selected);
    }

    @Override
    public void filterItems(String query) {
        _friendChooseAdapter.filter(query);
    }

    @Override
    public void disableFilter() {
        _friendChooseAdapter.clearFilter();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void disableSendButton() {
        _sendButton.setEnabled(false);
    }

    @Override
    public void enableSendButton() {
        _sendButton.setEnabled(true);
    }

    @Override
    public void showSendError() {
        Toast.makeText(this, "Error while sending", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadError() {
        Toast.makeText(this, "Error while loading friends", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after onCreate and onStart, so the presenter starts only once init()
        // and initToolbar() have wired every view it may call back into.
        super.onPostCreate(savedInstanceState);
        _friendChoosePresenter.onViewCreated();
    }
}
