/*
 * Each call reports once.
 */
package cn.bmob.v3.listener;

/**
 * Stand-in for the Bmob SDK's callback of the same name (see cn.bmob.v3.BmobObject).
 */
public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
