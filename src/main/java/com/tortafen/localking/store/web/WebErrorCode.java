/*
 * Collects the integer status codes the store client compares against: server output codes -1 to
 * -7 with 0 and 1 for verify failure and success, local fill-ins -98 for a timeout and -99 for a
 * null reply, -100 and -101 for dialog and card-data errors, and a -1000 series for IAB helper
 * errors. The BILLING_RESPONSE_ names repeat server values under a second name. Factory methods
 * wrap several of these codes in IabResult objects with Chinese user messages.
 */
package com.tortafen.localking.store.web;

import com.tortafen.localking.store.model.IabResult;

public class WebErrorCode {
    /**-1  | 參數格式錯誤*/
    public static final int FORMAT_ERROR = -1;
    /**-2 | passcode 錯誤*/
    public static final int PASS_CODE_ERROR = -2;
    /** -3  | 功能內部錯誤*/
    public static final int FUNCTION_ERROR = -3;
    /** -4  | 未登入*/
    public static final int LOGIN_ERROR = -4;
    /**-5  | 參數短漏*/
    public static final int PARAMETER_LOST_ERROR = -5;
    /** -6  | No power*/
    public static final int NO_POWER = -6;
    /** -7  | 無此使用者資料*/
    public static final int NOT_EXIST_USER_DATA = -7;

    /**
     * 0 and 1 equal BILLING_RESPONSE_RESULT_VERIFY_FAIL and BILLING_RESPONSE_RESULT_OK below.
     */
    public static final int VERIFY_FAIL = 0;
    public static final int VERIFY_SUCCESS = 1;

    // 連線逾時填補 回傳 -98
    public static final int TIMEOUT_EXCEPRION = -98;
    // 回傳null 填補回傳 -99
    public static final int RETURN_NULL = -99;

    // IAB錯誤碼
    public static final int DIALOG_DISMISS = -100;
    // IAB錯誤碼
    public static final int CREDIT_CARD_INFO_ERROR = -101;


    /**
     * The base is -1000 and each helper error counts down from it, -1001 through -1013.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;
    public static final int IABHELPER_NETWORK_EXCEPTION = -1012;
    public static final int IABHELPER_VERIFY_PURCHASE_ERROR = -1013;

    /*
     *
     * Response
     *
     */
    public static final int  BILLING_RESPONSE_RESULT_OK = 1; //成功
    /**
     * Each of these mirrors a constant above with the same value, e.g. -6 is also NO_POWER, so
     * either name matches the same output code.
     */
    public static final int  BILLING_RESPONSE_RESULT_VERIFY_FAIL = 0; //驗證失敗
    public static final int  BILLING_RESPONSE_RESULT_NO_POWER = -6; //No power
    public static final int  BILLING_RESPONSE_RESULT_NULL = -99; //未回應
    public static final int  BILLING_RESPONSE_RESULT_FORMAT_ERROR = -1; //參數格式錯誤
    public static final int  BILLING_RESPONSE_RESULT_PASS_CODE_ERROR = -2; //passcode 錯誤
    public static final int  BILLING_RESPONSE_RESULT_FUNCTION_ERROR = -3; //功能內部錯誤
    public static final int  BILLING_RESPONSE_RESULT_LOGIN_ERROR = -4; //未登入
    public static final int  BILLING_RESPONSE_RESULT_PARAMETER_LOST_ERROR = -5; //參數短漏


    /**
     * IAB 專用資料
     *
     */


    public static final IabResult getIabDialogDismiss(){
        return new IabResult(DIALOG_DISMISS,"關閉視窗");
    }

    public static final IabResult getNoCreditCardInfo(){
        return new IabResult(CREDIT_CARD_INFO_ERROR,"無法取得信用卡資料");
    }

    public static final IabResult getDeviceIdException(){
        // A missing device id is reported with PARAMETER_LOST_ERROR, -5, the missing-parameter
        // code.
        return new IabResult(PARAMETER_LOST_ERROR,"無法取得有效裝置機器碼");
    }

    public static final IabResult getIabNetworkException(){
        // Network failure carries FUNCTION_ERROR, -3, the same code as a server internal error;
        // only the message tells them apart.
        return new IabResult(FUNCTION_ERROR,"網路連線失敗！");
    }

    public static final IabResult getIabWrongFormat(){
        return new IabResult(FORMAT_ERROR,"參數格式錯誤");
    }




}
