package com.tortafen.localking.store.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class AppUtil {

	static String TAG = "Utility";

	public static final Pattern EIGHT_DIGIT_PATTERN = Pattern
			.compile("^[0-9]{8}$");

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 得到目前裝置的IMEI
	 * @param	context
	 * @return IMEI，無法取得時為網卡mac位址
	 */
	public static String getImeiOrMac(Context context) {
		String deviceId = "";

		// 測試模式使用固定IMEI
		if (StoreDebug.isVerbose()) {
			deviceId = "466924200209953";
		} else {
			try {
				deviceId = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				if (deviceId == null) {
					deviceId = getWifiMacAddress(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
				deviceId = getWifiMacAddress(context);
			}
			if (deviceId.equals("02000000000000")
					|| deviceId.equals("000000000000000")) {
				deviceId = getMacAddressByInterface("wlan0");
			}
		}
		return deviceId;
	}

	/**
	 * Get SIM Subscriber ID
	 * @param isTablet true if is Tablet, use DeviceId temporally
	 * @return subscriber ID, or device ID when isTablet is true
	 */
	public static String getSimSubscriberId(Context context, boolean isTablet) {
		String SubscriberId = "";
		try {
			SubscriberId = isTablet ? getImeiOrMac(context) : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
										.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SubscriberId;
	}
	/**
	 * Convert resource to Toast message.
	 * @param context
	 * @param resId(Int)-string resource id.
	 */
	public static void showToast(Context context, int resId) {
		String msg = context.getString(resId);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Convert string to Toast message.
	 * @param str(String)-message needed to be shown.
	 */
	public static void showToastMessage(Context context, String str) {
		if (isValidText(str)) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Check if the EditText's input reach the max length value.
	 * @param editText(EditText)-editText needed to check.
	 * @param max_length(Int)-max length to be limited.
	 */
	public static void limitInputLength(EditText editText, int max_length) {
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(max_length);
		editText.setFilters(FilterArray);
	}

	/**
	 * Check if input string is a valid text.
	 * @param str
	 * @return true-if text is valid; false if text is not valid.
	 */
	public static boolean isValidText(String str) {
		return (str != null && str.length() > 0 && !str.equals("NULL")) ? true
				: false;
	}

	/**
	 * Get mac address of wifi unit. 取得wifi網卡的mac位址
	 * 
	 * @param c
	 * @return mac address of wifi unit(String)
	 */
	public static String getWifiMacAddress(Context c) {

		WifiManager w_mng = (WifiManager) c
				.getSystemService(Context.WIFI_SERVICE);
		String MacAddr = w_mng.getConnectionInfo().getMacAddress();

		if (MacAddr == null) {
			return "";
		}
		MacAddr = MacAddr.replaceAll(":", "");
		while (MacAddr.length() < 14) {
			MacAddr += "0";
		}
		return MacAddr;
	}

	/**
	 * Get mac address of wifi unit. 取得wifi網卡的mac位址
	 * 
	 * @return mac address of wifi unit(String)
	 */
	public static String getMacAddressByInterface(String interfaceName) {
		try {
			String mac = "02000000000000";
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName))
						continue;
				}
				byte[] mac_byte_array = intf.getHardwareAddress();
				if (mac_byte_array == null) {
					return mac;
				}
				StringBuilder buf = new StringBuilder();
				for (int idx = 0; idx < mac_byte_array.length; idx++)
					buf.append(String.format("%02x:", mac_byte_array[idx]));
				if (buf.length() > 0)
					buf.deleteCharAt(buf.length() - 1);
				mac = buf.toString();

				mac = mac.replaceAll(":", "");
				while (mac.length() < 14) { // make sure that mac is correct
					mac += "0";
				}
			}
			return mac;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "02000000000000";
	}

	public static Spanned formatRedText(String str) {

		Spanned sp = Html
				.fromHtml("<font color=\'red\'>" + str + "</font>");
		return sp;

	}

	public static boolean isNetworkConnected(Context mContext) {

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(mContext.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if ((ni != null) && (ni.isConnected())) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 統一編號驗證：各位數依權數12121241相乘，乘積的十位數與個位數相加後加總。<br/>
	 * <b>(1)總和可被10整除，驗證通過</b><br/>
	 * <b>(2)第7碼為7時，總和加1可被10整除亦驗證通過</b>
	 * 
	 * @param businessNum
	 *            統一編號，總長度8碼
	 * @return 正確性<br/>
	 *         - <b>true:驗證通過</b><br/>
	 *         - <b>false:統編異常</b>
	 */
	public static boolean isValidBusinessNumber(String businessNum) {

		if (EIGHT_DIGIT_PATTERN.matcher(businessNum).matches()) {

			String multiplier = "12121241";

			int total = 0;
			boolean odd = false;
			for (int i = 0; i < 8; i++) {
				int tol = (businessNum.charAt(i) - '0')
						* (multiplier.charAt(i) - '0');
				int tenth = tol / 10;
				int unit = tol % 10;

				total += tenth + unit;

				if (i == 6 && businessNum.charAt(i) == '7') {
					odd = true;
				}
			}

			if (odd) {
				return (total % 10 == 0 || (total + 1) % 10 == 0);
			} else {
				return (total % 10 == 0);
			}
		}
		return false;
	}

}
