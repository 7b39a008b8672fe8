package cn.peltevan.game.autobilling;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/**
	 * GETs the url and returns its body as UTF-8 text; a response other than 2xx throws.
	 */
	public String getHtml(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both limits are 6000 ms. The read limit applies to each read, not the whole body, so a
		// slow but steady body can take longer.
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// Decoding once, after all reads, keeps a multi-byte UTF-8 character split across two
			// buffers intact.
			return out.toString("UTF-8");
		} finally {
			is.close();
			conn.disconnect();
		}
	}
}
