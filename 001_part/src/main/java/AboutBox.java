import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Window rather than dialog; closing or any action only hides it, so one instance can be shown
 * again.
 */
public class AboutBox extends JFrame
	implements ActionListener {
  
   protected JLabel titleLabel;
   /**
    * Indices 0 and 1 fill the top panel, 2 and 3 the bottom panel.
    */
   protected JLabel[] aboutLabel = new JLabel[4];
   protected static int labelCount = 8;
   protected static int aboutWidth = 280;
   protected static int aboutHeight = 400;
   protected static int aboutTop = 200;
   protected static int aboutLeft = 350;
   protected Font titleFont;
   protected Font bodyFont;
   protected ResourceBundle resbundle;
   /**
    * The image is looked up relative to this class's location.
    */
   protected ImageIcon ic = new ImageIcon(getClass().getResource("DL Halo.jpg"));

  public AboutBox() {
    super("");
    setResizable(false);
    // Register interest in any window events
    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    // Define the fonts used in the various panels
    titleFont = new Font("Lucida Grande", Font.BOLD, 14);
    if (titleFont == null)
    	titleFont = new Font("SansSerif", Font.BOLD, 14);
    bodyFont = new Font("Lucida Grande", Font.PLAIN, 10);
    if (bodyFont == null)
    	bodyFont = new Font("SansSerif", Font.PLAIN, 10);
    // Create the two text panels above and below the image
    getContentPane().setLayout(new BorderLayout (15, 15));
    aboutLabel[0] = new JLabel("Streetlight Halo");
    aboutLabel[0].setFont(titleFont);
    aboutLabel[1] = new JLabel("1.0");
    aboutLabel[1].setFont(bodyFont);
    aboutLabel[2] = new JLabel("JDK 1.5");
    aboutLabel[2].setFont(bodyFont);
    aboutLabel[3] = new JLabel("Copyright Sam Ellery 2009");
    aboutLabel[3].setFont(bodyFont);
    JLabel aboutLabelIc = new JLabel(ic);
    // First create the TopPanel
    Panel textPanel1 = new Panel( new GridLayout(2,1) );
    for (int i=0; i<2; i++) {
		aboutLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
		textPanel1.add(aboutLabel[i]);
	}
    this.getContentPane().add(textPanel1, BorderLayout.NORTH);
    // Put the image in the middle
    this.getContentPane().add(aboutLabelIc, BorderLayout.CENTER);
    // Create the BottomPanel
    Panel textPanel2 = new Panel( new GridLayout(2,1) );
    for (int i=2; i<4; i++) {
		aboutLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
		textPanel2.add(aboutLabel[i]);
	}
    this.getContentPane().add(textPanel2, BorderLayout.SOUTH);
    // Lay out, then give the about box its fixed position and size
    this.pack();
    // setSize after pack replaces the packed size with the fixed 280 by 400 box.
    this.setLocation(aboutLeft, aboutTop);
    this.setSize(aboutWidth, aboutHeight);
  }
  class SymWindow extends WindowAdapter {
    public void windowClosing (WindowEvent event) {
		// Hidden, not disposed, so the same window can be made visible again.
		AboutBox.this.setVisible(false);
	}
	}
  /**
   * Hides the about box on any action.
   */
  public void actionPerformed(ActionEvent newEvent) {
	   setVisible(false);
  }
}
