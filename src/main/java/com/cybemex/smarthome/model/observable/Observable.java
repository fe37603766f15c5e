package com.cybemex.smarthome.model.observable;

import java.util.Vector;

/**
 * Observer registry with a changed flag; notifyObservers does nothing unless setChanged ran first.
 */
public class Observable {
    /**
     * Transient, so obs can come back null after deserialization of a subclass; each method
     * recreates it lazily.
     */
    private transient boolean changed = false;
    private transient Vector<Observer> obs;

    public Observable() {
        obs = new Vector<Observer>();
    }

    /**
     * Null observers are rejected; duplicates are ignored, so each observer gets one update per
     * notification.
     */
    public synchronized void addObserver(Observer o) {
        if (o == null)
            throw new NullPointerException();
        if (obs == null)
            obs = new Vector<Observer>();
        if (!obs.contains(o)) {
            obs.addElement(o);
        }
    }

    protected synchronized void clearChanged() {
        changed = false;
    }

    public synchronized int countObservers() {
        if (obs == null)
            obs = new Vector<Observer>();
        return obs.size();
    }

    public synchronized void deleteObserver(Observer o) {
        if (obs == null)
            obs = new Vector<Observer>();
        obs.removeElement(o);
    }

    public synchronized void deleteObservers() {
        if (obs == null)
            obs = new Vector<Observer>();
        obs.removeAllElements();
    }

    public synchronized boolean hasChanged() {
        return changed;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    /**
     * arg is ignored; observers receive only this Observable.
     */
    public void notifyObservers(Object arg) {
        /*
        a temporary array buffer, used as a snapshot of the state of
        current Observers.
        */
        Object[] arrLocal;

        synchronized (this) {
        /*
        We don't want the Observer doing callbacks into
        arbitrary code while holding its own Monitor.
        The code where we extract each Observable from
        the Vector and store the state of the Observer
        needs synchronization, but notifying observers
        does not (should not).  The worst result of any
        potential race-condition here is that:
        1) a newly-added Observer will miss a
              notification in progress
        2) a recently unregistered Observer will be
              wrongly notified when it doesn't care
        */
            if (!changed)
                return;
            if (obs == null)
                obs = new Vector<Observer>();
            arrLocal = obs.toArray();
            // The flag is cleared before callbacks run, so a setChanged made inside update stays
            // set for the next notify.
            clearChanged();
        }

        // Iterates the snapshot backwards, so observers are called in reverse registration order.
        for (int i = arrLocal.length - 1;i >= 0;i--)
            ((Observer)arrLocal[i]).update(this);
    }

    protected synchronized void setChanged() {
        changed = true;
    }
}
