/*
 * RecyclerView adapter for a checkable list of friends with a name filter. It keeps three lists:
 * the full list, the filtered list that is actually shown, and the checked friends. Filtering
 * rebuilds only the shown list, so a checked friend stays checked while hidden and is still
 * returned by getSelectedFriends. Each row's checkbox reports changes through its holder's
 * listener, which looks up the friend by adapter position in the filtered list.
 */
package com.tordevel.view.friend.choose;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevel.R;
import com.tordevel.data.model.friends.Friend;
import com.tordevel.data.model.newsfeed.Avatar;
import com.tordevel.data.model.newsfeed.Paths;
import com.squareup.picasso.Picasso;
import com.renmetra.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendChooseAdapter extends RecyclerView.Adapter<FriendChooseAdapter.ItemHolder> {

    List<Friend> _friendList;
    /**
     * Holds Friend objects, so contains and remove depend on Friend's equals.
     */
    List<Friend> _checkedItems = new ArrayList<>();
    List<Friend> _filteredList = new ArrayList<>();

    public FriendChooseAdapter(List<Friend> friendList) {
        // Keeps the caller's list as the source for filtering and copies it into the shown list.
        _friendList = friendList;
        _filteredList.addAll(friendList);
    }

    @Override
    public FriendChooseAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_chooser, parent, false);
        ItemHolder result = new ItemHolder(v);
        return result;
    }

    @Override
    public void onBindViewHolder(FriendChooseAdapter.ItemHolder holder, int position) {
        // Positions index the filtered list, never the full one.
        Friend friend = _filteredList.get(position);
        Avatar avatar = friend.getAvatar();
        holder._textView.setText(friend.getFirstName() + " " + friend.getLastName());
        if (avatar != null) {
            Paths paths = avatar.getPaths();
            if (paths != null) {
                if (PicassoUtil.isPathOk(paths.getListMd())) {
                    Picasso.with(holder._avatarImageView.getContext())
                            .load(paths.getListMd())
                            .placeholder(R.drawable.blank_user)
                            .into(holder._avatarImageView);
                } else {
                    holder._avatarImageView.setImageResource(R.drawable.blank_user);
                }
            }
        }
        // The check state comes from _checkedItems, not from the recycled row; setChecked fires
        // the holder listener, which records the same state again.
        boolean isChecked = _checkedItems.contains(friend);
        holder._checkBox.setChecked(isChecked);

    }

    @Override
    public int getItemCount() {

        return  _filteredList.size();
    }

    private void onFriendCheckedChanged(Friend friend, boolean isChecked){
        if(isChecked){
            // A rebound row is checked again for a friend already selected.
            if (!_checkedItems.contains(friend)) _checkedItems.add(friend);
        } else {
            _checkedItems.remove(friend);
        }
    }

    public void setAllItemsSelection(boolean isSelected){
        if (isSelected) {
            // Acts only on the visible rows. With filter "an" showing 2 of 10 friends, only those
            // 2 are added, and hidden rows keep their state. Removing first adds each one once.
            _checkedItems.removeAll(_filteredList);
            _checkedItems.addAll(_filteredList);
        } else {
            _checkedItems.removeAll(_filteredList);
        }
        notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on "First Last". For example, "an" matches "Anna Smith" and
     * "Jan Kowalski". An empty query matches everyone.
     */
    public void filter(String query) {
       _filteredList.clear();
        for (Friend friend : _friendList) {
            String name = friend.getFirstName() + " " + friend.getLastName();
            if (name.toLowerCase().contains(query.toLowerCase())) {
                _filteredList.add(friend);
            }
        }
        notifyDataSetChanged();
    }

    public void clearFilter() {
        _filteredList.clear();
        _filteredList.addAll(_friendList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later check changes show up in any reference held by the caller.
     */
    public List<Friend> getSelectedFriends(){
        return _checkedItems;
    }


    public class ItemHolder extends RecyclerView.ViewHolder
    {
        private ImageView _avatarImageView;
        private TextView _textView;
        private CheckBox _checkBox;

        private CompoundButton.OnCheckedChangeListener _onCheckedChangeListener  = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // getAdapterPosition maps the row back into _filteredList, which is the list
                // onBindViewHolder used.
                onFriendCheckedChanged(_filteredList.get(getAdapterPosition()),isChecked);
            }
        };

        public ItemHolder(View itemView)
        {
            super(itemView);
            _avatarImageView = (ImageView) itemView.findViewById(R.id.friend_avatar);
            _textView = (TextView) itemView.findViewById(R.id.friend_name);
            _checkBox = (CheckBox) itemView.findViewById(R.id.friend_check);
            _checkBox.setOnCheckedChangeListener(_onCheckedChangeListener);
        }
    }
}
