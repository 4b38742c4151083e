package com.velrifen.driver.bean;

/**
 * A panel's current draw over one refresh: one sample (mA) every sample_interval seconds.
 */
public class PowerProfileData {
    public final double sample_interval;
    private final double[] samples;

    public PowerProfileData(double sample_interval, double[] samples) {
        this.sample_interval = sample_interval;
        this.samples = samples;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's writes change this profile.
     */
    public double[] getArray() {
        return samples;
    }

    @Override
    public String toString() {
        return "PowerProfileData{" +
                "sample_interval=" + sample_interval +
                ", samples=" + samples.length +
                '}';
    }
}
