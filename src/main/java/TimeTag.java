/**
 * An instance of TimeTag indicates that the speaker who is talking at the
 * moment received in the constructor, has finished saying the word that starts
 * at the given position.
 */
public class TimeTag {
    /**
     * Character offset into the speaker's filtered text.
     */
    private int position;
    /**
     * Taken unchanged from the TIME element's value attribute.
     */
    private int seconds;

    public TimeTag(int position, int seconds) {
        this.position = position;
        this.seconds = seconds;
    }

    public int getPosition() {
        return position;
    }

    public int getSeconds() {
        return seconds;
    }

    public String toString() {
        // Example: position 8 and 12 seconds give "<8,12>".
        return "<"+position+","+seconds+">";
    }
}
