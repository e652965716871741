/*
 * Email input field whose constructors set an email text input type. validate checks the full text
 * against Android's Patterns.EMAIL_ADDRESS and shows a red error on the field when the check
 * fails.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.AppUtil;

public class EmailEditText extends EditText implements CustomEditTextInterface {

	public EmailEditText(Context context) {
		super(context);
		configureInput();
	}

	public EmailEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureInput();
	}

	public EmailEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureInput();
	}

	public void configureInput() {
		this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	/**
	 * The text is not trimmed, so leading or trailing spaces make matches() fail. The error is
	 * only set on failure and is not cleared here when a later check succeeds.
	 */
	public boolean validate(Context context) {
		String emailInput = this.getText().toString();
		boolean result;
		if (Patterns.EMAIL_ADDRESS.matcher(emailInput).matches()) {
			result = true;
		} else {
			setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_email_dialog_error_01)));
			result = false;
		}
		return result;
	}
}
