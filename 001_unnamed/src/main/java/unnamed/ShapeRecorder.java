package unnamed;

import java.util.BitSet;

/**
 * What ShapePathBuilder records of one outline when a listener is given: the four corner shapes in
 * edgeOps and the four straight runs in cornerOps, each with its transform. Bits 0-3 (corners) and
 * 4-7 (runs) of flags are set for a slot whose segments cannot be replayed.
 */
public final class ShapeRecorder {
    public final BitSet flags = new BitSet(8);
    public final ShapeSegment[] edgeOps = new ShapeSegment[4];
    public final ShapeSegment[] cornerOps = new ShapeSegment[4];
}
