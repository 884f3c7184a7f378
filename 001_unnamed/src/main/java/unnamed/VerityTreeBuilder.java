package unnamed;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Phaser;

/**
 * The chunk-hashing step of apksig's VerityTreeBuilder (BackgroundTask kind 2). apksig keeps the
 * salt and this step private, so the salt is held here.
 */
public final class VerityTreeBuilder {
    public static final int CHUNK_SIZE = 4096;
    public final byte[] salt;

    public VerityTreeBuilder(byte[] salt) {
        this.salt = salt;
    }

    /**
     * Hashes buffer in 4096-byte chunks with SHA-256, each salted first, into hashes from
     * chunkIndex on, then leaves the phaser so the builder knows this part is done.
     */
    public static void digestChunks(VerityTreeBuilder builder, ByteBuffer buffer, int chunkIndex, byte[][] hashes, Phaser tasks) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        int finish = buffer.capacity();
        for (int offset = 0; offset < finish; offset += CHUNK_SIZE) {
            ByteBuffer chunk = buffer.duplicate();
            chunk.position(0);
            chunk.limit(Math.min(offset + CHUNK_SIZE, finish));
            chunk.position(offset);
            md.reset();
            if (builder.salt != null) {
                md.update(builder.salt);
            }
            md.update(chunk.slice());
            hashes[chunkIndex++] = md.digest();
        }
        tasks.arriveAndDeregister();
    }
}
