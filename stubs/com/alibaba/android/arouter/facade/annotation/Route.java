// Stand-in for ARouter's @Route (com.alibaba:arouter-annotation). The served annotation is kept only in
// class files (CLASS retention) for ARouter's annotation processor; the router stand-in reads it at run time.
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
