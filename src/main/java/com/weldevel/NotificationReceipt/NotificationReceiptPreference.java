/*
 * Persists login state, token, user ID and two Gson-serialized model objects in the app's default
 * SharedPreferences through one eagerly built singleton. The constructor reads the Application
 * held by NotificationReceiptApplication, so this class must first load after that onCreate has
 * run. Setters write through one shared Editor and commit synchronously. Getters read the prefs
 * directly and fall back to false, an empty string or null.
 */
package com.weldevel.NotificationReceipt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.model.MyInfoData;
import com.weldevel.NotificationReceipt.model.PushParaData;

public class NotificationReceiptPreference {
	
	/**
	 * Built when the class loads, not on the first getInstance call, so getApplication must
	 * already return non-null at that point.
	 */
	public static NotificationReceiptPreference mInstance = new NotificationReceiptPreference();
	private SharedPreferences mPrefs;
	/**
	 * One Editor is reused by every setter, and each put is committed at once, so no edits stay
	 * pending between calls.
	 */
	private SharedPreferences.Editor mEditor;
	private static final String TOKEN_KEY          = "token_value";
	private static final String MY_INFO_KEY        = "my_info";
	private static final String IS_LOGIN_KEY       = "is_login";	
	private static final String USER_ID_KEY        = "user_id";
	private static final String PUSH_PARA_KEY      = "push_para";
	
	private NotificationReceiptPreference() {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(NotificationReceiptApplication.getApplication());
		mEditor = mPrefs.edit();
	}
	
	/**
	 * The synchronized keyword only guards this read, since the instance already exists from
	 * static initialization.
	 */
	public static synchronized NotificationReceiptPreference getInstance() {
		return mInstance;
	}
	
	/**
	 * 保存是否已是登陆上的状态
	 */
	public void setIsLogin(boolean isLogin){
		mEditor.putBoolean(IS_LOGIN_KEY, isLogin);
		mEditor.commit();
	}
	
	/**
	 * 返回保存的是否已是登陆上的状态
	 */
	public boolean isLogin(){
		return mPrefs.getBoolean(IS_LOGIN_KEY, false);
	}
	
	/**
	 * 获取token
	 * @return token
	 */
	public String getToken(){
		return mPrefs.getString(TOKEN_KEY,"");
	}
	
	/**
	 * 保存token
	 */
	public void setToken(String tokenValue){
		mEditor.putString(TOKEN_KEY, tokenValue);
		mEditor.commit();
	}
	
	/**
	 * 保存获取的我的信息
	 */
	public void saveMyInfo(MyInfoData data){
		Gson gson = new Gson();
		String str = gson.toJson(data);
		mEditor.putString(MY_INFO_KEY,str);
		mEditor.commit();
	}
	
	/**
	 * 获取保存的获取的我的信息
	 * @return MyInfoData
	 */
	public MyInfoData getMyInfo(){
		MyInfoData data = null;
		String str = mPrefs.getString(MY_INFO_KEY, "");
		// An empty string means nothing is saved yet. Malformed JSON is logged and also yields
		// null, so callers must handle null.
		if(!TextUtils.isEmpty(str)){
			Gson gson = new Gson();
			try{
				data = gson.fromJson(str, MyInfoData.class);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * 保存当前登陆用户的用户ID
	 */
	public void setUserId(String userId){
		mEditor.putString(USER_ID_KEY, userId);
		mEditor.commit();
	}
	
	/**
	 * 获取保存的当前登陆用户的用户ID
	 */
	public String getUserId(){
		return mPrefs.getString(USER_ID_KEY, "");
	}
	
	/**
	* 保存数据到SharedPreferences
	* @param data PushParaData
	*/
	public void savePushPara(PushParaData data){
		Gson gson = new Gson();
		String t = gson.toJson(data);
		mEditor.putString(PUSH_PARA_KEY, t);
		mEditor.commit();
	}
	
	/**
	 * 从SharedPreferences取数据
	 * @return PushParaData
	 */
	public PushParaData getPushParaData(){
		PushParaData data = null;
		String t = mPrefs.getString(PUSH_PARA_KEY, "");
		// Same null rule as getMyInfo: missing or unparsable JSON returns null.
		if(!TextUtils.isEmpty(t)){
			Gson gson = new Gson();
			try{
				data = gson.fromJson(t, PushParaData.class);
			}catch(JsonSyntaxException e){
				e.printStackTrace();
			}
		}
		return data;
	}
	
}
