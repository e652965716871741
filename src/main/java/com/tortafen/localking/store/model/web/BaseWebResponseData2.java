/*
 * Static helpers split a response string into its top object, output_code, output_msg and the
 * first output_data element, each returning a fallback instead of throwing. Instances only hold a
 * code and message set through setters, for use by the subclass's parsingData.
 */
package com.tortafen.localking.store.model.web;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebResponseData2 {

	public final static String JSON_KEY_OUTPUT_CODE = "output_code";
	public final static String JSON_KEY_OUTPUT_MSG = "output_msg";
	public final static String JSON_KEY_OUTPUT_DATA = "output_data";
	
	String mRawData;
	int mOutputCode;
	String mOutputMsg;

	protected int mErrorCode = -2;
	protected String mResultMessage = "";

	public abstract void parsingData(JSONArray outputDataJsonArray);
	public void setOutputCode(int outputCode) {
		mOutputCode = outputCode;
	}
	public void setOutputMsg(String outputMsg) {
		mOutputMsg = outputMsg;
	}
	
	public static JSONObject getOutputDataJsonObject(JSONObject topJsonObj) {
		JSONArray arrayObj;
		JSONObject dataObj = null;
		try {
			arrayObj = topJsonObj.optJSONArray(JSON_KEY_OUTPUT_DATA);
			if (arrayObj != null) {
				// Only the first element is used; an empty array or a non-object element throws
				// here and leaves the result null.
				dataObj = arrayObj.getJSONObject(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataObj;
	}
	
	public static int getOutputCodeJsonObject(JSONObject topJsonObj){
		// -1 is returned when output_code is missing or not numeric.
		int outputCode = -1;
		try {
			outputCode = topJsonObj.getInt(JSON_KEY_OUTPUT_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outputCode;
	}
	
	public static String getOutputMsgJsonObject(JSONObject topJsonObj){
		String msg = null;
		try {
			msg = topJsonObj.getString(JSON_KEY_OUTPUT_MSG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
	public static JSONObject getTopJsonObject(String jsonResult){
		JSONObject topObj = null;
		// Null input or malformed text yields null, so callers must check before passing the
		// result to the other helpers.
		if(jsonResult != null){
			try {
				topObj = new JSONObject(jsonResult);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		return topObj;
	}

}
