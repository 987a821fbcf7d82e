/*
 * Holds display height and width as mutable static ints, zero until assigned.
 */
package org.melrodex.pdfdroid.pdflist;

/**
 * 常量
 */
public class Constant {

	/******************** 公用 **********************/
	public static int displayHeight;
	public static int displayWidth;
}
