/*
 * Shows one purchase confirmation dialog for a product and fills it from the product details and
 * the card user. When the user confirms, it starts a buy-intent task and passes its progress and
 * outcome to the caller's DialogCallback. show builds and displays the dialog, populateView binds
 * the views and prepares the Order, item list and Invoicedata, and startBuyIntent runs the task.
 * The static dialog, callback and task fields are shared across calls, so only one dialog exists
 * at a time, and dismissing it cancels a running task. Tapping the payment setting icon closes
 * this dialog and opens the card or virtual account editor; a successful edit reopens the purchase
 * dialog with the edited user.
 */
package com.tortafen.localking.store.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.Orderitem;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.InvoiceHelper;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebug;
import com.tortafen.localking.store.web.WebErrorCode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PurchaseDialog {	
	
    private final static String TAG =
    		PurchaseDialog.class.getSimpleName(); 
    
    /**
     * The one dialog that show may display. After dismissal the reference stays set but isShowing
     * turns false, which lets show open a new dialog.
     */
    static AlertDialog alertDialog;
    /**
     * Holds the caller's callback from the most recent show that got past the showing check. The
     * editor callbacks in populateView reopen the dialog with this stored value rather than a
     * captured one.
     */
    static DialogCallback dialogCallback;
    /**
     * Task from the latest confirm tap, kept so the dismiss listener can cancel it while it runs.
     */
    static AsyncTask<Object, Object, GetBuyIntentResult> buyIntentTask;
    
	/**
	 * The context must be an Activity, because the confirm handler casts it. payType 1 means
	 * credit card and 2 means virtual account; any other value leaves the method label and setting
	 * icon unset.
	 */
	public static void show(final Context context,
			                int payType, 
			                final CardUser user, 
			                final String hardwareKey, 
			                final SkuDetails details, 
			                final DialogCallback callback) {
		try {
			// A second call while the dialog is showing is ignored entirely, including its
			// callback, so the first caller keeps receiving results.
			if (alertDialog != null && alertDialog.isShowing()) return;
			
			PurchaseDialog.dialogCallback = callback;
			
			LayoutInflater layoutInflater = LayoutInflater.from(context);
	
			// Inflated with no parent; the builder attaches it as the dialog content below.
			View dialogLayout = layoutInflater.inflate(R.layout.storesdk_dialog_purchase, null);
			
			populateView(dialogLayout, context, payType, user, hardwareKey, details, callback);
	
			final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);
	
			builder.setView(dialogLayout);
			
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissal by any path, including after the setting icon is tapped, stops an
					// in-flight buy-intent task. cancel(true) allows the worker thread to be
					// interrupted.
					if (buyIntentTask != null && buyIntentTask.getStatus() == AsyncTask.Status.RUNNING) {
						buyIntentTask.cancel(true);
					}
					
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
				}
			});
			
			builder.create();
	
			alertDialog = builder.show();
			// Only touches outside the dialog are blocked. The back key can still cancel it, which
			// runs the dismiss listener above.
			alertDialog.setCanceledOnTouchOutside(false);
		} catch (Exception ex) {
			// Any failure while inflating or showing is printed and swallowed, so the caller gets
			// neither a dialog nor a callback.
			ex.printStackTrace();
		}
	}

	/**
	 * Binds product and payment details into the inflated layout and wires the confirm and setting
	 * buttons. The Order, item list and Invoicedata are built once here, so every confirm tap
	 * sends the same objects.
	 */
	static void populateView(final View layout,
                             final Context context,
							 final int payType,
							 final CardUser user,
							 final String hardwareKey,
							 final SkuDetails details,
                             final DialogCallback callback) {
		
		ProgressBar progressBar = layout.findViewById(R.id.progressBar);
		// Tints the spinner green. The spinner becomes visible only while the task runs, through
		// onStart.
		progressBar.getIndeterminateDrawable().setColorFilter(
				context.getResources().getColor(R.color.storesdk_green), 
				PorterDuff.Mode.MULTIPLY);

		
		final RelativeLayout contentLayout = layout.findViewById(R.id.layout_content);
		TextView titleTextView = layout.findViewById(R.id.textview_title);
		TextView priceTextView = layout.findViewById(R.id.textview_price);
		TextView discountTextView = layout.findViewById(R.id.textview_discount);
		TextView methodTextView = layout.findViewById(R.id.textview_payment_method);
		TextView privacyTermsTextView = layout.findViewById(R.id.textview_privacy_terms);
		ImageView settingImageView = layout.findViewById(R.id.imageview_setting);
		TextView invoiceContentTextView = layout.findViewById(R.id.textview_invoice_content);
		Button confirmButton = layout.findViewById(R.id.button_confirm);
		
		final Order order = new Order();
		final ArrayList<Orderitem> orderItems = new ArrayList<Orderitem>();
		final Invoicedata invoiceData = new Invoicedata();
			
		
		// A discount that passes AppUtil.isValidText is shown. Otherwise the view is cleared and
		// set to GONE so it takes no space.
		if (discountTextView != null) {
			if (AppUtil.isValidText(details.getDiscount())) {
				discountTextView.setText(details.getDiscount());
				discountTextView.setVisibility(View.VISIBLE);
			} else {
				discountTextView.setText("");
				discountTextView.setVisibility(View.GONE);
			}
		}
		
		if (settingImageView != null) {
			// 1 = credit card, 2 = virtual account
			if (payType == 1) {
				settingImageView.setImageResource(R.drawable.storesdk_button_credit_card);
				
				// INVISIBLE hides the icon but keeps its space in the layout.
				settingImageView.setVisibility(View.INVISIBLE);
			} else if (payType == 2) {
				settingImageView.setVisibility(View.INVISIBLE);
				
				settingImageView.setImageResource(R.drawable.storesdk_button_atm);
			}
		}
		
		if (titleTextView != null) {
			titleTextView.setText(details.getTitle());
		}
		
		if (priceTextView != null) {
			// The displayed price is getPrice with a dollar sign in front, while the order amount
			// below uses getPriceInt.
			priceTextView.setText("$" + details.getPrice());
		}
		
		if (methodTextView != null) {
			if (payType == 1) {
				// For cards the label comes from CardUser.getCreditCardSampleInfo, which gives a
				// card type joined to a short card message or the last digits of the number.
				methodTextView.setText(user.getCreditCardSampleInfo());
			} else if (payType == 2) {
				methodTextView.setText(context
						.getString(R.string.store_sdk_payment_method_atm));
			}
		}
		
		// Type "subs" selects the subscription terms; every other type gets the in-app terms.
		if (details.getType().equals("subs")) {
			privacyTermsTextView.setText(R.string.store_sdk_privacy_terms_subs);
		} else {
			privacyTermsTextView.setText(R.string.store_sdk_privacy_terms_inapp);
		}
		
		
		if (invoiceContentTextView != null) {
			// Wraps the invoice description built from the user's settings in HTML u tags, so it
			// appears underlined.
			invoiceContentTextView.setText(Html.fromHtml("<u>"
					+ InvoiceHelper.getInvoiceDescription(context, user)  + "</u>"));
		}
		
		
		// 
		// prepare inner data
		// 
		order.setHardwarekey(hardwareKey);
		order.setProductId(details.getProductId());
		// Records the current day in the device's default time zone as a four-digit year, month
		// and day joined by slashes.
		order.setPeriodS(new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis())));
		order.setAmount(details.getPriceInt());
		order.setBuyer(user.getBuyer());
		order.setMobile(user.getMobile());
		order.setEmail(user.getEmail());
		order.setAddress(user.getInvoiceAddr());
		order.setPayType(payType);
		
		// The order carries exactly one item: the product title with its integer price, which
		// equals the order amount.
		Orderitem orderitem = new Orderitem();
		orderitem.setDesc(details.getTitle());
		orderitem.setPayprice(details.getPriceInt());
		orderItems.add(orderitem);
		
		// Invoice fields are copied straight from the user. The invoice type is whatever
		// CardUser.getInvoiceType returns.
		invoiceData.setCarrierid(user.getCitizenDigitalCertificate());
		invoiceData.setInvoicetype(user.getInvoiceType());
		invoiceData.setFormula(user.getFormula());
		invoiceData.setLovecode(user.getLovecode());
		invoiceData.setCompanyNo(user.getCompanyNo());
		invoiceData.setCompany(user.getCompany());
		invoiceData.setInvoiceAddr(user.getInvoiceAddr());
		

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback drives the UI. onStart hides the content and shows the spinner,
				// onFail restores the content, and onSuccess hides both and closes the dialog.
				PurchaseDialog.startBuyIntent(
						(Activity) context, 
						user, 
						order, 
						orderItems, 
						invoiceData,
						new BuyIntentCallback() {
							@Override
							public void onSuccess(GetBuyIntentResult result) {
								contentLayout.setVisibility(View.GONE);
								progressBar.setVisibility(View.GONE);
								
								// The caller is told before the dialog is dismissed; the dismissal
								// then also runs the dismiss listener.
								callback.onSuccess(result);
								
								if (alertDialog != null) {
									alertDialog.dismiss();
								}
							}
	
							@Override
							public void onFail(IabResult result) {
								if (callback != null) {
									// A null failure is replaced by the generic network exception,
									// so the caller always receives a non-null IabResult.
									if (result == null) {
										callback.onFail(WebErrorCode.getIabNetworkException());
									} else {
										callback.onFail(result);
									}
								}
								
								// Restoring the content lets the user tap confirm again without
								// reopening the dialog.
								contentLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
	
							@Override
							public void onStart() {
								contentLayout.setVisibility(View.GONE);
								progressBar.setVisibility(View.VISIBLE);
								
								callback.onStart();
							}
						});
			}
		});
		
		
		// Opens the editor that matches payType, then dismisses this dialog. If the edit succeeds
		// with a non-null user, the purchase dialog reopens with the same pay type, hardware key
		// and details. Because this dialog is already dismissed by then, the showing check in show
		// lets the new one through.
		settingImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payType == 1) {
					EnterCreditCardDialog.showDialogForUser(
							context,
							user,
							user.getPackageName(),
							user.getBase64PublicKey(),
							hardwareKey,
							true,
							new EnterCreditCardDialogCallback() {
								@Override
								public void onSuccess(CardUser user) {
									// A null user from the editor leaves the purchase dialog
									// closed and the caller uninformed.
									if (user != null) {
										PurchaseDialog.show(
												context, 
												1, 
												user, 
												hardwareKey, 
												details, 
												dialogCallback);
									}
								}
								
								@Override
								public void onFail(IabResult result) {
									// Editor failures go to the callback captured by this dialog,
									// not to the static one.
									callback.onFail(result);
								}

								@Override
								public void onRemoveCreditCard() {
									StoreDebug.log(TAG, "onRemoveCreditCard 111"); 
								}
							});
				} else if (payType == 2) {
					EnterVirtualAccountDialog.showDialog(
							context,
							user,
							user.getPackageName(),
							user.getBase64PublicKey(),
							hardwareKey,
							new EnterVirtualCardDialogCallback() {
								@Override
								public void onSuccess(CardUser user) {
									if (user != null) {
										PurchaseDialog.show(
												context, 
												2, 
												user, 
												hardwareKey, 
												details, 
												dialogCallback);
									}
								}
								
								@Override
								public void onFail(IabResult result) {
									callback.onFail(result);
								}
							});
				}
				
				// Dismissed after the editor opens, which also cancels any running buy-intent task
				// through the dismiss listener.
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
	}

    /**
     * Creates the task through LocalkingHelper, stores it in buyIntentTask so it can be cancelled,
     * and runs it. If the helper returns null, nothing runs and no callback fires.
     */
    private static void startBuyIntent(final Activity activity, 
                                       final CardUser user, 
                                       final Order order, 
                                       final ArrayList<Orderitem> orderItems, 
                                       final Invoicedata invoiceData, 
                                       final BuyIntentCallback callback) {
    	
        buyIntentTask = LocalkingHelper.GetBuyIntentTask(
        		activity, 
        		user,
        		order,
        		orderItems,
        		invoiceData,
        		new GetBuyIntentCallback() {
        			@Override
        			public void onPreExecute() {
        				// When offline, onFail is called instead of onStart, so the content is
        				// not hidden.
        				if (AppUtil.isNetworkConnected(activity)) {
        					// Connectivity is checked just before the task starts. When offline,
        					// onFail is called directly without a toast, and the content stays
        					// visible.
        					callback.onStart();
        				} else {
        					IabResult result = WebErrorCode.getIabNetworkException();
        					callback.onFail(result);
        				}
        			}

					@Override
					public void onSuccess(GetBuyIntentResult result) {
						if (callback != null) {
                            callback.onSuccess(result);
                        }
					}

					@Override
					public void onFail(IabResult result) {
						if (callback != null) {
							if (result == null) {
								// Failures reported by the task show a toast before the callback
								// runs. A null result is reported as the generic network
								// exception, as in populateView.
								AppUtil.showToastMessage(activity, WebErrorCode.getIabNetworkException().getMessage());
								callback.onFail(WebErrorCode.getIabNetworkException());
							} else {
								AppUtil.showToastMessage(activity, result.getMessage());
								callback.onFail(result);
							}
                        }
                    }
        		});
        // AsyncTask.execute uses the default serial executor, so tasks from repeated confirms run
        // one after another.
        if (buyIntentTask != null) buyIntentTask.execute();
    }
    
    
    /**
     * Contract with the caller of show. onStart fires when a confirmed purchase begins online,
     * onSuccess delivers the task's result, and onFail gets a non-null IabResult from the task
     * path or the editor's failure result.
     */
    public interface DialogCallback {
    	void onStart();
    	void onSuccess(GetBuyIntentResult result);
        void onFail(IabResult result);
    }
    
    /**
     * Internal contract between populateView and startBuyIntent, turning task events into view
     * changes.
     */
    public interface BuyIntentCallback {
        void onSuccess(GetBuyIntentResult result);
        void onFail(IabResult result);
        void onStart();
    }
}
