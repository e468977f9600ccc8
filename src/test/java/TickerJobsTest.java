/*
 * Runs a real Ticker inside a TestHost, one test per job: drawing, loading the feed, scrolling,
 * refreshing, reporting a bad feed, hover, press and stop. Each test sets parameters and feed
 * text, calls start to get the TickerScroller, and often sets scrolling false so item positions
 * stay put while it reads them. After every test, close tears the host down. The Robot moves and
 * screen captures need a real display.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * One test a job of the ticker, each through the applet as a host runs it.
 */
public class TickerJobsTest {
	/**
	 * The ticker holds this item before any feed items arrive, so it comes first in the list.
	 */
	private static final String FREE = "JAVA FREE TICKER";
	private TestHost host;

	@After
	public void close() throws Exception {
		host.close();
	}

	/**
	 * Painting into an off-screen image makes the pixels independent of what is on screen.
	 */
	private BufferedImage paint(TickerScroller scroller) {
		BufferedImage image = new BufferedImage(scroller.getWidth(), scroller.getHeight(), BufferedImage.TYPE_INT_RGB);
		scroller.paint(image.getGraphics());
		return image;
	}

	@Test
	public void showDrawsTheBorderAndEachItemInItsColoursWithItsGap() throws Exception {
		host = new TestHost("borderWidth", "4", "borderColor", "#0000FF", "bgColor", "#00FF00",
				"fgColor", "#FF0000", "font", "Dialog,BOLD,14", "newsGap", "30");
		host.feed = "Hello\nhttp://a.example/\n";
		TickerScroller scroller = host.start();
		scroller.scrolling = false;
		TestHost.waitFor(() -> scroller.items.size() == 2);
		NewsItem hello = TestHost.item(scroller, "Hello");
		// A borderWidth of 4 insets the scroller on each side: 600 - 8 = 592 wide and 30 - 8 = 22
		// high.
		assertEquals(new Rectangle(4, 4, 592, 22), scroller.getBounds());
		// An item's width is 6, plus its text width in the font, plus the newsGap of 30.
		assertEquals(6 + scroller.getFontMetrics(new Font("Dialog", Font.BOLD, 14)).stringWidth("Hello") + 30, hello.width);
		scroller.repaint();
		// The pause lets the repaint reach the screen before the capture.
		Thread.sleep(200);
		BufferedImage screen = new Robot().createScreenCapture(new Rectangle(0, 0, 600, 30));
		// gapEnd is in frame coordinates: the 4 px border plus the item's right edge. The item's
		// last 30 px are its gap.
		int gapEnd = 4 + hello.x + hello.width, text = 0;
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 30; y++) {
				int rgb = screen.getRGB(x, y) & 0xFFFFFF;
				// The outer 4 px ring must be the blue border, and the gap must be plain green
				// background. Anywhere else is red text or green background.
				if (x < 4 || x >= 596 || y < 4 || y >= 26) {
					assertEquals(0x0000FF, rgb);
				} else if (x >= gapEnd - 30 && x < gapEnd) {
					assertEquals(0x00FF00, rgb);
				} else {
					assertTrue(Integer.toHexString(rgb), rgb == 0xFF0000 || rgb == 0x00FF00);
					text += rgb == 0xFF0000 ? 1 : 0;
				}
			}
		}
		// At least one red pixel proves the text was drawn at all.
		assertTrue(text > 0);
	}

	@Test
	public void loadFeedAddsEachTextAndLinkPairAfterTheLast() throws Exception {
		host = new TestHost("symbols", "ACME,INIT");
		// Lines pair up as text then link. Trailing spaces are trimmed from the link, and "Last"
		// has no link line, so its link is "".
		host.feed = "First\nhttp://a.example/1  \nSecond\nsecond.html\nLast";
		TickerScroller scroller = host.start();
		scroller.scrolling = false;
		TestHost.waitFor(() -> scroller.items.size() == 4);
		// The symbols parameter reaches the feed server as the query string.
		assertEquals("symbols=ACME,INIT", host.query);
		String[] texts = {FREE, "First", "Second", "Last"};
		// Items lie end to end from 0, each x being the sum of the widths before it.
		for (int i = 0, x = 0; i < 4; i++) {
			NewsItem item = (NewsItem) scroller.items.elementAt(i);
			assertEquals(texts[i], item.text);
			assertEquals(x, item.x);
			x += item.width;
		}
		assertEquals("http://a.example/1", TestHost.item(scroller, "First").link);
		assertEquals("", TestHost.item(scroller, "Last").link);
	}

	@Test
	public void scrollMovesByStepWrapsTheFirstItemAndRepeatsToFillTheWidth() throws Exception {
		host = new TestHost("step", "3", "delay", "10");
		host.feed = "A\nhttp://a.example/\nB\nhttp://b.example/\n";
		TickerScroller scroller = host.start();
		scroller.scrolling = false;
		TestHost.waitFor(() -> scroller.items.size() == 3);
		NewsItem free = TestHost.item(scroller, FREE);
		assertEquals(0, free.x);
		scroller.scrolling = true;
		TestHost.waitFor(() -> free.x < 0);
		scroller.scrolling = false;
		Thread.sleep(50);
		// free starts at 0 and moves left by step 3, so its x stays a multiple of 3.
		assertEquals(0, free.x % 3);
		scroller.scrolling = true;
		// The first item changes once FREE has scrolled fully off the left and been moved to the
		// end.
		TestHost.waitFor(() -> scroller.items.firstElement() != free);
		scroller.scrolling = false;
		Thread.sleep(50);
		NewsItem first = (NewsItem) scroller.items.firstElement();
		// The new first item straddles the left edge, and the rest follow it without gaps.
		assertTrue(first.x <= 0 && first.x + first.width > 0);
		int total = 0;
		for (int i = 0; i < 3; i++) {
			NewsItem item = (NewsItem) scroller.items.elementAt(i);
			assertEquals(first.x + total, item.x);
			total += item.width;
		}
		assertSame(free, scroller.items.lastElement());

		BufferedImage image = paint(scroller);
		assertTrue(total < image.getWidth());
		// The items span less than the width, so the drawing repeats every total pixels; each
		// column must match the one total pixels to its right.
		for (int column = 0; column + total < image.getWidth(); column++) {
			for (int y = 0; y < image.getHeight(); y++) {
				assertEquals(image.getRGB(column, y), image.getRGB(column + total, y));
			}
		}
	}

	@Test
	public void refreshAppendsNewItemsAndDropsOldOnesAtTheLeftEdge() throws Exception {
		// A short updateTime makes the feed refetch soon, and a fast step and delay bring old
		// items to the left edge quickly.
		host = new TestHost("updateTime", "1", "step", "5", "delay", "5");
		host.feed = "Old\nhttp://old.example/\n";
		TickerScroller scroller = host.start();
		TestHost.waitFor(() -> TestHost.item(scroller, "Old") != null);
		NewsItem old = TestHost.item(scroller, "Old");
		host.feed = "New\nhttp://new.example/\n";
		TestHost.waitFor(() -> TestHost.item(scroller, "New") != null);
		// Refreshing marks old feed items removed but keeps them until they scroll off, and FREE
		// is never marked.
		assertTrue(old.removed);
		assertFalse(TestHost.item(scroller, FREE).removed);
		TestHost.waitFor(() -> !scroller.items.contains(old));
		assertNotNull(TestHost.item(scroller, FREE));
	}

	@Test
	public void unreadableFeedIsReportedAndTheTickerGoesOn() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the printed report can be read, and it is restored
		// in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			host = new TestHost("newsURL", "missing.txt");
			TickerScroller scroller = host.start();
			TestHost.waitFor(() -> printed.toString().contains("Invalid URL for the news feed"));
			NewsItem free = TestHost.item(scroller, FREE);
			int x = free.x;
			// The ticker keeps scrolling FREE alone after the feed fails.
			TestHost.waitFor(() -> free.x != x);
			assertEquals(1, scroller.items.size());
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void hoverPausesAndHighlightsTheItemUnderThePointerOnly() throws Exception {
		// The long delay keeps items nearly still while the Robot points at them.
		host = new TestHost("delay", "1000", "newsGap", "40", "hoverColor", "#FF00FF");
		host.feed = "Linked\nhttp://a.example/\nNo link\n\n";
		TickerScroller scroller = host.start();
		TestHost.waitFor(() -> scroller.items.size() == 3);
		NewsItem linked = TestHost.item(scroller, "Linked");
		NewsItem noLink = TestHost.item(scroller, "No link");
		Robot robot = TestHost.pointAt(scroller, linked);
		// Hovering a linked item stops scrolling, marks the item and shows a hand cursor.
		assertFalse(scroller.scrolling);
		assertTrue(linked.hovered);
		assertEquals(Cursor.HAND_CURSOR, scroller.getCursor().getType());
		BufferedImage image = paint(scroller);
		boolean highlighted = false;
		// Within the item's span, at least one pixel must be in hoverColor.
		for (int x = linked.x; x < linked.x + linked.width; x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				highlighted |= (image.getRGB(x, y) & 0xFFFFFF) == 0xFF00FF;
			}
		}
		assertTrue(highlighted);

		// 10 px short of the item's right edge lies within its 40 px gap, which does not count as
		// hovering.
		robot.mouseMove(linked.x + linked.width - 10, 15);
		TestHost.waitFor(() -> scroller.hoveredItem == null);
		assertEquals(Cursor.DEFAULT_CURSOR, scroller.getCursor().getType());
		// An item with no link is never hovered.
		robot.mouseMove(noLink.x + 10, 15);
		Thread.sleep(100);
		assertNull(scroller.hoveredItem);

		TestHost.pointAt(scroller, linked);
		// Moving the pointer out of the frame resumes scrolling and clears the hover on both the
		// scroller and the item.
		robot.mouseMove(300, 200);
		TestHost.waitFor(() -> scroller.scrolling);
		assertNull(scroller.hoveredItem);
		assertFalse(linked.hovered);
	}

	@Test
	public void pressOnTheHoveredItemShowsItsLinkInTheTargetFrame() throws Exception {
		host = new TestHost("delay", "1000");
		host.feed = "Story\nstory.html\n";
		TickerScroller scroller = host.start();
		TestHost.waitFor(() -> TestHost.item(scroller, "Story") != null);
		NewsItem story = TestHost.item(scroller, "Story");
		Robot robot = TestHost.pointAt(scroller, story);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		TestHost.waitFor(() -> host.shown.size() == 1);
		// The relative link is resolved against the document base and shown in the "_self" target.
		assertEquals(new java.net.URL(host.documentBase, "story.html") + " _self", host.shown.elementAt(0));
	}

	@Test
	public void stopEndsTheFeedAndScrollThreads() throws Exception {
		// The long updateTime keeps a second fetch from running during the test.
		host = new TestHost("updateTime", "900");
		Set before = Thread.getAllStackTraces().keySet();
		host.start();
		TestHost.waitFor(() -> host.fetches == 1);
		Vector threads = new Vector();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads named with "Overload." that did not exist before start are counted.
			// There must be exactly two, and each must end within 2 seconds of stop.
			if (thread.getName().startsWith("Overload.") && !before.contains(thread)) {
				threads.addElement(thread);
			}
		}
		assertEquals(2, threads.size());
		host.ticker.stop();
		for (int i = 0; i < threads.size(); i++) {
			Thread thread = (Thread) threads.elementAt(i);
			thread.join(2000);
			assertFalse(thread.getName(), thread.isAlive());
		}
	}
}
