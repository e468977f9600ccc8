/*
 * Builds the scroller panel and the news feed inside the applet, and starts and stops both
 * together. It turns mouse events into pausing, resuming and opening the hovered item's link in
 * the browser.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

public class TickerController implements MouseListener
{
	private TickerScroller scroller;
	private Applet applet;
	private NewsFeed newsFeed;

	public TickerController(Applet applet){
		this.applet = applet;
		init();
	}

	private void openLink(String link) {
		URL url = ParamUtils.toURL(link, applet);
		if (url == null) return;

		String target = applet.getParameter("target");
		// Without a target parameter, the link opens in the applet's own frame.
		if (target == null) {
			target = "_self";
		}
		applet.getAppletContext().showDocument(url, target);
	}

	private void init() {
		boolean doubleBuffered = true;
		scroller = new TickerScroller();
		scroller.setDelay(ParamUtils.getIntParam(applet.getParameter("delay"), 10));
		scroller.setScrollStep(ParamUtils.getIntParam(applet.getParameter("step"), 1));
		scroller.addMouseListener(this);

		Color bgColor = ParamUtils.getColor(applet.getParameter("bgColor"), Color.white.getRGB());
		applet.setLayout(new BorderLayout());
		if (doubleBuffered == false)
		{
			Component comp = new Panel(null);
			comp.setBackground(bgColor);
			applet.add("Center", comp);
		} else
		{
			applet.add("Center", scroller);
			scroller.setBackground(bgColor);
		}

		// Created last because the NewsFeed constructor already calls addItem, which needs the
		// scroller.
		newsFeed = new NewsFeed(this, applet);
	}

	public void start(){
		scroller.start();
		newsFeed.start();
	}

	public void stop(){
		newsFeed.stop();
		scroller.stop();
	}

	//mouse events
	public void mouseClicked(MouseEvent e) {}
	/**
	 * Only the item that mouseMoved marked as hovered is opened, and items with empty links never
	 * become hovered.
	 */
	public void mousePressed(MouseEvent e) {
		if (scroller.hoveredItem != null) {
			openLink(scroller.hoveredItem.link);
		}
	}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {
		// Scrolling pauses whenever the pointer is over the ticker and resumes in mouseExited.
		scroller.scrolling = false;

	}
	public void mouseExited(MouseEvent e) {
		if (scroller.hoveredItem != null) {
			scroller.hoveredItem.hovered = false;
			scroller.hoveredItem = null;
		}
		scroller.scrolling = true;
	}

	public void addItem(NewsItem item) {
		scroller.addItem(item);
	}

}
