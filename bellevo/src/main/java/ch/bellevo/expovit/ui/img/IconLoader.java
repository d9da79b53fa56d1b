/*
 * Loads icons by classpath resource name and builds solid-color rectangle icons. Both kinds share
 * one static map, so each name or color-and-size key is built once and the same ImageIcon is
 * returned afterwards.
 */
package ch.bellevo.expovit.ui.img;

import ch.bellevo.expovit.util.Check;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class IconLoader {

	/**
	 * Entries are never evicted. A failed load throws before put, so a missing icon is never
	 * cached.
	 */
	private static final Map<String, ImageIcon> iconCache = new HashMap<>();

	public static ImageIcon getIcon(String name) {
		ImageIcon result = iconCache.get(name);
		if (result == null) {
			result = loadIcon(name);
			iconCache.put(name, result);
		}
		return result;
	}

	private static ImageIcon loadIcon(String name) {
		URL imageURL = getUrl(name);
		// A missing resource throws a RuntimeException whose message ends with the requested name.
		Check.assertNotNull(imageURL, "icon not found: ", name);
		return new ImageIcon(imageURL);
	}

	public static URL getUrl(String name) {
		// Without a leading slash, the name is resolved relative to this class's package; the
		// result is null when nothing is found.
		return IconLoader.class.getResource(name);
	}

	public static ImageIcon getMonochromaticIcon(Color color, int width, int height) {
		// The cache key is the color and the size, so each size gets an icon of its own.
		String name = color.toString() + width + "x" + height;
		ImageIcon result = iconCache.get(name);
		if (result == null) {
			result = createMonochromaticIcon(color, width, height);
			iconCache.put(name, result);
		}
		return result;
	}

	private static ImageIcon createMonochromaticIcon(Color color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setPaint(color);
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		return new ImageIcon(image);
	}
}
