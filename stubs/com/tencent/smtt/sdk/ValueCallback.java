// Stand-in for the TBS (X5) SDK: its engine is a native core that the SDK downloads from its maker at run time, which can't be had here.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
