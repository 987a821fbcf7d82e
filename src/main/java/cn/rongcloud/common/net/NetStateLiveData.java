/*
 * A LiveData for one request's answer that carries a second LiveData for how that request ended.
 * The network layer fills both with postValue, so either can be called from any thread. Observers
 * read the value and watch the state to learn whether the value is a success or an error.
 */
package cn.rongcloud.common.net;

import androidx.lifecycle.MutableLiveData;

/**
 * The answer of one request: its value is the server's result, and a second LiveData tells how
 * the request ended (success or error), set after the value.
 */
public class NetStateLiveData<T> extends MutableLiveData<T> {
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_ERROR = 2;

    private final MutableLiveData<Integer> netStateMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> getNetStateMutableLiveData() {
        return netStateMutableLiveData;
    }

    /**
     * Reads the state that has already been delivered. It is false until the posted state reaches
     * the main thread, and false after an error.
     */
    public boolean isSuccess() {
        Integer state = netStateMutableLiveData.getValue();
        return state != null && state == STATE_SUCCESS;
    }

    @SuppressWarnings("unchecked")
    public void postSuccess(Object value) {
        postValue((T) value);
        netStateMutableLiveData.postValue(STATE_SUCCESS);
    }

    public void postError(T value) {
        postValue(value);
        netStateMutableLiveData.postValue(STATE_ERROR);
    }
}
