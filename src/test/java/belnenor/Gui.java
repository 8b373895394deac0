/*
 * Drives the program's Swing windows from a test thread the way a user does. Every read or change
 * of a component goes through onEdt, and until polls such a read until it gives a value. Dialogs
 * are found by the type of component they hold, buttons by their resource-bundle label, and mouse
 * drags and clicks are made with a Robot. click does not wait, so a following dialog, message or
 * confirm call is what waits for the window it opens.
 */
package belnenor;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows as a user does: buttons, file choosers, message and confirmation
 * boxes, and mouse drags with a Robot.
 */
final class Gui {
    static String text(String key) {
        return ResourceBundle.getBundle("belnenor/resource").getString(key);
    }

    /** Waits up to 10 seconds for a value that is not null and not false. */
    static <T> T until(Supplier<T> s) {
        // The supplier runs on the event thread each time, every 50 ms.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            T v = onEdt(s::get);
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // fail throws, so this never returns normally; the generic return type lets until be used
        // as an expression.
        return fail("timed out");
    }

    static <T> T onEdt(Callable<T> c) {
        AtomicReference<T> r = new AtomicReference<>();
        try {
            // invokeAndWait throws an Error when called on the event thread, so there the call
            // runs directly.
            if (SwingUtilities.isEventDispatchThread()) return c.call();
            SwingUtilities.invokeAndWait(() -> {
                try { r.set(c.call()); } catch (Exception e) { throw new RuntimeException(e); }
            });
        } catch (Exception e) { throw new RuntimeException(e); }
        return r.get();
    }

    static mainForm start() {
        Main.main(new String[0]);
        // main returns before the form shows, so this waits for a showing mainForm.
        return until(() -> showing(mainForm.class));
    }

    static void closeAll() {
        // Hidden windows are disposed too, so the next test starts with none left open.
        onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            // isShowing skips hidden and disposed windows that getWindows still returns.
            if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        }
        return null;
    }

    static <T extends Component> T find(Component root, Class<T> type) {
        // Searches depth first, the root before its children, and returns the first match in
        // component order.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                T t = find(c, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The showing dialog that holds a component of this type. */
    static JDialog dialog(Class<? extends Component> type) {
        return until(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find(w, type) != null) return (JDialog) w;
            }
            return null;
        });
    }

    /**
     * Puts a team or match window right of the main window again, where the program puts it. Under
     * Xvfb with no window manager, Java can keep a new window at (0, 0) while the screen shows it
     * there, and then the points of a drag would miss it.
     */
    static void placed(JDialog d, mainForm form) {
        try {
            // Robot.waitForIdle must not run on the event thread; it lets pending window events
            // settle before the move.
            new Robot().waitForIdle();
        } catch (AWTException e) {
            throw new RuntimeException(e);
        }
        onEdt(() -> { d.setLocation(form.getX() + form.getWidth(), form.getY()); return null; });
    }

    static JButton button(Component root, String key) {
        // The label must equal the bundle text exactly; with no such button the result is null.
        return onEdt(() -> findButton(root, text(key)));
    }

    private static JButton findButton(Component root, String label) {
        if (root instanceof JButton && label.equals(((JButton) root).getText())) return (JButton) root;
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                JButton b = findButton(c, label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Clicks without waiting, since the click may open a modal dialog. */
    static void click(AbstractButton b) {
        // invokeLater returns at once, so a modal dialog opened by the click does not block the
        // test thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    static void click(Component root, String key) {
        click(button(root, key));
    }

    static void select(JList<?> list, int row) {
        onEdt(() -> { list.setSelectedIndex(row); return null; });
    }

    static void load(TeamListPanel panel, File... files) {
        click(panel, "loadCHE");
        choose(files);
    }

    static void choose(File... files) {
        // dialog waits until a chooser is showing; approveSelection then closes it as if the user
        // pressed its approve button.
        JFileChooser fc = find(dialog(JFileChooser.class), JFileChooser.class);
        onEdt(() -> {
            if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
            else fc.setSelectedFile(files[0]);
            fc.approveSelection();
            return null;
        });
    }

    /** Reads the message box as "line1|line2" and closes it with OK. */
    static String message() {
        JDialog d = dialog(mesgPanel.class);
        mesgPanel p = find(d, mesgPanel.class);
        String s = onEdt(() -> p.getMesg1().getText() + "|" + p.getMesg2().getText());
        click(d, "mesgButtonOk");
        // Waiting for the box to close keeps a later dialog() call from finding this one again.
        until(() -> !d.isShowing());
        return s;
    }

    static void confirm(boolean yes) {
        JDialog d = dialog(confirmPanel.class);
        click(d, yes ? "confirmButtonYes" : "confirmButtonNo");
        until(() -> !d.isShowing());
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not at its superclasses.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Point onScreen(Component c, int x, int y) {
        return onEdt(() -> {
            Point p = c.getLocationOnScreen();
            return new Point(p.x + x, p.y + y);
        });
    }

    static Point row(JList<?> list, int row) {
        Rectangle r = onEdt(() -> list.getCellBounds(row, row));
        // A point 60 px into the row at half its height, inside the row's text.
        return onScreen(list, r.x + 60, r.y + r.height / 2);
    }

    /** Presses the mouse on one point, moves it in steps to another and releases it there. */
    static void drag(Point a, Point b) throws Exception {
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(a.x, a.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Integer steps end exactly on b at i = 25; with 20 ms auto delay per event the move takes
        // about half a second.
        for (int i = 1; i <= 25; i++) {
            robot.mouseMove(a.x + (b.x - a.x) * i / 25, a.y + (b.y - a.y) * i / 25);
        }
        // The pointer rests over the target before the button is released.
        robot.delay(200);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    static void clickAt(Point a) throws Exception {
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(a.x, a.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Press and release at the same point make one click.
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }
}
