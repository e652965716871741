/*
 * Tells which host app is running by comparing Context.getPackageName() with package-name
 * constants grouped in two nested classes. Set checks loop over a constant array and stop at the
 * first equal entry, and text that fails AppUtil.isValidText gives false.
 * TELEMATICSRIDER_OBU_AUTOKING holds the same value as AUTOKING, so a package that passes
 * isAutoKing also passes isLocalKingTelematicsRider.
 */
package com.tortafen.localking.store.model;

import android.content.Context;

import com.tortafen.localking.store.utility.AppUtil;

/**
 * Package names of the host apps and checks against the running app's package name.
 */

public class PackageName {

    public static class AutoKing {

        public final static String AUTOKING = "com.tortafen.autoking";

        public static final String[] AUTOKING_SETS = {
                AUTOKING
        };
    }

    public static class LocalKingTelematicsRider {

        public final static String TELEMATICSRIDER_MOBILE =
                "com.tortafen.telematicsrider.app.mobile";

        /**
         * Equal in value to AutoKing.AUTOKING, so that package counts in both groups.
         */
        public final static String TELEMATICSRIDER_OBU_AUTOKING =
                "com.tortafen.autoking";

        public final static String TELEMATICSRIDER_OBU_LAUNCHER =
                "com.android.launcher";

        /**
         * Holds all three package names above, and isLocalKingTelematicsRider accepts any of them,
         * the launcher included.
         */
        public static final String[] TELEMATICSRIDER_MOBILE_SETS = {
                TELEMATICSRIDER_MOBILE,
                TELEMATICSRIDER_OBU_AUTOKING,
                TELEMATICSRIDER_OBU_LAUNCHER
        };
    }

    public static boolean isLocalKingTelematicsRiderMobile(Context context) {
        boolean isIt = false;

        String packageName = context.getPackageName();

        if (AppUtil.isValidText(packageName)) {

            if (packageName.equals(LocalKingTelematicsRider.TELEMATICSRIDER_MOBILE)) {
                // The mobile build is not reported; the result stays false
            }
        }

        return isIt;
    }

    public static boolean isLocalKingTelematicsRider(Context context) {
        boolean isIt = false;

        String packageName = context.getPackageName();

        if (AppUtil.isValidText(packageName)) {

            for (String item : LocalKingTelematicsRider.TELEMATICSRIDER_MOBILE_SETS) {

                if (item.equals(packageName)) {
                    isIt = true;
                    break;
                }
            }
        }

        return isIt;
    }

    public static boolean isAutoKing(Context context) {
        boolean isIt = false;
        String packageName = context.getPackageName();

        if (AppUtil.isValidText(packageName)) {

            for (String item : PackageName.AutoKing.AUTOKING_SETS) {

                if (item.equals(packageName)) {
                    isIt = true;
                    break;
                }
            }
        }

        return isIt;

    }

    /**
     * The launcher package is tested directly before the AUTOKING_SETS loop, so the result is true
     * for the launcher or any AUTOKING_SETS entry. Unlike isLocalKingTelematicsRider, it rejects
     * TELEMATICSRIDER_MOBILE.
     */
    public static boolean isAutoKingOrLauncher(Context context) {
        boolean isIt = false;
        String packageName = context.getPackageName();

        if (AppUtil.isValidText(packageName)) {

            if (packageName.equals(
                    LocalKingTelematicsRider.TELEMATICSRIDER_OBU_LAUNCHER)) {
                isIt = true;

            } else {

                for (String item : PackageName.AutoKing.AUTOKING_SETS) {

                    if (item.equals(packageName)) {
                        isIt = true;
                        break;
                    }

                }
            }
        }
        return isIt;
    }

}
