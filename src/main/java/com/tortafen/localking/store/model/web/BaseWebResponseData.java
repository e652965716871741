/*
 * Base for parsed server responses whose envelope holds output_code, output_msg and output_data.
 * Each parsing constructor runs init, then getJSONOutputObject reads the code and message into the
 * shared fields and returns output_data as an array, which goes to the subclass's parsingData.
 * Parse errors are printed and swallowed, so the object keeps the default code -3 and the default
 * message, and isSuccess, getIabResult and getResultCode report whatever was stored last.
 */
package com.tortafen.localking.store.model.web;

import android.os.Parcel;

import com.tortafen.localking.store.model.IabResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebResponseData{

	public final static String JSON_KEY_OUTPUT_CODE = "output_code";
	public final static String JSON_KEY_OUTPUT_MSG = "output_msg";
	public final static String JSON_KEY_OUTPUT_DATA = "output_data";

	String mRawData;
	
	public BaseWebResponseData(Parcel in) {
		
	}

	/**
	 * Hook run before parsing; subclass field initializers run only after this base constructor
	 * returns, so they overwrite any value set here or in parsingData.
	 */
	protected void init() {
		
	}

	protected int mErrorCode = -3;
	protected String mResultMessage = "\u7db2\u8def\u9023\u7dda\u5931\u6557\uff01";

	public BaseWebResponseData(String jsonData) {
		if (jsonData != null) {
			mRawData = jsonData;
			init();

			// If output_code is missing or not a number, getInt throws before any field changes,
			// so parsingData is skipped and the defaults stay.
			try {
				JSONArray dataArray = getJSONOutputObject(jsonData);
				parsingData(dataArray);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}

	public BaseWebResponseData(JSONObject dataObject) {
		init();
		try {
			JSONArray dataArray = getJSONOutputObject(dataObject);
			parsingData(dataArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public abstract void parsingData(JSONArray dataArray);

	public JSONArray getJSONOutputObject(String responseBody)
			throws JSONException {

		if (responseBody == null) {
			throw new NullPointerException("JSON data cant not be null");
		}

		JSONObject obj = new JSONObject(responseBody);

		JSONArray dataArray = null;

		if (obj != null) {

			mErrorCode = obj
					.getInt(BaseWebResponseData.JSON_KEY_OUTPUT_CODE);
			mResultMessage = obj.optString(BaseWebResponseData.JSON_KEY_OUTPUT_MSG);

			dataArray = obj.optJSONArray(BaseWebResponseData.JSON_KEY_OUTPUT_DATA);

			if (dataArray == null) {
				// When output_data is a single object rather than an array, it is wrapped so that
				// parsingData still receives an array.
				dataArray = createJsonArrayIfSpecailCase(obj);
			}

		}

		return dataArray;
	}

	public JSONArray getJSONOutputObject(JSONObject obj) throws JSONException {

		JSONArray dataArray = null;

		if (obj != null) {

			mErrorCode = obj
					.getInt(BaseWebResponseData.JSON_KEY_OUTPUT_CODE);
			mResultMessage = obj.optString(BaseWebResponseData.JSON_KEY_OUTPUT_MSG);

			dataArray = obj.optJSONArray(BaseWebResponseData.JSON_KEY_OUTPUT_DATA);

			if (dataArray == null) {
				dataArray = createJsonArrayIfSpecailCase(obj);
			}

		}

		return dataArray;
	}

	JSONArray createJsonArrayIfSpecailCase(JSONObject obj) {
		// if output_data is jsonObject, ex: {
		// "output_code": ...
		// "output_msg": ...
		// "output_data": {
		// "BuyIntent": ...
		// }
		// }
		JSONArray dataArray = new JSONArray();
		// This is null when output_data is absent or not an object, and that null is still put as
		// the array's one element.
		JSONObject dataObj = obj.optJSONObject(BaseWebResponseData.JSON_KEY_OUTPUT_DATA);

		dataArray.put(dataObj);
		return dataArray;
	}

	public IabResult getIabResult() {
		return new IabResult(mErrorCode, mResultMessage);
	}

	public void setIabResult(int resultCode, String msg) {
		mErrorCode = resultCode;
		mResultMessage = msg;
	}

	public String getResultMessage() {
		return mResultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.mResultMessage = resultMessage;
	}

	/**
	 * True when no raw text was kept: the String constructor got null, or the object came from the
	 * JSONObject or Parcel constructor.
	 */
	public boolean isResponseEmpty() {
		boolean result;
		if (mRawData == null) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public String getRawData() {
		return mRawData;
	}

	/**
	 * Only output_code 1 counts as success; the unparsed default -3 and every other code do not.
	 */
	public boolean isSuccess() {
		return mErrorCode == 1;
	}
	
	public int getResultCode(){
		return mErrorCode;
	}

	public static boolean checkObjNotEmpty(JSONObject mainObj, String obj_string) {
		return (mainObj.has(obj_string) && !mainObj.isNull(obj_string));
	}
}
