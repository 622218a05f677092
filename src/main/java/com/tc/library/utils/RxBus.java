package com.tc.library.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.trello.rxlifecycle2.OutsideLifecycleException;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus. An event reaches the subscribers of its class on the thread that sent
 * it; a subscription ends at the lifecycle event that pairs with the owner's state when it was
 * made (made while created ends on destroy, while started on stop, while resumed on pause).
 */
public class RxBus {

    private static volatile RxBus instance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    /**
     * Must be called on the main thread, as the owner's lifecycle is.
     */
    public <T> Observable<T> toObservable(LifecycleOwner owner, Class<T> eventType) {
        BehaviorSubject<Lifecycle.Event> events = BehaviorSubject.create();
        // The owner replays the events up to its current state, so the latest one is known at once.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> events.onNext(event));
        return bus.ofType(eventType).compose(RxLifecycle.bind(events, RxBus::endOf));
    }

    private static Lifecycle.Event endOf(Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            case ON_STOP:
                return Lifecycle.Event.ON_DESTROY;
            default:
                throw new OutsideLifecycleException("Cannot bind to a lifecycle after it is destroyed");
        }
    }
}
