package unnamed;

/**
 * Marks a class reference made without Kotlin reflection (see ReflectionUnavailable). Kotlin's own
 * ClassBasedDeclarationContainer would also demand getJClass, which nothing here calls.
 */
public interface KotlinReflectionProvider {
}
