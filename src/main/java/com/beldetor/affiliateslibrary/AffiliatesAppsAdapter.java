package com.beldetor.affiliateslibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.affiliates.R;

import java.util.List;

/**
 * Rows of the affiliates list: each shows its app's icon, title and description in the row layout
 * given to the constructor.
 */
public abstract class AffiliatesAppsAdapter extends ArrayAdapter<AffiliatesApp> {
    private final int resource;

    public AffiliatesAppsAdapter(Context context, int resource, AffiliatesApp[] apps) {
        super(context, resource, apps);
        this.resource = resource;
    }

    public AffiliatesAppsAdapter(Context context, int resource, List<AffiliatesApp> apps) {
        super(context, resource, apps);
        this.resource = resource;
    }

    /**
     * The inflater that each new row is made with.
     */
    protected abstract LayoutInflater getLayoutInflater();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (null == row) {
            row = getLayoutInflater().inflate(resource, parent, false);
        }

        AffiliatesApp app = getItem(position);
        ((ImageView) row.findViewById(R.id.affiliatesapp_icon)).setImageResource(app.getIconResId());
        ((TextView) row.findViewById(R.id.affiliatesapp_title)).setText(app.getTitle());
        ((TextView) row.findViewById(R.id.affiliatesapp_description)).setText(app.getDescription());

        return row;
    }
}
