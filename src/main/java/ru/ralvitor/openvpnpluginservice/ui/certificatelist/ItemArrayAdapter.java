/*
 * Lets token rows and certificate rows share one list, leaving the building of each row and its
 * view type to the item itself.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Token and certificate rows; each item makes its own view.
 */
class ItemArrayAdapter extends ArrayAdapter<Item> {
    private final LayoutInflater mInflater;

    ItemArrayAdapter(Context context, ArrayList<Item> items) {
        // Layout resource 0 is never inflated, because getView is overridden.
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per Item.Type, so a recycled view passed to an item's getView
        // always comes from an item of the same type.
        return Item.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }
}
