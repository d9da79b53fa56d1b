package ch.bellevo.expovit.util.ui.enablement;

import ch.bellevo.expovit.ui.gui.control.DefaultPanel;
import ch.bellevo.expovit.util.GuiUtil;
import ch.bellevo.expovit.util.disposable.IDisposable;
import ch.bellevo.expovit.util.disposable.ListenerList;
import ch.bellevo.expovit.util.ui.ResponsiveItem;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Consumer;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

/**
 * A check box labelled by the item over the item's content; the content is enabled only while the
 * box is checked and enabled itself.
 */
public class ResponsiveEnablement extends DefaultPanel {

	private final ListenerList<Consumer<Boolean>> listeners = new ListenerList<>();
	private final JCheckBox checkBox;
	private final DefaultPanel content = new DefaultPanel();

	public ResponsiveEnablement(ResponsiveItem item, boolean enabled) {
		// Two rows: the check box above, the indented content below.
		setLayout(new MigLayout("wrap 1, insets 0", "[grow]", "[][]"));
		checkBox = new JCheckBox(item.getLabel(), enabled);
		checkBox.setOpaque(false);
		item.createContent(content);
		add(checkBox);
		add(content, "gapleft 20, grow");
		// The initial state is applied before any listener can exist, so construction never
		// notifies listeners.
		updateContent();
		checkBox.addActionListener(e -> {
			updateContent();
			for (Consumer<Boolean> listener : listeners) {
				// Listeners get the new state after the content has been updated.
				listener.accept(checkBox.isSelected());
			}
		});
	}

	/**
	 * Enabling the content enables every control in it, so a nested enablement applies its own
	 * check box again afterwards.
	 */
	private void updateContent() {
		// A disabled check box disables the content even while it is checked.
		GuiUtil.setEnabled(content, checkBox.isEnabled() && checkBox.isSelected());
		updateNested(content);
	}

	private static void updateNested(Container container) {
		for (Component component : container.getComponents()) {
			// A nested enablement handles its own subtree, so the search stops descending there.
			if (component instanceof ResponsiveEnablement nested) {
				nested.updateContent();
			} else if (component instanceof Container child) {
				updateNested(child);
			}
		}
	}

	/**
	 * The listener is told the new state each time the user checks or unchecks the box.
	 */
	public IDisposable addListener(Consumer<Boolean> listener) {
		return listeners.add(listener);
	}
}
