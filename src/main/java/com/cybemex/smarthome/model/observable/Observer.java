/*
 * Callback that Observable.notifyObservers invokes, passing the observable that changed.
 */
package com.cybemex.smarthome.model.observable;

public interface Observer {
    public abstract void update(Observable o);
}
