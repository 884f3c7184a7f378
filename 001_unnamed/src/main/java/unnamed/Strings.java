package unnamed;

/** Base of the string helper classes (StringUtils, DefaultUtils). */
public abstract class Strings {
}
