/*
 * Feeds a list from two parallel arrays, showing titles[position] and imageId[position] in a row
 * inflated from single_item.
 */
package com.norrelix.imo7;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListAppAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] titles;
    private final Integer[] imageId;
    /**
     * titles and imageId are parallel. imageId needs at least as many entries as titles, or getView goes
     * out of bounds.
     */
    public ListAppAdapter(Activity context, String[] titles, Integer[] imageId) {
        super(context, R.layout.single_item, titles);
        this.context = context;
        this.titles = titles;
        this.imageId = imageId;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The recycled view argument is not used; every call inflates a fresh row, and with a null
        // root the attach flag has no effect.
        View rowView = inflater.inflate(R.layout.single_item, null, true);
        TextView txtTitle = rowView.findViewById(R.id.txt);

        ImageView imageView = rowView.findViewById(R.id.img);
        txtTitle.setText(titles[position]);

        imageView.setImageResource(imageId[position]);
        return rowView;
    }
}
