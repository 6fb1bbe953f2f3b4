/*
 * Text window titled "Statistics"; setData replaces its contents with the given strings in a
 * monospaced, scrolling area and then shows it.
 */
import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HistoryFrame extends JFrame {

    JTextArea textArea = new JTextArea();
    JScrollPane scroll = new JScrollPane(textArea,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    public HistoryFrame() {
        super();

        setTitle("Statistics");
        add(scroll, BorderLayout.CENTER);


        setLocation(500, 50);
        setFocusable(false);


    }

    /**
     * Appends the first number strings with no separator between them, so each string must bring
     * its own line break. The visible height is capped at 31 rows (number 45 gives 31) and the
     * rest stays reachable by scrolling.
     */
    public void setData(String[] string, int number) {
        textArea.setText("");
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        for (int i = 0; i < number; i++) {
            textArea.append(string[i]);
        }


        if (number > 30) {
            number = 30;
        }
        textArea.setRows(number + 1);
        textArea.setColumns(25);
        setVisible(true);
        pack();
        repaint();

    }


}
