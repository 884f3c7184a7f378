/*
 * Stand-in for the class-name annotation of the reflection helper top.drararen.blackreflection
 * (see BlackReflection): it names the real class that an accessor interface of black/** reaches.
 */
package top.drararen.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BClassName {
    /** The binary name of the real class, e.g. "java.io.File". */
    String value();
}
