// Stand-in for the Device Control Center AAR's field annotation that its JSON exclusion strategy skips.
package com.hihonor.controlcenter_aar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DccExclude {
}
