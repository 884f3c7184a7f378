package unnamed;

/**
 * What MatchIterator and LinkIterator walk, as Kotlin's DelimitedRangesSequence and
 * GeneratorSequence hold it (both private in kotlin-stdlib): text and pattern give the pieces of
 * text between matches; start and function give a chain of values. Each iterator reads its own two
 * fields and casts them.
 */
public final class PatternInput {
    public Object text;
    public Object pattern;
    public Object start;
    public Object function;
}
