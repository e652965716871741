/*
 * Numeric input field for a love code of 3 to 7 characters. Each constructor calls configureInput,
 * which sets numeric input and passes maxLength to AppUtil.limitInputLength. validate checks the
 * length against both bounds.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.AppUtil;

public class LoveCodeEditText extends EditText implements CustomEditTextInterface {

	private final int minLength = 3;
	private final int maxLength = 7;

	public LoveCodeEditText(Context context) {
		super(context);
		configureInput();
	}

	public LoveCodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureInput();
	}

	public LoveCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureInput();
	}

	public void configureInput() {
		// Ensure that the field is giving us numeric input
		setInputType(InputType.TYPE_CLASS_NUMBER);

		// Limit the love code input so it cannot be too long
		AppUtil.limitInputLength(this, maxLength);
	}

	/**
	 * Both bounds are inclusive: 3 and 7 characters pass, while 2 or 8 characters set the red
	 * warning and return false. Empty text also fails. Length is counted on the untrimmed text,
	 * whereas getLoveCode trims.
	 */
	public boolean validate(Context context) {
		boolean result;
		if (getText().toString().length() >= minLength && getText().toString().length() <= maxLength) {
			result = true;
		} else {
			setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_warning_lovecode)));
			result = false;
		}
		return result;
	}

	public String getLoveCode() {
		return this.getText().toString().trim();
	}
}
