/*
 * Keeps reusable objects as a stack in array slots. Release pushes onto the top, and acquire pops
 * from it, returning null when empty. The kind 1 constructor creates the 256-slot array that these
 * methods cast items to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class ObjectPool {
    public final Object items;
    public int size;

    public ObjectPool(ArrayList list) {
        this.size = 0;
        this.items = list;
    }

    public ObjectPool(int kind) {
        switch (kind) {
            case 1:
                this.items = new Object[256];
                return;
            default:
                this.size = 1;
                this.items = Collections.singletonList(null);
                return;
        }
    }

    public Object acquire() {
        int size = this.size;
        if (size <= 0) {
            return null;
        }
        int last = size - 1;
        Object[] slots = (Object[]) this.items;
        Object item = slots[last];
        slots[last] = null;
        this.size = last;
        return item;
    }

    public void release(ArrayRow value) {
        int size = this.size;
        Object[] slots = (Object[]) this.items;
        // When every slot is full, the value is dropped.
        if (size < slots.length) {
            slots[size] = value;
            this.size = size + 1;
        }
    }
}
