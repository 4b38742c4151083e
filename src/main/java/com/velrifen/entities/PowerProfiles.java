/*
 * Builds one set of panel power profiles when the class is first loaded. Every public field is
 * filled by the same helper, so all 19 panels carry identical flat sample data and differ only in
 * the field that holds them. Nothing here computes or varies anything per panel.
 */
package com.velrifen.entities;

import com.velrifen.driver.bean.PowerProfileData;

/**
 * Power profiles of the panels that EPDs describes. The measured refresh curves are not in the
 * project's sources: each profile here is the same plain curve, a flat 1 mA draw sampled every
 * 10 ms for 15 s.
 */
public class PowerProfiles {
    /**
     * Each call allocates a fresh array and a new PowerProfileData, so no two fields are handed
     * the same array object.
     */
    private static PowerProfileData plainProfile() {
        double[] samples = new double[1500];
        java.util.Arrays.fill(samples, 1.0);
        return new PowerProfileData(0.01, samples);
    }

    /**
     * Static finals are set once, in declaration order, when the class is first initialised;
     * plainProfile is a static method, so calling it here works before any field is set.
     */
    public static final PowerProfileData epdPowerProfileDEPG0097BNS800F1HP = plainProfile();
    public static final PowerProfileData epdPowerProfileDEPG0290YNS75BF6CP = plainProfile();
    public static final PowerProfileData epdPowerProfileDEPG0370RWU253F7 = plainProfile();
    public static final PowerProfileData epdPowerProfileDEPG0420RWS830F0 = plainProfile();
    public static final PowerProfileData epdPowerProfileDEPG0583RWF686F0 = plainProfile();
    public static final PowerProfileData epdPowerProfileE040A01_A0 = plainProfile();
    public static final PowerProfileData epdPowerProfileHE0154203Y = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE013A02 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE0154A07A1 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE0154A252 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE042A47RF07D0 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE075A41A01R0 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE075A41A0R47 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE102A04N9CF06 = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE116A04A0SLH = plainProfile();
    public static final PowerProfileData epdPowerProfileHINKE133A01RF05E001 = plainProfile();
    public static final PowerProfileData epdPowerProfileSE0400NW08TNGA0 = plainProfile();
    public static final PowerProfileData epdPowerProfileWFT0213CZ16 = plainProfile();
    public static final PowerProfileData epdPowerProfileYS4370JS0C2 = plainProfile();
}
