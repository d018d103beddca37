/*
 * Sends a text message by POSTing a URL-encoded form of phone and content to an HTTP gateway, and
 * reports the outcome as a boolean instead of throwing. The settings file is loaded once when the
 * class initializes. The gateway URL is looked up again on every send, so a system property set at
 * runtime takes effect on the next call.
 */
package com.mycompany.iread.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends SMS through the gateway that the setting sms.url names (iread.properties, or a system
 * property of that name).
 */
public class SmsUtil {

    private static final Log log = LogFactory.getLog(SmsUtil.class);

    private static final Properties SETTINGS = new Properties();

    static {
        // Runs once during class initialization, and an IOException is rethrown unchecked, so the
        // class fails to initialize rather than sending without settings.
        try (InputStream in = SmsUtil.class.getResourceAsStream("/iread.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean send(String phone, String content) {
        try {
            String form = "phone=" + URLEncoder.encode(phone, StandardCharsets.UTF_8)
                    + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8);
            // A system property named sms.url overrides the file value and is re-read on each
            // call, which is how a caller can point sends at another server.
            String url = System.getProperty("sms.url", SETTINGS.getProperty("sms.url"));
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form)).build();
            // A new HttpClient is built for each send. The response body is discarded because only
            // the status code decides the result.
            int status = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            // Only exactly 200 counts as sent, so any other status, including other 2xx codes, is
            // logged and yields false.
            if (status == 200) {
                return true;
            }
            log.error("send sms to " + phone + " fail, status " + status);
        } catch (Exception e) {
            log.error("send sms to " + phone + " fail." + e.getMessage());
        }
        return false;
    }
}
