/*
 * Scans an annotation array in order and returns the first annotation of the given type.
 */
package com.lanlatra.basic.reflect;

import java.lang.annotation.Annotation;

public final class AnnotationUtils {
    /** The first annotation of the type, or null. */
    public static <A extends Annotation> A find(Annotation[] annotations, Class<A> type) {
        // An empty array gives null.
        for (Annotation annotation : annotations) {
            if (type.isInstance(annotation)) {
                return type.cast(annotation);
            }
        }
        return null;
    }
}
