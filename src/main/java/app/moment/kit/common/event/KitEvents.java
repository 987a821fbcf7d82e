package app.moment.kit.common.event;

/**
 * EventBus events of the moments kit.
 */
public class KitEvents {

    /**
     * Posted when the notifications were cleared, so that an open album reloads.
     */
    public static class Album {
    }
}
