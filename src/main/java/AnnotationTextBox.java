/*
 * Wraps a read-only JTextPane in a scroll pane and gives the owning panel one place to set text,
 * move the caret, change the font size and apply named styles to ranges. The constructor registers
 * the panel for the pane's mouse, key and focus events and defines the five styles that
 * decorateText looks up by name. Each repaint also resets the preferred size from the size of the
 * panel's tool.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class AnnotationTextBox extends JScrollPane
{
    private JTextPane textPane;
    private StyledDocument styledDoc;
    private AnnotationPanel parent;

    /**
     * Names under which the constructor registers the styles; callers pass these to decorateText.
     */
    public static final String STYLE_SELECTED = "selected";
    public static final String STYLE_TAGGED_EMPTY = "tagged";
    public static final String STYLE_TAGGED_OK = "tagged ok";
    public static final String STYLE_TAGGED_NOT_OK = "tagged not ok";
    public static final String STYLE_TIME_LABEL = "time label";

    public static final Color COLOR_SELECTED = Color.yellow;
    public static final Color COLOR_TAGGED_EMPTY = new Color(221, 221, 221);
    public static final Color COLOR_TAGGED_OK = new Color(221, 255, 221);
    public static final Color COLOR_TAGGED_NOT_OK = new Color(255, 221, 221);



    public AnnotationTextBox(AnnotationPanel parent)
    {
        this(parent, new JTextPane());
    }



    public AnnotationTextBox(AnnotationPanel parent, JTextPane textPane)
    {
        super(textPane);
        this.textPane = textPane;
        this.parent = parent;
        // Read-only, so typed shortcut keys never change the text.
        textPane.setEditable(false);
        textPane.addMouseListener(parent);
        textPane.addKeyListener(parent);
        textPane.addFocusListener(parent);

        styledDoc = textPane.getStyledDocument();
        // The styles have no parent. The selected style sets yellow and underline, the three tag
        // styles set only a background colour, and the time-label style sets only bold.
        Style style = textPane.addStyle(STYLE_SELECTED, null);
        StyleConstants.setBackground(style, COLOR_SELECTED);
        StyleConstants.setUnderline(style, true);
        style = textPane.addStyle(STYLE_TAGGED_EMPTY, null);
        StyleConstants.setBackground(style, COLOR_TAGGED_EMPTY);
        style = textPane.addStyle(STYLE_TAGGED_OK, null);
        StyleConstants.setBackground(style, COLOR_TAGGED_OK);
        style = textPane.addStyle(STYLE_TAGGED_NOT_OK, null);
        StyleConstants.setBackground(style, COLOR_TAGGED_NOT_OK);
        style = textPane.addStyle(STYLE_TIME_LABEL, null);
        StyleConstants.setBold(style, true);

        // The scroll bar is kept out of the focus cycle so focus stays with the text pane.
        getVerticalScrollBar().setFocusable(false);
    }



    public int getCaretPosition()
    {
        return textPane.getCaretPosition();
    }



    public void setCaretPosition(int p)
    {
        textPane.setCaretPosition(p);
    }



    public void setText(String text)
    {
        textPane.setText(text);
        // Plain again, or the new text takes the style at the old caret, such as a header's bold.
        styledDoc.setCharacterAttributes(0, text.length(), SimpleAttributeSet.EMPTY, true);
    }



    public String getText()
    {
        return textPane.getText();
    }



    public int getFontSize()
    {
        return textPane.getFont().getSize();
    }



    public void setFontSize(int n)
    {
        Font f = textPane.getFont();
        textPane.setFont(new Font(f.getName(), f.getStyle(), n));
    }



    public void decorateText(int offset, int length, String style)
    {
        // The true flag replaces any earlier attributes on the range, so the last style applied
        // wins.
        styledDoc.setCharacterAttributes(offset, length,
            textPane.getStyle(style), true);
    }



    public AnnotationPanel getMyParent() 
    {
        return parent;
    }



    public boolean hasFocus()
    {
        return textPane.hasFocus();
    }



    public void repaint()
    {
        try
        {
            // Width is half the tool's width minus 100, so a 1000-pixel-wide tool gives 400, and
            // the height matches the tool's. A repaint while parent or its tool is still null ends
            // in the catch without painting.
            Dimension dim = getMyParent().getMyParent().getSize();
            int width = (int)dim.getWidth() / 2 - 100;
            int height = (int)dim.getHeight();
            setPreferredSize(new Dimension(width, height));
            super.repaint();
        } 
        catch (NullPointerException e)
        {
        }
    }

}
