/*
 * Hosts the app's page: after Cordova's own setup has read its configuration, loads the resulting
 * launch URL into the web view.
 */
package com.cybenex.kw4gtvapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
