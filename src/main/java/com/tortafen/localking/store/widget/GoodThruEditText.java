package com.tortafen.localking.store.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.utility.AppUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GoodThruEditText extends EditText implements CustomEditTextInterface {

	/**
	 * "MM/YY": two digits, a slash and two digits.
	 */
	private final int expiryLength = 5;

	static String tag = "GoodThruEditText";

	public GoodThruEditText(Context context) {
		super(context);
		configureInput();
	}

	public GoodThruEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureInput();

	}

	public GoodThruEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureInput();
	}

	/*
	 * Inserts the "/" separator into the expiry date and moves the cursor accordingly.
	 */
	public void formatInput(CharSequence s, int start, int before, int count) {
		if (s == null || s.length() == 0) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// ignore char and empty space
			if (i == 2 || s.charAt(i) != '/') {
				sb.append(s.charAt(i));

				// add separator
				if (sb.length() == 3) {
					if (sb.charAt(sb.length() - 1) != '/') {
						sb.insert(sb.length() - 1, '/');
					}
				}
			}
		}

		String formatResult = sb.toString();
		if (!formatResult.equals(s.toString())) {
			int selectionStart = start + 1;

			// invalid char or adding separator, need to move the cursor
			if (sb.charAt(start) == '/') {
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

		// Limit the expiry input so it cannot be too long
		AppUtil.limitInputLength(this, expiryLength);
	}

	/**
	 * Text shorter than five characters returns false with no error message.
	 */
	public boolean validate(Context context) {
		boolean result = false;
		if (getText().toString().length() == expiryLength) {
			// Inserting "20" at index 3 turns "08/27" into "08/2027", so two-digit years always
			// read as 20xx.
			String dateInput = new StringBuilder(getText().toString()).insert(3, "20").toString();
			// Parsing yields the first moment of that month in the default time zone. A card is
			// accepted through the end of that month. Parsing is strict, so month 00 or 13 is
			// refused.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
			sdf.setLenient(false);
			try {
				Calendar end = Calendar.getInstance();
				end.setTime(sdf.parse(dateInput));
				end.add(Calendar.MONTH, 1);
				if (new Date().before(end.getTime())) {
					result = true;
				} else {
					setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_good_thru_dialog_error_01)));
				}
			} catch (ParseException pe) {
				pe.printStackTrace();
				setError(AppUtil.formatRedText(context.getString(R.string.store_sdk_good_thru_dialog_error_01)));
			}
		}

		return result;
	}

	public String getExpire() {
		// "08/27" becomes "0827".
		return this.getText().toString().replaceAll("/", "").trim();
	}
}
