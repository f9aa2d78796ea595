package com.garlero.focus.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * A utility class that helps with showing and hiding system UI such as the
 * status bar and navigation/system bar, picking a version-dependent
 * implementation in {@link #getInstance(Activity, View)}.
 * 
 * <p>
 * Prior to calling {@link #show()} or {@link #hide()} you must call {@link #setup()}
 * We do this after any other UI setup (including setting listeners)
 */
public abstract class SystemUiHider {
    /**
     * Flag value for layout in screen on older devices.
     */
    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x00000001;

    /**
     * The activity associated with this UI Hider object.
     */
    protected Activity mActivity;

    /**
     * The view used to control and detect changes of the system UI visibility.
     */
    protected View mAnchorView;

    /**
     * The current visibility callback.
     */
    protected OnVisibilityChangeListener mOnVisibilityChangeListener = sDummyListener;

    /**
     * A dummy Listener that ensures that {@link #mOnVisibilityChangeListener} is
     * never null.
     */
    private static OnVisibilityChangeListener sDummyListener = new OnVisibilityChangeListener() {
        @Override
        public void onVisibilityChange(boolean visible) {
        }
    };

    /**
     * Creates an instance of SystemHiderUi for the given activity.
     * 
     * @param activity      The activity for which to handle system UI
     * @param anchorView    The view on which to listen for when the system UI is hidden
     */
    protected SystemUiHider(Activity activity, View anchorView) {
        mActivity = activity;
        mAnchorView = anchorView;
    }
    
    /**
     * Creates and returns a new instance of SystemUiHider using the 
     * appropriate version-dependent implementation.
     * 
     * @param activity The activity whose window's system UI should be controlled by this class.
     * @param anchorView The view to act as our anchor for triggering a system UI visibility change
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView) {
        // Checked newest first: a KitKat device also passes the ICS test, so swapping the branches
        // would give API 19+ devices the ICS hider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new SystemUiHiderKitKat(activity, anchorView);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new SystemUiHiderIceCreamSandwich(activity, anchorView);
        } else {
            // Below API 14 there are no view system UI flags, so the base class only toggles the
            // window's FLAG_FULLSCREEN.
            return new SystemUiHiderBase(activity, anchorView);
        }
    }
 
    /**
     * Sets up the system UI hider.
     */
    public abstract void setup();

    /**
     * Returns whether or not the system UI is visible.
     */
    public abstract boolean isVisible();

    /**
     * Hide the system UI.
     */
    public abstract void hide();

    /**
     * Show the system UI.
     */
    public abstract void show();
 
    /**
     * Toggle the visibility of the system UI.
     */
    public void toggle() {
        // In the API 14+ hiders isVisible() changes only when the system reports new flags, so two
        // quick toggles can both see the old state and do the same thing.
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Registers a callback, to be triggered when the system UI visibility changes.
     */
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        // Null restores the no-op listener instead of being stored, so callers of
        // mOnVisibilityChangeListener never need a null check.
        mOnVisibilityChangeListener = listener != null ? listener : sDummyListener;
    }

    /**
     * A callback interface used to listen for system UI visibility changes.
     */
    public interface OnVisibilityChangeListener {
        /**
         * Called when the system UI visibility has changed.
         *
         * @param visible True if the system UI is visible.
         */
        public void onVisibilityChange(boolean visible);
    }

}
