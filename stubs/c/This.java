/*
 * Reads only the uid under weibo; BmobUser.logIn's outcome reaches the listener unchanged.
 */
package c;

import android.content.Context;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.SaveListener;

import org.json.JSONObject;

/**
 * Stand-in for the Bmob SDK's internal third-party sign-in: the user of the Weibo uid in the
 * auth data ("weibo_" and the uid), found or created in the cloud store of cn.bmob.v3, becomes
 * the current user, and the listener gets the auth data.
 */
public class This {
	public void Code(Context context, final JSONObject authData, final OtherLoginListener listener) {
		String uid = authData.optJSONObject("weibo").optString("uid");
		BmobUser.logIn(context, "weibo_" + uid, new SaveListener() {
			@Override
			public void onSuccess() {
				listener.onSuccess(authData);
			}

			@Override
			public void onFailure(int code, String msg) {
				listener.onFailure(code, msg);
			}
		});
	}
}
