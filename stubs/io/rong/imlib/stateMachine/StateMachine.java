// Stand-in for the IM client library (io.rong.imlib.stateMachine.StateMachine, not served): a hierarchical state
// machine on its own thread. A message goes to the current state, then to its parents until one handles it;
// transitionTo exits the states up to the common parent and enters the new ones down to the target.
package io.rong.imlib.stateMachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine {
    private final String name;
    private final Handler handler;
    private final Map<State, State> parents = new HashMap<>();
    private State initialState;
    private State currentState;
    private State destState;

    protected StateMachine(String name) {
        this.name = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                process(msg);
            }
        };
    }

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                process(msg);
            }
        };
    }

    public final String getName() {
        return name;
    }

    protected final void addState(State state) {
        addState(state, null);
    }

    protected final void addState(State state, State parent) {
        parents.put(state, parent);
    }

    protected final void setInitialState(State state) {
        initialState = state;
    }

    public void start() {
        handler.post(() -> {
            List<State> path = pathFromRoot(initialState);
            for (State s : path) s.enter();
            currentState = initialState;
        });
    }

    public final Handler getHandler() {
        return handler;
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(handler, what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public void sendMessage(Message msg) {
        msg.setTarget(handler);
        handler.sendMessage(msg);
    }

    public void sendMessage(int what) {
        handler.sendMessage(obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(obtainMessage(what, obj));
    }

    protected final State getCurrentState() {
        return currentState;
    }

    protected final void transitionTo(State state) {
        destState = state;
    }

    private List<State> pathFromRoot(State state) {
        List<State> path = new ArrayList<>();
        for (State s = state; s != null; s = parents.get(s)) path.add(0, s);
        return path;
    }

    private void process(Message msg) {
        if (currentState == null) return;
        for (State s = currentState; s != null; s = parents.get(s)) {
            if (s.processMessage(msg)) break;
        }
        while (destState != null) {
            State target = destState;
            destState = null;
            List<State> from = pathFromRoot(currentState);
            List<State> to = pathFromRoot(target);
            int common = 0;
            while (common < from.size() && common < to.size() && from.get(common) == to.get(common)) common++;
            if (common == to.size() && common > 0) common--;
            for (int i = from.size() - 1; i >= common; i--) from.get(i).exit();
            currentState = target;
            for (int i = common; i < to.size(); i++) to.get(i).enter();
        }
    }
}
