// Stand-in for the IM client library (io.rong.imlib.stateMachine.State, not served): one state of a StateMachine.
package io.rong.imlib.stateMachine;

import android.os.Message;

public class State {
    protected State() {
    }

    public void enter() {
    }

    public void exit() {
    }

    /** True when handled; false passes the message to the parent state. */
    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
