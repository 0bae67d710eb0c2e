/*
 * Runs a Weibo OAuth sign-in and hands the resulting credentials, with the caller's
 * OtherLoginListener, to c.This.Code. login() first reads the cached AuthData JSON through a
 * b.This instance. If that JSON has a "weibo" entry, the entry is used directly; otherwise
 * startWeiboAuth opens Weibo authorization with the stored appKey and redirectUrl.
 * WeiboAuthCallback receives the result, writes a merged AuthData back and then calls
 * loginWithWeibo.
 */
package d;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bmob.v3.listener.OtherLoginListener;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import g.Tempest;
import g.mine;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博登录类
 *
 */
public class WeiboLogin{
	
	private Context mContext;
	private String redirectUrl;
	private String appKey;
	private OtherLoginListener listener;
	private b.This spUtil;
	private WeiboAuth weiboAuth;
	/**
	 * Set by each successful authorization callback and kept for the life of this object.
	 */
	private Oauth2AccessToken accessToken;
	
	public WeiboLogin() {
	}
	
	/**
	 * 微博登录初始化
	 * 
	 * @param context
	 *            上下文对象
	 * @param appKey
	 *            申请微博登录成功后，分配的app_key
	 * @param redirectUrl
	 *            重定向URL
	 * @param listener
	 *            进行登录后的回调函数
	 */
	public WeiboLogin(Context context, String appKey,
			String redirectUrl, OtherLoginListener listener) {
		mContext = context;

		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.listener = listener;
		spUtil = new b.This(mContext);
	}
	
	/**
	 * 开始微博认证
	 */
	private void startWeiboAuth() {

		// Authorization only starts when Tempest.g returns true; otherwise a short toast is shown
		// and the listener is not called.
		boolean g = Tempest.g(mContext);
		if (g) {
			weiboAuth = new WeiboAuth(mContext, appKey, redirectUrl, "email");
			weiboAuth.anthorize(new WeiboAuthCallback());
		} else {
			Toast.makeText(mContext, "无网络连接...", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * 认证回调
	 */
	final class WeiboAuthCallback implements WeiboAuthListener {
		// 授权取消
		@Override
		public void onCancel() {
			Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
		}

		// 授权成功
		@Override
		public void onComplete(Bundle values) {
			// When the token is not session-valid, nothing is cached and neither the listener nor
			// c.This.Code is reached.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {// 验证Token的有效性
				JSONObject infoData = new JSONObject();
				try {
					infoData.put("uid", accessToken.getUid());// 用户id
					infoData.put("access_token", accessToken.getToken());// token
					infoData.put("expires_in", accessToken.getExpiresTime());// 过期时间
					b.This cacheUtil = new b.This(
							mContext);
					String authData = cacheUtil.getValue("AuthData", "");// 已缓存的三方登录信息
					JSONObject newAuthData = new JSONObject();// 新的三方登录信息
					// Only the "qq" entry survives the merge: a cached {"qq":…,"weibo":old}
					// becomes {"qq":…,"weibo":new}, and any other keys are dropped.
					if (!TextUtils.isEmpty(authData)) {
						JSONObject oldAuthData = new JSONObject(authData);// 已有三方登录信息
						JSONObject weiboObj = new JSONObject();
						if (oldAuthData.has("qq"))
							newAuthData.put("qq", oldAuthData.getJSONObject("qq"));
					}
					newAuthData.put("weibo", infoData);
					
					// 将登录信息存入缓存
					spUtil.V("AuthData", newAuthData.toString());
					loginWithWeibo(new JSONObject().put("weibo", infoData));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}

		// 授权错误
		@Override
		public void onWeiboException(WeiboException e) {
			mine.b("授权错误:" + e.getMessage());
			if (listener != null) {
				// 9014 is the failure code this class reports for any Weibo SDK exception.
				listener.onFailure(9014, e.getMessage());
			}
		}

	}
	
	/**
	 * 开始进行微博登录，已有缓存的微博登录信息时直接登录
	 */
	public final void login() {
		String authData = spUtil.getValue("AuthData", "");// 已有三方登录信息
		if (TextUtils.isEmpty(authData)) {// 未有三方登录信息
			startWeiboAuth();
		}else{
			try {
				// Malformed cached JSON lands in the catch below, which only prints the stack
				// trace, so neither authorization nor the listener runs.
				JSONObject thirdLogin = new JSONObject(authData);
				JSONObject weiboObj = thirdLogin.optJSONObject("weibo");// 微博登录信息
				if (weiboObj != null) {
					loginWithWeibo(new JSONObject(authData));
				} else {
					startWeiboAuth();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用微博登录
	 */
	private void loginWithWeibo(JSONObject weiboAuth) throws JSONException {
		// Only the "weibo" member of the argument is forwarded, so a cached object that also holds
		// "qq" passes on just its Weibo part.
		c.This avUser = new
				c.This();
		avUser.Code(mContext, new JSONObject().put("weibo", weiboAuth.optJSONObject("weibo")),
				listener);
	}
	
    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or null
     * if the digest cannot be computed.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes so every byte takes two characters: 0x0A gives "0a", which
            // keeps the result at 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
