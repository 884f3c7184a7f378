package unnamed;

import com.android.apksig.ApkVerifier;

import java.util.function.Predicate;

import top.drararen.blackbox.utils.StackTraceFilter;

// Predicate that filters APK verifier issues for kind 0 and stack trace elements otherwise.
public final class FilterPredicate implements Predicate {
    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object item) {
        // Kind 0 expects ApkVerifier.Issue; any other kind casts to StackTraceElement, so a
        // mismatched element throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ApkSigChecks.isLineageIssue((ApkVerifier.Issue) item);
            default:
                return StackTraceFilter.a((StackTraceElement) item);
        }
    }
}
