// Stand-in for the PictureSelector library (not served): the look of the picker screens (unused by the
// platform picker the stand-in hands on to).
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public boolean isChangeStatusBarFontColor;
    public int pictureStatusBarColor;
}
