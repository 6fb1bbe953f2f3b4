/*
 * Helpers that drive Halo from a test thread: they run work on the Swing event thread, find
 * windows, menu items and components, and answer an AWT file dialog with real key presses. onEdt
 * and the helpers built on it wait with invokeAndWait, so they must not be called on the event
 * thread.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Drives Halo as a user does: its windows, menus and file dialogs. One Halo a JVM. */
class Gui {

    /**
     * Runs the task with invokeAndWait and rethrows its Exception to the caller unwrapped; an
     * Error from the task is not caught here, so invokeAndWait reports it as an
     * InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static void run(Runnable task) throws Exception {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    static Halo startHalo() throws Exception {
        run(() -> Halo.main(new String[0]));
        return (Halo) frame("Streetlight Halo / Fisheye");
    }

    /** Starts a GO run with the current settings; it returns when the halo is traced. */
    static void go() throws Exception {
        run(Halo.goButton::doClick);
    }

    /**
     * Returns the first showing frame, in Frame.getFrames() order, whose title matches exactly;
     * hidden frames are skipped.
     */
    static Frame frame(String title) {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && title.equals(f.getTitle())) {
                return f;
            }
        }
        throw new AssertionError("no window " + title);
    }

    /**
     * Searches only three levels, the menu bar, each menu and the items of its popup, so items
     * inside a submenu are not found; the text must match exactly.
     */
    static JMenuItem item(Halo halo, String text) {
        for (MenuElement menu : halo.getJMenuBar().getSubElements()) {
            for (MenuElement popup : menu.getSubElements()) {
                for (MenuElement item : popup.getSubElements()) {
                    if (text.equals(((JMenuItem) item).getText())) {
                        return (JMenuItem) item;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Depth first in component order, each parent before its children, and a matching container is
     * both kept and searched; tests rely on this order when they index the list.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Clicks the menu item, which opens a save dialog, and answers it with the directory and name:
     * Enter saves, Escape cancels. Returns when the item's work is done.
     */
    static void save(JMenuItem item, File dir, String name, boolean confirm) throws Exception {
        // invokeLater, not invokeAndWait: the item opens a modal dialog, so its click would not
        // return until the dialog closed.
        SwingUtilities.invokeLater(item::doClick);
        FileDialog fd = null;
        // Polls every 100 ms for up to 10 s for a file dialog that holds the focus.
        for (long end = System.currentTimeMillis() + 10000; fd == null; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof FileDialog && w.getFocusOwner() != null) {
                    fd = (FileDialog) w;
                }
            }
            assertTrue(System.currentTimeMillis() < end, "no file dialog with the focus");
        }
        fd.setDirectory(dir.getPath());
        fd.setFile(name);
        Robot robot = new Robot();
        robot.waitForIdle();
        // Choosing the directory moves the focus to its list; Enter belongs to the name field.
        TextField nameField = all(fd, TextField.class).stream().filter(t -> name.equals(t.getText()))
                .findFirst().get();
        nameField.requestFocus();
        for (long end = System.currentTimeMillis() + 10000; !nameField.isFocusOwner(); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "the name field takes no focus");
        }
        int key = confirm ? KeyEvent.VK_ENTER : KeyEvent.VK_ESCAPE;
        robot.keyPress(key);
        robot.keyRelease(key);
        for (long end = System.currentTimeMillis() + 10000; fd.isShowing(); Thread.sleep(100)) {
            assertTrue(System.currentTimeMillis() < end, "the file dialog stays open");
        }
        // The item's handler resumes on the event thread when the dialog closes; this empty task
        // runs after it, so the save is finished when save returns.
        run(() -> { });
    }
}
