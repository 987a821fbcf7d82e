/*
 * Reads a whole InputStream as UTF-8 text line by line. Any failure becomes an STException with
 * code 2, and the reader is closed whenever it was opened.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    public static String readStream(final InputStream stream)
            throws STException {
        BufferedReader bufferedReader = null;
        try {
            final StringBuilder builder = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String readBuffer;
            while ((readBuffer = bufferedReader.readLine()) != null) {
                // Each line gets a newline appended, so input "a\r\nb" returns "a\nb\n", with a
                // trailing newline the source lacked.
                builder.append(readBuffer).append("\n");
            }

            return builder.toString();
        } catch (Exception e) {
            // Because Exception is caught, a null stream's NullPointerException is reported this
            // way too.
            throw new STException(e.getLocalizedMessage(), 2);
        } finally {
            if (bufferedReader != null) {
                try {
                    // A close failure is only printed and never replaces the result.
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
