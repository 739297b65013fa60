/*
 * Implements the plugin's user interface on the HMS account and games APIs. login runs a silent
 * sign-in on the main thread. On an ApiException it falls back to a sign-in activity, whose result
 * handleSignInResult parses. Either success path stores the account in SignInCenter and calls
 * currentPlayerInfo, which reports signed player data as action code 0 and then runs StartGame;
 * StartGame's reply feeds getGameTime, which reports age data as code 2. Failures report code 1.
 * Static flags and the static instance handles are shared with static callbacks, so results go to
 * the most recently constructed instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHuawei implements InterfaceUser {
	/**
	 * Request code that signInNewWay passes to startActivityForResult, so the host can recognise
	 * the sign-in result and hand its intent to handleSignInResult.
	 */
	public static final int SIGN_IN_INTENT = 3000;
	protected static String TAG = "UserHuawei";
	private static boolean isDebug = true;
	private Context mContext = null;
	/**
	 * Set true only after a player lookup succeeds, and cleared by logout and by sign-in or lookup
	 * failures; getUserLogin reports it as "1" or "0".
	 */
	public static boolean isEnter = false;
	public static boolean isLogin = false;
	public static boolean islogout = false;
	/**
	 * Static handles that the static handleSignInResult and the callbacks use; each constructor
	 * overwrites them.
	 */
	public static UserHuawei huawei = null;
	public static InterfaceUser mAdapter = null;
	/**
	 * Holds the transactionId from the game-begin reply and stays empty until StartGame parses
	 * one; getGameTime and EndGame both reuse it.
	 */
	public String sessionId = "";
	public PlayersClient client = null;
	public Player currentPlayer = null;
	private static UserHuawei userHuawei = null;
	private long previous = 0;
	/**
	 * mContext must be an Activity, because signInNewWay and currentPlayerInfo cast it.
	 * Constructing resets all three static flags for every instance.
	 */
	public UserHuawei(Context context) {
		Log.e (TAG, "UserHuawei init");
		mContext = context;
		mAdapter = this;
		huawei = this;

		previous = 0;

		isLogin = false;
		islogout = false;
		isEnter = false;
	}
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}
	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
    @Override
    public void configDeveloperInfo(final Hashtable<String, String> paramMap) {
    	LogD("UserHuawei configDeveloperInfo ");
    	PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
		   		// Only keys with non-null values overwrite GlobalParam fields, so absent keys keep
		   		// earlier values and a null map changes nothing.
		   		if(paramMap == null)
				{

				}
				else
				{
					if(paramMap.get("APP_ID") != null)
					{
						GlobalParam.APP_ID = paramMap.get("APP_ID");
					}
					if(paramMap.get("BUOY_SECRET") != null)
					{
						GlobalParam.BUOY_SECRET = paramMap.get("BUOY_SECRET");
					}
					if(paramMap.get("PAY_ID") != null)
					{
						GlobalParam.PAY_ID = paramMap.get("PAY_ID");
					}
					if(paramMap.get("PAY_RSA_PRIVATE") != null)
					{
						GlobalParam.PAY_RSA_PRIVATE = paramMap.get("PAY_RSA_PRIVATE");
					}
					if(paramMap.get("PAY_RSA_PUBLIC") != null)
					{
						GlobalParam.PAY_RSA_PUBLIC = paramMap.get("PAY_RSA_PUBLIC");
					}
					if(paramMap.get("LOGIN_RSA_PUBLIC") != null)
					{
						GlobalParam.LOGIN_RSA_PUBLIC = paramMap.get("LOGIN_RSA_PUBLIC");
					}
			   		Log.e (TAG, "APP_ID-->[" + GlobalParam.APP_ID + "] PAY_ID-->[" + GlobalParam.PAY_ID + "]");
				}
			}
    	});
    }

	@Override
	public String getSessionID() {
		// Always returns null; the session value from StartGame lives in the sessionId field
		// instead.
		return null;
	}

	@Override
	public void login() {
		HuaweiWrapper.showLog("game login: begin");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Silent sign-in shows no UI; its failure path starts the interactive sign-in
				// activity.
				HuaweiIdAuthManager.getService(mContext,
						new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams())
						.silentSignIn()
						.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
							@Override
							public void onSuccess(AuthHuaweiId authHuaweiId) {
								HuaweiWrapper.showLog("signIn success");
								HuaweiWrapper.showLog("display:" + authHuaweiId.getDisplayName());
								SignInCenter.get().updateAuthHuaweiId(authHuaweiId);
								currentPlayerInfo();
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								// A failure that is not an ApiException sends no action result and
								// does not start the interactive sign-in.
								if (e instanceof ApiException) {
									HuaweiWrapper.showLog("signIn failed:" + ((ApiException) e).getStatusCode());
									HuaweiWrapper.showLog("start getSignInIntent");
									signInNewWay();
								}
							}
						});
			}
		});
	}

	@Override
	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Only isEnter is cleared here; isLogin, islogout and sessionId keep their values,
				// and no sign-out call is made.
				isEnter = false;
			}
		});
	}

	@Override
	public boolean isLogined() {
		// Always false whatever the flags say; getUserLogin reflects isEnter instead.
		return false;
	}


	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}


	@Override
	public String getPluginVersion() {
		return null;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

	/**
	 * Uses the same game auth parameters as login; the outcome comes back through the host's
	 * activity result, not through a listener here.
	 */
	public void signInNewWay() {
		Intent authIntent = HuaweiIdAuthManager.getService(mContext,
				new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams())
				.getSignInIntent();
		((Activity)mContext).startActivityForResult(authIntent, SIGN_IN_INTENT);
	}


	public static void handleSignInResult(Intent data) {
		// A null intent is reported as failure code 1 without being parsed.
		if (null == data) {
			Log.i("TAG", "signIn intent is null");
			UserWrapper.onActionResult(mAdapter,1, "{\"msg\":\"登录失败:" + "" + "\"}");
			return;
		}
		Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
		authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
					@Override
					public void onSuccess(AuthHuaweiId authHuaweiId) {
						Log.i("TAG", "sign in success.");
						SignInCenter.get().updateAuthHuaweiId(authHuaweiId);
						// Static context, so the lookup runs on the last constructed instance
						// through huawei.
						huawei.currentPlayerInfo();
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception exception) {
						Log.e("TAG", "parseAuthResultFromIntent failed");
						isEnter = false;

						UserWrapper.onActionResult(mAdapter,1, "{\"msg\":\"登录失败:" + "" + "\"}");
					}
				});
	}
	public void currentPlayerInfo() {
		AuthHuaweiId authHuaweiId = SignInCenter.get().getAuthHuaweiId();
		// The client is rebuilt on each lookup from the account stored by the sign-in success
		// path; getGameTime, StartGame and EndGame depend on it.
		client = Games.getPlayersClient((Activity)mContext, authHuaweiId);
		Task<Player> playerTask = client.getCurrentPlayer();
		playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
				Log.i(TAG, "getPlayerInfo Success, player info: " + player.toString());
				isEnter = true;
				// Values are concatenated without JSON escaping, and PlayerLevel is written as a
				// bare number while the other fields are quoted strings.
				UserWrapper.onActionResult(mAdapter,0, "{\"gameAuthSign\":\""+player.getPlayerSign()+"\", \"appId\":\""+GlobalParam.APP_ID+"\", \"playerId\":\""+player.getPlayerId()+"\", \"ts\":\""+player.getSignTs()+"\",\"PlayerLevel\":"+player.getLevel()+"}");
				// currentPlayer must be set before StartGame, which reads its player ID.
				currentPlayer = player;
				StartGame();

				// Pending purchases are queried only after a successful player lookup, and
				// IAPHuawei.instance must already exist.
				PluginWrapper.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						IAPHuawei.instance.queryPurchases();
					}
				});
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				// A non-ApiException failure sends no result and leaves isEnter unchanged.
				if (exception instanceof ApiException) {
					UserWrapper.onActionResult(mAdapter,1, "{\"msg\":\"登录失败:" + "" + "\"}");
					isEnter = false;
					ApiException apiException = (ApiException) exception;
					Log.e(TAG, "getPlayerInfo failed, status: " + apiException.getStatusCode());
				}
			}
		});

	}
	public void getGameTime(){
		// Called only from StartGame's success path, so client and sessionId are already set.
		Task<PlayerExtraInfo> task = client.getPlayerExtraInfo(sessionId);
		task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
			@Override
			public void onSuccess(PlayerExtraInfo extraInfo) {
				if (null != extraInfo) {
					HuaweiWrapper.showLog("IsRealName: " + extraInfo.getIsRealName()
							+ ", IsAdult: " + extraInfo.getIsAdult()
							+ ", PlayerId: " + extraInfo.getPlayerId()
							+ ", PlayerDuration: " + extraInfo.getPlayerDuration());
					boolean isadult = extraInfo.getIsAdult();
					boolean isrealname = extraInfo.getIsRealName();
					int gametime = extraInfo.getPlayerDuration();
					// Only real-name players produce a callback. Adults get age 20 and time -1;
					// minors get age 15 and their play duration, e.g. a duration of 30 gives
					// {"state":"1","age":"15","time":"30"}. Non-real-name players produce no
					// callback.
					if(isrealname){
						if(isadult){
							UserWrapper.onActionResult(mAdapter,2, "{ \"state\":\""+( 1)+"\", \"age\":\""+( 20)+"\",\"time\":\""+ (-1) + "\"}");
						}else{
							UserWrapper.onActionResult(mAdapter,2, "{ \"state\":\""+( 1)+"\", \"age\":\""+( 15)+"\",\"time\":\""+ gametime + "\"}");
						}
					}
				} else {
					HuaweiWrapper.showLog("Player extra info is empty.");
				}

			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				if (exception instanceof ApiException) {
					ApiException apiException = (ApiException) exception;
					HuaweiWrapper.showLog("rtnCode:" + apiException.getStatusCode());
				}
			}
		});
	}
	public void StartGame () {
		// Each game-begin event gets a fresh random request ID; EndGame later sends sessionId
		// instead.
		final String requestId = UUID.randomUUID().toString();
		Task<String> task = client.submitPlayerEvent(currentPlayer.getPlayerId(), requestId, "GAMEBEGIN");
		task.addOnSuccessListener(new OnSuccessListener<String>() {
					@Override
					public void onSuccess(String traceId) {
						try {
							JSONObject jsonObject = new JSONObject(traceId);
							// If the reply is not JSON or has no transactionId, sessionId, isLogin,
							// islogout and the getGameTime query are left untouched.
							sessionId = jsonObject.getString("transactionId");
							isLogin = true;
							islogout = false;
							getGameTime();
						}catch(JSONException e){
							HuaweiWrapper.showLog("parse jsonArray meet json exception");
						}
						// The raw reply is logged whether or not parsing succeeded.
						HuaweiWrapper.showLog("submitPlayerEvent traceId: " + traceId);
					}
				}
		).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				if (exception instanceof ApiException) {
					ApiException apiException = (ApiException) exception;
					String ret = "rtnCode:" + apiException.getStatusCode();
					int status =  apiException.getStatusCode();
					// For every ApiException status, including 7006, 7002 and 7022, the same
					// code-2 payload is sent with state 1, age 20 and time -1. Non-ApiException
					// failures send nothing and leave isLogin as it was.
					isLogin = false;
					if(status == 7006||status == 7002) {
						UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "{ \"state\":\""+( 1)+"\", \"age\":\""+( 20)+"\",\"time\":\""+ (-1) + "\"}");
					}else if(status == 7022){
						UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "{ \"state\":\""+( 1)+"\", \"age\":\""+( 20)+"\",\"time\":\""+ (-1) + "\"}");
					}else{
						UserWrapper.onActionResult(UserHuawei.mAdapter, 2, "{ \"state\":\""+( 1)+"\", \"age\":\""+( 20)+"\",\"time\":\""+ (-1) + "\"}");
					}

					HuaweiWrapper.showLog(ret);

				}
			}
		});

	}
	/**
	 * Reuses sessionId as the request ID, so StartGame must have succeeded first. It also needs
	 * currentPlayer and client, which are set only after a successful player lookup.
	 */
	public void EndGame () {
		Task<String> task = client.submitPlayerEvent(currentPlayer.getPlayerId(), sessionId, "GAMEEND");
		task.addOnSuccessListener(new OnSuccessListener<String>() {
					@Override
					public void onSuccess(String traceId) {
						// Only a successful end event changes the flags; failures are just logged.
						isLogin = false;
						islogout = true;
						HuaweiWrapper.showLog("submitPlayerEvent traceId: " + traceId);
					}
				}
		).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception exception) {
				if (exception instanceof ApiException) {
					ApiException apiException = (ApiException) exception;
					HuaweiWrapper.showLog("rtnCode:" + apiException.getStatusCode());

				}
			}
		});
	}


	/**
	 * Returns "1" once a player lookup has succeeded and isEnter has not since been cleared, and
	 * "0" otherwise.
	 */
	public String getUserLogin(){
		if(isEnter){
			return "1";
		}
		return "0";
	}
}
