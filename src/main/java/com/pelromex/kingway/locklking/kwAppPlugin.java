/*
 * Connects a Cordova web page to native Android features: device identifiers, audio focus with
 * media-button and headset broadcasts, and an in-app subscription store. JavaScript calls arrive
 * through execute, which dispatches on the action name and answers through the CallbackContext,
 * while store events are pushed back later by running JavaScript in the web view through
 * JScallback. The device ID comes from an external AIDL service bound in onStart, so getDeviceID
 * can only answer after mConnection has connected. The store runs in a fixed order: startStoreComm
 * (which needs READ_PHONE_STATE), helper setup, then a purchase query that fills userID,
 * giftEffTime and subscribe; only then does buyPackage open the package menu, whose purchase
 * result returns through mPurchaseFinishedListener.
 */
package com.pelromex.kingway.locklking;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.tortafen.localking.store.model.IabResult;
import com.tortafen.localking.store.model.PurchaseData;
import com.tortafen.localking.store.model.web.response.GetBuyIntentResult;
import com.tortafen.localking.store.utility.LocalkingHelper;
import com.tortafen.localking.store.web.WebErrorCode;
import com.tortafen.localkingplay.IabHelper;
import com.tortafen.localkingplay.IabHelper.IabAsyncInProgressException;
import com.tortafen.localkingplay.IabHelper.OnConsumeFinishedListener;
import com.tortafen.localkingplay.IabHelper.OnIabPurchaseFinishedListener;
import com.tortafen.localkingplay.IabHelper.OnIabSetupListener;
import com.tortafen.localkingplay.IabHelper.QueryPurchasesListener;
import com.tortafen.service.AutokingCommonAidl;
import com.tortafen.service.AutokingCommonApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

public class kwAppPlugin extends CordovaPlugin {

	/**
	 * Together with EXTERNAL_SERVICE_PACKAGE_NAME this forms the explicit component that
	 * bindService targets, so both must match the installed service.
	 */
	public static final String ENGINE_SERVICE_CLASS_NAME = "com.tortafen.aidl.service.AutokingCommonService";

	public static final String EXTERNAL_SERVICE_PACKAGE_NAME = "com.tortafen.autoking";
	
	/**
	 * Handed as an extra to the notification killer service when initialize binds it.
	 */
	private final int notificationID = 7824;

	/**
	 * Each row holds the store product ID, the group index as a decimal string, a display name and
	 * a period label for the menu; the group index is parsed and used to index optionNum,
	 * optionType and subscribe, so it must be below optionNum.length.
	 */
	static final String PACKAGES[][] = {

		{"ogGHSP2kx05xlE8kJ1QndQ==", "0", "優質頻道餐", "訂閱30天"},

	};
		
	private AudioManager mAudioManager;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
	/**
	 * Receives the music-controls actions and headset plug events; it is registered only between
	 * the requestAudioFocus and abandonAudioFocus actions.
	 */
	private MusicControlsBroadcastReceiver mMessageReceiver;
	private PendingIntent mediaButtonPendingIntent;
	private ServiceConnection killerConnection;
	/**
	 * Set to false when audio setup in initialize throws, which turns registerMediaButtonEvent and
	 * unregisterMediaButtonEvent into no-ops.
	 */
	private boolean mediaButtonAccess = true;
	
	private Activity activity;
    private Context context;
    private CordovaWebView webView;
    
    /**
     * Key handed to IabHelper; pluginInitialize sets it, so it is in place before any
     * startStoreComm call.
     */
    String base64EncodedPublicKey;
    IabHelper mHelper;
    /**
     * Lazily filled caches; a null lookup is retried on the next call, and userID is only ever set
     * from the gift purchase found by the inventory query.
     */
    String userID, IMSInum, deviceID;
	boolean debugMode = false;
	
	String purchaseService = "https://service.streaming.example/store/frmBUY_CHANNEL_SET.aspx";	
	String streamService = "https://service.streaming.example/store/frmGET_CHANNEL_BY_ID.aspx";
	
	/**
	 * Parallel arrays indexed by group number: how many packages the group offers, whether it is
	 * "subscription" or "consumable", and the product the user currently owns in that group (null
	 * when none).
	 */
	int[] optionNum = {1};
	String[] optionType = {"subscription"};
	/**
	 * -1 means no package picked yet; menuPkgIndex maps a dialog row back to its row in PACKAGES.
	 */
	int selectGroup = -1, selectPkgIndex = -1, menuPkgIndex[];
	/**
	 * JavaScript call expression from buyPackage; registerPackage splices the bought product ID
	 * into it as the first argument.
	 */
	String purchaseCallback;
	/**
	 * Gift product is queried alongside PACKAGES, and its purchase supplies userID and
	 * giftEffTime.
	 */
	String giftPkgID = "7j/BPUj2MganZgYuY9P1vQ==";
	String giftEffTime = null;
	String[] subscribe = new String[optionNum.length];


	/**
	 * Returns true once an action is handled; unknown actions, and several branches that have
	 * already sent an error, fall through to return false.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if ("GetIMSI".equals(action)) {
			// IMSInum is cached after the first non-null result, so later calls skip the lookup.
			if (IMSInum == null) {
				IMSInum = getIMSI();
			}
			if (IMSInum != null) {
				callbackContext.success(IMSInum);
				return true;
			} else {
				callbackContext.error("");
			}
		} else if ("GetDeviceID".equals(action)){
			if (deviceID == null) {
				deviceID = getDeviceID();
			}
			if (deviceID != null) {
				callbackContext.success(deviceID);
				return true;
			} else {
				callbackContext.error("");
			}
		} else if ("GetUserID".equals(action)) {
			if (userID == null) {
				callbackContext.success("");
				return true;
			} else {
				callbackContext.success(userID);
				return true;
			}
		} else if ("GetGiftTime".equals(action)) {
			if (giftEffTime == null) {
				callbackContext.success("");
				return true;
			} else {
				callbackContext.success(giftEffTime);
				return true;
			}
		} else if ("verify".equals(action)) {

			if(deviceID == null){
				deviceID = getDeviceID();
			}

			if(deviceID != null){

				// Requires an ID of at least four characters; an ID with any other prefix sends no
				// callback at all and ends in return false.
				String deviceHead = deviceID.substring(0, 4);
				if(deviceHead.equals("YSJ-") || deviceHead.equals("TSKJ")){
					callbackContext.success("ok");
					return true;
				}

			}else{
				callbackContext.error("error");
			}

		} else if ("requestAudioFocus".equals(action)){

			// Order is focus, receiver, media button; abandonAudioFocus undoes the same three
			// steps.
			requestAudioFocus();
            registerBroadcaster(mMessageReceiver);
			registerMediaButtonEvent();

			return true;

		} else if ("abandonAudioFocus".equals(action)){

			abandonAudioFocus();
			mMessageReceiver.stopListening();
            unregisterBroadcaster(mMessageReceiver);
			unregisterMediaButtonEvent();

			return true;

		} else if ("watchMediaKey".equals(action)) {

			// Only stores the callback so the receiver can report later media key events; nothing
			// is answered right away.
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					mMessageReceiver.setCallback(callbackContext);
				}
			});

			return true;

		} else if ("startStoreComm".equals(action)) {
			// Store setup finishes asynchronously and ends with storeCommFinished() in JavaScript,
			// so the deviceID sent back here may still be null.
			startStoreComm();
			callbackContext.success(deviceID);
			return true;
		} else if ("buyPackage".equals(action)) {
			if (IMSInum == null) {
				IMSInum = getIMSI();
			}
			if (deviceID == null) {
				deviceID = getDeviceID();
			}
			// args[0] is the group index as text and must parse as an int; args[1] is the callback
			// expression later used by registerPackage.
			selectGroup = Integer.parseInt(args.getString(0));
			purchaseCallback = args.getString(1);
			// mHelper is null until startStoreComm has run with permission, and again after
			// destroyStoreComm.
			if (mHelper == null) {
				callbackContext.error("error");
			} else if (selectGroup >= 0 && selectGroup < optionNum.length && purchaseCallback != null) {
				// openPKGmenu builds dialogs, so it must run on the UI thread.
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openPKGmenu(selectGroup);						
					}
				});
				return true;
			} else {
				callbackContext.error("illegal parameter");
			}						
		} else if ("getService".equals(action)) {
			String serviceType = args.getString(0);
			// The stream service is selected by the literal "steam", here and in getBundleData.
			if (serviceType.equals("purchase")) {
				callbackContext.success(purchaseService);
				return true;
			} else if (serviceType.equals("steam")) {
				callbackContext.success(streamService);
				return true;
			} else {
				callbackContext.error("illegal parameter");
			}
		} else if ("getBundleData".equals(action)) {
			String serviceType = args.getString(0);
			if (serviceType.equals("purchase")) {
				String productID = args.getString(1);
				// All four values must be present; if any is null no callback is sent and the
				// method ends in return false.
				if (deviceID != null && IMSInum != null && userID != null && productID != null) {
					// The JSON is built by plain concatenation, so the values must not contain
					// quotes or backslashes; channelID in the stream branch is written unquoted
					// and must therefore be numeric text.
					String data = "{\"fsDEVICE_ID\":\"" + deviceID + "\"";
					data += ",\"fsIMSI\":\"" + IMSInum + "\"";
					data += ",\"fsUSER_ID\":\"" + userID + "\"";
					data += ",\"fsSET\":\"" + productID + "\"}";
					callbackContext.success(data);
					return true;
				}
			} else if (serviceType.equals("steam")) {
				String channelID = args.getString(1);
				if (deviceID != null && channelID != null) {
					String data = "{\"fsIMSI\":\"" + IMSInum + "\"";
					data += ",\"fnCHANNEL_ID\":" + channelID + "}";
					callbackContext.success(data);
					return true;
				}
			}  else {
				callbackContext.error("illegal parameter");
			}			
		} else if ("destroyStoreComm".equals(action)) {
			// Only drops the reference; callbacks still in flight see null and return early.
			if (mHelper != null) {
				mHelper = null;
			}
			return true;
		}
		return false;
	}

	@Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // The application context is used for system services and receivers, so they do not hold
        // the activity.
        this.activity = cordova.getActivity();
        this.context = activity.getApplicationContext();
        this.webView = webView;

        // Any failure in this block disables media button registration through mediaButtonAccess.
        try {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            Intent headsetIntent = new Intent("music-controls-media-button");
            // This PendingIntent broadcasts "music-controls-media-button", one of the actions
            // registerBroadcaster listens for.
            mediaButtonPendingIntent = PendingIntent.getBroadcast(context, 0, headsetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mMessageReceiver = new MusicControlsBroadcastReceiver(this);
            // The listener ignores focus changes; it is kept so abandonAudioFocus can release
            // focus with the same object requestAudioFocus used.
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };
        } catch (Exception e) {
            mediaButtonAccess = false;
            e.printStackTrace();

        }

        // Once bound, the local killer service is also started through its own binder, so it keeps
        // running apart from the binding; onDestroy unbinds it.
        killerConnection = new ServiceConnection() {
            // Called when the connection with the service is established
            public void onServiceConnected(ComponentName className, IBinder service) {
                // Because we have bound to an explicit
                // service that is running in our own process, we can
                // cast its IBinder to a concrete class and directly access it.
                ((KillBinder) service).service.startService(new Intent(kwAppPlugin.this.activity, MusicControlsNotificationKiller.class));
            }

            // Called when the connection with the service disconnects unexpectedly
            public void onServiceDisconnected(ComponentName className) {
            }
        };

        Intent startServiceIntent = new Intent(activity, MusicControlsNotificationKiller.class);
        startServiceIntent.putExtra("notificationID", notificationID);
        activity.bindService(startServiceIntent , killerConnection, Context.BIND_AUTO_CREATE);
    }

	@Override
	protected void pluginInitialize() {
		//subscription
		base64EncodedPublicKey = "PFJTQUtleVZhbHVlPjxNb2R1bHVzPnE1Zm9XMmFSK0tQR1E2K3FpbTRBR3plREdIc0VuMTh1cDM4TnFpNDQ1WVN1M2tWNDY2NEhNOXNPOVlvaHAySjNFd0dZQXB6OXhJVlRhMG9LTERjK1ZIbnFkR2hPQ05ZODM2ZWY0S2pOVi9ERHpMenVoYnZwdkl3bjdHQzNSNWl5bDlOU29XRFVsM3Vlc3haWDVRUUFnL093aDN4cHdoajdhcGxtWm16cG5CRT08L01vZHVsdXM+PEV4cG9uZW50PkFRQUI8L0V4cG9uZW50PjwvUlNBS2V5VmFsdWU+";
		
		// The answer arrives in onRequestPermissionResult, which starts the store once permission
		// is granted.
		if(!cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)){
			cordova.requestPermission(this, 1, Manifest.permission.READ_PHONE_STATE);
		}
	}
	
	@Override
	public void onStart() {		
		// Runs on every start; the device ID lookup only works after this connection completes.
		bindService(context, mConnection);
	}
		    	
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		
		// Any denied permission ends handling; it asks again only while the system still wants a
		// rationale shown. Request code 1 with all permissions granted starts the store.
		for(int grantResult : grantResults){
			if(grantResult == PackageManager.PERMISSION_DENIED){
				if(!cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)
						&& activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)){
					cordova.requestPermission(this, 1, Manifest.permission.READ_PHONE_STATE);
				}
				return;
			}
		}
		switch (requestCode) {
			case 1:
				startStoreComm();
				break;
		}
	}
 
	/**
	 * One receiver is registered for seven actions; a single unregisterReceiver call in
	 * unregisterBroadcaster removes all of them.
	 */
	private void registerBroadcaster(MusicControlsBroadcastReceiver mMessageReceiver){
		Context context = this.cordova.getActivity().getApplicationContext();

		// Register media (headset) button event receiver
		context.registerReceiver(mMessageReceiver, new IntentFilter("music-controls-previous"));
		context.registerReceiver(mMessageReceiver, new IntentFilter("music-controls-pause"));
		context.registerReceiver(mMessageReceiver, new IntentFilter("music-controls-play"));
		context.registerReceiver(mMessageReceiver, new IntentFilter("music-controls-next"));
		context.registerReceiver(mMessageReceiver, new IntentFilter("music-controls-media-button"));
		context.registerReceiver(mMessageReceiver, new IntentFilter("music-controls-destroy"));

		// Register broadcast receiver for headphones plugged and unplugged
		context.registerReceiver(mMessageReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}

	private void unregisterBroadcaster(MusicControlsBroadcastReceiver mMessageReceiver){
		Context context = this.cordova.getActivity().getApplicationContext();
		try {
			context.unregisterReceiver(mMessageReceiver);
		} catch (IllegalArgumentException e) {
			// not registered: no requestAudioFocus before, or abandoned already
		}
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void registerMediaButtonEvent(){
		// Both the API level and mediaButtonAccess must allow it, otherwise nothing is registered.
		if (mediaButtonAccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mAudioManager.registerMediaButtonEventReceiver(mediaButtonPendingIntent);
		}
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void unregisterMediaButtonEvent(){
		if (mediaButtonAccess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mAudioManager.unregisterMediaButtonEventReceiver(mediaButtonPendingIntent);
		}
	}

	private void requestAudioFocus(){
		if (mAudioManager != null){
			// Asks for lasting focus on the music stream; a refusal is only logged and never
			// reported to JavaScript.
			int ret = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if(ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
				LOG.d("AudioManager", "request audio focus fail. "+ret);
			}
		}
	}

	private void abandonAudioFocus(){
		if (mAudioManager != null){
			LOG.d("AudioManager", "Abandon audio focus");
			mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
		}
	}
	
	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Only the killer connection is unbound here; mConnection stays bound.
		activity.unbindService(killerConnection);
	}
		
	/**
	 * Returns null when the remote call throws; the AIDL handle must already have been set by
	 * mConnection.
	 */
	public String getDeviceID(){
		String deviceId = null;
		try {
			deviceId = AutokingCommonApi.getAidl().getDeviceId();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return deviceId;		
	}
	
	public String getIMSI(){
		// The IMSI value comes from the store helper, with debugMode passed through.
		return LocalkingHelper.getDeviceId(cordova.getActivity().getApplicationContext(), debugMode);
	}
	
	/**
	 * Handles the inventory query started in onIabSetupSuccess and fills userID, giftEffTime and
	 * subscribe before notifying the page.
	 */
	QueryPurchasesListener mGetPurchasesListener = new QueryPurchasesListener() {
		
		@Override
		public void onQueryPurchasesSuccess(IabResult result, Map<String, PurchaseData> filterPurchaseList) {
			LOG.d("IabHelper", "Query inventory finished.");
			
			// A null mHelper means destroyStoreComm ran while the query was in flight, so the
			// result is dropped.
			if (mHelper == null) {
				return;
			}
			
			if (result.isFailure()) {
				complain("無法取得品清單 " + result);
				return;
			}
			
			LOG.d("IabHelper", "Query inventory was successful.");
			
			PurchaseData giftSubscribe = filterPurchaseList.get(giftPkgID);
			// userID is taken from the gift purchase only once; the effective time is in seconds
			// and is scaled to milliseconds, e.g. 1700000000 becomes 1700000000000 before
			// formatting in the default time zone.
			if (userID == null && giftSubscribe != null && giftSubscribe.getUid() != null) {
				userID = String.valueOf(giftSubscribe.getUid());
				Date giftEffDate = new Date(giftSubscribe.getEffectiveTime() * 1000L);
				giftEffTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(giftEffDate);
			}
			
			// A subscription counts as owned only while auto-renewing; an owned consumable is
			// recorded and consumed at once, and a busy helper aborts before storeCommFinished
			// runs.
			for (int i = 0; i < PACKAGES.length; i++) {
				PurchaseData pkgSubscribe = filterPurchaseList.get(PACKAGES[i][0]);
				int packageNo = Integer.parseInt(PACKAGES[i][1]);				
				if (optionType[packageNo].equals("subscription") && (pkgSubscribe != null) && pkgSubscribe.isAutoRenewing()) {
					subscribe[packageNo] = PACKAGES[i][0];					
				} else if (optionType[packageNo].equals("consumable") && pkgSubscribe != null) {
					subscribe[packageNo] = PACKAGES[i][0];
					try {
						mHelper.consume(cordova.getActivity(), PACKAGES[i][0], mConsumeFinishedListener);
					} catch (IabAsyncInProgressException e) {
						complain("購買消耗品失敗，系統正在執行其它操作，請稍後再試。");
						return;
					}
				}
			}
			
			// The page is notified only on this success path; failures show a dialog instead.
			JScallback("storeCommFinished()");
		}

		@Override
		public void onQueryPurchasesFail(IabResult result) {
			if (result != null) {
				complain(result);
			}
		}
		
		@Override public void onQueryPurchasesPreExecute() { }
	};
	
	public void startStoreComm() {
		
		if (!cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)){
			return;
		}		
		// Each call builds a new helper, replacing any earlier one.
		mHelper = new IabHelper(context, base64EncodedPublicKey, debugMode);

		mHelper.enableDebugLogging(debugMode);

		mHelper.startSetup(new OnIabSetupListener() {
			
			public void onIabSetupPreExecute() { }
			
			public void onIabSetupFail(IabResult result) {
				if (!result.isSuccess()) {
					complain("商店初始化錯誤 " + result.getMessage());
					return;
				}
			}

			public void onIabSetupSuccess(IabResult result) {
				if (mHelper == null) {
					return;
				}
				LOG.d("IabHelper", "Setup successful. Querying inventory.");
				
				// Queries every PACKAGES ID plus the gift ID, so with the single package the list
				// holds two IDs.
				ArrayList<String> productsList = new ArrayList<String>(); 
				for (int i = 0; i < PACKAGES.length; i++) {
					productsList.add(PACKAGES[i][0]);
				}
				productsList.add(giftPkgID);

				mHelper.queryPurchases(productsList, mGetPurchasesListener);
			}
		
		});
	}
	
	private void registerPackage(String productID) {
		
		if (productID == null || productID == "") {
			return;
		}
		
		// Example: "onBought(1)" with product P becomes "onBought('P', 1)"; a callback without "("
		// such as "onBought" becomes "onBought('P')".
		int fnStartIndex = purchaseCallback.indexOf("(");
		if (fnStartIndex != -1) {
			String callback = purchaseCallback.substring(0, fnStartIndex + 1);
			callback += "'" + productID + "', ";
			callback += purchaseCallback.substring(fnStartIndex + 1, purchaseCallback.length());
			JScallback(callback);
		} else {
			JScallback(purchaseCallback + "('" + productID + "')");
		}		
	}
		
	/**
	 * The string is run as-is through a javascript: URL on the UI thread.
	 */
	private void JScallback(final String js) {
		cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				webView.loadUrl("javascript:" + js);
			}
		});
	}

	/**
	 * Requires a non-null mHelper, which buyPackage checks. With optionNum[0] = 1, an owned
	 * subscription leaves 0 valid options and shows the already-subscribed alert; otherwise the
	 * single option is bought directly.
	 */
	public void openPKGmenu(int groupNum) {
		if (!mHelper.subscriptionsSupported()) {
			complain("抱歉，您的裝置不支援訂閱服務。");
			return;	        
		}
		String title = "請選擇您的訂閱區間：";
		String[] options;
		int optionNo = 0, validOptionNum = optionNum[groupNum];
		
		if (subscribe[groupNum] != null && optionType[groupNum].equals("subscription")) {
			validOptionNum = optionNum[groupNum] - 1;
		}
				
		if (validOptionNum == 0) {
			alert("您已經訂閱此套餐。");
			return;
		}
		
		options = new String[validOptionNum];
		menuPkgIndex = new int[validOptionNum];
		
		// Owned packages are left out of the menu and instead change the title; every other
		// package of the group takes the next free row.
		for (int i = 0; i < PACKAGES.length; i++) {			
			if (groupNum == Integer.parseInt(PACKAGES[i][1])) {
				if (PACKAGES[i][0].equals(subscribe[groupNum])) {
					title = "您目前訂閱的是 [" + PACKAGES[i][2] + "][" + PACKAGES[i][3] + "]，請選擇您欲修改的訂閱區間：";
				} else {
					// Preselects the first offered row to match the dialog's default checked item
					// 0, unless an earlier selection was never cleared.
					if (optionNo == 0 && selectPkgIndex == -1) {
						selectPkgIndex = i;
					}
					options[optionNo] = PACKAGES[i][3];
					menuPkgIndex[optionNo] = i;
					optionNo++;
				} 
			}
		}
		
		// 不超過一個付費選項 ，不秀對話框
		if (validOptionNum == 1) {        	
			String payload = "";

			LOG.d("IabHelper", "Launching purchase flow for subscription.");
			LOG.d("IabHelper", "selectPkgIndex:" + selectPkgIndex);

			try {
				// Subscriptions are launched with the "subs" item type; other types use the
				// overload without it.
				if (optionType[Integer.parseInt(PACKAGES[selectPkgIndex][1])].equals("subscription")) {
					mHelper.launchPurchaseFlow(this.cordova.getActivity(), PACKAGES[selectPkgIndex][0], "subs",
							mPurchaseFinishedListener, payload);
				} else {
					mHelper.launchPurchaseFlow(this.cordova.getActivity(), PACKAGES[selectPkgIndex][0],
							mPurchaseFinishedListener, payload);
				}
				// Reset only after a successful launch; when the helper is busy, the chosen index
				// is kept.
				selectPkgIndex = -1;
			} catch (IabAsyncInProgressException e) {
				complain("採購流程啟動錯誤，系統正在執行其它操作，請稍後再試。");
			}
			return;
		}
        // Reached only when more than one option is offered.
        AlertDialog.Builder builder = createDialog(cordova);      
		builder.setTitle(title)
		.setSingleChoiceItems(options, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// A click only records the choice; the purchase starts from the positive button.
				if (id >= 0) {
					selectPkgIndex = menuPkgIndex[id];
				} else {
					LOG.e("IabHelper", "Unknown button clicked in subscription dialog: " + id);
				}
			}
		})
		.setPositiveButton("繼續", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String payload = "";
				
				LOG.d("IabHelper", "Launching purchase flow for subscription.");
				LOG.d("IabHelper", "selectPkgIndex:" + selectPkgIndex);

				try {
					if (optionType[Integer.parseInt(PACKAGES[selectPkgIndex][1])].equals("subscription")) {
						mHelper.launchPurchaseFlow(cordova.getActivity(), PACKAGES[selectPkgIndex][0], "subs",
								mPurchaseFinishedListener, payload);
					} else {
						mHelper.launchPurchaseFlow(cordova.getActivity(), PACKAGES[selectPkgIndex][0],
								mPurchaseFinishedListener, payload);
					}
					
					selectPkgIndex = -1;
				} catch (IabAsyncInProgressException e) {
					complain("採購流程啟動錯誤，系統正在執行其它操作，請稍後再試。");					
				}
			}
		})
		.setNegativeButton("取消", null);

		AlertDialog dialog = builder.create();
		dialog.show();					
	}

	/**
	 * Receives the outcome of launchPurchaseFlow from either menu path.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
		
		public void onIabPurchaseFail(IabResult result) {
			LOG.d("IabHelper", "onIabPurchaseFail");
			if (mHelper == null) {
				return;
			}
			complain(result);
			LOG.d("IabHelper", "IabPurchase Fail: " + result.getMessage());
		}

		public void onIabPurchaseSuccess(GetBuyIntentResult purchase, String productID) {
			if (mHelper == null) {
				return;
			}			
			
			LOG.d("IabHelper", "getBankResponse:" + purchase.getBankResponse());
			
			// A bought subscription is stored in subscribe, so the next menu treats it as owned.
			for (int i = 0; i < PACKAGES.length; i++) {
				int packageNo = Integer.parseInt(PACKAGES[i][1]);
				if (productID.equals(PACKAGES[i][0]) && optionType[packageNo].equals("subscription")) {
					subscribe[packageNo] = productID;		
				} else {
					try {
						mHelper.consume(cordova.getActivity(), productID, mConsumeFinishedListener);
					} catch (IabAsyncInProgressException e) {
						complain("Error consuming gas. Another async operation in progress.");
					}
				}
			}
			// Hands the product ID to the page through the callback given to buyPackage.
			registerPackage(productID);
		}
	};
	
	/**
	 * Only failures are reported; a successful consume needs no action.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
		
		@Override
		public void onConsumePreExecute() { }
		
		@Override
		public void onConsumeSuccess(IabResult result, String productID) { }
		
		@Override
		public void onConsumeFail(IabResult result) {
			complain("Error while consuming: " + result);
		}
	};
	
	void complain(IabResult result) {
		
		// A dismissed store dialog is not reported as an error.
		if (WebErrorCode.DIALOG_DISMISS != result.getResponse()) {
			complain("回應：" + result.getResponse() + "\n 錯誤：" + result.getMessage());
		}
	}
	
	void complain(String message) {
		// Every error is both logged and shown to the user as a dialog.
		LOG.e("IabHelper", "**** TrivialDrive Error: " + message);
		alert("錯誤：" + message);		
	}

	void alert(String message) {
		// Dialogs are built on the Cordova activity, since the application context cannot host
		// them.
		AlertDialog.Builder bld = createDialog(cordova);
		bld.setMessage(message);
		bld.setNeutralButton("確定", null);
		LOG.d("IabHelper", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	/**
	 * Publishes the bound external service to the static API holder that getDeviceID reads, and
	 * clears it on disconnect.
	 */
	ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			//當服務連接成功，其回呼函數會取得bindService所回傳的IBinder物件
			//再透過AutokingCommonApi處理AIDL Service中的Interface
			AutokingCommonApi.setAidl(AutokingCommonAidl.Stub.asInterface(service));			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			AutokingCommonApi.clearAidl();
			// After a disconnect getDeviceID cannot reach the service until a new bind connects.
			Toast.makeText(context, "Aidl Service Disconnected",	Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Signature fits a view click handler and rebinds the external service on demand.
	 */
	public void onBindAidl(View v) {
		bindService(context, mConnection);
	}
	
	/**
	 * An explicit component is needed to bind a service in another package.
	 */
	public static void bindService(Context context, ServiceConnection mConnection) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(EXTERNAL_SERVICE_PACKAGE_NAME, ENGINE_SERVICE_CLASS_NAME));
		//BIND_AUTO_CREATE: 表示如果Service還未啟動，則啟動該Service
	    context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);		
	}
		
	private AlertDialog.Builder createDialog(CordovaInterface cordova) {
		// The device default light theme is available only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return new AlertDialog.Builder(cordova.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} else {
			return new AlertDialog.Builder(cordova.getActivity());
		}  
	}
}
