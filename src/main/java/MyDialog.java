/*
 * Base class for simple HTML message dialogs: a read-only HTML pane in a scroll pane, with an Ok
 * button that hides the dialog. Subclasses set the title and size, then call setText and
 * moveToCenter.
 */
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public abstract class MyDialog extends JDialog implements ActionListener {

	JTextPane textPane;
	JScrollPane scrollPane;

	/** Creates a new instance of MyDialog */
	public MyDialog(JFrame owner) {
		super(owner);
		setVisible(false);
		setResizable(false);

		Box b = Box.createVerticalBox();
		b.add(Box.createGlue()); //this makes things centered

		textPane = new JTextPane();
		textPane.setContentType("text/html");
		// Disabled, so the text cannot be edited.
		textPane.setEnabled(false);
		textPane.setMargin(new Insets(0,10,0,10));
		scrollPane = new JScrollPane(textPane);
		b.add(scrollPane);
		b.add(Box.createGlue()); //this makes things centered
		getContentPane().add(b, "Center");

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("Ok");
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, "South");

		// The dialog is its own listener, and actionPerformed only hides it. It is not disposed,
		// so it can be shown again.
		okButton.addActionListener(this);
	}

	//center this on the screen
	protected void moveToCenter() {
		// This uses the dialog's current size, so call it after setSize. For example, a 550x550
		// dialog on a 1920x1080 screen is placed at (685, 265).
		Dimension screenSize =
			Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(
			screenSize.width / 2 - this.getWidth() / 2,
			screenSize.height / 2 - this.getHeight() / 2);
	}

	public void actionPerformed(ActionEvent evt) {
		//Close Dialog
		setVisible(false);
	}

    protected void setText(String text) {
        textPane.setText(text);
    }
}
