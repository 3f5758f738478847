/*
 * Keeps up to a fixed number of reusable objects for the androidx Pools.Pool interface, using an
 * array as a stack. release pushes onto the top and acquire pops the most recently released
 * object, while size counts the filled slots from index 0.
 */
package util;

import androidx.core.util.Pools;

public class BoundedObjectPool implements Pools.Pool<Object> {

    private int size;

    private final Object[] items;

    public BoundedObjectPool(int maxSize) {
        // A capacity of zero or less is rejected, so the array always has at least one slot.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxSize];
    }

    /**
     * Linear scan by reference identity over the filled slots, so release costs O(size) and two
     * equal but distinct objects are both accepted.
     */
    private boolean contains(Object object) {
        for (int i = 0; i < size; i++) {
            if (items[i] == object) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean release(Object object) {
        if (contains(object)) {
            throw new IllegalStateException("Already in the pool!");
        }
        // A full pool refuses the object with false instead of growing, and the caller keeps it.
        if (size < items.length) {
            items[size] = object;
            size++;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            Object item = items[lastPooledIndex];
            // Clears the vacated slot so the pool holds no reference to an object it has handed
            // out.
            items[lastPooledIndex] = null;
            size--;
            return item;
        } else {
            return null;
        }
    }

}
