/*
 * Binds annotated fields to views by resource name, so the SDK needs no generated R ids of the
 * app.
 */
package com.tortatix.pwrdsdk_base.util;

import android.view.View;

import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;

import java.lang.reflect.Field;

/**
 * Fills the target's @ViewMapping fields (its own and its superclasses') with the views of root.
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        // Walks up to Object, binding the subclass's fields first and then each superclass's, so
        // inherited view fields are filled too.
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                // The name is resolved in root's own package and resources, with the annotation's
                // type as the resource type, usually "id".
                int id = root.getResources().getIdentifier(mapping.str_ID(), mapping.type(), root.getContext().getPackageName());
                try {
                    field.setAccessible(true);
                    // findViewById gives null when root has no such view, so the field is set to
                    // null rather than left unchanged.
                    field.set(target, root.findViewById(id));
                } catch (IllegalAccessException e) {
                    // Rethrown unchecked so callers need no try; setAccessible above normally
                    // prevents it.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
