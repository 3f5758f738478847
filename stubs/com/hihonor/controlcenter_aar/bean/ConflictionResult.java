// Stand-in for the Device Control Center AAR's conflict result: a running service that blocks a new one.
package com.hihonor.controlcenter_aar.bean;

public class ConflictionResult extends BaseBean {
    private final String businessName;
    private final String deviceName;

    public ConflictionResult(String businessName, String deviceName) {
        this.businessName = businessName;
        this.deviceName = deviceName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String toString() {
        return "ConflictionResult{" + businessName + "}";
    }
}
