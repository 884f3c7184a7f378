/*
 * Byte stream whose getBuffer returns the live internal array; entries past size() are spare
 * capacity.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteStream extends ByteArrayOutputStream {

    public final byte[] getBuffer() {
        byte[] buffer = this.buf;
        buffer.getClass();
        return buffer;
    }

    public ExposedByteStream(int size) {
        super(size);
    }

}
