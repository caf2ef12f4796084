package shree.english.dpstatus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches a URL over HTTP for the notification feed.
 */
public class ServiceHandler {

	public final static int GET = 1;

	/**
	 * @param method GET (1), the only kind the app asks for
	 * @return the answer's body, or null when the call fails
	 */
	public String makeServiceCall(String url, int method) {
		try {
			InputStream in = new URL(url).openStream();
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			String body = scanner.hasNext() ? scanner.next() : "";
			in.close();
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
