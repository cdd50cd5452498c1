/*
 * Shows a non-modal, resizable help window with HTML text on how to label words, what each
 * highlight colour means, and some navigation tips. The colour legend is built from the
 * AnnotationTextBox colour constants when the dialog is constructed, so it always matches them.
 * The text is then given to the inherited pane, and the window is centred.
 */
import java.awt.Color;

import javax.swing.JFrame;

public class HelpDialog extends MyDialog {

	/** Creates a new instance of HelpDialog */
	public HelpDialog(JFrame owner) {
		super(owner);
		setTitle("Help");
		// Non-modal, so the user can keep labelling in the owner window while the help stays open.
		setModal(false);
		// Overrides the non-resizable default set by MyDialog.
		setResizable(true);
		setSize(550,550);
		String text =
			"<H1 align=center>Help</H1>"+
			"<P align=left>"+
			"<B>To assign a label to a word:</B>"+
			"<OL><LI>select it with the mouse or with the arrow keys," +
			" <LI>click on the corresponding checkbox, or type the indicated short" +
			" key (c, e, 1, 2, p, SHIFT+1, etc).</OL>"+
			"<B>Color scheme:</b><BR><UL>"+
			"<LI><FONT STYLE=\"background-color:"+
			colorRGB(AnnotationTextBox.COLOR_SELECTED)
			+"; text-decoration: underline\">Discourse marker selected</font>.<BR>"+
			"<LI><FONT STYLE=\"background-color:"+
			colorRGB(AnnotationTextBox.COLOR_TAGGED_EMPTY)+"\">Discourse marker with no labels</font>.<BR>"+
			"<LI><FONT STYLE=\"background-color:"+
			colorRGB(AnnotationTextBox.COLOR_TAGGED_OK)+"\">Discourse marker with exactly one label, other than \"?\"</font>.<BR>"+
			"<LI><FONT STYLE=\"background-color:"+
			colorRGB(AnnotationTextBox.COLOR_TAGGED_NOT_OK)+"\">Discourse marker with more than one label, and/or \"?\"</font>.<BR>"+
			"</UL>"+
			"<B>For an explanation of the meaning of each label</B>, read the "+
			"<I>Classification Scheme for Agreement/Discourse Markers</I>, "+
			"available at:"+
			"<P align=center>http://guidelines.example/games/dm-guidelines.php</P>"+
			"<BR>"+
			"<H2>Tips:</H2>"+
			"<UL>"+
			"<LI>Square brackets [ ] indicate that there might be an overlap " +
			"in the dialog between the two subjects' speech. If the overlap is ambiguous (for example,"+
			"because there are many brackets on the same line), then the matching brackets are double brackets: [[ or ]]."+
			"<LI>To jump from one speaker to the other, press TAB / SHIFT+TAB."+
			"<LI>To jump from one speaker to the other, press TAB / SHIFT+TAB."+
			"<LI>Use the SPACEBAR to move the other speaker to the \"neighborhood\" " +
			"    of the current selected tag."+
			"</UL>"
			;

		setText(text);
		// Must follow setSize, because centring uses the current width and height.
		moveToCenter();
	}

	/**
	 * Builds an HTML hex colour, padding each channel to two digits. For example, Color(255, 10,
	 * 0) gives "FF", then "0" plus "A", then "0" plus "0", which makes "#FF0A00".
	 */
	private static String colorRGB(Color c) {
		return "#"+(c.getRed()<16?"0":"")+Integer.toHexString(c.getRed()).toUpperCase()
			  +(c.getGreen()<16?"0":"")+Integer.toHexString(c.getGreen()).toUpperCase()
			  +(c.getBlue()<16?"0":"")+Integer.toHexString(c.getBlue()).toUpperCase();
	}
}
