/*
 * Checks the state Halo starts in: the menu bar, the Parameters window, the About window, and what
 * each parameter slider sets.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HaloStartTest {

    static Halo halo;

    @BeforeAll
    static void start() throws Exception {
        halo = Gui.startHalo();
    }

    @Test
    void startOpensTheDisplayAndTheParameters() throws Exception {
        // Read on the event thread, since the menu bar is Swing state.
        assertEquals(List.of("File", "Tool", "Projection"), Gui.onEdt(() -> List.of(
                halo.getJMenuBar().getMenu(0).getText(), halo.getJMenuBar().getMenu(1).getText(),
                halo.getJMenuBar().getMenu(2).getText())));
        assertTrue(halo.drawPanel.isShowing());
        // Stereo is disabled before any GO; HaloGoTest finds it enabled after one.
        assertFalse(Gui.item(halo, "Stereo").isEnabled());
        Frame parameters = Gui.frame("Parameters");
        assertEquals(4, Gui.all(parameters, JSlider.class).size());
        assertEquals(1, Gui.all(parameters, JProgressBar.class).size());
        List<String> texts = Gui.all(parameters, JLabel.class).stream().map(JLabel::getText)
                .collect(Collectors.toList());
        assertTrue(texts.containsAll(List.of("Elevation", "Tip", "c/a", "Recycle")), texts.toString());
        List<String> buttons = Gui.all(parameters, AbstractButton.class).stream()
                .map(AbstractButton::getText).collect(Collectors.toList());
        // In component order, which other tests rely on when they index these buttons.
        assertEquals(List.of("GO", "Plates", "Columns", "Parry"), buttons);
    }

    @Test
    void aboutShowsItsImageAndLabelsAndClosingHidesIt() throws Exception {
        Gui.run(Gui.item(halo, "About Halo...")::doClick);
        // The About window has an empty title.
        Frame about = Gui.frame("");
        List<JLabel> labels = Gui.all(about, JLabel.class);
        // The third label carries the image; the text labels are compared with it left out.
        assertNotNull(labels.get(2).getIcon());
        assertEquals(List.of("Streetlight Halo", "1.0", "JDK 1.5", "Copyright Sam Ellery 2009"),
                labels.stream().filter(l -> l.getIcon() == null).map(JLabel::getText)
                        .collect(Collectors.toList()));
        // A closing event sent to the window, as its close box sends, must hide it.
        Gui.run(() -> about.dispatchEvent(new WindowEvent(about, WindowEvent.WINDOW_CLOSING)));
        assertFalse(about.isShowing());
    }

    @Test
    void eachSliderSetsItsValueTurnsRedAndEnablesGo() throws Exception {
        Frame parameters = Gui.frame("Parameters");
        List<JSlider> sliders = Gui.all(parameters, JSlider.class);
        int[] values = {45, 350, 150, 500};
        String[] shown = {" 45", "3.50", "1.50", "  31"};
        for (int i = 0; i < 4; i++) {
            JSlider slider = sliders.get(i);
            // Disabled before each slider, so each change on its own must enable GO again.
            Halo.goButton.setEnabled(false);
            int value = values[i];
            String text = shown[i];
            // Slider values 350 and 150 show as 3.50 and 1.50 and set tip and ratio to value /
            // 100.
            Gui.run(() -> slider.setValue(value));
            // A changed slider turns red; HaloGoTest finds all of them white again after GO.
            assertEquals(Color.red, slider.getBackground());
            assertTrue(Halo.goButton.isEnabled());
            assertTrue(Gui.all(parameters, JLabel.class).stream().anyMatch(l -> text.equals(l.getText())), text);
        }
        assertEquals(45, Halo.elevation);
        assertEquals(3.5, Halo.tip);
        assertEquals(1.5, Halo.ratio);
        assertEquals(31, Halo.rot);
        // c/a above 1.00 was set while Recycle was at zero.
        assertEquals(1, Halo.crystalType);
        // Disabled again so the Columns click below must be what enables GO.
        Halo.goButton.setEnabled(false);
        AbstractButton columns = Gui.all(parameters, AbstractButton.class).get(2);
        Gui.run(columns::doClick);
        assertTrue(Halo.goButton.isEnabled());
    }
}
