/*
 * Applet entry point that can draw a coloured border and passes start and stop on to a
 * TickerController.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Insets;

public class Ticker extends Applet
{
	private TickerController controller;
	private Insets borderInsets;
	
	public Ticker() {
		borderInsets = new Insets(0, 0, 0, 0);
	}
	
	public void init() {
		int borderWidth = ParamUtils.parseIntOr(getParameter("borderWidth"), 10, 0);
		if (borderWidth != 0)
		{
			Color borderColor = ParamUtils.getColor(getParameter("borderColor"), 0xAAAA00);
			setBackground(borderColor);
			// Must be set before the controller is created, since the NewsFeed constructor reads
			// getInsets to size its items.
			borderInsets = new Insets(borderWidth, borderWidth, borderWidth, borderWidth);
		}
		controller = new TickerController(this);
	}

	public void start()
	{
		controller.start();
	}
	
	public void stop()
	{
		controller.stop();
	}

	public Insets getInsets() {
		return borderInsets;
	}
	
}
