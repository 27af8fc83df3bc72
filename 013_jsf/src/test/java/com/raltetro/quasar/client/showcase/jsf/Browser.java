package com.raltetro.quasar.client.showcase.jsf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A browser-like HTTP client for the tests: keeps the session cookie, follows
 * redirects and submits the forms of the last page like a user pressing a
 * button.
 */
class Browser {

	private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>(.*?)</form>", Pattern.DOTALL);
	private static final Pattern INPUT = Pattern.compile("<input\\b([^>]*)>", Pattern.DOTALL);
	private static final Pattern SELECT = Pattern.compile("<select\\b([^>]*)>(.*?)</select>", Pattern.DOTALL);
	private static final Pattern OPTION = Pattern.compile("<option\\b([^>]*)>", Pattern.DOTALL);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"");

	private final String base;
	private String cookie;

	/** The URL of the last page, after redirects. */
	String url;
	/** The body of the last page. */
	String page;
	/** The status of the last response. */
	int status;

	Browser(String base) {
		this.base = base;
	}

	/** Requests a path below the server (e.g. "/showcase/X.jsf") or an absolute URL. */
	String get(String path) throws IOException {
		return request(path.startsWith("http") ? path : base + path, null);
	}

	/**
	 * Submits the form with the given id of the given page with the button of
	 * the given id (relative to the form); the fields map (ids relative to the
	 * form) overrides the values of the page.
	 */
	String submit(String html, String formId, String buttonId, Map fields) throws IOException {
		Matcher form = FORM.matcher(html);
		while (form.find()) {
			Map formAttributes = attributes(form.group(1));
			if (!formId.equals(formAttributes.get("id"))) {
				continue;
			}
			Map values = new LinkedHashMap();
			Matcher input = INPUT.matcher(form.group(2));
			while (input.find()) {
				Map a = attributes(input.group(1));
				String type = (String) a.get("type");
				String name = (String) a.get("name");
				if (name == null || "submit".equals(type) || "checkbox".equals(type) && !a.containsKey("checked")) {
					continue;
				}
				values.put(name, a.containsKey("value") ? a.get("value") : "checkbox".equals(type) ? "on" : "");
			}
			Matcher select = SELECT.matcher(form.group(2));
			while (select.find()) {
				Matcher option = OPTION.matcher(select.group(2));
				while (option.find()) {
					Map a = attributes(option.group(1));
					if (a.containsKey("selected")) {
						values.put(attributes(select.group(1)).get("name"), a.get("value"));
					}
				}
			}
			String prefix = formId + ":";
			if (fields != null) {
				for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					if (e.getValue() == null) {
						values.remove(prefix + e.getKey());
					} else {
						values.put(prefix + e.getKey(), e.getValue());
					}
				}
			}
			String button = prefix + buttonId;
			if (html.indexOf("name=\"" + button + "\"") < 0) {
				throw new IllegalArgumentException("No button " + button + " on page " + url + ":\n" + html);
			}
			values.put(button, "x");
			StringBuffer body = new StringBuffer();
			for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode((String) e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
			}
			return request(new URL(new URL(url), (String) formAttributes.get("action")).toString(), body.toString());
		}
		throw new IllegalArgumentException("No form " + formId + " on page " + url + ":\n" + html);
	}

	String submit(String formId, String buttonId) throws IOException {
		return submit(page, formId, buttonId, (Map) null);
	}

	String submit(String formId, String buttonId, String field, String value) throws IOException {
		Map fields = new LinkedHashMap();
		fields.put(field, value);
		return submit(page, formId, buttonId, fields);
	}

	/** @return the unescaped href of the first link whose text contains the given text */
	String link(String text) {
		Matcher m = Pattern.compile("<a\\b([^>]*)>(?:(?!</a>).)*" + Pattern.quote(text), Pattern.DOTALL).matcher(page);
		if (!m.find()) {
			throw new IllegalArgumentException("No link " + text + " on page " + url);
		}
		return (String) attributes(m.group(1)).get("href");
	}

	/** @return the text of the element with the given id, without tags */
	String text(String id) {
		Matcher m = Pattern.compile("id=\"" + Pattern.quote(id) + "\"[^>]*>([^<]*)<").matcher(page);
		return m.find() ? unescape(m.group(1)) : null;
	}

	/** @return the attributes of the element with the given id, e.g. of an input */
	Map element(String id) {
		Matcher m = Pattern.compile("<\\w+\\b([^>]*\\bid=\"" + Pattern.quote(id) + "\"[^>]*)>").matcher(page);
		return m.find() ? attributes(m.group(1)) : null;
	}

	/** @return how often the given text occurs in the page */
	int count(String s) {
		int n = 0;
		for (int i = page.indexOf(s); i >= 0; i = page.indexOf(s, i + 1)) {
			n++;
		}
		return n;
	}

	private String request(String target, String postBody) throws IOException {
		for (int redirects = 0; redirects < 10; redirects++) {
			HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setConnectTimeout(20000);
			c.setReadTimeout(60000);
			c.setRequestProperty("Accept-Language", "de");
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			if (postBody != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			status = c.getResponseCode();
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null && setCookie.startsWith("JSESSIONID=")) {
				cookie = setCookie.substring(0, setCookie.indexOf(';') < 0 ? setCookie.length() : setCookie.indexOf(';'));
			}
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			if (status == 301 || status == 302 || status == 303) {
				target = new URL(new URL(target), c.getHeaderField("Location")).toString();
				postBody = null;
				continue;
			}
			url = target;
			page = new String(bytes.toByteArray(), "UTF-8");
			return page;
		}
		throw new IOException("Too many redirects: " + target);
	}

	private static Map attributes(String s) {
		Map result = new LinkedHashMap();
		Matcher m = ATTRIBUTE.matcher(s);
		while (m.find()) {
			result.put(m.group(1), unescape(m.group(2)));
		}
		Matcher flag = Pattern.compile("\\s(checked|selected|disabled)(?=[\\s/>]|$)").matcher(s);
		while (flag.find()) {
			if (!result.containsKey(flag.group(1))) {
				result.put(flag.group(1), flag.group(1));
			}
		}
		return result;
	}

	static String unescape(String s) {
		Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
		}
		m.appendTail(sb);
		return sb.toString().replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&amp;", "&");
	}
}
