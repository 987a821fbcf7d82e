/*
 * Marks a public method that takes one NetWorkState. NetWorkChangeManager invokes it on the main
 * thread when the network changes to monitorFilter. The annotation is kept at runtime so
 * reflection can find it.
 */
package cn.rongcloud.common.networkstatus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an object registered with NetWorkChangeManager that takes the new
 * NetWorkState; it is called when the network changes to monitorFilter.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetWorkMonitor {
    /**
     * The one state this method is called for, matched by equality.
     */
    NetWorkState monitorFilter();
}
