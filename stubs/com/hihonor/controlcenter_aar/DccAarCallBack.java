// Stand-in for the Device Control Center AAR's callback type (its fields are left out of JSON).
package com.hihonor.controlcenter_aar;

public interface DccAarCallBack {
}
