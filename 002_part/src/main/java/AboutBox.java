/*
 * Builds a small, fixed-size, non-resizable window that shows five centered text lines stacked in
 * a one-column grid: an empty spacer, a bold title and three smaller body lines. Closing the
 * window, or any action event sent to it, only hides it, so one instance can be shown again later
 * with setVisible(true).
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The About Box, derived from JFrame
 */
public class AboutBox extends JFrame implements ActionListener {
    
    // member variables
    
    protected JLabel[] aboutLabel;
    protected JLabel titleLabel;
    /**
     * Sizes both the label array and the grid's row count, so it must match the number of labels
     * the constructor assigns.
     */
    protected static int labelCount
            = 5;
    protected static int aboutWidth = 280;
    protected static int aboutHeight = 230;
    
    protected static int aboutTop = 200;
    protected static int aboutLeft = 350;
    protected Font titleFont;
    protected Font bodyFont;
    
    // constructor

    public AboutBox() {

        super("");
        setResizable(false);

        resbundle = ResourceBundle.getBundle("strings", Locale.getDefault());

        Panel textPanel2;
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);

       
        // The title uses bold 14 point and the body lines use plain 10 point.
        this.titleFont = new Font("Lucida Grande", Font.BOLD, 14);
        if (this.titleFont == null) {
            this.titleFont = new Font("SansSerif", Font.BOLD, 14);
        }

        this.bodyFont = new Font("Lucida Grande", Font.PLAIN, 10);
        if (this.bodyFont == null) {
            this.bodyFont = new Font("SansSerif", Font.PLAIN, 10);
        }

        this.getContentPane().setLayout(new BorderLayout(15, 15));
        
        this.aboutLabel = new JLabel[AboutBox.labelCount];

        // Index 0 is an empty label whose only job is to take the first grid row as top spacing.
        this.aboutLabel[0] = new JLabel("");
        this.aboutLabel[1] = new JLabel("Halo Viewer");
        this.aboutLabel[1].setFont(this.titleFont);

        this.aboutLabel[2] = new JLabel("1.0");
        this.aboutLabel[2].setFont(this.bodyFont);
        
        this.aboutLabel[3] = new JLabel( "JDK 1.5");
        this.aboutLabel[3].setFont(this.bodyFont);

        this.aboutLabel[4] = new JLabel("Copyright Example Author 2009");
        this.aboutLabel[4].setFont(this.bodyFont);

      

        textPanel2 = new Panel(new GridLayout(AboutBox.labelCount, 1));

        // Labels are added in index order, which becomes their top-to-bottom row order in the
        // grid.
        for (int i = 0; i < AboutBox.labelCount; i++) {
            this.aboutLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
            textPanel2.add(this.aboutLabel[i]);
        }

        getContentPane().add(textPanel2, BorderLayout.CENTER);

        // pack() lays the components out first; setSize then replaces the packed size with the
        // fixed 280 by 230, placed at (350, 200).
        this.pack();       
        this.setLocation(aboutLeft, aboutTop);
        this.setSize(aboutWidth, aboutHeight);
       
    }

    protected ResourceBundle resbundle;

    /**
     * Hides rather than disposes on close, so the frame stays available for reuse.
     */
    class SymWindow extends java.awt.event.WindowAdapter {

        public void windowClosing(WindowEvent event) {
            setVisible(false);
        }
    }

    /**
     * Any action routed here hides the box just as closing the window does.
     */
    public void actionPerformed(ActionEvent newEvent) {
        this.setVisible(false);
       
    }

   
}
