/*
 * appId is ignored and nothing happens.
 */
package cn.bmob.v3;

import android.content.Context;

/**
 * Stand-in for the Bmob SDK's entry point (the SDK is served by no registry here and its cloud
 * can't be reached). The cloud store this stand-in keeps lives in the app's own storage and needs
 * no application id, so there is nothing to set up.
 */
public class Bmob {
	public static void initialize(Context context, String appId) {
	}
}
