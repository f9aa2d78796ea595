/*
 * Holds what one affiliates-list row shows: an icon resource id and two strings, set once by the
 * constructor and only read afterwards.
 */
package com.beldetor.affiliateslibrary;

/**
 * One app of the affiliates list: what its row shows.
 */
public class AffiliatesApp {
    /**
     * Drawable resource id that the adapter passes to ImageView.setImageResource.
     */
    private final int iconResId;
    private final String title;
    private final String description;

    public AffiliatesApp(int iconResId, String title, String description) {
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
