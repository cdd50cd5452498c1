/*
 * Builds a modal 350 by 250 About dialog whose body is an HTML string of three centred headings,
 * passed to the inherited setText before moveToCenter.
 */
import javax.swing.JFrame;

public class AboutDialog extends MyDialog
{
    public AboutDialog(JFrame owner)
    {
        super(owner);
        setTitle("About");
        setModal(true);
        setSize(350, 250);
        String text =
            "<h1 align=center>" +
            "AnnotationTool v1.1.2</h1>" +
        	"<h2 align=center>by Jordan Sample</h2>" +
        	"<h2 align=center>&copy;2005 Example University</h2>";
        setText(text);
        moveToCenter();
    }
    
}
