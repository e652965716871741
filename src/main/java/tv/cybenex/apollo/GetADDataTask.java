/*
 * Posts a JSON string to a URL on a background thread and hands the response text to the owning
 * ApolloPlayer through dataTaskFinkshed, tagged with the task id given at construction. The result
 * is null when the network manager reports no connection, an empty string on a non-200 status or
 * an I/O failure, and otherwise the response body.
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

public class GetADDataTask extends AsyncTask<String, Void, String> {
    int taskId = 0;
    private ApolloPlayer parent;


    public GetADDataTask(ApolloPlayer parent, int id) {
        this.parent = parent;
        taskId = id;
    }

    @Override
    protected String doInBackground(String... params) {
        // params must hold at least two entries, the URL first and the JSON body second.
        return (!parent.networkManager.getConnectionType().equals("none")) ?
                httpPost(params[0], params[1]) : null;
    }

    protected String httpPost(String uri, String json) {
        HttpURLConnection urlConnection = null;
        String strResp = "";

        try {
            URL url = new URL(uri);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            // A chunk length of 0 uses the default chunk size, so the body is streamed without a
            // Content-Length header.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);

            OutputStream out = urlConnection.getOutputStream();
            DataOutputStream wr = new DataOutputStream(out);
            wr.write(json.getBytes("UTF-8"));
            wr.flush();
            wr.close();

            // Any status other than 200 leaves strResp as the empty string.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream baos;

                if (is != null) {
                    byte[] data = new byte[1024];
                    int count;

                    baos = new ByteArrayOutputStream();

                    try {
                        while ((count = is.read(data)) != -1) {
                            baos.write(data, 0, count);
                        }

                        // Decoding happens only after every byte is read, so a multi-byte UTF-8
                        // character split across two 1024-byte reads still decodes correctly.
                        strResp = new String(baos.toByteArray(), "utf-8");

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
            // This runs on success and on failure alike, so the connection is released on every
            // path.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return strResp;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread, so the parent receives the result there.
        parent.dataTaskFinkshed(taskId, result);
    }

}
