/*
 * Shows a modal, fixed-size window with the tool's version and a no-warranty notice, centred on
 * the screen.
 */
import javax.swing.JFrame;

public class LicenseDialog extends MyDialog {

	/** Creates a new instance of LicenseDialog */
	public LicenseDialog(JFrame owner) {
		super(owner);
		setTitle("License Information");
		// Modal, so the owner window is blocked until Ok is pressed.
		setModal(true);
		setSize(400,300);
		String text =
			"<h1 align=center>AnnotationTool v1.1.2</h1>"+
			"<h2 align=center>NO WARRANTY</h2>"+
			"<P align=left>This data product is provided &quot;as-is&quot;," +
			" and the owner makes no warranty, either express or implied, including"+
			" but not limited to, warranties of merchantability and fitness for a"+
			" particular purpose. In no event will the owner be liable for any "+
			"indirect, special, consequential or other similar damages."+
			"</P>"
			;
		setText(text);
		// This runs after setSize(400,300), so centring uses that size.
		moveToCenter();
	}

}
