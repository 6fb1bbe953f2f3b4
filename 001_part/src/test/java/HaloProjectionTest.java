/*
 * Starts its own Halo, switches to the Sun Centered projection and back to Fisheye, and checks the
 * title, the GO state and the drawn horizon.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class HaloProjectionTest {

    @Test
    void sunCenteredDrawsASquareViewWithTheHorizonAndFisheyeSetsItBack() throws Exception {
        Halo halo = Gui.startHalo();
        // Disabled first so the assertion below shows that choosing the projection enables GO.
        Halo.goButton.setEnabled(false);
        Gui.run(Gui.item(halo, "Sun Centered")::doClick);
        assertEquals("Streetlight Halo/ Sun Centred", halo.getTitle());
        assertTrue(Halo.goButton.isEnabled());
        Gui.go();
        assertEquals(Color.black, new Color(Halo.image.getRGB(12, 12)), "a corner of the square");
        int red = 0;
        // Elevation 30 puts the horizon at y = 280 + 270 * sin 30.
        for (int x = 10; x < 550; x++) {
            if (Halo.image.getRGB(x, 415) == Color.red.getRGB()) {
                red++;
            }
        }
        // The red row must cover more than 400 of the 540 columns scanned.
        assertTrue(red > 400, "red horizon pixels: " + red);

        Gui.run(Gui.item(halo, "Fisheye")::doClick);
        assertEquals("Streetlight Halo/ Fisheye", halo.getTitle());
        assertTrue(Halo.fisheye);
    }
}
