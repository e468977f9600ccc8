/*
 * Scrolls a row of NewsItem images to the left on a background thread, repeating the list to fill
 * the panel width, and tracks the item under the mouse. The items vector, locked on itself, is
 * shared by the feed thread through addItem, the scroll thread through advance and the AWT thread
 * through paint and mouseMoved. Its order is left to right, and each x is an item's left edge.
 */
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class TickerScroller extends Panel implements Runnable, MouseMotionListener {
	public static final byte DIRECTION_FORWARD = 1;
	public static final byte DIRECTION_REVERSE = -1;
	protected byte direction;

	protected volatile Thread scrollThread;

	/**
	 * A double while x is an int, so item.x -= scrollStep truncates: x 5 and step 1 give 4.
	 */
	protected double scrollStep = 1.0;
	protected int delay = 10;

	protected Vector items;
	protected boolean scrolling = true;

	protected NewsItem hoveredItem;
	protected int hoverX;

	public TickerScroller() {
		System.out.println("\n");
		System.out.println("=======================================");
		System.out.println("News Ticker 1.0");
		System.out.println("http://vendor.example/newsticker");
		System.out.println("Date: 07-15-2004");
		System.out.println("Site: vendor.example");
		System.out.println("=======================================");
		items = new Vector();
		direction = DIRECTION_FORWARD;
		addMouseMotionListener(this);
	}

	public void addItem(NewsItem item) {
		synchronized(items) {
			if (items.isEmpty() ) {
				item.x = 0;
				items.addElement(item);
			} else {
				NewsItem lastItem = (NewsItem) items.lastElement();
				// New items go right after the last one: a last item at x 200 with width 126 puts
				// the new one at x 326.
				item.x = lastItem.x + lastItem.width;
				items.addElement(item);
			}
		}
	}

	public void paint(Graphics g) {
		Image image;
		Dimension d = getSize();
		int currentItem = -1;
		int itemsCount;
		int y = 0;

		synchronized(items) {
			itemsCount = items.size();
			if (itemsCount == 0) {
				g.setColor(getBackground());
				g.fillRect(0, 0, d.width, d.height);
			} else {
				// Drawing starts at the first item's x and wraps the index, so a short list
				// repeats until the width is filled.
				int x = ((NewsItem) items.firstElement()).x;
				while( x < d.width) {
					if (currentItem == itemsCount - 1) {
						currentItem = -1;
					}
					NewsItem item = (NewsItem) items.elementAt(++currentItem);
					// An item may be drawn more than once, and only the copy that contains hoverX
					// gets the hover image.
					if (item.hovered && x <= hoverX && hoverX < x + item.width) {
						image = item.images[1];
					}
					else {
						image = item.images[0];
					}
					if (image != null) {
						g.drawImage(image, x, y, this);
					}
					x += item.width;
				}
			}
		}
	}

	/**
	 * Skips the default clear, so each frame is drawn straight over the last.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void run() {
		long duration;
		Thread thread = Thread.currentThread();
		try {
			Thread.sleep(100);
			repaint();
		} catch (InterruptedException e) {}

		while (scrollThread == thread) {
			duration = System.currentTimeMillis();
			if (scrolling){
				advance();
				repaint();
			}
			// Sleeps for the rest of the delay: delay 10 and 3 ms of work give 7 ms.
			duration = delay - (System.currentTimeMillis() - duration);
			if (duration > 1) {
				try {// wait a bit
					Thread.sleep (duration);
				} catch (Exception e) {}
			}
		}
	}

	private void advance() {
		// Any exception is swallowed, such as firstElement on an empty list, so an empty list is a
		// no-op.
		try {
			// Only the forward direction moves items; any other value leaves the positions
			// unchanged.
			if (direction == DIRECTION_FORWARD) {
				synchronized(items) {
					NewsItem firstItem = (NewsItem)items.firstElement();
					// Once the first item's right edge reaches 0, it moves to the end, or is
					// dropped if flagged removed; a single item jumps back to x 0 instead.
					if (firstItem.x + firstItem.width <= 0) {
						NewsItem lastItem = (NewsItem) items.lastElement();
						if (lastItem != firstItem) {
							items.removeElementAt(0);
							if (!firstItem.removed) {
								firstItem.x = lastItem.x + lastItem.width;
								items.addElement(firstItem);
							}
						} else {
							firstItem.x = 0;
						}
					}
					for (int i = 0, size = items.size(); i < size; i++) {
						NewsItem item = (NewsItem) items.elementAt(i);
						item.x -= scrollStep;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void start() {
		scrollThread = new Thread(this, "Overload.TickerScroll");
		scrollThread.setPriority(Thread.MAX_PRIORITY);
		scrollThread.start();
	}

	public void stop() {
		// The loop in run ends after its current pass, once it sees that scrollThread is no longer
		// its thread.
		scrollThread = null;
	}

	public void setDelay(int value) {
		delay = value;
	}

	public void setDirection(byte value) {
		direction = value;
	}

	public void setScrollStep(int value) {
		scrollStep = value;
	}

	//mouse events
	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
		synchronized(items) {
			if (items.isEmpty()) {
				return;
			}
			int currentItem;
			NewsItem item = null;

			Dimension d = getSize();
			int mouseX = e.getX();
			int itemsCount = items.size();
			int x = ((NewsItem)items.firstElement()).x;
			currentItem = -1;

			while (x < d.width) {
				if (currentItem == itemsCount - 1) {
					currentItem = -1;
				}
				item = (NewsItem) items.elementAt(++currentItem);
				// Walks the same layout as paint, and the strict bounds leave out each item's
				// trailing gap.
				if (x < mouseX && mouseX < (x + item.width -item.gap)) {
					break;
				}
				x += item.width;
			}
			// Past the panel width, or on an item with an empty link, nothing counts as hovered.
			if (x >= d.width || item.link.equals("")) {
				item = null;
			}

			if (hoveredItem != item) {
				if (hoveredItem != null) {
						hoveredItem.hovered = false;
				}
				hoveredItem = item;
				if (item != null) {
					item.hovered = true;
					hoverX = mouseX;
					setCursor (Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
			repaint();
		}
	}
}
