/*
 * Base for request payloads whose subclasses render their JSON through getJsonResult; it holds an
 * optional pass code, which hasPassCode treats as absent when null or empty.
 */
package com.tortafen.localking.store.model.web;

public abstract class BaseWebPostData {

	static final String TAG = "BaseWebPostData";

	public abstract String getJsonResult();

	protected String mPassCode = "";

	public String getPassCode() {
		return mPassCode;
	}

	public boolean hasPassCode() {
		return mPassCode != null && mPassCode.length() > 0 ? true : false;
	}

	public void setPassCode(String mPassCode) {
		this.mPassCode = mPassCode;
	}
}
