package unnamed;

/** Read position of the calculator parser inside the expression text. */
public final class TokenCursor {
    public int index;
}
