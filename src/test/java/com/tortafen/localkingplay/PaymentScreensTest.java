/*
 * Opens the store SDK's payment dialogs through its static entry points and an IabHelper, then
 * drives them as a user would. type() keys text into fields one key at a time, view() finds a
 * field in the newest showing dialog, and waitFor, toast() and Heard.next run the main looper
 * until the screen, toast or callback line arrives. The tests rest on static state that setUp
 * resets: BillingStandIn's stored cards and whether payments go through, and LauncherStandIn's
 * member password. closeDialogs lets background requests finish and then dismisses every dialog,
 * so one test's screens and answers don't reach the next.
 */
package com.tortafen.localkingplay;

import static com.cybenex.kw4gtvapp.AppDriver.waitFor;
import static com.tortafen.localkingplay.IabHelperTest.SUBSCRIPTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybenex.kw4gtvapp.AppDriver;
import standin.BillingStandIn;
import standin.LauncherStandIn;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.dialog.CheckMemberPasswordDialog;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.web.WebErrorCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The store's payment screens, opened through the SDK's entry points against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class PaymentScreensTest {
    /**
     * The toast text expected when a payment is made while BillingStandIn.paid is false.
     */
    static final String REFUSED = "Payments are refused here (billing stand-in)";

    AppDriver app;
    String key;
    IabHelper helper;
    final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        app = AppDriver.start();
        // the SDK opens one password dialog at a time; an earlier test's may still show
        if (CheckMemberPasswordDialog.dialog != null) CheckMemberPasswordDialog.dialog.dismiss();
        // No member password is accepted until a test sets one, as signIn does.
        LauncherStandIn.memberPassword = null;
        // No card is stored for HW1 unless a test puts card() there.
        BillingStandIn.cards.clear();
        // Payments are refused until a test sets paid.
        BillingStandIn.paid = false;
        // A fresh key in the format the helper takes; no purchase is signed with it here.
        key = IabHelperTest.keyText(IabHelperTest.newKeys());
        // Bound to hardware key HW1, the key under which tests store cards.
        helper = new IabHelper(app.activity, key, app.activity.getPackageName(), "HW1", false);
    }

    /** Lets the requests still running end within this test, then closes its dialogs. */
    @After
    public void closeDialogs() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countDown runs only after
        // every request queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        // After the wait of up to 10 s, idling delivers those requests' results on the main looper
        // before the dialogs close.
        AppDriver.idle();
        // getShownDialogs keeps dismissed dialogs listed, but view() skips any that are not
        // showing, so later lookups find nothing from this test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
    }

    @Test
    public void checkMemberPassword() throws Exception {
        // Launching the purchase flow opens the member password dialog first; idling lets it show.
        helper.launchPurchaseFlow(app.activity, SUBSCRIPTION, heard, "");
        AppDriver.idle();
        EditText password = view(R.id.edittext_password);
        type(password, "12345");
        // Confirm stays off at five characters and turns on at six.
        assertFalse(view(R.id.button_confirm).isEnabled());
        type(password, "6");
        assertTrue(view(R.id.button_confirm).isEnabled());
        type(password, "78901234567890123");
        // Typing 6 + 17 = 23 characters keeps only 20, so the field is capped at 20.
        assertEquals(20, password.length());

        // With no member password set, confirming shows the warning toast and leaves the password
        // dialog open.
        view(R.id.button_confirm).performClick();
        toast(R.string.store_sdk_password_warning_format);
        assertNotNull(view(R.id.edittext_password));
    }

    @Test
    public void checkMemberPasswordSignedOut() throws Exception {
        // a launcher where no member is signed in
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(LauncherStandIn.COMPONENT), LauncherStandIn.COMPONENT, new LauncherStandIn() {
                    @Override
                    public boolean isReady() { return false; }
                });
        // The launcher service is bound to a LauncherStandIn that is not ready, so the dialog
        // opens as a sign-in prompt, and its confirm reports a login request instead of checking a
        // password.
        CheckMemberPasswordDialog.show(app.activity, "", heard);
        AppDriver.idle();
        assertEquals(string(R.string.store_sdk_login_member_dialog_title), text(R.id.textview_check_member_password_dialog_title));
        view(R.id.button_confirm).performClick();
        AppDriver.idle();
        assertEquals(List.of("login requested"), heard.lines);
    }

    @Test
    public void choosePaymentMethodBehindAcceptedPassword() throws Exception {
        signIn();
        // During the payment choice a dialog with a progress bar and no content was shown;
        // dismissed dialogs stay listed, so this holds even after it has closed.
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(lookup -> lookup.findViewById(R.id.progressBar) != null && lookup.findViewById(R.id.layout_content) == null));

        // ATM payment without balance only toasts, and the choice stays open for the card.
        view(R.id.layout_atm).performClick();
        toast(R.string.store_sdk_balance_insufficient);
        view(R.id.layout_credit_card).performClick();
        // Waits until the card entry dialog has been built.
        waitFor(() -> view(R.id.edittext_enter_credit_card) != null);
        assertEquals(string(R.string.store_sdk_enter_credit_card_dialog_title), text(R.id.textview_enter_credit_card_dialog_title));
    }

    @Test
    public void enterCreditCard() throws Exception {
        IabHelper.EnterCreditCardDialog(app.activity, key, "HW1", heard);
        waitFor(() -> view(R.id.edittext_enter_credit_card) != null);
        EditText number = view(R.id.edittext_enter_credit_card);
        type(number, "4111111111111112");
        // Sixteen digits are grouped by four with spaces.
        assertEquals("4111 1111 1111 1112", number.getText().toString());
        // A leading 4 shows the Visa logo.
        assertEquals(R.drawable.creditcard_visa, shadowOf(((ImageView) view(R.id.imageview_credit_card_logo)).getDrawable()).getCreatedFromResId());
        // This number is refused with error_01, and the expiry field below stays hidden.
        assertEquals(string(R.string.store_sdk_enter_credit_card_dialog_error_01), number.getError().toString());
        assertEquals(View.GONE, view(R.id.edittext_good_thru).getVisibility());

        // In "4111 1111 1111 1112", characters 18 to 19 are the final 2. Typing 1 in its place
        // gives the accepted 4111 1111 1111 1111, which shows the expiry field.
        number.getText().delete(18, 19);
        type(number, "1");
        EditText expiry = view(R.id.edittext_good_thru);
        assertEquals(View.VISIBLE, expiry.getVisibility());
        type(expiry, "0120");
        // Typed MMyy gains a slash after the month, and this expiry is refused with error_01.
        assertEquals("01/20", expiry.getText().toString());
        assertEquals(string(R.string.store_sdk_good_thru_dialog_error_01), expiry.getError().toString());
        expiry.setText("");
        type(expiry, new SimpleDateFormat("MMyy").format(new Date())); // valid through this month
        // A valid expiry moves focus on to the CVC.
        assertTrue(view(R.id.edittext_cvc).hasFocus());
        type(view(R.id.edittext_cvc), "123");
        // The third CVC digit submits the card without any confirm click. With payments refused,
        // the callback hears fail 0, the refusal toast shows and confirm stays off.
        assertEquals("fail 0", heard.next());
        toast(REFUSED);
        assertFalse(view(R.id.button_confirm).isEnabled());
    }

    @Test
    public void enterJcbCard() throws Exception {
        IabHelper.EnterCreditCardDialog(app.activity, key, "HW1", heard);
        waitFor(() -> view(R.id.edittext_enter_credit_card) != null);
        // A number starting 3566 is grouped the same way and accepted at once, showing the expiry
        // field.
        type(view(R.id.edittext_enter_credit_card), "3566002020360505");
        assertEquals("3566 0020 2036 0505", text(R.id.edittext_enter_credit_card));
        assertEquals(View.VISIBLE, view(R.id.edittext_good_thru).getVisibility());
    }

    @Test
    public void enterBuyerBehindAcceptedCard() throws Exception {
        // Payments go through, so the bank check passes and the buyer step opens.
        BillingStandIn.paid = true;
        enterAcceptedCard();
        EditText name = view(R.id.edittext_name), tel = view(R.id.edittext_tel), email = view(R.id.edittext_email),
                addr = view(R.id.edittext_addr), twbId = view(R.id.edittext_twb_id);
        // The email field's input class is plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
        view(R.id.button_confirm).performClick();
        // Confirming with every buyer field empty marks the name.
        assertEquals(string(R.string.store_sdk_warning_empty), name.getError().toString());
        name.setText("王小明");
        tel.setText("0912345678");
        email.setText("xiaoming@");
        view(R.id.button_confirm).performClick();
        // An address with nothing after the @ is refused with the email error.
        assertEquals(string(R.string.store_sdk_email_dialog_error_01), email.getError().toString());
        email.setText("xiaoming@example.tw");
        addr.setText("台北市信義路一段1號");
        twbId.setText("12345678");
        view(R.id.button_confirm).performClick();
        // 12345678 is refused with twb_id_warning_format, while 04595257 below passes that check.
        assertEquals(string(R.string.store_sdk_twb_id_warning_format), twbId.getError().toString());

        twbId.setText("04595257");
        view(R.id.textview_invoice_type).performClick();
        // Opens the invoice step and picks the donation type, at position 0.
        select(R.id.spinner_sel_invoice_type, 0);
        // a love code begun and left leaves the verified card as it was
        view(R.id.layout_donation_invoice_group4).performClick();
        type(view(R.id.edittext_donation_invoice_group4), "12");
        view(R.id.layout_donation_invoice_group1).performClick();
        view(R.id.button_confirm).performClick(); // back from the invoice step
        view(R.id.button_confirm).performClick();
        // A tax id together with a donation invoice is refused.
        assertEquals(string(R.string.store_sdk_twb_id_donation_warning_format_dialog_content), twbId.getError().toString());

        twbId.setText("");
        view(R.id.button_confirm).performClick();
        // With the tax id cleared, the callback hears the full card number, the buyer name typed
        // above and love code 8585, not the half-typed 12.
        assertEquals("card 4111111111111111 王小明 8585", heard.next());
        // The save ends with the update-success toast.
        toast(R.string.store_sdk_update_success);
    }

    @Test
    public void chooseInvoiceBehindAcceptedCard() throws Exception {
        BillingStandIn.paid = true;
        enterAcceptedCard();
        view(R.id.textview_invoice_type).performClick();
        // The invoice step reuses the card dialog's title view, showing the invoice title.
        assertEquals(string(R.string.store_sdk_enter_invoice_dialog_title), text(R.id.textview_enter_credit_card_dialog_title));
        assertEquals(View.VISIBLE, view(R.id.layout_invoice).getVisibility());

        select(R.id.spinner_sel_invoice_type, 0);
        // Donation, at position 0 of the invoice type spinner, shows the charity groups.
        assertEquals(View.VISIBLE, view(R.id.layout_donation_invoice).getVisibility());
        view(R.id.layout_donation_invoice_group2).performClick();
        assertEquals(View.VISIBLE, view(R.id.imageview_donation_invoice_group2).getVisibility());
        view(R.id.layout_donation_invoice_group4).performClick();
        type(view(R.id.edittext_donation_invoice_group4), "12");
        view(R.id.button_confirm).performClick();
        // Love code 12 is refused with warning_lovecode.
        assertEquals(string(R.string.store_sdk_warning_lovecode), ((EditText) view(R.id.edittext_donation_invoice_group4)).getError().toString());
        type(view(R.id.edittext_donation_invoice_group4), "3");
        view(R.id.button_confirm).performClick();
        // Typing 3 appends to make 123, which is accepted and shown in the invoice type line.
        assertEquals("捐贈發票 - 123", text(R.id.textview_invoice_type));

        view(R.id.textview_invoice_type).performClick();
        select(R.id.spinner_sel_invoice_type, 1);
        // Position 1 is the electronic invoice, and subtype 1 is the mobile barcode.
        select(R.id.spinner_sel_electronic_invoice_type, 1);
        EditText barcode = view(R.id.edittext_electronic_invoice_mobile_barcode);
        assertEquals(InputType.TYPE_CLASS_TEXT, barcode.getInputType() & InputType.TYPE_MASK_CLASS);
        view(R.id.button_confirm).performClick();
        // An empty barcode is refused with warning_empty.
        assertEquals(string(R.string.store_sdk_warning_empty), barcode.getError().toString());
        type(barcode, "/abc+123");
        view(R.id.button_confirm).performClick();
        // A barcode of this form is accepted, and the line names the mobile barcode.
        assertEquals("電子發票 - 手機條碼", text(R.id.textview_invoice_type));

        view(R.id.textview_invoice_type).performClick();
        // Subtype 2 is the natural-person certificate; confirming it empty marks the field.
        select(R.id.spinner_sel_electronic_invoice_type, 2);
        view(R.id.button_confirm).performClick();
        EditText certificate = view(R.id.edittext_electronic_natural_person_certificate);
        assertEquals(string(R.string.store_sdk_warning_empty), certificate.getError().toString());
        type(certificate, "ab12345678901234");
        // Letters are uppercased as they are typed.
        assertEquals("AB12345678901234", certificate.getText().toString());
        view(R.id.button_confirm).performClick();
        assertEquals("電子發票 - 自然人憑證", text(R.id.textview_invoice_type));
    }

    @Test
    public void deleteCreditCard() throws Exception {
        // With a card stored for HW1, the dialog shows a delete link instead of an empty entry.
        BillingStandIn.cards.put("HW1", card());
        IabHelper.EnterCreditCardDialog(app.activity, key, "HW1", heard);
        waitFor(() -> view(R.id.textview_delete) != null && view(R.id.textview_delete).getVisibility() == View.VISIBLE);
        view(R.id.textview_delete).performClick();
        assertEquals(string(R.string.store_sdk_delete_creditcard_title), text(R.id.textview_enter_credit_card_dialog_title));
        // Deleting first asks for confirmation, with a cancel button shown.
        assertEquals(View.VISIBLE, view(R.id.button_cancel).getVisibility());
        view(R.id.button_confirm).performClick();
        assertEquals("card removed", heard.next());
        toast(R.string.store_sdk_delete_success);
        // After the deletion, the callback and the toast, the dialog is gone, so the link is no
        // longer found.
        assertNull(view(R.id.textview_delete));
    }

    @Test
    public void enterVirtualAccount() throws Exception {
        // Opens the virtual account dialog with null as its second argument. Its buyer step
        // reports no card number, so the callback prints null.
        LocalkingHelper.EnterVirtualAccountDialog(app.activity, null, "HW1", key, heard);
        fillBuyer();
        assertEquals("card null 王小明 8585", heard.next());
        toast(R.string.store_sdk_update_success);
    }

    @Test
    public void enterInvoice() throws Exception {
        // The invoice check opens a dialog with the same buyer step, filled and answered as the
        // virtual account one is.
        LocalkingHelper.IsExistInvoice(app.activity, null, app.activity.getPackageName(), key, "HW1", heard);
        fillBuyer();
        assertEquals("card null 王小明 8585", heard.next());
        toast(R.string.store_sdk_update_success);
    }

    @Test
    public void purchaseDialog() throws Exception {
        // With a card stored, choosing the credit card goes straight to the purchase dialog.
        BillingStandIn.cards.put("HW1", card());
        signIn();
        view(R.id.layout_credit_card).performClick();
        waitFor(() -> view(R.id.textview_price) != null);
        assertEquals("優質頻道餐", text(R.id.textview_title));
        assertEquals("$199", text(R.id.textview_price));
        assertEquals(View.GONE, view(R.id.textview_discount).getVisibility());
        // Visa-1111 joins card()'s cardtype and cardmsg.
        assertEquals("Visa-1111", text(R.id.textview_payment_method));
        assertEquals(string(R.string.store_sdk_privacy_terms_subs), text(R.id.textview_privacy_terms));
        // The invoice line reads electronic invoice with the member carrier, given no invoice
        // choice in this test.
        assertEquals("電子發票 - 會員載具", text(R.id.textview_invoice_content));

        view(R.id.button_confirm).performClick();
        // A refused payment reports purchase fail 0 and the refusal toast.
        assertEquals("purchase fail 0", heard.next());
        toast(REFUSED);
        // The dialog stays on its content, so confirm can be pressed again.
        assertEquals(View.VISIBLE, view(R.id.layout_content).getVisibility());

        ConnectivityManager connectivity = app.activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view(R.id.button_confirm).performClick();
        // With no active network, the same confirm fails with the SDK's network-exception
        // response. The network info is put back for the last step.
        assertEquals("purchase fail " + WebErrorCode.getIabNetworkException().getResponse(), heard.next());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        BillingStandIn.paid = true;
        view(R.id.button_confirm).performClick();
        // Once payments go through, the callback hears the bank response Approved for the
        // subscription.
        assertEquals("purchased Approved " + SUBSCRIPTION, heard.next());
        // After the purchase the dialog has closed.
        assertNull(view(R.id.textview_price));
    }

    /** Passes the member password check with an accepted password, up to the payment choice. */
    void signIn() throws Exception {
        // member1 is the password the launcher accepts for the rest of the test.
        LauncherStandIn.memberPassword = "member1";
        helper.launchPurchaseFlow(app.activity, SUBSCRIPTION, heard, "");
        AppDriver.idle();
        type(view(R.id.edittext_password), "member1");
        view(R.id.button_confirm).performClick();
        // The ATM choice appears only once the password is accepted and the payment choice opens.
        waitFor(() -> view(R.id.layout_atm) != null);
    }

    /** Opens the card dialog and enters a card that the bank accepts, up to the buyer step. */
    void enterAcceptedCard() throws Exception {
        IabHelper.EnterCreditCardDialog(app.activity, key, "HW1", heard);
        waitFor(() -> view(R.id.edittext_enter_credit_card) != null);
        type(view(R.id.edittext_enter_credit_card), "4111111111111111");
        type(view(R.id.edittext_good_thru), "1299");
        type(view(R.id.edittext_cvc), "123");
        // The number, expiry and CVC are entered in turn. Confirm turns on only after the bank
        // check, which paid must let through.
        waitFor(() -> view(R.id.button_confirm).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.edittext_name).getVisibility());
        // After acceptance, the number field shows only the card's last four digits.
        assertEquals("1111", text(R.id.textview_enter_credit_card));
    }

    /** Fills the buyer step of the account and invoice dialogs and confirms. */
    void fillBuyer() throws Exception {
        // The buyer step is recognised by the dialog title changing to the card dialog's title.
        waitFor(() -> view(R.id.textview_enter_virtual_account_dialog_title) != null
                && text(R.id.textview_enter_virtual_account_dialog_title).equals(string(R.string.store_sdk_enter_credit_card_dialog_title)));
        ((EditText) view(R.id.edittext_name)).setText("王小明");
        view(R.id.button_confirm).performClick();
        // Confirming with only the name filled marks the phone field empty.
        assertEquals(string(R.string.store_sdk_warning_empty), ((EditText) view(R.id.edittext_tel)).getError().toString());
        ((EditText) view(R.id.edittext_tel)).setText("0912345678");
        ((EditText) view(R.id.edittext_email)).setText("xiaoming@example.tw");
        ((EditText) view(R.id.edittext_addr)).setText("台北市信義路一段1號");
        view(R.id.button_confirm).performClick();
    }

    static JSONObject card() throws Exception {
        // cardtype and cardmsg become the Visa-1111 shown in the purchase dialog, and the buyer
        // fields fill the buyer step.
        return new JSONObject().put("cardtype", "Visa").put("cardmsg", "1111").put("buyer", "王小明")
                .put("mobile", "0912345678").put("email", "xiaoming@example.tw").put("invoiceAddr", "台北市").put("formula", 1);
    }

    /** The view of that id in the latest showing dialog that holds one. */
    static <T extends View> T view(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, so when stacked dialogs share ids such as button_confirm the top
        // one answers. Dismissed dialogs are skipped, and the method returns null when none has
        // the id, which the waitFor conditions rely on.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            T view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) return view;
        }
        return null;
    }

    static String text(int id) {
        // The text of view(id), read as a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    static String string(int id) {
        // Reads the string resource from the application.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types the keys one by one at the end of the field, as a user does. */
    static void type(EditText field, String keys) {
        field.requestFocus();
        for (char key : keys.toCharArray()) {
            // The cursor moves to the end before each key, because formatters insert spaces or
            // slashes that can move it.
            field.setSelection(field.length());
            // Inserting one character at a time fires the text watchers once per key, as typing on
            // a device does.
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
        // Idling lets work the watchers posted, such as a focus change or a submission, run before
        // the next check.
        AppDriver.idle();
    }

    static void select(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
        // Idles so the spinner's selection handling runs before the next check.
        AppDriver.idle();
    }

    static void toast(int id) throws InterruptedException {
        toast(string(id));
    }

    static void toast(String text) throws InterruptedException {
        // Compares only the latest toast's text, waiting until it matches; an earlier toast that
        // has since been replaced is not seen.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Records what the purchase listener and the dialogs' callbacks hear, one line each. */
    static class Heard implements IabHelper.OnIabPurchaseFinishedListener, EnterCreditCardDialogCallback,
            EnterVirtualCardDialogCallback, IsExistInvoiceDialogCallback, CheckMemberPasswordDialog.DialogCallback {
        /**
         * A copy-on-write list, so callbacks may add from other threads while next() reads.
         */
        final List<String> lines = new CopyOnWriteArrayList<>();

        String next() throws InterruptedException {
            waitFor(() -> !lines.isEmpty());
            // Removing the head reads answers in arrival order, each one once.
            return lines.remove(0);
        }

        public void onIabPurchaseSuccess(GetBuyIntentResult result, String productId) {
            lines.add("purchased " + result.getBankResponse() + " " + productId);
        }
        public void onIabPurchaseFail(IabResult r) { lines.add("purchase fail " + r.getResponse()); }
        /**
         * A saved card or buyer prints as card number, buyer name and love code.
         */
        public void onSuccess(CardUser user) { lines.add("card " + user.getCardno() + " " + user.getBuyer() + " " + user.getLovecode()); }
        public void onFail(IabResult r) { lines.add("fail " + r.getResponse()); }
        public void onRemoveCreditCard() { lines.add("card removed"); }
        /**
         * Dismissal records nothing, so closing dialogs adds no lines.
         */
        public void onDismiss() { }
        public void onLoginRequested() { lines.add("login requested"); }
        public void onPasswordVerified() { lines.add("password verified"); }
    }
}
