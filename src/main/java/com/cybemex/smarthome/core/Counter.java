/*
 * Keeps an int count whose increment, decrement and read each lock the instance, so concurrent
 * updates are not lost.
 */
package com.cybemex.smarthome.core;

public class Counter {
    int count;

    public Counter(int count) {
        this.count = count;
    }

    public synchronized void increment() {
        count++;
    }

    public synchronized void decrement() {
        count--;
    }

    public synchronized int getCount() {
        return count;
    }
}
