import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules that GO and the region statistics rest on. */
class HaloRulesTest {

    static Halo halo;

    @BeforeAll
    static void start() throws Exception {
        halo = Gui.startHalo();
    }

    @Test
    void aFaceHistoryDecodesIntoItsPathWord() {
        // As GO records it: a leading 1, then (face + 1) % 8 for each face in three bits.
        int[] digits = {2, 4, 6, 0, 3};
        int history = 1;
        for (int d : digits) {
            history = history << 3 | d;
        }
        assertArrayEquals(new int[] {2, 4, 6, 0, 3, -1}, halo.DecodeHistory(history));
        // Side faces 2, 6, 3 give s, p, m; end faces 4, 0 give E, P; the two interleave.
        assertEquals("sEpPm", halo.AnalyseEvent(history));
    }

    @Test
    void bubbleSortPutsTheMostFrequentFirstAndKeepsTiesInOrder() {
        int[] counts = {1, 3, 2, 3, 7};
        String[] words = {"a", "b", "c", "d", "e"};
        halo.bubbleSort(counts, words, 4);
        assertArrayEquals(new int[] {3, 3, 2, 1, 7}, counts);
        assertArrayEquals(new String[] {"b", "d", "c", "a", "e"}, words);
    }

    @Test
    void raysEnteringABasalFaceSpreadOverTheWholeHexagon() {
        halo.Start();
        for (int face : new int[] {3, 7}) {
            int[] sectors = new int[6];
            for (int i = 0; i < 60000; i++) {
                Halo.face = face;
                Halo.EntryPoint();
                assertEquals(face == 3 ? 0.5 : -0.5, Halo.z);
                double degrees = Math.toDegrees(Math.atan2(Halo.y, Halo.x)) + 360;
                sectors[(int) (degrees / 60) % 6]++;
            }
            for (int n : sectors) {
                assertTrue(Math.abs(n - 10000) < 600, "face " + face + ": " + Arrays.toString(sectors));
            }
        }
    }
}
