package unnamed;

import java.util.Arrays;

/**
 * Sparse row of weights stored as a linked list over parallel arrays,
 * kept ordered by variable id.
 */
public final class ArrayLinkedRow implements WeightedStore {
    /**
     * size counts live entries and bounds every walk (count < size), so a walk stops even if stale
     * links remain in freed slots.
     */
    public int size = 0;
    /**
     * Always equals the array length: starts at 8 like the arrays and doubles with them.
     */
    public int capacity = 8;
    /**
     * A slot whose id is -1 is free.
     */
    public int[] variableIds;
    public int[] nextIndex;
    public float[] values;
    /**
     * -1 means the list is empty; otherwise the list runs from head through nextIndex to -1.
     */
    public int head = -1;
    /**
     * While not full, tail is the last slot handed out by appending; once full, it points at a
     * freed slot to reuse or at the last slot.
     */
    public int tail = -1;
    public boolean full = false;
    public final ArrayRow cache;
    public final LinearSystem pool;

    public ArrayLinkedRow(ArrayRow row, LinearSystem system) {
        this.variableIds = new int[8];
        this.nextIndex = new int[8];
        this.values = new float[8];
        this.cache = row;
        this.pool = system;
    }

    @Override
    public final float remove(SolverVariable variable, boolean removeRef) {
        if (this.head != -1) {
            int previous = -1;
            int index = this.head;
            int count = 0;
            while (index != -1 && count < this.size) {
                if (this.variableIds[index] == variable.id) {
                    if (index == this.head) {
                        this.head = this.nextIndex[index];
                    } else {
                        // previous is set here because the match is not the head, so at least
                        // one node came before it.
                        this.nextIndex[previous] = this.nextIndex[index];
                    }

                    if (removeRef) {
                        variable.removeReference(this.cache);
                    }

                    --variable.refCount;
                    --this.size;
                    // Marks the slot free so later inserts can reuse it.
                    this.variableIds[index] = -1;
                    if (this.full) {
                        // When the arrays are full, the next insert reuses this freed slot.
                        this.tail = index;
                    }

                    return this.values[index];
                }
                previous = index;
                index = this.nextIndex[index];
                ++count;
            }
        }
        return 0.0F;
    }

    @Override
    public final boolean contains(SolverVariable variable) {
        if (this.head != -1) {
            int index = this.head;
            int count = 0;

            while (index != -1 && count < this.size) {
                if (this.variableIds[index] == variable.id) {
                    return true;
                }
                index = this.nextIndex[index];
                ++count;
            }
        }
        return false;
    }

    @Override
    public final void insert(SolverVariable variable, float weight, boolean removeProxy) {
        // Weights within 0.001 of zero are ignored.
        if (!(weight > -0.001F) || !(weight < 0.001F)) {
            if (this.head == -1) {
                this.head = 0;
                this.values[this.head] = weight;
                this.variableIds[this.head] = variable.id;
                this.nextIndex[this.head] = -1;
                ++variable.refCount;
                variable.addReference(this.cache);
                ++this.size;
                if (!this.full) {
                    ++this.tail;
                    if (this.tail >= this.variableIds.length) {
                        this.full = true;
                        this.tail = this.variableIds.length - 1;
                    }
                }
            } else {
                int previous = -1;
                int index = this.head;

                int count;
                for(count = 0; index != -1 && count < this.size; ++count) {
                    if (this.variableIds[index] == variable.id) {
                        float amount = this.values[index] + weight;
                        // A sum that lands near zero is treated as a cancellation: 0.5 + -0.4995 =
                        // 0.0005 becomes 0, and the entry is removed.
                        if (amount > -0.001F && amount < 0.001F) {
                            amount = 0.0F;
                        }

                        this.values[index] = amount;
                        if (amount == 0.0F) {
                            if (index == this.head) {
                                this.head = this.nextIndex[index];
                            } else {
                                this.nextIndex[previous] = this.nextIndex[index];
                            }

                            if (removeProxy) {
                                variable.removeReference(this.cache);
                            }

                            if (this.full) {
                                this.tail = index;
                            }

                            --variable.refCount;
                            --this.size;
                        }

                        return;
                    }

                    // Tracks the last node with a smaller id, so the new node goes right after it
                    // and the order holds.
                    if (this.variableIds[index] < variable.id) {
                        previous = index;
                    }

                    index = this.nextIndex[index];
                }

                // Slot choice: append after tail while not full. When full, use tail if it was
                // freed, or else scan for any free slot. If none is found, grow.
                count = this.tail + 1;
                if (this.full) {
                    if (this.variableIds[this.tail] != -1) {
                        count = this.variableIds.length;
                    } else {
                        count = this.tail;
                    }
                }

                if (count >= this.variableIds.length && this.size < this.variableIds.length) {
                    for(index = 0; index < this.variableIds.length; ++index) {
                        if (this.variableIds[index] == -1) {
                            count = index;
                            break;
                        }
                    }
                }

                // Growth: with length 8, capacity becomes 16, the new entry takes slot 8 and tail
                // becomes 7. The ++tail below then moves tail to 8.
                if (count >= this.variableIds.length) {
                    count = this.variableIds.length;
                    this.capacity *= 2;
                    this.full = false;
                    this.tail = count - 1;
                    this.values = Arrays.copyOf(this.values, this.capacity);
                    this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                    this.nextIndex = Arrays.copyOf(this.nextIndex, this.capacity);
                }

                this.variableIds[count] = variable.id;
                this.values[count] = weight;
                // No smaller id was found, so the node becomes the new head.
                if (previous != -1) {
                    this.nextIndex[count] = this.nextIndex[previous];
                    this.nextIndex[previous] = count;
                } else {
                    this.nextIndex[count] = this.head;
                    this.head = count;
                }

                ++variable.refCount;
                variable.addReference(this.cache);
                ++this.size;
                if (!this.full) {
                    ++this.tail;
                }

                // Once tail runs past the end, the arrays count as full and tail is held at the
                // last slot.
                if (this.tail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                }
            }

        }
    }

    @Override
    public final void clear() {
        int index = this.head;
        int count = 0;

        while (index != -1 && count < this.size) {
            SolverVariable variable = this.pool.nodes[this.variableIds[index]];
            // Skips ids whose pool entry is null.
            if (variable != null) {
                variable.removeReference(this.cache);
            }

            index = this.nextIndex[index];
            ++count;
        }

        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.size = 0;
    }

    @Override
    public final float substitute(ArrayRow definition, boolean removeProxy) {
        // Read before removal, since the weight is needed to scale the definition.
        float weight = this.weightOf(definition.variable);
        this.remove(definition.variable, removeProxy);
        WeightedStore row = definition.rowVariables;
        int rowSize = row.size();

        for(int index = 0; index < rowSize; ++index) {
            SolverVariable variable = row.keyAt(index);
            float rowWeight = row.weightOf(variable);
            this.insert(variable, rowWeight * weight, removeProxy);
        }

        return weight;
    }

    @Override
    public final float valueAt(int index) {
        int slot = this.head;
        int count = 0;

        while (slot != -1 && count < this.size) {
            if (count == index) {
                return this.values[slot];
            }

            slot = this.nextIndex[slot];
            ++count;
        }

        return 0.0F;
    }

    @Override
    public final void divideBy(float amount) {
        int index = this.head;
        int count = 0;

        while (index != -1 && count < this.size) {
            this.values[index] /= amount;
            index = this.nextIndex[index];
            ++count;
        }

    }

    @Override
    public final float weightOf(SolverVariable variable) {
        int index = this.head;
        int count = 0;

        while (index != -1 && count < this.size) {
            if (this.variableIds[index] == variable.id) {
                return this.values[index];
            }

            index = this.nextIndex[index];
            ++count;
        }

        return 0.0F;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final SolverVariable keyAt(int index) {
        int slot = this.head;
        int count = 0;

        while (slot != -1 && count < this.size) {
            if (count == index) {
                return this.pool.nodes[this.variableIds[slot]];
            }

            slot = this.nextIndex[slot];
            ++count;
        }

        return null;
    }

    @Override
    public final void setWeight(SolverVariable variable, float weight) {
        if (weight == 0.0F) {
            this.remove(variable, true);
        } else {
            if (this.head == -1) {
                this.head = 0;
                this.values[this.head] = weight;
                this.variableIds[this.head] = variable.id;
                this.nextIndex[this.head] = -1;
                ++variable.refCount;
                variable.addReference(this.cache);
                ++this.size;
                if (!this.full) {
                    ++this.tail;
                    if (this.tail >= this.variableIds.length) {
                        this.full = true;
                        this.tail = this.variableIds.length - 1;
                    }
                }

            } else {
                int previous = -1;
                int index = this.head;
                int count = 0;

                while (true) {
                    if (index != -1 && count < this.size) {
                        if (this.variableIds[index] == variable.id) {
                            this.values[index] = weight;
                            return;
                        }

                        if (this.variableIds[index] < variable.id) {
                            previous = index;
                        }

                        index = this.nextIndex[index];
                        ++count;
                        continue;
                    }

                    index = this.tail + 1;
                    if (this.full) {
                        if (this.variableIds[this.tail] != -1) {
                            index = this.variableIds.length;
                        } else {
                            index = this.tail;
                        }
                    }

                    if (index >= this.variableIds.length && this.size < this.variableIds.length) {
                        for(count = 0; count < this.variableIds.length; ++count) {
                            if (this.variableIds[count] == -1) {
                                index = count;
                                break;
                            }
                        }
                    }

                    if (index >= this.variableIds.length) {
                        index = this.variableIds.length;
                        this.capacity *= 2;
                        this.full = false;
                        this.tail = index - 1;
                        this.values = Arrays.copyOf(this.values, this.capacity);
                        this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
                        this.nextIndex = Arrays.copyOf(this.nextIndex, this.capacity);
                    }

                    this.variableIds[index] = variable.id;
                    this.values[index] = weight;
                    if (previous != -1) {
                        this.nextIndex[index] = this.nextIndex[previous];
                        this.nextIndex[previous] = index;
                    } else {
                        this.nextIndex[index] = this.head;
                        this.head = index;
                    }

                    ++variable.refCount;
                    variable.addReference(this.cache);
                    ++this.size;
                    if (!this.full) {
                        ++this.tail;
                    }

                    // Also marks the arrays full when every slot holds a live entry.
                    if (this.size >= this.variableIds.length) {
                        this.full = true;
                    }

                    if (this.tail >= this.variableIds.length) {
                        this.full = true;
                        this.tail = this.variableIds.length - 1;
                    }

                    return;
                }
            }
        }
    }

    @Override
    public final void invert() {
        int index = this.head;
        int count = 0;

        while (index != -1 && count < this.size) {
            this.values[index] *= -1.0F;
            index = this.nextIndex[index];
            ++count;
        }

    }

    @Override
    public final String toString() {
        String text = "";
        int index = this.head;
        int count = 0;

        while (index != -1 && count < this.size) {
            text = text + " -> ";
            text = text + this.values[index] + " : ";
            text = text + this.pool.nodes[this.variableIds[index]];
            index = this.nextIndex[index];
            ++count;
        }

        return text;
    }
}
