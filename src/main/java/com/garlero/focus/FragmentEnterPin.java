package com.garlero.focus;

import android.os.Bundle;

import com.garlero.ui.rsDialogFragmentEnterPin;

/**
 * PIN dialog shown on Back. The right PIN finishes the gallery; a wrong PIN or cancel leaves it
 * open.
 */
public class FragmentEnterPin extends rsDialogFragmentEnterPin
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setPinListener(
			new PinListener()
			{
				@Override
				public void onPinSucceeded()
				{
					FragmentEnterPin.this.getActivity().finish();
				}

				@Override
				public void onPinFailed()
				{
				}

				@Override
				public void onCancelled()
				{
				}
			});
	}
}
