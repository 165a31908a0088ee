/*
 * Holds the logged-in user's configuration in public fields. readLoginInfo and readFreeInfo copy
 * the reply keys into the fields, and the save methods also store the raw body under their
 * preference key. init reads those stored bodies back, and clear erases them and reads empty
 * bodies. The fields under 本地状态 are never touched by these methods.
 */
package com.evvinia.tonglianqianbao.constant;

import com.evvinia.tonglianqianbao.activity.base.AipApplication;
import com.bocsoft.ofa.utils.SharedPrefUtil;
import com.bocsoft.ofa.utils.json.JSONException;
import com.bocsoft.ofa.utils.json.JsonParams;

/**
 * The logged-in user's configuration (AipApplication.appConfig). It is filled from the BODY of
 * the login reply (login/getLoginInfo) and of the password-free reply (queryFree); both bodies are
 * kept in the preferences so that init restores them at the next start, until clear.
 */
public class AppConfig {

	/**
	 * Preference keys of the two stored reply bodies.
	 */
	private static final String KEY_LOGIN_INFO = "appConfigLoginInfo";
	private static final String KEY_FREE_INFO = "appConfigFreeInfo";

	// 登录信息 (login reply keys)
	/** 用户编号 YHBH, sent as YHBH by every request; empty when not logged in */
	public String userId = "";
	/** 手机号 SJHM, also the login name and the key of the user's local data */
	public String phone = "";
	/** 姓名 KHMC (URL-encoded) */
	public String userName = "";
	/** 昵称 YHNC */
	public String nickName = "";
	/** 邮箱 DZYX */
	public String email = "";
	/** 证件号码 ZJHM */
	public String certNo = "";
	/** 商户编号 SHBH */
	public String merchantId = "";
	/** 统一客户号 TYKH */
	public String accountId = "";
	/** 是否首次 SFSC, sent back with queryFree */
	public String sfsc = "";
	/** 是否实名 SFSM "1" */
	public boolean isRealName;
	/** 是否通过人脸识别 SFRL "1" */
	public boolean faceVerified;
	/** 实名等级 SMDJ */
	public long authLevel;
	/** 安全认证等级 AQDJ */
	public long securityLevel;

	// 免密信息 (queryFree reply keys)
	/** 小额免密已开通 SFMM "1" */
	public boolean passwordFree;
	/** 免密限额(分) MMJE */
	public long freeAmount;
	/** 已设置支付密码 SFSZ "1" */
	public boolean payPasswordSet;

	// 本地状态
	public String password = "";
	public long failCount;
	public boolean loggedIn;
	public boolean needRefresh;
	public boolean pendingFlag;
	public boolean hasBankCard;
	public boolean bonusExchanged;
	public String selectedCardNo = "";
	public String cardNoDisplay = "";

	/** Restores the saved login and password-free information. */
	public void init(AipApplication app) {
		// Each read assigns every field it owns, so a stored body that lacks a key overwrites that
		// field rather than keeping its old value.
		readLoginInfo(saved(KEY_LOGIN_INFO));
		readFreeInfo(saved(KEY_FREE_INFO));
	}

	/** Takes the login reply; save keeps it for the next start. */
	public void saveLoginInfo(boolean save, JsonParams body) {
		// The fields change even when save is false; only the stored copy depends on it.
		readLoginInfo(body);
		if (save) {
			SharedPrefUtil.putString(KEY_LOGIN_INFO, body.toString());
		}
	}

	/** Takes the queryFree reply; save keeps it for the next start. */
	public void saveFreeInfo(boolean save, JsonParams body) {
		readFreeInfo(body);
		if (save) {
			SharedPrefUtil.putString(KEY_FREE_INFO, body.toString());
		}
	}

	/** Logs out: forgets the login and password-free information here and in the preferences. */
	public void clear() {
		// Erases the stored bodies first; the empty reads then set the fields as a start with
		// nothing stored would.
		SharedPrefUtil.put(KEY_LOGIN_INFO, null);
		SharedPrefUtil.put(KEY_FREE_INFO, null);
		readLoginInfo(new JsonParams());
		readFreeInfo(new JsonParams());
	}

	private void readLoginInfo(JsonParams body) {
		userId = body.optString("YHBH");
		// Kept in step with the static AppConstants.userId on every read, clear included.
		AppConstants.userId = userId;
		phone = body.optString("SJHM");
		userName = body.optString("KHMC");
		nickName = body.optString("YHNC");
		email = body.optString("DZYX");
		certNo = body.optString("ZJHM");
		merchantId = body.optString("SHBH");
		accountId = body.optString("TYKH");
		sfsc = body.optString("SFSC");
		// Only the exact string "1" counts as true; any other value gives false.
		isRealName = "1".equals(body.getString("SFSM"));
		faceVerified = "1".equals(body.getString("SFRL"));
		authLevel = body.optLong("SMDJ", 0);
		securityLevel = body.optLong("AQDJ", 0);
	}

	private void readFreeInfo(JsonParams body) {
		passwordFree = "1".equals(body.getString("SFMM"));
		// MMJE falls back to 0, as do SMDJ and AQDJ above.
		freeAmount = body.optLong("MMJE", 0);
		payPasswordSet = "1".equals(body.getString("SFSZ"));
	}

	private static JsonParams saved(String key) {
		try {
			// "{}" when nothing is stored gives an empty body, and text that does not parse is
			// also replaced by an empty body.
			return new JsonParams(SharedPrefUtil.getString(key, "{}"));
		} catch (JSONException e) {
			return new JsonParams();
		}
	}
}
