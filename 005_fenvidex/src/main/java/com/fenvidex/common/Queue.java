package com.fenvidex.common;

import java.util.Vector;

/**
 * FIFO on top of Vector: enqueue appends at the tail and dequeue removes index 0.
 */
public final class Queue extends Vector {
    /**
     * Pushes an object onto the tail of the queue.
     * @param obj The object to add.
     */
    public final void enqueue(Object obj) {
        addElement(obj);
    }

    /**
     * Removes an object from the head of the queue.
     * @return Object The removed object.
     */
    public final Object dequeue() {
        // On an empty queue peek() gives null, but removeElementAt(0) then throws
        // ArrayIndexOutOfBoundsException.
        Object obj = peek();
        removeElementAt(0);
        return obj;
    }

    /**
     * Returns the object at the head of the queue.
     * The queue is left unchanged.
     * @return Object The object at the head of the queue, or null if it is empty.
     */
    public final Object peek() {
        int len = size();
        if (len == 0) {
            return null;
        }
        return elementAt(0);
    }
}
