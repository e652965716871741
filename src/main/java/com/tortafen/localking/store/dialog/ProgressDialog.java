/*
 * Builds, but does not show, a progress dialog with a green-tinted spinner and reports its
 * dismissal to an optional host callback. show inflates the layout, tints it through
 * tintProgressBar, stores the created dialog in a static field and returns it, so the caller must
 * call show on the result.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tortafen.lib.localkingplaysdk.R;

public class ProgressDialog {

	//================================================================================
    // Properties
    //================================================================================
	
	static AlertDialog dialog;
	
	private static final String tag = ProgressDialog.class.getSimpleName();

	//================================================================================
    // Public methods
    //================================================================================

	public static AlertDialog show(final Context context, final AlertDialogCallback callback) {
		
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View contentView = inflater.inflate(R.layout.storesdk_dialog_progress, null);
		tintProgressBar(contentView, context);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.StoreSdkDialog);
		builder.setView(contentView);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
            	// A null callback is allowed and simply skips the notification.
            	if(null!=callback) callback.onDismissed();
            }
        });
		// Each call creates a new dialog and overwrites the static reference; it does not check
		// for one already open.
		dialog = builder.create();
		// Outside taps cannot dismiss it, so the dialog closes only through the back key or
		// through the caller dismissing the returned dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	//================================================================================
    // Private methods
    //================================================================================
	
	static void tintProgressBar(final View view, final Context context) {
		
		// Expects the inflated layout to contain a ProgressBar with the id progressBar.
		final ProgressBar progressBar = view.findViewById(R.id.progressBar);
		// MULTIPLY blends the drawable with the green resource, so the spinner takes that tint.
		progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
	}
	
	//================================================================================
    // Inner class
    //================================================================================
	
	/** 
	 * Call-back interface implemented by host.
	 *
	 */
	public interface AlertDialogCallback {
		
		/**
		 * Called when the dialog is dismissed.
		 */
		public void onDismissed();
	}
}
