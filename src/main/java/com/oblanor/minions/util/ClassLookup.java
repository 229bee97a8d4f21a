package com.oblanor.minions.util;

/**
 * 查找AndroidAnnotations生成的子类（类名后加"_"）
 */
public class ClassLookup {

    /**
     * The generated subclass cls.getName() + "_" when it exists, else cls itself.
     */
    public static Class<?> findGeneratedClass(Class<?> cls) {
        try {
            return Class.forName(cls.getName() + "_");
        } catch (ClassNotFoundException e) {
            return cls;
        }
    }
}
