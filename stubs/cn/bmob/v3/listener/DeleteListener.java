/*
 * Both callbacks are abstract.
 */
package cn.bmob.v3.listener;

/**
 * Stand-in for the Bmob SDK's callback of the same name (see cn.bmob.v3.BmobObject).
 */
public abstract class DeleteListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
