/*
 * Mapper that casts its input to String and reports whether it has at least one character.
 * IS_NOT_EMPTY is a shared instance.
 */
package unnamed;

public final class IsNotEmptyFunction extends NamedFunction implements Mapper {
  public static final IsNotEmptyFunction IS_NOT_EMPTY = new IsNotEmptyFunction("isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z");

  @Override public final Object apply(final Object value) {
    String text = (String)value;
    // Throws NullPointerException on a null input before length is read.
    text.getClass();
    return text.length() > 0;
  }

  public IsNotEmptyFunction(String name, String signature) {
    super(name, signature);
  }
}
