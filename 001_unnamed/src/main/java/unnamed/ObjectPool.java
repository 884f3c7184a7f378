package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * LIFO pool whose backing store is chosen by the constructor. acquire and release treat it as an
 * Object[], so only the array-backed form supports them.
 */
public final class ObjectPool {
    public final Object items;
    public int size;

    public ObjectPool(ArrayList arrayList) {
        this.size = 0;
        this.items = arrayList;
    }

    public ObjectPool(int i) {
        switch (i) {
            case 1:
                // Capacity is 256; release discards values once all 256 slots are occupied.
                this.items = new Object[256];
                return;
            default:
                this.size = 1;
                this.items = Collections.singletonList(null);
                return;
        }
    }

    public Object acquire() {
        int i = this.size;
        // An empty pool returns null rather than throwing, so callers must allocate on null.
        if (i <= 0) {
            return null;
        }
        int i2 = i - 1;
        Object[] objArr = (Object[]) this.items;
        Object obj = objArr[i2];
        // Clearing the slot keeps the pool from holding a reference to an object it has handed
        // out.
        objArr[i2] = null;
        this.size = i2;
        return obj;
    }

    public void release(ArrayRow value) {
        int i = this.size;
        Object[] objArr = (Object[]) this.items;
        if (i < objArr.length) {
            objArr[i] = value;
            this.size = i + 1;
        }
    }
}
