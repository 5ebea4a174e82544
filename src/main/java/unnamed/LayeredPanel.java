/*
 * Stacks child components as layers keyed by integer id and keeps them in a Vector in paint order,
 * with two hashtables mapping id to layer and layer to id. Hit-testing, painting and layout all
 * pass through this ordered list. An optional SoftKeyScreen overlay sits at the bottom. A
 * non-interactive overlay is a real child: it is painted last and shortens every layer by its
 * height. An interactive overlay is only stored. Children must be added through addLayer or
 * getLayer, because the direct add and remove methods throw. setChainActive toggles enabled state
 * down a focus chain and keeps ScrollManager's focus in step.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LayeredPanel extends Component {
	public Screen screen;
	Vector layers, listeners;
	private Hashtable idByLayer;
	private Hashtable layersById;
	Hashtable scrollListeners;

	public SoftKeyScreen overlay;
	SoftKeyScreen overlayBackup;

	private Component rootLayer;
	public Component currentLayer;
	private int currentLayerId;

	boolean upperLayerShown;
	
	public LayeredPanel() {
		layers = new Vector();
		listeners = new Vector();
		layersById = new Hashtable();
		idByLayer = new Hashtable();

		setColor(7, 0x3f3f3f);

		setLayout(null);

		// Base layer.
		rootLayer = new Component();
		rootLayer.setPadding(0, 0);
		addLayer(0, rootLayer);

		selectLayer(0);

		ScrollManager.registerListener(this);
	}

	/**
	 * Inserts the layer before the first existing layer with a larger id, but only when id > 0;
	 * otherwise it is appended. For example, with ids [0,3], adding 2 gives [0,2,3], while adding
	 * -1 gives [0,3,-1]. An equal id replaces that slot and drops the old layer's reverse mapping.
	 */
	public final void addLayer(int id, Component layer) {
		layer.setDisplay(this);
		layer.parent = this;
		int overlayHeight = 0;
		if (overlay != null) overlayHeight = overlay.height;
		// Layers only get bounds here when a non-interactive overlay exists, and their height is
		// reduced by the overlay height.
		if (overlay != null && !overlay.isInteractive()) layer.setBounds(posX, posY, width, super.height - overlayHeight);
		for (int i = 0; i < (layers.size() + 1); i++) {
			if (i == layers.size()) { layers.addElement(layer); break; }
			Component panel = (Component)layers.elementAt(i);
			int layerId = ((Integer)idByLayer.get(panel)).intValue();
			if (layerId == id) { idByLayer.remove(panel); layers.setElementAt(layer, i); break; }
			if (id < layerId && id > 0) { layers.insertElementAt(layer, i); break; }
		}
		idByLayer.put(layer, new Integer(id));
		layersById.put(new Integer(id), layer);
		super.addChildAt(layer, -1);
	}
	
	protected final boolean canAccept(Component panel) {
		if (!enabled) return true;
		else return false;
	}

	/**
	 * Returns null for an unknown id unless createNew is set. In that case it creates a
	 * screen-sized layer with a null layout, sets color slot 7 to -1, and registers it through
	 * addLayer.
	 */
	public final Component getLayer(int id, boolean createNew) {
		Component result;
		if ((result = (Component)layersById.get(new Integer(id))) == null && createNew) {
			result = new Component();
			result.setLayout(null);
			result.setColor(7, -1);
			result.setBounds(0, 0, Screen.width, Screen.height);
			addLayer(id, result);
		}
		return result;
	}
	
	/**
	 * A non-interactive overlay wins when the point lies strictly inside it, so its edges do not
	 * count. With layer 0 current, the layer itself is returned without descending. Otherwise the
	 * current layer is asked first, then each layer below it from nearest to lowest. The current
	 * layer is the fallback.
	 */
	public Component childAt(int absX, int absY) {
		if (overlay != null && !overlay.isInteractive() && overlay.posX < absX && overlay.posX + overlay.width > absX && overlay.posY < absY && overlay.posY + overlay.height > absY) return overlay;
		if (currentLayerId == 0) {
			return currentLayer;
		} else {
			Component panel;
			if ((panel = currentLayer.childAt(absX, absY)) != null) return panel;
			for (int i = 0; i < layers.size(); i++) {
				if (currentLayer == (Component)layers.elementAt(i)) {
					for (int j = i - 1; j >= 0; j--) {
						if ((panel = ((Component)layers.elementAt(j)).childAt(absX, absY)) != null) return panel;
					}
				}
			}
			return currentLayer;
		}
	}

	/**
	 * For each layer in paint order, walks up the panel's parent chain. The index of the first
	 * layer that is the panel or one of its ancestors is returned, or -1 if none is.
	 */
	public final int indexOfLayer(Component panel) {
		for (int i = 0; i < layers.size(); i++) {
			Component layer = (Component)layers.elementAt(i);
			for (Component p = panel; p != null; p = p.parent) {
				if (p == layer) return i;
			}
		}
		return -1;
	}

	/**
	 * Uses getLayer without creation, so an unknown id leaves currentLayer null before focus is
	 * set.
	 */
	public final void selectLayer(int id) {
		currentLayer = getLayer(id, false);
		currentLayerId = id;
		setFocus(currentLayer);
	}

	public final void addListener(IndexSelectionListener listener) {
		if (!listeners.contains(listener)) listeners.addElement(listener);
	}

	/**
	 * Every layer after the target in paint order is cleared and relaid out, and each listener
	 * gets onItemSelected with that layer's id. Then the target becomes current. An overlay is
	 * expected to be set, since it is repainted unconditionally.
	 */
	public final void switchTo(Component panel) {
		boolean afterTarget = false;
		for (int i = 0; i < layers.size(); i++) {
			Component layer = (Component)layers.elementAt(i);
			if (afterTarget) {
				layer.clear();
				layer.updateLayout();
				for (int j = 0; j < listeners.size(); j++) ((IndexSelectionListener)listeners.elementAt(j)).onItemSelected((Integer)idByLayer.get(layer));
			} else if (layer == panel) {
				afterTarget = true;
			}
		}
		selectLayer(((Integer)idByLayer.get(panel)).intValue());
		overlay.repaint();
		repaintHost();
	}
	
	/**
	 * The overlay is placed at the bottom using its preferred height. For each layer, each
	 * listener gets onItemHighlighted with the current layer's id. With three layers, each
	 * listener is therefore called three times.
	 */
	public final void setBounds(int availX, int availY, int availWidth, int availHeight) {
		super.setBounds(availX, availY, availWidth, availHeight);
		if (overlay != null) overlay.setBounds(0, availHeight - overlay.getPreferredHeight(), availWidth, overlay.getPreferredHeight());
		for (int i = 0; i < layers.size(); i++) {
			Component layer = (Component)layers.elementAt(i);
			if (overlay != null && !overlay.isInteractive()) {
				layer.setBounds(availX, availY, availWidth, availHeight - overlay.height);
				for (int j = 0; j < listeners.size(); j++) ((IndexSelectionListener)listeners.elementAt(j)).onItemHighlighted((Integer)idByLayer.get(currentLayer));
			} else {
				layer.setBounds(availX, availY, availWidth, availHeight);
				for (int j = 0; j < listeners.size(); j++) ((IndexSelectionListener)listeners.elementAt(j)).onItemHighlighted((Integer)idByLayer.get(currentLayer));
			}
		}
	}

	/**
	 * Same sizing as setBounds but uses the current position and size and notifies no listeners.
	 */
	public final void updateLayout() {
		if (overlay != null) overlay.setBounds(0, super.height - overlay.getPreferredHeight(), width, overlay.getPreferredHeight());
		for (int i = 0; i < layers.size(); i++) {
			Component layer = (Component)layers.elementAt(i);
			if (overlay != null && !overlay.isInteractive()) {
				int overlayHeight = overlay.height;
				layer.setBounds(posX, posY, width, super.height - overlayHeight);
			} else {
				layer.setBounds(posX, posY, width, super.height);
			}
		}
		super.updateLayout();
	}
	
	/**
	 * An interactive overlay only gets this panel as its display and is not added as a child.
	 * Passing null removes the existing overlay from the children.
	 */
	public final void setOverlay(SoftKeyScreen panel) {
		if (panel != null) {
			if (panel.isInteractive()) {
				panel.setDisplay(this);
				overlay = panel;
				return;
			}
			panel.setBounds(0, super.height - panel.getPreferredHeight(), width, panel.getPreferredHeight());
			// Calls super.addChildAt because this class's own addChildAt throws.
			super.addChildAt(panel, -1);
		} else if (overlay != null) {
			super.removeChild(overlay);
		}
		overlay = panel;
	}
	
	/**
	 * Layers paint from index 0 upward, so later layers cover earlier ones, and the overlay is
	 * drawn on top.
	 */
	protected final void paintChildren(Graphics g) {
		paintLayersFrom(g, 0);
	}

	/**
	 * Sums posY over the panel and every ancestor. absoluteX does the same with posX.
	 */
	static int absoluteY(Component panel) {
		int y = 0;
		for (Component p = panel; p != null; p = p.parent) {
			y += p.posY;
		}
		return y;
	}

	static int absoluteX(Component panel) {
		int x = 0;
		for (Component p = panel; p != null; p = p.parent) {
			x += p.posX;
		}
		return x;
	}

	protected final void paintLayersFrom(Graphics g, int offset) {
		for (int i = offset; i < layers.size(); i++) ((Component)layers.elementAt(i)).paint(g);
		if (overlay != null && !overlay.isInteractive()) overlay.paint(g);
	}

	public final void refreshOverlay() {
		if (overlay != null) overlay.onChildFocus(focusedChild);
	}

	/**
	 * Throws so every child goes through addLayer and keeps the id tables in step.
	 */
	public final void addChildAt(Component panel, int index) {
		throw new IllegalArgumentException("Do not add to panel directly");
	}

	public final void removeChild(Component panel) {
		throw new IllegalArgumentException("Do not add to panel directly");
	}
	
	protected final boolean hasBackground(int which) {
		return false;
	}

	/**
	 * Called when the screen starts showing this panel, and when it stops.
	 */
	protected void onStart() {
	}

	protected void onStop() {
	}

	public final void repaintHost() {
		if (screen != null) screen.requestRepaint();
	}
	
	/**
	 * Marks this panel's whole area dirty.
	 */
	public final void repaint() {
		addDirtyRegion(0, 0, width, super.height);
	}

	/**
	 * Walks from the panel down the focusedChild chain. On activation, each node that was disabled
	 * under an enabled display is repainted and enabled. Then, once per entry in the root's
	 * scrollListeners, the previous scroll focus has its marquee reset and focus moves to the node
	 * if focusable, otherwise to null. Because the walk goes downward, the deepest node sets focus
	 * last. Deactivation clears scroll focus only if it is the node itself.
	 */
	static void setChainActive(Component panel, boolean active) {
		Component p = panel;
		if (active) {
			for (; p != null; p = p.focusedChild) {
				if (!p.enabled && p.display != null && p.display.enabled) p.repaint();
				p.enabled = true;
				if (p.display != null && p.display.scrollListeners != null) {
					Enumeration sources = p.getRoot().scrollListeners.keys();
					while (sources.hasMoreElements()) {
						// The key itself is discarded; the loop only repeats the steps once per
						// entry.
						sources.nextElement();
						ScrollManager.setEnabled(true);
						if (ScrollManager.getFocused() != null) ScrollManager.getFocused().marqueeOffset = 0;
						if (p.focusable) ScrollManager.setFocused(p);
						else ScrollManager.setFocused(null);
						if (ScrollManager.getScrollTarget() == null) {
							// notify must be called while holding the lock's monitor, or Java
							// throws IllegalMonitorStateException.
							synchronized (ScrollManager.getLock()) {
								ScrollManager.getLock().notify();
							}
						}
					}
				}
				p.onShow();
			}
		} else {
			for (; p != null; p = p.focusedChild) {
				if (p.enabled && p.display != null && p.display.enabled) p.repaint();
				p.enabled = false;
				if (p.display != null && p.display.scrollListeners != null) {
					Enumeration sources = p.getRoot().scrollListeners.keys();
					while (sources.hasMoreElements()) {
						sources.nextElement();
						if (ScrollManager.getFocused() == p) {
							ScrollManager.getFocused().marqueeOffset = 0;
							ScrollManager.setFocused(null);
							if (ScrollManager.getScrollTarget() == null) {
								synchronized (ScrollManager.getLock()) {
									ScrollManager.getLock().notify();
								}
							}
						}
					}
				}
				p.onHide();
			}
		}
	}
}
