package com.garlero.ui.animator;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.BounceInterpolator;

/**
 * RecyclerView item animation that just changes the scale of the view. Looks like something popping up or shrinking
 * depending on whether it is being added or removed.
 */
public class rsPop extends rsBaseItemAnimator {
	public final String TAG = getClass().getSimpleName();
	
	@Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {

        ViewCompat.animate( holder.itemView ).
                scaleX( 0 ).
                scaleY( 0 ).
                setDuration( getRemoveDuration() ).
                setListener( new rsBaseItemAnimator.DefaultRemoveVpaListener( holder) ).start();

        mRemoveAnimations.add( holder );
    }

    @Override
    protected void preAnimateAdd(RecyclerView.ViewHolder holder){
        ViewCompat.setScaleX( holder.itemView, 0.5f );
        ViewCompat.setScaleY(holder.itemView, 0.5f);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {

        ViewCompat.animate( holder.itemView ).
                scaleX( 1 ).
                scaleY( 1 ).
                setDuration(getAddDuration()).
                setInterpolator(new BounceInterpolator()).
                setListener( new rsBaseItemAnimator.DefaultAddVpaListener( holder ) ).start();

        mAddAnimations.add( holder );
    }
}
