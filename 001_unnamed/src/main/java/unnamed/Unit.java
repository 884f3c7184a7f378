package unnamed;

/** The one "no value" result that actions and callbacks return when they have nothing to give. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
