/*
 * Integer codes naming which pay settings to delete: 0 all, 1 card number, 2 invoice setting.
 */
package com.tortafen.localking.store.model;

public class ResetPaySetting {

    public static int SET_DEL_CARD_NUMBER = 1;
    public int SET_DEL_INVOICE_SETTING = 2;
    public int SET_DEL_ALL = 0;
}
