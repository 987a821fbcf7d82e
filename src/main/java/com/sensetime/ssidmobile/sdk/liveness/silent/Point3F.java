/*
 * An immutable float point; its one constructor takes x and y and always sets z to 0.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public final class Point3F {

    /**
     * the x coordinate.
     */
    public final float x;

    /**
     * the y coordinate.
     */
    public final float y;

    /**
     * the z coordinate.
     */
    public final float z;

    public Point3F(float x, float y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    @Override
    public String toString() {
        // For example, x 1.5 and y 2 print as (1.5, 2.0, 0.0).
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
}
