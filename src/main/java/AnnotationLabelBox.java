/*
 * Shows one check box per label in a seven-row, two-column grid and keeps the boxes in step with a
 * set of checked label names. The owning panel is registered as every box's item listener, so
 * toggling a box by key or loading a tag's labels through updateCheckBoxes both reach it. The
 * boxes start disabled. setEnabled, getCheckedLabels and updateCheckBoxes walk the labels vector
 * and look each name up in the map, so the vector and the map keys must match.
 */
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AnnotationLabelBox extends JPanel
{
    private AnnotationPanel parent;
    private Vector labels;
    private HashMap checkBoxes;
    private boolean enabled;

    public AnnotationLabelBox(AnnotationPanel parent, Vector labels,
    						  Vector labelDescriptions, Vector labelShortcuts)
    {
        this.parent = parent;
        this.labels = labels;
        checkBoxes = new HashMap();
        // Seven rows by two columns fit the fourteen labels AnnotationLabels supplies. With a
        // nonzero row count, GridLayout works out the columns from the number of boxes.
        setLayout(new GridLayout(7, 2));
        for (Iterator it = labels.iterator(); it.hasNext(); )
        {
            String label = (String) it.next();
            // Descriptions and shortcuts are found by the label's index, so the three vectors must
            // be parallel. A duplicate label would take the first entry's description and
            // shortcut.
            String labelDescription = (String) labelDescriptions.elementAt(labels.indexOf(label));
            char labelShortcut = ((Character) labelShortcuts.elementAt(labels.indexOf(label))).charValue();
            JCheckBox cb = new JCheckBox(label + ": " + labelDescription);
            cb.setName(label);
            // Kept out of the focus cycle so a click on a box leaves focus in the text pane; the
            // panel shows a tag as selected only while that pane has focus.
            cb.setFocusable(false);
            cb.setMnemonic(labelShortcut);
            cb.addItemListener(parent);
            checkBoxes.put(label, cb);
            add(cb);
        }
        setEnabled(false);
    }



    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        for (Iterator it = labels.iterator(); it.hasNext(); )
        {
            String label = (String) it.next();
            JCheckBox cb = (JCheckBox) checkBoxes.get(label);
            cb.setEnabled(enabled);
        }
    }



    public HashSet getCheckedLabels()
    {
        HashSet res = new HashSet();
        for (Iterator it = labels.iterator(); it.hasNext(); )
        {
            String label = (String) it.next();
            JCheckBox cb = (JCheckBox) checkBoxes.get(label);
            if (cb.isSelected())
                res.add(label);
        }
        return res;
    }



    public void updateCheckBoxes(HashSet checkedLabels)
    {
        for (Iterator it = labels.iterator(); it.hasNext(); )
        {
            String label = (String) it.next();
            JCheckBox cb = (JCheckBox) checkBoxes.get(label);
            // setSelected fires an item event only when a box's state actually changes, and the
            // panel applies that event to its selected tag.
            cb.setSelected(checkedLabels.contains(label));
        }
    }



    public void toggleCheckBox(String label)
    {
        JCheckBox cb = (JCheckBox) checkBoxes.get(label);
        // A label with no box is ignored.
        if (cb != null)
            cb.setSelected(! cb.isSelected());
    }


    public void reset()
    {
        updateCheckBoxes(new HashSet());
    }


}
