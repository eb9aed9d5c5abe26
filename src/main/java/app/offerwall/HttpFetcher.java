/*
 * Performs a single HTTP request for one URL and keeps the outcome in public fields. The
 * constructor parses the URL. execute then adds the caller's headers and the WebView cookies for
 * the host, reads the status, headers and body, and stores any returned cookies back in the
 * WebView cookie store. Callers set requestHeaders before execute and read the response fields
 * afterwards.
 */
package app.offerwall;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.util.Logger;
import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents a HTTP Connection(GET).
 */
public class HttpFetcher {

    public Map<String, String> requestHeaders;
    public Map<String, List<String>> responseHeaders;
    public int responseCode;
    public String responseBody;
    public URL url;
    public boolean executed = false;

    public HttpFetcher(String requestUrl) throws MalformedURLException {
        Uri uri = Uri.parse(requestUrl);
        // We assume HTTP as default in case the url is missing the scheme
        if (uri.isRelative()) {
            uri = Uri.parse("http://" + requestUrl);
        }

        this.url = new URL(uri.toString());
    }

    /**
     * Executes the request and closes the connection.
     *
     * @return the fetcher
     * @throws IOException if an error from network occurs.
     */
    public HttpFetcher execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        if (MapUtils.isNotEmpty(requestHeaders)) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                String value = entry.getValue();
                // A value that StringUtils treats as empty is sent as an empty string.
                value = StringUtils.isEmpty(value) ? "" : value;
                conn.addRequestProperty(entry.getKey(), value);
            }
        }

        CookieManager mCookieManager = CookieManager.getInstance();
        // Cookies are looked up by host alone, not by the full URL.
        String cookieStr = mCookieManager.getCookie(url.getHost());
        if (cookieStr != null && !cookieStr.isEmpty()) {
            conn.addRequestProperty("Cookie", cookieStr);
        }

        // If reading the response code fails, it is read once more
        try {
            responseCode = conn.getResponseCode();
        } catch (IOException e) {
            Logger.warn("HttpConnection", e.getMessage());
            // If this second attempt also fails, the IOException leaves execute.
            responseCode = conn.getResponseCode();
        }

        // Get the response
        responseHeaders = Collections.unmodifiableMap(conn.getHeaderFields());

        InputStream is;
        // For error statuses getInputStream throws, so the body comes from the error stream
        // instead, which may be null.
        try {
            is = conn.getInputStream();
        } catch (IOException ignore) {
            is = conn.getErrorStream();

        }

        String response = "";
        if (null != is) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;

            // Copies the body in 1024-byte chunks until read returns -1, then decodes it as UTF-8.
            while ((bytesRead = is.read(buffer)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }

            baos.close();
            response = baos.toString("UTF-8");
        }

        responseBody = response;

        // Cookie writes from this fetcher are done one call at a time.
        synchronized (this) {
            storeCookies("Set-Cookie");
            storeCookies("Set-Cookie2");
        }

        // Close the connection.
        conn.disconnect();

        // This is set only after a complete run, so an exception earlier leaves it false.
        executed = true;
        return this;
    }

    public final void storeCookies(String key) {
        List<String> cookies = responseHeaders.get(key);
        if (cookies != null) {
            CookieManager cm = CookieManager.getInstance();
            for (String cookie : cookies) {
                // Unlike the lookup, cookies are saved against the full request URL.
                cm.setCookie(url.toString(), cookie);
            }

            // Below API 21, cookies are persisted through CookieSyncManager; newer versions flush
            // the CookieManager.
            if (VersionUtils.isSdkBelow(21)) {
                CookieSyncManager.getInstance().sync();
            } else {
                cm.flush();
            }
        }
    }
}
