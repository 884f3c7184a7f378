package unnamed;

/**
 * The filtered sequence that FilteredIterator walks (Kotlin's FilteringSequence keeps its source and
 * predicate private): transform answers a Boolean for each item of source.
 */
public final class TransformingSequence {
    public final IterableSource source;
    public final Mapper transform;

    public TransformingSequence(IterableSource source, Mapper transform) {
        this.source = source;
        this.transform = transform;
    }
}
