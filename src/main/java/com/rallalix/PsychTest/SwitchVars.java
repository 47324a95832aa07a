/*
 * Holds build-time constants: one selector value, already chosen, and two flags set to false.
 */
package com.rallalix.PsychTest;

public class SwitchVars {
	public static enum Selector{
		PsychTest
	};
	public static final Selector appid=Selector.PsychTest;

	public static final boolean enableLogcat=false;
	public static final boolean enableAdsOfBaidu=false;
}
