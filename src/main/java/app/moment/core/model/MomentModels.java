/*
 * Namespace holding the Photo and Album types, neither of which has members.
 */
package app.moment.core.model;

public class MomentModels {
    public static class Photo {
    }

    public static class Album {
    }
}
