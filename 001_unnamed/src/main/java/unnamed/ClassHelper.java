package unnamed;

import kotlin.jvm.JvmClassMappingKt;

public final class ClassHelper {
    private ClassHelper() {
    }

    /**
     * The boxed class of the reference's Java class (int gives Integer), so a primitive and its
     * wrapper count as the same type; Kotlin's own mapping does the work.
     */
    public static Class objectTypeOf(ReflectionUnavailable reference) {
        return JvmClassMappingKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(reference.jClass));
    }
}
