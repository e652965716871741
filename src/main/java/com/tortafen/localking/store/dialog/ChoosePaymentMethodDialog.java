/*
 * Shows a payment method dialog where the user picks a credit card or pays from a virtual account
 * balance. show builds it only when none is on screen. setupViews stores the content, progress and
 * option views in static fields, which the asynchronous callbacks of
 * LocalkingHelper.ShowVirtualAccountTask later read. A credit card choice goes straight to the
 * host. The ATM option fetches the account, compares its balance with the item price, and calls
 * onVirtualAccountPaid only when the balance covers it.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.GetVirtualAccountCallback;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.LocalkingHelper;

public class ChoosePaymentMethodDialog {
	
	//================================================================================
    // Properties
    //================================================================================

	static AlertDialog dialog;
	
	// group of layout
	static RelativeLayout contentLayout;
	/**
	 * These static views are overwritten by every setupViews call, so a pending balance request
	 * updates whichever dialog was built last.
	 */
	static ProgressBar progressBar;
	
	static RelativeLayout creditCardLayout;
	static RelativeLayout atmLayout;
	
	private static final String tag = ChoosePaymentMethodDialog.class.getSimpleName();
	
	//================================================================================
    // Public methods
    //================================================================================

	/**
	 * Show Payment Method Dialog.
	 * 
	 * @param context
	 * @param account
	 * @param details
	 * @param callback
	 */
	public static void show(final Context context, final String account, final SkuDetails details, final DialogCallback callback) {
		try {
			// Skips a null context or a dialog still on screen, so only one payment dialog shows
			// at a time.
			if(null!=context&&(null==dialog||!dialog.isShowing())) {
				LayoutInflater inflater = LayoutInflater.from(context);
	    		final View view = inflater.inflate(R.layout.storesdk_dialog_choose_payment_method, null);
	    		final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.StoreSdkDialog);
	    		
	    		setupViews(view, context, account, details, callback);
	    		builder.setView(view);
	    		// Dismissal notifies nothing; the host learns the outcome only through the two
	    		// selection callbacks.
	    		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            @Override
		            public void onDismiss(DialogInterface dialogInterface) {
		            	// stay here
		            }
		        });
	    		builder.create();
	    		dialog = builder.show();
	    		// Only the options or the back key close it; tapping outside does nothing.
	    		dialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	//================================================================================
    // Private methods
    //================================================================================
	
	/**
	 * Set listeners to dialog view.
	 * 
	 * @param view
	 * @param context
	 * @param account
	 * @param details
	 * @param callback
	 */
	static void setupViews(final View view, final Context context, final String account, final SkuDetails details, final DialogCallback callback) {
		
		contentLayout = view.findViewById(R.id.layout_content);
		progressBar = view.findViewById(R.id.progressBar);
		// The spinner's indeterminate drawable is multiplied with the green colour resource.
		progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
		
		creditCardLayout = view.findViewById(R.id.layout_credit_card);
		atmLayout = view.findViewById(R.id.layout_atm);
		
		creditCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				callback.onCreditCardSelected();
				// The host is told first and then the dialog closes; this is the only option that
				// needs no network call.
				if(null!=dialog) dialog.dismiss();
			}
		});
		
		atmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new request, and its callbacks swap the spinner and the
				// content while it runs.
				LocalkingHelper.ShowVirtualAccountTask(context, account, new GetVirtualAccountCallback() {
					
					@Override
					public void onSuccess(ShowVirtualAccountResult result) {
						progressBar.setVisibility(View.GONE);
		            	contentLayout.setVisibility(View.VISIBLE);
						// A null result or missing SKU details counts as a failed request.
						if(null!=result&&details!=null) {
		            		// The balance must be at least the price: a balance of 100 against a
		            		// price of 100 pays, while 99 shows an insufficient-balance toast and
		            		// keeps the dialog open.
		            		if((result.getVirtualAccount().getVrBalance()>=details.getPriceInt())) {
		            			callback.onVirtualAccountPaid();
		    					if(null!=dialog) dialog.dismiss();
		            		} else {
			        			AppUtil.showToast(context, R.string.store_sdk_balance_insufficient);
		            		}
		            	} else {
		            		AppUtil.showToast(context, R.string.store_sdk_web_request_fail);
		            	}
					}
					
					@Override
					public void onPreExecute() {
						progressBar.setVisibility(View.VISIBLE);
		            	// INVISIBLE rather than GONE keeps the content's space, so the dialog does
		            	// not shrink while the spinner shows.
		            	contentLayout.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onNoVirtualAccount(ShowVirtualAccountResult result) {
            			progressBar.setVisibility(View.GONE);
		            	contentLayout.setVisibility(View.VISIBLE);
						// Handled the same as onSuccess: the returned result's balance is still
						// compared with the price.
						if(null!=result&&details!=null) {
		            		if((result.getVirtualAccount().getVrBalance()>=details.getPriceInt())) {
		            			callback.onVirtualAccountPaid();
		    					if(null!=dialog) dialog.dismiss();
		            		} else {
			        			AppUtil.showToast(context, R.string.store_sdk_balance_insufficient);
		            		}
		            	} else {
		            		AppUtil.showToast(context, R.string.store_sdk_web_request_fail);
		            	}
					}
					
					@Override
					public void onFail(IabResult result) {
						// A server message is preferred when present, otherwise a generic failure
						// toast is shown; either way the dialog stays open for another choice.
						if(null!=result&&AppUtil.isValidText(result.getMessage()))
		        			AppUtil.showToastMessage(context, result.getMessage());
		            	else
		            		AppUtil.showToast(context, R.string.store_sdk_web_request_fail);
						progressBar.setVisibility(View.GONE);
		            	contentLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}
	
	/** 
	 * Call-back interface implemented by host.
	 *
	 */
	public interface DialogCallback {
		
		/**
		 * Called if user select credit card payment. 
		 */
		public void onCreditCardSelected();
		
		/**
		 * Called if user select virtual account and check available balance successfully. 
		 */
		public void onVirtualAccountPaid();
	}
}
