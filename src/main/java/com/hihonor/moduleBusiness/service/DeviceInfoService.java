package com.hihonor.moduleBusiness.service;

import app.dorviro.DorviRoServiceProvider;

import com.hihonor.devicemanager.BaseContextService;
import com.hihonor.devicemanager.BaseProfileService;

/**
 * Profile service whose implementation is a DorviRoServiceProvider built on the application
 * context.
 */
public class DeviceInfoService extends BaseProfileService {
    @Override
    protected BaseContextService createServiceImpl() {
        return new DorviRoServiceProvider(getApplicationContext());
    }
}
