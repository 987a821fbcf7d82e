package com.sensetime.ssidmobile.sdk.liveness.silent;

/**
 * Unit of work that receives the STHandler it is run against.
 */
public interface TaskCallback<T extends STHandler> {

    /**
     * Execute the callback.
     *
     * @param handler the handler will be executed.
     */
    void execute(final T handler);

}
