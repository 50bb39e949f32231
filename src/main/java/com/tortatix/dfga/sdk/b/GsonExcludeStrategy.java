package com.tortatix.dfga.sdk.b;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonExcludeStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        GsonExclude exclude = fieldAttributes.getAnnotation(GsonExclude.class);
        return exclude != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        GsonExclude exclude = aClass.getAnnotation(GsonExclude.class);
        return exclude != null;
    }
}
