package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the launcher entry build: reading a stream whole, and rewriting the compiled
 * (binary XML) AndroidManifest.xml of the entry template.
 */
public final class ResourceUtils {
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;
    private static final int UTF8_FLAG = 1 << 8;
    private static final int SORTED_FLAG = 1;
    private static final int ATTR_LABEL = 0x01010001;
    private static final int ATTR_VERSION_CODE = 0x0101021b;
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_DEC = 0x10;

    private ResourceUtils() {
    }

    public static byte[] readAll(InputStream input) throws IOException {
        return input.readAllBytes();
    }

    /**
     * Returns the manifest with android:versionCode set to version and every android:label (the
     * application's and the activity's) set to name as a plain string, so the package manager
     * reports it as nonLocalizedLabel. The name is appended to the string pool; the other strings
     * keep their indices, which the resource map and the other attributes refer to.
     */
    public static byte[] rewriteManifest(int version, String name, byte[] manifest) {
        ByteBuffer in = ByteBuffer.wrap(manifest).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = in.getShort(2) & 0xffff;
        ByteArrayOutputStream out = new ByteArrayOutputStream(manifest.length + name.length() * 3 + 16);
        out.write(manifest, 0, headerSize);
        int[] resourceIds = new int[0];
        int nameIndex = -1;
        int offset = headerSize;
        while (offset + 8 <= manifest.length) {
            int type = in.getShort(offset) & 0xffff;
            int chunkHeaderSize = in.getShort(offset + 2) & 0xffff;
            int chunkSize = in.getInt(offset + 4);
            byte[] chunk = new byte[chunkSize];
            System.arraycopy(manifest, offset, chunk, 0, chunkSize);
            if (type == RES_STRING_POOL_TYPE && nameIndex < 0) {
                nameIndex = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
                chunk = appendString(chunk, name);
            } else if (type == RES_XML_RESOURCE_MAP_TYPE) {
                resourceIds = new int[(chunkSize - chunkHeaderSize) / 4];
                for (int i = 0; i < resourceIds.length; i++) {
                    resourceIds[i] = in.getInt(offset + chunkHeaderSize + i * 4);
                }
            } else if (type == RES_XML_START_ELEMENT_TYPE) {
                ByteBuffer element = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                // The attribute extension follows the node header: ns, name, attributeStart,
                // attributeSize, attributeCount, then the attributes themselves.
                int attributeStart = chunkHeaderSize + (element.getShort(chunkHeaderSize + 8) & 0xffff);
                int attributeSize = element.getShort(chunkHeaderSize + 10) & 0xffff;
                int attributeCount = element.getShort(chunkHeaderSize + 12) & 0xffff;
                for (int i = 0; i < attributeCount; i++) {
                    int at = attributeStart + i * attributeSize;
                    int attrName = element.getInt(at + 4);
                    int resourceId = attrName >= 0 && attrName < resourceIds.length ? resourceIds[attrName] : 0;
                    // Res_value: size (2), res0 (1), dataType (1), data (4), after ns, name and
                    // rawValue.
                    if (resourceId == ATTR_LABEL) {
                        element.putInt(at + 8, nameIndex);
                        element.put(at + 15, (byte) TYPE_STRING);
                        element.putInt(at + 16, nameIndex);
                    } else if (resourceId == ATTR_VERSION_CODE) {
                        element.putInt(at + 8, -1);
                        element.put(at + 15, (byte) TYPE_INT_DEC);
                        element.putInt(at + 16, version);
                    }
                }
            }
            out.write(chunk, 0, chunk.length);
            offset += chunkSize;
        }
        if (nameIndex < 0) throw new IllegalStateException("入口模板清单缺少字符串池");
        byte[] result = out.toByteArray();
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(4, result.length);
        return result;
    }

    // Rebuilds a string pool chunk with one more string at the end of the string data.
    private static byte[] appendString(byte[] pool, String value) {
        ByteBuffer in = ByteBuffer.wrap(pool).order(ByteOrder.LITTLE_ENDIAN);
        int headerSize = in.getShort(2) & 0xffff;
        int stringCount = in.getInt(8);
        int styleCount = in.getInt(12);
        int flags = in.getInt(16);
        int stringsStart = in.getInt(20);
        int stylesStart = in.getInt(24);
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        int stringsEnd = styleCount > 0 ? stylesStart : pool.length;
        byte[] encoded = encode(value, utf8);
        int stringData = stringsEnd - stringsStart + encoded.length;
        int paddedData = (stringData + 3) & ~3;
        int newStringsStart = headerSize + (stringCount + 1 + styleCount) * 4;
        int styleData = styleCount > 0 ? pool.length - stylesStart : 0;
        int size = newStringsStart + paddedData + styleData;
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        out.put(pool, 0, headerSize);
        out.putInt(4, size);
        out.putInt(8, stringCount + 1);
        // Appending breaks any sort order the pool claimed.
        out.putInt(16, flags & ~SORTED_FLAG);
        out.putInt(20, newStringsStart);
        out.putInt(24, styleCount > 0 ? newStringsStart + paddedData : 0);
        out.position(headerSize);
        for (int i = 0; i < stringCount; i++) out.putInt(in.getInt(headerSize + i * 4));
        out.putInt(stringsEnd - stringsStart);
        for (int i = 0; i < styleCount; i++) out.putInt(in.getInt(headerSize + (stringCount + i) * 4));
        out.put(pool, stringsStart, stringsEnd - stringsStart);
        out.put(encoded);
        out.position(newStringsStart + paddedData);
        if (styleCount > 0) out.put(pool, stylesStart, styleData);
        return out.array();
    }

    // The pool's own string layout: UTF-8 with char and byte lengths, or UTF-16 with a char
    // length, each ending in a zero terminator.
    private static byte[] encode(String value, boolean utf8) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (utf8) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeUtf8Length(out, value.length());
            writeUtf8Length(out, bytes.length);
            out.write(bytes, 0, bytes.length);
            out.write(0);
        } else {
            int length = value.length();
            if (length > 0x7fff) {
                writeShort(out, 0x8000 | (length >>> 16));
            }
            writeShort(out, length & 0xffff);
            for (int i = 0; i < value.length(); i++) writeShort(out, value.charAt(i));
            writeShort(out, 0);
        }
        return out.toByteArray();
    }

    private static void writeUtf8Length(ByteArrayOutputStream out, int length) {
        if (length > 0x7f) out.write(0x80 | (length >>> 8));
        out.write(length & 0xff);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >>> 8) & 0xff);
    }
}
