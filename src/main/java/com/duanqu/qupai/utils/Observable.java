/*
 * Minimal observer list; RecorderSession extends it to announce its flag changes.
 */
package com.duanqu.qupai.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态变化时依登记顺序通知各 Observer.
 */
public class Observable {

    private final List<Observer> _Observers = new ArrayList<Observer>();

    public void addObserver(Observer observer) {
        // Duplicates, compared by equals, are skipped, so each observer is called once per
        // notification.
        if (!_Observers.contains(observer)) {
            _Observers.add(observer);
        }
    }

    public void notifyObservers(Object content) {
        // Looping over a copy lets observers register others during update; the new ones are
        // called from the next notification on.
        for (Observer observer : new ArrayList<Observer>(_Observers)) {
            observer.update(this, content);
        }
    }
}
