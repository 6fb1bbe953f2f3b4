import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The plot panel of HaloViewer: each point of HaloViewer.plotList is drawn as one pixel.
 */
public class DrawPanel extends JPanel {

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        // A 1 by 1 fillRect draws a pixel on screen, where a 1 by 1 fillOval draws nothing.
        for (HaloViewer.PlotData p : HaloViewer.plotList) {
            g.fillRect(p.x, p.y, 1, 1);
        }
    }
}
