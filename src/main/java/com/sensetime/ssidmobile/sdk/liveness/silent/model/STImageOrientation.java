package com.sensetime.ssidmobile.sdk.liveness.silent.model;

/**
 * Orientation constants for STImage: up, left, down, right as 0 to 3.
 */
public @interface STImageOrientation {
    int UP = 0;
    int LEFT = 1;
    int DOWN = 2;
    int RIGHT = 3;
}
