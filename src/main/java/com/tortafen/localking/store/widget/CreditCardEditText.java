package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.AppUtil;
import com.tortafen.localking.store.utility.CardNumberUtil;

public class CreditCardEditText extends EditText implements CustomEditTextInterface {

	/**
	 * Four groups of four digits plus three spaces: "1234 5678 9012 3456" is 19 characters. The
	 * other layout has three groups of five digits plus two spaces, 17 characters.
	 */
	private final int maxLength = 19;
	private final int amexLength = 17;

	static String tag = "CreditCardEditText";

	public CreditCardEditText(Context context) {
		super(context);
		configureInput();
	}

	public CreditCardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureInput();

	}

	public CreditCardEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureInput();
	}

	/*
	 * Inserts space separators into the card number and moves the cursor accordingly.
	 */
	public void formatInput(CharSequence s, int start, int before, int count) {
		if (s == null || s.length() == 0) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		// The field's current text, not s, picks the layout. Supported prefixes get 4-4-4-4
		// grouping capped at 19. Anything else gets 5-5-5 grouping capped at 17.
		if (CardNumberUtil.isSupportedCardPrefix(getText().toString())) {
			AppUtil.limitInputLength(this, maxLength);
			for (int i = 0; i < s.length(); i++) {
				// ignore char and empty space
				if (i == 4 || i == 9 || i == 14 || s.charAt(i) != ' ') {
					sb.append(s.charAt(i));

					// add separator
					if (sb.length() == 5 || sb.length() == 10 || sb.length() == 15) {
						if (sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
			}
		} else {
			AppUtil.limitInputLength(this, amexLength);
			for (int i = 0; i < s.length(); i++) {
				// ignore char and empty space
				if (i == 5 || i == 11 || s.charAt(i) != ' ') {
					sb.append(s.charAt(i));

					// add separator
					if (sb.length() == 6 || sb.length() == 12) {
						if (sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
			}
		}

		String formatResult = sb.toString();
		// The text is rewritten only when formatting changed it, so running again over formatted
		// text does not call setText.
		if (!formatResult.equals(s.toString())) {
			// The cursor defaults to just after the edited character. It moves one further when
			// typing lands before an inserted separator, and one back when a deletion involves
			// one.
			int selectionStart = start + 1;

			// invalid char or adding separator, need to move the cursor
			if (sb.charAt(start) == ' ') {
				// when add a char before separator, move the cursor
				// ahead
				if (before == 0) {
					selectionStart++;
				} else {
					// removing separator, move the cursor back
					selectionStart--;
				}
			} else {
				// removing char, check previous char to see if delete
				// separator or not
				if (before == 1) {
					selectionStart--;
				}
			}

			setText(formatResult);
			setSelection(selectionStart);
		}
	}

	public void configureInput() {
		// Ensure that the field is giving us numeric input
		setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * Types 0, 1 and 2 need 19 characters, as formatInput groups their prefixes 4-4-4-4, each with
	 * a passing checksum. A number of the wrong length returns false without an error message.
	 */
	public boolean validate(Context context) {
		if (CardNumberUtil.isSupportedCardPrefix(getText().toString().trim())) {
			switch (getCreditCardType()) {
			case 0:
			case 1:
				if (getText().toString().length() == maxLength) {
					if (getText().toString().length() == maxLength && CardNumberUtil.isValidChecksum(getText().toString().trim())) {
						return true;
					} else {
						setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_enter_credit_card_dialog_error_01)));
					}
				}
				break;
			case 2:
				if (getText().toString().length() == maxLength) {
					if (getText().toString().length() == maxLength && CardNumberUtil.isValidChecksum(getText().toString().trim())) {
						return true;
					} else {
						setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_enter_credit_card_dialog_error_01)));
					}
				}
				break;
			default:
				return false;
			}
		}

		return false;
	}

	public int getCardLogo() {
		// Types 0, 1 and 2 get their own logo. Any other type falls back to the generic one.
		return getCreditCardType() == 0 ? R.drawable.creditcard_visa : getCreditCardType() == 1 ? R.drawable.creditcard_mastercard : getCreditCardType() == 2 ? R.drawable.creditcard_jcb : R.drawable.creditcard_all;
	}

	public String getCardno() {
		return CardNumberUtil.extractDigits(getText().toString());
	}

	public int getCreditCardType() {
		return CardNumberUtil.getCardType(getText().toString());
	}
}
