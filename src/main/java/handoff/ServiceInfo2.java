/*
 * Describes a handoff service as an immutable set of trigger source, cast role, cast mode and app,
 * package, class and action names. Instances can only come from the nested builder because the
 * constructor is private. isValid then decides whether the combination is usable and logs a
 * warning under one tag for each rejection.
 */
package handoff;

import android.text.TextUtils;
import android.util.Log;

import app.cast.CastMode;
import app.cast.CastRole;
import app.cast.TriggerSource;

public class ServiceInfo2 {
    private TriggerSource serviceType;
    private CastRole dataType;
    private CastMode castType;
    private String appName;
    private String pkgName;
    private String className;
    private String actionName;

    /**
     * Copies each builder field once, so later builder calls do not change an instance that is
     * already built.
     */
    private ServiceInfo2(ServiceInfoBuilder builder) {
        serviceType = builder.serviceType;
        dataType = builder.dataType;
        castType = builder.castType;
        appName = builder.appName;
        pkgName = builder.pkgName;
        className = builder.className;
        actionName = builder.actionName;
    }

    public static final class ServiceInfoBuilder {
        private String appName;
        private String pkgName;
        private String className;
        private String actionName;
        /**
         * The three enum fields start as UNKNOWN, so if their setters are skipped, the built
         * object fails isValid.
         */
        private TriggerSource serviceType = TriggerSource.UNKNOWN;
        private CastRole dataType = CastRole.UNKNOWN;
        private CastMode castType = CastMode.UNKNOWN;

        public ServiceInfoBuilder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public ServiceInfoBuilder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public ServiceInfoBuilder setDataType(CastRole dataType) {
            this.dataType = dataType;
            return this;
        }

        public ServiceInfoBuilder setCastType(CastMode castType) {
            this.castType = castType;
            return this;
        }

        public ServiceInfoBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public ServiceInfoBuilder setServiceType(TriggerSource serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * Builds without any checks; callers must call isValid themselves.
         */
        public ServiceInfo2 build() {
            return new ServiceInfo2(this);
        }
    }

    /**
     * Checks in two stages. Any UNKNOWN among service type, data type and cast type fails first.
     * Otherwise only ASYN_CAST also needs both names, and TextUtils.isEmpty treats null and ""
     * alike. Example: ASYN_CAST with pkgName set and appName empty returns false, while another
     * known cast mode with both names null returns true.
     */
    public boolean isValid() {
        if (getServiceType() == TriggerSource.UNKNOWN || getDataType() == CastRole.UNKNOWN
                || getCastType() == CastMode.UNKNOWN) {
            Log.w("handoff-sdk-ServiceInfo", "check valid failed: invalid dictionary values");
            return false;
        } else {
            if (getCastType() == CastMode.ASYN_CAST && (TextUtils.isEmpty(getPkgName()) || TextUtils.isEmpty(getAppName()))) {
                Log.w("handoff-sdk-ServiceInfo", "check valid failed: invalid pkgName and appName when asyn cast");
                return false;
            } else {
                return true;
            }
        }
    }

    public CastMode getCastType() {
        return castType;
    }

    public CastRole getDataType() {
        return dataType;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }

    public String getActionName() {
        return actionName;
    }

    public TriggerSource getServiceType() {
        return serviceType;
    }
}
