/*
 * Binder that gives a bound client a direct reference to the Service that created it.
 */
package com.pelromex.kingway.locklking;

import android.app.Service;
import android.os.Binder;

public class KillBinder extends Binder {
    public final Service service;
 
    public KillBinder(Service service) {
        this.service = service;
    }
}
