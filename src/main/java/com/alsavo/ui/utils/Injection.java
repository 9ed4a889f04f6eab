/*
 * Binds views to fields by reflection: every entry point hands a target and a root view to inject,
 * which walks the fields declared by one class, looks up an id resource named after each
 * @InjectByName field in the app's package, and stores what findViewById returns under the root.
 */
package com.alsavo.ui.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills each @InjectByName field with the view, found under a root view, whose id has the field's
 * name; a field whose view is missing gets null.
 */
public class Injection {

    /** The fields that the target's own class declares. */
    public static void init(Object target, View view) {
        inject(target, target.getClass(), view);
    }

    public static void init(Activity activity) {
        init(activity, activity.getWindow().getDecorView());
    }

    /** The fields of the target's class and of its superclasses. */
    public static void initWithSuperclasses(Object target, View view) {
        // Stops before Object, so fields declared at every level of the hierarchy are filled,
        // while init covers only the runtime class.
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            inject(target, c, view);
        }
    }

    private static void inject(Object target, Class<?> targetClass, View view) {
        for (Field field : targetClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                // getIdentifier gives 0 for a name with no id resource, and no view is found under
                // that id.
                int id = view.getResources().getIdentifier(field.getName(), "id", view.getContext().getPackageName());
                field.setAccessible(true);
                try {
                    field.set(target, view.findViewById(id));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
