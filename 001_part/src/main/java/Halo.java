/*
 * Runs a Swing program that traces random light rays through a hexagonal prism and lets the user
 * inspect and save the outcome. A main frame holds the drawing panel and menus, and a parameter
 * frame holds four sliders, three crystal buttons and GO; slider listeners recompute shared static
 * values, and GO sets the run flags, clears the event list and snapshots the display. The static
 * ray methods share global state (x, y, z, rayVector, faceVector, pol, face, q, f, index) and
 * depend on call order: Start and SetCrystalVectors fill the geometry, SetIndex picks an index and
 * colour, Area and SelectFace choose a ray and its entry face, EntryPoint places it, and at each
 * face reached by Raytrace, Fresnel must come before Reflexion or Refraction and then NewPol.
 * After a run, a dragged rectangle groups the recorded events inside it by a letter code of their
 * face sequence for a history window.
 */
import static java.lang.Math.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Halo extends JFrame {
    private Font font = new Font("serif", Font.BOLD | Font.ITALIC, 36);
    /**
     * Null until Stereo is first used; each Stereo command disposes it and opens a new window, and
     * it is also the owner passed to both save dialogs.
     */
    private JFrame jf; //For the stereographic image
    private JMenuBar mb = new JMenuBar();
    private JMenu fileMenu = new JMenu("File"),
            toolMenu = new JMenu("Tool"),
            projectionMenu = new JMenu("Projection");
    private JMenuItem quitItem = new JMenuItem("Quit"),
            aboutItem = new JMenuItem("About Halo..."),
            saveDisplayItem = new JMenuItem("Save Display"),
            saveStereoItem = new JMenuItem("Save Stereo"),
            stereoItem = new JMenuItem("Stereo"),
            prefItem = new JMenuItem("Stereo Preferences"),
            fishItem = new JMenuItem("Fisheye"),
            sunItem = new JMenuItem("Sun Centered"),
            saveDataItem = new JMenuItem("SaveSpatialData");
    ImageIcon ic = new ImageIcon(getClass().getResource("DL Halo.jpg"));
    private PrefPane pp = new PrefPane();
    private AboutBox about = new AboutBox();
    private JPanel sliders = new JPanel();
    private JLabel eLabel = new JLabel("30"),
            tLabel = new JLabel("2.00"),
            rotLabel = new JLabel("1"),
            ratLabel = new JLabel("1.00");
    static JSlider elevSlider = new JSlider(javax.swing.SwingConstants.VERTICAL, -10, 90, 30);
    /**
     * Raw ranges: tip 0–1000 divided by 100, Recycle 0–1000 mapped exponentially with 0 giving rot
     * 1, and c/a 0–300 divided by 100.
     */
    private JSlider tipSlider = new JSlider(javax.swing.SwingConstants.VERTICAL, 0, 1000, 200),
            rotSlider = new JSlider(javax.swing.SwingConstants.VERTICAL, 0, 1000, 0),
            ratioSlider = new JSlider(javax.swing.SwingConstants.VERTICAL, 0, 300, 100);
    private JPanel pcPanel = new JPanel();
    private JRadioButton plate = new JRadioButton("Plates", true),
            column = new JRadioButton("Columns", false),
            parry = new JRadioButton("Parry", false);
    private ButtonGroup bg = new ButtonGroup();
    static JButton goButton = new JButton("GO"),
            saveButton = new JButton("SAVE"),
            analyse = new JButton("Analyse");
    private double indexArr[] = {1.3170, 1.3130, 1.3120, 1.3090, 1.3070};
    private Font font1 = new Font("SansSerif", Font.PLAIN, 9);
    /**
     * crystalType starts at 3, the value a ratio of 1.00 selects; face is the current face 0–7 and
     * reflNumb counts reflections.
     */
    static int elevation = 30,
            face,
            reflNumb,
            crystalType = 3;
    /**
     * The 3-vectors (sunVector, rayVector, faceVector, pol, orthoVec, k1 and the rows of cVector,
     * cRotVector and pol0) keep x, y, z in indices 1–3, leaving index 0 unused. constant is √3/2,
     * the sine of 60°.
     */
    static double tip = 2., ratio = 1.,
            gg,
            constant = Math.sqrt(3.) / 2.,
            sunVector[] = new double[4],
            rayVector[] = new double[4],
            faceVector[] = new double[4],
            sinCoeff[] = new double[9],
            cosCoeff[] = new double[9],
            partArea[] = new double[8],
            rotAng[] = new double[4],
            orthoVec[] = new double[4],
            cVector[][] = new double[4][4],
            cRotVector[][] = new double[4][4],
            pol[] = new double[4],
            pol0[][] = new double[3][4],
            x, y, z, projArea, q, f, index, index0;
    static boolean inside,
            refl,
            exposed[] = new boolean[8];
    static double rPar, rOrtho, tPar, tOrtho, parComp, ortComp, indexSq, polPar, polOrtho;
    static double maxArea = 2. * Math.PI;
    /**
     * cPix is the colour of the current ray, set by SetIndex; cPixSpec holds the five colour stops
     * it interpolates between.
     */
    static Color sky = new Color(120, 155, 255),
            cPix,
            cPixSpec[] = new Color[5];
    static final int plates = 0,
            columnS = 1,
            columnO = 2,
            randOri = 3;
    static int rot = 1,
            saveV = 0,
            projection = 0;
    /**
     * Every slider change resets eventNumb to 0; Raytrace appends face numbers to event as decimal
     * digits.
     */
    static long eventNumb = 0, event;
    static boolean pressed = false;
    static double k1[] = new double[4];
    static boolean firstTime = true;
    static List<Event> eventList = new LinkedList<Event>();
    /**
     * Shared marked rectangle: the glass handlers and the drag listener set it and the overlay
     * panels paint it.
     */
    static Rectangle rect = new Rectangle(0, 0, 0, 0);
    static boolean slowUpdate = false;
    public HistoryFrame hf = new HistoryFrame();
    static boolean computationDone = false,
            marked = false;
    public DrawPanel drawPanel = new DrawPanel();
    static Point dragStart = new Point(0, 0),
            dragEnd = new Point(0, 0);
    public Container c;
    static BufferedImage image;
    static int plateMode = 0;
    static boolean crossEyed = true,
            fisheye = true,
            blackSky = true;
    static JProgressBar pb = new JProgressBar(0, 50);
    public JPanel pbPanel = new JPanel();
    //Rectangle marking with the mouse:
    static Point mPress, mRelease;
    static boolean rectMarking = false;
    /**
     * Attached to drawPanel: the press stores dragStart, and once a run is done the release turns
     * both points into a rectangle for HandleRayHistories.
     */
    MouseListener ml = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        dragStart.setLocation(e.getPoint());
      }

      public void mouseReleased(MouseEvent e) {
        dragEnd.setLocation(e.getPoint());
        if (computationDone) {
          int width = abs(dragStart.x - dragEnd.x);
          int height = abs(dragStart.y - dragEnd.y);
          int left = 0;
          if (dragStart.x < dragEnd.x) {
            left = dragStart.x;
          } else {
            left = dragEnd.x;
          }
          int top = 0;
          if (dragStart.y < dragEnd.y) {
            top = dragStart.y;
          } else {
            top = dragEnd.y;
          }
          // This local rect shadows the static Halo.rect, which this handler leaves unchanged.
          Rectangle rect = new Rectangle(left, top, width, height);
          // A click without dragging gives zero width or height and is ignored; the drag points
          // are reset only after an analysis.
          if ((rect.getWidth() != 0) && (rect.getHeight() != 0)) {
            HandleRayHistories(rect);
            dragStart.setLocation(0, 0);
            dragEnd.setLocation(0, 0);
          }
        }
      }
    };
    /**
     * Handles GO and the three crystal buttons; choosing a crystal button only re-enables GO.
     */
    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == goButton) {
          // plateMode 0, 1 or 2 follows Plates, Columns or Parry, with Parry taken whenever
          // neither of the first two is selected.
          if (plate.isSelected()) {
            plateMode = 0;
          } else {
            if (column.isSelected()) {
              plateMode = 1;
            } else {
              plateMode = 2;
            }
          }
          // Flags and the emptied eventList are in place before repaint is requested; repaint is
          // queued, so the panel redraws later with these values.
          firstTime = false;
          slowUpdate = true;
          eventList.clear();
          drawPanel.repaint();
          pressed = false;
          elevSlider.setBackground(Color.white);
          tipSlider.setBackground(Color.white);
          rotSlider.setBackground(Color.white);
          ratioSlider.setBackground(Color.white);
          computationDone = true;
          saveDisplayItem.setEnabled(true);
          //Keep a picture of the display:
          image = new BufferedImage(drawPanel.getWidth(), drawPanel.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
          // paint draws into the image at once on this thread, unlike the queued repaint above, so
          // image holds what the panel paints at this moment.
          drawPanel.paint(image.getGraphics());
          image = image.getSubimage(0, 0, drawPanel.getWidth(), drawPanel.getHeight());
          stereoItem.setEnabled(true);
          saveDataItem.setEnabled(true);
        } else if (e.getSource() == plate || e.getSource() == column || e.getSource() == parry) {
          goButton.setEnabled(true);
        }
      }
    };

    public class History {

      int faceVector;
      Point[] eventLocation = new Point[1000];
    }
    /**
     * Each elevation change recomputes the light direction, its sine and cosine and gg, resets
     * eventNumb, sets pressed and marks the slider red until GO.
     */
    ChangeListener eListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        elevation = elevSlider.getValue();
        eLabel.setText(String.format("%3d", elevation));
        sunVector[1] = -cos(toRadians(elevation));
        sunVector[2] = 0;
        sunVector[3] = -sin(toRadians(elevation));
        sinCoeff[8] = -sunVector[3];
        cosCoeff[8] = -sunVector[1];
        // gg = 270·tan(elevation): 30° gives about 155.9, 45° gives 270, negative elevations give
        // negative values.
        gg = 270. * sinCoeff[8] / cosCoeff[8];
        eventNumb = 0;
        pressed = true;
        elevSlider.setBackground(Color.red);
        goButton.setEnabled(true);
      }
    };
    /**
     * tip is the slider value divided by 100, so 250 becomes 2.50 and is shown as "2.50".
     */
    ChangeListener tListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int v = tipSlider.getValue();
        tip = v / 100.;
        tLabel.setText(String.format("%4.2f", v / 100.));
        eventNumb = 0;
        pressed = true;
        tipSlider.setBackground(Color.red);
        goButton.setEnabled(true);
      }
    };
    ChangeListener rListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int v = rotSlider.getValue();
        saveV = v;
        double vv = v / 1000.;
        // rot = floor(1000^(v/1000)): v 0 gives 1, v 500 gives 31 (1000^0.5 ≈ 31.62), v 800 gives
        // 251. saveV keeps the raw value for the crystalType choice.
        rot = (int) exp(vv * log(1000));
        rotLabel.setText(String.format("%4d", rot));
        eventNumb = 0;
        pressed = true;
        rotSlider.setBackground(Color.red);
        goButton.setEnabled(true);
      }
    };

    public class MarkRect extends JPanel {

      int transp = 10;

      public void doRepaint() {
        repaint();
      }

      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color trans = new Color(100, 100, 100, 120);
        g.setColor(trans);
        Point p = rect.getLocation();
        int height = (int) rect.getHeight();
        int width = (int) rect.getWidth();
        g.fillRect(p.x, p.y, width, height);
      }
    }

    /**
     * Uses the frame's glass pane as a marking surface: a press stores mPress, and a release after
     * a finished run sets the shared rect, repaints the glass pane and enables Analyse.
     */
    public class MyGlass extends JPanel {
      /**
       * JPanel has no getGlassPane, so this calls the enclosing Halo frame's method and casts its
       * glass pane to JPanel.
       */
      JPanel glass = (JPanel) getGlassPane();
      MouseListener ml = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          mPress = e.getPoint();
          rectMarking = true;
        }

        public void mouseReleased(MouseEvent e) {
          if (computationDone) {
            mRelease = e.getPoint();
            int width = abs(mPress.x - mRelease.x);
            int height = abs(mPress.y - mRelease.y);
            int top = 0;
            int left = 0;
            if (mPress.y < mRelease.y) {
              top = mPress.y;
            } else {
              top = mRelease.y;
            }
            if (mPress.x < mRelease.x) {
              left = mPress.x;
            } else {
              left = mRelease.x;
            }
            rect.setBounds(left, top, width, height);
            glass.repaint();
            analyse.setEnabled(true);
          }
        }
      };

      public MyGlass() {
        add(glass);
        // Assigns a new DrawPanel to the enclosing Halo's drawPanel field, so creating a MyGlass
        // changes which panel GO snapshots and Save Display writes.
        drawPanel = new DrawPanel();
        add(drawPanel);
        glass.addMouseListener(ml);
        glass.setVisible(true);
        glass.setOpaque(true);
      }

      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color trans = new Color(100, 100, 100, 120);
        g.setColor(trans);
        Point p = rect.getLocation();
        int height = (int) rect.getHeight();
        int width = (int) rect.getWidth();
        g.fillRect(p.x, p.y, width, height);
      }
    }

    /**
     * Static transparent overlay with the same marking behaviour as MyGlass, except that presses
     * before computationDone are ignored and it repaints itself.
     */
    static class GlassPanel extends JPanel {
      MouseListener ml = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          if (computationDone) {
            mPress = e.getPoint();
            rectMarking = true;
          }
        }

        public void mouseReleased(MouseEvent e) {
          if (computationDone) {
            mRelease = e.getPoint();
            int width = abs(mPress.x - mRelease.x);
            int height = abs(mPress.y - mRelease.y);
            int top = 0;
            int left = 0;
            if (mPress.y < mRelease.y) {
              top = mPress.y;
            } else {
              top = mRelease.y;
            }
            if (mPress.x < mRelease.x) {
              left = mPress.x;
            } else {
              left = mRelease.x;
            }
            rect.setBounds(left, top, width, height);
            repaint();
            analyse.setEnabled(true);
          }
        }
      };

      public GlassPanel() {
        setOpaque(false);//The glass panel is transparent. 
        addMouseListener(ml);
      }

      public void paintComponent(Graphics g) {
        Color trans = new Color(100, 100, 100, 120);
        g.setColor(trans);
        Point p = rect.getLocation();
        int height = (int) rect.getHeight();
        int width = (int) rect.getWidth();
        g.fillRect(p.x, p.y, width, height);
      }
    }
    /**
     * ratio = v/100 (0–3); crystalType comes from ratio and saveV, and maxArea = π(1 + ratio²).
     */
    ChangeListener ratListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        int v = ratioSlider.getValue();
        ratio = v / 100.;
        // The four tests exclude each other: below 100 gives 0, exactly 100 gives 3, above 100
        // gives 1 with saveV 0 and 2 otherwise. Only the ratio slider and ReadSliders set
        // crystalType, so a later Recycle change alone leaves it as it is.
        if (v > 100 && saveV == 0) {
          crystalType = 1;
        }
        if (v > 100 && saveV != 0) {
          crystalType = 2;
        }
        if (v < 100) {
          crystalType = 0;
        }
        if (v == 100) {
          crystalType = 3;
        }
        ratLabel.setText(String.format("%4.2f", ratio));
        // Example: v 150 gives ratio 1.5, crystalType 1 when saveV is 0, and maxArea = π·3.25 ≈
        // 10.21.
        maxArea = (PI * (1. + ratio * ratio));
        eventNumb = 0;
        pressed = true;
        ratioSlider.setBackground(Color.red);
        goButton.setEnabled(true);
      }
    };
    /**
     * Dispatches menu commands by source; the Save Display and Save Stereo branches also check
     * that there is something to save, and when a check fails the click does nothing.
     */
    ActionListener mbl = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (e.getSource() == quitItem) {
          System.exit(0);
        } else if (e.getSource() == stereoItem) {
          // Only one stereo window is kept: an earlier one is disposed before a new 1110×610
          // MakeStereo frame opens, titled according to crossEyed.
          if (jf != null) {
            jf.dispose();
          }
          jf = new JFrame();
          String title = "";
          if (crossEyed) {
            title = "Stereo Picture Cross-Eyed";
          } else {
            title = "Stereo Picture Normal";
          }
          jf.setTitle(title);
          MakeStereo stereo = new MakeStereo();
          jf.add(stereo);
          stereo.repaint();
          jf.setSize(1110, 610);
          jf.setVisible(true);
          saveStereoItem.setEnabled(true);
        } else if (e.getSource() == prefItem) {
          pp.setVisible(true);
        } else if (e.getSource() == fishItem) {
          // The projection items only set the fisheye flag and the title and re-enable GO; nothing
          // is recomputed here.
          fisheye = true;
          setTitle("Streetlight Halo/ Fisheye");
          goButton.setEnabled(true);
        } else if (e.getSource() == sunItem) {
          fisheye = false;
          setTitle("Streetlight Halo/ Sun Centred");
          goButton.setEnabled(true);
        } else if (e.getSource() == saveDisplayItem && computationDone) {
          SaveFrame(drawPanel, "DL Halo");
        } else if (e.getSource() == saveStereoItem && jf != null && jf.isVisible()) {
          SaveFrame(jf.getContentPane(), "Stereo");
        } else if (e.getSource() == saveDataItem) {
          SaveSpatialData();
        } else if (e.getSource() == aboutItem) {
          about.setVisible(true);
        }
      }
    };

    /**
     * Builds the menus, adds a DrawPanel with listener ml, fills the geometry with Start, then
     * shows the fixed 560×610 frame and opens the parameter frame.
     */
    public Halo() {
        super("");
        setTitle("Streetlight Halo / Fisheye");
        //Set up Menu:
        fileMenu.add(saveDisplayItem);
        fileMenu.add(saveStereoItem);
        fileMenu.add(saveDataItem);
        toolMenu.add(stereoItem);
        fileMenu.addSeparator();
        fileMenu.add(aboutItem);
        fileMenu.addSeparator();
        fileMenu.add(quitItem);
        toolMenu.addSeparator();
        toolMenu.add(prefItem);
        projectionMenu.add(fishItem);
        projectionMenu.add(sunItem);
        mb.add(fileMenu);
        mb.add(toolMenu);
        mb.add(projectionMenu);
        add(mb);
        quitItem.addActionListener(mbl);
        aboutItem.addActionListener(mbl);
        saveDisplayItem.addActionListener(mbl);
        saveStereoItem.addActionListener(mbl);
        // Stereo and the save items start disabled: GO enables Stereo, Save Display and
        // SaveSpatialData, and the Stereo command enables Save Stereo.
        stereoItem.setEnabled(false);
        saveDisplayItem.setEnabled(false);
        saveStereoItem.setEnabled(false);
        saveDataItem.setEnabled(false);
        stereoItem.addActionListener(mbl);
        prefItem.addActionListener(mbl);
        fishItem.addActionListener(mbl);
        sunItem.addActionListener(mbl);
        saveDataItem.addActionListener(mbl);
        setJMenuBar(mb);
        //End set up Menu---------------------------------------------------
        c = getContentPane();
        drawPanel = new DrawPanel();
        c.add(drawPanel);
        MouseDragOutliner outliner = MouseDragOutliner.addAMouseDragOutliner(drawPanel);
        outliner.setShape(true);
        drawPanel.addMouseListener(ml);
        // Start runs before the frame is made visible, so the coefficient arrays and sunVector are
        // filled before this frame first paints.
        Start();
        setSize(560, 610);
        setResizable(false);
        setVisible(true);
        parameterPanel();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }//End Constructor----------------------------------------------------------------

    /**
     * pixelVector slots read in this class: [0] history code, [1]–[2] pixel position tested
     * against the marked rectangle, [3] a distance and [4]–[6] vector components, these last four
     * scaled by 10000.
     */
    static class Event {

        public long[] pixelVector = new long[7];
    }

    /**
     * Renders any container to an image and writes it as JPEG under a file chosen in a save
     * dialog, with name as the suggested file name.
     */
    public void SaveFrame(Container cp, String name) {
        if (cp == null) {
            return;
        }
        String s1;
        String s2;
        FileDialog fd = new FileDialog(jf);
        fd.setMode(FileDialog.SAVE);
        fd.setFile(name);
        fd.setVisible(true);
        s1 = fd.getFile();
        s2 = fd.getDirectory();
        name = s2 + s1 + ".jpg";
        // getFile is null when the dialog is cancelled, and then nothing is written. ".jpg"
        // is always appended to the chosen name.
        if (s1 != null) {
            // cp.paint draws the container straight into a buffer of its own size that has no
            // alpha channel.
            BufferedImage image = new BufferedImage(cp.getWidth(), cp.getHeight(),
                    BufferedImage.TYPE_3BYTE_BGR);
            cp.paint(image.getGraphics());
            image = image.getSubimage(0, 0, cp.getWidth(), cp.getHeight());
            try {
                ImageIO.write(image, "jpg", new File(name));
            } catch (Throwable thr) {
                thr.printStackTrace();
                JOptionPane.showMessageDialog(this, "File ERROR", "IOError", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Opens a second fixed-size frame at (600, 0): row 0 holds captions, rows 1–3 the four
     * sliders, row 5 their value labels, and column 4 the crystal buttons, GO and the progress
     * bar.
     */
    public void parameterPanel() {
        JFrame f = new JFrame();
        JLabel eText = new JLabel("Elevation"),
                tText = new JLabel("Tip"),
                cText = new JLabel("c/a"),
                rText = new JLabel("Recycle");
        f.setTitle("Parameters");
        GridBagLayout m = new GridBagLayout();
        f.setLayout(m);
        GridBagConstraints con = new GridBagConstraints();
        con.gridy = 0;
        con.gridx = 0;
        con.gridwidth = 1;
        con.gridheight = 1;
        m.setConstraints(eText, con);
        f.add(eText);
        eText.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 0;
        con.gridx = 1;
        con.gridwidth = 1;
        con.gridheight = 1;
        m.setConstraints(tText, con);
        f.add(tText);
        tText.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 0;
        con.gridx = 2;
        con.gridwidth = 1;
        con.gridheight = 1;
        m.setConstraints(cText, con);
        f.add(cText);
        cText.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 0;
        con.gridx = 3;
        con.gridwidth = 1;
        con.gridheight = 1;
        m.setConstraints(rText, con);
        f.add(rText);
        rText.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 1;
        con.gridx = 0;
        con.gridwidth = 1;
        con.gridheight = 3;
        con.weighty = 3.;
        con.fill = GridBagConstraints.VERTICAL;
        m.setConstraints(elevSlider, con);
        f.add(elevSlider);
        elevSlider.setFont(font1);
        con = new GridBagConstraints();
        con.gridy = 5;
        con.gridx = 0;
        m.setConstraints(eLabel, con);
        f.add(eLabel);
        eLabel.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 1;
        con.gridx = 1;
        con.gridheight = 3;
        con.weighty = 3.;
        con.fill = GridBagConstraints.VERTICAL;
        m.setConstraints(tipSlider, con);
        f.add(tipSlider);
        con = new GridBagConstraints();
        con.gridy = 5;
        con.gridx = 1;
        m.setConstraints(tLabel, con);
        f.add(tLabel);
        tLabel.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 1;
        con.gridx = 2;
        con.gridheight = 3;
        con.weighty = 3.;
        con.fill = GridBagConstraints.VERTICAL;
        m.setConstraints(ratioSlider, con);
        f.add(ratioSlider);
        con = new GridBagConstraints();
        con.gridy = 5;
        con.gridx = 2;
        m.setConstraints(ratLabel, con);
        f.add(ratLabel);
        ratLabel.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 1;
        con.gridx = 3;
        con.gridheight = 3;
        con.weighty = 3.;
        con.fill = GridBagConstraints.VERTICAL;
        m.setConstraints(rotSlider, con);
        f.add(rotSlider);
        con = new GridBagConstraints();
        con.gridy = 5;
        con.gridx = 3;
        m.setConstraints(rotLabel, con);
        f.add(rotLabel);
        rotLabel.setFont(font1);

        con = new GridBagConstraints();
        con.gridy = 5;
        con.gridx = 4;
        con.gridheight = 1;
        m.setConstraints(pbPanel, con);
        pb.setValue(0);
        pb.setPreferredSize(new Dimension(60, 10));
        f.add(pbPanel);
        pbPanel.add(pb);
        //The Go Button:
        con = new GridBagConstraints();
        con.gridy = 3;
        con.gridx = 4;
        con.gridheight = 1;
        con.weighty = 1.;
        con.fill = GridBagConstraints.VERTICAL;
        m.setConstraints(goButton, con);
        f.add(goButton);
        goButton.addActionListener(al);
        //The Plate/Column Panel:
        con = new GridBagConstraints();
        con.gridy = 2;
        con.gridx = 4;
        con.gridheight = 1;
        con.fill = GridBagConstraints.VERTICAL;
        m.setConstraints(pcPanel, con);
        f.add(pcPanel);
        pcPanel.setLayout(new GridLayout(3, 1));
        pcPanel.add(plate);
        pcPanel.add(column);
        pcPanel.add(parry);
        bg.add(plate);
        bg.add(column);
        bg.add(parry);
        plate.addActionListener(al);
        column.addActionListener(al);
        parry.addActionListener(al);
        //End Plate/Column Panel---------------------------------------------
        elevSlider.setPaintTicks(true);
        elevSlider.setPaintLabels(true);
        elevSlider.setMajorTickSpacing(10);
        elevSlider.setMinorTickSpacing(5);
        elevSlider.setBackground(Color.white);
        tipSlider.setBackground(Color.white);
        rotSlider.setBackground(Color.white);
        ratioSlider.setBackground(Color.white);
        elevSlider.setOpaque(true);
        tipSlider.setOpaque(true);
        rotSlider.setOpaque(true);
        ratioSlider.setOpaque(true);
        // Listeners are attached after the ticks and colours are set, so none of this setup fires
        // them.
        elevSlider.addChangeListener(eListener);
        tipSlider.addChangeListener(tListener);
        rotSlider.addChangeListener(rListener);
        ratioSlider.addChangeListener(ratListener);
        f.setLocation(600, 0);
        f.setSize(250, 590);
        f.setResizable(false);
        f.setVisible(true);
        // DO_NOTHING_ON_CLOSE keeps the window button from closing this frame.
        f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    /**
     * Recomputes every slider-derived value as the four listeners do, leaving labels, colours,
     * eventNumb, pressed and GO alone. Example: sliders 45, 300, 500 and 150 give gg 270, tip 3.0,
     * rot 31, ratio 1.5 and crystalType 2.
     */
    public void ReadSliders() {
        elevation = elevSlider.getValue();
        sunVector[1] = -cos(toRadians(elevation));
        sunVector[2] = 0;
        sunVector[3] = -sin(toRadians(elevation));
        sinCoeff[8] = -sunVector[3];
        cosCoeff[8] = -sunVector[1];
        gg = 270. * sinCoeff[8] / cosCoeff[8];
        int v = tipSlider.getValue();
        tip = v / 100.;
        v = rotSlider.getValue();
        saveV = v;
        double vv = v / 1000.;
        rot = (int) exp(vv * log(1000));
        v = ratioSlider.getValue();
        ratio = v / 100.;
        if (v > 100 && saveV == 0) {
            crystalType = 1;
        }
        if (v > 100 && saveV != 0) {
            crystalType = 2;
        }
        if (v < 100) {
            crystalType = 0;
        }
        if (v == 100) {
            crystalType = 3;
        }
        maxArea = (PI * (1. + ratio * ratio));
    }

    /**
     * Rotates (x, y) about the z axis by minus the angle whose sine and cosine sit at index i; z
     * is untouched and temp keeps the old x. Example: i = 4 (60°) moves (1, 0) to (0.5, −0.866).
     */
    static void RotationZ(int i) {
        double temp;
        temp = x;
        x = x * cosCoeff[i] + y * sinCoeff[i];
        y = -temp * sinCoeff[i] + y * cosCoeff[i];
    }

    /**
     * Copies components 1–3 of all four unrotated normals into cRotVector, which Area, SelectFace
     * and Raytrace read; it needs cVector already filled by Start.
     */
    static void SetCrystalVectors() {
        for (int i = 0; i <= 3; i++) {
            for (int j = 1; j <= 3; j++) {
                cRotVector[i][j] = cVector[i][j];
            }
        }
    }

    /**
     * Fills the fixed geometry: rotation coefficients, face normals, colour stops and the
     * elevation-dependent values. Running it again sets the same numbers and re-reads elevation.
     */
    public void Start() {
        //Store sin and cos rotation coefficients:
        sinCoeff[0] = 1;
        cosCoeff[0] = 0;
        sinCoeff[4] = constant;
        cosCoeff[4] = 0.5;
        sinCoeff[5] = constant;
        cosCoeff[5] = -.5;
        sinCoeff[6] = -constant;
        cosCoeff[6] = -0.5;
        sinCoeff[7] = -constant;
        cosCoeff[7] = .5;
        //Compute the face normal vectors.
        //Components in the standard coordinate system in order (x, y, z)
        cVector[1][1] = .5;
        cVector[1][2] = constant;
        cVector[1][3] = 0;
        cVector[2][1] = -.5;
        cVector[2][2] = constant;
        cVector[2][3] = 0;
        cVector[3][1] = 0;
        cVector[3][2] = 0;
        cVector[3][3] = 1;
        pol0[0][1] = 0;
        pol0[0][2] = 1;
        pol0[0][3] = 0;
        //C0 is the difference of C1 and C2:
        for (int i = 1; i <= 3; i++) {
            // C1 − C2 = (1, 0, 0), so C0 is the x axis and the three side normals lie 60° apart.
            cVector[0][i] = cVector[1][i] - cVector[2][i];
        }
        //Create the pixel colors for the dispersion spectrum:
        cPixSpec[0] = new Color(160, 160, 255, 50);
        cPixSpec[1] = new Color(145, 255, 255, 50);
        cPixSpec[2] = new Color(160, 255, 160, 50);
        cPixSpec[3] = new Color(255, 255, 145, 50);
        cPixSpec[4] = new Color(255, 120, 120, 50);
        sunVector[1] = -cos(toRadians(elevation));
        sunVector[2] = 0;
        sunVector[3] = -sin(toRadians(elevation));
        sinCoeff[8] = -sunVector[3];
        cosCoeff[8] = -sunVector[1];
        gg = 270. * sinCoeff[8] / cosCoeff[8];
    }

    /**
     * Needs cRotVector from SetCrystalVectors; it leaves partArea, exposed and projArea for
     * SelectFace and the ray and polarisation for Fresnel.
     */
    static double Area() {
        //Picks a random ray direction and polarisation and returns the
        //projected area of the crystal seen along the ray.
        // pol0: two vectors normal to the ray vector, one of them in the
        // horizontal plane.
        // pol: normalized electric field vector, a random combination of the two.
        double slump, slask;
        int i, j;
        slump = 2. * PI * Math.random();
        // A uniform z in [−1, 1] with a uniform azimuth spreads directions evenly over the unit
        // sphere; k1 keeps a copy of this start direction.
        rayVector[3] = 2. * Math.random() - 1.;
        rayVector[1] = sqrt(1 - rayVector[3] * rayVector[3]) * cos(slump);
        rayVector[2] = sqrt(1 - rayVector[3] * rayVector[3]) * sin(slump);
        for (i = 1; i < 4; i++) {
            k1[i] = rayVector[i];
        }
        // slask is the horizontal length of the ray; pol0[0] is the unit horizontal vector
        // perpendicular to it, and pol0[1] is a unit vector perpendicular to both. Example: ray
        // (1, 0, 0) gives pol0[0] = (0, −1, 0) and pol0[1] = (0, 0, 1).
        slask = sqrt(k1[1] * k1[1] + k1[2] * k1[2]);
        pol0[0][1] = k1[2] / slask;
        pol0[0][2] = -k1[1] / slask;
        pol0[0][3] = 0.;
        pol0[1][1] = -k1[1] * k1[3] / slask;
        pol0[1][2] = -k1[2] * k1[3] / slask;
        pol0[1][3] = slask;
        slump = Math.random() * 2. * PI;
        // A random angle mixes the two orthonormal vectors, so pol is a unit vector perpendicular
        // to the ray.
        for (i = 1; i <= 3; i++) {
            pol[i] = pol0[0][i] * sin(slump) + pol0[1][i] * cos(slump);
        }
        projArea = 0;
        inside = false;
        for (i = 0; i < 4; i++) {
            double scalProd = 0;
            for (j = 1; j <= 3; j++) {
                scalProd += rayVector[j] * cRotVector[i][j];
            }//At the end of the for loop, scalProd is the scalar product of the ray and Ci
            double fac;
            // With the side-face half-width 0.25 and height ratio used in EntryPoint, a side face
            // has area 0.5·ratio and a base 3√3/8; both factors are four times these, so only the
            // ratios between faces matter.
            if (i == 3) {
                fac = 3.0 * constant;
            } else {
                fac = 2.0 * ratio;
            }
            scalProd *= fac;
            // A negative product means the ray runs against Ci, so face i is hit and face i + 4 is
            // not. With ratio 1 and ray (1, 0, 0), the products 2, 1, −1 and 0 mark faces 4, 5, 2
            // and 7 exposed, and projArea = 4.
            if (scalProd < 0) {
                exposed[i] = true;
            } else {
                exposed[i] = false;//Are the plates/ prisms lit by the ray?
            }
            exposed[i + 4] = !exposed[i];
            scalProd = abs(scalProd);
            partArea[i] = scalProd;
            partArea[i + 4] = scalProd;
            projArea += scalProd;
        }
        return projArea;
    }

    static void SelectFace() {
        //Decide the refracting face by random:
        int i, k;
        double randSave = Math.random();
        // Subtracts each exposed face's share from randSave until it falls below the current
        // exposed face's share, so face i is chosen with probability partArea[i] / projArea. With
        // the Area example and randSave 0.6, face 2 (0.25) leaves 0.35 and face 4 (0.5) is chosen;
        // zero-share faces never stop the loop.
        for (i = 0; partArea[i] / projArea <= randSave || !exposed[i];
                i++) {
            if (exposed[i]) {
                randSave -= partArea[i] / projArea;
            }
        }
        face = i;
        if (face > 3) {
            k = face - 4;
        } else {
            k = face;
        }//k is 0, 1, 2 or 3
        for (int j = 1; j <= 3; j++) {
            if (face > 3) {
                faceVector[j] = -cRotVector[k][j];
            } else {
                faceVector[j] = cRotVector[k][j];
            }
        }
    }

    /**
     * Prints the sum of squares of components 1–3, the squared length: 1 for a unit vector, 0.25
     * for (0, 0.5, 0).
     */
    static void Printout(double[] v) {
        double length = 0;
        for (int i = 1; i <= 3; i++) {
            length += v[i] * v[i];
        }
        System.out.println(length);
    }

    static void Printout1(double[] v1, double[] v2) {
        double length = 0;
        for (int i = 1; i <= 3; i++) {
            length += v1[i] * v2[i];
        }
        System.out.println(length);
    }

    /**
     * Reads rayVector, faceVector, pol and the current index, leaves q, f, orthoVec, the four
     * amplitude coefficients and polPar/polOrtho in statics for the next steps, and returns the
     * reflected share of the intensity.
     */
    static double Fresnel() {
        double[] tempVector = new double[4];
        //Calculate the Fresnel reflectivity of the refracting face and
        //the reflection and transmission coefficients of both polarisations.
        double p;
        double temp;
        q = 0;
        //Cosine of the angle of incidence:
        for (int i = 1; i <= 3; i++) {
            // q is negative when the ray travels against the outward normal, as on entry, and
            // positive when it meets a face from inside.
            q += rayVector[i] * faceVector[i];
        }
        //Calculate orthoVec, the direction of the electric
        //field component orthogonal to the plane of incidence:
        temp = 1 / sqrt(1. - q * q);
        // orthoVec = faceVector × rayVector through cyclic indices, so for i = 1 it is f2·r3 −
        // f3·r2; dividing by √(1 − q²), the sine of incidence, makes it a unit vector.
        for (int i = 1; i <= 3; i++) {
            orthoVec[i] = faceVector[1 + i % 3] * rayVector[1 + ((i + 1) % 3)];
            orthoVec[i] = orthoVec[i] - faceVector[1 + ((i + 1) % 3)] * rayVector[1 + (i % 3)];
            orthoVec[i] = orthoVec[i] * temp;
        }
        //Calculate the parallel vector in XYZ coordinates:
        for (int i = 1; i <= 3; i++) {
            // orthoVec × rayVector lies in the plane of incidence at right angles to the ray, so
            // pol splits into parComp and ortComp along the two axes.
            tempVector[i] = orthoVec[1 + i % 3] * rayVector[1 + ((i + 1) % 3)];
            tempVector[i] -= orthoVec[1 + ((i + 1) % 3)] * rayVector[1 + (i % 3)];
        }
        ortComp = 0;
        parComp = 0;
        for (int i = 1; i <= 3; i++) {
            ortComp += pol[i] * orthoVec[i];
            parComp += pol[i] * tempVector[i];
        }
        polPar = parComp;
        polOrtho = ortComp;
        // temp = n² − sin²θ; when positive, f = √temp is n times the cosine of the refraction
        // angle and p the cosine of incidence.
        temp = indexSq - 1 + q * q;
        // The else branch needs indexSq < 1, as after EntryPoint sets index = 1/index0: with
        // index0 1.31, indexSq ≈ 0.583, so |q| below about 0.646 (incidence beyond about 49.8°) is
        // total reflection.
        if (temp > 0) {
            p = abs(q);
            f = sqrt(temp);
            // The factor √(f/p) makes r² + t² = 1 for each polarisation; for ortho, ((p − f)² +
            // 4pf)/(p + f)² = 1.
            double factor = sqrt(f / p);
            // Example with n = 1.31 and p = 0.6: f ≈ 1.037, rOrtho ≈ −0.267 and rPar ≈ 0.004, so
            // the reflectance is about 0.071·ortComp² and nearly nothing for the parallel part.
            rPar = -(indexSq * p - f) / (indexSq * p + f);
            rOrtho = (p - f) / (p + f);
            tPar = 2 * p * index / (indexSq * p + f) * factor;
            tOrtho = 2 * p / (p + f) * factor;
            return ortComp * ortComp * rOrtho * rOrtho + parComp * parComp * rPar * rPar;
        }
        else {
            //Total reflection:
            tPar = 0;
            tOrtho = 0;
            rPar = -1;
            rOrtho = 1;
            return 1;
        }
    }

    /**
     * Mirrors the ray in the face plane using q from the last Fresnel call, counts the reflection
     * and sets refl so NewPol uses the reflection coefficients.
     */
    static void Reflexion() {
        for (int i = 1; i <= 3; i++) {
            // Example: ray (0, 0.6, −0.8) on normal (0, 0, 1) has q = −0.8 and leaves as (0, 0.6,
            // 0.8).
            rayVector[i] = rayVector[i] - 2. * q * faceVector[i];
        }
        reflNumb += 1;
        refl = true;
    }

    /**
     * Vector form of Snell's law with q and f from Fresnel's transmitting branch, since the
     * total-reflection branch leaves f unchanged; refl = false makes NewPol use the transmission
     * coefficients.
     */
    static void Refraction() {
        //Calculate refraction vector for an incoming ray
        double temp = q * (f / abs(q) - 1);
        for (int i = 1; i <= 3; i++) {
            rayVector[i] = (rayVector[i] + temp * faceVector[i]) / index;
        }
        refl = false;
    }

    /**
     * The parameters shadow the statics of the same names. It must follow Reflexion or Refraction:
     * pol is rebuilt around the new rayVector, and orthoVec stays valid because it is
     * perpendicular to both the old and the new ray.
     */
    static void NewPol(double[] orthoVec, double rPar, double rOrtho, double tPar, double tOrtho, double polPar, double polOrtho) {
        double[] tempVector = new double[4];
        //Parallel direction for the new ray vector:
        for (int i = 1; i <= 3; i++) {
            tempVector[i] = orthoVec[1 + i % 3] * rayVector[1 + ((i + 1) % 3)];
            tempVector[i] -= orthoVec[1 + ((i + 1) % 3)] * rayVector[1 + (i % 3)];
        }
        if (refl) {
            polPar *= rPar;
            polOrtho *= rOrtho;
        } else {
            polPar *= tPar;
            polOrtho *= tOrtho;
        }
        // Renormalising keeps pol a unit vector, so only the ratio of the two scaled components is
        // kept, not the intensity loss.
        double temp = 1.0 / sqrt(polPar * polPar + polOrtho * polOrtho);
        polPar *= temp;
        polOrtho *= temp;
        for (int i = 1; i <= 3; i++) {
            pol[i] = polPar * tempVector[i] + polOrtho * orthoVec[i];
        }
    }
// EntryPoint places the ray at a random point on the face given by face
// (0-7), sets x, y, z and marks the ray as inside the crystal, with the
// inverse refraction index for leaving it.

    static void EntryPoint() {
        double r1, r2;
        switch (face) {
            case 0:
            case 1:
            case 2:
            case 4:// Side faces:
            case 5:
            case 6:
                // Side faces lie √3/4 from the axis; y in [−0.25, 0.25) and z in [−ratio/2,
                // ratio/2) pick a uniform point on face 0, whose normal C0 is the x axis.
                x = constant * 0.5;
                y = (Math.random() - 0.5) * 0.5;
                z = ratio * (Math.random() - 0.5);
                //At this point, the ray is in face 0; rotate to the other side faces.
                switch (face) {
                    // RotationZ turns by minus the stored angle, so indices 7, 6, 5 and 4 (300°,
                    // 240°, 120°, 60°) turn the point by +60°, +120°, −120° and −60°, onto faces
                    // 1, 2, 5 and 6 with normals C1, C2, −C1 and −C2; face 4 is the mirror image x
                    // → −x.
                    case 1:
                        RotationZ(7);
                        break;
                    case 2:
                        RotationZ(6);
                        break;
                    case 4:
                        x = -x;
                        break;
                    case 5:
                        RotationZ(5);
                        break;
                    case 6:
                        RotationZ(4);
                        break;
                }
                break;
            case 3:
            case 7:
                r1 = Math.random();
                r2 = Math.random();//Base faces:
                // r1 and r2 fill the parallelogram with corners (0, 0), (0, 0.5), (√3/4, −0.25)
                // and (√3/4, 0.25), one third of the hexagonal base; z = ±ratio/2 selects the top
                // or bottom base.
                x = constant * r1 * 0.5;
                y = -r1 * .25 + r2 * .5;
                z = ratio * 0.5;
                if (face > 3) {
                    z = -z;
                }
                // rotIndex 0, 1 or 2 with equal chance keeps the parallelogram or turns it by
                // −120° or +120°, so the three copies cover the whole base evenly.
                int rotIndex = (int) (Math.random() * 3);
                if (rotIndex != 0) {
                    RotationZ(rotIndex + 4);
                }
                break;
        }//End of case
        inside = true;
        // Inside the crystal the relative index is inverted for the next face, so index0 1.31
        // becomes about 0.763; SetIndex must already have set index0.
        index = 1 / index0;
        indexSq = index * index;
    }

    public class newActionClass extends AbstractAction {

        public newActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            Start();
        }
    }

    /**
     * Its handler only prints "Open..."; the close, save, save-as, undo, cut, copy, paste, clear
     * and select-all actions below likewise print one line and do nothing else.
     */
    public class openActionClass extends AbstractAction {

        public openActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Open...");
        }
    }

    /**
     * Finds the first face plane the ray reaches: each other face whose outward normal points
     * along the ray gives a path length, and the smallest wins.
     */
    static void Raytrace() {
        double param = 100000.;
        // Traces the ray inside the crystal from (x, y, z) along rayVector
        // to the nearest face in front of it.
        // Output: face (0...7), the new x, y, z and faceVector.
        int tempFacet = -1;
        //Append the current face to the event history:
        event = event * 10 + face;
        // event has already gained the current face as a decimal digit (event 35 with face 2 gives
        // 352); counter runs from face + 1 to face + 7, so taken mod 8 it visits the seven other
        // faces.
        for (int counter = face + 1; counter <= face + 7; counter++) {
            double distance;
            if (counter % 8 == 3 || counter % 8 == 7) {
                distance = ratio * 0.5;
            } else {
                distance = constant * 0.5;
            }
            int plusMinus;
            int k;
            if (counter % 8 < 4) {
                k = counter % 8;
                plusMinus = 1;
            } else {
                k = counter % 8 - 4;
                plusMinus = -1;
            }
            double scal1 = plusMinus * (rayVector[1] * cRotVector[k][1] + rayVector[2] * cRotVector[k][2] + rayVector[3] * cRotVector[k][3]);//scalar product of ray and face normal
            if (scal1 > 0) {//Test whether it can intersect...
                double scal2 = x * cRotVector[k][1] + y * cRotVector[k][2] + z * cRotVector[k][3];
                scal2 *= plusMinus;
                // scal2 is the point's distance along this outward normal, and the path length is
                // (distance − scal2)/scal1. Example: ratio 1, point at the origin, ray (0, 0, 1):
                // only face 3 qualifies, with length 0.5, and the ray lands at z = 0.5.
                if (distance >= scal2) {
                    double temp = (distance - scal2) / scal1;//path length to this face
                    if (temp < param) {
                        param = temp;
                        tempFacet = counter % 8;
                    }
                }
            }
        }//End for counter
        face = tempFacet;
        x = rayVector[1] * param + x;
        y = rayVector[2] * param + y;
        z = rayVector[3] * param + z;
        int k;
        if (face > 3) {
            k = face - 4;
        } else {
            k = face;
        }//k is 0, 1, 2 or 3
        for (int j = 1; j <= 3; j++) {
            if (face > 3) {
                faceVector[j] = -cRotVector[k][j];
            } else {
                faceVector[j] = cRotVector[k][j];
            }
        }
    }

    public class closeActionClass extends AbstractAction {

        public closeActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Close...");
        }
    }

    public class saveActionClass extends AbstractAction {

        public saveActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Save...");
        }
    }

    public class saveAsActionClass extends AbstractAction {

        public saveAsActionClass(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Save As...");
        }
    }

    public class undoActionClass extends AbstractAction {

        public undoActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Undo...");
        }
    }

    /**
     * Draws lamda uniformly in [0, 4) and derives both index0 and the ray colour cPix from it;
     * index is set to index0 without inversion.
     */
    static void SetIndex() {
        double lamda = 4 * Math.random();
        int rrnd = (int) lamda;
        // Quadratic in lamda: 0 gives 1.317, 2.5 about 1.3100 and 4 about 1.3071, close to the end
        // values of indexArr.
        index0 = 1.317 + lamda * (-3.33573e-3 + 2.1429e-4 * lamda);
        // rrnd = floor(lamda) is at most 3, so rrnd + 1 stays inside cPixSpec; lamda 2.5 blends
        // stops 2 and 3 equally into (207, 255, 152), and alpha is 170.
        double red = cPixSpec[rrnd].getRed() + (cPixSpec[rrnd + 1].getRed() - cPixSpec[rrnd].getRed()) * (lamda - rrnd);
        double green = cPixSpec[rrnd].getGreen() + (cPixSpec[rrnd + 1].getGreen() - cPixSpec[rrnd].getGreen()) * (lamda - rrnd);
        double blue = cPixSpec[rrnd].getBlue() + (cPixSpec[rrnd + 1].getBlue() - cPixSpec[rrnd].getBlue()) * (lamda - rrnd);
        cPix = new Color((int) red, (int) green, (int) blue, 170);
        index = index0;
        indexSq = index * index;
    }

    public class cutActionClass extends AbstractAction {

        public cutActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Cut...");
        }
    }

    public class copyActionClass extends AbstractAction {

        public copyActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Copy...");
        }
    }

    /**
     * Mixes 90% of cPix1 with 10% of cPix2 per channel, truncating, into an opaque colour; black
     * with white gives (25, 25, 25).
     */
    static Color AddColor(Color cPix1, Color cPix2) {
        double red = cPix1.getRed() * .9 + cPix2.getRed() * .1;
        double green = cPix1.getGreen() * .9 + cPix2.getGreen() * .1;
        double blue = cPix1.getBlue() * .9 + cPix2.getBlue() * .1;
        return new Color((int) red, (int) green, (int) blue);
    }

    public class pasteActionClass extends AbstractAction {

        public pasteActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Paste...");
        }
    }

    /**
     * Returns the letter in row i, column j of an 8×8 table; AnalyseEvent passes the previous and
     * current digit of the same kind, and both must be 0–7. The table is rebuilt on every call.
     */
    public char RelationArray(int i, int j) {
        //Letter describing the step from face i to face j:
        String relString[] = new String[8];
        relString[1] = "-hom-pmo";
        relString[2] = "-oho-mpm";
        relString[3] = "-moh-omp";
        relString[4] = "P---H---";
        relString[5] = "-pmo-hom";
        relString[6] = "-mpm-oho";
        relString[7] = "-omp-moh";
        relString[0] = "H---P---";
        return relString[i].charAt(j);
    }

    public class clearActionClass extends AbstractAction {

        public clearActionClass(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Clear...");
        }
    }

    public class selectAllActionClass extends AbstractAction {

        public selectAllActionClass(String text, KeyStroke shortcut) {
            super(text);
            putValue(ACCELERATOR_KEY, shortcut);
        }

        public void actionPerformed(ActionEvent e) {
            System.out.println("Select All...");
        }
    }

    /**
     * Shifting left until the top bit reaches bit 63 counts step. The unsigned right shift by the
     * same step gives back the unchanged value. n = 21 - step / 3 uses integer division.
     * Segments are read from the low end into result[n - 1] downwards, and result[n] = -1 ends the
     * array. A history of 0 or less leaves step at 0, so n = 21.
     */
    public int[] DecodeHistory(long history) {
        //Takes an integer value of history and outputs an array of the three bit segments. Index is order of travel
        int i, step = 0, b, n;
        while (history > 0) {
            history <<= 1;
            step += 1;
        }
        // Example: history 43 (binary 101011) needs 58 shifts, so n = 21 − 19 = 2 and result is
        // [5, 3, −1], its octal digits in order.
        n = 21 - step / 3;
        int[] result = new int[n + 1];
        history >>>= step;
        for (i = 1; i <= n; i++) {
            b = (int) (history & 7);
            result[n - i] = b;
            history >>>= 3;
        }
        //Set a stop marker
        result[n] = -1;
        return result;
    }

    /**
     * The first end-face digit gives 'E' and the first side digit 's'; each later digit gives
     * RelationArray(previous digit of its kind, digit). History 43 decodes to [5, 3], which gives
     * 's' and then relString[5].charAt(3) = 'o', so "so".
     */
    public String AnalyseEvent(long history) {
        //Input: An integer number containing the ray history
        //Output: A string describing the ray's path
        String hStr = "";
        int j;
        int saveEnd = -1, saveSide = -1;
        boolean foundFirstEnd = false, foundFirstSide = false;
        int[] digit = DecodeHistory(history);
        for (j = 0; digit[j] != -1; j++) {
            // Digits 0 and 4 count as end-face events and all others as side events; a history of
            // 0 decodes to 21 zeros and yields 'E' followed by twenty 'H'.
            if (!(digit[j] == 4
                        || digit[j] == 0)) {
                //Side face event:
                if (!foundFirstSide) {
                    foundFirstSide = true;
                    saveSide = digit[j];
                    hStr = hStr + 's';
                } else {
                    hStr = hStr + RelationArray(saveSide, digit[j]);
                    saveSide = digit[j];
                }
            } else {
                //End face event:
                if (!foundFirstEnd) {
                    foundFirstEnd = true;
                    saveEnd = digit[j];
                    hStr = hStr + 'E';
                } else {
                    hStr = hStr + RelationArray(saveEnd, digit[j]);
                    saveEnd = digit[j];
                }
            }
        }//End for...
        return hStr;
    }//End of method

    /**
     * Writes one tab-separated x, y, z line per event. Cancelling the dialog gives a null
     * file and writes nothing.
     */
    public void SaveSpatialData() {
        PrintWriter outFile = null;
        String s1, s2, name = "SpatialData";
        FileDialog fd = new FileDialog(jf);
        fd.setMode(FileDialog.SAVE);
        fd.setFile(name);
        fd.setVisible(true);
        s1 = fd.getFile();
        s2 = fd.getDirectory();
        name = s2 + s1 + ".txt";
        if (s1 != null) {
            try {
                // If the file cannot be opened, the error is shown, outFile stays null and the
                // method returns below without writing.
                outFile = new PrintWriter(new BufferedWriter(new FileWriter(name)));
            } catch (Exception e0) {
                System.out.println("OPEN ERROR");
                JOptionPane.showMessageDialog(this, "File ERROR", "IOError", JOptionPane.ERROR_MESSAGE);
            }//end catch
        }//endif;
        if (outFile == null) {
            return;
        }
        String tempString1 = "", tempString2 = "", tempString3 = "";
        for (Event e : eventList) {
            // Each coordinate is −distance·component after undoing the 10000 scaling:
            // pixelVector[3] = 25000 and [4] = 5000 give x = −1.25, written "-1.2500".
            double distance = e.pixelVector[3] / 10000.,
                    x = -distance * e.pixelVector[4] / 10000.,
                    y = -distance * e.pixelVector[5] / 10000.,
                    z = -distance * e.pixelVector[6] / 10000.;
            tempString1 = String.format("%7.4f", x);
            tempString2 = String.format("%7.4f", y);
            tempString3 = String.format("%7.4f", z);
            //Remove spaces:
            tempString1 = tempString1.trim();
            tempString2 = tempString2.trim();
            tempString3 = tempString3.trim();
            String result = tempString1 + "\t" + tempString2 + "\t" + tempString3;
            // String.format follows the default locale, which may write a decimal comma; the
            // replace makes the separator a dot for every locale.
            result = result.replace(",", ".");
            try {
                outFile.println(result);
            } catch (Exception e0) {
                System.out.println("PRINT ERROR");
            }
        }
        outFile.close();
    }

    /**
     * Counts the events whose pixel (pixelVector[1], [2]) lies in rect under each distinct
     * AnalyseEvent code, sorts the codes by count and sends aligned lines to the history frame;
     * the bins hold up to 1000 distinct codes.
     */
    public void HandleRayHistories(Rectangle rect) {
        int[] numberBin = new int[1000];//Holds the number of occurrences of a given history
        String[] wordBin = new String[1000];//holds the words describing the history
        int binNumber = 0;//Number of different histories
        for (Event e : eventList) {
            long history = e.pixelVector[0], x = e.pixelVector[1], y = e.pixelVector[2];
            if (rect.contains((int) x, (int) y)) {
                //Add event into bins
                String str1 = AnalyseEvent(history);
                //Check if in wordBin:
                boolean foundWord = false;
                // Codes in wordBin are distinct, so at most one bin matches and gets incremented.
                for (int counter = 0; counter < binNumber; counter++) {
                    if (str1.equals(wordBin[counter])) {
                        numberBin[counter]++;
                        foundWord = true;
                    }
                }
                if (!foundWord) {
                    //Put in bin
                    numberBin[binNumber] = 1;
                    wordBin[binNumber] = str1;
                    binNumber++;
                }
            }//End if Within rectangle
        }//End eventList
        //First sort the arrays in descending order with respect to occurrences:
        bubbleSort(numberBin, wordBin, binNumber);
        //Find the longest word:
        int stringLength = 0;
        for (int i = 0; i < binNumber; i++) {
            if (wordBin[i].length() > stringLength) {
                stringLength = wordBin[i].length();
            }
        }
        String [] str2 = new String[binNumber];//Holds the words with filling space so the numbers are aligned
        for (int i = 0; i < binNumber; i++) {
            String fill = "";
            for (int k = 0; k < stringLength - wordBin[i].length(); k++) {
                fill = fill + " ";
            }
            // Example with longest code length 3: "E" counted 5 times becomes "E", two padding
            // spaces, then " %5d" as five spaces and "5", then a newline.
            str2[i] = wordBin[i] + fill + String.format(" %5d", numberBin[i]) + "\n";
        }
        hf.setData(str2, binNumber);//Send the aligned array to the history frame            
    }

    /**
     * Sorts data into descending order and swaps str alongside, so each code keeps its count;
     * equal counts are never swapped and keep their order.
     */
    public void bubbleSort(int[] data, String[] str, int dataLength) {
        boolean isSorted;
        int numberOfTimesLooped = 0;
        do {
            isSorted = true;
            // After each pass the smallest remaining count has sunk to the end of the unsorted
            // part, so the next pass stops before it; a pass with no swap ends the loop, and
            // dataLength 0 or 1 ends after one empty pass.
            for (int i = 1; i < dataLength - numberOfTimesLooped; i++) {
                if (data[i] > data[i - 1]) {
                    int temp = data[i];
                    data[i] = data[i - 1];
                    data[i - 1] = temp;
                    String tempString = str[i];
                    str[i] = str[i - 1];
                    str[i - 1] = tempString;
                    isSorted = false;
                }
            }
            numberOfTimesLooped++;
        } while (!isSorted);
    }

    public static void main(String args[]) {
        new Halo();
    }
}
