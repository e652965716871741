/*
 * Wraps one payment card read from JSON (number, CVC2, expiry) and derives display strings and an
 * encrypted card number from it. The type code from CardNumberUtil drives both the logo drawable
 * and the logo text, and the sample info joins that text to the tail digits. The expiry and number
 * formatters add separators but pass through input that already has them. The encryption key does
 * not come from the JSON, so setPackageNameAndBase64PublicKey must run before getEncryCardno.
 */
package com.tortafen.localking.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.CardNumberUtil;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.crypto.PublicKeyBuilder;
import com.tortafen.localking.store.utility.crypto.SignatureVerifier;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Credit {

    private static final String TAG = "Credit";

    private String packageName;
    private String base64PublicKey;

    @SerializedName("cardno")
    @Expose
    private String cardno;
    @SerializedName("cvc2")
    @Expose
    private String cvc2;
    @SerializedName("expire")
    @Expose
    private String expire;

    public String getBase64PublicKey() {
        return base64PublicKey;
    }

    /**
     * Codes 0, 1 and 2 select Visa, Mastercard and JCB, and every other code gets the generic card
     * drawable.
     */
    public int getCardLogo() {

        int cardType = getCardType();

        if (cardType == 0) {
            return R.drawable.creditcard_visa;
        } else if (cardType == 1) {
            return R.drawable.creditcard_mastercard;
        } else if (cardType == 2) {
            return R.drawable.creditcard_jcb;
        } else {
            return R.drawable.creditcard_all;
        }
    }

    /**
     * Uses the same codes as getCardLogo and gives an empty string for any other code, so the two
     * mappings must change together.
     */
    public String getCardLogoText() {

        int cardType = getCardType();

        if (cardType == 0) {
            return "Visa";
        } else if (cardType == 1) {
            return "Master";
        } else if (cardType == 2) {
            return "JCB";
        } else {
            return "";
        }
    }

    public int getCardType() {
        return CardNumberUtil.getCardType(cardno);
    }

    public String getCardno() {
        return cardno;
    }

    /**
     * Returns yyyyMM, so 0724 ends as 202407. A null expire, one shorter than two characters, or a
     * parse failure is caught and yields an empty string.
     */
    public String getCompleteExpire() {

        String result = "";

        try {
            // MMyy -> MMyyyy, e.g. 0724 -> 072024
            StringBuilder sb = new StringBuilder(expire);
            String fullExpire = sb.insert(2, "20").toString();

            SimpleDateFormat format1 = new SimpleDateFormat("MMyyyy");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyyMM");
            Date date = format1.parse(fullExpire);
            result = format2.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gives, for example, Visa-1111. With an unknown card type the text starts with the dash.
     */
    public String getCreditCardSampleInfo() {
        return getCardLogoText() + "-" + getCreditCardSampleNumber();
    }

    /***
     * @return <情境顯示> -(logo)1234
     */
    public String getCreditCardSampleNumber() {

        String result = "";

        // Length counts every character. So 4111111111111111 gives 1111, a 15-digit number gives
        // its last five digits, and a number holding spaces falls through and is returned whole.
        // Invalid text gives an empty string.
        if (AppUtil.isValidText(cardno)) {

            //3423-5343-234234
            if (cardno.length() == 15) {
                result = cardno.substring(cardno.length() - 5, cardno.length()).toString();
            } else if (cardno.length() == 16) {
                result = cardno.substring(cardno.length() - 4, cardno.length()).toString();
            } else {
                result = cardno;
            }
        }

        return result;
    }

    public String getCvc2() {
        return cvc2;
    }

    public String getEncryCardno() {

        String encryCardno = "";
        try {
            // The key is the one built in setPackageNameAndBase64PublicKey. Any exception is
            // printed and the empty string is returned.
            encryCardno = SignatureVerifier.encryptWithKeyString(
                    getBase64PublicKey(),
                    cardno);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryCardno;
    }

    public String getExpire() {

        return expire;
    }

    public String getPackageName() {
        return packageName;
    }

    /***
     * @return 0612 -> 06/12
     */
    public String getSlashExpire() {

        String resultStr = "";

        if (AppUtil.isValidText(expire)) {

            StringBuilder sb = new StringBuilder();

            for (int index = 0; index < expire.length(); index++) {

                // The character at index 2 is always kept; other slashes are dropped
                if (index == 2 || expire.charAt(index) != '/') {

                    sb.append(expire.charAt(index));

                    // After the third character lands, a slash goes before it unless it is one. So
                    // 0612 builds 061, then 06/1, then 06/12, while 06/12 keeps its own slash and
                    // comes out unchanged.
                    if (sb.length() == 2 + 1 && sb.charAt(sb.length() - 1) != '/') {
                        sb.insert(sb.length() - 1, '/');
                    }
                }
            }

            resultStr = sb.toString();
        }

        return resultStr;
    }

    /***
     * @return 1234 5678 9010 1122
     */

    public String getSpaceCardNo() {

        String resultStr = "";

        if (AppUtil.isValidText(cardno)) {

            StringBuilder sb = new StringBuilder();

            // Supported prefixes get 4-4-4-4 groups, so 1234567890123456 becomes 1234 5678 9012
            // 3456. A number already spaced at 4, 9 and 14 keeps those spaces and is not spaced
            // twice.
            if (CardNumberUtil.isSupportedCardPrefix(cardno)) {

                for (int index = 0; index < cardno.length(); index++) {

                    // Characters at the separator positions are always kept; other spaces are dropped
                    if (index == 4 || index == 9 || index == 14 || cardno.charAt(index) != ' ') {

                        sb.append(cardno.charAt(index));

                        if ((sb.length() == 4 + 1 || sb.length() == 9 + 1 || sb.length() == 14 + 1) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

            } else {
                // Other numbers get groups of five, five and the rest, with a space going in when
                // the builder reaches 6 and 12 characters, so 123456789012345 becomes 12345 67890
                // 12345.
                for (int index = 0; index < cardno.length(); index++) {

                    if (index == 5 || index == 11 || cardno.charAt(index) != ' ') {

                        sb.append(cardno.charAt(index));

                        if ((sb.length() == 5 + 1 || sb.length() == 11 + 1) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }

            resultStr = sb.toString();
        }

        return resultStr;
    }

    // ------- setter ------------

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public void setCvc2(String cvc2) {
        this.cvc2 = cvc2;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setPackageNameAndBase64PublicKey(String packageName, String base64PublicKey) {
        this.packageName = packageName;
        // packageName is stored first because the key is built from this.packageName together with
        // the given key string.
        this.base64PublicKey = PublicKeyBuilder.build(this.packageName, base64PublicKey);
    }
}
