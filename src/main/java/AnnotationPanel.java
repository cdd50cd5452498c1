/*
 * Shows one speaker's transcript with its annotation tags highlighted, and lets the user select a
 * tag and edit its labels. setContent stores the text and tag vectors and rebuilds the displayed
 * text with a time header spliced in at each time tag. It then restyles everything through
 * updatePanel. Tag and time-tag positions refer to the raw text, so every comparison with the
 * caret goes through shiftRight, which adds the length of the headers before that position.
 * Clicks, arrow keys and focus changes update selectedTag and redraw, while check-box events write
 * into the selected tag's label set and mark the tool modified.
 */
import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class AnnotationPanel extends JPanel
    implements MouseListener, KeyListener, ItemListener, FocusListener
{
    private AnnotationTextBox textBox;
    private AnnotationLabelBox labelBox;
    private AnnotationLabels annotationLabels;
    /**
     * Speaker letter, shown in upper case in the border title.
     */
    private char id;
    /**
     * Raw text, without the time headers that the text box displays.
     */
    private String text;
    /**
     * Arrow keys step through this vector by index, so its order is the navigation order.
     */
    private Vector annotationTags;
    /**
     * Expected in increasing position order, because numberOfTimeTagsBefore stops at the first tag
     * past a position and the inserts are built in this order.
     */
    private Vector timeTags;
    /**
     * The tag whose labels the check boxes edit, or null when no tag is selected.
     */
    private AnnotationTag selectedTag;
    private AnnotationTool parent;
    // insertsBefore[n] is the length of the first n time inserts, set with the text.
    private int[] insertsBefore = new int[1];


    public AnnotationPanel(char id, AnnotationTool parent)
    {
        super();
        this.text = "";
        this.annotationTags = new Vector();
        this.timeTags = new Vector();
        this.id = id;
        this.parent = parent;
        // Built before the label box, which takes its three vectors.
        annotationLabels = new AnnotationLabels();
        textBox = new AnnotationTextBox(this);
        labelBox = new AnnotationLabelBox(this,
            annotationLabels.getLabels(), annotationLabels.getLabelDescriptions(),
            annotationLabels.getLabelShortcuts());

        setLayout(new BorderLayout());
        Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        setBorder(
            BorderFactory.createTitledBorder(border,
                "Speaker " + Character.toUpperCase(id),
                TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
        add(textBox, BorderLayout.CENTER);
        add(labelBox, BorderLayout.SOUTH);
        // No tag is selected yet, so this first redraw leaves the check boxes cleared and
        // disabled.
        updatePanel();
    }



    /**
     * Redraws every style. It clears and disables the check boxes, then paints each tag and
     * finally each time header. Only the selected tag, and only while the text pane has focus,
     * re-enables the boxes and loads that tag's labels into them.
     */
    private void updatePanel()
    {
        Iterator it = annotationTags.iterator();
        // no tag selected while the check boxes are reset, so its labels stay untouched
        AnnotationTag aux = selectedTag;
        selectedTag = null;
        labelBox.reset();
        labelBox.setEnabled(false);
        selectedTag = aux;
        while (it.hasNext())
        {
            AnnotationTag tag = (AnnotationTag) it.next();
            String style; 
            if (tag == selectedTag && textBox.hasFocus())
            {
                style = AnnotationTextBox.STYLE_SELECTED;
                labelBox.setEnabled(true);
                labelBox.updateCheckBoxes(tag.getLabels());
            }
            else
            {
                // Exactly one label other than "?" counts as OK and no labels counts as empty. Two
                // or more labels, or "?" alone, counts as not OK.
                if (tag.getLabels().size() == 0)
                    style = AnnotationTextBox.STYLE_TAGGED_EMPTY;
                else if ((tag.getLabels().size() == 1)
                    && ! tag.getLabels().contains("?"))
                    style = AnnotationTextBox.STYLE_TAGGED_OK;
                else
                    style = AnnotationTextBox.STYLE_TAGGED_NOT_OK;
            }
            int start = shiftRight(tag.getStart());
            int end = shiftRight(tag.getEnd());
            // Tag ends are inclusive, so a shifted start of 4 and end of 7 styles four characters.
            textBox.decorateText(start, end - start + 1, style);
        }
        // Headers are styled after the tags, and decorateText replaces attributes, so any overlap
        // ends up bold only.
        for (int i = 0; i < timeTags.size(); ++i)
        {
            TimeTag tt = (TimeTag) timeTags.elementAt(i);
            // The i-th header follows i earlier inserts, so it lies their lengths to the right of
            // its raw position.
            int position = tt.getPosition() + lengthOfTimeInserts(i);
            textBox.decorateText(position, timeInsert(tt.getSeconds()).length(),
                AnnotationTextBox.STYLE_TIME_LABEL);
        }
    }



    /**
     * Stores the vectors by reference and clears the selection before rebuilding, so no stale tag
     * is painted.
     */
    public void setContent(String text, Vector annotationTags, Vector timeTags)
    {
        this.text = text;
        this.annotationTags = annotationTags;
        this.timeTags = timeTags;
        selectedTag = null;
        // Must come before updatePanel, because it fills insertsBefore, which every shift reads.
        putTextInTextBox();
        updatePanel();
    }



    public Vector getAnnotationTags()
    {
        return annotationTags;
    }



    /**
     * Also moves the caret to the middle of the tag in displayed positions. For example, a raw tag
     * from 10 to 20 with one 9-character header before it puts the caret at (29 + 19) / 2 = 24. It
     * does not redraw; the callers call updatePanel.
     */
    private void setSelectedTag(AnnotationTag tag)
    {
        selectedTag = tag;
        if (tag != null)
        {
            int newCaretPosition =
            	(shiftRight(tag.getEnd()) + shiftRight(tag.getStart())) / 2;
            textBox.setCaretPosition(newCaretPosition);
        }
    }



    public int getFontSize()
    {
        return textBox.getFontSize();
    }



    public void setFontSize(int n)
    {
        textBox.setFontSize(n);
    }



    /**
     * Returns the first tag whose shifted, inclusive range contains the displayed position, or
     * null if no tag does.
     */
    private AnnotationTag searchForTag(int position)
    {
        for (Iterator it = annotationTags.iterator(); it.hasNext(); )
        {
            AnnotationTag tag = (AnnotationTag) it.next();
            if (shiftRight(tag.getStart()) <= position
                && position <= shiftRight(tag.getEnd()))
            {
                return tag;
            }
        }
        return null;
    }



    public AnnotationTool getMyParent() 
    {
        return parent;
    }



    /**
     * Builds the displayed text by splicing a header into the raw text at each time tag, and
     * records the total inserted length so far in insertsBefore as it goes.
     */
    private void putTextInTextBox()
    {
        String tx = text;
        // One slot per time tag plus insertsBefore[0], which stays 0 for positions before any
        // header.
        insertsBefore = new int[timeTags.size() + 1];
        for (int i = 0; i < timeTags.size(); ++i)
        {
            TimeTag tt = (TimeTag) timeTags.elementAt(i);
            // Reads insertsBefore[i], which the previous pass filled, so the tags must be handled
            // in order. With headers at raw 0 and 30, the second header lands at 30 + 9 = 39.
            int whereToInsert = tt.getPosition() + lengthOfTimeInserts(i);
            tx = tx.substring(0, whereToInsert) + timeInsert(tt.getSeconds())
                + tx.substring(whereToInsert);
            // The difference from the raw length is the total inserted so far, for example 9 after
            // one header under 100 minutes.
            insertsBefore[i + 1] = tx.length() - text.length();
        }
        // The length check keeps substring from failing on text shorter than two characters.
        if ((tx.length() >= 2) && tx.substring(0, 2).equals(" \n"))
            tx = "  " + tx.substring(2);
        textBox.setText(tx);
        textBox.setCaretPosition(0);
    }



    /**
     * Two newlines, then mm:ss, then two spaces; for example, 65 seconds gives 01:05. updatePanel
     * rebuilds this string to find a header's length, so it must come out the same both times.
     */
    private String timeInsert(int seconds)
    {
        return "\n\n" + formatTime(seconds) + "  ";
    }



    /**
     * The length of the first n inserts: "\n\n" + "00:00" + two spaces is 9 characters, more
     * from 100 minutes on.
     */
    private int lengthOfTimeInserts(int n)
    {
        // Valid for n from 0 to the number of time tags.
        return insertsBefore[n];
    }



    /**
     * Maps a raw position to its displayed one. A time tag exactly at the position counts, so raw
     * 30 with the first time tag at 30 becomes 39, just past that header.
     */
    private int shiftRight(int position)
    {
        return position + lengthOfTimeInserts(numberOfTimeTagsBefore(position));
    }



    /**
     * Counts the time tags whose position is at most the given one. It stops at the first larger
     * position, which is why the vector must be sorted.
     */
    private int numberOfTimeTagsBefore(int position)
    {
        int res = 0;
        for (int i = 0; i < timeTags.size(); ++i)
        {
            TimeTag tt = (TimeTag) timeTags.elementAt(i);
            if (tt.getPosition() > position)
                break;
            else
                ++res;
        }
        return res;
    }



    /**
     * Pads minutes and seconds to two digits each. Minutes have no upper limit, so 6000 seconds
     * gives 100:00 and a wider header.
     */
    private String formatTime(int seconds)
    {
        String res = "";
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        if (minutes < 10)
            res += "0";
        res += minutes + ":";
        if (seconds < 10)
            res += "0";
        res += seconds;
        return res;
    }

    

    /**
     * Places the caret at the first character of the given zero-based line by counting newlines in
     * the displayed text. A line number past the last line, or a line that would start at the very
     * end of the text, leaves the caret where it is.
     */
    public void centerAt(int lineNumber)
    {
        int n = 0;
        String txt = textBox.getText();
        int length = txt.length();
        for (int i = 0; i < length; ++i)
        {
            if (n == lineNumber)
            {
                textBox.setCaretPosition(i);
                return;
            }
            if (txt.charAt(i) == '\n')
                ++n;
        }
    }

    

    /**
     * The caret has already moved to the click point, so it picks the tag under it; a click
     * outside every tag clears the selection.
     */
    public void mouseClicked(MouseEvent e)
    {
        setSelectedTag(searchForTag(textBox.getCaretPosition()));
        updatePanel();
    }



    public void mouseEntered(MouseEvent e)
    {
    }



    public void mouseExited(MouseEvent e)
    {
    }



    public void mousePressed(MouseEvent e)
    {
    }



    public void mouseReleased(MouseEvent e)
    {
    }



    public void keyReleased(KeyEvent e)
    {
    }



    public void keyPressed(KeyEvent e)
    {

        int code = e.getKeyCode();

        // Any key other than an arrow returns at once, without a redraw.
        if (! (code == KeyEvent.VK_UP ||
        	code == KeyEvent.VK_LEFT ||
        	code == KeyEvent.VK_DOWN ||
        	code == KeyEvent.VK_RIGHT))
            return;

        if (selectedTag == null)
        {
            // select the nearest tag before or after the caret
            switch (code)
            {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_LEFT:
                // Searches backward from the last tag for the first one whose shifted end is at or
                // before the caret. If none qualifies, nothing is selected.
                for (int i = annotationTags.size() - 1; i >= 0; --i)
                {
                    AnnotationTag tag = (AnnotationTag) annotationTags.elementAt(i);
                    if (shiftRight(tag.getEnd()) <= textBox.getCaretPosition())
                    {
                        setSelectedTag(tag);
                        break;
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_RIGHT:
                for (int i = 0; i < annotationTags.size(); ++i)
                {
                    AnnotationTag tag = (AnnotationTag) annotationTags.elementAt(i);
                    // Selects the first tag that starts at or after the caret.
                    if (shiftRight(tag.getStart()) >= textBox.getCaretPosition())
                    {
                        setSelectedTag(tag);
                        break;
                    }
                }
                break;
            }
        }
        else
        {
            // Moving past either end wraps around; for example, Left on index 0 of five tags
            // selects index 4.
            int index = annotationTags.indexOf(selectedTag);
            switch (code)
            {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_LEFT:
                --index;
                if (index < 0)
                    index = annotationTags.size() - 1; // cycle
                setSelectedTag((AnnotationTag) annotationTags.elementAt(index));
                break;
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_RIGHT:
                ++index;
                if (index >= annotationTags.size())
                    index = 0; // cycle
                setSelectedTag((AnnotationTag) annotationTags.elementAt(index));
                break;
            }
        }

        // Redraws after every arrow key, even when no tag was found.
        updatePanel();

    }



    public void keyTyped(KeyEvent e)
    {
        char key = e.getKeyChar();
        // The lookup is case-sensitive; a space gives null because no label uses it as a shortcut.
        String label = annotationLabels.getLabel(key);
        // Counts the newlines in the displayed text before the caret and asks the tool to centre
        // its text boxes on that line.
        if (key == ' ')
        {
            int caretPos = textBox.getCaretPosition(); 
            String txt = textBox.getText();
            int n = 0;
            for (int i = 0; i < caretPos; ++i)
                if (txt.charAt(i) == '\n')
                    ++n;
            getMyParent().centerTextBoxesAt(n);
        }
        // Keys typed with Alt held are skipped here, since Alt plus a shortcut is a check-box
        // mnemonic. Toggling a box calls itemStateChanged.
        if (label != null && ! e.isAltDown())
            labelBox.toggleCheckBox(label);
    }



    /**
     * A box's name is its label. Events that arrive with no selected tag, such as those fired
     * while updatePanel clears the boxes, change nothing. Otherwise the label is added or removed,
     * and the tool is marked modified only if the set really changed. Loading a tag's own labels
     * back into the boxes therefore does not mark it.
     */
    public void itemStateChanged(ItemEvent e)
    {
        JCheckBox cb = (JCheckBox) e.getItem();
        String label = cb.getName();
        boolean isSelected = e.getStateChange() == ItemEvent.SELECTED;
        if (selectedTag != null)
        {
            HashSet tagLabels = selectedTag.getLabels();
            boolean changed = false;
            if (isSelected)
                changed = tagLabels.add(label);
            else
                changed = tagLabels.remove(label);
            if (changed)
                getMyParent().setModified(true);
        }
    }



    /**
     * Focus decides whether the selected tag is drawn as selected and whether the boxes are
     * enabled, so both focus changes redraw.
     */
    public void focusGained(FocusEvent e)
    {
        updatePanel();
    }



    public void focusLost(FocusEvent e)
    {
        updatePanel();
    }

}
