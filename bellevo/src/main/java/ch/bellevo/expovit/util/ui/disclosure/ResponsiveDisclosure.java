/*
 * Lays out one radio button per item in a column, each above its own content panel, which starts
 * hidden. addItem wires a button into the shared group and both maps and adds button and content
 * to the panel. A click shows that item's content, hides all others and then tells the listeners.
 * setSelectedItem does the same showing without telling them. show compares items with ==.
 */
package ch.bellevo.expovit.util.ui.disclosure;

import ch.bellevo.expovit.ui.gui.control.DefaultPanel;
import ch.bellevo.expovit.ui.gui.control.RadioButton;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;
import ch.bellevo.expovit.util.ui.ResponsiveItem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;

import net.miginfocom.swing.MigLayout;

/**
 * One radio button per item; only the content of the selected item is shown, below its button.
 */
public class ResponsiveDisclosure extends DefaultPanel {

	private final ListenerList<Consumer<ResponsiveItem>> listeners = new ListenerList<>();
	private final ButtonGroup group = new ButtonGroup();
	private final Map<ResponsiveItem, RadioButton> buttons = new LinkedHashMap<>();
	private final Map<ResponsiveItem, DefaultPanel> contents = new LinkedHashMap<>();

	public ResponsiveDisclosure() {
		// hidemode 3 lets hidden content panels take no space, so only the selected item's content
		// fills the column.
		setLayout(new MigLayout("wrap 1, insets 0, hidemode 3", "[grow]", ""));
	}

	public void addItem(ResponsiveItem item) {
		RadioButton button = new RadioButton(item.getLabel(), false);
		button.setOpaque(false);
		DefaultPanel content = new DefaultPanel();
		item.createContent(content);
		content.setVisible(false);
		group.add(button);
		buttons.put(item, button);
		contents.put(item, content);
		add(button);
		add(content, "gapleft 20, grow");
		button.addActionListener(e -> {
			show(item);
			for (Consumer<ResponsiveItem> listener : listeners) {
				listener.accept(item);
			}
		});
	}

	/**
	 * Selects the item without telling the listeners.
	 */
	public void setSelectedItem(ResponsiveItem item) {
		// The item must have been added first, or get returns null here.
		buttons.get(item).setSelected(true);
		show(item);
	}

	private void show(ResponsiveItem selected) {
		contents.forEach((item, content) -> content.setVisible(item == selected));
		revalidate();
		repaint();
	}

	/**
	 * The listener is told the item the user selects.
	 */
	public IDisposable addListener(Consumer<ResponsiveItem> listener) {
		return listeners.add(listener);
	}
}
