/*
 * Fetches text over HTTP on a background thread and delivers it to the player activity together
 * with a caller-chosen task id. doInBackground picks between a plain GET from the URL alone and a
 * call carrying a body and method. Both are served by one httpGET that reads a 200 response into a
 * UTF-8 string. When the network manager reports "none", no request is made and null is passed on.
 * Errors and non-200 replies give the activity an empty string.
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

public class GetHttpData extends AsyncTask<String, Void, String> {
    private PlayerActivity parent;
    private NetworkManager networkManager;
    private int taskId = 0;

    /**
     * Without a task id it stays 0, so callers that must tell results apart use the three-argument
     * form.
     */
    public GetHttpData(PlayerActivity myParent,NetworkManager networkManager) {
        parent = myParent;
        this.networkManager = networkManager;
    }

    public GetHttpData(PlayerActivity myParent,NetworkManager networkManager,int taskId) {
        parent = myParent;
        this.networkManager = networkManager;
        this.taskId = taskId;
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        // Runs on the UI thread after the request. For example, two tasks made with ids 1 and 2
        // report back through this one method with those ids.
        parent.getChannelFinkshed(data,taskId);
    }


    @Override
    protected String doInBackground(String... params) {
        if(!networkManager.getConnectionType().equals("none")) {
            // With more than one parameter they are read as URL, body and method. A single
            // parameter means a GET with an empty body.
            if(params.length>1) {
                return httpGET(params[0], params[1], params[2]);
            }else{
                return httpGET(params[0]);
            }
        }
        return null;
    }


    private String httpGET(String urlPath){
        return httpGET(urlPath,"","GET");

    }

    private String httpGET(String urlPath,String data,String type) {
        String resultData = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Five seconds limits each wait for data from the server, not the whole transfer.
            urlConnection.setReadTimeout(5000);
            urlConnection.setUseCaches (false);
            // Only the exact string "POST" sends the JSON body; any other method string falls back
            // to GET.
            if(type.equals("POST")) {
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream out = urlConnection.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);
                // The body is written as UTF-8, as the Content-Type says.
                dos.write(data.getBytes("UTF-8"));
                dos.flush();
                dos.close();
                out.close();
            }else{
                urlConnection.setRequestMethod("GET");
            }

            int httpStatus = urlConnection.getResponseCode();
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    byte[] buffer = new byte[1024];

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    try {
                        int len ;
                        while ((len = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        resultData = new String(outputStream.toByteArray(),"utf-8");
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
        return resultData;
    }
}
