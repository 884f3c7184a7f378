package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteStream extends ByteArrayOutputStream {

    /**
     * Returns the live internal buffer; only the first size() bytes are written.
     */
    public final byte[] getBuffer() {
        byte[] bArr = this.buf;
        bArr.getClass();
        return bArr;
    }

    public ExposedByteStream(int i) {
        super(i);
    }

}
