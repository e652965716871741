/*
 * A static, single-instance Android dialog that collects a credit card, then buyer and invoice
 * details, and reports the outcome through an EnterCreditCardDialogCallback. showDialogForUser
 * inflates the layout and binds every view into static fields through findViews. It then asks the
 * server whether a card user is stored for the user id and fills or resets the form from the
 * answer. Typing a valid card number, expiry and CVC writes them into a shared static CardUser.
 * Once all three are set, a verification request runs, followed by an invoice check that either
 * returns a finished user at once or reveals the buyer and invoice fields. The confirm button acts
 * on layoutMode (invoice choice, buyer submission or card deletion), and request tasks are kept in
 * static fields so dismissing the dialog cancels those still running.
 */
package com.tortafen.localking.store.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.tortafen.localking.store.model.ResetPaySetting;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.ResetPaySettingCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.ResetPaySettingResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.InvoiceHelper;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.utility.StoreDebug;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localking.store.widget.CVCEditText;
import com.tortafen.localking.store.widget.CreditCardEditText;
import com.tortafen.localking.store.widget.EmailEditText;
import com.tortafen.localking.store.widget.GoodThruEditText;
import com.tortafen.localking.store.widget.LoveCodeEditText;
import com.tortafen.localking.store.widget.MobileBarCodeEditText;
import com.tortafen.localking.store.widget.TWBIDEditText;

/**
 * Dialog that lets the user enter credit card and invoice data
 */
public class EnterCreditCardDialog {
    /**
     * Which of the three panels is on screen. showLayout sets it and the confirm button dispatches
     * on it. Being static, it keeps its value from one dialog to the next until showLayout runs
     * again.
     */
    static int layoutMode;
    /**
     * The shared model that the card watchers, spinners, donation rows and confirm steps write
     * into. showDialogForUser creates a fresh one. populateUser, resetForm (when given a user) and
     * the no-invoice branch of verifyCreditCard replace it, which is why the package name and key
     * are set again after those calls. Most handlers use it without a null check, so it must exist
     * before findViews wires them.
     */
    static CardUser cardUser;
    /**
     * Set true only when verification succeeds and no stored invoice is found. showLayout uses it
     * to enable confirm in the card panel. Each opening of the dialog starts it at false.
     */
    static boolean cardVerified = false;
    /**
     * Whether a stored card exists; showLayout shows the delete link only when true. It starts
     * from the existCard argument. The lookup sets it true on success and false when the server
     * reports no card, and leaves it unchanged when the lookup fails.
     */
    static boolean cardExists = false;

    /**
     * Request tasks are held in statics so the dismiss listener, and for the reset task also the
     * cancel button, can cancel them while they run. Each new request overwrites its field, so
     * only the latest task of each kind can be cancelled. The card-user lookup made by
     * fetchCardUser is not kept here.
     */
    static AsyncTask<Object, Object, VerifyCreditResult> verifyCreditTask;
    static AsyncTask<Object, Object, VerifyBuyerSettingResult> verifyBuyerSettingTask;
    static AsyncTask<Object, Object, IsExistInvoiceResult> isExistInvoiceTask;
    static AsyncTask<Object, Object, ResetPaySettingResult> resetPaySettingTask;

    /**
     * Values for layoutMode and for showLayout's mode argument. Any other value changes only
     * layoutMode in showLayout, and confirm then matches none of its branches.
     */
    private static final int SHOW_CREDIT_CARD_LAYOUT = 0;
    private static final int SHOW_INVOICE_LAYOUT = 1;
    private static final int SHOW_DEL_CREDIT_CARD_LAYOUT = 2;

    /**
     * View references are bound by findViews from the layout inflated for the current dialog.
     * Every method that touches them assumes findViews has already run for that dialog.
     */
    static RelativeLayout invoiceLayout;
    static RelativeLayout invoiceTypeLayout;
    static TextView invoiceTypeText;
    static AlertDialog dialog;
    static TextView selInvoiceTypeText;
    /**
     * Spinner labels come from string-array resources. A position in invoiceTypes is turned into a
     * formula by the category spinner's listener, and an electronic position goes through
     * InvoiceHelper.mapInvoiceType.
     */
    static String[] invoiceTypes;
    static String[] electronicInvoiceTypes;
    static Spinner invoiceTypeSpinner;
    static TextView titleText;
    static ImageView logoImage;
    static RelativeLayout creditCardInputLayout;
    static TextView creditCardLabel;
    static TextView deleteText;
    static ProgressBar progressBar;

    /* Components in credit card layout */
    static ImageView creditCardLogoImage;
    /**
     * The card fields are custom widgets that format and validate their own input. The watchers in
     * findViews copy a value into the model only once that widget's validate passes, and otherwise
     * blank it.
     */
    static CreditCardEditText creditCardEdit;
    static GoodThruEditText goodThruEdit;
    static CVCEditText cvcEdit;
    static EditText buyerNameEdit;
    static EditText mobileEdit;
    static EmailEditText emailEdit;
    static EditText invoiceAddrEdit;
    static TWBIDEditText twbIdEdit;
    static Button confirmButton;
    static Button cancelButton;

    /* Components in invoice layout 電子發票開立類型選單*/
    static Spinner electronicInvoiceSpinner;
    static RelativeLayout electronicInvoiceLayout;
    static TextView electronicInvoiceTypeText;
    static TextView memberVehicleText;
    /* Components in invoice layout - 電子發票載具 部分 */
    static MobileBarCodeEditText mobileBarCodeEdit;
    /* Components in invoice layout -自然人憑證 部分 */
    static EditText naturalPersonCertEdit;
    /* Components in invoice layout -取得認證 部分 */
    static RelativeLayout obtainCertificationLayout;

    /* Components in invoice layout - donation 部分 */
    static LinearLayout donationInvoiceLayout;
    /**
     * Four donation choices, each a clickable row with a check mark. selectLoveCodeType makes
     * exactly one check visible for types 0 to 3, and group 4 goes with loveCodeEdit for a typed
     * code.
     */
    static LinearLayout donationGroup1Layout;
    static ImageView   donationGroup1Check;
    static LinearLayout donationGroup2Layout;
    static ImageView   donationGroup2Check;
    static LinearLayout donationGroup3Layout;
    static ImageView   donationGroup3Check;
    static LinearLayout donationGroup4Layout;
    static ImageView   donationGroup4Check;
    static LoveCodeEditText loveCodeEdit;
    /**
     * Explanation text that showLayout makes visible only in the delete panel.
     */
    static TextView   deleteContentText;

    /**
     * 顯示彈跳視窗
     * @param context 上下文
     */
    public static void showDialog(Context context, String packageName, String base64PublicKey,
                                  String userId, boolean existCard, EnterCreditCardDialogCallback callback) {
        // Entry point with no prefilled user. With null, the expiry and CVC clearing step is
        // skipped. If the lookup finds no card or fails, resetForm empties the buyer fields and
        // keeps the model created in showDialogForUser.
        showDialogForUser(context, null, packageName, base64PublicKey, userId, existCard, callback);
    }

    /**
     * Asks the server in the background to delete the stored card of userId and reports through
     * callback. onPreExecute runs on the main thread before the request, and onSuccess or onFail
     * run after it. The task is kept in resetPaySettingTask so dismissal or the cancel button can
     * stop it while it runs.
     */
    public static void deleteCreditCard(final Context context, final String userId, final ResetPaySettingCallback callback){
        resetPaySettingTask = new AsyncTask<Object, Object, ResetPaySettingResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // callback is called without a null check, so it must not be null.
                callback.onPreExecute();
            }

            protected ResetPaySettingResult doRequest(Object... params){
                // A cancelled AsyncTask delivers to onCancelled instead of onPostExecute, so this
                // early null never reaches handleResult.
                if(isCancelled()){
                    return null;
                }
                return WebAgent.resetPaySetting(context,userId, ResetPaySetting.SET_DEL_CARD_NUMBER);
            }

            protected void handleResult(ResetPaySettingResult result) {
                super.onPostExecute(result);
                // Only a result code equal to BILLING_RESPONSE_RESULT_OK counts as success; any
                // other code passes the result's IabResult to onFail.
                if(result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK){
                    callback.onSuccess(result);
                }else{
                    callback.onFail(result.getIabResult());
                }
            }

            @Override
            protected ResetPaySettingResult doInBackground(Object[] params) {
                return doRequest(params);
            }

            @Override
            protected void onPostExecute(ResetPaySettingResult resetPaySettingResult) {
                handleResult(resetPaySettingResult);
            }
        };

        // AsyncTask allows execute only once per instance. The status check makes sure it is
        // called only on a task that has not started yet.
        if( resetPaySettingTask != null && resetPaySettingTask.getStatus() == AsyncTask.Status.PENDING ){
            resetPaySettingTask.execute();
        }
    }

    /**
     * 顯示彈跳視窗
     * @param context 上下文
     * @param cardUser 使用者資料
     */
    public static void showDialogForUser(final Context context, CardUser cardUser, String packageName, String base64PublicKey, String userId, boolean existCard, final EnterCreditCardDialogCallback callback) {
        // Opens a dialog only when none is visible, so a call while one is showing does nothing. A
        // null context is reported to callback as a wrong-format error. Any exception thrown
        // during setup is caught and printed here, and callback then receives no failure call.
        try {
            if (context != null) {
                if ( dialog == null || !dialog.isShowing() ) {
                    // Each opening starts unverified, with a new empty model. The model must exist
                    // before findViews runs, because findViews ends by clearing the card fields.
                    // That fires their watchers, which write into the model without a null check.
                    cardVerified = false;
                    cardExists = existCard;
                    EnterCreditCardDialog.cardUser = null;
                    EnterCreditCardDialog.cardUser = new CardUser();


                    // Expiry and CVC are cleared on the caller's object itself, not on the new
                    // model. resetForm installs that object as the model when the lookup finds no
                    // card or fails, so it arrives there without them.
                    if (cardUser != null) {
                        cardUser.setExpire("");
                        cardUser.setCvc2("");
                    }
                    // The key pair is stored on the current model; every path that later swaps the
                    // model sets it again.
                    EnterCreditCardDialog.cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                    final View view = LayoutInflater.from(context).inflate(R.layout.storesdk_dialog_enter_credit_card, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StoreSdkDialog);
                    // findViews must come first: loadCardUser passes the static views it binds
                    // straight to checkExistCardUser, and the lookup callbacks fill them.
                    findViews(view, context, packageName, base64PublicKey, userId, callback);
                    // The lookup runs in the background, so its result arrives after the dialog
                    // below has been shown.
                    loadCardUser(context, cardUser, packageName, base64PublicKey, userId, callback);

                    builder.setView(view);
                    // Dismissal, whether from a handler or the back key, cancels each request task
                    // that is still running.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (verifyCreditTask != null && verifyCreditTask.getStatus() == AsyncTask.Status.RUNNING) {
                                verifyCreditTask.cancel(true);
                            }
                            if (verifyBuyerSettingTask != null && verifyBuyerSettingTask.getStatus() == AsyncTask.Status.RUNNING) {
                                verifyBuyerSettingTask.cancel(true);
                            }
                            if (isExistInvoiceTask != null && isExistInvoiceTask.getStatus() == AsyncTask.Status.RUNNING) {
                                isExistInvoiceTask.cancel(true);
                            }
                            if (resetPaySettingTask != null && resetPaySettingTask.getStatus() == AsyncTask.Status.RUNNING){
                                resetPaySettingTask.cancel(true);
                            }
                            if (dialog != null){
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.create();
                    // show() creates and displays the dialog. The returned instance is kept in the
                    // static field that isDialogShowing and the closing handlers use.
                    dialog = builder.show();
                    // Touches outside the window no longer close the dialog. It ends through the
                    // handlers' dismiss calls or the back key.
                    dialog.setCanceledOnTouchOutside(false);
                }
            } else {
                // callback is used here without a null check; if it is null, the exception is
                // caught below.
                callback.onFail(WebErrorCode.getIabWrongFormat());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored card user of the given user id and fills the form
     * @param userId 使用者 id
     */
    static void loadCardUser(final Context context, final CardUser cardUser, String packageName, String base64PublicKey, String userId, final EnterCreditCardDialogCallback callback){
        // Passes the static views to checkExistCardUser and maps its three outcomes onto the form.
        // A stored user fills the form and marks the card as existing. No stored card, or a
        // failure, resets the form from the caller's user (or empties it for null) and checks the
        // first donation row. Each of the three outcomes ends in the card panel. If
        // checkExistCardUser sends no request, none of them runs.
        checkExistCardUser(context, userId,
                creditCardInputLayout,
                progressBar,
                creditCardLabel,
                creditCardEdit,
                goodThruEdit,
                cvcEdit,
                buyerNameEdit,
                mobileEdit,
                emailEdit,
                invoiceAddrEdit,
                twbIdEdit,
                invoiceLayout,
                confirmButton,
                deleteText,
                new IsExistCardUserCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSuccess(IsExistCardUserResult result) {
                        cardExists = true;
                        // populateUser makes the server's user the model, so the package name and
                        // key are copied onto it again.
                        populateUser(context, result.getCardUser());
                        EnterCreditCardDialog.cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                        showLayout(context,SHOW_CREDIT_CARD_LAYOUT);
                    }

                    @Override
                    public void onFail(IabResult result) {
                        // resetForm may install the caller's user as the model, so the package
                        // name and key are reapplied after it.
                        resetForm(context, cardUser);
                        EnterCreditCardDialog.cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                        showLayout(context,SHOW_CREDIT_CARD_LAYOUT);
                        // resetForm has already stored the first fixed code. Selecting type 0 also
                        // makes the check marks match that code.
                        selectLoveCodeType(context, 0);
                    }

                    @Override
                    public void onNoCreditCardInfo(IsExistCardUserResult result) {
                        cardExists = false;
                        resetForm(context, cardUser);
                        EnterCreditCardDialog.cardUser.setPackageNameAndBase64PublicKey(packageName, base64PublicKey);
                        showLayout(context,SHOW_CREDIT_CARD_LAYOUT);
                        selectLoveCodeType(context, 0);
                    }
                }
        );
    }

    /**
     * 更新介面資料
     * @param context 上下文
     * @param cardUser 使用者資料
     */
    public static void populateUser(Context context, CardUser cardUser) {
        // Fills the buyer and company fields from a stored user but leaves card number, expiry and
        // CVC for the user to type. The expiry and CVC fields are shown at once, instead of only
        // after a valid number.
        buyerNameEdit.setText(cardUser.getBuyer());
        mobileEdit.setText(cardUser.getMobile());
        emailEdit.setText(cardUser.getEmail());
        invoiceAddrEdit.setText(cardUser.getInvoiceAddr());
        twbIdEdit.setText(cardUser.getCompanyNo());
        goodThruEdit.setVisibility(View.VISIBLE);
        cvcEdit.setVisibility(View.VISIBLE);
        creditCardEdit.requestFocus();
        // Maps the stored donation code onto the four rows. Each of the three fixed codes checks
        // rows 1 to 3, and any other non-blank code is put in loveCodeEdit and checks row 4. A
        // blank code becomes the first fixed code. selectLoveCodeType writes to the current static
        // model, which this user replaces below. In every branch the user already holds the same
        // code, so the two agree.
        if( AppUtil.isValidText(cardUser.getLovecode()) ){
            if( cardUser.getLovecode().equals("8585")){
                selectLoveCodeType(context, 0);
            }
            else if( cardUser.getLovecode().equals("5299") ){
                selectLoveCodeType(context, 1);
            }
            else if( cardUser.getLovecode().equals("9527") ){
                selectLoveCodeType(context, 2);
            }
            else {
                loveCodeEdit.setText(cardUser.getLovecode());
                selectLoveCodeType(context, 3);
            }
        }
        else {
            cardUser.setLovecode("8585");
            selectLoveCodeType(context, 0);
        }
        // Carrier values for the barcode and certificate inputs are filled even when the formula
        // shows neither. The upper-casing watchers run on these setText calls.
        mobileBarCodeEdit.setText(cardUser.getPhoneBarCode());
        naturalPersonCertEdit.setText(cardUser.getCitizenDigitalCertificate());


            /* Invoice Type Spinner - 電子發票開立類型選單 */
        invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser), false);
        electronicInvoiceSpinner.setSelection(InvoiceHelper.getCertificateType(context, cardUser), false);

        // The model is swapped before updateInvoiceLayout, so the invoice panel and every later
        // handler read this user.
        EnterCreditCardDialog.cardUser = cardUser;
        updateInvoiceLayout(context, EnterCreditCardDialog.cardUser);
    }

    /**
     * 重置表單,使輸入表單回復到初始狀態
     * @param context  上下文
     * @param cardUser 使用者資料
     */
    public static void resetForm(Context context, CardUser cardUser) {
        // With a user, buyer name, mobile, email and address come from it and it becomes the
        // static model. With null, those four fields are emptied and the static model created in
        // showDialogForUser is kept. Either way the static model must be non-null by the steps
        // below.
        if( cardUser != null ){
            buyerNameEdit.setText(cardUser.getBuyer());
            mobileEdit.setText(cardUser.getMobile());
            emailEdit.setText(cardUser.getEmail());
            invoiceAddrEdit.setText(cardUser.getInvoiceAddr());
            EnterCreditCardDialog.cardUser = cardUser;
        }
        else {
            buyerNameEdit.setText("");
            mobileEdit.setText("");
            emailEdit.setText("");
            invoiceAddrEdit.setText("");
        }
        // Carrier inputs are always emptied, whether or not a user was given.
        mobileBarCodeEdit.setText("");
        naturalPersonCertEdit.setText("");

            /* Invoice Type Spinner - 電子發票開立類型選單 */
        invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, null), false);
        electronicInvoiceSpinner.setSelection(InvoiceHelper.getCertificateType(context, null), false);

        creditCardEdit.requestFocus();
        // Whatever user was applied, the model's barcode, certificate and invoice address are
        // blanked, its formula becomes 1 and its donation code the first fixed code. The address
        // box still shows the user's address set above, but the model holds an empty one until
        // confirm copies the box's text again.
        EnterCreditCardDialog.cardUser.setPhoneBarCode("");
        EnterCreditCardDialog.cardUser.setCitizenDigitalCertificate("");

        EnterCreditCardDialog.cardUser.setInvoiceAddr("");

        // Formula 1 is the member-carrier case in updateInvoiceLayout, so a reset form shows that
        // option.
        EnterCreditCardDialog.cardUser.setFormula(1);
        EnterCreditCardDialog.cardUser.setLovecode("8585");
        updateInvoiceLayout(context, EnterCreditCardDialog.cardUser);
    }


    /**
     * Binds every static view from the newly inflated layout and attaches all listeners. The
     * listeners capture this dialog's context, userId and callback, but they reach the model
     * through the static field, so they always act on whichever CardUser is current. Must run
     * before loadCardUser, populateUser, resetForm or showLayout touch any view.
     */
    static void findViews(View view, final Context context, final String packageName, final String base64PublicKey, final String userId, final EnterCreditCardDialogCallback callback) {

        StoreDebug.log("EnterCreditCardDialog", "findViews()");

        titleText = view.findViewById(R.id.textview_enter_credit_card_dialog_title);
        creditCardInputLayout = view.findViewById(R.id.layout_content_02);
        creditCardLabel = view.findViewById(R.id.textview_enter_credit_card);
        deleteText = view.findViewById(R.id.textview_delete);
        logoImage = view.findViewById(R.id.imageview_logo);
        deleteContentText = view.findViewById(R.id.textview_delete_creditcard_content);
        progressBar = view.findViewById(R.id.progressBar);
        // The indeterminate spinner's drawable is colour-filtered with the green resource colour
        // using MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.storesdk_green), PorterDuff.Mode.MULTIPLY);

        /* Components in credit card layout */
        creditCardLogoImage = view.findViewById(R.id.imageview_credit_card_logo);
        creditCardEdit = view.findViewById(R.id.edittext_enter_credit_card);
        goodThruEdit = view.findViewById(R.id.edittext_good_thru);
        cvcEdit = view.findViewById(R.id.edittext_cvc);

        buyerNameEdit = view.findViewById(R.id.edittext_name);
        mobileEdit = view.findViewById(R.id.edittext_tel);
        emailEdit = view.findViewById(R.id.edittext_email);

        invoiceAddrEdit = view.findViewById(R.id.edittext_addr);
        twbIdEdit = view.findViewById(R.id.edittext_twb_id);

        confirmButton = view.findViewById(R.id.button_confirm);
        cancelButton = view.findViewById(R.id.button_cancel);

        invoiceTypeLayout = view.findViewById(R.id.layout_invoice_type);
        invoiceTypeText = view.findViewById(R.id.textview_invoice_type);

        creditCardInputLayout = view.findViewById(R.id.layout_credit_card_input);

        invoiceLayout = view.findViewById(R.id.layout_invoice);

        selInvoiceTypeText = view.findViewById(R.id.textview_sel_invoice_type);
        invoiceTypeSpinner = view.findViewById(R.id.spinner_sel_invoice_type);

            /* Donation group in invoice layout */
        donationInvoiceLayout = view.findViewById(R.id.layout_donation_invoice);
        donationGroup1Layout = view.findViewById(R.id.layout_donation_invoice_group1);
        donationGroup1Check = view.findViewById(R.id.imageview_donation_invoice_group1);
        donationGroup2Layout = view.findViewById(R.id.layout_donation_invoice_group2);
        donationGroup2Check = view.findViewById(R.id.imageview_donation_invoice_group2);
        donationGroup3Layout = view.findViewById(R.id.layout_donation_invoice_group3);
        donationGroup3Check = view.findViewById(R.id.imageview_donation_invoice_group3);
        donationGroup4Layout = view.findViewById(R.id.layout_donation_invoice_group4);
        donationGroup4Check = view.findViewById(R.id.imageview_donation_invoice_group4);
        loveCodeEdit = view.findViewById(R.id.edittext_donation_invoice_group4);
        // Copies a typed donation code into the model only when the widget validates it. An
        // invalid entry leaves the model with its previous code, which may be whatever
        // selectLoveCodeType last stored. Unlike the card watchers, this one tolerates a null
        // model.
        loveCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if( cardUser != null ) {
                    if (loveCodeEdit.validate(context)) {
                        cardUser.setLovecode(loveCodeEdit.getLoveCode());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

            /* 電子發票載具 部分 */
        electronicInvoiceLayout = view.findViewById(R.id.layout_electronic_invoice);
        electronicInvoiceTypeText = view.findViewById(R.id.textview_electronic_invoice_type);
        electronicInvoiceSpinner = view.findViewById(R.id.spinner_sel_electronic_invoice_type);
        memberVehicleText = view.findViewById(R.id.textview_members_vehicle);

            /* Invoice Type Spinner - 電子發票開立類型選單*/
        invoiceTypes = context.getResources().getStringArray(R.array.store_sdk_invoice_type_array);
        electronicInvoiceTypes = context.getResources().getStringArray(R.array.store_sdk_electronic_invoice_type_array);
        ArrayAdapter<String> invoiceTypeSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, invoiceTypes);
        invoiceTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        invoiceTypeSpinner.setAdapter(invoiceTypeSpinnerAdapter);

        ArrayAdapter<String> electronicInvoiceSpinnerAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, electronicInvoiceTypes);
        electronicInvoiceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        electronicInvoiceSpinner.setAdapter(electronicInvoiceSpinnerAdapter);

            /* 電子發票載具 部分 */
        mobileBarCodeEdit = view.findViewById(R.id.edittext_electronic_invoice_mobile_barcode);
        // Forces the barcode to upper case on every change: typing "ab" leaves "AB" in the box.
        // The watcher removes itself before setText so the rewrite does not call it again
        // endlessly. It then moves the cursor to the end and re-attaches itself.
        mobileBarCodeEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileBarCodeEdit.removeTextChangedListener(this);
                mobileBarCodeEdit.setText(s.toString().toUpperCase());
                mobileBarCodeEdit.setSelection(s.toString().length());
                mobileBarCodeEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
            /* 自然人憑證 部分 */
        naturalPersonCertEdit = view.findViewById(R.id.edittext_electronic_natural_person_certificate);
        // The same upper-casing and cursor handling applies to the citizen certificate field.
        naturalPersonCertEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                naturalPersonCertEdit.removeTextChangedListener(this);
                naturalPersonCertEdit.setText(s.toString().toUpperCase());
                naturalPersonCertEdit.setSelection(s.toString().length());
                naturalPersonCertEdit.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

            /* 取得認證 部分 */
        obtainCertificationLayout = view.findViewById(R.id.layout_obtain_certification_electronic);

        // On each change the widget reformats the number and the brand logo is updated. A number
        // that validates is stored, the expiry and CVC fields appear, focus moves to expiry, and
        // verification is attempted. A number that fails blanks the stored one, so no watcher can
        // start verification with a stale number.
        creditCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                creditCardEdit.formatInput(charSequence, i, i1, i2);

                creditCardLogoImage.setImageResource(creditCardEdit.getCardLogo());
                if (creditCardEdit.validate(context)) {
                    goodThruEdit.setVisibility(View.VISIBLE);
                    cvcEdit.setVisibility(View.VISIBLE);
                    cardUser.setCardno(creditCardEdit.getCardno());
                    goodThruEdit.requestFocus();
                    goodThruEdit.setSelection(goodThruEdit.getText().length());

                    // verifyCreditCard sends a request only when expiry and CVC are also in the
                    // model. If both were filled and valid before the number was finished, the
                    // request goes out right here; otherwise it returns at once.
                    verifyCreditCard(context,
                            cardUser,
                            userId,
                            creditCardInputLayout,
                            progressBar,
                            creditCardLabel,
                            creditCardEdit,
                            goodThruEdit,
                            cvcEdit,
                            buyerNameEdit,
                            mobileEdit,
                            emailEdit,
                            invoiceAddrEdit,
                            twbIdEdit,
                            invoiceTypeLayout,
                            confirmButton,
                            callback,
                            new verifyCreditCallback() {
                                // Reached only from the no-stored-invoice branch of
                                // verifyCreditCard. It enables confirm and moves focus to the
                                // buyer name, whose field that branch has just shown.
                                @Override
                                public void onVerifySuccess(IabResult result) {
                                    cardVerified = true;
                                    confirmButton.setEnabled(cardVerified);
                                    buyerNameEdit.requestFocus();
                                    buyerNameEdit.setSelection(buyerNameEdit.getText().length());
                                }

                                @Override
                                public void onVerifyFail(IabResult result) {
                                    // A null result is turned into the network-exception IabResult
                                    // for both the caller and the toast. Nothing is reported or
                                    // shown when the dialog has no callback.
                                    if (callback != null) {
                                        if (result == null) {
                                            callback.onFail(WebErrorCode.getIabNetworkException());
                                            AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
                                        } else {
                                            callback.onFail(result);
                                            AppUtil.showToastMessage(context, result.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    cardUser.setCardno("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A valid expiry is stored through getExpire and focus moves to the CVC before
        // verification is attempted. An invalid one blanks the stored expiry.
        goodThruEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                goodThruEdit.formatInput(charSequence, i, i1, i2);
                if (goodThruEdit.validate(context)) {
                    cardUser.setExpire(goodThruEdit.getExpire());

                    cvcEdit.requestFocus();
                    // Starts verification only if the number and CVC are already in the model; the
                    // handlers match the card number watcher's.
                    verifyCreditCard(context,
                            cardUser,
                            userId,
                            creditCardInputLayout,
                            progressBar,
                            creditCardLabel,
                            creditCardEdit,
                            goodThruEdit,
                            cvcEdit,
                            buyerNameEdit,
                            mobileEdit,
                            emailEdit,
                            invoiceAddrEdit,
                            twbIdEdit,
                            invoiceTypeLayout,
                            confirmButton,
                            callback,
                            new verifyCreditCallback() {
                                @Override
                                public void onVerifySuccess(IabResult result) {
                                    cardVerified = true;
                                    confirmButton.setEnabled(cardVerified);

                                    buyerNameEdit.requestFocus();
                                    buyerNameEdit.setSelection(buyerNameEdit.getText().length());
                                }

                                @Override
                                public void onVerifyFail(IabResult result) {

                                    if (callback != null) {
                                        if (result == null) {
                                            callback.onFail(WebErrorCode.getIabNetworkException());
                                            AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
                                        } else {
                                            callback.onFail(result);
                                            AppUtil.showToastMessage(context, result.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    cardUser.setExpire("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // There is no formatting step here. A valid CVC is stored and verification is attempted;
        // an invalid one blanks the stored CVC.
        cvcEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (cvcEdit.validate(context)) {
                    cardUser.setCvc2(cvcEdit.getCvc2());

                    // Starts verification only if the number and expiry are already in the model;
                    // the handlers match the card number watcher's.
                    verifyCreditCard(context,
                            cardUser,
                            userId,
                            creditCardInputLayout,
                            progressBar,
                            creditCardLabel,
                            creditCardEdit,
                            goodThruEdit,
                            cvcEdit,
                            buyerNameEdit,
                            mobileEdit,
                            emailEdit,
                            invoiceAddrEdit,
                            twbIdEdit,
                            invoiceTypeLayout,
                            confirmButton,
                            callback,
                            new verifyCreditCallback() {
                                @Override
                                public void onVerifySuccess(IabResult result) {
                                    cardVerified = true;
                                    confirmButton.setEnabled(cardVerified);

                                    buyerNameEdit.requestFocus();
                                    buyerNameEdit.setSelection(buyerNameEdit.getText().length());
                                }

                                @Override
                                public void onVerifyFail(IabResult result) {

                                    if (callback != null) {
                                        if (result == null) {
                                            callback.onFail(WebErrorCode.getIabNetworkException());
                                            AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
                                        } else {
                                            callback.onFail(result);
                                            AppUtil.showToastMessage(context, result.getMessage());
                                        }
                                    }
                                }
                            });
                } else {
                    cardUser.setCvc2("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // All three methods are empty, so typing in the email field changes nothing until confirm
        // reads it.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Dispatches on layoutMode. The invoice panel checks the chosen invoice option and returns
        // to the card panel. The card panel validates buyer data and submits it. The delete panel
        // deletes the stored card.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( layoutMode == SHOW_INVOICE_LAYOUT) {
                    StoreDebug.log("EnterCreditCardDialog", "mShowMainLayoutFlag == SHOW_INVOICE_LAYOUT");

                    // Formula values follow updateInvoiceLayout: 1 member carrier, 2 citizen
                    // certificate, 3 mobile barcode, 4 donation, 5 member certification. An option
                    // with its own input stores it only when valid. While a field shows an error,
                    // the form stays on the invoice panel. Any other formula does nothing.
                    switch (cardUser.getFormula().intValue()) {
                        case 1: {
                                showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            break;
                        }
                        case 2:
                            if (!AppUtil.isValidText(naturalPersonCertEdit.getText().toString())) {
                                naturalPersonCertEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
                            } else {
                                cardUser.setCitizenDigitalCertificate(naturalPersonCertEdit.getText().toString());
                                showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            }
                            break;
                        case 3:
                            if (!AppUtil.isValidText(mobileBarCodeEdit.getText().toString().trim())) {
                                mobileBarCodeEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
                            } else {
                                if (!mobileBarCodeEdit.validate(context)) {
                                    mobileBarCodeEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_format)));
                                } else {
                                    cardUser.setPhoneBarCode(mobileBarCodeEdit.getText().toString().trim());
                                    showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                                }
                            }
                            break;
                        case 4: {
                            // A code that InvoiceHelper reports as special needs no further check.
                            // Otherwise the typed code must validate before it is stored and the
                            // panel closes.
                            if (InvoiceHelper.isSpecialLovecode(cardUser)) {
                                showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            } else {
                                String lovecode = loveCodeEdit.getLoveCode();
                                if (loveCodeEdit.validate(context)) {
                                    cardUser.setLovecode(lovecode);
                                    showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                                } else {
                                    loveCodeEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_lovecode)));
                                }
                            }
                            break;
                        }
                        case 5:
                            showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            break;
                        default:
                            break;
                    }
                } else if ( layoutMode == SHOW_CREDIT_CARD_LAYOUT) {
                    StoreDebug.log("EnterCreditCardDialog", "mShowMainLayoutFlag == SHOW_CREDIT_CARD_LAYOUT");
                    // Fields are checked in order: name, mobile, email, address, then the optional
                    // company number. The first failure stops the chain with an error on that
                    // field. Each field that passes is written to the model at once, so a later
                    // failure leaves the earlier values already updated.
                    if (!AppUtil.isValidText(buyerNameEdit.getText().toString())) {
                        buyerNameEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
                    } else {
                        cardUser.setBuyer(buyerNameEdit.getText().toString());
                        if (!AppUtil.isValidText(mobileEdit.getText().toString())) {
                            mobileEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
                        } else {
                            cardUser.setMobile(mobileEdit.getText().toString());
                            if (!AppUtil.isValidText(emailEdit.getText().toString())) {
                                emailEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
                            } else {
                                // Email must be non-blank and also pass the widget's own validate
                                // before the address is looked at.
                                if (emailEdit.validate(context)) {
                                    cardUser.setEmail(emailEdit.getText().toString());
                                    if (!AppUtil.isValidText(invoiceAddrEdit.getText().toString())) {
                                        invoiceAddrEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_empty)));
                                    } else {
                                        cardUser.setInvoiceAddr(invoiceAddrEdit.getText().toString());
                                        // The company number is optional: an empty box skips both
                                        // checks and an empty string is stored. A non-empty one
                                        // must validate, and it is refused when the donation
                                        // option (formula 4) is chosen. For example, a valid
                                        // number with donation selected shows the donation warning
                                        // and sends nothing.
                                        if (twbIdEdit.getText().length() > 0) {
                                            if (!twbIdEdit.validate(context)) {
                                                twbIdEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_twb_id_warning_format)));
                                                return;
                                            } else {
                                                if (cardUser.getFormula() == 4) {
                                                    twbIdEdit.setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_twb_id_donation_warning_format_dialog_content)));
                                                    return;
                                                }
                                            }
                                        }
                                        cardUser.setCompanyNo(twbIdEdit.getText().toString());
                                        // Submits the buyer and invoice settings. Only on success
                                        // is the model handed to the caller and the dialog closed,
                                        // so a failure leaves the dialog open for another try.
                                        verifyBuyerSetting(context, userId,
                                                cardUser,
                                                creditCardInputLayout,
                                                progressBar,
                                                new VerifyBuyerSettingCallback() {
                                                    @Override
                                                    public void onPreExecute() {

                                                    }

                                                    @Override
                                                    public void onFail(IabResult result) {
                                                        // verifyBuyerSetting has toasted the failure
                                                    }

                                                    @Override
                                                    public void onSuccess(VerifyBuyerSettingResult body) {
                                                        if (callback != null) {
                                                            callback.onSuccess(cardUser);
                                                        }
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }
                } else if ( layoutMode == SHOW_DEL_CREDIT_CARD_LAYOUT) {
                    StoreDebug.log("EnterCreditCardDialog", "mShowMainLayoutFlag == SHOW_DEL_CREDIT_CARD_LAYOUT");
                    // Hides the content while the request runs. On success it returns to the card
                    // panel, tells the caller through onRemoveCreditCard and closes the dialog. On
                    // failure the explanation text comes back, so the user can press confirm again
                    // or cancel.
                    deleteCreditCard(context, userId, new ResetPaySettingCallback() {
                        @Override
                        public void onPreExecute() {
                            progressBar.setVisibility(View.VISIBLE);
                            deleteContentText.setVisibility(View.GONE);
                            creditCardInputLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onSuccess(ResetPaySettingResult result) {
                            creditCardEdit.requestFocus();
                            progressBar.setVisibility(View.GONE);
                            // showLayout also puts the static layoutMode back to the card panel
                            // before the dialog closes.
                            showLayout(context, SHOW_CREDIT_CARD_LAYOUT);
                            AppUtil.showToast(context, R.string.store_sdk_delete_success);

                            if(callback != null){
                                callback.onRemoveCreditCard();
                            }

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(IabResult result) {
                            progressBar.setVisibility(View.GONE);
                            deleteContentText.setVisibility(View.VISIBLE);
                            creditCardEdit.requestFocus();
                            // result is read without a null check, so deleteCreditCard's onFail
                            // must always receive an IabResult.
                            AppUtil.showToastMessage(context, result.getMessage());
                        }
                    });
                }
            }
        });

        // Tapping the invoice description opens the invoice panel with the fields for the model's
        // current formula and clears any company-number error.
        invoiceTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(context, SHOW_INVOICE_LAYOUT);
                updateInvoiceLayout(context, cardUser);
                twbIdEdit.setError(null);
            }
        });

        // Maps the three categories to formulas: position 0 to donation (4), 1 to member carrier
        // (1), 2 to member certification (5). The change applies only when the position differs
        // from the category InvoiceHelper reads from the model. A formula that already belongs to
        // the chosen category is therefore kept, not forced to the category's default.
        invoiceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                invoiceTypeSpinner.setSelection(i, true);

                if (InvoiceHelper.getInvoiceCategory(context, cardUser) != i) {
                    switch (i) {
                        case 0:
                            cardUser.setFormula(4);
                            updateInvoiceLayout(context, cardUser);
                            break;
                        case 1:
                            cardUser.setFormula(1);
                            updateInvoiceLayout(context, cardUser);
                            break;
                        case 2:
                            cardUser.setFormula(5);
                            updateInvoiceLayout(context, cardUser);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

            /* Electronic Invoice Type Spinner - 電子發票開立類型選單-選單 */
        electronicInvoiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                electronicInvoiceSpinner.setSelection(i, false);

                int selectFormula = InvoiceHelper.mapInvoiceType(context, i);
                cardUser.setFormula(selectFormula);
                updateInvoiceLayout(context, cardUser);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each row selects its donation choice; row 4 takes the code typed in loveCodeEdit.
        donationGroup1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLoveCodeType(context, 0);
            }
        });

        donationGroup2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLoveCodeType(context, 1);
            }
        });

        donationGroup3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLoveCodeType(context, 2);

            }
        });

        donationGroup4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLoveCodeType(context, 3);
            }
        });

        // Visible only in the delete panel. It stops a running delete request and returns to the
        // card panel without closing the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( resetPaySettingTask != null && resetPaySettingTask.getStatus() == AsyncTask.Status.RUNNING) {
                    resetPaySettingTask.cancel(true);
                }

                progressBar.setVisibility(View.GONE);
                creditCardEdit.requestFocus();

                showLayout(context,SHOW_CREDIT_CARD_LAYOUT);
            }
        });

        // Opens the delete confirmation; nothing is deleted until confirm is pressed there.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLayout(context,SHOW_DEL_CREDIT_CARD_LAYOUT);
            }
        });

        // Clearing the card fields fires their watchers. Those blank the number, expiry and CVC in
        // the model, so each new dialog begins with none of them.
        creditCardEdit.setText("");
        goodThruEdit.setText("");
        cvcEdit.setText("");
    }

    /**
     * Checks in the background whether a credit card user is stored for the given user id
     * @param context
     * @param userId
     * @param callback
     */
    public static void fetchCardUser(final Context context, final String userId, final IsExistCardUserCallback callback){
        // Runs the lookup in a fresh task that is not kept in a static field, so dismissing the
        // dialog does not cancel it. A result code of BILLING_RESPONSE_RESULT_OK goes to onSuccess
        // and -2 goes to onNoCreditCardInfo. Anything else is toasted with its result message and
        // passed to onFail as its IabResult.
        new AsyncTask<Object, Object, IsExistCardUserResult>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // callback is called without a null check, so it must not be null.
                callback.onPreExecute();
            }

            protected IsExistCardUserResult doRequest(Object... params){
               return WebAgent.isExistCardUser(context, userId);
            }

            @Override
            protected IsExistCardUserResult doInBackground(Object[] params) {
                return doRequest(params);
            }

            protected void handleResult(IsExistCardUserResult result) {
                super.onPostExecute(result);
                if(result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK){
                    callback.onSuccess(result);
                }else if( result.getResultCode() == -2){
                    callback.onNoCreditCardInfo(result);
                }else {
                    AppUtil.showToastMessage(context, result.getResultMessage());
                    callback.onFail(result.getIabResult());
                }
            }

            @Override
            protected void onPostExecute(IsExistCardUserResult isExistCardUserResult) {
                handleResult(isExistCardUserResult);
            }
        }.execute();
    }

    /**
     * 檢查持卡人資料,如果資料庫已存在持卡人資料,顯示持卡人資料
     * @param context 上下文
     * @param userId 使用者 id
     */
    private static void checkExistCardUser(final Context context,
                                           String userId,
                                           final RelativeLayout creditCardInputLayout,
                                           final ProgressBar progressBar,
                                           final TextView creditCardLabel,
                                           final CreditCardEditText creditCardEdit,
                                           final GoodThruEditText goodThruEdit,
                                           final CVCEditText cvcEdit,
                                           final EditText nameEdit,
                                           final EditText telEdit,
                                           final EmailEditText emailEdit,
                                           final EditText addrEdit,
                                           final TWBIDEditText twbIdEdit,
                                           final RelativeLayout invoiceLayout,
                                           final Button confirmButton,
                                           final TextView deleteText,
                                           final IsExistCardUserCallback callback) {
        // Wraps fetchCardUser. It hides the input behind the progress bar around the request, but
        // only while the dialog is showing, because results can arrive after it has closed. It
        // then passes the outcome to callback: a success that carries no CardUser, or a no-card
        // answer with a null result, becomes a network-exception failure.
        StoreDebug.log("EnterCreditCardDialog", "isExistCardUser()");
        // With no context or a blank user id, nothing is requested and no callback fires, so the
        // form stays as findViews left it.
        if (context != null && AppUtil.isValidText(userId)) {

            fetchCardUser(context, userId, new IsExistCardUserCallback() {
                        @Override
                        public void onPreExecute() {
                            if( isDialogShowing() ) {
                                progressBar.setVisibility(View.VISIBLE);
                                creditCardInputLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(IsExistCardUserResult result) {
                            if( isDialogShowing() ) {
                                progressBar.setVisibility(View.GONE);
                                creditCardInputLayout.setVisibility(View.VISIBLE);
                                // The delete link appears as soon as a stored user is found,
                                // alongside showLayout's own check of cardExists.
                                deleteText.setVisibility(View.VISIBLE);
                            }
                            if (callback != null) {
                                if( result != null &&  result.getCardUser() != null) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFail(WebErrorCode.getIabNetworkException());
                                }
                            }
                        }

                        @Override
                        public void onFail(IabResult result) {
                            if( isDialogShowing() ) {
                                progressBar.setVisibility(View.GONE);
                                creditCardInputLayout.setVisibility(View.VISIBLE);
                            }
                            if (callback != null) {
                                // A null failure is treated as a network error, toasted and passed
                                // on as the network-exception IabResult.
                                if (result == null) {
                                    AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
                                    callback.onFail(WebErrorCode.getIabNetworkException());
                                } else {
                                    callback.onFail(result);
                                    AppUtil.showToastMessage(context, result.getMessage());
                                }
                            }
                        }


                        @Override
                        public void onNoCreditCardInfo(IsExistCardUserResult result) {
                            if( isDialogShowing() ) {
                                progressBar.setVisibility(View.GONE);
                                creditCardInputLayout.setVisibility(View.VISIBLE);
                            }
                            if (callback != null) {
                                if (result != null) {
                                    callback.onNoCreditCardInfo(result);
                                } else {
                                    callback.onFail(WebErrorCode.getIabNetworkException());
                                    AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 檢查持卡人資料
     * @param context 上下文
     * @param cardUser 使用者資料
     * @param userId 使用者 id
     * @param callback 回呼
     */
    private static void verifyCreditCard(final Context context,
                                         final CardUser cardUser,
                                         final String userId,
                                         final RelativeLayout creditCardInputLayout,
                                         final ProgressBar progressBar,
                                         final TextView creditCardLabel,
                                         final CreditCardEditText creditCardEdit,
                                         final GoodThruEditText goodThruEdit,
                                         final CVCEditText cvcEdit,
                                         final EditText nameEdit,
                                         final EditText telEdit,
                                         final EmailEditText emailEdit,
                                         final EditText addrEdit,
                                         final TWBIDEditText twbIdEdit,
                                         final RelativeLayout invoiceLayout,
                                         final Button confirmButton,
                                         final EnterCreditCardDialogCallback dialogCallback,
                                         final verifyCreditCallback callback) {
        // Sends nothing unless the model holds a non-blank number, expiry and CVC, so each card
        // watcher can call it freely. For example, a valid number with an empty expiry returns
        // here at once, and the request is sent by whichever watcher fills the last of the three.
        // It then chains two requests: card verification and, on success, a check for stored
        // invoice data.
        if (cardUser != null && AppUtil.isValidText(cardUser.getCardno()) && AppUtil.isValidText(cardUser.getExpire()) && AppUtil.isValidText(cardUser.getCvc2())) {

            // The helper builds the verification task; its onPreExecute hides the input behind the
            // progress bar.
            verifyCreditTask = LocalkingHelper.VerifyCreditTask(
                    context,
                    cardUser,
                    userId,
                    new VerifyCreditResult.WebTaskCallback() {
                        @Override
                        public void onSuccess(IabResult result) {
                            // Only a successful verification goes on to the invoice check. Any
                            // other result calls nothing further.
                            if (result != null && result.isSuccess() ) {
                                isExistInvoiceTask = LocalkingHelper.IsExistInvoiceTask(context
                                        , userId
                                        , new IsExistInvoiceCallback() {

                                            @Override
                                            public void onPreExecute() {
                                                progressBar.setVisibility(View.VISIBLE);
                                                creditCardInputLayout.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public void onSuccess(IsExistInvoiceResult invoiceResult) {
                                                StoreDebug.log("EnterCreditCardDialog", "有發票資料,結束更改信用卡資訊頁,並將更新後的信用卡資料回傳到商品購買頁");
                                                // Invoice data is already stored. The server's user
                                                // is combined with the typed card number, CVC, full
                                                // expiry from getCompleteExpire and company number.
                                                // It is returned to the caller as a finished entry,
                                                // and the dialog closes without showing the buyer
                                                // fields. This path needs both a dialog callback and
                                                // a non-null result.
                                                if (dialogCallback != null && invoiceResult != null ) {

                                                    CardUser updatedCardUser = invoiceResult.getCardUser();

                                                    updatedCardUser.setCardno(cardUser.getCardno());
                                                    updatedCardUser.setCvc2(cardUser.getCvc2());
                                                    updatedCardUser.setExpire(cardUser.getCompleteExpire());
                                                    updatedCardUser.setCompanyNo(cardUser.getCompanyNo());

                                                    dialogCallback.onSuccess(updatedCardUser);

                                                    AppUtil.showToast(context, R.string.store_sdk_update_success);

                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onNotExistInvoice(IsExistInvoiceResult invoiceResult) {
                                                StoreDebug.log("EnterCreditCardDialog", "這次應該是第一次輸入信用卡資料沒有在後端暫存發票資料");
                                                deleteText.setVisibility(View.GONE);
                                                // No invoice data is stored yet. The verified model
                                                // becomes the shared one and gets its card type and
                                                // sample number from its own card number. The form
                                                // then switches from card entry to buyer entry: the
                                                // card inputs are hidden, the label shows the sample
                                                // number, and the buyer fields and address and
                                                // company inputs appear.
                                                EnterCreditCardDialog.cardUser = cardUser;

                                                cardUser.setCardtype(cardUser.getCardLogoText());
                                                cardUser.setCardmsg(cardUser.getCreditCardSampleNumber());
                                                progressBar.setVisibility(View.GONE);
                                                creditCardInputLayout.setVisibility(View.VISIBLE);
                                                creditCardLabel.setText(cardUser.getCreditCardSampleNumber());

                                                creditCardEdit.setVisibility(View.GONE);
                                                goodThruEdit.setVisibility(View.GONE);
                                                cvcEdit.setVisibility(View.GONE);

                                                nameEdit.setVisibility(View.VISIBLE);
                                                telEdit.setVisibility(View.VISIBLE);
                                                emailEdit.setVisibility(View.VISIBLE);

                                                // invoiceLayout here is the invoice-type row that
                                                // the card watchers pass in, not the static invoice
                                                // panel.
                                                invoiceLayout.setVisibility(View.VISIBLE);

                                                addrEdit.setVisibility(View.VISIBLE);
                                                twbIdEdit.setVisibility(View.VISIBLE);

                                                confirmButton.setClickable(true);

                                                if (callback != null) {
                                                    callback.onVerifySuccess(result);
                                                }
                                            }

                                            @Override
                                            public void onFail(IabResult invoiceResult) {
                                                progressBar.setVisibility(View.GONE);
                                                creditCardInputLayout.setVisibility(View.VISIBLE);

                                                // The caller's callback gets the failure, with null
                                                // turned into the network exception. The verify
                                                // callback is used only when there is no dialog
                                                // callback.
                                                if (dialogCallback != null) {
                                                    if (invoiceResult == null) {
                                                        dialogCallback.onFail(WebErrorCode.getIabNetworkException());
                                                    } else {
                                                        dialogCallback.onFail(invoiceResult);
                                                    }
                                                } else if (callback != null) {
                                                    callback.onVerifyFail(invoiceResult);
                                                }
                                            }


                                        });

                                // Started only if the helper returned a task.
                                if (isExistInvoiceTask != null) isExistInvoiceTask.execute();
                            }
                        }

                        @Override
                        public void onPreExecute() {
                            progressBar.setVisibility(View.VISIBLE);
                            creditCardInputLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFail(IabResult result) {
                            progressBar.setVisibility(View.GONE);
                            creditCardInputLayout.setVisibility(View.VISIBLE);

                            // A null result becomes the network exception before it reaches the
                            // watcher's onVerifyFail, which reports it to the caller and toasts
                            // it.
                            if (callback != null) {
                                if (result == null) {
                                    callback.onVerifyFail(WebErrorCode.getIabNetworkException());
                                } else {
                                    callback.onVerifyFail(result);
                                }
                            }
                        }
                    }
            );
            // Executed only if the helper returned a task that has not started yet.
            if( verifyCreditTask != null && verifyCreditTask.getStatus() == AsyncTask.Status.PENDING ){
                verifyCreditTask.execute();
            }
        }
    }

    /**
     * Lets each card watcher react to the outcome of verifyCreditCard. Success here means the card
     * is verified and no invoice is stored, since the stored-invoice path closes the dialog
     * instead.
     */
    public interface verifyCreditCallback {
        public void onVerifySuccess(IabResult result);

        public void onVerifyFail(IabResult result);
    }

    /**
     * Sends the buyer and invoice fields of cardUser for userId. Without a context or with a blank
     * userId nothing is sent and callback is never called, so pressing confirm then has no visible
     * effect.
     */
    private static void verifyBuyerSetting(final Context context
            , final String userId
            , final CardUser cardUser
            , final RelativeLayout creditCardInputLayout
            , final ProgressBar progressBar
            , final VerifyBuyerSettingCallback callback) {

        if (context != null && AppUtil.isValidText(userId)) {

            verifyBuyerSettingTask = LocalkingHelper.VerifyBuyerSettingTask(context, cardUser, userId,
                    new VerifyBuyerSettingCallback() {
                        @Override
                        public void onPreExecute() {
                            // The views belong to a dialog that may have closed before the task
                            // started, so they are touched only while it is showing.
                            if (isDialogShowing()) {
                                progressBar.setVisibility(View.VISIBLE);
                                creditCardInputLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFail(IabResult result) {
                            if (callback != null) {
                                if( result != null ) {
                                    // Each failure is toasted here before it is passed on, and a
                                    // null result becomes the network exception.
                                    AppUtil.showToastMessage(context, result.getMessage());
                                    callback.onFail(result);
                                }else{
                                    callback.onFail(WebErrorCode.getIabNetworkException());
                                    AppUtil.showToastMessage(context, WebErrorCode.getIabNetworkException().getMessage());
                                }
                            }

                            if (isDialogShowing()) {
                                progressBar.setVisibility(View.GONE);
                                creditCardInputLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onSuccess(VerifyBuyerSettingResult result) {
                            if (isDialogShowing()) {
                                progressBar.setVisibility(View.GONE);
                                creditCardInputLayout.setVisibility(View.VISIBLE);
                            }

                            if (callback != null) {

                                // The success toast is shown only when a callback is given.
                                AppUtil.showToast(context, R.string.store_sdk_update_success);
                                callback.onSuccess(result);
                            }
                        }

                    });

            if (verifyBuyerSettingTask != null) verifyBuyerSettingTask.execute();
        }
    }

    /**
     * 判斷彈跳視窗是否正在顯示中
     * @return 回傳彈跳視窗是否正在顯示
     */
    private static boolean isDialogShowing() {
        // Background callbacks check this before touching views, because the views of a closed
        // dialog stay referenced by the static fields.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 顯示各個介面上面的 Layout
     * @param context 上下文
     * @param mode 要顯示的模式
     */
    private static void showLayout(final Context context,int mode) {
        // Records mode and shows one of the three panels. Confirm is enabled in the card panel
        // only after verification and always in the delete panel; the invoice panel leaves it as
        // it was. The invoice description is rebuilt from the model each time the card panel
        // appears, so it reflects choices made in the invoice panel.
        layoutMode = mode;
        if ( mode == SHOW_CREDIT_CARD_LAYOUT) {
            confirmButton.setEnabled(cardVerified);
            deleteContentText.setVisibility(View.GONE);
            if( cardExists ) {
                deleteText.setVisibility(View.VISIBLE);
            }else{
                deleteText.setVisibility(View.GONE);
            }
            titleText.setText(context.getResources().getText(R.string.store_sdk_enter_credit_card_dialog_title));
            String description = InvoiceHelper.getInvoiceDescription(context, cardUser);
            // The description is wrapped in u tags and parsed with Html.fromHtml, so it shows
            // underlined as a tappable link.
            invoiceTypeText.setText(Html.fromHtml("<u>" + description + "</u>"));
            creditCardInputLayout.setVisibility(View.VISIBLE);
            invoiceLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        } else if (SHOW_INVOICE_LAYOUT == mode) {
            titleText.setText(context.getResources().getText(R.string.store_sdk_enter_invoice_dialog_title));
            deleteContentText.setVisibility(View.GONE);
            creditCardInputLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        } else if (SHOW_DEL_CREDIT_CARD_LAYOUT == mode) {
            // Delete needs no verified card, so confirm is enabled here whatever cardVerified
            // says.
            confirmButton.setEnabled(true);
            deleteText.setVisibility(View.GONE);
            titleText.setText(context.getResources().getText(R.string.store_sdk_delete_creditcard_title));
            creditCardInputLayout.setVisibility(View.INVISIBLE);
            invoiceLayout.setVisibility(View.GONE);
            deleteContentText.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all four check marks. For types 0 to 2 it stores the matching fixed code and checks
     * that row. For type 3 it stores whatever is typed in the code field, even if empty or
     * invalid, and moves focus there. Any other type leaves every row unchecked and the code
     * unchanged. It writes to the static model, which must not be null.
     */
    private static void selectLoveCodeType(final Context context, final int type) {
        donationGroup1Check.setVisibility(View.INVISIBLE);
        donationGroup2Check.setVisibility(View.INVISIBLE);
        donationGroup3Check.setVisibility(View.INVISIBLE);
        donationGroup4Check.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:
                cardUser.setLovecode("8585");
                donationGroup1Check.setVisibility(View.VISIBLE);
                break;
            case 1:
                cardUser.setLovecode("5299");
                donationGroup2Check.setVisibility(View.VISIBLE);
                break;
            case 2:
                cardUser.setLovecode("9527");
                donationGroup3Check.setVisibility(View.VISIBLE);
                break;
            case 3:
                cardUser.setLovecode(loveCodeEdit.getText().toString());
                donationGroup4Check.setVisibility(View.VISIBLE);
                loveCodeEdit.requestFocus();
                loveCodeEdit.setSelection(loveCodeEdit.getText().length());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the invoice fields that belong to the model's formula. Formula 0 or below, and values
     * above 5, change nothing. Cases 1 to 3 show the electronic section with the carrier input
     * that matches: none, certificate or barcode. Cases 4 and 5 hide that section and show the
     * donation rows or the certification section instead. The spinners are positioned from the
     * model so they agree with a formula set elsewhere.
     */
    private static void updateInvoiceLayout(final Context context, final CardUser cardUser) {
        if (cardUser.getFormula() > 0) {
            switch (cardUser.getFormula()) {
                case 1:// 電子發票 - 會員載具
                    donationInvoiceLayout.setVisibility(View.GONE);
                    obtainCertificationLayout.setVisibility(View.GONE);
                    electronicInvoiceLayout.setVisibility(View.VISIBLE);
                    selInvoiceTypeText.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser), true);
                    electronicInvoiceSpinner.setSelection(InvoiceHelper.getCertificateType(context, cardUser), false);
                    memberVehicleText.setVisibility(View.VISIBLE);
                    // The member carrier needs no typed value, so both carrier inputs are hidden.
                    mobileBarCodeEdit.setVisibility(View.GONE);
                    naturalPersonCertEdit.setVisibility(View.GONE);
                    break;

                case 2: // 電子發票 - 自然人憑證
                    donationInvoiceLayout.setVisibility(View.GONE);
                    electronicInvoiceLayout.setVisibility(View.VISIBLE);
                    obtainCertificationLayout.setVisibility(View.GONE);

                    selInvoiceTypeText.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser), true);
                    electronicInvoiceTypeText.setVisibility(View.VISIBLE);
                    electronicInvoiceSpinner.setVisibility(View.VISIBLE);
                    electronicInvoiceSpinner.setSelection(InvoiceHelper.getCertificateType(context, cardUser), false);

                    memberVehicleText.setVisibility(View.GONE);
                    mobileBarCodeEdit.setVisibility(View.GONE);
                    naturalPersonCertEdit.setVisibility(View.VISIBLE);
                    // Focus and cursor go to the end of the input the user must fill for this
                    // option.
                    naturalPersonCertEdit.requestFocus();
                    naturalPersonCertEdit.setSelection(naturalPersonCertEdit.getText().length());
                    break;
                case 3: // 電子發票 - 手機條碼
                    donationInvoiceLayout.setVisibility(View.GONE);
                    electronicInvoiceLayout.setVisibility(View.VISIBLE);
                    obtainCertificationLayout.setVisibility(View.GONE);

                    selInvoiceTypeText.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser), true);

                    electronicInvoiceTypeText.setVisibility(View.VISIBLE);
                    electronicInvoiceSpinner.setVisibility(View.VISIBLE);
                    electronicInvoiceSpinner.setSelection(InvoiceHelper.getCertificateType(context, cardUser), false);

                    memberVehicleText.setVisibility(View.GONE);
                    mobileBarCodeEdit.setVisibility(View.VISIBLE);
                    mobileBarCodeEdit.requestFocus();
                    mobileBarCodeEdit.setSelection(mobileBarCodeEdit.getText().length());
                    naturalPersonCertEdit.setVisibility(View.GONE);

                    break;
                case 4:// 捐贈發票
                    //電子發票開立類型選單
                    selInvoiceTypeText.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setVisibility(View.VISIBLE);
                    // Donation keeps the category spinner in step with the model; the donation
                    // rows carry the chosen code.
                    invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser));

                    donationInvoiceLayout.setVisibility(View.VISIBLE);
                    electronicInvoiceLayout.setVisibility(View.GONE);
                    obtainCertificationLayout.setVisibility(View.GONE);
                    break;
                case 5:// 給予會員認證
                    //電子發票開立類型選單
                    selInvoiceTypeText.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setVisibility(View.VISIBLE);
                    invoiceTypeSpinner.setSelection(InvoiceHelper.getInvoiceCategory(context, cardUser));

                    donationInvoiceLayout.setVisibility(View.GONE);
                    electronicInvoiceLayout.setVisibility(View.GONE);
                    // Member certification has no input of its own; confirm simply returns to the
                    // card panel for this formula.
                    obtainCertificationLayout.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }

        }
    }
}
