/*
 * Downloads a plain-text feed on a background thread, again every update interval, and turns each
 * headline and link pair into a pre-rendered NewsItem that goes to the TickerController for
 * scrolling. The constructor reads the display settings from applet parameters. start launches the
 * thread that runs run, and stop ends it. Each refresh takes a snapshot of the previous items,
 * adds the new ones, then flags the old ones removed so the scroller drops them once they scroll
 * off.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

public class NewsFeed implements Runnable{
	private volatile Thread newsThread;
	/**
	 * Overwritten in the constructor, which converts the updateTime parameter from seconds to
	 * milliseconds: the default 900 gives 900000 ms.
	 */
	private int updateInterval = 25000;
	private String newsURL;
	private TickerController controller;
	private int baseline;
	private int height;
	private int gap;
	private Font font;
	private Color backgroundColor, foregroundColor, hoverColor;
	/**
	 * Holds the items from the latest refresh, so the next pass of run knows which ones to retire.
	 */
	private Vector items = new Vector();
	private Applet applet;

	public NewsFeed(TickerController controller, Applet applet) {
		this.controller = controller;
		this.applet = applet;
		newsURL = ParamUtils.appendQuery(applet.getParameter("newsURL"));
		newsURL += "symbols=" + applet.getParameter("symbols");
		updateInterval = ParamUtils.getIntParam(applet.getParameter("updateTime"), 900) * 1000;
		backgroundColor = ParamUtils.getColor(applet.getParameter("bgColor"), Color.white.getRGB());
		foregroundColor = ParamUtils.getColor(applet.getParameter("fgColor"), Color.black.getRGB());
		hoverColor = ParamUtils.getColor(applet.getParameter("hoverColor"), 0x666666);
		font = ParamUtils.getFont(applet.getParameter("font"), "Verdana", Font.PLAIN, 13);

		Insets i = applet.getInsets();
		height = applet.getSize().height - i.top - i.bottom;
		gap = ParamUtils.getIntParam(applet.getParameter("newsGap"), 0);
		// Baseline is the ascent minus 2, plus half the height left over: height 30 and ascent 15
		// give 13 + (30 - 13) / 2 = 21.
		baseline = applet.getFontMetrics(font).getAscent() - 2;
		baseline += (height - baseline) / 2;
		// This first item reaches the scroller, but clearing items means run never flags it
		// removed, so it stays in the scroller's rotation.
		addItem("JAVA FREE TICKER", "http://ticker-site.example");
		items.removeAllElements();
	}

	private boolean isActive() {
		return true;
	}

	public void run() {
		if (!isActive()) {
			newsThread = null;
		}
		System.out.println("newsURL = " + newsURL);
		BufferedReader reader = null;
		Thread thread = Thread.currentThread();
		// Ends once stop clears newsThread or start replaces it with a new thread.
		while (thread == newsThread) {
			long startTime = System.currentTimeMillis();
			URL url = ParamUtils.toURL(newsURL, applet);
			if (url != null) {
				try {
					reader = new BufferedReader(new InputStreamReader(url.openStream() ) );
					Vector activeItems = (Vector) items.clone();
					String text;
					// the feed alternates a text line and a link line; a last text line without one
					// gets an empty link
					while ( (text = reader.readLine() ) != null) {
						String link = reader.readLine();
						addItem(text, link == null ? "" : link);
					}
					// Items from before this fetch are flagged for the scroller and forgotten
					// here; an IOException skips this step, so nothing is retired on a failed
					// fetch.
					for (int i = 0; i < activeItems.size(); i++) {
						((NewsItem) activeItems.elementAt(i)).removed = true;
						items.removeElement(activeItems.elementAt(i));
					}
				} catch (IOException e) {
					System.out.println("Invalid URL for the news feed");
				} finally{
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException ie) {

						}
					}
				}
			}
			// Sleeps for the rest of the interval: with 900000 ms and a 2000 ms fetch it sleeps
			// 898000 ms, and the interrupt from stop cuts this short.
			long timeLeft = updateInterval - (System.currentTimeMillis() - startTime);
			if (timeLeft > 0) {
				try {
					Thread.sleep(timeLeft);
				} catch (InterruptedException ie) {}
			}
		}
	}

	private void addItem(String text, String link) {
		NewsItem item = new NewsItem(text, link.trim(), height, baseline);
		item.foregroundColor = foregroundColor;
		item.font = font;
		item.hoverColor = hoverColor;
		item.backgroundColor = backgroundColor;
		item.gap = gap;

		item.createImages(applet);
		items.addElement(item);
		controller.addItem(item);
	}

	public void start() {
		newsThread = new Thread(this, "Overload.NewsThread");
		newsThread.start();
	}

	public void stop() {
		Thread thread = newsThread;
		newsThread = null;
		if ((thread != null) && (thread.isAlive()) ) {
			thread.interrupt();
		}
	}

}
