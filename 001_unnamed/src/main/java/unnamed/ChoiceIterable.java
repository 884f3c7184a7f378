/*
 * Returns an iterator picked by kind: kind 0 hands back the stored value itself as an Iterator,
 * and any other kind walks the characters of a stored String through Kotlin's string iterator.
 */
package unnamed;

import java.util.Iterator;

public final class ChoiceIterable implements IterableSource {

    public final Object value;
    public final int kind;

    public ChoiceIterable(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                // The same iterator object comes back on every call, so a second loop continues
                // where the first stopped.
                return (Iterator) value;
            default:
                String input = (String) value;
                return kotlin.text.StringsKt.iterator(input);
        }
    }

}
