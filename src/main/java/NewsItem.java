/*
 * Holds one headline and its link, and draws it once into two equal-sized off-screen images, one
 * in the normal colour and one in the hover colour, which TickerScroller copies to the screen
 * while scrolling.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class NewsItem {
	// graphic vars
	protected Image[] images;
	protected Color backgroundColor, foregroundColor;
	protected Color hoverColor;
	protected Font font;
	// text vars
	protected int height, baseline;
	protected int width, x;

	protected String link, text;
	protected boolean removed = false, hovered = false;
	protected int gap = 20;

	public NewsItem(String text, String link, int height, int baseline) {
		this.link = link;
		this.height = height;
		this.baseline = baseline;
		this.text = text;
	}

	public void createImages(Component comp){
		// The font, colour and gap fields must be set before this call; text 100 px wide with gap
		// 20 gives width 126.
		width = 3 + comp.getFontMetrics(font).stringWidth(text) + 3;//left and right margins
		width += gap;
		images = new Image[2];
		images[0] = comp.createImage(width, height);
		images[1] = comp.createImage(width, height);

		// If the component can't create images yet, the array holds nulls, which paint skips,
		// while width still reserves the space.
		if (images[0] == null) {
			System.out.println("null image");
			return;
		}

		Color[] colors = {foregroundColor, hoverColor};
		for (int i=0; i <images.length; i++){
			Graphics g = images[i].getGraphics();
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			g.setFont(font);
			g.setColor(colors[i]);
			g.drawString(text, 3, baseline);
			g.dispose();
		}
	}

}
