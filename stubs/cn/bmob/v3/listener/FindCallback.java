/*
 * BmobQuery never calls onFailure.
 */
package cn.bmob.v3.listener;

import org.json.JSONArray;

/**
 * Stand-in for the Bmob SDK's query callback: the rows found, as JSON (see cn.bmob.v3.BmobQuery).
 */
public abstract class FindCallback {
	public abstract void onSuccess(JSONArray rows);

	public abstract void onFailure(int code, String msg);
}
