import static java.lang.Math.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Outlines a mouse drag over a component, from the press point to the mouse: a rectangle, or a
 * straight line. The outline is drawn in XOR mode, so drawing it a second time erases it.
 */
public class MouseDragOutliner extends MouseAdapter {

    private Component component;
    private boolean rectangle = false;
    private Point start, end;

    /**
     * Makes an outliner for the component and registers it as its mouse and mouse-motion
     * listener.
     */
    public static MouseDragOutliner addAMouseDragOutliner(Component component) {
        MouseDragOutliner outliner = new MouseDragOutliner();
        outliner.component = component;
        component.addMouseListener(outliner);
        component.addMouseMotionListener(outliner);
        return outliner;
    }

    /**
     * true outlines a rectangle, false a straight line.
     */
    public void setShape(boolean rectangle) {
        this.rectangle = rectangle;
    }

    public void mousePressed(MouseEvent e) {
        start = e.getPoint();
        end = null;
    }

    public void mouseDragged(MouseEvent e) {
        // Erase the previous outline, then draw the new one.
        drawOutline();
        end = e.getPoint();
        drawOutline();
    }

    public void mouseReleased(MouseEvent e) {
        drawOutline();
        end = null;
    }

    private void drawOutline() {
        if (start == null || end == null) {
            return;
        }
        Graphics g = component.getGraphics();
        if (g == null) {
            return;
        }
        // White on black and black on white; any other colour is changed reversibly.
        g.setColor(Color.white);
        g.setXORMode(Color.black);
        if (rectangle) {
            g.drawRect(min(start.x, end.x), min(start.y, end.y), abs(start.x - end.x), abs(start.y - end.y));
        } else {
            g.drawLine(start.x, start.y, end.x, end.y);
        }
        g.dispose();
    }
}
