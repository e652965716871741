/*
 * Fills bracketed placeholder tokens in an ad-tag URL with details of this device and app.
 * tagReplace gathers the advertising ID, package name, Play Store link, WebView user agent,
 * carrier name, OS release, ANDROID_ID and the network manager's connection type. It URL-encodes
 * the free-text values and substitutes each token in turn.
 */
package tv.cybenex.apollo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TagHelper {

    private Context mContext;

    private String homepage = "https://www.tvportal.example";
    private String playStoreURI = "https://play.google.com/store/apps/details?id=";

    private NetworkManager networkManager;

    /**
     * Creates its own NetworkManager; the second constructor shares one supplied by the caller.
     */
    TagHelper(Context context){
        mContext = context;
        networkManager = new NetworkManager(mContext);
    }
    TagHelper(Context context, NetworkManager nManager){
        mContext = context;
        networkManager = nManager;
    }
    private String encodeURIComponent(String s) {
        String result;
        try {
            // URLEncoder does form encoding, where a space becomes +, so + is turned into %20. A
            // real + was already encoded as %2B; for example, "a b+c" becomes "a%20b%2Bc".
            result = URLEncoder.encode(s, "utf-8")
                    .replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            result = s;
        }
        return result;
    }


    public String getUuid() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getVersion(){
        return Build.VERSION.RELEASE;
    }

    public String tagReplace(String url){

        String GoogleAdId = "";
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any failure, including a call on the main thread, which the library rejects, leaves
            // the ID empty instead of aborting.
            GoogleAdId = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
        } catch (Exception e) {
            GoogleAdId = "";
        }
        String bundleId = mContext.getPackageName();
        String appUrl = encodeURIComponent(playStoreURI+bundleId);
        String useragent = encodeURIComponent(userAgent());
        String cellCarrier = tm.getNetworkOperatorName();
        // A null carrier name becomes "wifi" before encoding.
        if(cellCarrier==null){
            cellCarrier = "wifi";
        }
        // Tokens match case-sensitively, so [useragent] and [USERAGENT] are separate tokens that
        // both get the encoded agent, and one ad ID fills three tokens. For example,
        // "os=[osversion]" with OS release 9 becomes "os=9".
        url = url.replace("[unhashedGoogleAdID]", GoogleAdId)
                .replace("[appurl]", appUrl)
                .replace("[osversion]",getVersion())
                .replace("[cellcarrier]",encodeURIComponent(cellCarrier))
                .replace("[useragent]",useragent)
                .replace("[networkconnectiontype]",networkManager.getConnectionType())
                .replace("[do_not_track_flag]","true")
                .replace("[sdk_version_string]","3.4")
                .replace("[APP_BUNDLE]",bundleId)
                .replace("[APP_STOREURL]", appUrl)
                .replace("[USERAGENT]", useragent)
                .replace("[DEVICEID]",getUuid())
                .replace("[AID]",GoogleAdId)
                .replace("[IDFA]",GoogleAdId)
                .replace("[referrer_url]", bundleId)
                .replace("[description_url]", homepage);
        return url;
    }


    public String userAgent(){
        WebView wv = new WebView(mContext);
        WebSettings webSettings = wv.getSettings();
        return webSettings.getUserAgentString();

    }


}
