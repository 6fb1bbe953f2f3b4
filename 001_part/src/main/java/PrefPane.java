/*
 * A Swing window with two pairs of mutually exclusive radio buttons that write the static flags
 * Halo.crossEyed and Halo.blackSky as soon as each is clicked. OK only hides the window, and one
 * shared listener routes every click by its source.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PrefPane extends JFrame {

  protected JPanel panel = new JPanel();
  /**
   * Selecting a button at construction fires no action event, so these defaults do not write
   * Halo's flags.
   */
  protected JRadioButton ce = new JRadioButton("Cross-Eyed",true);
  protected JRadioButton no = new JRadioButton("Normal",false);
  protected JRadioButton bs = new JRadioButton("Black Sky",true);
  protected JRadioButton ws = new JRadioButton("White Sky",false);
  protected ButtonGroup bg1 = new ButtonGroup();
  protected ButtonGroup bg2 = new ButtonGroup();
  protected JButton okButton = new JButton("OK");

  ActionListener al = new ActionListener() {
    public void actionPerformed(ActionEvent e) 
    {
      // Sources are compared by identity against the fields. Hiding without disposing lets the
      // frame be shown again with its selections kept.
      if(e.getSource() == okButton)
      { setVisible(false);
      }else if(e.getSource() == ce)
        { Halo.crossEyed = true ;
        }else if(e.getSource() == no)
          { Halo.crossEyed = false ;
          }else if(e.getSource() == bs)
            { Halo.blackSky = true ;
            }else if(e.getSource() == ws)
              { Halo.blackSky = false ;

              }
    }
  };

  public PrefPane() 
  {
    setLayout(new BorderLayout());
    add(panel,BorderLayout.CENTER);
    setTitle("Stereo Preferences");
    

    // The grid fills row by row, putting the eye-mode pair on top and the sky pair below.
    panel.setLayout(new GridLayout(2,2));

    panel.add(ce);
    panel.add(no);
    panel.add(bs);
    panel.add(ws);


    // Each group makes selecting one button deselect its partner.
    bg1.add(ce);
    bg1.add(no);

    bg2.add(bs);
    bg2.add(ws);


    add(okButton,BorderLayout.SOUTH);

    // Each button needs this registration for its clicks to reach Halo.
    okButton.addActionListener(al);
    ce.addActionListener(al);
    no.addActionListener(al);
    bs.addActionListener(al);
    ws.addActionListener(al);

    setSize(250,100);
    setLocation(20,40);


  }

}
