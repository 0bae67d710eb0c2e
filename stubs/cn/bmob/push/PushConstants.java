/*
 * Only these two constants exist here.
 */
package cn.bmob.push;

/**
 * Stand-in for the Bmob push SDK's constants: the broadcast action of a push message and the
 * extra that carries its JSON text. The manifest's receiver listens for ACTION_MESSAGE.
 */
public class PushConstants {
	public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "msg";
}
