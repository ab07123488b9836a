/*
 * Integer codes for login and call platforms, plus two mutable static slots holding the currently
 * selected login and call platform codes.
 */
package com.evnonor;

public class Platform {
	public static final int PLATFORM_NONE = -1;
	public static final int PLATFORM_Yaloe = 100;
	public static final int PLATFORM_Yaloecms = 200;
	public static final int PLATFORM_ASTGO = 300;
	public static final int PLATFORM_UCS = 400;
	public static final int PLATFORM_VOS2009_2_1_2_4 = 1;
	public static final int PLATFORM_VOS2009_2_1_2_6 = 2;
	public static final int PLATFORM_VOS2009_2_1_3_2 = 3;
	public static final int PLATFORM_VOS3000_2_1_2_4 = 4;
	public static final int PLATFORM_VOS3000_2_1_2_6 = 5;
	public static final int PLATFORM_VOS3000_2_1_3_2 = 6;
	/**
	 * Both slots start at 0, which matches none of the codes above.
	 */
	public static int iLoginPlatform = 0;
	public static int iCallPlatform = 0;
}
