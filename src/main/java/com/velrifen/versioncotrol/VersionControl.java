/*
 * Exposes the SDK version as a fixed string constant.
 */
package com.velrifen.versioncotrol;

public class VersionControl {

    private static final String version = "2.0.1";

    public static String getSDKVersion(){
        return version;
    }
}
