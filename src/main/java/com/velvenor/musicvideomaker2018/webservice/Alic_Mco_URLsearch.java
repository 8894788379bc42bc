/*
 * Fetches a folder listing from the frames server and returns each line of the response as one
 * array entry, in the order received, blank lines included. Any IOException is logged and turned
 * into an empty array, so a caller sees "no frames" rather than an exception when the server
 * cannot be reached.
 */
package com.velvenor.musicvideomaker2018.webservice;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Alic_Mco_URLsearch {

    // the frames server lists a folder as plain text, one frame name per line
    public String[] get_url_as_asked(String folder) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            URL url = new URL("http://www.frames-server.example/psm/" + folder + "/");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Try-with-resources closes the reader, and the finally block disconnects, so both are
            // released whether reading ends normally or throws.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    names.add(line);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("URLsearch", "frames server not reached: " + e);
            return new String[0];
        }
        return names.toArray(new String[names.size()]);
    }
}
