package com.raltetro.clucke.da.prototype;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: a user's browser against the web application, with its own HTTP session (cookie).
 * It follows redirects like a browser and submits the forms of the current page.
 */
class Browser {

    private static final Pattern INPUT = Pattern.compile("<input([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)=\"([^\"]*)\"");

    private String base;
    private String cookie;
    /** false for a browser that refuses cookies, so the session lives in the URLs */
    boolean cookies = true;

    /** path and query of the page shown */
    String url;
    /** HTTP status of the page shown */
    int status;
    /** the page shown */
    String page;

    Browser(String base) {
        this.base = base;
    }

    void get(String path) throws IOException {
        request(path, null);
    }

    /**
     * Submits the form with the given id of the current page by the given button: the hidden and
     * text fields as the page shows them, with the given fields changed.
     */
    void submit(String formId, String button, Map changedFields) throws IOException {
        Map fields = formFields(formId);
        fields.put(button, "x");
        if (changedFields != null) {
            fields.putAll(changedFields);
        }
        post(formAction(formId), fields);
    }

    /**
     * Posts the given fields to the given path, e.g. a form submitted once more.
     */
    void post(String path, Map fields) throws IOException {
        StringBuffer body = new StringBuffer();
        for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode((String) entry.getKey())).append('=').append(encode((String) entry.getValue()));
        }
        request(path, body.toString());
    }

    /**
     * The fields a browser sends with the form: hidden and text inputs with their values.
     */
    Map formFields(String formId) {
        String form = form(formId);
        Map fields = new LinkedHashMap();
        Matcher input = INPUT.matcher(form);
        while (input.find()) {
            Map attributes = attributes(input.group(1));
            String type = (String) attributes.get("type");
            if ("hidden".equals(type) || "text".equals(type)) {
                String value = (String) attributes.get("value");
                fields.put(attributes.get("name"), value == null ? "" : value);
            }
        }
        return fields;
    }

    String formAction(String formId) {
        String form = form(formId);
        return (String) attributes(form.substring(0, form.indexOf('>'))).get("action");
    }

    /**
     * @return the attributes of the input with the given name, or null if the page has none
     */
    Map input(String name) {
        Matcher input = INPUT.matcher(page);
        while (input.find()) {
            Map attributes = attributes(input.group(1));
            if (name.equals(attributes.get("name"))) {
                return attributes;
            }
        }
        return null;
    }

    /**
     * @return the table row that contains the given text
     */
    String row(String text) {
        int at = page.indexOf(text);
        if (at < 0) {
            throw new IllegalStateException("no row with " + text + " in " + page);
        }
        int start = page.lastIndexOf("<tr", at);
        return page.substring(start, page.indexOf("</tr>", at));
    }

    private String form(String formId) {
        int start = page.indexOf("<form id=\"" + formId + "\"");
        if (start < 0) {
            throw new IllegalStateException("no form " + formId + " in " + url + ": " + page);
        }
        return page.substring(start, page.indexOf("</form>", start));
    }

    private static Map attributes(String tag) {
        Map attributes = new LinkedHashMap();
        Matcher attribute = ATTRIBUTE.matcher(tag);
        while (attribute.find()) {
            attributes.put(attribute.group(1), attribute.group(2).replaceAll("&amp;", "&"));
        }
        return attributes;
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private void request(String path, String body) throws IOException {
        for (int redirects = 0; redirects < 10; redirects++) {
            URL target = new URL(new URL(base), path);
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(60000);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            status = connection.getResponseCode();
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (cookies && setCookie != null) {
                cookie = setCookie.substring(0, setCookie.indexOf(';') < 0 ? setCookie.length() : setCookie.indexOf(';'));
            }
            url = target.getFile();
            if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_SEE_OTHER) {
                path = new URL(target, connection.getHeaderField("Location")).getFile();
                body = null;
                connection.disconnect();
                continue;
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                content.write(buffer, 0, n);
            }
            page = content.toString("UTF-8");
            return;
        }
        throw new IOException("too many redirects from " + path);
    }
}
