/*
 * Adapts the library's affiliate-apps adapter so its views are inflated from this adapter's own
 * context; both constructors hand an array or list of apps straight to the parent.
 */
package com.garlero.focus.affiliates;

import android.content.Context;
import android.view.LayoutInflater;

import com.beldetor.affiliateslibrary.AffiliatesApp;
import com.beldetor.affiliateslibrary.AffiliatesAppsAdapter;

import java.util.List;

public class FocusAffiliatesAdapter extends AffiliatesAppsAdapter {
    public FocusAffiliatesAdapter(Context context, int textViewResourceId, AffiliatesApp[] apps) {
        super(context, textViewResourceId, apps);
    }

    public FocusAffiliatesAdapter(Context context, int textViewResourceId, List<AffiliatesApp> apps) {
        super(context, textViewResourceId, apps);
    }

    /**
     * Gives the parent class its inflater, looked up from getContext() on each call rather than
     * kept in a field.
     */
    @Override
    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

}
