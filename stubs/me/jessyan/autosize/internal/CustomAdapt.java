// Stand-in for the AndroidAutoSize library (me.jessyan.autosize, not served): a screen that names
// its own design size. The stand-in scales nothing; the screen keeps Android's own density.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
