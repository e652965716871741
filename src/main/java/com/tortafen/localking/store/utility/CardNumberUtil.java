package com.tortafen.localking.store.utility;

public class CardNumberUtil {
	
	/**
	 * Extract only the digits from a string.
	 */
	public static String extractDigits(String src) {
		StringBuffer retval = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if (Character.isDigit(c))
				retval.append(c);
		}
		return retval.toString();
	}

	/**
	 * Based on the Luhn alogrithm, validates the specified account number.
	 */
	public static boolean isValidChecksum(String accountNumber) {
		accountNumber = extractDigits(accountNumber);

		/*
		 * The Luhn algorithm is basically this: Double the value of every
		 * second digit beginning from the second last digit. Subtract 9 from
		 * numbers over 9. Sum all values. If sum is evenly divisible by 10,
		 * then it's good!
		 */
		int sum = 0;
		boolean alt = false;
		for (int i = accountNumber.length() - 1; i >= 0; i--) {
			int curDigit = Integer.parseInt(accountNumber.substring(i, i + 1));
			if (alt) {
				curDigit *= 2;
				if (curDigit > 9) {
					curDigit -= 9;
				}
			}
			sum += curDigit;
			alt = !alt;
		}

		// Check if it's divisible by 10.
		return (sum % 10 == 0);
	}

	/**
	 * 依卡號判斷卡別
	 * @return 0:VISA, 1:MASTER, 2:JCB, -1無效卡號
	 */
	public static int getCardType(String accountNum){
		int cardType = -1;
		if (accountNum != null && accountNum.length() >= 3) {
			int firstDigit = Integer.valueOf(accountNum.substring(0, 1));
			if (firstDigit == 4) { // VISA
				cardType = 0;
			} else if (firstDigit == 5) { // MASTER
				int firstTwoDigit = Integer.valueOf(accountNum.substring(0, 2));
				if (firstTwoDigit >= 51 && firstTwoDigit <= 55) {
					cardType = 1;
				}
			} else if(firstDigit == 1 || firstDigit == 2 || firstDigit == 3){ // JCB
				int firstThreeDigits = Integer.valueOf(accountNum.substring(0, 3));
				if (firstThreeDigits == 180 || firstThreeDigits == 213 || 
					(firstThreeDigits >= 300 && firstThreeDigits <= 399)) {
					cardType = 2;
				} 
			}
		}
		return cardType;
	}
	
	/**
	 * 檢查卡號是否屬於支援卡別之卡號開頭<br/>
	 * 4:VISA, 5:MASTER, 3:JCB
	 * @param accountNum
	 * @return true-當卡號開頭屬於支援卡別<br/>
	 * false-otherwise
	 */
	public static boolean isSupportedCardPrefix(String accountNum){
		boolean isSupportedCardPrefix = false;
		if (accountNum != null && accountNum.length() >= 1) {
			int firstDigit = Integer.valueOf(accountNum.substring(0, 1));
			if (firstDigit == 4 || firstDigit == 5 || firstDigit == 3) {
				isSupportedCardPrefix = true;
			}
		} else { // 不判斷的條件
			isSupportedCardPrefix = true;
		}
		return isSupportedCardPrefix;
	}
}
