/*
 * Password text field limited to 20 characters by a LengthFilter. It overrides setError so that
 * showing an error also moves focus to this field.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordEditText extends EditText implements CustomEditTextInterface {
	
	private final int maxLength = 20;
	
	public PasswordEditText(Context context) {
		super(context);
		configureInput();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureInput();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureInput();
	}
	
	public void configureInput() {
		// Make sure the input type is hidden password text
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Limit the input field to 20 characters
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}
	
	/**
	 * Focus is requested before the error is set, so the error appears on the field the user has
	 * just been moved to.
	 */
	@Override
	public void setError(CharSequence error) {
		requestFocus();
		super.setError(error);
	}
}
