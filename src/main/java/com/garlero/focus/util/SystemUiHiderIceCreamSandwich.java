package com.garlero.focus.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * An implementation of {@link SystemUiHider} for Android 4.0 (API 14) and
 * above that uses {@link View#setSystemUiVisibility(int)}.
 * 
 * <p>
 * Prior to calling {@link #show()} or {@link #hide()} you must call {@link #setup()}
 * We do this after any other UI setup (including setting listeners)
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class SystemUiHiderIceCreamSandwich extends SystemUiHiderBase {
    private final String TAG = getClass().getSimpleName();

    /**
     * The flags to pass to {@link View#setSystemUiVisibility(int)} when the System Ui is VISIBLE.
     */
    private int mShowFlags;

    /**
     * The flags to pass to {@link View#setSystemUiVisibility(int)} when the System Ui is hidden.
     */
    private int mHideFlags;    

    /**
     * The flags to test to see if the system ui has been hidden.
     */
    private int mTestForHiddenFlags;
    
    /**
     * Whether or not the system UI is currently visible. This is cached from
     * {@link View.OnSystemUiVisibilityChangeListener}.
     */
    private boolean mVisible = true;

    /**
     * Constructor not intended to be called by clients. Use 
     * {@link SystemUiHider#getInstance(Activity, View)} to obtain an instance.
     *
     * @param activity The activity whose window's system UI should be controlled by this class.
     * @param anchorView The view to act as our anchor for triggering a system UI visibility change
     */
    protected SystemUiHiderIceCreamSandwich(Activity activity, View anchorView) {
        super(activity, anchorView);
        Log.e(TAG, "+++++++++++++ Using SystemUiHiderIceCreamSandwich"); 
        
        // The LAYOUT_ flags stay set while shown, so the content keeps the layout it has with the
        // bars hidden and does not jump when they come and go.
        mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        
        // Hiding also hides the bottom navigation bar.
        mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                     | View.SYSTEM_UI_FLAG_FULLSCREEN;
        
        mTestForHiddenFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;   
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);     
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override    
    public void hide() {
        // mVisible is not set here; it changes only when the system reports the new flags to the
        // callback below.
        mAnchorView.setSystemUiVisibility(mHideFlags);
    }

    @Override
    public void show() {
        mAnchorView.setSystemUiVisibility(mShowFlags);
    }

    /**
     * This is the listener that responds to system ui flags changing
     * notifying us whether or not the system ui is visible.
     */    
    private View.OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener =
            new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int vis) {
            // Any of the flags in mTestForHiddenFlags being set means the
            // system UI is treated as hidden.
            if ((mTestForHiddenFlags & vis) != 0) {
               
               // SYSTEM_UI_FLAG_FULLSCREEN only exists from API 16, so on API 14 and 15 the status
               // bar is hidden through the window flag and the action bar is hidden directly.
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                 mActivity.getActionBar().hide();
                 mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
               }
               
               // Listener is notified before mVisible is updated, so isVisible() inside it still
               // returns the previous value.
               mOnVisibilityChangeListener.onVisibilityChange(false);
               mVisible = false;

            } else {
                // The system clears the hide flags on user interaction; re-applying mShowFlags
                // keeps the LAYOUT_ flags so the content layout stays the same.
                mAnchorView.setSystemUiVisibility(mShowFlags);
                                
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {                 
                 mActivity.getActionBar().show();
                 mActivity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                 
               }
               
               mOnVisibilityChangeListener.onVisibilityChange(true);
                mVisible = true;
            }
        }
    };
}
