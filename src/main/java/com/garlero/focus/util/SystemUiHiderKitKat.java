package com.garlero.focus.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

/**
 * An implementation of {@link SystemUiHider} for Android 4.4 (API 19) 
 * and above that uses immersive full-screen mode.
 * 
 * <p>
 * Prior to calling {@link #show()} or {@link #hide()} you must call {@link #setup()}
 * We do this after any other UI setup (including setting listeners)
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class SystemUiHiderKitKat extends SystemUiHiderBase {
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
    protected SystemUiHiderKitKat(Activity activity, View anchorView) {
        super(activity, anchorView);
        
        Log.e(TAG, "+++++++++++++ Using SystemUiHiderKitKat"); 
        
        // LAYOUT_STABLE with the LAYOUT_ flags keeps the content insets the same whether the bars
        // are shown or hidden, so the content does not resize on toggle.
        mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
     
        // IMMERSIVE, not IMMERSIVE_STICKY: an edge swipe brings the bars back and clears the hide
        // flags, which the callback then reports as visible.
        mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                     | View.SYSTEM_UI_FLAG_LAYOUT_STABLE          
                     | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                     | View.SYSTEM_UI_FLAG_FULLSCREEN
                     | View.SYSTEM_UI_FLAG_IMMERSIVE;           
        
        // Only non-layout bits are tested, because the LAYOUT_ bits are set in both mShowFlags and
        // mHideFlags and cannot tell the two states apart.
        mTestForHiddenFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;   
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
        // mVisible follows the system callback, not this call.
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
                
               // No API 16 check is needed here, since getInstance only creates this class on API
               // 19 and above.
               mOnVisibilityChangeListener.onVisibilityChange(false);
               mVisible = false;

            } else {
                mOnVisibilityChangeListener.onVisibilityChange(true);
                mVisible = true;
            }
        }
    };    
}
