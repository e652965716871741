/*
 * Keeps a timeline bar and an mm:ss label in step with the player from the main looper. start runs
 * one tick at once, and each tick posts itself again a second later until stop removes it.
 */
package tv.cybenex.apollo;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.Locale;

/**
 * While started, moves the simple UI's small timeline and its current-time label with the player,
 * once a second.
 */
public class ApolloTimer {

    private SimpleExoPlayer player;
    private ApolloTimeline timeline;
    private TextView currentTimeText;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long position = player.getCurrentPosition();
            timeline.setProgress(position, player.getDuration());
            // Minutes are not wrapped at an hour: for example, 3,725,000 ms shows as 62:05.
            currentTimeText.setText(String.format(Locale.US, "%02d:%02d", position / 60000, position / 1000 % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public ApolloTimer(SimpleExoPlayer player, ApolloTimeline timeline, TextView currentTimeText) {
        this.player = player;
        this.timeline = timeline;
        this.currentTimeText = currentTimeText;
    }

    public void start() {
        // Removing any pending tick first stops a repeated start from leaving two self-reposting
        // ticks running.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
