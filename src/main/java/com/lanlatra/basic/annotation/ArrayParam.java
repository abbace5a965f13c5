package com.lanlatra.basic.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an image parameter (a File or FileList) sent as base64 data URIs; isArray sends it as a
 * JSON array.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ArrayParam {
    boolean isArray() default false;
}
