/*
 * Wraps the store's web calls and purchase dialogs in static entry points that report back through
 * callbacks supplied by the caller. Most network methods first test connectivity. When offline,
 * they call the callback's onFail with the network error on the calling thread and stop. Otherwise
 * they build an AsyncTask whose doInBackground calls one WebAgent method and whose onPostExecute
 * maps the result to onSuccess, onFail or a branch specific to that method. Some methods execute
 * their task at once, while others return it unexecuted for the caller to run. Static fields keep
 * the latest task of several kinds so that a progress dialog's dismiss listener can cancel it, and
 * GetBuyIntent chains a password dialog, a product lookup, a payment choice, an account lookup or
 * entry dialog, and the purchase dialog.
 */
package com.tortafen.localking.store.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tortafen.lib.localkingplaysdk.R;
import com.tortafen.localking.store.dialog.CheckMemberPasswordDialog;
import com.tortafen.localking.store.dialog.ChoosePaymentMethodDialog;
import com.tortafen.localking.store.dialog.EnterCreditCardDialog;
import com.tortafen.localking.store.dialog.EnterInvoiceDialog;
import com.tortafen.localking.store.dialog.EnterVirtualAccountDialog;
import com.tortafen.localking.store.dialog.ProgressDialog;
import com.tortafen.localking.store.dialog.PurchaseDialog;
import com.tortafen.localking.store.model.CardUser;
import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.Invoicedata;
import com.tortafen.localking.store.model.Order;
import com.tortafen.localking.store.model.Orderitem;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.SkuDetails;
import com.tortafen.localking.store.model.web.callback.ConsumePurchaseCallback;
import com.tortafen.localking.store.model.web.callback.EnterCreditCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.EnterVirtualCardDialogCallback;
import com.tortafen.localking.store.model.web.callback.GetBuyIntentCallback;
import com.tortafen.localking.store.model.web.callback.GetPurchasesCallback;
import com.tortafen.localking.store.model.web.callback.GetSkuDetailsCallback;
import com.tortafen.localking.store.model.web.callback.GetVirtualAccountCallback;
import com.tortafen.localking.store.model.web.callback.IsBillingSupportedCallback;
import com.tortafen.localking.store.model.web.callback.IsExistCardUserCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceCallback;
import com.tortafen.localking.store.model.web.callback.IsExistInvoiceDialogCallback;
import com.tortafen.localking.store.model.web.callback.IsExistVirtualCardCallback;
import com.tortafen.localking.store.model.web.callback.PlusOrderAutoRenewOffCallback;
import com.tortafen.localking.store.model.web.callback.VerifyBuyerSettingCallback;
import com.tortafen.localking.store.model.web.response.ConsumePurchaseResult;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.model.web.response.GetPurchasesResult;
import com.tortafen.localking.store.model.web.response.GetSkuDetailsResult;
import com.tortafen.localking.store.model.web.response.IsBillingSupportedResult;
import com.tortafen.localking.store.model.web.response.IsExistCardUserResult;
import com.tortafen.localking.store.model.web.response.IsExistInvoiceResult;
import com.tortafen.localking.store.model.web.response.IsExistVirtualCardResult;
import com.tortafen.localking.store.model.web.response.PlusOrderAutoRenewOffResult;
import com.tortafen.localking.store.model.web.response.ShowVirtualAccountResult;
import com.tortafen.localking.store.model.web.response.VerifyBuyerSettingResult;
import com.tortafen.localking.store.model.web.response.VerifyCreditResult;
import com.tortafen.localking.store.utility.crypto.PublicKeyBuilder;
import com.tortafen.localking.store.utility.crypto.SignatureVerifier;
import com.tortafen.localking.store.web.WebAgent;
import com.tortafen.localking.store.web.WebErrorCode;

import java.util.ArrayList;

/**
 * Holds no instance state: every field and method is static, so the task fields below are shared
 * by all callers in the process.
 */
public class LocalkingHelper {

	/**
	 * SDK版本
	 */
	public static final String SDK_VERSION = "1";

	/**
	 * “商品”項目
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * “訂閱”項目
	 */
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Latest task built by ShowVirtualAccountTask; its progress dialog's dismiss listener reads
	 * this field when it fires and cancels the task if it has not finished.
	 */
	static AsyncTask<Object, Object, ShowVirtualAccountResult> mShowVirtualAccountTask;
	/**
	 * Latest task built by IsExistCardUserTask, read by that method's dismiss listener to cancel
	 * an unfinished lookup.
	 */
	static AsyncTask<Object, Object, IsExistCardUserResult> mIsExistCardUserAsyncTask;

	/**
	 * Latest task built by GetSkuDetailsTask, read by that method's dismiss listener to cancel an
	 * unfinished lookup.
	 */
	static AsyncTask<Object, Object, GetSkuDetailsResult> mGetSkuDetailsAsyncTask;

	/**
	 * Latest task built by IsExistVirtualCardTask, read by that method's dismiss listener to
	 * cancel an unfinished lookup.
	 */
	static AsyncTask<Object, Object, IsExistVirtualCardResult> mIsExistVirtualCardAsyncTask;

	/**
	 * Assigned by both checkVerifyBuyerBalanceTask and VerifyBuyerSettingTask, so it holds
	 * whichever was built last; this class neither executes nor cancels it.
	 */
	static AsyncTask<Object, Object, VerifyBuyerSettingResult> mVerifyBuyerSettingAsyncTask;

	/**
	 * Set by GetBuyIntentTask to the task it returns; this class neither executes nor cancels it.
	 */
	static AsyncTask<Object, Object, GetBuyIntentResult> mGetBuyIntentAsyncTask;

	/**
	 * Set by VerifyCreditTask to the task it returns; this class neither executes nor cancels it.
	 */
	static AsyncTask<Object, Object, VerifyCreditResult> mVerifyCreditAsyncTask;

	/**
	 * Log tag passed to StoreDebug.log in the card removal handler inside GetBuyIntent.
	 */
	static String TAG = "LocalkingHelper";

	/**
	 * 取API版本
	 * 
	 * @return SDK version
	 */
	public static String GetVersion() {
		// The same constant is sent to the server as the version argument by ConsumePurchaseTask,
		// IsBillingSupportedTask and PlusOrderAutoRenewOffTask.
		return SDK_VERSION;
	}

	/**
	 * 取裝置ID
	 * 
	 * @param context
	 */
	public static String getDeviceId(Context context) {
		// Defaults to the SIM card number (IMSI).
		return AppUtil.getSimSubscriberId(context, false);
	}

	/**
	 * 制定裝置ID取得來源
	 * 
	 * @param context
	 * @param byPassIMSI 是否不用SIM卡號(IMSI)，改用IMEI或MAC
	 */
	public static String getDeviceId(Context context, boolean byPassIMSI) {
		// With byPassIMSI false this returns the same as the one-argument overload.
		return AppUtil.getSimSubscriberId(context, byPassIMSI);
	}

	/**
	 * 字串是否非空
	 */
	public static boolean checkStringNotEmpty(String text) {
		// Delegates to AppUtil.isValidText, the same check the methods below apply to SKUs and
		// device IDs.
		return AppUtil.isValidText(text);
	}

	public static void ConsumePurchaseTask(final Context context, String hardwareKey, String productId,
										   final ConsumePurchaseCallback callback) {
		// Forwards to the five-argument overload, using context.getPackageName() as the package
		// name.
		ConsumePurchaseTask(context, context.getPackageName(), hardwareKey,
				productId, callback);
	}

	public static void ConsumePurchaseTask(final Context context, final String packageName, final String hardwareKey,
										   final String productId, final ConsumePurchaseCallback callback) {

		// The offline check runs on the caller's thread, so onFail can fire before this method
		// returns, and the callback's onPreExecute is then never called.
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		// Executed immediately and not kept in any field, so nothing in this class can cancel it.
		new AsyncTask<Object, Object, ConsumePurchaseResult>() {
			// Called from doInBackground on the worker thread; WebAgent sends the SDK version,
			// package name, hardware key and product ID.
			ConsumePurchaseResult runRequest(Object... params) {
				return WebAgent.consumePurchase(context, GetVersion(),
						packageName, hardwareKey, productId);
			}

			void handleResult(ConsumePurchaseResult result) {
				// Calls AsyncTask's own onPostExecute, not the override below, so it does not
				// recurse back into handleResult.
				super.onPostExecute(result);

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				// Success needs both isSuccess and isConsumePurchase. Any other outcome, including
				// a failure the server reports, reaches the caller as the wrong-format error
				// rather than the result's own IabResult.
				if (result != null && result.isSuccess()
						&& result.isConsumePurchase()) {
					callback.onSuccess(result);
					return;
				} else {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected ConsumePurchaseResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(ConsumePurchaseResult result) {
				handleResult(result);
			}
		}.execute();
	}

	/**
	 * 確認買方及發票設定
	 * 
	 * @param context
	 * @param cardUser 包含信用卡資訊的使用者
	 * @param memberId 會員ID
	 * @return 未執行的 AsyncTask，無網路時為 null
	 */
	public static AsyncTask<Object, Object, VerifyBuyerSettingResult> checkVerifyBuyerBalanceTask(Context context,
																								  CardUser cardUser, String memberId,
																								  VerifyBuyerSettingCallback callback) {
		// Returns null after reporting the offline error, so the caller must null-check before
		// calling execute().
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}

		// The task is stored and returned without being executed; the request and the callback's
		// onPreExecute start only when the caller calls execute().
		mVerifyBuyerSettingAsyncTask = new AsyncTask<Object, Object, VerifyBuyerSettingResult>() {

			VerifyBuyerSettingResult runRequest(Object... params) {
				// Reads the method's parameters from the enclosing scope, which Java allows
				// because none of them is reassigned.
				return WebAgent.verifyBuyerSetting(context, cardUser, memberId);
			}

			void handleResult(VerifyBuyerSettingResult result) {
				super.onPostExecute(result);
				// Success is decided by the result code equalling BILLING_RESPONSE_RESULT_OK, not
				// by isSuccess. A non-null result with any other code forwards its own IabResult.
				if (result != null
						&& result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK) {
					callback.onSuccess(result);
				} else if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					callback.onFail(result.getIabResult());
				}

				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected VerifyBuyerSettingResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(VerifyBuyerSettingResult result) {
				handleResult(result);
			}
		};

		return mVerifyBuyerSettingAsyncTask;
	}

	/**
	 * 確認買方及發票設定
	 *
	 * @param context
	 * @param cardUser 包含信用卡資訊的使用者
	 * @param memberId 會員ID
	 * @return 未執行的 AsyncTask，無網路時為 null
	 */
	public static AsyncTask<Object, Object, VerifyBuyerSettingResult> VerifyBuyerSettingTask(Context context,
																							 CardUser cardUser, String memberId,
																							 VerifyBuyerSettingCallback callback) {
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}

		// Builds the same request and result mapping as checkVerifyBuyerBalanceTask and overwrites
		// the same static field.
		mVerifyBuyerSettingAsyncTask = new AsyncTask<Object, Object, VerifyBuyerSettingResult>() {

			VerifyBuyerSettingResult runRequest(Object... params) {
				return WebAgent.verifyBuyerSetting(context, cardUser, memberId);
			}

			void handleResult(VerifyBuyerSettingResult result) {
				super.onPostExecute(result);
				if (result != null
						&& result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK) {
					callback.onSuccess(result);
				} else if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					callback.onFail(result.getIabResult());
				}

				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected VerifyBuyerSettingResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(VerifyBuyerSettingResult result) {
				handleResult(result);
			}
		};

		return mVerifyBuyerSettingAsyncTask;
	}

	/**
	 * 確認遊戲會員信用卡卡號
	 * 
	 * @param context
	 * @param cardUser
	 * @param password
	 * @return 未執行的 AsyncTask，無網路時為 null
	 */
	public static AsyncTask<Object, Object, VerifyCreditResult> VerifyCreditTask(Context context, CardUser cardUser,
																				 String password, VerifyCreditResult.WebTaskCallback callback) {
		// As with the other task builders, being offline yields onFail plus a null return instead
		// of a task.
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}

		// Returned unexecuted; the card user and password are captured now and sent only when the
		// caller runs the task.
		mVerifyCreditAsyncTask = new AsyncTask<Object, Object, VerifyCreditResult>() {

			VerifyCreditResult runRequest(Object... params) {
				return WebAgent.verifyCredit(context, cardUser, password);
			}

			void handleResult(VerifyCreditResult result) {
				super.onPostExecute(result);
				if (result != null && result.isSuccess()) {
					// On success the callback receives only the result's IabResult, not the whole
					// VerifyCreditResult.
					callback.onSuccess(result.getIabResult());
				} else if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
				} else {
					callback.onFail(result.getIabResult());
				}

				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected VerifyCreditResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(VerifyCreditResult result) {
				handleResult(result);
			}
		};

		return mVerifyCreditAsyncTask;
	}

	/**
	 * 加密驗證使用者的購物明細
	 * 
	 * @param signedData DataModel.PurchaseData instance in signedData
	 * @param signature signature to verify
	 * @return true if is verified, else return false
	 */
	public static boolean verifyPurchase(final String packageName, final String base64PublicKey, final PurchaseData signedData,
										 final String signature) {
		// The verified message is orderId + hardwareKey
		String messageToVerify = signedData.getOrderId() + signedData.getHardwareKey();

		// Checks the signature against the key that PublicKeyBuilder.build makes from the package
		// name and base64 key. The message joins the two values with no separator, so orderId "A1"
		// and hardwareKey "K9" give "A1K9", and a null getter value enters as the text "null"
		// under Java string concatenation.
		return SignatureVerifier.verifySignature(
				PublicKeyBuilder.build(packageName, base64PublicKey),
				messageToVerify, signature);
	}

	/**
	 * 加密驗證使用者的購物明細
	 *
	 * @param signedData DataModel.PurchaseData instance in signedData
	 * @param signature signature to verify
	 * @return true if is verified, else return false
	 */
	public static boolean verifyPurchase(final String base64publickey,
										 final PurchaseData signedData, final String signature) {
		// The verified message is orderId + hardwareKey
		String messageToVerify = signedData.getOrderId() + signedData.getHardwareKey();

		// Same check as the four-argument overload, but passes a literal "" as the package name to
		// PublicKeyBuilder.build instead of one from the caller.
		return SignatureVerifier.verifySignature(
				PublicKeyBuilder.build("", base64publickey),
				messageToVerify, signature);
	}

	/**
	 * 取使用本SDK的APP使用的base64_PublicKey
	 * 
	 * @return base64_PublicKey
	 */
	public static String getBase64PublicKey(String packageName, String publicKey) {
		// Returns the same key string that verifyPurchase hands to SignatureVerifier for this
		// package name and key.
		return PublicKeyBuilder.build(packageName, publicKey);
	}

	/**
	 * 啟動 加值方法(信用卡) 輸入Dialog
	 * 
	 * @param activity
	 * @param publicKey 公開鍵
	 * @param memberId 會員ID
	 * @param callback EnterCreditCardDialogCallback
	 */
	public static void EnterCreditCardDialog(Activity activity, CardUser cardUser, String packageName, String publicKey, String memberId,
											 final EnterCreditCardDialogCallback callback) {
		// Passes true as the sixth argument, whereas the no-card path inside GetBuyIntent passes
		// false to showDialogForUser.
		EnterCreditCardDialog.showDialogForUser(activity, cardUser, packageName, publicKey, memberId, true, callback);
	}

	/**
	 * 啟動 加值方法(信用卡) 輸入Dialog
	 * 
	 * @param activity
	 * @param publicKey 公開鍵
	 * @param memberId 會員ID
	 * @param callback EnterCreditCardDialogCallback
	 */
	public static void EnterCreditCardDialog(Activity activity, String publicKey, String memberId,
											 final EnterCreditCardDialogCallback callback) {
		// Uses the activity's own package name and showDialog, which takes no card user.
		EnterCreditCardDialog.showDialog(activity, activity.getPackageName(), publicKey, memberId, true, callback);
	}

	/**
	 * 啟動 加值方法(信用卡) 輸入Dialog
	 *
	 * @param activity
	 * @param packageName 遊戲應用程式的PACKAGE NAME
	 * @param publicKey 公開鍵
	 * @param memberId 會員ID
	 * @param callback EnterCreditCardDialogCallback
	 */
	public static void EnterCreditCardDialog(Activity activity, String packageName, String publicKey, String memberId,
											 final EnterCreditCardDialogCallback callback) {
		// Same as the previous overload, but with a package name supplied by the caller.
		EnterCreditCardDialog.showDialog(activity, packageName, publicKey, memberId, true, callback);
	}

	/**
	 * 啟動 加值方法(虛擬帳號) 輸入Dialog
	 * 
	 * @param activity
	 * @param memberId 會員ID
	 * @param publicKey 公開鍵
	 * @param callback EnterVirtualCardDialogCallback
	 */

	public static void EnterVirtualAccountDialog(Activity activity, CardUser cardUser, String memberId, String publicKey,
												 final EnterVirtualCardDialogCallback callback) {
		// Mind the parameter order: this method takes memberId before publicKey, while showDialog
		// takes publicKey before memberId.
		EnterVirtualAccountDialog.showDialog(activity, cardUser, activity.getPackageName(), publicKey, memberId, callback);
	}

	/**
	 * 取商品購物Intent
	 *
	 * @param activity
	 * @param cardUser
	 * @param packageName
	 * @param memberId
	 * @param publicKey
	 * @param sku
	 * @param callback
	 */
	public static void GetBuyIntent(final Activity activity, final CardUser cardUser, final String packageName, final String memberId,
									final String publicKey, final String sku, final GetBuyIntentCallback callback) {
		// Forwards with a literal "" as the password handed to CheckMemberPasswordDialog.
		GetBuyIntent(activity, cardUser, packageName, memberId, publicKey, sku, "", callback);
	}

	/**
	 * 取商品購物Intent：確認密碼後依序顯示付款方式、付款資料及購買Dialog
	 * 
	 * @param activity
	 * @param cardUser
	 * @param packageName
	 * @param memberId
	 * @param publicKey
	 * @param sku
	 * @param cardPassword 傳給密碼確認Dialog
	 */
	public static void GetBuyIntent(final Activity activity, final CardUser cardUser, final String packageName, final String memberId,
									final String publicKey, final String sku, final String cardPassword, final GetBuyIntentCallback callback) {

		// This is the chain's own connectivity check; the web tasks later in the chain (sku
		// details, card and virtual card lookups) each repeat their own.
		if (AppUtil.isNetworkConnected(activity) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		// Nothing further runs until the dialog reports onPasswordVerified. onLoginRequested is
		// left empty, so that path ends without calling the caller's callback.
		CheckMemberPasswordDialog.show(activity, cardPassword, new CheckMemberPasswordDialog.DialogCallback() {
			@Override
			public void onPasswordVerified() {

				// The SKU is validated only after the password step, so an invalid SKU still shows
				// the password dialog before failing with the wrong-format error.
				if (!AppUtil.isValidText(sku)) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				// GetSkuDetailsTask takes a list, so the single SKU is wrapped in a one-element
				// list; its detail is read back from the map under the same key.
				ArrayList<String> skus = new ArrayList<String>();
				skus.add(sku);

				// showProgress is true, so a progress dialog covers the lookup. This callback's
				// onPreExecute is empty, and the caller's onPreExecute is called nowhere in the
				// GetBuyIntent chain.
				LocalkingHelper.GetSkuDetailsTask(activity, packageName, memberId, skus, true, new GetSkuDetailsCallback() {

					// Final step shared by both payment branches: the credit card branch passes
					// paymentType 1 and the virtual account branch passes 2, and the dialog's
					// outcome goes to the caller's callback.
					void showPurchaseDialog(Activity activity, int paymentType, CardUser cardUser, String memberId,
											SkuDetails skuDetails, final GetBuyIntentCallback callback) {
						// A null result from the purchase dialog, in either onFail or onSuccess,
						// is replaced by the wrong-format error, so the caller never receives null
						// from this step.
						PurchaseDialog.show(activity, paymentType, cardUser, memberId, skuDetails, new PurchaseDialog.DialogCallback() {
							// The request's start notifies nobody; the caller's callback is
							// not called.
							@Override
							public void onStart() {
							}

							@Override
							public void onFail(IabResult result) {
								if (result == null) {
									callback.onFail(WebErrorCode.getIabWrongFormat());
									return;
								}

								callback.onFail(result);
							}

							@Override
							public void onSuccess(GetBuyIntentResult result) {
								if (result == null) {
									callback.onFail(WebErrorCode.getIabWrongFormat());
									return;
								}

								callback.onSuccess(result);
							}
						});
					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onFail(final IabResult result) {
						// A null IabResult from the lookup becomes the wrong-format error before
						// it reaches the caller.
						if (result == null) {
							callback.onFail(WebErrorCode.getIabWrongFormat());
							return;
						}

						callback.onFail(result);
					}

					@Override
					public void onSuccess(GetSkuDetailsResult result) {
						if (!result.isSuccess() || result.getSkuMap() == null || result.getSkuMap().isEmpty()) {
							callback.onFail(WebErrorCode.getIabWrongFormat());
							return;
						}

						// Picks the requested SKU's detail out of the returned map by its key.
						final SkuDetails skuDetail = result.getSkuMap().get(sku);

						// The user's choice picks the branch. Each branch first asks the server
						// for a stored account, then either uses it directly or shows an entry
						// dialog before the purchase dialog.
						ChoosePaymentMethodDialog.show(activity, memberId, skuDetail, new ChoosePaymentMethodDialog.DialogCallback() {
							@Override
							public void onCreditCardSelected() {
								// The lookup shows a progress dialog. Result code -2 arrives as
								// onNoCreditCardInfo, and any other code that is not OK arrives as
								// onFail after a toast.
								LocalkingHelper.IsExistCardUserTask(activity, memberId, true, new IsExistCardUserCallback() {
									@Override
									public void onPreExecute() {
									}

									@Override
									public void onFail(IabResult result) {

										if (callback != null) {
											callback.onFail(result);
										}
									}

									@Override
									public void onSuccess(IsExistCardUserResult iabResult) {
										// Uses the card user returned by the server, not the
										// caller's, and sets the package name and public key on it
										// before it reaches the purchase dialog.
										CardUser newCardUser = iabResult.getCardUser();
										newCardUser.setPackageNameAndBase64PublicKey(packageName, publicKey);

										showPurchaseDialog(activity, 1, newCardUser, memberId, skuDetail, callback);
									}

									@Override
									public void onNoCreditCardInfo(IsExistCardUserResult result) {

										// With no stored card, the entry dialog gets the caller's
										// original cardUser and false as its sixth argument. That
										// cardUser is null when the six-argument GetBuyIntent
										// overload was used.
										EnterCreditCardDialog.showDialogForUser(activity, cardUser, packageName, publicKey, memberId, false, new EnterCreditCardDialogCallback() {
											@Override
											public void onFail(IabResult result) {

												callback.onFail(result);
											}

											@Override
											public void onRemoveCreditCard() {
												// Card removal only logs; the chain stops here and
												// the caller's callback is not called.
												StoreDebug.log(TAG, "onRemoveCreditCard 222");
											}

											@Override
											public void onSuccess(CardUser cardUser) {
												// The card user from the entry dialog gets the same
												// package name and public key as on the stored-card
												// path before the purchase dialog opens.
												cardUser.setPackageNameAndBase64PublicKey(packageName, publicKey);
												showPurchaseDialog(activity, 1, cardUser, memberId, skuDetail, callback);
											}
										});
									}
								});
							}

							@Override
							public void onVirtualAccountPaid() {
								// Mirrors the credit card branch using the virtual card lookup,
								// where result code -2 arrives as onNoVirtualCardInfo.
								LocalkingHelper.IsExistVirtualCardTask(activity, memberId, true, new IsExistVirtualCardCallback() {
									@Override
									public void onPreExecute() {
									}

									@Override
									public void onFail(IabResult result) {

										if (callback != null) {
											callback.onFail(result);
										}
									}

									@Override
									public void onSuccess(IsExistVirtualCardResult iabResult) {
										CardUser newCardUser = iabResult.getCardUser();
										newCardUser.setPackageNameAndBase64PublicKey(packageName, publicKey);

										// A stored virtual account goes straight to the purchase
										// dialog with paymentType 2 and the server's card user.
										showPurchaseDialog(activity, 2, newCardUser, memberId, skuDetail, callback);
									}

									@Override
									public void onNoVirtualCardInfo(IsExistVirtualCardResult result) {


										// With no virtual account, the entry dialog again receives
										// the caller's original cardUser; on success, the card
										// user it returns is the one used for the purchase.
										EnterVirtualAccountDialog.showDialog(activity, cardUser, packageName, publicKey, memberId, new EnterVirtualCardDialogCallback() {
											@Override
											public void onFail(IabResult result) {
												callback.onFail(result);
											}

											@Override
											public void onSuccess(CardUser cardUser) {
												cardUser.setPackageNameAndBase64PublicKey(packageName, publicKey);
												showPurchaseDialog(activity, 2, cardUser, memberId, skuDetail, callback);
											}
										});

									}
								});
							}
						});
					}
				});
			}

			@Override
			public void onLoginRequested() {
			}
		});
	}

	/**
	 * 取商品購物Intent
	 * 
	 * @param activity
	 * @param packageName
	 * @param memberId
	 * @param publicKey
	 * @param sku
	 * @param callback
	 */
	public static void GetBuyIntent(final Activity activity, final String packageName, final String memberId, final String publicKey,
									final String sku, final GetBuyIntentCallback callback) {
		// Passes null as cardUser, and through the next overload "" as the password, into the full
		// GetBuyIntent chain.
		GetBuyIntent(activity, null, packageName, memberId, publicKey, sku, callback);
	}

	/**
	 * 取購物Intent
	 * 
	 * @param context
	 * @param cardUser
	 * @param order
	 * @param orderitem
	 * @param invoicedata
	 * @return 未執行的 AsyncTask，無網路時為 null
	 */
	public static AsyncTask<Object, Object, GetBuyIntentResult> GetBuyIntentTask(final Activity context, final CardUser cardUser,
																				 final Order order, final ArrayList<Orderitem> orderitem,
																				 final Invoicedata invoicedata, final GetBuyIntentCallback callback) {

		// Offline yields onFail plus a null return, so the caller must check before executing.
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}

		// Returned unexecuted and stored in a static field; when run, the request sends the card
		// user and the order to WebAgent.getBuyIntent.
		mGetBuyIntentAsyncTask = new AsyncTask<Object, Object, GetBuyIntentResult>() {

			GetBuyIntentResult runRequest(Object... params) {
				return WebAgent.getBuyIntent(context, cardUser, order);
			}

			void handleResult(GetBuyIntentResult result) {
				super.onPostExecute(result);

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				// A non-null result that is not successful forwards its own IabResult; only a null
				// result is turned into the wrong-format error.
				if (result.isSuccess() == false) {
					callback.onFail(result.getIabResult());
					return;
				}

				callback.onSuccess(result);
				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected GetBuyIntentResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(GetBuyIntentResult result) {
				handleResult(result);
			}
		};

		return mGetBuyIntentAsyncTask;
	}

	/**
	 * 取商品資訊明細
	 * 
	 * @param context
	 * @param packageName
	 * @param memberId
	 * @param skus
	 * @param callback GetSkuDetailsCallback
	 */
	public static void GetSkuDetailsTask(final Context context, final String packageName, final String memberId,
										 final ArrayList<String> skus, final GetSkuDetailsCallback callback) {
		// Forwards with showProgress false.
		GetSkuDetailsTask(context, packageName, memberId, skus, false, callback);
	}

	/**
	 * 取商品資訊明細
	 * 
	 * @param context
	 * @param packageName
	 * @param memberId
	 * @param skus
	 * @param showProgress 是否出現進度視窗
	 * @param callback
	 */
	public static void GetSkuDetailsTask(final Context context, final String packageName, final String memberId,
										 final ArrayList<String> skus, final boolean showProgress, final GetSkuDetailsCallback callback) {
		// When offline, onFail is called and the method ends, because the dialog and task are
		// built only in the else branch.
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
		} else {
			// ProgressDialog.show is called whatever showProgress is; the flag only gates the
			// show() in onPreExecute and the dismiss() in handleResult.
			final AlertDialog progressDialog = ProgressDialog.show(context, new ProgressDialog.AlertDialogCallback() {

				@Override
				public void onDismissed() {
					// Reads the static field when the dismiss fires, so it cancels whichever sku
					// details task was stored last. A cancelled AsyncTask skips onPostExecute, so
					// the caller then gets neither onSuccess nor onFail.
					if (mGetSkuDetailsAsyncTask != null) {
						if (mGetSkuDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
							mGetSkuDetailsAsyncTask.cancel(true);
						}
					}
				}
			});

			mGetSkuDetailsAsyncTask = new AsyncTask<Object, Object, GetSkuDetailsResult>() {

				GetSkuDetailsResult runRequest(Object... params) {
					return WebAgent.getSkuDetails(context, packageName, memberId, skus);
				}

				void handleResult(GetSkuDetailsResult result) {
					super.onPostExecute(result);

					// Dismissing first means the progress dialog is gone before onSuccess or
					// onFail runs.
					if (showProgress && progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();

					if (result == null) {
						callback.onFail(WebErrorCode.getIabWrongFormat());
						return;
					}

					// Success requires a non-empty SKU map as well as isSuccess. For example, a
					// successful response whose map is empty goes to onFail with that response's
					// own IabResult.
					if (result != null && result.isSuccess() && result.getSkuMap() != null
							&& result.getSkuMap().isEmpty() == false) {
						callback.onSuccess(result);
						return;
					} else {
						callback.onFail(result.getIabResult());
						return;
					}

				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// The caller's onPreExecute runs before the progress dialog is shown.
					callback.onPreExecute();

					if (progressDialog != null && showProgress) {
						progressDialog.show();
					}
				}

				@Override
				protected GetSkuDetailsResult doInBackground(Object... params) {
					return runRequest(params);
				}

				@Override
				protected void onPostExecute(GetSkuDetailsResult result) {
					handleResult(result);
				}
			};

			// Executed here, unlike the task builders above that hand their task back unexecuted.
			mGetSkuDetailsAsyncTask.execute();
		}
	}

	/**
	 * 取已購買的商品明細
	 * 
	 * @param context
	 * @param packageName
	 * @param hardwareKey
	 * @param sku
	 * @param callback GetPurchasesCallback
	 */
	public static void GetPurchasesTask(final Context context, final String packageName, final String hardwareKey,
										final ArrayList<String> sku, final GetPurchasesCallback callback) {
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		// Executed at once and not stored, so there is no progress dialog and nothing to cancel.
		new AsyncTask<Object, Object, GetPurchasesResult>() {

			GetPurchasesResult runRequest(Object... params) {
				return WebAgent.getPurchases(context, packageName, hardwareKey, sku);
			}

			void handleResult(GetPurchasesResult result) {
				super.onPostExecute(result);

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				// Unsuccessful responses forward their own IabResult; only a null result becomes
				// the wrong-format error.
				if (result.isSuccess() == false) {
					callback.onFail(result.getIabResult());
					return;
				}

				callback.onSuccess(result);
				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected GetPurchasesResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(GetPurchasesResult result) {
				handleResult(result);
			}
		}.execute();
	}

	/**
	 * 確認商品明細是否可購買
	 * 
	 * @param context
	 * @param packageName
	 * @param hardwareKey
	 * @param byPassIMSI 是否不用SIM卡號(IMSI)，改用IMEI或MAC
	 * @param callback IsBillingSupportedCallback
	 */
	public static void IsBillingSupportedTask(final Context context, final String packageName, final String hardwareKey, final boolean byPassIMSI,
											  final IsBillingSupportedCallback callback) {

		// Fails only when both the hardware key and the device ID are invalid; one valid value is
		// enough to go on. This check runs before the network check, so the device ID error is
		// reported first.
		if (!AppUtil.isValidText(hardwareKey) && !AppUtil.isValidText(getDeviceId(context, byPassIMSI))) {
			callback.onFail(WebErrorCode.getDeviceIdException());
			return;
		}

		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		// The request sends only the SDK version and package name; hardwareKey and byPassIMSI take
		// part only in the device check above.
		new AsyncTask<Object, Object, IsBillingSupportedResult>() {

			IsBillingSupportedResult runRequest(Object... params) {
				return WebAgent.isBillingSupported(context, GetVersion(), packageName);
			}

			void handleResult(IsBillingSupportedResult result) {
				super.onPostExecute(result);

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				if (result.isSuccess() == false) {
					callback.onFail(result.getIabResult());
					return;
				}

				callback.onSuccess(result);
				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected IsBillingSupportedResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(IsBillingSupportedResult result) {
				handleResult(result);
			}
		}.execute();
	}

	/**
	 * 測試是否存在信用卡使用者
	 * 
	 * @param context
	 * @param memberId 會員ID
	 * @param callback IsExistCardUserCallback
	 */
	public static void IsExistCardUserTask(final Context context, final String memberId, final IsExistCardUserCallback callback) {
		// Forwards with showProgress false.
		IsExistCardUserTask(context, memberId, false, callback);
	}

	/**
	 * 測試是否存在信用卡使用者
	 * 
	 * @param context
	 * @param memberId 會員Id
	 * @param showProgress 是否顯示進度視窗
	 * @param callback IsExistCardUserCallback
	 */
	public static void IsExistCardUserTask(final Context context, final String memberId, final boolean showProgress,
										   final IsExistCardUserCallback callback) {
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		// Created whatever showProgress is; dismissing it cancels the unfinished task stored in
		// mIsExistCardUserAsyncTask.
		final AlertDialog progressDialog = ProgressDialog.show(context, new ProgressDialog.AlertDialogCallback() {

			@Override
			public void onDismissed() {
				if (mIsExistCardUserAsyncTask != null) {
					if (mIsExistCardUserAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
						mIsExistCardUserAsyncTask.cancel(true);
					}
				}
			}
		});

		mIsExistCardUserAsyncTask = new AsyncTask<Object, Object, IsExistCardUserResult>() {

			IsExistCardUserResult runRequest(Object... params) {
				return WebAgent.isExistCardUser(context, memberId);
			}

			void handleResult(IsExistCardUserResult result) {
				super.onPostExecute(result);

				if (progressDialog != null && showProgress == true)
					progressDialog.dismiss();

				// Routes by result code: BILLING_RESPONSE_RESULT_OK goes to onSuccess and -2 goes
				// to onNoCreditCardInfo. Any other code shows the server's message as a toast
				// before onFail.
				if (result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK) {
					callback.onSuccess(result);
				} else if (result.getResultCode() == -2) {
					callback.onNoCreditCardInfo(result);
				} else {
					AppUtil.showToastMessage(context, result.getResultMessage());
					callback.onFail(result.getIabResult());
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();

				if (progressDialog != null && showProgress == true)
					progressDialog.show();
			}

			@Override
			protected IsExistCardUserResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(IsExistCardUserResult result) {
				handleResult(result);
			}
		};

		// Executed immediately; the stored reference lets the dismiss listener above cancel it.
		mIsExistCardUserAsyncTask.execute();
	}

	/**
	 * 是否存在帳單資訊
	 * 
	 * @param context
	 * @param memberId
	 * @param callback IsExistInvoiceDialogCallback
	 */
	public static void IsExistInvoice(final Activity context, final CardUser cardUser, final String packageName, final String publicKey,
									  final String memberId, final IsExistInvoiceDialogCallback callback) {

		// Only connectivity is checked here; all further work happens in EnterInvoiceDialog, whose
		// card user or IabResult is forwarded unchanged.
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		EnterInvoiceDialog.showDialog(context, cardUser, packageName, publicKey, memberId, new EnterInvoiceDialog.DialogCallback() {
			@Override
			public void onSuccess(CardUser cardUser) {
				callback.onSuccess(cardUser);
			}

			@Override
			public void onFail(IabResult result) {
				callback.onFail(result);
			}
		});
	}

	/**
	 * 是否存在帳單資訊
	 * 
	 * @param context
	 * @param memberId
	 * @return 未執行的 AsyncTask，無網路時為 null
	 */
	public static AsyncTask<Object, Object, IsExistInvoiceResult> IsExistInvoiceTask(final Context context, final String memberId,
																					 final IsExistInvoiceCallback callback) {
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return null;
		}

		// Returned unexecuted and kept in no field, so only the caller holds the task and must
		// call execute().
		return new AsyncTask<Object, Object, IsExistInvoiceResult>() {

			IsExistInvoiceResult runRequest(Object... params) {
				return WebAgent.isExistInvoice(context, memberId);
			}

			void handleResult(IsExistInvoiceResult result) {
				super.onPostExecute(result);

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				// isSuccess is tested before the result code, so code -2 reaches onNotExistInvoice
				// only for an unsuccessful result; other failures forward their IabResult.
				if (result.isSuccess()) {
					callback.onSuccess(result);
					return;
				} else {
					if (result.getResultCode() == -2) {
						callback.onNotExistInvoice(result);
					} else {
						callback.onFail(result.getIabResult());
					}

					return;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected IsExistInvoiceResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(IsExistInvoiceResult result) {
				handleResult(result);
			}
		};
	}

	/**
	 * 測試是否存在虛擬帳號
	 * 
	 * @param context Context
	 * @param memberId 會員ID
	 * @param showProgress 是否顯示進度視窗
	 * @param callback IsExistVirtualCardCallback
	 */
	public static void IsExistVirtualCardTask(final Context context, final String memberId, final boolean showProgress,
											  final IsExistVirtualCardCallback callback) {
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
		} else {
			// As in GetSkuDetailsTask, the dialog is created whenever online, whatever
			// showProgress is, and its dismissal cancels the stored task.
			final AlertDialog progressDialog = ProgressDialog.show(context, new ProgressDialog.AlertDialogCallback() {

				@Override
				public void onDismissed() {
					if (mIsExistVirtualCardAsyncTask != null) {
						if (mIsExistVirtualCardAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
							mIsExistVirtualCardAsyncTask.cancel(true);
						}
					}
				}
			});

			mIsExistVirtualCardAsyncTask = new AsyncTask<Object, Object, IsExistVirtualCardResult>() {

				IsExistVirtualCardResult runRequest(Object... params) {
					return WebAgent.isExistVirtualCard(context, memberId);
				}

				void handleResult(IsExistVirtualCardResult result) {
					super.onPostExecute(result);

					if (progressDialog != null && showProgress)
						progressDialog.dismiss();

					// Routes four ways: OK to onSuccess, -2 to onNoVirtualCardInfo, LOGIN_ERROR to
					// a toast from the SDK's string resource, and any other code to a toast of the
					// server's message. Both toast branches then call onFail.
					if (result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK) {
						callback.onSuccess(result);
					} else if (result.getResultCode() == -2) {
						callback.onNoVirtualCardInfo(result);
					} else if (result.getResultCode() == WebErrorCode.LOGIN_ERROR) {
						AppUtil.showToastMessage(context, context.getString(R.string.store_sdk_virtual_account_error));
						callback.onFail(result.getIabResult());
					} else {
						AppUtil.showToastMessage(context, result.getResultMessage());
						callback.onFail(result.getIabResult());
					}

				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					callback.onPreExecute();

					if (progressDialog != null && showProgress)
						progressDialog.show();

				}

				@Override
				protected IsExistVirtualCardResult doInBackground(Object... params) {
					return runRequest(params);
				}

				@Override
				protected void onPostExecute(IsExistVirtualCardResult result) {
					handleResult(result);
				}
			};

			mIsExistVirtualCardAsyncTask.execute();
		}
	}

	/**
	 * 更新自動續訂旗標
	 * 
	 * @param context
	 * @param packageName
	 * @param deviceId
	 * @param sku Sku to update auto-renew flag
	 * @param byPassIMSI 是否不用SIM卡號(IMSI)，改用IMEI或MAC
	 */
	public static void PlusOrderAutoRenewOffTask(final Context context, final String packageName, final String deviceId, final String sku,
												 final boolean isAutoRenewing, final boolean byPassIMSI, final PlusOrderAutoRenewOffCallback callback) {
		// Wraps the single SKU in a list for the list overload, which performs the device and
		// network checks.
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(sku);
		PlusOrderAutoRenewOffTask(context, packageName, deviceId, skus, isAutoRenewing, byPassIMSI,
				callback);
	}

	/**
	 * 更新自動續訂旗標
	 *
	 * @param context
	 * @param packageName
	 * @param deviceId
	 * @param skus Sku list to update auto-renew flag
	 * @param byPassIMSI 是否不用SIM卡號(IMSI)，改用IMEI或MAC
	 */
	public static void PlusOrderAutoRenewOffTask(final Context context, final String packageName,
												 final String deviceId, final ArrayList<String> skus,
												 final boolean isAutoRenewing, final boolean byPassIMSI,
												 final PlusOrderAutoRenewOffCallback callback) {
		// Same either-or device check as IsBillingSupportedTask. The request still sends the
		// deviceId argument as given; the local ID serves only this check.
		if (!AppUtil.isValidText(deviceId) && !AppUtil.isValidText(getDeviceId(context, byPassIMSI))) {
			callback.onFail(WebErrorCode.getDeviceIdException());
			return;
		}

		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
			return;
		}

		new AsyncTask<Object, Object, PlusOrderAutoRenewOffResult>() {

			PlusOrderAutoRenewOffResult runRequest(Object... params) {
				return WebAgent.plusOrderAutoRenewOff(context, GetVersion(), packageName, deviceId, skus, isAutoRenewing);
			}

			void handleResult(PlusOrderAutoRenewOffResult result) {
				super.onPostExecute(result);

				if (result == null) {
					callback.onFail(WebErrorCode.getIabWrongFormat());
					return;
				}

				// NOT_EXIST_USER_DATA is tested before isSuccess, so that code reaches
				// notExistUserdata rather than onFail.
				if (result.getResultCode() == WebErrorCode.NOT_EXIST_USER_DATA) {
					callback.notExistUserdata(result.getIabResult());
					return;
				}

				if (result.isSuccess() == false) {
					callback.onFail(result.getIabResult());
					return;
				}

				// onSuccess receives only the IabResult, not the whole response.
				callback.onSuccess(result.getIabResult());
				return;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				callback.onPreExecute();
			}

			@Override
			protected PlusOrderAutoRenewOffResult doInBackground(Object... params) {
				return runRequest(params);
			}

			@Override
			protected void onPostExecute(PlusOrderAutoRenewOffResult result) {
				handleResult(result);
			}
		}.execute();
	}

	/**
	 * 更新自動續訂旗標，使用本APP的PACKAGE NAME及裝置ID
	 *
	 * @param context
	 * @param sku Sku to update auto-renew flag
	 * @param byPassIMSI 是否不用SIM卡號(IMSI)，改用IMEI或MAC
	 */
	public static void PlusOrderAutoRenewOffTask(final Context context, final String sku, final boolean isAutoRenewing,
												 final boolean byPassIMSI, final PlusOrderAutoRenewOffCallback callback) {
		// The local device ID must be valid here. It is read again for the call below, so both
		// reads use the same byPassIMSI flag.
		if (!AppUtil.isValidText(getDeviceId(context, byPassIMSI))) {
			callback.onFail(WebErrorCode.getDeviceIdException());
			return;
		}

		ArrayList<String> skus = new ArrayList<String>();
		skus.add(sku);
		// Uses the app's own package name; the list overload then repeats the device check on this
		// device ID before the network check.
		PlusOrderAutoRenewOffTask(context, context.getPackageName(), getDeviceId(context, byPassIMSI), skus,
				isAutoRenewing, byPassIMSI, callback);
	}

	/**
	 * 取虛擬帳號資料
	 * 
	 * @param context
	 * @param memberId 會員ID
	 * @param callback GetVirtualAccountCallback
	 */
	public static void ShowVirtualAccountTask(final Context context, final String memberId, final GetVirtualAccountCallback callback) {
		// Forwards with showProgress false.
		ShowVirtualAccountTask(context, memberId, false, callback);
	}

	/**
	 * 取虛擬帳號資料
	 * 
	 * @param context Context
	 * @param memberId 會員ID
	 * @param showProgress 是否顯示進度視窗
	 * @param callback GetVirtualAccountCallback
	 */
	public static void ShowVirtualAccountTask(final Context context, final String memberId, final boolean showProgress,
											  final GetVirtualAccountCallback callback) {
		if (AppUtil.isNetworkConnected(context) == false) {
			callback.onFail(WebErrorCode.getIabNetworkException());
		} else {
			// Created whenever online, whatever showProgress is; dismissing it cancels the
			// unfinished task stored in mShowVirtualAccountTask.
			final AlertDialog progressDialog = ProgressDialog.show(context, new ProgressDialog.AlertDialogCallback() {

				@Override
				public void onDismissed() {
					if (mShowVirtualAccountTask != null) {
						if (mShowVirtualAccountTask.getStatus() != AsyncTask.Status.FINISHED) {
							mShowVirtualAccountTask.cancel(true);
						}
					}
				}
			});

			mShowVirtualAccountTask = new AsyncTask<Object, Object, ShowVirtualAccountResult>() {

				ShowVirtualAccountResult runRequest(Object... params) {
					return WebAgent.showVirtualAccount(context, memberId);
				}

				void handleResult(ShowVirtualAccountResult result) {
					super.onPostExecute(result);

					if (progressDialog != null && showProgress)
						progressDialog.dismiss();

					// Routes by result code: OK to onSuccess, -2 to onNoVirtualAccount, and any
					// other code to a toast of the server's message followed by onFail.
					if (result.getResultCode() == WebErrorCode.BILLING_RESPONSE_RESULT_OK) {
						callback.onSuccess(result);
					} else if (result.getResultCode() == -2) {
						callback.onNoVirtualAccount(result);
					} else {
						AppUtil.showToastMessage(context, result.getResultMessage());
						callback.onFail(result.getIabResult());
					}

				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					callback.onPreExecute();

					if (progressDialog != null && showProgress)
						progressDialog.show();

				}

				@Override
				protected ShowVirtualAccountResult doInBackground(Object... params) {
					return runRequest(params);
				}

				@Override
				protected void onPostExecute(ShowVirtualAccountResult result) {
					handleResult(result);
				}
			};

			// Executed immediately; the stored reference lets the progress dialog's dismiss
			// listener cancel it.
			mShowVirtualAccountTask.execute();
		}
	}
}
