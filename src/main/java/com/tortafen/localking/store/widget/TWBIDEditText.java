/*
 * Numeric field for an eight-character business number. configureInput sets numeric input and
 * passes maxLength to AppUtil.limitInputLength, and validate hands the raw text to
 * AppUtil.isValidBusinessNumber.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.AppUtil;

public class TWBIDEditText extends EditText implements CustomEditTextInterface {

    private final int maxLength = 8;

    public TWBIDEditText(Context context) {
        super(context);
        configureInput();
    }

    public TWBIDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureInput();
    }

    public TWBIDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureInput();
    }

    public void configureInput() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        AppUtil.limitInputLength(this, maxLength);
    }

    /**
     * The text reaches the check untrimmed and its result is returned unchanged. No error is set
     * on the field here.
     */
    public boolean validate(Context context) {
        String bid = getText().toString();
        return AppUtil.isValidBusinessNumber(bid);
    }
}
