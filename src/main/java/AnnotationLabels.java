/*
 * Holds the fixed label set as three parallel vectors: names, descriptions and one shortcut
 * character per label, matched by index. getLabel and getShortcut translate between a shortcut and
 * its label through that shared index. They return null or '\0' when nothing matches. The getters
 * hand out the stored vectors themselves, so changes made by a caller affect this object.
 */
import java.util.Arrays;
import java.util.Vector;

public class AnnotationLabels
{
    private Vector labels;
    private Vector labelDescriptions;
    private Vector labelShortcuts;


    public AnnotationLabels()
    {
        final String[] arrLabels =
        {
            "C", "E", "A1", "A2", "P", "F", "S", "K", "B", "N",
            "A1X", "PX", "FX", "?"
        };

        final String[] arrLabelDescriptions =
        {
            "Cue Beginning", "Cue Ending", "Acknowledge/Agreement", 
            "Backchannel", "Pivot (A1+C)", "(A1+E)", "Stall", "Check",
            "Back", "Non-discourse markers",
            "A1 to Computer (SHIFT+1)", 
            "P to Computer (SHIFT+p)",
            "F to Computer (SHIFT+f)", "Not sure"
        };

        // Shortcuts are case-sensitive: 'p' gives P and 'P' gives PX, while '!' (SHIFT+1) gives
        // A1X.
        final Character[] arrLabelShortcuts =
        {
            new Character('c'), new Character('e'),
            new Character('1'), new Character('2'),
            new Character('p'), new Character('f'),
            new Character('s'), new Character('k'),
            new Character('b'), new Character('n'),
            new Character('!'), new Character('P'),
            new Character('F'), new Character('?')
        };

        labels = new Vector(Arrays.asList(arrLabels));
        labelDescriptions = new Vector(Arrays.asList(arrLabelDescriptions));
        labelShortcuts = new Vector(Arrays.asList(arrLabelShortcuts));
    }



    public Vector getLabels()
    {
        return labels;
    }



    public Vector getLabelDescriptions()
    {
        return labelDescriptions;
    }



    public Vector getLabelShortcuts()
    {
        return labelShortcuts;
    }



    public String getLabel(char shortcut)
    {
        // indexOf uses equals, so a freshly boxed Character still matches. For example, '?' is
        // found at index 13, which is the label "?".
        int index = labelShortcuts.indexOf(new Character(shortcut));
        if (index == -1)
            return null;
        else
            return  (String) labels.elementAt(index);
    }



    public char getShortcut(String label)
    {
        int index = labels.indexOf(label);
        // '\0' marks a label that is not in the set.
        if (index == -1)
            return '\0';
        else
            return ((Character) labelShortcuts.elementAt(index)).charValue();
    }

}
