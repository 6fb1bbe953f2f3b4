/*
 * Checks DivHalo's vector helpers and weights on small cases with known answers; the vectors are
 * four-element arrays with x, y and z at indices 1 to 3 and index 0 left at zero.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DivHaloTest {

    DivHalo div = new DivHalo();

    @Test
    void findRotationWithRotateWithTurnsOneUnitVectorOntoAnother() {
        double[] from = {0, 1, 0, 0};
        // Both are unit vectors, since 0.6² + 0.8² = 1, so a rotation can carry from exactly onto
        // to.
        double[] to = {0, 0, 0.6, 0.8};
        // RotateWith rewrites from in place, which is why the assertion compares to with from.
        div.RotateWith(div.FindRotation(from, to), from);
        assertArrayEquals(to, from, 1e-12);
    }

    @Test
    void orientVectorTriadReturnsTheAngleBetweenIncidentAndScattered() {
        double[] incident = {0, 1, 0, 0};
        double[] scattered = {0, Math.cos(2.0), Math.sin(2.0), 0};
        double[] axis = {0, 0, 0, 1};
        assertEquals(2.0, div.OrientVectorTriad(incident, scattered, axis), 1e-12);
        // The incident ray now lies on z and the scattered one in the x-z plane, on the +x side.
        assertArrayEquals(new double[] {0, 0, 0, 1}, incident);
        assertEquals(0, scattered[2], 1e-12);
        assertEquals(Math.sin(2.0), scattered[1], 1e-12);
    }

    @Test
    void tiltWeights() {
        double[] axis = {0, 0, 0, 1};
        double[] observer = {0, Math.cos(0.5), 0, Math.sin(0.5)};
        double[] scattered = {0, 0.6, 0, 0.8};
        assertEquals(1.0, div.CigarEventProbability(0.7, axis, observer, scattered, Math.toRadians(45)));
        assertEquals(1.0, div.NormalProbabilityDistribution(0.3, 0.1, 0.3));
        // Width 0.1 and a distance of 0.1 from the centre give exp(-0.1² / (2 · 0.1²)) =
        // exp(-0.5); at zero distance the weight is 1.
        assertEquals(Math.exp(-0.5), div.NormalProbabilityDistribution(0.3, 0.1, 0.4), 1e-12);
    }
}
