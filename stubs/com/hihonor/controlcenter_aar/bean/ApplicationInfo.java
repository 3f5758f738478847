// Stand-in for the Device Control Center AAR's target-application bean (compared and printed only).
package com.hihonor.controlcenter_aar.bean;

public class ApplicationInfo extends BaseBean {
}
