import javax.swing.JFrame;

/**
 * The type of HaloViewer.prefs, which nothing creates yet.
 */
public class PrefPane extends JFrame {
}
