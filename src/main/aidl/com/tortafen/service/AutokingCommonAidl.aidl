package com.tortafen.service;

// The device service of the outside app com.tortafen.autoking.
interface AutokingCommonAidl {
    String getDeviceId();
}
