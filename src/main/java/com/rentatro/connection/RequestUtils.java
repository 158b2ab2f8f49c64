/*
 * Builds signed request URLs for the server API and reads the "err" array in its replies. A caller
 * passes a group and method constant, the current time in seconds and an index from getRandomInt.
 * getRequestUrl looks up the matching entry in encryptPassword, has encryptResult hash it with the
 * method name and formatted time, and puts time, hash and index in the query string. A reply is
 * checked with parseErrorInfo, and its message is read with parseErrorData.
 */
package com.rentatro.connection;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rentatro.utils.EncryptUtils;
import com.rentatro.utils.FormatUtils;

import java.util.Random;

public class RequestUtils {

	private RequestUtils() {
	};

	public static final String SERVERADDRESS = "http://api.carwash.example";

	public static final String IMAGEADDRESS =  SERVERADDRESS + "/Uploads/";

	public static final String IMAGELOADINGADDRESS = IMAGEADDRESS + "head/";
	/** 错误日志提交地址 */
	public static final String APIERRORURL = "http://www.errorlog.example/error.php";

	/**
	 * There are 100 entries, indexed 0 to 99. getRequestUrl picks one by its key argument and puts
	 * only that index in the URL, never the entry. getRandomInt's bound of 100 matches this
	 * length, so changing the array's size means changing that bound too.
	 */
	public static final String[] encryptPassword = { "ENCRYPT_KEY_00",
			"ENCRYPT_KEY_01", "ENCRYPT_KEY_02", "ENCRYPT_KEY_03", "ENCRYPT_KEY_04",
			"ENCRYPT_KEY_05", "ENCRYPT_KEY_06", "ENCRYPT_KEY_07", "ENCRYPT_KEY_08",
			"ENCRYPT_KEY_09", "ENCRYPT_KEY_10", "ENCRYPT_KEY_11", "ENCRYPT_KEY_12",
			"ENCRYPT_KEY_13", "ENCRYPT_KEY_14", "ENCRYPT_KEY_15", "ENCRYPT_KEY_16",
			"ENCRYPT_KEY_17", "ENCRYPT_KEY_18", "ENCRYPT_KEY_19", "ENCRYPT_KEY_20",
			"ENCRYPT_KEY_21", "ENCRYPT_KEY_22", "ENCRYPT_KEY_23", "ENCRYPT_KEY_24",
			"ENCRYPT_KEY_25", "ENCRYPT_KEY_26", "ENCRYPT_KEY_27", "ENCRYPT_KEY_28",
			"ENCRYPT_KEY_29", "ENCRYPT_KEY_30", "ENCRYPT_KEY_31", "ENCRYPT_KEY_32",
			"ENCRYPT_KEY_33", "ENCRYPT_KEY_34", "ENCRYPT_KEY_35", "ENCRYPT_KEY_36",
			"ENCRYPT_KEY_37", "ENCRYPT_KEY_38", "ENCRYPT_KEY_39", "ENCRYPT_KEY_40",
			"ENCRYPT_KEY_41", "ENCRYPT_KEY_42", "ENCRYPT_KEY_43", "ENCRYPT_KEY_44",
			"ENCRYPT_KEY_45", "ENCRYPT_KEY_46", "ENCRYPT_KEY_47", "ENCRYPT_KEY_48",
			"ENCRYPT_KEY_49", "ENCRYPT_KEY_50", "ENCRYPT_KEY_51", "ENCRYPT_KEY_52",
			"ENCRYPT_KEY_53", "ENCRYPT_KEY_54", "ENCRYPT_KEY_55", "ENCRYPT_KEY_56",
			"ENCRYPT_KEY_57", "ENCRYPT_KEY_58", "ENCRYPT_KEY_59", "ENCRYPT_KEY_60",
			"ENCRYPT_KEY_61", "ENCRYPT_KEY_62", "ENCRYPT_KEY_63", "ENCRYPT_KEY_64",
			"ENCRYPT_KEY_65", "ENCRYPT_KEY_66", "ENCRYPT_KEY_67", "ENCRYPT_KEY_68",
			"ENCRYPT_KEY_69", "ENCRYPT_KEY_70", "ENCRYPT_KEY_71", "ENCRYPT_KEY_72",
			"ENCRYPT_KEY_73", "ENCRYPT_KEY_74", "ENCRYPT_KEY_75", "ENCRYPT_KEY_76",
			"ENCRYPT_KEY_77", "ENCRYPT_KEY_78", "ENCRYPT_KEY_79", "ENCRYPT_KEY_80",
			"ENCRYPT_KEY_81", "ENCRYPT_KEY_82", "ENCRYPT_KEY_83", "ENCRYPT_KEY_84",
			"ENCRYPT_KEY_85", "ENCRYPT_KEY_86", "ENCRYPT_KEY_87", "ENCRYPT_KEY_88",
			"ENCRYPT_KEY_89", "ENCRYPT_KEY_90", "ENCRYPT_KEY_91", "ENCRYPT_KEY_92",
			"ENCRYPT_KEY_93", "ENCRYPT_KEY_94", "ENCRYPT_KEY_95", "ENCRYPT_KEY_96",
			"ENCRYPT_KEY_97", "ENCRYPT_KEY_98", "ENCRYPT_KEY_99" };

	/**
	 * 用户模块
	 */
	public static final String USERGROUP = "User";
	/**
	 * 获取验证码方法名
	 */
	public static final String USERMETHOD_VERIFYCODE = "verify_code";

	/**
	 * 洗车工模块
	 */
	public static final String WASHERGROUP="Washer";
	
	/**
	 * Each name is both the path segment after WASHERGROUP and the text hashed into access_code,
	 * so the two always match.
	 */
	public static final String WASHER_USERLOGIN="userlogin";
	public static final String WASHER_USERLOGINOUT="logout";
	public static final String WASHER_GRAB = "grab";
	public static final String WASHER_ORDERS_DETAIL = "orders_detail";
	public static final String WASHER_PUBLIC_ORDERS="public_orders";
	public static final String WASHER_PUBLIC_ORDERS_DETAIL="public_orders_detail";
	public static final String WASHER_PRIVATE_ORDERS="private_orders";
	public static final String WASHER_WASHER_RECORD="washer_record";
	public static final String WASHER_RECEIVER="receiver";
	public static final String WASHER_UPDATE_STATUS="update_status";
	public static final String WASHER_UPDATE_LOCATION="update_location";
	public static final String WASHER_COMPLETE="complete";

	/**
	 * 生成一个随机数，取随机密码
	 * 
	 * @return
	 */
	public static int getRandomInt() {
		// Returns 0 to 99 inclusive, which covers every index of encryptPassword. A new Random is
		// made on each call.
		Random random = new Random();
		return random.nextInt(100);

	}

	/**
	 * 根据验证码、手机号和密码生成加密结果
	 * 
	 * @param verifyCode
	 * @param moblie
	 * @param encryptPassword
	 * @return
	 */
	public static String verifyCodeencryptResult(String verifyCode,
			String moblie, String encryptPassword) {
		// Takes the MD5 of code and number joined with no separator, then the SHA-1 of that digest
		// followed by the chosen entry.
		return EncryptUtils.SHA1(EncryptUtils.MD5(verifyCode + moblie)
				+ encryptPassword);
	}

	/**
	 * 加密access_code
	 * 
	 * @param methodName
	 * @param time
	 * @param encryptPassword
	 * @return
	 */
	public static String encryptResult(String methodName, long time,
			String encryptPassword) {
		// The time arrives in seconds and is multiplied by 1000 before formatting. The product is
		// a long, so it does not overflow; for time 5 the formatter gets 5000.
		String code = EncryptUtils.MD5(methodName
				+ FormatUtils.getFormatDate2Month(time * 1000));
		return EncryptUtils.SHA1(code + encryptPassword);
	}

	/**
	 * @param methodGroup
	 * @param methodName
	 * @param time
	 * @param key
	 * @return
	 */
	public static String getRequestUrl(String methodGroup, String methodName,
			long time, int key) {
		// key must be 0 to 99, or the array lookup throws ArrayIndexOutOfBoundsException. For
		// group Washer, method grab, time 1000 and key 7, the path is /Washer/grab?time=1000,
		// followed by the hash built from entry 7, then &key=7.
		return SERVERADDRESS + "/" + methodGroup + "/" + methodName + "?time="
				+ time + "&access_code="
				+ encryptResult(methodName, time, encryptPassword[key])
				+ "&key=" + key;
	}

	/**
	 * 判断数据类型是否含有成功标记
	 * 
	 * @param msg
	 * @return
	 */
	public static boolean parseErrorInfo(String msg) {
		// Stays false unless the text parses, has an "err" array and that array's first element is
		// "100". A parse error, a missing field or a non-array value is caught here and also gives
		// false. {"err":["100"]} gives true, while {"err":["101","x"]} and {"err":[]} give false.
		boolean isSuccess = false;
		try {
			JSONObject mJsonObject = (JSONObject) JSONObject.parse(msg);
			JSONArray mJsonArray = (JSONArray) mJsonObject.get("err");
			if (mJsonArray.size() > 0) {
				String code = mJsonArray.getString(0);
				if ("100".equals(code)) {
					isSuccess = true;
				}
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}

	/**
	 * 解析错误信息
	 * 
	 * @param msg
	 * @return
	 */
	public static String parseErrorData(String msg) {
		// Nothing is caught here, so unparseable text or a missing err field throws to the caller.
		// {"err":["101","busy"]} gives "busy", and a one-element array gives the empty string.
		String errorInfo = "";
		JSONObject mJsonObject = (JSONObject) JSONObject.parse(msg);
		JSONArray mJsonArray = (JSONArray) mJsonObject.get("err");
		if (mJsonArray.size() > 1) {
			errorInfo = mJsonArray.getString(1);

		}

		return errorInfo;
	}

	public static String genericBrandImageUrl(String brandIdentify) {
		// The identifier is inserted unchanged, with no encoding, before the .jpg suffix.
		String url = "http://203.0.113.10/Public/images/brand/" + brandIdentify
				+ ".jpg";
		return url;
	}

}
