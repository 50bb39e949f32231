/*
 * Gson exclusion strategy that skips any field, and any class, found carrying the runtime-retained
 * GsonExclude annotation, such as the generated id fields of DeviceInfo and Event.
 */
package com.tortatix.dfga.sdk.b;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonExcludeStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        return fieldAttributes.getAnnotation(GsonExclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return aClass.getAnnotation(GsonExclude.class) != null;
    }
}
