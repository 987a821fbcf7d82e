// Stand-in for the afinal library's HttpHandler (net.tsz.afinal), which no registry serves: the handle of a running request.
package net.tsz.afinal.http;

/** Handle of a running FinalHttp request; stop() ends it and drops its callbacks. */
public class HttpHandler<T> {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStop() {
        return stopped;
    }
}
