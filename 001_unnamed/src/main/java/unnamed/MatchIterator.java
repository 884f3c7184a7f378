/*
 * Lazily splits the input text into the index ranges that lie between successive pattern matches,
 * followed by the trailing piece after the last match. state is -1 when no result is computed yet,
 * 1 when one is waiting and 0 when the text is used up. hasNext and next both call findNext only
 * when state is -1, so calling hasNext more than once does not skip anything.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MatchIterator implements Iterator {

    public final PatternInput input;
    public int matchEnd;
    public IntProgression match;
    public int searchIndex;
    public int state;

    public MatchIterator(PatternInput input) {
        this.input = input;
        this.state = -1;
        // Coercing 0 into the range 0 to the text length always gives 0, so both positions start
        // at the beginning of the text.
        this.matchEnd = AppUtils.coerceIn(0, 0, ((String) input.text).length());
        this.searchIndex = this.matchEnd;
    }

    public final void findNext() {
        String text = (String) this.input.text;
        // A negative searchIndex means the trailing piece has already been returned, so iteration
        // ends.
        if (this.searchIndex < 0) {
            this.state = 0;
            this.match = null;
            return;
        }
        // A position past the end of the text, which an empty match at the end produces, is
        // treated as no further match.
        if (this.searchIndex <= text.length()) {
            Comparison regex = (Comparison) this.input.pattern;
            Pair found = (Pair) regex.find(text, this.searchIndex);
            if (found != null) {
                int start = ((Number) found.first).intValue();
                int length = ((Number) found.second).intValue();
                // Example with text "a,b" and a comma pattern: the match at 1 with length 1 yields
                // the range 0 until 1, then matchEnd becomes 2; the next search finds nothing, so
                // 2..2 is returned and iteration ends.
                this.match = AppUtils.until(this.matchEnd, start);
                this.matchEnd = start + length;
                // an empty match must still advance the search position
                this.searchIndex = this.matchEnd + (length == 0 ? 1 : 0);
            } else {
                this.match = new IntProgression(this.matchEnd, text.length() - 1, 1);
                this.searchIndex = -1;
            }
        } else {
            this.match = new IntProgression(this.matchEnd, text.length() - 1, 1);
            this.searchIndex = -1;
        }
        this.state = 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            findNext();
        }
        return this.state == 1;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            findNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        IntProgression result = this.match;
        // The stored result is dropped and state goes back to -1, so the following hasNext or next
        // searches again.
        this.match = null;
        this.state = -1;
        return result;
    }


}
