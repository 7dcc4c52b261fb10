/*
 * Static AWT window helpers. They find screen positions and enclosing windows by walking parent
 * chains, size windows as a percentage of a component or the screen, and center windows. At class
 * load they measure two platform metrics. enforceAllwaysInsideWindow stores an InsideConstraint
 * under the child window. That constraint listens to the frame, the child and the application task
 * bar, and clamps the child into Application.getInternalFrameBounds whenever one of them moves or
 * resizes.
 */
package dlem;

import debug.StackTrace;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.ref.WeakReference;

import thread.Threads;

import weak.WComponentListener;
import weak.WHashMap;

public class Windows {

	public static int MENUFRAME_TOP_BORDER;
	public static final int FRAME_BORDER = 3;
	public static int FRAME_MESSAGEPANEL;
	
	static {
		// A throwaway packed frame with one menu gives the height of title bar plus menu; a packed
		// height of 50 yields 47 after removing FRAME_BORDER.
		Frame f = new Frame();
		MenuBar mb = new MenuBar();
		mb.add(new Menu("dummy"));
		f.setMenuBar(mb);
		f.pack();
		MENUFRAME_TOP_BORDER = f.getHeight()-FRAME_BORDER;
		// Width reserved for the message panel is the preferred width of a TaskBar on that frame
		// plus the border.
		FRAME_MESSAGEPANEL = new TaskBar(f).getPreferredSize().width+FRAME_BORDER;
		f.dispose();
	}
	
	/**
	 * Adds each ancestor's offset up to and including the first Window, whose location is on
	 * screen; with no Window ancestor it stops at the root.
	 */
	public static Point getScreenPosition(Component c) {
		Component c2 = c;
		Point res = new Point(0,0);
		while (!(c2 instanceof Window) && c2.getParent() != null) {
			res.x += c2.getX();
			res.y += c2.getY();
			c2 = c2.getParent();
		}
		res.x += c2.getX();
		res.y += c2.getY();
		return res;
	}

	public synchronized static void enforceAllwaysInsideWindow(Window frame, Window child) {
		// Keyed by the child; the constructor clamps the child once before any listener is
		// attached.
		constraints.put(child, new InsideConstraint(frame, child));
	}

	public synchronized static void removeInsideConstraint(Window frame) {
		// The map key is the child passed to enforceAllwaysInsideWindow, so callers must pass that
		// window here.
		InsideConstraint ic = (InsideConstraint)constraints.get(frame);
		if (ic == null) {
			System.out.println("No constraint found:"+frame);
			StackTrace.print();
			return;
		}
		ic.dispose();
		constraints.remove(frame);
	}

	private static WHashMap constraints = new WHashMap();

	// Keeps a child window within the application's internal frame bounds.
	private static class InsideConstraint implements ComponentListener {
		/**
		 * Weak references keep the constraint from holding either window reachable on its own.
		 */
		private WeakReference childRef;
		private WeakReference frameRef;
		private boolean disable = false;
		private ComponentListener compListener;
		InsideConstraint(Window frame, Window child) {
			// Frame and task bar get the wrapper while the child gets this object directly;
			// dispose removes them in the same pairing.
			compListener = new WComponentListener(this);
			frameRef = new WeakReference(frame);
			childRef = new WeakReference(child);
			resetBounds(true);
			frame.addComponentListener(compListener);
			child.addComponentListener(this);
			if (Application.getTaskBar() != null)
				Application.getTaskBar().addComponentListener(compListener);
		}
		private Window getChild() {
			return (Window)childRef.get();
		}
		private Window getFrame() {
			return (Window)frameRef.get();
		}
		void dispose() {
			getFrame().removeComponentListener(compListener);
			getChild().removeComponentListener(this);
			if (Application.getTaskBar() != null)
				Application.getTaskBar().removeComponentListener(compListener);
		}
		private synchronized void resetBounds(boolean fromFrame) {
			Threads.boost();
			// Set while clamping so componentMoved and componentResized return early instead of
			// clamping again.
			disable = true;
			Rectangle bounds = Application.getInternalFrameBounds();
			Window f = getChild();
			// Non-resizable dialogs are stretched over the whole internal bounds instead of being
			// clamped.
			if (f instanceof java.awt.Dialog && !((java.awt.Dialog)f).isResizable()) {
				f.setBounds(bounds);
				disable = false;
				Threads.deboost();
				return;
			}
			if (f.getWidth() > bounds.width) {
				// Both fromFrame branches do the same thing, so the flag does not change the
				// result anywhere below.
				if (fromFrame) 
					f.setSize(bounds.width, f.getHeight());
				else 
					f.setSize(bounds.width, f.getHeight());
			}
			if (f.getHeight() > bounds.getHeight())
				if (fromFrame)
					f.setSize(f.getWidth(), bounds.height);
				else
					f.setSize(f.getWidth(), bounds.height);
			// Overhang past the right edge: bounds x 0 width 800 and child x 700 width 200 give
			// shift 100, moving the child to x 600.
			int shift = (f.getX()+f.getWidth())-
				(bounds.x + bounds.width);
			if (shift > 0)
				if (fromFrame)
					f.setLocation(f.getX()-shift, f.getY());
				else
					f.setLocation(f.getX()-shift, f.getY());
			shift = (f.getY()+f.getHeight())-
				(bounds.y + bounds.height);
			if (shift > 0)
				if (fromFrame)
					f.setLocation(f.getX(), f.getY()-shift);
				else
					f.setLocation(f.getX(), f.getY()-shift);
			// Checked after the right and bottom shifts so the top-left corner wins; since size
			// was already cut to fit, both edges end inside.
			if (f.getX() < bounds.x)
				if (fromFrame)
					f.setLocation(bounds.x, f.getY());
				else
					f.setLocation(bounds.x, f.getY());
			if (f.getY() < bounds.y)
				if (fromFrame)
					f.setLocation(f.getX(), bounds.y);
				else
					f.setLocation(f.getX(), bounds.y);
			disable = false;
			Threads.deboost();
		}
		public void componentShown(ComponentEvent e) {}
		public void componentHidden(ComponentEvent e) {}
		public synchronized void componentMoved(ComponentEvent e) {
			if (disable)
				return;
			resetBounds(true);
		}
		/**
		 * Moves and resizes of frame, child or task bar all re-clamp the child.
		 */
		public synchronized void componentResized(ComponentEvent e) {
			if (disable)
				return;
			resetBounds(true);
		}
	}

	public static void setSizeInPercentage(Component c, Window f, int percentage) {
		setSizeInPercentage(c.getBounds(), f, percentage, true, true);
	}

	public static void setSizeInPercentage(Component c, Window f, int percentage, boolean setWidth, boolean setHeight) {
		setSizeInPercentage(c.getBounds(), f, percentage, setWidth, setHeight);
	}

	public static void setSizeInPercentage(Window f, int percentage) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		int scrWidth = (tk.getScreenSize()).width;
		int scrHeight = (tk.getScreenSize()).height ;
		setSizeInPercentage(new Rectangle(0, 0, scrWidth, 
					scrHeight), f, percentage, true, true);
	}

	public static void setSizeInPercentage(Window f, int percentage, boolean setWidth, boolean setHeight) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		int scrWidth = (tk.getScreenSize()).width;
		int scrHeight = (tk.getScreenSize()).height ;
		setSizeInPercentage(new Rectangle(0, 0, scrWidth, 
					scrHeight), f, percentage, setWidth, setHeight);
	}

	

	private static void setSizeInPercentage(Rectangle bounds, Window f, int percentage, boolean setWidth, boolean setHeight) {
		// Integer percentage of the reference rectangle: width 1000 at 60 percent gives 600; an
		// unselected dimension keeps the window's current size.
		int width = setWidth? (bounds.width*percentage)/100:f.getWidth();
		int height = setHeight? (bounds.height
						*percentage)/100:f.getHeight();
		f.setSize(width, height);
	}

	/**
	 * Returns null when the chain ends without a Window, unlike getFrame and getDialog, which
	 * throw.
	 */
	public static Window getWindow(Component c) {
		Component c2 = c;
		while (!(c2 instanceof Window)) {
			if (c2 == null)
				return null;
			c2 = c2.getParent();
		}
		return (Window)c2;
	}

	public static Frame getFrame(Component c) {
		Component c2 = c;
		while (!(c2 instanceof Frame)) {
			if (c2 == null)
				throw new RuntimeException("No frame found for "+c);
			c2 = c2.getParent();
		}
		return (Frame)c2;
	}

	public static java.awt.Dialog getDialog(Component c) {
		Component c2 = c;
		while (!(c2 instanceof java.awt.Dialog)) {
			if (c2 == null)
				throw new RuntimeException("No dialog found for "+c);
			c2 = c2.getParent();
		}
		return (java.awt.Dialog)c2;
	}

	public static void centerOnScreen(Window f) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		int scrWidth = (tk.getScreenSize()).width;
		int scrHeight = (tk.getScreenSize()).height ;
		centerOnRectangle(new Rectangle(0, 0, scrWidth, 
						scrHeight), f);
	}

	public static void centerOnWindow(Window c, Window f) {
		centerOnRectangle(c.getBounds(), f);
	}
	public static void cascadeOnWindow(Window c, Window f) {
		Rectangle rec = c.getBounds();
		Toolkit tk = Toolkit.getDefaultToolkit();
		int scrWidth = (tk.getScreenSize()).width;
		int scrHeight = (tk.getScreenSize()).height ;
		// Offsets by a twentieth of the screen, e.g. 64 and 51 on a 1280x1024 screen, before
		// centering.
		rec.x += scrWidth/20;
		rec.y += scrHeight/20;
		centerOnRectangle(rec, f);
	}

	/**
	 * Takes Object so a non-Component fails with an exception; callers with a Component-typed
	 * argument bind to the overload below.
	 */
	public static void centerOnComponent(Object c, Window f) {
		if (!(c instanceof Component)) {
			throw new RuntimeException("FocusRequester can only be used with "+
				"java.awt.Component, not "+c.getClass());
		}
		
		Component c2 = (Component)c;
		Rectangle bounds = c2.getBounds();
		// getBounds is relative to the parent, so adding each ancestor's position up to the window
		// gives screen coordinates; with no Window ancestor it falls back to centering on the
		// screen.
		while (!(c2 instanceof Window)) {
			if (c2 == null) {
				System.err.println("CenterOnFrame failed");
				centerOnScreen(f);
				return;
			}
			c2 = c2.getParent();
			if (c2 == null) {
				System.err.println("CenterOnFrame failed");
				centerOnScreen(f);
				return;
			}
			bounds.x += c2.getX();
			bounds.y += c2.getY();
		}
		centerOnRectangle(bounds, f);
	}

	public static void centerOnComponent(Component c2, Window f) {
		Rectangle bounds = c2.getBounds();
		while (!(c2 instanceof Window)) {
			if (c2 == null) {
				System.err.println("CenterOnFrame failed");
				centerOnScreen(f);
				return;
			}
			c2 = c2.getParent();
			if (c2 == null) {
				System.err.println("CenterOnFrame failed");
				centerOnScreen(f);
				return;
			}
			bounds.x += c2.getX();
			bounds.y += c2.getY();
		}
		centerOnRectangle(bounds, f);
	}

	public static void centerOnRectangle(Rectangle bounds, Window f) {
		int centerX = bounds.x + bounds.width/2;
		int centerY = bounds.y + bounds.height/2;
		int corrX = centerX-f.getWidth()/2;
		// Places the window slightly above center: bounds 0,0,1000x800 and a 200x100 window give x
		// 400 and y 400-50-80+10 = 280; only a negative y is clamped.
		int corrY = centerY-f.getHeight()/2-bounds.height/10+f.getHeight()/10;
		if (corrY < 0) corrY = 0;
		f.setLocation(corrX, corrY);
	}
}
