package com.tortafen.service;

// The member service of the launcher (com.android.launcher).
interface LauncherCommonAidl {
    boolean isReady();
    boolean launch(String password);
}
