/*
 * Holds a tag's inclusive start and end in the raw text, plus its label set. getLabels returns the
 * stored set, which callers change in place, while setLabels replaces it with a new HashSet built
 * from the given collection.
 */
import java.util.Collection;
import java.util.HashSet;

public class AnnotationTag
{
    private int start;
    private int end;
    private HashSet labels;



    public AnnotationTag(int start, int end, HashSet labels)
    {
        this.start = start;
        this.end = end;
        this.labels = labels;
    }



    public int getStart()
    {
        return start;
    }



    public int getEnd()
    {
        return end;
    }



    public HashSet getLabels()
    {
        return labels;
    }



    public void setLabels(Collection labels)
    {
        this.labels = new HashSet(labels);
    }



    public String toString()
    {
        return "<" + start + "," + end + "," + labels.toString() + ">";
    }

}
