// Stand-in for the IM client library (io.rong.imlib.model.HardwareResource, not served).
package io.rong.imlib.model;

public class HardwareResource {
    public enum ResourceType {
        VIDEO, AUDIO
    }
}
