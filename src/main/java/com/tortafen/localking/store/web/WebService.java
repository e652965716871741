/*
 * Handles the HTTP side of every store call: getBaseUrl picks the server, and each execute method
 * funnels into postJson, which POSTs a JSON string and returns the reply body as one string.
 * Exceptions are caught rather than thrown to callers; a socket timeout becomes a JSON envelope
 * with output_code -98 and other errors yield an empty string. getAppPackageName supplies the
 * package used to find the app's BuildConfig class.
 */
package com.tortafen.localking.store.web;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tortafen.localking.store.utility.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class WebService {


    /**
     *
     *  get baseUrl for appropriate network environment;
     *  builds whose BuildConfig sets IS_INTERNAL_NETWORK use the internal server.
     *
     */
    public static String getBaseUrl(Context context){
        // The setting localking.store.baseUrl (a system property), when set, gives the base URL.
        String setting = System.getProperty("localking.store.baseUrl");
        // A set system property overrides both the default and the BuildConfig switch.
        if (setting != null) {
            return setting;
        }
        //Default
        boolean isInternal = false;
        String baseUrl = "https://store.example/api/";

        try {
            // Reads IS_INTERNAL_NETWORK from the app's BuildConfig by reflection, as a static
            // field through getBoolean(null); if the class or field is absent, or the package name
            // is empty, the default server stays chosen.
            isInternal = Class.forName(WebService.getAppPackageName(context) + ".BuildConfig").getDeclaredField("IS_INTERNAL_NETWORK").getBoolean(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(isInternal){
            baseUrl = "http://203.0.113.4/store/api/";
        }

        return baseUrl;
    }


    public static String executeRequest(WebRequest request,int timeoutMilliSecond) {
        return executeWithData(request, request.getPostData(), timeoutMilliSecond);
    }

    public static String executeWithDefaultTimeout(WebRequest request, String postData) {
        // Uses the same 30-second default as request.
        return executeWithData(request, postData, 30000);
    }


    public static String executeWithData(WebRequest request, String postData, int timeout){

        String response = null;

        // postJson handles its own exceptions; anything escaping it leaves response null.
        try {
            response = postJson(request.getUrl(), postData, true, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 向指定 URL 發送POST方法的請求
     *
     * @param url        發送請求的 URL
     * @param jsonParam  請求參數 (Json 字串)
     * @param hasOutput  未使用
     * @return 所代表遠程資源的響應結果
     */
    static String postJson(String url, String jsonParam, boolean hasOutput, int timeoutMillis) {

        BufferedReader in = null;
        // Starting empty means a failure other than a timeout returns an empty string rather than
        // null.
        String result = "";
        String lines = "";
        PrintWriter out = null;
        String urlNameString = url;

        DebugLog.debugLog("WebService", "Request-----------------------------------------\n");
        DebugLog.debugLog("WebService", "-url:" + urlNameString);
        DebugLog.debugLog("WebService", "-postData length:" + (jsonParam != null ? jsonParam.length() : 0));
        try {
            //  開啟 URL
            URL realUrl = new URL(urlNameString);
            //  開啟連線
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // 設置通用的請求屬性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            // This second call replaces the form-encoded Content-Type set just above, so the JSON
            // type with UTF-8 is what is sent.
            conn.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");

            conn.setUseCaches(false);
            // 發送POST請求必須設置如下兩行
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // The limit applies separately to connecting and to each read, so a slow reply can
            // take longer than timeoutMillis in total.
            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);
            //  取得request的HttpURLConnection物件的OutputStream
            if (jsonParam != null && !jsonParam.trim().equals("")) {
                // 獲取URLConnection對象對應的輸出流
                out = new PrintWriter(conn.getOutputStream());
                // 發送請求參數
                out.print(jsonParam);
                // flush輸出流的緩衝
                out.flush();
            }

            // 定義 BufferedReader輸入流來讀取URL的響應
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

            // The status code only goes to the log; an error status makes getInputStream throw
            // before this point, leaving the result empty.
            int requestStatusCode = conn.getResponseCode();
            // readLine drops line breaks, so a multi-line body is joined into a single line.
            while ((lines = in.readLine()) != null) {
                result += lines;
            }
            DebugLog.debugLog("WebService", "-requestStatusCode:" + requestStatusCode);
            DebugLog.debugLog("WebService", "-result length:" + result.length());
        } catch (SocketTimeoutException e) {
            // Replaces any partial text with the -98 envelope, the same text WebRequestBase uses
            // for a ConnectTimeoutException.
            result = "{\"output_code\":-98,\"output_msg\":\"連線逾時\",\"output_data\":[]}";
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {// 使用finally塊來關閉輸出流、輸入流
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }




    public static String getAppPackageName(Context context){
        String packageName="";
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = pInfo.packageName;
            // A null or empty package name becomes "", which is also returned when the lookup
            // throws.
            if(packageName!=null && packageName.length()>0){

            }else{
                packageName="";
            }}catch(Exception e){
            e.printStackTrace();
        }
        return packageName;
    }
}
