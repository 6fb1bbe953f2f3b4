/*
 * Traces one halo with GO before any test, and each test then works on that same result: the image
 * and button states, a mouse drag that lists the ray paths inside a rectangle, the stereo windows
 * and their preferences, and the save items. Halo, the sliders and the traced events are shared
 * static state.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JSlider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One GO with Parry crystals, then the jobs that work on its halo. */
class HaloGoTest {

    static Halo halo;
    static List<JSlider> sliders;

    @BeforeAll
    static void traceOnce() throws Exception {
        halo = Gui.startHalo();
        Frame parameters = Gui.frame("Parameters");
        sliders = Gui.all(parameters, JSlider.class);
        // The second slider; HaloStartTest shows it setting Halo.tip to value / 100, so this gives
        // a tip of 3.00.
        Gui.run(() -> sliders.get(1).setValue(300));
        // The fourth button in component order, after GO, Plates and Columns.
        Gui.run(Gui.all(parameters, AbstractButton.class).get(3)::doClick);
        Gui.go();
    }

    @Test
    void goTracesTheHaloAndKeepsItsRays() throws Exception {
        assertEquals(2, Halo.plateMode);
        // A changed slider shows red; GO turns every one back to white.
        for (JSlider slider : sliders) {
            assertEquals(Color.white, slider.getBackground());
        }
        // Counts pixels whose red, green and blue differ; grey, black and white pixels have all
        // three equal, so only coloured pixels count.
        int coloured = 0;
        for (int x = 0; x < Halo.image.getWidth(); x++) {
            for (int y = 0; y < Halo.image.getHeight(); y++) {
                Color c = new Color(Halo.image.getRGB(x, y));
                if (c.getRed() != c.getGreen() || c.getGreen() != c.getBlue()) {
                    coloured++;
                }
            }
        }
        assertTrue(coloured > 100, "halo pixels: " + coloured);
        assertFalse(Halo.eventList.isEmpty());
        assertTrue(Gui.item(halo, "Stereo").isEnabled());
        assertTrue(Gui.item(halo, "Save Display").isEnabled());
        assertTrue(Gui.item(halo, "SaveSpatialData").isEnabled());
        assertFalse(Halo.goButton.isEnabled());
    }

    @Test
    void draggingOverTheDisplayListsTheRayPathsInside() throws Exception {
        // Robot reads pixels off the screen, so the display must be in front.
        Gui.run(halo::toFront);
        mouse(MouseEvent.MOUSE_PRESSED, 200, 200);
        mouse(MouseEvent.MOUSE_RELEASED, 200, 200);
        assertFalse(halo.hf.isShowing(), "a click opens nothing");

        Robot robot = new Robot();
        Point at = halo.drawPanel.getLocationOnScreen();
        robot.waitForIdle();
        // Read before any outline so the erase can be checked against it; (200, 60) lies on the
        // top edge of the rectangle from (60, 60) to (470, 520).
        Color before = robot.getPixelColor(at.x + 200, at.y + 60);
        mouse(MouseEvent.MOUSE_PRESSED, 60, 60);
        mouse(MouseEvent.MOUSE_DRAGGED, 300, 300);
        mouse(MouseEvent.MOUSE_DRAGGED, 470, 520);
        robot.waitForIdle();
        assertEquals(Color.white, robot.getPixelColor(at.x + 200, at.y + 60), "the outline's top edge");
        assertEquals(Color.white, robot.getPixelColor(at.x + 60, at.y + 300), "the outline's left edge");
        mouse(MouseEvent.MOUSE_RELEASED, 470, 520);
        robot.waitForIdle();
        assertEquals(before, robot.getPixelColor(at.x + 200, at.y + 60), "the outline is erased");

        assertTrue(halo.hf.isShowing());
        // The dragged rectangle: x from 60 for 470 - 60 = 410, y from 60 for 520 - 60 = 460;
        // contains treats the right and bottom edges as outside.
        Rectangle marked = new Rectangle(60, 60, 410, 460);
        // Each event's pixelVector[1] and [2] are tested as its display point, truncated to int.
        long inside = Halo.eventList.stream()
                .filter(e -> marked.contains((int) e.pixelVector[1], (int) e.pixelVector[2]))
                .count();
        long listed = 0;
        int previous = Integer.MAX_VALUE;
        for (String line : halo.hf.textArea.getText().split("\n")) {
            // Each line is a path word of the letters s, E, H, P, h, o, m, p or -, then spaces and
            // its ray count.
            assertTrue(line.matches("[sEHPhomp-]+ +\\d+"), line);
            int count = Integer.parseInt(line.replaceAll(".* ", ""));
            assertTrue(count <= previous, "most frequent first");
            previous = count;
            listed += count;
        }
        // The counts add up to the traced events that land inside the rectangle, so no path is
        // dropped or counted twice.
        assertEquals(inside, listed);
    }

    @Test
    void stereoDrawsBothViewsAsThePreferencesSay() throws Exception {
        BufferedImage crossEyed = stereo("Stereo Picture Cross-Eyed");
        // The cross-eyed window starts on a black background with white dots inside both view
        // circles, centred at x = 280 and x = 830.
        assertEquals(Color.black, new Color(crossEyed.getRGB(5, 5)));
        assertTrue(dots(crossEyed, 280, Color.white) > 0 && dots(crossEyed, 830, Color.white) > 0);

        Gui.run(Gui.item(halo, "Stereo Preferences")::doClick);
        PrefPane prefs = (PrefPane) Gui.frame("Stereo Preferences");
        // These two clicks and OK make the next Stereo open under the Normal title, with a white
        // background and black dots.
        Gui.run(prefs.no::doClick);
        Gui.run(prefs.ws::doClick);
        Gui.run(prefs.okButton::doClick);
        assertFalse(prefs.isShowing());
        BufferedImage normal = stereo("Stereo Picture Normal");
        assertEquals(Color.white, new Color(normal.getRGB(5, 5)));
        assertTrue(dots(normal, 280, Color.black) > 0 && dots(normal, 830, Color.black) > 0);
        Gui.run(prefs.ce::doClick);
        Gui.run(prefs.bs::doClick);
    }

    @Test
    void savesWriteTheirFilesAndACancelledDialogWritesNothing(@TempDir File dir) throws Exception {
        File opensIn = new File(System.getProperty("user.dir"));
        Set<String> before = Set.of(opensIn.list());
        Gui.save(Gui.item(halo, "Save Display"), dir, "cancelled", false);
        // A cancel must leave the working directory as well as the temp directory as they were.
        assertEquals(before, Set.of(opensIn.list()));
        assertEquals(0, dir.list().length);

        Gui.save(Gui.item(halo, "Save Display"), dir, "display", true);
        // The item adds .jpg to the name typed in the dialog.
        BufferedImage display = ImageIO.read(new File(dir, "display.jpg"));
        assertEquals(halo.drawPanel.getSize(), size(display));

        BufferedImage shown = stereo("Stereo Picture Cross-Eyed");
        Gui.save(Gui.item(halo, "Save Stereo"), dir, "stereo", true);
        BufferedImage stereo = ImageIO.read(new File(dir, "stereo.jpg"));
        assertEquals(size(shown), size(stereo));

        Gui.save(Gui.item(halo, "SaveSpatialData"), dir, "data", true);
        List<String> lines = Files.readAllLines(new File(dir, "data.txt").toPath());
        // One line per traced event: three tab-separated numbers, each with exactly four decimals.
        assertEquals(Halo.eventList.size(), lines.size());
        for (String line : lines) {
            assertTrue(line.matches("-?\\d+\\.\\d{4}\t-?\\d+\\.\\d{4}\t-?\\d+\\.\\d{4}"), line);
        }
    }

    static Dimension size(BufferedImage image) {
        return new Dimension(image.getWidth(), image.getHeight());
    }

    static void mouse(int id, int x, int y) throws Exception {
        // Dispatched straight to the panel on the event thread with button 1 held, so no real
        // mouse moves.
        Gui.run(() -> halo.drawPanel.dispatchEvent(new MouseEvent(halo.drawPanel, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Opens Tool > Stereo and returns the picture in its window, which has the given title. */
    static BufferedImage stereo(String title) throws Exception {
        Gui.run(Gui.item(halo, "Stereo")::doClick);
        Container content = ((JFrame) Gui.frame(title)).getContentPane();
        // Paints the content pane into an opaque RGB image of its current size, on the event
        // thread.
        return Gui.onEdt(() -> {
            BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            content.paint(image.getGraphics());
            return image;
        });
    }

    /** Counts the pixels of the colour inside the circle of one view, its outline left out. */
    static int dots(BufferedImage image, int centre, Color colour) {
        int n = 0;
        // For centre 280 this scans x 20 to 539 and y 20 to 539; the strict < keeps only pixels
        // inside the radius-260 circle around (centre, 280).
        for (int x = centre - 260; x < centre + 260; x++) {
            for (int y = 20; y < 540; y++) {
                if ((x - centre) * (x - centre) + (y - 280) * (y - 280) < 260 * 260
                        && image.getRGB(x, y) == colour.getRGB()) {
                    n++;
                }
            }
        }
        return n;
    }
}
