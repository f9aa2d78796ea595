package com.garlero.focus.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * A base implementation of {@link SystemUiHider} that toggles the window's
 * full screen flag.
 * 
 * <p>
 * Prior to calling {@link #show()} or {@link #hide()} you must call {@link #setup()}
 * We do this after any other UI setup (including setting listeners)
 */
public class SystemUiHiderBase extends SystemUiHider {
    /**
     * Whether or not the system UI is currently visible, as last set by
     * {@link #hide()} or {@link #show()}.
     */
    private boolean mVisible = true;

    /**
     * Constructor not intended to be called by clients. Use 
     * {@link SystemUiHider#getInstance(Activity, View)} to obtain an instance.     
     *
     * @param activity The activity whose window's system UI should be controlled by this class.
     * @param anchorView The view to act as our anchor for triggering a system UI visibility change
     */
    protected SystemUiHiderBase(Activity activity, View anchorView) {
        super(activity, anchorView);
    }    
     
    @Override
    public void setup() {
        // Lays the window out over the whole screen, ignoring decorations, so toggling
        // FLAG_FULLSCREEN later does not shift the content.
        mActivity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }    
    
    @Override
    public void hide() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The listener runs before mVisible changes, so isVisible() called from inside it still
        // returns the old state.
        mOnVisibilityChangeListener.onVisibilityChange(false);
        
        mVisible = false;
    }

    @Override
    public void show() {
        // A value of 0 under the FLAG_FULLSCREEN mask clears only that flag and leaves the other
        // window flags as they are.
        mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mOnVisibilityChangeListener.onVisibilityChange(true);
        
        mVisible = true;
    }

}
