// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): the sub-units a
// layout may be scaled in.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE, PT, IN, MM
}
