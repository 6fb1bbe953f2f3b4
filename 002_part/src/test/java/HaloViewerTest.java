/*
 * Drives HaloViewer through its window: the layout and File menu, the About window, importing
 * point files, the sliders that turn the projected view, wheel zoom and saving the plot. dataList
 * holds the points and HaloViewer.plotList the projected pixels, so tests clear or set the points
 * they need; zoom and azimuth are set back where a test changes them. File dialogs are answered
 * with real key presses by answer.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One HaloViewer a JVM: its menu bar is static. */
class HaloViewerTest {

    static HaloViewer viewer;

    @BeforeAll
    static void start() throws Exception {
        // main runs on the event thread; since main is void, the window is then found among all
        // windows.
        SwingUtilities.invokeAndWait(() -> HaloViewer.main(new String[0]));
        for (Window w : Window.getWindows()) {
            if (w instanceof HaloViewer) {
                viewer = (HaloViewer) w;
            }
        }
    }

    @Test
    void startShowsThePlotTheSlidersAndTheFileMenu() {
        assertTrue(viewer.isShowing());
        assertEquals("Halo Viewer", viewer.getTitle());
        BorderLayout layout = (BorderLayout) viewer.getContentPane().getLayout();
        assertSame(viewer.panel, layout.getLayoutComponent(BorderLayout.CENTER));
        assertSame(viewer.azimuthSlider, layout.getLayoutComponent(BorderLayout.SOUTH));
        assertSame(viewer.elevationSlider, layout.getLayoutComponent(BorderLayout.EAST));
        List<String> items = List.of(viewer.fileMenu.getMenuComponents()).stream()
                .filter(c -> c instanceof JMenuItem).map(c -> ((JMenuItem) c).getText())
                .collect(Collectors.toList());
        assertEquals(List.of("Import Halo Data", "Save Frame", "About HaloViewer...", "Quit"), items);
        assertEquals("File", viewer.getJMenuBar().getMenu(0).getText());
    }

    @Test
    void aboutShowsTheAboutWindow() throws Exception {
        SwingUtilities.invokeAndWait(viewer.aboutItem::doClick);
        assertTrue(viewer.aboutBox.isShowing());
        assertEquals("Halo Viewer", viewer.aboutBox.aboutLabel[1].getText());
    }

    @Test
    void importPlotsEveryPointACancelKeepsThemAndABadLineShowsFileError(@TempDir File dir) throws Exception {
        // Three lines, the second separated by spaces instead of tabs; all three must load.
        Files.writeString(new File(dir, "halo.txt").toPath(), "0.5\t-1.25\t0.75\n1.0 2.0 3.0\n-0.1\t0.2\t-0.3\n");
        answer(viewer.importItem, dir, "halo.txt", true);
        assertEquals(3, viewer.dataList.size());
        assertEquals(3, HaloViewer.plotList.size());
        // The file's second number lands at index 1 of pixelVector, so the columns map to indices
        // 0 to 2.
        assertEquals(-1.25, viewer.dataList.get(0).pixelVector[1]);
        // A cancelled import keeps the points and shows no error.
        answer(viewer.importItem, dir, "halo.txt", false);
        assertEquals(3, viewer.dataList.size());

        // "two" is not a number, so this file fails to load.
        Files.writeString(new File(dir, "bad.txt").toPath(), "1.0 2.0 3.0\n1.0 two 3.0\n");
        // Returns while the modal message shows.
        answer(viewer.importItem, dir, "bad.txt", true);
        // The first showing JDialog is the message; JOptionPane builds its dialog with the pane as
        // the first component of the content pane.
        JDialog error = (JDialog) List.of(Window.getWindows()).stream()
                .filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get();
        assertEquals("File ERROR", ((JOptionPane) error.getContentPane().getComponent(0)).getMessage());
        // Hiding the modal message lets the import handler finish.
        SwingUtilities.invokeAndWait(() -> error.setVisible(false));
    }

    @Test
    void theSlidersTurnTheView() throws Exception {
        // Clears what the import test loaded so only the two test points are projected.
        viewer.dataList.clear();
        viewer.dataList.add(point(0, 1, 0));
        viewer.dataList.add(point(0, -1, 0));
        SwingUtilities.invokeAndWait(() -> viewer.elevationSlider.setValue(30));
        // The pair is symmetric about the centre 300 at any elevation.
        assertEquals(List.of(500, 100), xs());
        // Opposite points along y share one screen row at elevation 30 and sit 200 pixels either
        // side of the centre.
        assertEquals(HaloViewer.plotList.get(0).y, HaloViewer.plotList.get(1).y);

        viewer.dataList.clear();
        viewer.dataList.add(point(1, 0, 0));
        viewer.dataList.add(point(-1, 0, 0));
        SwingUtilities.invokeAndWait(() -> viewer.elevationSlider.setValue(0));
        // With elevation 0 and azimuth 90, +x lands at 100 and -x at 500.
        SwingUtilities.invokeAndWait(() -> viewer.azimuthSlider.setValue(90));
        assertEquals(List.of(100, 500), xs());
        SwingUtilities.invokeAndWait(() -> viewer.azimuthSlider.setValue(0));
    }

    @Test
    void theWheelZoomsFiveANotchBetween50And500() throws Exception {
        viewer.zoom = 200;
        // Five per notch: +1 gives 205, then -2 gives 195; 100 notches either way clamp at 500 and
        // 50.
        wheel(1);
        assertEquals(205, viewer.zoom);
        wheel(-2);
        assertEquals(195, viewer.zoom);
        wheel(100);
        assertEquals(500, viewer.zoom);
        wheel(-100);
        assertEquals(50, viewer.zoom);
        // Zoom back to its value from the start of this test.
        viewer.zoom = 200;
    }

    @Test
    void saveFrameWritesThePlotAsAJpegAndACancelWritesNothing(@TempDir File dir) throws Exception {
        File opensIn = new File(System.getProperty("user.dir"));
        Set<String> before = Set.of(opensIn.list());
        answer(viewer.saveItem, dir, "cancelled", false);
        assertEquals(before, Set.of(opensIn.list()));
        assertEquals(0, dir.list().length);
        answer(viewer.saveItem, dir, "plot", true);
        BufferedImage saved = ImageIO.read(new File(dir, "plot.jpg"));
        assertEquals(viewer.panel.getWidth(), saved.getWidth());
        assertEquals(viewer.panel.getHeight(), saved.getHeight());
    }

    static HaloViewer.Data point(double x, double y, double z) {
        // Only pixelVector is set, with x, y and z at indices 0 to 2.
        HaloViewer.Data d = new HaloViewer.Data();
        d.pixelVector = new double[] {x, y, z};
        return d;
    }

    /**
     * The screen x of each plotted point, in dataList order.
     */
    static List<Integer> xs() {
        return HaloViewer.plotList.stream().map(p -> p.x).collect(Collectors.toList());
    }

    static void wheel(int notches) throws Exception {
        // Scroll amount 3 with the given wheel rotation; the zoom change follows the notch count.
        SwingUtilities.invokeAndWait(() -> viewer.panel.dispatchEvent(new MouseWheelEvent(viewer.panel,
                MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 300, 300, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, notches)));
    }

    /**
     * Clicks the item and answers the file dialog that it opens with the directory and name,
     * pressing Enter (or, to cancel, Escape) in the name field. Returns when the item's work is done.
     */
    static void answer(JMenuItem item, File dir, String name, boolean confirm) throws Exception {
        // invokeLater, because the item opens a modal dialog and invokeAndWait would block until
        // it closed.
        SwingUtilities.invokeLater(item::doClick);
        FileDialog fd = null;
        // Polls every 100 ms, up to 10 s, for a file dialog that holds the focus.
        for (long end = System.currentTimeMillis() + 10000; fd == null; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof FileDialog && w.getFocusOwner() != null) {
                    fd = (FileDialog) w;
                }
            }
            assertTrue(System.currentTimeMillis() < end, "no file dialog with the focus");
        }
        fd.setDirectory(dir.getPath());
        // Setting the file puts the name into the dialog's name field, which is how nameField
        // finds it.
        fd.setFile(name);
        Robot robot = new Robot();
        robot.waitForIdle();
        // Choosing the directory moves the focus to its list; Enter belongs to the name field.
        TextField nameField = nameField(fd, name);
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
        // An empty task queued after the item's handler, so it runs once that handler is done or,
        // if the handler shows a modal message, inside that message's event loop.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Depth-first search for the first TextField whose text equals name; returns null when none
     * does.
     */
    static TextField nameField(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (child instanceof TextField && name.equals(((TextField) child).getText())) {
                return (TextField) child;
            }
            if (child instanceof Container && nameField((Container) child, name) != null) {
                return nameField((Container) child, name);
            }
        }
        return null;
    }
}
