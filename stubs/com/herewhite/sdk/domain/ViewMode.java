// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; how a member's view follows the board.
package com.herewhite.sdk.domain;

public enum ViewMode {
    Freedom, Follower, Broadcaster
}
