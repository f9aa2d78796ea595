/*
 * Shows a PIN prompt in an alert dialog and reports the outcome to a PinListener. The message
 * comes from the RETURN_TO_OWNER_TEXT preference, and the entered text is checked against the PIN
 * preference either by the OK button or by the keyboard's Done action. The Cancel button and a
 * cancel of the dialog itself both end in onCancelled. The listener must be set through
 * setPinListener before the dialog is shown, because every path calls it without a null check.
 */
package com.garlero.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class rsDialogFragmentEnterPin extends DialogFragment 
{

	// ************************************************************************************
	// MEMBERS
	// ************************************************************************************

	public final String TAG = getClass().getSimpleName();
	
	// receives the result of the PIN entry
	private PinListener m_pinListener = null;
		

	// ************************************************************************************
	// INTERFACE Pin Listener
	// ************************************************************************************

	public interface PinListener
	{
		void onPinSucceeded();
		void onPinFailed();
		void onCancelled();
	}

	// ************************************************************************************
	// PUBLIC Pin Listener
	// ************************************************************************************

	public PinListener getPinListener()
	{
		return m_pinListener;
	}

	public void setPinListener( PinListener pinListener )
	{
		m_pinListener = pinListener;
	}

	// ************************************************************************************
	// METHODS
	// ************************************************************************************

	private void doOkClick( final TextView edttxt_pin )
	{
		// Only the entered text is trimmed, not the stored value, and compareTo gives 0 only for
		// an exact, case-sensitive match: " 1234 " passes against a stored "1234", while "1234"
		// fails against a stored " 1234".
		String txtPin = edttxt_pin.getText().toString();

		// The PIN is read again on each check, so a changed preference applies to the next
		// attempt, and a fixed default is used when none is stored.
		final String prefPIN = PreferenceManager.getDefaultSharedPreferences(getActivity() ).
				getString( "PIN", "7" );

		if( txtPin.trim().compareTo( prefPIN ) == 0 )
		{
			m_pinListener.onPinSucceeded( );
		}
		else
		{
			m_pinListener.onPinFailed();
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		View v = View.inflate( getActivity(), R.layout.rs_pin, null );
		
		final EditText edttxt_pin = ( EditText ) v.findViewById( R.id.edttxt_pin );
		edttxt_pin.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean handled = false;
				// Only the Done action is consumed; returning false for any other action leaves it
				// to the default handling.
				if( EditorInfo.IME_ACTION_DONE == actionId )
				{
					doOkClick( v );
					handled =  true;
				}
				return handled;
			}
		});



        // get message text
        String okText = getString( R.string.pref_defaultReturnToOwnerText );
        okText = PreferenceManager.getDefaultSharedPreferences( getActivity() ).
                getString( "RETURN_TO_OWNER_TEXT", okText );

		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		builder.setView( v )
		.setTitle( android.R.string.dialog_alert_title )
        .setMessage( okText )
		.setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doOkClick( edttxt_pin );			
			}
		})
	    .setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() 
	    {
            @Override
            public void onClick(DialogInterface dialog, int id) 
            {
            	m_pinListener.onCancelled();
            }
        });
	
	    Dialog dlg = builder.create();
	    
	    // set soft input mode to visible to pop it up
	    dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    
	    return dlg;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog )
	{
		super.onDismiss( dialog );
	}
	
	@Override
	public void onCancel( DialogInterface dialog )
	{
		super.onCancel( dialog );
        // Cancelling the dialog, for example with the back key, does not go through the negative
        // button, so the listener is told here as well.
        m_pinListener.onCancelled();
	}
	
}
