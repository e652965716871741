/*
 * Shows one modal dialog that collects buyer details (name, phone, email, address, optional tax
 * ID) and an invoice choice coded as a formula from 1 to 5, then sends them for server
 * verification and hands the resulting CardUser to a DialogCallback. showDialog creates a fresh
 * CardUser, inflates the layout, lets initViews bind every view into static fields and install
 * listeners, and then calls setViews, which starts an existing-invoice lookup whose callbacks
 * either fill the form from the server's user or reset it, and then switch to mode 0. All state is
 * static and shared by every method: the dialog, currentUser, dialogMode, the view references and
 * the two AsyncTasks, so a new dialog is refused while one is showing. The confirm button branches
 * on dialogMode: in invoice mode it checks the field the formula needs and returns to buyer mode,
 * and in buyer mode it checks the buyer fields in order and then runs verification. Dismissing the
 * dialog cancels any task still running.
 */
package com.tortafen.localking.store.dialog;

import static com.tortafen.localking.store.utility.AppUtil.formatRedText;
import static com.tortafen.localking.store.utility.AppUtil.isValidText;
import static com.tortafen.localking.store.utility.AppUtil.showToastMessage;
import static com.tortafen.localking.store.web.WebErrorCode.getIabNetworkException;
import static com.tortafen.localking.store.web.WebErrorCode.getIabWrongFormat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.InvoiceHelper;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebug;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.LoveCodeEditText;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

/**
 * No instance is ever created; because every member is static, the views and user referenced here
 * always belong to the most recently built dialog.
 */
@SuppressLint("InflateParams")
public class EnterInvoiceDialog {
	
	private static final String TAG = "EnterInvoiceDialog";
	/**
	 * Assigned from builder.show() and read by isDialogShowing and by the re-entry guard in
	 * showDialog; it still points to the last dialog after that dialog is dismissed.
	 */
	static AlertDialog dialog;
	/**
	 * The user being edited, handed to DialogCallback.onSuccess; fillUserData and resetUserData
	 * may replace it with another object after the lookup, so references taken earlier can go
	 * stale.
	 */
	static CardUser currentUser;
	/**
	 * Written only by setMode and read by the confirm handler; being static it keeps its value
	 * from one dialog to the next.
	 */
	static int dialogMode;

	// ------------- modes -------------
	// mode 0: buyer details
	// mode 1: invoice type selection
	// ---------------------------------
	
	@SuppressLint("CutPasteId")
	public static void showDialog(final Context context, CardUser cardUser, final String packageName, final String base64PublicKey,
                         final String memberId, final DialogCallback callback) {
		// Any exception thrown while the dialog is being built is printed and swallowed, so the
		// caller gets neither onSuccess nor onFail in that case.
		try {
			if (context != null) {

				// A second call while a dialog is visible returns at once and calls neither
				// callback.
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				
				// currentUser must be set before initViews, which reads its carrier fields and
				// writes the package key into it.
				currentUser = new CardUser();
				currentUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				
				View view = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_enter_invoice, null);
				
				Builder builder = new Builder(context, R.style.StoreSdkDialog);
				
				// initViews has to come before setViews, because setViews passes the static view
				// fields to checkExistInvoice and its callbacks update those views.
				initViews(view, context, cardUser, packageName, base64PublicKey, memberId, callback);

				setViews(context, cardUser, packageName, base64PublicKey, memberId, callback);
				
				builder.setView(view);
				
				// Cancelling here covers a dialog closed during verification or lookup; each task
				// is cancelled only while its status is RUNNING.
				builder.setOnDismissListener(new OnDismissListener () {
					@Override
					public void onDismiss(DialogInterface dialog) {
				        if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
				        	verifyTask.cancel (true);
				        }
				        if (existInvoiceTask != null && existInvoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
				        	existInvoiceTask.cancel (true);
				        }
					}
				});
					
				builder.create();
				// show() both creates and displays the dialog; its return value is the instance
				// that the guard and isDialogShowing check.
				dialog = builder.show();
				
				// Outside taps do not close the dialog. In this class, the confirm handler's dismiss call
				// runs only after a successful verification.
				dialog.setCanceledOnTouchOutside(false);
				
			} else {
				// With a null context, nothing is inflated and the caller is told the input had
				// the wrong format.
				callback.onFail(getIabWrongFormat());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Outcome of showDialog: onSuccess gets currentUser once verification succeeds; within this
	 * class onFail is called only when showDialog gets a null context.
	 */
	public interface DialogCallback {
		void onSuccess(CardUser user);
		void onFail(IabResult result);
	}
	
	
	/**
	 * Binds each view to a static field, fills both spinners, loads the carrier fields from
	 * currentUser and installs every listener; the listeners capture context, memberId and
	 * callback, and they read currentUser at event time, so they follow later replacements of it.
	 */
	@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
	static void initViews(View v, final Context context, final CardUser user, final String packageName, 
			final String base64PublicKey, final String memberId, final DialogCallback callback) {
		
		titleText = v.findViewById(R.id.textview_enter_virtual_account_dialog_title);
		contentLayout = v.findViewById(R.id.layout_content_02);
		creditCardText = v.findViewById(R.id.textview_enter_credit_card);
		progressBar = v.findViewById(R.id.progressBar);
		// Tints the indeterminate spinner green with MULTIPLY so it matches the SDK colour.
		progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), 
	        PorterDuff.Mode.MULTIPLY);
		
		nameEdit = v.findViewById(R.id.edittext_name);
		
		telEdit = v.findViewById(R.id.edittext_tel);
		
		emailEdit = v.findViewById(R.id.edittext_email);
		
		addrEdit = v.findViewById(R.id.edittext_addr);
		
		twbIdEdit = v.findViewById(R.id.edittext_twb_id);
		
		confirmButton = v.findViewById(R.id.button_confirm);
		
		invoiceTypeLayout = v.findViewById(R.id.layout_invoice_type);
		
		invoiceTypeText = v.findViewById(R.id.textview_invoice_type);
		
		// This second lookup replaces the layout_content_02 reference taken above, so setMode and
		// the progress handling show and hide layout_credit_card_input.
		contentLayout = v.findViewById(R.id.layout_credit_card_input);
		
		invoiceLayout = v.findViewById(R.id.layout_invoice);
		
		selInvoiceTypeText = v.findViewById(R.id.textview_sel_invoice_type);
		
		invoiceTypeSpinner = v.findViewById(R.id.spinner_sel_invoice_type);
		
		donationInvoiceLayout = v.findViewById(R.id.layout_donation_invoice);

		donationGroup1Layout = v.findViewById(R.id.layout_donation_invoice_group1);
		donationGroup1Image = v.findViewById(R.id.imageview_donation_invoice_group1);
		
		donationGroup2Layout = v.findViewById(R.id.layout_donation_invoice_group2);
		donationGroup2Image = v.findViewById(R.id.imageview_donation_invoice_group2);
		
		donationGroup3Layout = v.findViewById(R.id.layout_donation_invoice_group3);
		donationGroup3Image = v.findViewById(R.id.imageview_donation_invoice_group3);
		
		donationGroup4Layout = v.findViewById(R.id.layout_donation_invoice_group4);
		donationGroup4Image = v.findViewById(R.id.imageview_donation_invoice_group4);
		loveCodeEdit = v.findViewById(R.id.edittext_donation_invoice_group4);
		// On each edit a code that passes validation is written into currentUser at once, even
		// when the free-text group is not ticked; invalid text in between leaves the last valid
		// code in place.
		loveCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (loveCodeEdit.validate(context)) {
					if (currentUser != null) {
						currentUser.setLovecode(loveCodeEdit.getLoveCode());
					}					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		electronicInvoiceLayout = v.findViewById(R.id.layout_electronic_invoice);
		electronicInvoiceTypeText = v.findViewById(R.id.textview_electronic_invoice_type);
		electronicInvoiceTypeSpinner = v.findViewById(R.id.spinner_sel_electronic_invoice_type);
		membersVehicleText = v.findViewById(R.id.textview_members_vehicle);
		mobileBarCodeEdit = v.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
		// Upper-cases input as it is typed, for example "ab1" becomes "AB1"; the watcher removes
		// itself first because setText would fire onTextChanged again and recurse, and it then
		// puts the cursor at the end.
		mobileBarCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobileBarCodeEdit.removeTextChangedListener(this);
        		mobileBarCodeEdit.setText(s.toString().toUpperCase());
        		mobileBarCodeEdit.setSelection(s.toString().length());
        		mobileBarCodeEdit.addTextChangedListener(this);			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		certificateEdit = v.findViewById(R.id.edittext_electronic_natural_person_certificate);
		// Same upper-casing pattern as the mobile barcode field, detaching and reattaching itself
		// to avoid recursion.
		certificateEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				certificateEdit.removeTextChangedListener(this);
				certificateEdit.setText(s.toString().toUpperCase());
				certificateEdit.setSelection(s.toString().length());
				certificateEdit.addTextChangedListener(this);			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		obtainCertificationLayout = v.findViewById(R.id.layout_obtain_certification_electronic);
		
		// Spinner positions index these arrays; the invoice-type listener below maps position 0 to
		// formula 4, 1 to formula 1 and 2 to formula 5.
		invoiceTypeArray = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
		electronicInvoiceTypeArray = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);
				
		//setting InvoiceType spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, invoiceTypeArray);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		invoiceTypeSpinner.setAdapter(adapter);
		
		ArrayAdapter<String> electronicAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, electronicInvoiceTypeArray);
		electronicAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		electronicInvoiceTypeSpinner.setAdapter(electronicAdapter);

		// At this point currentUser is the fresh object from showDialog; the lookup callbacks
		// later overwrite these fields.
		mobileBarCodeEdit.setText(currentUser.getPhoneBarCode());
		certificateEdit.setText(currentUser.getCitizenDigitalCertificate());
		
		invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, currentUser), false);		
		electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, currentUser), false);		
		
		currentUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
		
		emailEdit.addTextChangedListener(new TextWatcher () {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// In buyer mode the fields are checked in a fixed order and the first failure stops the
		// submit, but each field that passed was already copied into currentUser, so a failed
		// attempt leaves partial data stored.
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (dialogMode == 1/*invoice*/) {

					// A formula outside 1 to 5 matches no case, so the dialog stays in invoice
					// mode.
					switch (currentUser.getFormula()) {
					case 1:
						setMode(context, 0);
						break;
					case 2:/*certificate*/
						// The certificate is checked only for being non-empty, unlike the barcode,
						// which also gets a format check.
						if (!isValidText(certificateEdit.getText().toString())) {
							certificateEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_empty)));
						} else {
							currentUser.setCitizenDigitalCertificate(certificateEdit.getText().toString());
							setMode(context, 0);
						}
						break;
					case 3:/*phone*/
						// The barcode is trimmed before both checks and before storage, and an
						// empty field and a bad format produce different messages.
						if (!isValidText(mobileBarCodeEdit.getText().toString().trim())) {
							mobileBarCodeEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_empty)));
						} else {
							if (!mobileBarCodeEdit.validate(context)) {
								mobileBarCodeEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_format)));
							} else {
								currentUser.setPhoneBarCode(mobileBarCodeEdit.getText().toString().trim());
								setMode(context, 0);
							}
						}
						break;
					case 4:/*loveCode*/
						
						// Love codes that InvoiceHelper treats as special skip the free-text
						// check, since the field may be empty for them.
						if (InvoiceHelper.isSpecialLovecode(currentUser)) {
							setMode(context, 0);
							break;
						}
						
						// The text watcher may already have stored this code; storing it again
						// after validation keeps the two in step.
						String loveCode = loveCodeEdit.getLoveCode();
						if (loveCodeEdit.validate(context)) {
							currentUser.setLovecode(loveCode);
							setMode(context, 0);
						} else {
							loveCodeEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_lovecode)));
						}
						break;
					// Formula 5 needs no input in this dialog, so it goes straight back to buyer
					// mode.
					case 5:
						setMode(context, 0);
						break;
					}
					
				} else {/*buyer details*/

					if (!isValidText(nameEdit.getText().toString())) {
						nameEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_empty)));
					} else {
						currentUser.setBuyer(nameEdit.getText().toString());
						
						
						if (!isValidText(telEdit.getText().toString())) {
							telEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_empty)));
						} else {
							currentUser.setMobile(telEdit.getText().toString());
							
							if (!isValidText(emailEdit.getText().toString())) {
								emailEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_empty)));
							} else {
								// When validate returns false the handler ends without setting an
								// error here.
								if (emailEdit.validate(context)) {
										currentUser.setEmail(emailEdit.getText().toString());
									
									if (!isValidText(addrEdit.getText().toString())) {
										addrEdit.setError(formatRedText(context.getString(R.string.store_sdk_warning_empty)));
									} else {
										currentUser.setInvoiceAddr(addrEdit.getText().toString());
										
										// The tax ID is optional. An empty field passes, while
										// invalid non-empty text stops the submit. A valid ID is
										// refused when the formula is 4, the donation case.
										// Whatever text remains, possibly empty, is stored below.
										if (!twbIdEdit.validate(context)) {
											if (twbIdEdit.getText().length() > 0) {											
												twbIdEdit.setError(formatRedText(context.getString(R.string.store_sdk_twb_id_warning_format)));
												return;
											}
										} else if (currentUser.getFormula().intValue() == 4) {
											twbIdEdit.setError(formatRedText(context.getString(R.string.store_sdk_twb_id_donation_warning_format_dialog_content)));
											return;
										}
								
										// Stores whatever the tax ID field holds, which can be an
										// empty string when the optional field was left blank.
										currentUser.setCompanyNo(twbIdEdit.getText().toString());
								
										// The dialog closes only from this callback's onSuccess;
										// on failure it stays open with the entered data so the
										// user can correct and confirm again.
										verifyBuyerSetting(context, memberId, currentUser, contentLayout, progressBar, new VerifyBuyerSettingCallback () {
											@Override
											public void onPreExecute() {
												
											}

											@Override
											public void onSuccess(VerifyBuyerSettingResult result) {
												if (callback != null) {
													callback.onSuccess(currentUser);
												}
												if (dialog != null){
													dialog.dismiss();
												}
											}
											
											@Override
											public void onFail(IabResult result) {
												// verifyBuyerSetting has toasted the failure
											}									
										});
									}
								}
							}
						}
					}
				}
			}
		});
		
		// Tapping the invoice summary enters invoice mode, redraws the panels for the current
		// formula and clears any tax ID error left by an earlier submit.
		invoiceTypeText.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				StoreDebug.log(TAG, "mInvoiceTypeText setOnClickListener");
				
				// Switch to invoice mode
				setMode(context, 1);
				
				updateInvoiceViews(context, currentUser);
				
				twbIdEdit.setError(null);
			}
		});

		// Acts only when the chosen position differs from the one the current formula maps to, so
		// choosing the same category keeps a formula already picked through the electronic
		// spinner.
		invoiceTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				invoiceTypeSpinner.setSelection(position, true);				
				if (InvoiceHelper.getInvoiceCategory(context, currentUser) !=	position) {
					switch (position) {
					case 0:
						currentUser.setFormula(4);
						
						updateInvoiceViews(context, currentUser);
						
						break;
					case 1:
						currentUser.setFormula(1);

						updateInvoiceViews(context, currentUser);
						
						break;
					case 2:
						currentUser.setFormula(5);
						
						updateInvoiceViews(context, currentUser);
						
						break;
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Unlike the category spinner, this one always rewrites the formula, using
		// InvoiceHelper.mapInvoiceType to turn the position into a formula, and then redraws.
		electronicInvoiceTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				electronicInvoiceTypeSpinner.setSelection(position, false);
				
				int formula = InvoiceHelper.mapInvoiceType(context, position);
				currentUser.setFormula(formula);
				
				updateInvoiceViews(context, currentUser);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The four donation rows pass indices 0 to 3 to selectDonationGroup; the fourth row takes
		// its code from the free-text field.
		donationGroup1Layout.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				selectDonationGroup(context, 0);
			}
		});
		
		donationGroup2Layout.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				selectDonationGroup(context, 1);
			}
		});
		
		donationGroup3Layout.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				selectDonationGroup(context, 2);
			}
		});
		
		donationGroup4Layout.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				selectDonationGroup(context, 3);
				
			}
		});
		
		confirmButton.setEnabled(true);
	}
	
	/**
	 * These references come from the latest initViews call; every static method below reads them,
	 * so none of those methods may run before initViews.
	 */
	static TextView titleText, creditCardText;
	static RelativeLayout contentLayout, invoiceTypeLayout, invoiceLayout;
	static EditText nameEdit, telEdit, addrEdit, certificateEdit;
	static com.tortafen.localking.store.widget.EmailEditText emailEdit;
	static TWBIDEditText twbIdEdit;
	static LoveCodeEditText loveCodeEdit;
	static MobileBarCodeEditText mobileBarCodeEdit;
	static ProgressBar progressBar;
	static Button confirmButton;
	static Spinner invoiceTypeSpinner, electronicInvoiceTypeSpinner;
	static TextView selInvoiceTypeText, invoiceTypeText, electronicInvoiceTypeText, membersVehicleText;
	static LinearLayout donationInvoiceLayout;
	static LinearLayout donationGroup1Layout, donationGroup2Layout, donationGroup3Layout, donationGroup4Layout;
	static ImageView donationGroup1Image, donationGroup2Image, donationGroup3Image, donationGroup4Image;
	static RelativeLayout electronicInvoiceLayout;
	static RelativeLayout obtainCertificationLayout;
	static String[] invoiceTypeArray;
	static String[] electronicInvoiceTypeArray;
	
	/**
	 * Task callbacks use this check before touching views, since the dialog may have been
	 * dismissed while the request was running.
	 */
	private static boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}
	
	/**
	 * Kept static so the dismiss listener can cancel it; each confirm replaces it with a new task.
	 */
	static AsyncTask<Object, Object, VerifyBuyerSettingResult> verifyTask;
	
	private static void verifyBuyerSetting(Context context, String memberId, CardUser user, RelativeLayout contentLayout, 
			ProgressBar progressBar, final VerifyBuyerSettingCallback callback) {
		// Without a context or a valid memberId nothing is sent and no callback runs, so pressing
		// confirm gives no feedback.
		if (context != null && isValidText(memberId)) {
			// Wraps the caller's callback so that this method handles the progress bar, the
			// content panel and the toasts, and the caller only reacts to the outcome.
			verifyTask = LocalkingHelper.VerifyBuyerSettingTask(context, user, memberId, 
					new VerifyBuyerSettingCallback () {
						@Override
						public void onPreExecute() {
							if (isDialogShowing()) {
								progressBar.setVisibility(View.VISIBLE);
								contentLayout.setVisibility(View.INVISIBLE);
							}
						}
	
						@Override
						public void onSuccess(VerifyBuyerSettingResult result) {
							if (isDialogShowing()) {
								progressBar.setVisibility(View.GONE);
								contentLayout.setVisibility(View.VISIBLE);
							}
							// The success toast and the forwarding both depend on a callback being
							// present, while the views are restored either way.
							if (callback != null) {
								AppUtil.showToast(context, R.string.store_sdk_update_success);
								callback.onSuccess(result);
							}
						}
	
						@Override
						public void onFail(IabResult result) {
							// A null failure result is replaced by the network-exception result,
							// so the caller always gets a non-null IabResult.
							if (callback != null) {
								if (result != null) {
									showToastMessage(context, result.getMessage());					
									callback.onFail(result);
								} else {
									callback.onFail(getIabNetworkException());
									showToastMessage(context, getIabNetworkException().getMessage());
								}
							}
							
							if (isDialogShowing()) {
								contentLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
						}
					});
			// A null task means nothing runs and no callback fires.
			if (verifyTask != null) verifyTask.execute();
		}
	}
	
	/**
	 * Kept static so the dismiss listener can cancel the lookup started by setViews.
	 */
	static AsyncTask<Object, Object, IsExistInvoiceResult> existInvoiceTask;
	
	/**
	 * Asks whether memberId already has stored invoice data and reports one of three outcomes to
	 * the callback: a user found, no data found, or failure.
	 */
	private static void checkExistInvoice(final Context context, final String memberId, final RelativeLayout contentLayout, final ProgressBar progressBar, 
			final EditText nameEdit, final EditText telEdit, final EmailEditText emailEdit, final EditText addrEdit,
			final EditText twbIdEdit, final RelativeLayout invoiceLayout, final Button confirmButton, 
			final IsExistInvoiceCallback callback) {
		
		StoreDebug.log(TAG, "IsExistInvoice");
		if (context != null && isValidText(memberId)) {
			existInvoiceTask = LocalkingHelper.IsExistInvoiceTask(context, memberId,
					new IsExistInvoiceCallback () {

						@Override
						public void onPreExecute() {
							// Checked for null rather than with isDialogShowing, so the progress
							// bar can appear while showDialog is still building the dialog and
							// dialog is not yet assigned.
							if (progressBar != null) {
								progressBar.setVisibility(View.VISIBLE);
							}
							if (contentLayout != null) {
								contentLayout.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onSuccess(IsExistInvoiceResult result) {
							if (isDialogShowing()) {
								progressBar.setVisibility(View.GONE);
								contentLayout.setVisibility(View.VISIBLE);
							}
							if (callback != null) {
								// A success that carries no CardUser is passed on as a network
								// failure, which lets setViews' onSuccess hand
								// result.getCardUser() to fillUserData without a null check.
								if (result != null && result.getCardUser() != null) {
									callback.onSuccess(result);
								} else {
									callback.onFail(getIabNetworkException());
								}
							}
						}

						@Override
						public void onFail(IabResult result) {
							if (isDialogShowing()) {
								progressBar.setVisibility(View.GONE);
								contentLayout.setVisibility(View.VISIBLE);
							}
							if (callback != null) {
								// A null result is turned into the network-exception result, both
								// for the toast and for the callback.
								if (result == null) {
									showToastMessage(context, getIabNetworkException().getMessage());
									callback.onFail(getIabNetworkException());
								} else {
									callback.onFail(result);
									showToastMessage(context, result.getMessage());
								}
							}
						}

						@Override
						public void onNotExistInvoice(IsExistInvoiceResult result) {
							if (isDialogShowing()) {
								progressBar.setVisibility(View.GONE);
								contentLayout.setVisibility(View.VISIBLE);
							}
							// A result that is present is forwarded as not found; a null result is
							// reported as a network failure with a toast.
							if (callback != null && result != null) {
								callback.onNotExistInvoice(result);
							} else {
								callback.onFail(getIabNetworkException());
								showToastMessage(context, getIabNetworkException().getMessage());
							}
						}
					});
			if (existInvoiceTask != null) existInvoiceTask.execute();
		}
	}	
	
	/**
	 * Copies a server-provided user into the form and maps its love code to a donation row: "8585"
	 * to row 0, "5299" to row 1, "9527" to row 2, any other non-empty code into the free-text
	 * field with row 3, and an empty code is set to "8585"; user must not be null.
	 */
	public static void fillUserData(Context context, CardUser user) {
		nameEdit.setText(user.getBuyer());
		telEdit.setText(user.getMobile());
		emailEdit.setText(user.getEmail());
		addrEdit.setText(user.getInvoiceAddr());
		twbIdEdit.setText(user.getCompanyNo());
		if (isValidText(user.getLovecode())) {
			if (user.getLovecode().equals("8585")) {
				selectDonationGroup(context, 0);
			} else if (user.getLovecode().equals("5299")) {
				selectDonationGroup(context, 1);
			} else if (user.getLovecode().equals("9527")) {
				selectDonationGroup(context, 2);
			} else {
				loveCodeEdit.setText(user.getLovecode());
				selectDonationGroup(context, 3);
			}
		} else {
			user.setLovecode("8585");
			selectDonationGroup(context, 0);
		}
		
		mobileBarCodeEdit.setText(user.getPhoneBarCode());
		certificateEdit.setText(user.getCitizenDigitalCertificate());
		// The spinners and the panels are set from user's formula, not from currentUser, which has
		// not been replaced yet at this point.
		invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), false);		
		electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);		

		updateInvoiceViews(context, user);
		
		// Assigned last. Until here, selectDonationGroup and the love-code watcher write into the
		// previous currentUser. So user's own love code changes only through the empty-code
		// default above.
		currentUser = user; 
		
	}

	/**
	 * With a user, name, tel, email and address are filled from it. With null,
	 * the four buyer fields are cleared and currentUser stays the one created in showDialog.
	 * Either way the invoice choice resets to formula 1 with love code "8585".
	 */
	public static void resetUserData(Context context, CardUser user) {
		if (user != null) {
			nameEdit.setText(user.getBuyer());
			telEdit.setText(user.getMobile());
			emailEdit.setText(user.getEmail());
			addrEdit.setText(user.getInvoiceAddr());
			// currentUser is replaced only by a non-null user; with null, the object from
			// showDialog is kept and reset in place.
			currentUser = user;
		} else {
			nameEdit.setText("");
			telEdit.setText("");
			emailEdit.setText("");
			addrEdit.setText("");
		}

		mobileBarCodeEdit.setText("");
		certificateEdit.setText("");
		// With null passed, InvoiceHelper alone decides the default positions for both spinners.
		invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, null), false);		
		electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, null), false);		
		// These clears apply to the model only; the address in addrEdit stays on screen, and
		// confirm copies it back before verifying.
		currentUser.setPhoneBarCode("");
		currentUser.setCitizenDigitalCertificate("");
		currentUser.setInvoiceAddr("");
		currentUser.setFormula(1);
		currentUser.setLovecode("8585");
		updateInvoiceViews(context, currentUser);
	}
	
	/**
	 * Mode 0 shows the buyer panel and rebuilds the underlined summary from currentUser, so coming
	 * back from invoice mode shows the new choice; mode 1 swaps in the invoice panel; any other
	 * value only sets dialogMode.
	 */
	private static void setMode(Context context, int mode) {
		
		dialogMode = mode;
		
		// Buyer details mode title and invoice summary
		if (mode == 0/*buyer details*/) {
			
			titleText.setText(context.getResources().getText(R.string.store_sdk_enter_credit_card_dialog_title));
			
			String invoiceDescription = InvoiceHelper.getInvoiceDescription(context, currentUser);
			
			invoiceTypeText.setText(Html.fromHtml("<u>" + invoiceDescription + "</u>"));
			
			contentLayout.setVisibility(View.VISIBLE);
			invoiceLayout.setVisibility(View.GONE);
			
		} else if (1 == mode) {/*InvoiceMode*/
			
			titleText.setText(context.getResources().getText(R.string.store_sdk_enter_invoice_dialog_title));
			
			contentLayout.setVisibility(View.GONE);
			invoiceLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Starts the existing-invoice lookup and wires its three outcomes to fill or reset the form;
	 * all three end in setMode(0).
	 */
	static void setViews(Context context, CardUser user, String packageName, String base64PublicKey, String memberId,
			final DialogCallback callback) {
		
		StoreDebug.log(TAG, "setViews");
		// The lookup starts before builder.show() assigns dialog. If memberId is not valid text,
		// no callback runs, setMode is never called, and dialogMode keeps whatever value an
		// earlier dialog left.
		checkExistInvoice(context, memberId, contentLayout, progressBar, nameEdit, telEdit, emailEdit, addrEdit, twbIdEdit, 
				invoiceLayout, confirmButton, new IsExistInvoiceCallback () {
			@Override
			public void onPreExecute() {
				StoreDebug.log(TAG, "onPreExecute");
			}

			@Override
			public void onSuccess(IsExistInvoiceResult result) {
				StoreDebug.log(TAG, "IsExistInvoice onSuccess");
				
				// The order matters: fillUserData replaces currentUser, setMode then builds the
				// summary from that user, and the key is set again because currentUser is now the
				// server's object and not the one showDialog configured.
				fillUserData(context, result.getCardUser());
				setMode(context, 0);
				currentUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				
			}

			@Override
			public void onFail(IabResult result) {
				StoreDebug.log(TAG, "IsExistInvoice onFail");
				
				// Resets around the user passed to showDialog, sets the key again in case
				// currentUser became that user, and ticks row 0, which resetUserData does not do,
				// matching its "8585" default.
				resetUserData(context, user);
				currentUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);

				setMode(context, 0);
				selectDonationGroup(context, 0);
				
			}

			@Override
			public void onNotExistInvoice(IsExistInvoiceResult result) {
				StoreDebug.log(TAG, "IsExistInvoice onNotExistInvoice");
				
				// Handled the same way as the failure branch: the member simply starts from blank
				// invoice settings.
				resetUserData(context, user);
				currentUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				
				setMode(context, 0);
				selectDonationGroup(context, 0);
			}
		});
	}	

	/**
	 * Hides all four ticks, then shows one and writes its code into currentUser; an index outside
	 * 0 to 3 leaves every tick hidden and the code unchanged.
	 */
	private static void selectDonationGroup(Context context, int type) {
		
		donationGroup1Image.setVisibility(View.INVISIBLE);
		donationGroup2Image.setVisibility(View.INVISIBLE);
		donationGroup3Image.setVisibility(View.INVISIBLE);
		donationGroup4Image.setVisibility(View.INVISIBLE);
		
		switch (type) {
		case 0:
			currentUser.setLovecode("8585");
			donationGroup1Image.setVisibility(View.VISIBLE);
			break;
		case 1:
			currentUser.setLovecode("5299");
			donationGroup2Image.setVisibility(View.VISIBLE);
			break;
		case 2:
			currentUser.setLovecode("9527");
			donationGroup3Image.setVisibility(View.VISIBLE);
			break;
		case 3:
			// Row 3 stores the current text even when it is empty or invalid; the confirm handler
			// validates it again for formula 4.
			currentUser.setLovecode(loveCodeEdit.getText().toString());
			donationGroup4Image.setVisibility(View.VISIBLE);			
			
			loveCodeEdit.requestFocus();
			loveCodeEdit.setSelection(loveCodeEdit.getText().length());
			
			break;
		}
	}


	/**
	 * Shows the panel for the formula: 1 shows the member-carrier text, 2 the certificate field, 3
	 * the barcode field, 4 the donation rows and 5 the certification panel; a formula that is not
	 * positive or is above 5 changes nothing.
	 */
	private static void updateInvoiceViews(Context context, CardUser user) {
		if (user.getFormula().intValue() > 0) {
			switch (user.getFormula()) {
			// Case 1 does not set the visibility of the electronic-type label or spinner, so they
			// keep whatever state an earlier case left.
			case 1:
				donationInvoiceLayout.setVisibility(View.GONE);
				obtainCertificationLayout.setVisibility(View.GONE);
				electronicInvoiceLayout.setVisibility(View.VISIBLE);

				selInvoiceTypeText.setVisibility(View.VISIBLE);
				invoiceTypeSpinner.setVisibility(View.VISIBLE);	
				invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), true);
				
				electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);		

				membersVehicleText.setVisibility(View.VISIBLE);
				mobileBarCodeEdit.setVisibility(View.GONE);
				certificateEdit.setVisibility(View.GONE);
				
				break;
			case 2:
				donationInvoiceLayout.setVisibility(View.GONE);
				electronicInvoiceLayout.setVisibility(View.VISIBLE);
				obtainCertificationLayout.setVisibility(View.GONE);

				selInvoiceTypeText.setVisibility(View.VISIBLE);
				invoiceTypeSpinner.setVisibility(View.VISIBLE);	
				invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), true);

				electronicInvoiceTypeText.setVisibility(View.VISIBLE);
				electronicInvoiceTypeSpinner.setVisibility(View.VISIBLE);	
				electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);		

				membersVehicleText.setVisibility(View.GONE);
				mobileBarCodeEdit.setVisibility(View.GONE);
				certificateEdit.setVisibility(View.VISIBLE);
				
				// Focuses the certificate field with the cursor after any existing text, so typing
				// appends to it.
				certificateEdit.requestFocus();
				certificateEdit.setSelection(certificateEdit.getText().length());
				
				break;
			case 3:
				donationInvoiceLayout.setVisibility(View.GONE);
				electronicInvoiceLayout.setVisibility(View.VISIBLE);
				obtainCertificationLayout.setVisibility(View.GONE);

				selInvoiceTypeText.setVisibility(View.VISIBLE);
				invoiceTypeSpinner.setVisibility(View.VISIBLE);	
				invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), true);
				
				electronicInvoiceTypeText.setVisibility(View.VISIBLE);
				electronicInvoiceTypeSpinner.setVisibility(View.VISIBLE);	
				electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);		
				
				membersVehicleText.setVisibility(View.GONE);
				mobileBarCodeEdit.setVisibility(View.VISIBLE);
				// Focuses the barcode field with the cursor at the end, in the same way as the
				// certificate case.
				mobileBarCodeEdit.requestFocus();
				mobileBarCodeEdit.setSelection(mobileBarCodeEdit.getText().length());
				certificateEdit.setVisibility(View.GONE);
				
				break;
			// Cases 4 and 5 leave the electronic-type spinner and the carrier fields as they were;
			// they only show or hide the panels around them.
			case 4:
				selInvoiceTypeText.setVisibility(View.VISIBLE);
				invoiceTypeSpinner.setVisibility(View.VISIBLE);	
				invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user));

				donationInvoiceLayout.setVisibility(View.VISIBLE);
				electronicInvoiceLayout.setVisibility(View.GONE);
				obtainCertificationLayout.setVisibility(View.GONE);
				
				break;
			case 5:
				selInvoiceTypeText.setVisibility(View.VISIBLE);
				invoiceTypeSpinner.setVisibility(View.VISIBLE);	
				invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user));
				
				donationInvoiceLayout.setVisibility(View.GONE);
				electronicInvoiceLayout.setVisibility(View.GONE);
				obtainCertificationLayout.setVisibility(View.VISIBLE);
				
				break;
			}
		}
	}
}
