/*
 * Numeric input field for a three-digit card security code. Each constructor calls configureInput,
 * validate accepts only text of exactly cvcLength characters, and getCvc2 returns the trimmed
 * text.
 */
package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.localking.store.utility.AppUtil;

public class CVCEditText extends EditText implements CustomEditTextInterface {

    /**
     * Serves both as the cap passed to AppUtil.limitInputLength and as the exact length that
     * validate requires.
     */
    private final int cvcLength = 3;

    public CVCEditText(Context context) {
        super(context);
        configureInput();
    }

    public CVCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureInput();
    }

    public CVCEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureInput();
    }

    public void configureInput() {
        // Ensure that the field is giving us numeric input
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // Limit the CVC input so it cannot be too long
        AppUtil.limitInputLength(this, cvcLength);
    }

    /**
     * Length is counted on the untrimmed text, so a trailing space counts as a character. A
     * failing value returns false without setting any error on the field.
     */
    public boolean validate(Context context) {
        if (getText().toString().length() == cvcLength) {
            return true;
        } else {
            return false;
        }
    }

    public String getCvc2() {
        return this.getText().toString().trim();
    }
}
