package app.dorviro;

import android.content.Context;

import app.belmeno.EnvironmentState;
import app.belmeno.DorviRoLogger;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.devicemanager.BaseContextService;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Publishes the "superIo" service description. The switch property depends on the capability level
 * and on any previously published service; all other properties are fixed.
 */
public class DorviRoServiceProvider extends BaseContextService {
    private static final String SUPER_IO_PROPERTY = "msc.super_device.capability_level";
    private static final int SUPPORT_SUPER_IO = 4;
    private static final String SERVICE_ID = "superIo";
    private static final String TAG = "DorviRoServiceProvider";
    private static final String SERVICE_PRO_KEY_SWITCH = "switch";
    private static final String DELIMITER = ",";

    private static final int UNSUPPORT_SUPER_IO_STATUS_OFF = 0;
    private static final int SUPPORT_SUPER_IO_STATUS_ON = 2;

    private Context context2;

    public DorviRoServiceProvider(Context context) {
        super(context);
        context2 = context;
    }

    /**
     * The property is a comma-separated list, and support needs the exact token "4". Example:
     * "2,4" is supported, but "14" or "2, 4" is not, because split does not trim. When the
     * property is unset, "0" is used, which means not supported.
     */
    private boolean isSuperIoSupported() {
        String featureValue = SystemPropertiesEx.get(SUPER_IO_PROPERTY, "0");
        List<String> featureLevel = Arrays.asList(featureValue.split(DELIMITER));
        if (featureLevel.contains(String.valueOf(SUPPORT_SUPER_IO))) {
            DorviRoLogger.info(TAG, "support superIO");
            return true;
        }
        DorviRoLogger.info(TAG, "NO support superIO");
        return false;
    }

    /**
     * Switch rule: when not supported, the switch is always 0. When supported, any old Integer
     * value other than 0 is kept. A missing, non-Integer or 0 old value becomes 2.
     */
    private Service buildSuperIoService(Service defaultService) {
        boolean isSuperIoSupported = isSuperIoSupported();
        String serviceVersion = "2.00";
        String serviceName = "com.hihonor.dorviro";
        Property switchProperty;
        if (isSuperIoSupported) {
            if (defaultService == null) {
                DorviRoLogger.info(TAG, "old service is null, so set switch on.. ");
                switchProperty = new Property(SERVICE_PRO_KEY_SWITCH, SUPPORT_SUPER_IO_STATUS_ON);
            } else {
                switchProperty = defaultService.getProperties().get(SERVICE_PRO_KEY_SWITCH);
                if (switchProperty != null) {
                    Object switchValueObj = switchProperty.getPropValue();
                    // Anything that is not an Integer counts as invalid and is replaced with the
                    // on value rather than passed through.
                    if (switchValueObj instanceof Integer) {
                        int propValue = (Integer) switchValueObj;
                        if (propValue == UNSUPPORT_SUPER_IO_STATUS_OFF) {
                            DorviRoLogger.info(TAG, "old service is no support, but new support, so set switch on..");
                            switchProperty = new Property(SERVICE_PRO_KEY_SWITCH, SUPPORT_SUPER_IO_STATUS_ON);
                        } else {
                            DorviRoLogger.info(TAG, "old service superIO switch is :" + switchProperty.getPropValue());
                        }
                    } else {
                        switchProperty = new Property(SERVICE_PRO_KEY_SWITCH, SUPPORT_SUPER_IO_STATUS_ON);
                        DorviRoLogger.warn(TAG,"old service superIO switch Parameter abnormal area correction");
                    }
                } else {
                    DorviRoLogger.error(TAG, "get property switch is null, set switch on");
                    switchProperty = new Property(SERVICE_PRO_KEY_SWITCH, SUPPORT_SUPER_IO_STATUS_ON);
                }
            }
        } else {
            DorviRoLogger.info(TAG, "Now superIO is not support");
            switchProperty = new Property(SERVICE_PRO_KEY_SWITCH, UNSUPPORT_SUPER_IO_STATUS_OFF);
        }

        Property packageNameProperty = new Property("packageName", serviceName);
        Property versionProperty = new Property("version", serviceVersion);
        Property deviceTypeProperty = new Property("deviceType", 15);
        Property physicalConnectTypeProperty = new Property("physicalConnectType", 2);
        Property bussinessConnnectionTypeProperty = new Property("businessConnectType", 1);
        Property supportConnectTypeProperty = new Property("supportConnectType", 2);
        Property preDevProperty = new Property("prefDev", 6);

        List<Property> propLists = new ArrayList<>();
        propLists.add(switchProperty);
        propLists.add(versionProperty);
        propLists.add(packageNameProperty);
        propLists.add(deviceTypeProperty);

        propLists.add(physicalConnectTypeProperty);
        propLists.add(bussinessConnnectionTypeProperty);
        propLists.add(supportConnectTypeProperty);

        propLists.add(preDevProperty);

        // status 0 and an empty connectedDeviceList are added only when the process was not woken
        // for business. Otherwise the built service leaves both out.
        if (!EnvironmentState.isWakeForBusiness()) {
            Property statusProperty = new Property("status", 0);
            propLists.add(statusProperty);

            String connectedDeviceList = "";
            Property connectedListProperty = new Property("connectedDeviceList", connectedDeviceList);
            propLists.add(connectedListProperty);
        }

        Service service = new Service(SERVICE_ID);
        service.setProperties(propLists);
        return service;
    }

    @Override
    public void prepare() {
        // Sets the provider wake flag, which release() clears before its idle check.
        EnvironmentState.setWakeForProvider(true);
        DorviRoLogger.info(TAG, "start");
    }

    @Override
    public void release() {
        DorviRoLogger.info(TAG, "stop");
        // Clear the flag before the idle check, so the check no longer counts this provider as
        // active.
        EnvironmentState.setWakeForProvider(false);
        EnvironmentState.exitProcessIfIdle();
    }

    @Override
    public int registerProperty(String deviceId, String serviceId, String propertyName, Property property) {
        DorviRoLogger.error(TAG,"onPropertySet :" + property);
        return 0;
    }

    @Override
    public  Service getService(Service defaultService) {
        DorviRoLogger.info("DorviRoServiceProvider","getDefaultService..");
        return buildSuperIoService(defaultService);
    }

    @Override
    public List filterServices(List serviceList) {
        DorviRoLogger.info(TAG,"getDefaultServices..");
        List<Service> services = new ArrayList<>();
        // A null or empty list yields one service built as if none was published, so the switch is
        // on when supported. Entries with other IDs are dropped, so a list without "superIo" gives
        // an empty result. Each matching entry yields one service.
        if (serviceList == null || serviceList.size() == 0) {
            //Default service is null
            services.add(buildSuperIoService(null));
        } else {
           for (Service service : (List<Service>) serviceList) {
               if (SERVICE_ID.equals(service.getServiceId())) {
                   services.add(buildSuperIoService(service));
               } else {
                   DorviRoLogger.warn(TAG, "get default service not is superIO, serviceID is: " + service.getServiceId());
               }
           }
        }
        return services;
    }


}
