package com.torrerio.ar.arcartograph;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

class IntDefinition {
    /**
     * SOURCE retention means this is dropped at compile time, and it may only annotate other
     * annotation types.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.ANNOTATION_TYPE})
    public @interface IntDef {
        //设置为true，则值可以进行位操作
        boolean flag() default false;

        //定义接受的值
        int[] value() default {};

    }
}
