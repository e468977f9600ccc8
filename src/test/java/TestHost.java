import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Robot;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

/**
 * Does the host's part in the tests: a Ticker in a shown 600 by 30 frame with its parameters and a
 * document base on a feed server at 127.0.0.1, and a record of the documents it asks to show.
 */
public class TestHost implements AppletStub, AppletContext {
	Ticker ticker = new Ticker();
	Frame frame = new Frame();
	Hashtable params = new Hashtable();
	HttpServer server;
	URL documentBase;
	volatile String feed = "";
	volatile String query;
	volatile int fetches;
	Vector shown = new Vector();

	/** Parameters come as name, value pairs; newsURL is "news.txt" unless given. */
	public TestHost(String... nameValues) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/news.txt", exchange -> {
			query = exchange.getRequestURI().getQuery();
			byte[] body = feed.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			fetches++;
		});
		server.start();
		documentBase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/page.html");
		params.put("newsURL", "news.txt");
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
	}

	/** Shows the applet and calls init and start, as a host does. */
	public TickerScroller start() {
		ticker.setStub(this);
		frame.setUndecorated(true);
		frame.setBounds(0, 0, 600, 30);
		frame.add(ticker);
		frame.setVisible(true);
		frame.validate();
		ticker.init();
		ticker.validate();
		ticker.start();
		return (TickerScroller) ticker.getComponent(0);
	}

	public void close() throws Exception {
		ticker.stop();
		frame.dispose();
		server.stop(0);
		new Robot().mouseMove(900, 700);
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Points at item as a user does, 10 px into it, and waits until the scroller hovers it. */
	public static Robot pointAt(TickerScroller scroller, NewsItem item) throws Exception {
		Robot robot = new Robot();
		robot.setAutoWaitForIdle(true);
		robot.mouseMove(item.x + 10, 15);
		waitFor(() -> scroller.hoveredItem == item);
		return robot;
	}

	public static NewsItem item(TickerScroller scroller, String text) {
		synchronized (scroller.items) {
			for (int i = 0; i < scroller.items.size(); i++) {
				NewsItem item = (NewsItem) scroller.items.elementAt(i);
				if (item.text.equals(text)) {
					return item;
				}
			}
		}
		return null;
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return documentBase; }
	public URL getCodeBase() { return documentBase; }
	public String getParameter(String name) { return (String) params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration getApplets() { return null; }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shown.addElement(url + " " + target); }
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator getStreamKeys() { return null; }
}
