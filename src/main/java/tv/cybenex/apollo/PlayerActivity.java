package tv.cybenex.apollo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a channel. MyCordova starts it with the extras title, cID, channelType, adInterval,
 * adShowTime and userID. The ApolloPlayer fragment fills the screen; once it is ready, the channel
 * is looked up by its id on the channel service, and its name is shown and its stream loaded. Back
 * returns RESULT_OK with the channel id as lastView.
 */
public class PlayerActivity extends FragmentActivity implements ApolloPlayer.OnFragmentInteractionListener {

    /**
     * The channel service; the system property apollo.channelURL points it elsewhere. It answers
     * ?cID=<id> with the channel as {"name", "url"}.
     */
    private String channelURL = System.getProperty("apollo.channelURL", "https://www.tvportal.example/Data/GetChannel.ashx");
    private NetworkManager networkManager;
    private ApolloPlayer player;
    private String cID;
    /** Set once the channel's stream is loaded; a rebuilt player then reloads it by itself. */
    private boolean channelLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        cID = extras.getString("cID");
        networkManager = new NetworkManager(this);
        player = new ApolloPlayer();
        player.init(0, cID, extras.getString("channelType"), true);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commit();
    }

    /**
     * data is null offline, "" when the request failed or the channel is unknown.
     */
    void getChannelFinkshed(String data, int taskId) {
        if (data == null) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject channel = new JSONObject(data);
            player.setTitle(channel.getString("name"));
            player.load(channel.getString("url"));
            channelLoaded = true;
        } catch (JSONException e) {
            Toast.makeText(this, R.string.channel_not_found, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("lastView", cID));
        super.onBackPressed();
    }

    @Override
    public void onApolloReady(int player_id) {
        if (!channelLoaded) {
            new GetHttpData(this, networkManager).execute(channelURL + "?cID=" + Uri.encode(cID));
        }
    }

    @Override
    public void onApolloBackDown(int player_id) {
        onBackPressed();
    }

    @Override
    public void onApolloPlay(int player_id) {
    }

    @Override
    public void onApolloPause(int player_id) {
    }

    @Override
    public void onApolloStop(int player_id) {
    }

    @Override
    public void onApolloBuffering(int player_id) {
    }

    @Override
    public void onApolloChangeUI(int player_id, boolean simple) {
    }

    @Override
    public void onApolloError(int player_id, String error_message) {
    }

    @Override
    public void onApolloAdaptive(int player_id, int width, int height) {
    }

    @Override
    public void onAdClose(int player_id) {
    }
}
