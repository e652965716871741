/*
 * Upper-case text field for a mobile barcode, capped through AppUtil.limitInputLength at
 * maxLength. validate checks only the length left after removing slashes.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.AppUtil;

public class MobileBarCodeEditText extends EditText implements CustomEditTextInterface {
	
	private final int maxLength = 10;
	
	public MobileBarCodeEditText(Context context) {
		super(context);
		configureInput();
	}

	public MobileBarCodeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureInput();
	}

	public MobileBarCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureInput();
	}
	
	public void configureInput() {
		// Capitalize all typed characters
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// Limit the input field to 10 characters
		AppUtil.limitInputLength(this, maxLength);
	}
	
	/**
	 * Fails when more than 9 characters remain once every '/' is removed. For example, 10
	 * characters with no slash fail, while "AB/CDEFGHI" (9 after removal) passes. Empty text
	 * passes, and no error is shown.
	 */
	public boolean validate(Context context) {
		if(getText().toString().replaceAll("/", "").length() > (maxLength - 1)) {
			return false;
		}
		return true;
	}
}
