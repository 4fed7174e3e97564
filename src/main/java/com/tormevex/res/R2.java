/*
 * Integer resource id constants for dimensions and strings, grouped in nested classes by resource
 * kind.
 */
package com.tormevex.res;

public final class R2 {
	public static final class Dimen{
		public static final int activity_horizontal_margin=0x7f0a004a;
	    public static final int activity_vertical_margin=0x7f0a004b;
	}
	public static final class Strings{
		public static final int action_settings=0x7f060014;
	    public static final int app_name=0x7f060000;
	    public static final int hello_world=0x7f060013;
	}
}
