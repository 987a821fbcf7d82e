// Stand-in for the IM UI kit (io.rong.imkit, not served): the notification settings: the interceptor that may silence a message's notification.
package io.rong.imkit.config;

import io.rong.imkit.notification.DefaultInterceptor;

public class NotificationConfig {
    private DefaultInterceptor interceptor = new DefaultInterceptor();

    public DefaultInterceptor getInterceptor() { return interceptor; }
    public void setInterceptor(DefaultInterceptor interceptor) { this.interceptor = interceptor; }
}
