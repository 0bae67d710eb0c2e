/*
 * c.This relays failures here unchanged.
 */
package cn.bmob.v3.listener;

import org.json.JSONObject;

/**
 * Stand-in for the Bmob SDK's third-party sign-in callback: success hands back the auth data
 * that signed the user in (see c.This).
 */
public abstract class OtherLoginListener {
	public abstract void onSuccess(JSONObject authData);

	public abstract void onFailure(int code, String msg);
}
