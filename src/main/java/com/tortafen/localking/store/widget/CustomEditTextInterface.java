/*
 * Marker interface with no methods, implemented by each input widget here.
 */
package com.tortafen.localking.store.widget;

public interface CustomEditTextInterface {
}
