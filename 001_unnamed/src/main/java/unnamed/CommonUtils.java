package unnamed;

import java.io.Closeable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers the app code shares: property and equality checks, closing a stream after a
 * failure, describing an error for the user, and the calculator disguise's expression parser.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Always throws: a late-initialised property was read before it was set. */
    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** The text shown for an error: its message, or its class name when it has none. */
    public static String describe(Throwable error) {
        String message = error.getMessage();
        return message == null || message.trim().isEmpty() ? error.getClass().getSimpleName() : message;
    }

    /**
     * Closes a resource after body failed with cause. An error from close is attached to cause, so
     * the original error is the one that moves on.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            // With no earlier failure the close error itself is the one to report.
            if (cause == null) {
                throw CommonUtils.<RuntimeException>sneakyThrow(closeError);
            }
            cause.addSuppressed(closeError);
        }
    }

    // Rethrows a checked exception from close unchanged without declaring it.
    private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * Evaluates the calculator text: terms joined by + and -, factors by × and ÷, % divides the
     * value before it by 100, and a leading - negates. The result is shown without trailing zeros.
     * Any malformed text or a division by zero throws.
     */
    public static String evaluate(String text) {
        TaskHolder holder = new TaskHolder();
        TokenCursor cursor = new TokenCursor();
        // TaskRunner kind 2 parses one sum; the holder lets a bracketed factor parse a nested sum.
        TaskRunner sum = new TaskRunner(holder, cursor, text);
        holder.value = sum;
        BigDecimal result = (BigDecimal) sum.provide();
        if (cursor.index != text.length()) {
            throw new IllegalArgumentException("无法计算：" + text);
        }
        return result.stripTrailingZeros().toPlainString();
    }

    /** Consumes expected at the cursor, if it is there. */
    public static boolean consumeChar(TokenCursor cursor, String text, char expected) {
        if (cursor.index < text.length() && text.charAt(cursor.index) == expected) {
            cursor.index++;
            return true;
        }
        return false;
    }

    /** A product of factors joined by × or ÷. */
    public static BigDecimal parseTerm(TaskHolder holder, TokenCursor cursor, String text) {
        MathContext context = MathContext.DECIMAL64;
        BigDecimal result = parseFactor(holder, cursor, text);
        while (true) {
            if (consumeChar(cursor, text, '×')) {
                result = result.multiply(parseFactor(holder, cursor, text), context);
            } else if (consumeChar(cursor, text, '÷')) {
                result = result.divide(parseFactor(holder, cursor, text), context);
            } else {
                return result;
            }
        }
    }

    private static BigDecimal parseFactor(TaskHolder holder, TokenCursor cursor, String text) {
        BigDecimal value;
        if (consumeChar(cursor, text, '-')) {
            value = parseFactor(holder, cursor, text).negate();
        } else if (consumeChar(cursor, text, '(')) {
            value = (BigDecimal) ((ValueProvider) holder.value).provide();
            if (!consumeChar(cursor, text, ')')) {
                throw new IllegalArgumentException("缺少右括号");
            }
        } else {
            int start = cursor.index;
            while (cursor.index < text.length()
                    && (Character.isDigit(text.charAt(cursor.index)) || text.charAt(cursor.index) == '.')) {
                cursor.index++;
            }
            // An empty or malformed number ("", "1.2.3") makes BigDecimal throw.
            value = new BigDecimal(text.substring(start, cursor.index));
        }
        while (consumeChar(cursor, text, '%')) {
            value = value.divide(BigDecimal.valueOf(100L), MathContext.DECIMAL64);
        }
        return value;
    }
}
