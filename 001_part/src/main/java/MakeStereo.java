/*
 * Redraws every stored Halo.Event as a stereo pair: a left view centred at x 280 and a right view
 * centred at 830, with the background chosen by Halo.blackSky. Each event's stored direction is
 * decoded, scaled to length dx, and shifted by +delta and -delta in y. Each shifted copy is then
 * projected with DrawPanel's fisheye or flat formulas, and crossEyed swaps which copy goes to
 * which side.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

public class MakeStereo extends JPanel {

    public MakeStereo() {

        repaint();
    }

    public void paintComponent(Graphics g) {

        // Offset between the two eyes: 100 in fisheye mode and 25 in flat mode, in the same units
        // as dx.
        double delta = 100;

        double observer[] = new double[4];
        observer[1] = Math.cos(Halo.elevation * Math.PI / 180); // observer vector = direction from crystal to observer
        observer[2] = 0;
        observer[3] = Math.sin(Halo.elevation * Math.PI / 180);

        System.out.println(Halo.blackSky);
        if (Halo.blackSky) g.setColor(Color.BLACK);
        else g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1110, 610);
        if (Halo.blackSky) g.setColor(Color.WHITE);
        else g.setColor(Color.BLACK);
        if (Halo.fisheye) {
            g.drawOval(10, 10, 540, 540);
            g.drawOval(560, 10, 540, 540);
        } else {
            g.drawRect(10, 10, 540, 540); // crystal size in pixel: 270;
            g.drawRect(560, 10, 540, 540); // crystal size in pixel: 270;
            delta = 25;
        }

        for (Halo.Event e : Halo.eventList) {
            // Read as stored, still times 10000, so the vector length below is of that size; for
            // example, a stored 5000 gives length 5000, which a delta of 100 shifts by 2%.
            double dx = e.pixelVector[3];


            double x = e.pixelVector[4] / 10000.0;
            double y = e.pixelVector[5] / 10000.0;
            double z = e.pixelVector[6] / 10000.0;
            // Normalising first makes the vector's length exactly dx.
            double d = Math.sqrt(x * x + y * y + z * z);
            x = x * dx / d;
            y = y * dx / d;
            z = z * dx / d;

            double yP = (y + delta);
            double yM = (y - delta);

            int b1P, b2P, b1M, b2M;
            if (Halo.fisheye) {
                double ggP = Math.sqrt(x * x + yP * yP);
                double ggM = Math.sqrt(x * x + yM * yM);
                b1P = (int) (Math.atan(ggP / z) * 2 / Math.PI * x / ggP * 270);
                b2P = (int) (Math.atan(ggP / z) * 2 / Math.PI * yP / ggP * 270);
                b1M = (int) (Math.atan(ggM / z) * 2 / Math.PI * x / ggM * 270);
                b2M = (int) (Math.atan(ggM / z) * 2 / Math.PI * yM / ggM * 270);

            } else {
                // Same reversal, rotation and depth division as DrawPanel's flat mode. The
                // vertical pixel does not depend on y, so both eyes share b1.
                x = -x;
                yP = -yP;
                yM = -yM;
                z = -z;
                double temp = x;
                x = -x * observer[1] - z * observer[3];
                z = temp * observer[3] - z * observer[1];
                z = 270 * z / x;
                yP = 270 * yP / x;
                yM = 270 * yM / x;
                b2P = (int) (yP + 0.5);
                b2M = (int) (yM + 0.5);
                b1P = (int) (-z + .5);
                b1M = b1P;

            }

            // Normally the -delta copy goes to the left view; crossEyed swaps the two copies.
            if (!Halo.crossEyed) {
                g.fillRect(b2M + 280, b1M + 280, 1, 1);
                g.fillRect(b2P + 830, b1P + 280, 1, 1);
            } else {
                g.fillRect(b2P + 280, b1P + 280, 1, 1);
                g.fillRect(b2M + 830, b1M + 280, 1, 1);
            }

        }


    }

}
