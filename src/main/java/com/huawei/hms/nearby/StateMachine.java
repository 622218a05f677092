package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its states on one looper: messages go one at a time to the current state, and a
 * transition exits the old state (onStop) and enters the new one (onStart) once the running
 * handler or entry code returns.
 */
public class StateMachine {
    private final String name;
    private final Handler handler;
    private final List<MachineState> states = new ArrayList<>();
    private MachineState initialState;
    private MachineState currentState;
    private MachineState pendingState;

    public StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public void addState(MachineState state) {
        states.add(state);
    }

    public void setInitialState(MachineState state) {
        initialState = state;
    }

    /**
     * Enters the initial state on the looper.
     */
    public void start() {
        handler.post(() -> {
            pendingState = initialState;
            performTransitions();
        });
    }

    /**
     * A null state is ignored. Called off the looper, the transition is posted to it.
     */
    public void transitionTo(MachineState state) {
        if (state == null) {
            Logger.w(name, "transition to a released state ignored");
            return;
        }
        if (Looper.myLooper() == handler.getLooper()) {
            pendingState = state;
        } else {
            handler.post(() -> {
                pendingState = state;
                performTransitions();
            });
        }
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessage(int what, int arg1, int arg2) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendEvent(int what) {
        sendMessage(what);
    }

    private void dispatch(Message msg) {
        MachineState state = currentState;
        if (state == null) {
            Logger.w(name, "no state for message " + msg.what);
            return;
        }
        if (!state.handleMessage(msg)) {
            Logger.d(name, state.getLabel() + " did not handle message " + msg.what);
        }
        performTransitions();
    }

    private void performTransitions() {
        while (pendingState != null) {
            MachineState next = pendingState;
            pendingState = null;
            if (currentState != null) {
                currentState.onStop();
            }
            currentState = next;
            Logger.d(name, "enter " + next.getLabel());
            next.onStart();
        }
    }
}
