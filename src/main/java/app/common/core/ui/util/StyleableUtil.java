/*
 * Resolves a styleable array at run time by reflection on the app package's generated R$styleable
 * class.
 */
package app.common.core.ui.util;

import android.content.Context;

/**
 * Looks up a declare-styleable array of the app's R class by its name.
 */
public class StyleableUtil
{
	/**
	 * @return the attribute ids of R.styleable.name, or null when the app declares no such styleable
	 */
	public static int[] getStyleableIds(Context context, String name)
	{
		try
		{
			Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
			// A static field, hence get(null); any lookup or cast failure lands in the catch.
			return (int[]) styleable.getField(name).get(null);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
