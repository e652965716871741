package com.cybenex.kw4gtvapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start: {@code mvn -q test -Dtest=StartApp -Dcalls=calls.txt}. Launches the app as a
 * device would (see AppDriver), then reads the calls file, one call a line,
 * {@code service action [JSON array of args]}, hands each to the app's PluginManager and prints
 * what reaches the page. -Dquiet=ms sets how long to wait for a call's late answers (default 1000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PageWebView.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.start();
        long quiet = Long.getLong("quiet", 1000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
            String[] call = line.trim().split("\\s+", 3);
            if (call.length < 2 || call[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            for (String heard : app.exec(call[0], call[1], call.length > 2 ? call[2] : "[]", quiet)) {
                System.out.println("  " + heard);
            }
        }
    }
}
