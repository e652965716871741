/*
 * Collects a member's buyer contact details and an invoice option in a dialog, then submits them
 * to the server before a virtual-account payment continues. showDialog inflates the layout,
 * initViews binds every view into a static field and wires the listeners, and setViews loads the
 * member's saved card data on a background task to fill the form. The confirm button has two
 * modes, held in inputMode: in mode 1 it checks the invoice choice and returns to mode 0, and in
 * mode 0 it checks the contact fields and sends them through verifyBuyerSetting, reporting success
 * to the caller and closing the dialog. All state is static and shared by one dialog at a time, so
 * initViews must run before any method that touches the views.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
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
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistVirtualCardCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.InvoiceHelper;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebug;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.LoveCodeEditText;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

public class EnterVirtualAccountDialog {

	static final String TAG = "EnterVirtualAccountDialog";
	/**
	 * The single dialog instance. showDialog refuses to open a second one while this is showing,
	 * and the async callbacks check it before changing any view.
	 */
	static AlertDialog dialog;
	/**
	 * Kept so the dismiss listener can cancel a verification that is still running; a cancelled
	 * AsyncTask skips onPostExecute, so the caller's onSuccess never fires after the dialog
	 * closes.
	 */
	static AsyncTask<Object, Object, VerifyBuyerSettingResult> verifyBuyerSettingTask;
	/**
	 * The buyer record the form edits. It starts as a fresh object, but bindUserData and
	 * inputSimpleUserData replace it with the object they are given, so later edits write straight
	 * into the server copy or into the caller's userData.
	 */
	static CardUser cardUser;
	
	static TextView dialogTitleText;
	
	static RelativeLayout creditCardInputLayout;
	static TextView creditCardText;
	static TextView invoiceTypeText;
	static ProgressBar progressBar;
	static EditText nameEditText;
	static EditText telEditText;
	static EmailEditText emailEditText;
	static EditText addressEditText;
	static TWBIDEditText twbIdEditText;
	static Button confirmButton;
	static RelativeLayout invoiceTypeLayout;
	
	static RelativeLayout invoiceLayout;
	static TextView selectInvoiceTypeText;
	static Spinner invoiceTypeSpinner;
	/**
	 * Labels for invoiceTypeSpinner, loaded from a string array in initViews. That spinner's
	 * listener turns positions 0, 1 and 2 into formulas 4, 1 and 5.
	 */
	static String[] invoiceTypeNames;
	
	static LinearLayout donationInvoiceLayout;
	static LinearLayout donationGroup1Layout;
	static ImageView donationGroup1Image;
	static LinearLayout donationGroup2Layout;
	static ImageView donationGroup2Image;
	static LinearLayout donationGroup3Layout;
	static ImageView donationGroup3Image;
	static LinearLayout donationGroup4Layout;
	static ImageView imageDonationGroup4;
	static LoveCodeEditText loveCodeEditText;
	
	static RelativeLayout electronicInvoiceLayout;
	static TextView electronicInvoiceTypeText;
	
	static Spinner electronicInvoiceTypeSpinner;
	static TextView membersVehicleText;
	static MobileBarCodeEditText mobileBarCodeEditText;
	static EditText citizenCertificateEditText;
	static RelativeLayout obtainCertificationLayout;
	
	/**
	 * Only setInputMode writes this. The confirm button reads it to decide whether to check the
	 * invoice page or the contact form.
	 */
	static int inputMode = 0;//0:creditCardMode,1:selectInvoiceTypeMode
	
	/**
	 * Labels for electronicInvoiceTypeSpinner. Its listener passes the chosen position through
	 * InvoiceHelper.mapInvoiceType to get the formula.
	 */
	static String[] electronicInvoiceTypeNames;
	
	/**
	 * Entry point. It builds a fresh record, binds the views, starts the saved-data lookup, and
	 * then shows the dialog. Any exception thrown while the dialog is built is printed here and
	 * does not reach the caller.
	 */
	public static void showDialog(final Context context,CardUser userData,final String packageName,final String base64PublicKey,final String memberId,final EnterVirtualCardDialogCallback callback){
		
		try{
			// With no context nothing is shown, and the caller only receives the wrong-format
			// result through onFail.
			if(context == null){
				callback.onFail(WebErrorCode.getIabWrongFormat());
				return;
			}
			
			// A second call while the dialog is on screen is ignored and gets no callback, so the
			// first caller's flow continues on its own.
			if(dialog != null && dialog.isShowing()){
				return;
			}
			
			// initViews seeds its fields and spinners from this record, so it must be non-null
			// before initViews runs.
			cardUser = new CardUser();
			cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
			
			View content = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_enter_virtual_account, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.StoreSdkDialog);
			
			// The order matters. setViews' callbacks write into the static views, so initViews has
			// to have bound them first.
			initViews(content,context,userData,packageName,base64PublicKey,memberId,callback);
			setViews(context,userData,packageName,base64PublicKey,memberId,callback);
			
			builder.setView(content);
			builder.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					
					// Only the verification task is cancelled here. The saved-data lookup started
					// by setViews is not kept in a field, but its callbacks check isDialogShowing
					// before touching the progress bar.
					if(verifyBuyerSettingTask != null && verifyBuyerSettingTask.getStatus() == Status.RUNNING){
						verifyBuyerSettingTask.cancel(true);
					}
					
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			builder.create();
			dialog = builder.show();
			// Only touches outside the dialog are blocked. Because the builder is not made
			// non-cancelable, the back key can still dismiss the dialog and trigger the listener
			// above.
			dialog.setCanceledOnTouchOutside(false);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Asks the server whether the member id already has buyer data. The form is filled from the server
	 * copy when it does, otherwise from userData with invoice defaults. In every branch the dialog
	 * then shows the contact form.
	 */
	static void setViews(final Context context,final CardUser userData,final String packageName,final String base64PublicKey,final String memberId,final EnterVirtualCardDialogCallback callback){
		StoreDebug.log(TAG, "setViews");
		
		checkExistingUser(context, memberId, creditCardInputLayout, progressBar, nameEditText, telEditText, emailEditText, addressEditText, invoiceLayout, confirmButton,new IsExistVirtualCardCallback() {
			
			@Override
			public void onSuccess(IsExistVirtualCardResult result) {
				StoreDebug.log(TAG, "isExistUserData onSuccess");
				
				// bindUserData makes the server's CardUser the current record, so the package name
				// and key are set again on that object on the next line.
				bindUserData(context, result.getCardUser());
				setInputMode(context, 0);
				
				cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
			}
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onNoVirtualCardInfo(IsExistVirtualCardResult result) {
				StoreDebug.log(TAG, "isExistUserData onNoVirtualCardInfo");
				
				StoreDebug.log(TAG,"使用者選擇用虛擬帳戶付款,但未設定發票資訊");
				
				// The fallback keeps the caller's contact fields but resets every invoice value,
				// to formula 1 and love code "8585". selectLoveCode(0) then ticks the first
				// donation row, which inputSimpleUserData itself leaves alone.
				inputSimpleUserData(context, userData);
				
				cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				
				setInputMode(context, 0);
				selectLoveCode(context, 0);
			}
			
			@Override
			public void onFail(IabResult result) {
				StoreDebug.log(TAG, "isExistUserData onFail");
				
				// A failed lookup gets the same fallback as a member with no saved data, so the
				// user can still fill the form in by hand.
				inputSimpleUserData(context,userData);
				
				cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
				
				setInputMode(context, 0);
				selectLoveCode(context, 0);
			}
		});
	}
	
	static void initViews(final View rootView,final Context context,CardUser userData,final String packageName,final String base64PublicKey,final String memberId,final EnterVirtualCardDialogCallback callback){
		
		dialogTitleText = rootView.findViewById(R.id.textview_enter_virtual_account_dialog_title);
		
		creditCardInputLayout = rootView.findViewById(R.id.layout_content_02);
		creditCardText = rootView.findViewById(R.id.textview_enter_credit_card);
		progressBar = rootView.findViewById(R.id.progressBar);
		// MULTIPLY tints the indeterminate spinner drawable with the SDK's green.
		progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);
		nameEditText = rootView.findViewById(R.id.edittext_name);
		telEditText = rootView.findViewById(R.id.edittext_tel);
		emailEditText = rootView.findViewById(R.id.edittext_email);
		addressEditText = rootView.findViewById(R.id.edittext_addr);
		twbIdEditText = rootView.findViewById(R.id.edittext_twb_id);
		confirmButton = rootView.findViewById(R.id.button_confirm);
		invoiceTypeLayout = rootView.findViewById(R.id.layout_invoice_type);
		invoiceTypeText = rootView.findViewById(R.id.textview_invoice_type);
		creditCardInputLayout = rootView.findViewById(R.id.layout_credit_card_input);
		
		invoiceLayout = rootView.findViewById(R.id.layout_invoice);
		selectInvoiceTypeText = rootView.findViewById(R.id.textview_sel_invoice_type);
		invoiceTypeSpinner = rootView.findViewById(R.id.spinner_sel_invoice_type);
		
		donationInvoiceLayout = rootView.findViewById(R.id.layout_donation_invoice);
		donationGroup1Layout = rootView.findViewById(R.id.layout_donation_invoice_group1);
		donationGroup1Image = rootView.findViewById(R.id.imageview_donation_invoice_group1);
		donationGroup2Layout = rootView.findViewById(R.id.layout_donation_invoice_group2);
		donationGroup2Image = rootView.findViewById(R.id.imageview_donation_invoice_group2);
		donationGroup3Layout = rootView.findViewById(R.id.layout_donation_invoice_group3);
		donationGroup3Image = rootView.findViewById(R.id.imageview_donation_invoice_group3);
		donationGroup4Layout = rootView.findViewById(R.id.layout_donation_invoice_group4);
		imageDonationGroup4 = rootView.findViewById(R.id.imageview_donation_invoice_group4);
		loveCodeEditText = rootView.findViewById(R.id.edittext_donation_invoice_group4);
		
		// Only text that passes validate is copied into cardUser, so while the code is incomplete
		// or wrong the record keeps its previous love code.
		loveCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(loveCodeEditText.validate(context)){
					if(cardUser != null){
						cardUser.setLovecode(loveCodeEditText.getLoveCode());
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
		
		electronicInvoiceLayout = rootView.findViewById(R.id.layout_electronic_invoice);
		electronicInvoiceTypeText = rootView.findViewById(R.id.textview_electronic_invoice_type);
		
		electronicInvoiceTypeSpinner = rootView.findViewById(R.id.spinner_sel_electronic_invoice_type);
		membersVehicleText = rootView.findViewById(R.id.textview_members_vehicle);
		mobileBarCodeEditText = rootView.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
		// Upper-cases the barcode as it is typed, for example "/ab12" becomes "/AB12". The watcher
		// removes itself before setText, because otherwise setText would call onTextChanged again
		// without end; it then moves the cursor to the end and adds itself back.
		mobileBarCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				mobileBarCodeEditText.removeTextChangedListener(this);
				mobileBarCodeEditText.setText(s.toString().toUpperCase());
				mobileBarCodeEditText.setSelection(s.toString().length());
				mobileBarCodeEditText.addTextChangedListener(this);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		citizenCertificateEditText = rootView.findViewById(R.id.edittext_electronic_natural_person_certificate);
		// Upper-cases the certificate input the same way, with the same detach, set, reattach
		// sequence to avoid re-entering the watcher.
		citizenCertificateEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				citizenCertificateEditText.removeTextChangedListener(this);
				citizenCertificateEditText.setText(s.toString().toUpperCase());
				citizenCertificateEditText.setSelection(s.toString().length());
				citizenCertificateEditText.addTextChangedListener(this);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		obtainCertificationLayout = rootView.findViewById(R.id.layout_obtain_certification_electronic);
		
		invoiceTypeNames = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
		electronicInvoiceTypeNames = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);
		
		ArrayAdapter<String> spinnerAdapter =new ArrayAdapter<String>(context,R.layout.spinner_item,invoiceTypeNames);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		invoiceTypeSpinner.setAdapter(spinnerAdapter);
		
		ArrayAdapter<String> electronicInvoiceTypeNameAdapter =new ArrayAdapter<String>(context,R.layout.spinner_item,electronicInvoiceTypeNames);
		electronicInvoiceTypeNameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		electronicInvoiceTypeSpinner.setAdapter(electronicInvoiceTypeNameAdapter);
		// These values come from the fresh record made in showDialog. bindUserData or
		// inputSimpleUserData overwrite them once the lookup answers.
		mobileBarCodeEditText.setText(cardUser.getPhoneBarCode());
		citizenCertificateEditText.setText(cardUser.getCitizenDigitalCertificate());
		
		// Passing false for animate places the spinners without an animation. The item-selected
		// listeners are attached further down, after these calls.
		invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser),false);
		electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, cardUser),false);
		
		cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
		
		emailEditText.addTextChangedListener(new TextWatcher() {
			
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
		
		
		// The confirm button checks the page that is currently showing. Each failing check shows a
		// red error on its field and leaves the dialog where it is.
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// On the invoice page, formula decides what must be filled in. Formulas 1 and 5
				// need no input, 2 needs a non-empty certificate, 3 needs a barcode that is
				// non-empty and passes validate, and 4 needs a valid love code. Any other formula
				// leaves the dialog in mode 1 with no message.
				if(inputMode == 1){
					
					switch(cardUser.getFormula()){
					
						case 1:
							
							setInputMode(context, 0);
							break;
							
						case 2:
							
							
							if(!AppUtil.isValidText(citizenCertificateEditText.getText().toString())){
								citizenCertificateEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
							}else{
								cardUser.setCitizenDigitalCertificate(citizenCertificateEditText.getText().toString());
								setInputMode(context,0);
							}
							
							break;
							
						case 3:
							
							if(!AppUtil.isValidText(mobileBarCodeEditText.getText().toString().trim())){
								mobileBarCodeEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
							}else{
								
								if(!mobileBarCodeEditText.validate(context)){
									
									mobileBarCodeEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_format)));
								}else{
									cardUser.setPhoneBarCode(mobileBarCodeEditText.getText().toString().trim());
									setInputMode(context, 0);
								}
							}
							
							break;
						case 4:
							// 檢查愛心碼,若不為8585、5299或9527則需檢查愛心碼有效性
							
							if(InvoiceHelper.isSpecialLovecode(cardUser)){
								setInputMode(context,0);
								
							}else{
								
								String code = loveCodeEditText.getLoveCode();
								if(loveCodeEditText.validate(context)){
									cardUser.setLovecode(code);
									setInputMode(context,0);
								}else{
									loveCodeEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_lovecode)));
								}
							}
							
							break;
							
						case 5:
							
							setInputMode(context, 0);
							break;
					}
					
					
				}else{
					
					// Contact form. The checks are nested, so each field is looked at only after
					// the ones before it pass, and each passing value is written into cardUser at
					// once. A later failure therefore still leaves the earlier fields updated in
					// the record.
					if(!AppUtil.isValidText(nameEditText.getText().toString())){
						nameEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
					}else{
						
						cardUser.setBuyer(nameEditText.getText().toString());
						
						if(!AppUtil.isValidText(telEditText.getText().toString())){
							telEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
						}else{
							cardUser.setMobile(telEditText.getText().toString());
							
							if(!AppUtil.isValidText(emailEditText.getText().toString())){
								emailEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
							}else{
								// When validate fails, this method sets no error text on the email
								// field itself and simply stops.
								if(emailEditText.validate(context)){
									cardUser.setEmail(emailEditText.getText().toString());
									
									if(!AppUtil.isValidText(addressEditText.getText().toString())){
										addressEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
									}else{
										cardUser.setInvoiceAddr(addressEditText.getText().toString());
										
										// The tax id is optional. A blank field passes, a
										// non-blank one that fails validate is rejected, and a
										// valid id is rejected when formula is 4. For example, a
										// blank field goes on with companyNo set to "".
										if(!twbIdEditText.validate(context)){
											if(twbIdEditText.getText().length() > 0){
												twbIdEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_twb_id_warning_format)));
												return;
											}
										}else{
											
											if(cardUser.getFormula() == 4){
												twbIdEditText.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_twb_id_donation_warning_format_dialog_content)));
												return;
											}
										}
										
										cardUser.setCompanyNo(twbIdEditText.getText().toString());
										
										// Reached only when every field has passed. The record is
										// sent as it stands, so the invoice choices made on the
										// other page go with it.
										verifyBuyerSetting(context, memberId, cardUser, creditCardInputLayout, progressBar, new VerifyBuyerSettingCallback() {
											
											@Override
											public void onSuccess(VerifyBuyerSettingResult result) {
												
												// The caller receives the same cardUser that was
												// just sent, and the dialog then closes, which also
												// runs the dismiss listener.
												if(callback != null){
													callback.onSuccess(cardUser);
												}
												
												if(dialog != null){
													dialog.dismiss();
												}
											}
											
											@Override
											public void onPreExecute() {
												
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
		
		// Tapping the underlined invoice summary opens the invoice page and redraws its sections
		// for the current formula. It also clears the tax-id error, which can belong to the
		// formula about to be changed.
		invoiceTypeText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				StoreDebug.log(TAG, "mInvoiceTypeText setOnClickListener");
				setInputMode(context,1);
				updateFormulaLayout(context, cardUser);
				twbIdEditText.setError(null);
			}
		});
		
		invoiceTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				
				invoiceTypeSpinner.setSelection(index,true);
				// The formula is changed only when InvoiceHelper reports a different category for
				// the current record. This keeps the setSelection calls in updateFormulaLayout,
				// and a repeat choice of the same item, from resetting a formula that already
				// belongs to this category.
				if(InvoiceHelper.getInvoiceCategory(context, cardUser) != index){
					
					switch(index){
						case 0:
							
							cardUser.setFormula(4);
							updateFormulaLayout(context, cardUser);
							break;
						case 1:
							
							cardUser.setFormula(1);
							updateFormulaLayout(context, cardUser);
							break;
						case 2:
							
							cardUser.setFormula(5);
							updateFormulaLayout(context, cardUser);
							break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Every selection here sets the formula without a guard and redraws the sections, so a
		// position that maps to formula 2 or 3 brings up the matching input box.
		electronicInvoiceTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				electronicInvoiceTypeSpinner.setSelection(position,false);
				
				int invoiceFormula = InvoiceHelper.mapInvoiceType(context, position);
				cardUser.setFormula(invoiceFormula);
				updateFormulaLayout(context, cardUser);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The four donation rows pass groups 0 to 3 to selectLoveCode. Group 3 takes whatever is
		// typed in the love code box.
		donationGroup1Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectLoveCode(context, 0);
			}
		});
		
		donationGroup2Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectLoveCode(context, 1);
			}
		});
		
		donationGroup3Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectLoveCode(context, 2);
			}
		});
		
		donationGroup4Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				selectLoveCode(context, 3);
			}
		});
		
		confirmButton.setEnabled(true);
	}
	
	
	/**
	 * Loads the member's card data and shows the progress bar in place of the content while the
	 * call runs. A null context or empty member id returns without calling back, so the form keeps its
	 * initial state.
	 */
	private static void checkExistingUser(final Context context,String memberId,final RelativeLayout contentLayout,final ProgressBar progressBar,final EditText buyerEditText,final EditText mobileEditText,final EmailEditText emailEditText ,final EditText invoiceAddrEditText,final RelativeLayout resultLayout,final Button confirmButton,final IsExistVirtualCardCallback callback){
		
		// The progress bar and content swap only while the dialog is showing, because these
		// callbacks can arrive after it has been dismissed.
		StoreDebug.log(TAG, "isExistUserData");
		
		if(context == null || !AppUtil.isValidText(memberId)){
			return;
		}
		
		queryVirtualCard(context,memberId,new IsExistVirtualCardCallback() {
			
			@Override
			public void onSuccess(IsExistVirtualCardResult result) {
				
				if(isDialogShowing()){
					progressBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
				
				if(callback != null){
				
					// A success with no CardUser is reported as a network failure, so setViews
					// uses its fallback instead of binding a null record. No toast is shown on
					// that path.
					if(result != null && result.getCardUser() != null){
						callback.onSuccess(result);
					}else{
						callback.onFail(WebErrorCode.getIabNetworkException());
					}
				}
			}
			
			@Override
			public void onPreExecute() {
				
				if(isDialogShowing()){
					progressBar.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onNoVirtualCardInfo(IsExistVirtualCardResult result) {
				
				if(isDialogShowing()){
					progressBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
				
				if(callback != null){
					
					// A missing result becomes a network failure, which is both shown as a toast
					// and passed on.
					if(result != null){
						callback.onNoVirtualCardInfo(result);
					}else{
						callback.onFail(WebErrorCode.getIabNetworkException());
						AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
					}
				}
			}
			
			@Override
			public void onFail(IabResult result) {
				
				if(isDialogShowing()){
					progressBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
				
				if(callback != null){
					
					// The failure is passed on and its message shown as a toast. queryVirtualCard
					// may already have shown its own toast for the same result.
					if(result == null){
						AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
						callback.onFail(WebErrorCode.getIabNetworkException());
					}else{
						callback.onFail(result);
						AppUtil.showToastMessage(context, result.getMessage());
					}
				}
			}
		});
	}
	
	/**
	 * Runs the helper's verification task and keeps it in verifyBuyerSettingTask so the dismiss
	 * listener can cancel it. The content is hidden behind the progress bar while the task runs,
	 * and both outcomes are shown to the user as a toast.
	 */
	private static void verifyBuyerSetting(final Context context,String memberId,CardUser user,final RelativeLayout contentLayout,final ProgressBar progressBar,final VerifyBuyerSettingCallback callback){
		
		// Nothing is sent, and no callback fires, when the context is null or the member id is empty.
		if(context != null && AppUtil.isValidText(memberId)){
			
			verifyBuyerSettingTask = LocalkingHelper.VerifyBuyerSettingTask(context, user, memberId, new VerifyBuyerSettingCallback() {
				
				@Override
				public void onPreExecute() {
					
					if(isDialogShowing()){
						progressBar.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onFail(IabResult result) {
					
					// Toasts are shown only when a callback was given. The layouts are restored in
					// every case, as long as the dialog is still showing.
					if(callback != null){
						
						if(result != null){
							AppUtil.showToastMessage(context, result.getMessage());
							callback.onFail(result);
						}else{
							callback.onFail(WebErrorCode.getIabNetworkException());
							AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
						}
					}
					
					if(isDialogShowing()){
						contentLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onSuccess(VerifyBuyerSettingResult result) {
					
					if(isDialogShowing()){
						progressBar.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
					}
					
					if(callback != null){
						// The "update success" toast appears before the caller's onSuccess, which
						// in the confirm flow closes the dialog.
						AppUtil.showToast(context, R.string.store_sdk_update_success);
						callback.onSuccess(result);
					}
				}
			});
			// If the helper returns no task, nothing runs and no callback fires.
			if (verifyBuyerSettingTask != null) verifyBuyerSettingTask.execute();
		}
	}
	
	/**
	 * True only when a dialog exists and is on screen. The async callbacks use it so they don't
	 * change the views of a dismissed dialog.
	 */
	private static boolean isDialogShowing(){
		
		if(dialog != null && dialog.isShowing()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Runs WebAgent.isExistVirtualCard on an AsyncTask. onPreExecute runs on the thread that calls
	 * execute before the background work starts, and the result is sorted in handleResult on the
	 * main thread. Nothing runs, and no callback fires, when the context is null or the member id
	 * is empty.
	 */
	private static void queryVirtualCard(final Context activity,String memberId,final IsExistVirtualCardCallback callback){
		
		if(activity == null || !AppUtil.isValidText(memberId)){
			return;
		}
		
		new AsyncTask<Object, Object, IsExistVirtualCardResult>(){
			
			@Override
			protected IsExistVirtualCardResult doInBackground(Object... params) {
				
				return WebAgent.isExistVirtualCard(activity,memberId);
			}
			
			protected void onPreExecute() {
				super.onPreExecute();
				
				callback.onPreExecute();
			}
			
			protected void onPostExecute(IsExistVirtualCardResult result) {
				
				handleResult(result);
			}
			
			protected void handleResult(IsExistVirtualCardResult result) {
				super.onPostExecute(result);
				
				// Result codes are sorted in this order. OK goes to onSuccess, -2 goes to
				// onNoVirtualCardInfo, and LOGIN_ERROR shows a fixed virtual-account message and
				// fails. Any other code shows the server's message and fails with the result's
				// IabResult.
				if(result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK){
					//取得虛擬帳戶使用者資料
					callback.onSuccess(result);
				}else if(result.getResultCode() == -2){
					//尚未設定虛擬帳戶資料
					callback.onNoVirtualCardInfo(result);
				}else if(result.getResultCode() == WebErrorCode.LOGIN_ERROR){
					AppUtil.showToastMessage(activity, activity.getString(R.string.store_sdk_virtual_account_error));
					callback.onFail(result.getIabResult());
				}else{
					AppUtil.showToastMessage(activity, result.getResultMessage());
					callback.onFail(result.getIabResult());
				}
			};
			
		}.execute();
	}

	/**
	 * Fills the form from a saved record and makes it the current one. initViews must have bound
	 * the views first.
	 */
	public static void bindUserData(Context context,CardUser user){
		
		nameEditText.setText(user.getBuyer());
		telEditText.setText(user.getMobile());
		emailEditText.setText(user.getEmail());
		addressEditText.setText(user.getInvoiceAddr());
		twbIdEditText.setText(user.getCompanyNo());
		
		// A saved love code picks its row: "8585", "5299" and "9527" select rows 0 to 2, any other
		// non-empty code is typed into the box and selects row 3, and an empty code becomes "8585"
		// on row 0.
		if(AppUtil.isValidText(user.getLovecode())){
		
			if(user.getLovecode().equals("8585")){
				
				selectLoveCode( context, 0);
				
			}else if(user.getLovecode().equals("5299")){
				
				selectLoveCode(context, 1);
				
			}else if(user.getLovecode().equals("9527")){
				
				selectLoveCode(context, 2);
				
			}else{
				loveCodeEditText.setText(user.getLovecode());
				selectLoveCode(context, 3);
			}
		}else{
			
			// selectLoveCode writes into cardUser, which still points at the previous record until
			// the last line of this method. That is why the empty case sets the code on user
			// directly.
			user.setLovecode("8585");
			selectLoveCode(context, 0);
		}
		
		mobileBarCodeEditText.setText(user.getPhoneBarCode());
		citizenCertificateEditText.setText(user.getCitizenDigitalCertificate());
		
		invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user),false);
		electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user),false);
		updateFormulaLayout(context, user);
		
		// From here on, every edit and the final submission use the server's record.
		cardUser = user;
	}
	
	/**
	 * Fallback when no saved data is available. The contact fields come from user, or are blanked
	 * when user is null, in which case the current cardUser is kept. All invoice settings are then
	 * reset to formula 1 and love code "8585".
	 */
	public static void inputSimpleUserData(Context context,CardUser user){
		
		StoreDebug.log(TAG, "inputSimpleUserData");
		
		if(user != null){
			
			nameEditText.setText(user.getBuyer());
			telEditText.setText(user.getMobile());
			emailEditText.setText(user.getEmail());
			addressEditText.setText(user.getInvoiceAddr());
			
			cardUser = user;
			
		}else{
			
			nameEditText.setText("");
			telEditText.setText("");
			emailEditText.setText("");
			addressEditText.setText("");
		}
		
		mobileBarCodeEditText.setText("");
		citizenCertificateEditText.setText("");
		
		// InvoiceHelper is given null here, so the spinners show whatever it returns for no
		// record, not values from user.
		invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, null),false);
		electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, null),false);
		
		cardUser.setPhoneBarCode("");
		cardUser.setCitizenDigitalCertificate("");
		// Clearing the address in the record does not lose what the field shows, because confirm
		// copies the field back with setInvoiceAddr before sending.
		cardUser.setInvoiceAddr("");
		
		cardUser.setFormula(1);
		cardUser.setLovecode("8585");
		
		StoreDebug.log(TAG, "inputSimpleUserData getFormula:" + cardUser.getFormula());
		updateFormulaLayout(context, cardUser);
	}
	
	/**
	 * Stores the mode and swaps the two pages. Mode 0 also rebuilds the underlined invoice summary
	 * from the current formula. Any other value only changes inputMode and leaves the views as
	 * they are.
	 */
	private static void setInputMode(Context context,int mode){
		
		inputMode = mode;
		
		if(mode == 0){
			
			//顯示購買頁面
			dialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_credit_card_dialog_title));
			
			StoreDebug.log(TAG, "setUserDateOrInvoiceLayout getFormula:" + cardUser.getFormula());
			String invoice = InvoiceHelper.getInvoiceDescription(context, cardUser);
			StoreDebug.log(TAG, "setUserDateOrInvoiceLayout invoice:" + invoice);
			
			// The description is wrapped in u tags and parsed with Html.fromHtml, so the summary
			// shows underlined, as a tappable link for invoiceTypeText's click listener.
			invoiceTypeText.setText(Html.fromHtml("<u>" + invoice + "</u>"));
			creditCardInputLayout.setVisibility(View.VISIBLE);
			invoiceLayout.setVisibility(View.GONE);
		}else if(1 == mode){
			
			//顯示發票設定頁面
			dialogTitleText.setText(context.getResources().getText(R.string.store_sdk_enter_invoice_dialog_title));
			creditCardInputLayout.setVisibility(View.GONE);
			invoiceLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides all four tick images and then shows the one for the chosen row, so exactly one row is
	 * ticked for groups 0 to 3. For any other group, no row is ticked and the love code is left
	 * unchanged.
	 */
	private static void selectLoveCode(Context context,int group){
		
		donationGroup1Image.setVisibility(View.INVISIBLE);
		donationGroup2Image.setVisibility(View.INVISIBLE);
		donationGroup3Image.setVisibility(View.INVISIBLE);
		imageDonationGroup4.setVisibility(View.INVISIBLE);
		
		switch(group){
			
			case 0:
				cardUser.setLovecode("8585");
				donationGroup1Image.setVisibility(View.VISIBLE);
				break;
			case 1:
				cardUser.setLovecode("5299");
				donationGroup2Image.setVisibility(View.VISIBLE);
				break;
			case 2:
				cardUser.setLovecode("9527");
				donationGroup3Image.setVisibility(View.VISIBLE);
				break;
			case 3:
				
				// Row 3 copies the box as it is, even when it is empty or invalid. The mode-1
				// confirm check validates it later.
				cardUser.setLovecode(loveCodeEditText.getText().toString());
				imageDonationGroup4.setVisibility(View.VISIBLE);
				//捐贈碼4
				loveCodeEditText.requestFocus();
				loveCodeEditText.setSelection(loveCodeEditText.getText().length());
				break;
		}
	}

	/**
	 * Shows the sections of the invoice page for the record's formula. A formula of zero or less,
	 * or one outside 1 to 5, changes nothing.
	 */
	private static void updateFormulaLayout(final Context context,CardUser user){
		
		// For example, formula 3 shows the electronic section with the barcode box focused and its
		// cursor at the end, and hides the donation and obtain-certification layouts.
		if(user.getFormula() > 0){
			
			switch(user.getFormula()){
			
				case 4:
					
					selectInvoiceTypeText.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setVisibility(View.VISIBLE);
					// These setSelection calls can reach invoiceTypeSpinner's listener. Its
					// category guard keeps them from overwriting the formula being drawn.
					invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user));
					
					donationInvoiceLayout.setVisibility(View.VISIBLE);
					electronicInvoiceLayout.setVisibility(View.GONE);
					obtainCertificationLayout.setVisibility(View.GONE);
					break;
					
				case 5:
					
					selectInvoiceTypeText.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setVisibility(View.VISIBLE);
					
					invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user));
					donationInvoiceLayout.setVisibility(View.GONE);
					electronicInvoiceLayout.setVisibility(View.GONE);
					obtainCertificationLayout.setVisibility(View.VISIBLE);
					break;
					
				case 1:
					
					donationInvoiceLayout.setVisibility(View.GONE);
					obtainCertificationLayout.setVisibility(View.GONE);
					electronicInvoiceLayout.setVisibility(View.VISIBLE);
					
					selectInvoiceTypeText.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), true);
					
					// Formula 1 shows the member-vehicle text and hides both the barcode and
					// certificate boxes, because this option needs no extra input.
					electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);
					membersVehicleText.setVisibility(View.VISIBLE);
					
					mobileBarCodeEditText.setVisibility(View.GONE);
					citizenCertificateEditText.setVisibility(View.GONE);
					break;
					
				case 2:
					
					donationInvoiceLayout.setVisibility(View.GONE);
					electronicInvoiceLayout.setVisibility(View.VISIBLE);
					obtainCertificationLayout.setVisibility(View.GONE);
					
					selectInvoiceTypeText.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), true);
					
					electronicInvoiceTypeText.setVisibility(View.VISIBLE);
					electronicInvoiceTypeSpinner.setVisibility(View.VISIBLE);
					electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);
					
					membersVehicleText.setVisibility(View.GONE);
					mobileBarCodeEditText.setVisibility(View.GONE);
					
					citizenCertificateEditText.setVisibility(View.VISIBLE);
					citizenCertificateEditText.requestFocus();
					citizenCertificateEditText.setSelection(citizenCertificateEditText.getText().length());
					
					break;
					
				case 3:
					
					donationInvoiceLayout.setVisibility(View.GONE);
					electronicInvoiceLayout.setVisibility(View.VISIBLE);
					obtainCertificationLayout.setVisibility(View.GONE);
					
					selectInvoiceTypeText.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setVisibility(View.VISIBLE);
					invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, user), true);
					
					electronicInvoiceTypeText.setVisibility(View.VISIBLE);
					electronicInvoiceTypeSpinner.setVisibility(View.VISIBLE);
					electronicInvoiceTypeSpinner.setSelection(InvoiceHelper.getCertificateType(context, user), false);
					
					membersVehicleText.setVisibility(View.GONE);
					mobileBarCodeEditText.setVisibility(View.VISIBLE);
					mobileBarCodeEditText.requestFocus();
					mobileBarCodeEditText.setSelection(mobileBarCodeEditText.getText().length());
					
					citizenCertificateEditText.setVisibility(View.GONE);
					
					break;
			}
			
		}
	}
	
	public static interface AlertDialogCallback{
		
	}
}
