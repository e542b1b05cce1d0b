/*
 * Shows the shop list. Each time the view is created, the fragment inflates it with an adapter
 * over a shared item list and requests the items from the server. A shop/items reply without an
 * error replaces the list contents and shows or hides the empty-state text. Tapping a row's buy
 * button maps the button's tag back to an item position and starts a billing purchase flow, whose
 * result listener reacts only to an unpaid purchase.
 */
package com.tordevel.view.basetabs;

import com.tordevel.MyApplication;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.IabHelper;
import com.android.util.Purchase;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.tordevel.R;
import com.tordevel.compatybility.BaseFragment;
import com.tordevel.model.ShopItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import pl.greku.utils.Utils;

/**
 * The shop: lists the items from shop/items, each with a buy button that starts the billing
 * purchase flow. A purchase that is not paid shows a dialog and unlocks nothing.
 */
public class ShopTab extends BaseFragment {

    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ShopItem> _items = new ArrayList<ShopItem>();
    private ShopAdapter _adapter;
    private View _view;

    public ShopTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.tab_shop, container, false);
        _adapter = new ShopAdapter(getActivity(), _items);
        ((ListView) _view.findViewById(R.id.shop_list)).setAdapter(_adapter);
        getData();
        return _view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a reply arriving after the view is gone is dropped by
        // onApiProxyCompleted.
        _view = null;
        super.onDestroyView();
    }

    private void getData() {
        // The token comes from the "SavedCardPrefsFile" preferences; when it is absent, the header
        // carries "Bearer " followed by an empty string.
        Ion.with(this)
                .load("GET", MyApplication.getApiUrl() + "/shop/items")
                .setHeader("Authorization", "Bearer " + getActivity().getSharedPreferences("SavedCardPrefsFile", 0).getString("api_access_token", ""))
                .asJsonObject()
                .withResponse()
                .setCallback(this);
    }

    @Override
    public void onApiProxyCompleted(String endpoint, JSONObject json) {
        // Replies for other endpoints, error replies and replies that arrive after the view is
        // destroyed all leave the list unchanged.
        if (_view == null || !endpoint.equals("shop/items") || json.has("error")) {
            return;
        }
        _items.clear();
        // A missing or non-array "data" is parsed as "[]", so the list is emptied and the no-data
        // text becomes visible.
        ShopItem[] items = new Gson().fromJson(json.optJSONArray("data") == null ? "[]" : json.optJSONArray("data").toString(), ShopItem[].class);
        _items.addAll(Arrays.asList(items));
        _adapter.notifyDataSetChanged();
        _view.findViewById(R.id.no_data_info).setVisibility(_items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The item's id stands for its store SKU.
     */
    private void buy(ShopItem item) {
        new IabHelper(getActivity()).launchPurchaseFlow(getActivity(), String.valueOf(item.id), purchaseFinishedListener);
    }

    private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(boolean paid, Purchase purchase) {
            // A paid purchase does nothing here; the getActivity check skips the dialog once the
            // fragment is detached.
            if (!paid && getActivity() != null) {
                Utils.showDialog(getActivity(), getString(R.string.shop), getString(R.string.shop_purchase_not_paid), DialogInterface.BUTTON_NEUTRAL, "OK", null);
            }
        }
    };

    private View.OnClickListener buyClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position that getView stores, so it indexes the same _items list
            // the adapter shows.
            buy(_items.get((Integer) v.getTag()));
        }
    };

    /**
     * One row per item: thumbnail, name, description, price and the buy button.
     */
    private class ShopAdapter extends ArrayAdapter<ShopItem> {
        private LayoutInflater inflater;

        ShopAdapter(Context context, ArrayList<ShopItem> data) {
            super(context, R.layout.shop_list_item, data);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // The click handler is attached only when a row is inflated; a recycled row keeps it,
            // so only the position tag needs refreshing.
            if (row == null) {
                row = inflater.inflate(R.layout.shop_list_item, parent, false);
                row.findViewById(R.id.shop_item_buy).setOnClickListener(buyClickHandler);
            }
            ShopItem item = getItem(position);
            ImageView thumb = (ImageView) row.findViewById(R.id.shop_item_thumb);
            // A null or empty thumbnail gets the placeholder directly. Otherwise Picasso loads the
            // image and uses the same placeholder while loading and on error, so a recycled row
            // does not keep the previous item's picture.
            if (item.thumb == null || item.thumb.isEmpty()) {
                thumb.setImageResource(R.drawable.card_cover_placeholder);
            } else {
                Picasso.with(getContext()).load(item.thumb).fit()
                        .placeholder(R.drawable.card_cover_placeholder)
                        .error(R.drawable.card_cover_placeholder).into(thumb);
            }
            ((TextView) row.findViewById(R.id.shop_item_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.shop_item_description)).setText(item.description);
            ((TextView) row.findViewById(R.id.shop_item_price)).setText(item.price);
            // Set on every bind because a recycled row can move to a different position.
            row.findViewById(R.id.shop_item_buy).setTag(position);
            return row;
        }
    }
}
