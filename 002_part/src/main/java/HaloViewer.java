/*
 * Plots imported 3D points as a rotatable perspective view inside a Swing window. Import reads a
 * text file of x y z triples into dataList. Compute then projects every point into screen
 * positions in plotList and asks panel to repaint, using the azimuth and elevation angles from the
 * two sliders and the zoom set by the mouse wheel. Every slider move or wheel step recomputes the
 * whole projection from dataList, so the plotted positions are derived state. The File menu also
 * saves the panel as a JPEG and opens the about box.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HaloViewer extends JFrame {

    private Font font;
    protected AboutBox aboutBox;
    protected PrefPane prefs;
    /**
     * Static, so every HaloViewer instance shares this one menu bar, and each construction adds
     * its own File menu to it through addMenus.
     */
    final static JMenuBar mb = new JMenuBar();
    protected JMenu fileMenu = new JMenu("File");

    protected JMenuItem quitItem = new JMenuItem("Quit");
    protected JMenuItem aboutItem = new JMenuItem("About HaloViewer...");
    protected JMenuItem importItem = new JMenuItem("Import Halo Data");
    protected JMenuItem saveItem = new JMenuItem("Save Frame");
    protected DrawPanel panel = new DrawPanel();
    /**
     * Azimuth in whole degrees from -180 to 180, starting at 0; the change listener converts it
     * into phi in radians.
     */
    protected JSlider azimuthSlider = new JSlider(JSlider.HORIZONTAL, -180, 180, 0);
    /**
     * The elevation slider runs from -90 to 90 degrees.
     */
    protected JSlider elevationSlider = new JSlider(JSlider.VERTICAL, -90, 90, 0);
    /**
     * Compute uses distance both as the depth offset and as the numerator of the perspective
     * scale; phi and theta hold the azimuth and elevation in radians.
     */
    public double distance = 5.0;
    public double phi = 0.0;
    public double theta = 0.0;
    /**
     * dataList holds the raw points from the last import; plotList holds their projected pixel
     * positions, rebuilt by each Compute call and, being static, shared across instances.
     */
    public List<Data> dataList = new LinkedList<Data>();
    static List<PlotData> plotList = new LinkedList<PlotData>();
    /**
     * Pixels per unit of projected coordinate; the mouse wheel keeps it between 50 and 500.
     */
    double zoom = 200;
    ChangeListener cl = new ChangeListener() {

        @Override
        public void stateChanged(ChangeEvent e) {
            // Degrees become radians, e.g. an elevation value of 90 gives theta = pi/2; each
            // branch recomputes at once, so the view follows the drag.
            if (e.getSource() == azimuthSlider) {
                phi = azimuthSlider.getValue() * Math.PI / 180.0;
                Compute();
            }
            if (e.getSource() == elevationSlider) {
                theta = elevationSlider.getValue() * Math.PI / 180.0;
                Compute();
            }
        }
    };
    MouseWheelListener mwl = new MouseWheelListener() {

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // Each wheel notch changes zoom by 5 before clamping: zoom 200 with rotation 3 gives
            // 215, while rotation -40 gives 0, which is raised to 50.
            int w = e.getWheelRotation();
            zoom = zoom + w * 5;
            if (zoom < 50.0) {
                zoom = 50.0;
            }
            if (zoom > 500.0) {
                zoom = 500;
            }
            Compute();
        }
    };
    ActionListener al = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == quitItem) {
                System.exit(0);
            } else if (e.getSource() == importItem) {
                ReadData();
                Compute();
            } else if (e.getSource() == saveItem) {
                SaveFrame(panel, "3DPlot");
            } else if (e.getSource() == aboutItem) {
                aboutBox.setVisible(true);
            }


        }
    };

    /**
     * Places the drawing panel in the center, the azimuth slider along the bottom and the
     * elevation slider on the right, and attaches every listener before the frame is shown.
     */
    public HaloViewer() {
        super("");
        font = new Font("serif", Font.BOLD | Font.ITALIC, 36);

        setTitle("Halo Viewer");

        // Created once and left hidden; only the About menu item makes it visible.
        aboutBox = new AboutBox();

        getContentPane().setLayout(new BorderLayout());

        azimuthSlider.setPaintTicks(true);
        azimuthSlider.setPaintLabels(true);
        // Labels every 30 degrees with minor ticks every 10, on both sliders.
        azimuthSlider.setMajorTickSpacing(30);
        azimuthSlider.setMinorTickSpacing(10);
        elevationSlider.setPaintTicks(true);
        elevationSlider.setPaintLabels(true);
        elevationSlider.setMajorTickSpacing(30);
        elevationSlider.setMinorTickSpacing(10);

        this.add(panel, BorderLayout.CENTER);
        this.add(azimuthSlider, BorderLayout.SOUTH);
        this.add(elevationSlider, BorderLayout.EAST);
        azimuthSlider.addChangeListener(cl);
        elevationSlider.addChangeListener(cl);
        panel.addMouseWheelListener(mwl);
        addMenus();

        setSize(600, 600);
        setVisible(true);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }

    /**
     * Asks for a file name through a save dialog preset to name, renders cp into an off-screen
     * image the size of cp and writes it as a JPEG; a null container or a cancelled dialog writes
     * nothing.
     */
    public void SaveFrame(Container cp, String name) {

        if (cp == null) {
            return;
        }
        FileDialog fd = new FileDialog(this);
        fd.setMode(FileDialog.SAVE);
        fd.setFile(name);
        fd.setVisible(true);
        String s1 = fd.getFile();
        String s2 = fd.getDirectory();
        // ".jpg" is always appended, so typing "frame.jpg" saves "frame.jpg.jpg". On cancel the
        // file is null and the check below returns.
        name = s2 + s1 + ".jpg";

        if (s1 == null) {
            return;
        } else {

            // A three-channel image with no alpha, matching what JPEG stores; cp.paint draws the
            // container's current contents into it.
            BufferedImage bufImage = new BufferedImage(cp.getWidth(), cp.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            Graphics imgGraphics = bufImage.getGraphics();
            cp.paint(imgGraphics);
            bufImage = bufImage.getSubimage(0, 0, cp.getWidth(), cp.getHeight());

            try {
                // A write error prints its stack trace and shows the error dialog.
                ImageIO.write(bufImage, "jpg", new File(name));
            } catch (Throwable thr) {
                thr.printStackTrace();
                JOptionPane.showMessageDialog(this, "File ERROR", "IOError", JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Each line of the chosen file must start with three whitespace-separated numbers, and any
     * extra tokens are ignored. Parsing uses Locale.US so the decimal separator is a point: the
     * line "1.5 -2 0.25" becomes one Data whose pixelVector is {1.5, -2.0, 0.25}.
     */
    public void ReadData() {

        FileDialog fd = new FileDialog(this);
        fd.setMode(FileDialog.LOAD);
        fd.setVisible(true);
        String s1 = fd.getFile();
        String s2 = fd.getDirectory();
        String name = s2 + s1;

        // A cancelled dialog gives a null file name, so the method returns with dataList
        // untouched.
        if (s1 == null) {
            return;
        }
        // The old points are dropped before parsing, so a file that fails partway leaves only the
        // lines read before the failure.
        dataList.clear();
        try (Scanner sc = new Scanner(new File(name))) {
            // hasNext skips whitespace, so trailing blank lines end the loop, but a blank line
            // between data lines makes nextDouble throw.
            while (sc.hasNext()) {
                Data d = new Data();
                String line = sc.nextLine();
                Scanner sc1 = new Scanner(line);
                sc1.useLocale(Locale.US);
                d.pixelVector[0] = sc1.nextDouble();
                d.pixelVector[1] = sc1.nextDouble();
                d.pixelVector[2] = sc1.nextDouble();
                dataList.add(d);
            }
            Compute();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "File ERROR", "IOError", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * One imported point; pixelVector holds x, y and z in file order.
     */
    static class Data {

        public double pixelVector[] = new double[3];
    }

    /**
     * One projected point in panel pixel coordinates.
     */
    static class PlotData {

        public int x, y;
    }

    /**
     * Rotates each point by azimuth phi and elevation theta, then applies a perspective divide. X
     * first becomes the depth along the viewing direction minus distance, and distance / X then
     * scales the two screen axes Y and Z.
     */
    public void Compute() {
        double X = 0.0;
        double Y = 0.0;
        double Z = 0.0;
        double sf = Math.sin(phi);
        double cf = Math.cos(phi);
        double st = Math.sin(theta);
        double ct = Math.cos(theta);

        plotList.clear();

        for (Data d : dataList) {
            // With phi = theta = 0 and the point (0, 1, 0), X = -5 and the scale distance / X =
            // -1, so Y = (0 - 1) * -1 = 1 and Z = 0; at zoom 200 this plots at (500, 300).
            X = -distance + (d.pixelVector[0] * cf + d.pixelVector[1] * sf) * ct + d.pixelVector[2] * st;
            X = distance / X;
            Y = (d.pixelVector[0] * sf - d.pixelVector[1] * cf) * X;
            Z = ((d.pixelVector[0] * cf + d.pixelVector[1] * sf) * st - d.pixelVector[2] * ct) * X;
            PlotData p = new PlotData();

            // 300 is half the 600 by 600 frame size set in the constructor and stays fixed if the
            // window is resized; Z is subtracted because screen y grows downward, and the int cast
            // truncates toward zero.
            p.x = (int) (Y * zoom + 300);
            p.y = (int) (300 - Z * zoom);
            plotList.add(p);
        }
        // Repaint is requested only after plotList is fully rebuilt.
        panel.repaint();

    }

    /**
     * Adds the items in display order and routes all four to the one listener al, which tells them
     * apart by event source.
     */
    public void addMenus() {

        mb.add(fileMenu);
        fileMenu.add(importItem);
        fileMenu.add(saveItem);
        fileMenu.addSeparator();
        fileMenu.add(aboutItem);
        fileMenu.addSeparator();
        fileMenu.add(quitItem);

        importItem.addActionListener(al);
        saveItem.addActionListener(al);
        quitItem.addActionListener(al);
        aboutItem.addActionListener(al);

        this.setJMenuBar(mb);
    }

    /**
     * Constructing the frame is enough because the constructor makes it visible.
     */
    public static void main(String[] args) {
        new HaloViewer();


    }

    /**
     * These action classes all follow one pattern: they store the label as the action name, store
     * the key stroke under ACCELERATOR_KEY when one is given, and only print a message when
     * triggered.
     */
    public class newActionClass extends AbstractAction {

        public newActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("New...");
        }
    } // end newActionClass

    public class openActionClass extends AbstractAction {

        public openActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Open...");
        }
    } // end openActionClass

    public class closeActionClass extends AbstractAction {

        public closeActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Close...");
        }
    } // end closeActionClass

    public class saveActionClass extends AbstractAction {

        public saveActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Save...");
        }
    } // end saveActionClass

    public class saveAsActionClass extends AbstractAction {

        /**
         * Takes no shortcut, so no accelerator is stored.
         */
        public saveAsActionClass(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Save As...");
        }
    } // end saveAsActionClass

    public class undoActionClass extends AbstractAction {

        public undoActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Undo...");
        }
    } // end undoActionClass

    public class cutActionClass extends AbstractAction {

        public cutActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Cut...");
        }
    } // end cutActionClass

    public class copyActionClass extends AbstractAction {

        public copyActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Copy...");
        }
    } // end copyActionClass

    public class pasteActionClass extends AbstractAction {

        public pasteActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Paste...");
        }
    } // end pasteActionClass

    public class clearActionClass extends AbstractAction {

        /**
         * Like Save As, takes only a label and sets no accelerator.
         */
        public clearActionClass(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Clear...");
        }
    } // end clearActionClass

    public class selectAllActionClass extends AbstractAction {

        public selectAllActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {

            System.out.println("Select All...");
        }
    } // end selectAllActionClass
}
