/*
 * Keeps a weak reference to its view and calls start() once that reference is set.
 */
package com.torrerio.ar.arcartograph;

import java.lang.ref.WeakReference;

abstract class BasePresenter<T> implements BasePresenterImpl {

    /**
     * Weak, so the presenter does not hold the view in memory.
     */
    private WeakReference<T> t;

    public BasePresenter(T t) {
        onAttach(t);
        // Runs after onAttach, so start can already use getView().
        start();
    }

    public void onAttach(T t) {
        this.t = new WeakReference<T>(t);
    }

    public void onDetach() {
        t.clear();
    }

    public T getView() {
        // Returns null after onDetach or once the view is collected.
        return t.get();
    }
}
