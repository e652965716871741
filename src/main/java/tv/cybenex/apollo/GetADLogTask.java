/*
 * Sends a POST body to a URL on a background thread, skipping the request when the parent player's
 * network manager reports the connection type "none". doInBackground hands its first two
 * parameters to httpPost. httpPost writes the body, reads a 200 response fully into a UTF-8 string
 * and disconnects in every case. The result reaches onPostExecute, which does nothing further with
 * it.
 */
package tv.cybenex.apollo;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetADLogTask extends AsyncTask<String, Void, String> {
    int taskId = 0;
    private ApolloPlayer parent;

    /**
     * Keeps the player so doInBackground can reach its networkManager; the id is only stored.
     */
    public GetADLogTask(ApolloPlayer myParent,int taskId) {
        parent = myParent;
        this.taskId = taskId;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is the URL and params[1] the body. Null is returned when offline, unlike the
        // empty string httpPost gives on failure.
        if(!parent.networkManager.getConnectionType().equals("none")) {
            return httpPost(params[0],params[1]);
        }
        return null;
    }


    protected String httpPost(String urlStr,String postData) {
        String retMessage = "";
        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            // A chunk length of 0 lets HttpURLConnection choose its default chunk size, so the
            // body length need not be known before streaming.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches (false);
            OutputStream out = urlConnection.getOutputStream();
            DataOutputStream wr = new DataOutputStream(out);
            // Sent as UTF-8, so every char arrives whole.
            wr.write(postData.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            int HttpResult =urlConnection.getResponseCode();
            // Any status other than 200, and any exception caught below, leaves retMessage as "".
            if(HttpResult ==HttpURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                if(in != null) {
                    byte[] buffer = new byte[1024];

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    try {
                        int len ;
                        while ((len = in.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        retMessage = new String(outputStream.toByteArray(),"utf-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return retMessage;
    }
}
