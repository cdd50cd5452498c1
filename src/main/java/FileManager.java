import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Holds the text, TimeTags and AnnotationTags of two speakers read from one XML file, and keeps
 * the parsed Document so that label changes can be written back by save.
 */
public class FileManager {
    /**
     * Only the first two SPEAKER elements fit; a third makes load fail with an
     * ArrayIndexOutOfBoundsException, which is returned as the error text.
     */
    private final int NUMBER_SPEAKERS = 2;

    private Document doc;

    private String text[] = new String[NUMBER_SPEAKERS];
    private Vector annotationTags[] = new Vector[NUMBER_SPEAKERS];
    private Vector timeTags[] = new Vector[NUMBER_SPEAKERS];

    /** Reads the xml document located in filename, and fills in the
     *  member structures with the file information.
     */
    public String load(String filename) {
        // An empty result means success; otherwise it holds an error message, which can be null
        // for exceptions without a message.
        String res = "";
        try {
            // Load the Document.
            DocumentBuilderFactory docBuilderFactory
                = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities; keep parser defaults if unsupported.
            try {
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            }
            DocumentBuilder docBuilder
                = docBuilderFactory.newDocumentBuilder();
            // doc is only replaced when parsing succeeds, so after a failed load it still holds
            // the previous document or null.
            doc = docBuilder.parse(new File(filename));
            // Get the children of the root element.
            NodeList nlist1 = doc.getDocumentElement().getChildNodes();
            // Speakers are numbered in document order of SPEAKER elements; other children of the
            // root, such as whitespace text, are skipped.
            int speaker = 0;
            for(int h=0; h<nlist1.getLength(); h++) {
                if (nlist1.item(h).getNodeName().equalsIgnoreCase("SPEAKER")) {
                    NodeList nlist2 = nlist1.item(h).getChildNodes();
                    // Obtain the speaker's text
                    text[speaker] = "";

                    // Obtain the speaker's annotations.
                    annotationTags[speaker] = new Vector();
                    timeTags[speaker] = new Vector();
                    for(int i=0; i<nlist2.getLength(); i++) {
                        Node n1 = nlist2.item(i);
                        // Tag positions are offsets into the filtered text, so every text node
                        // must pass through filter before its length is counted.
                        if (n1.getNodeName().equalsIgnoreCase("#TEXT")) {
                            text[speaker] += filter(n1.getNodeValue());
                        } else { // Has an structure.
                            String tagName = n1.getNodeName();
                            if (tagName.equalsIgnoreCase("TIME")) {
                                // Obtain the timeTag's attributes.
                                NamedNodeMap map = n1.getAttributes();
                                Node n2 = map.getNamedItem("value");
                                // A missing value attribute gives a NullPointerException here,
                                // caught as Throwable; a non-integer gives the "Integer expected"
                                // message.
                                int seconds = Integer.parseInt(n2.getNodeValue());

                                // The position is the offset where the next text will start, e.g.
                                // after "so well " it is 8.
                                TimeTag tt = new TimeTag(text[speaker].length(), seconds);
                                timeTags[speaker].add(tt);
                            } else if (tagName.equalsIgnoreCase("DM")) {
                                // Obtain the annotation tag's instructions.
                                int lengthBefore = text[speaker].length();
                                // The DM might have plain text, or TIME tags.
                                NodeList nlist3 = n1.getChildNodes();
                                // Only text and TIME children are read; the text of any other
                                // nested element is not added.
                                for(int j=0; j<nlist3.getLength(); j++) {
                                    Node n2 = nlist3.item(j);
                                    if (n2.getNodeName().equalsIgnoreCase("#TEXT")) {
                                        text[speaker] += filter(n2.getNodeValue());
                                    } else if (n2.getNodeName().equalsIgnoreCase("TIME")) {
                                        // Obtain the timeTag's attributes.
                                        NamedNodeMap map2 = n2.getAttributes();
                                        Node n3 = map2.getNamedItem("value");
                                        TimeTag tt = new TimeTag(
                                                text[speaker].length(),
                                                Integer.parseInt(n3.getNodeValue()));
                                        timeTags[speaker].add(tt);
                                    }
                                }
                                // Example: with "ok " before the DM and "well" inside it,
                                // lengthBefore is 3, lengthAfter is 7, and the tag spans 3 to 6
                                // inclusive. An empty DM gives an end of start minus one.
                                int lengthAfter = text[speaker].length();
                                // Obtain the annotation tag's attributes.
                                NamedNodeMap map = n1.getAttributes();
                                if (map != null) {
                                    Node n3 = map.getNamedItem("labels");
                                    // Store the DM if it has a labels attribute.
                                    if (n3 != null) {
                                        // Obtain the tag's labels, which are separated with ",".
                                        HashSet labels = new HashSet(Arrays.asList(n3.getNodeValue().split(",")));
                                        // Filter invalid labels (those which are not part
                                        // of the keyset).
                                        HashSet validLabels = new HashSet();
                                        AnnotationLabels al = new AnnotationLabels();
                                        for (Iterator it=labels.iterator(); it.hasNext(); ) {
                                            String v = (String)it.next();
                                            if (al.getLabels().contains(v)) {
                                                validLabels.add(v);
                                            }
                                        }

                                        AnnotationTag tag = new AnnotationTag(lengthBefore,
                                                lengthAfter-1,
                                                validLabels);
                                        // Only DMs with a labels attribute get a tag, and the tag
                                        // is kept even if no label survived filtering.
                                        annotationTags[speaker].add(tag);
                                    }
                                }
                            }
                        }
                    }
                    // Advanced only after a SPEAKER element, so the indexes match the getters'
                    // speaker argument.
                    speaker++;
                } // if SPEAKER
            } // for h
        } catch (NumberFormatException e) {
            res = "Parse error. Integer expected.";
        } catch (SAXParseException err) {
            res = err.getMessage();
        } catch (SAXException err) {
            res = err.getMessage();
        } catch (Throwable t) {
            res = t.getMessage();
        }
        return res;
    }

    /**
     * Writes the current doc, including labels stored by setAnnotationTags. Like load, returns ""
     * on success, else the error message, which can be null; failures are also printed.
     */
    public String save(String filename) {
        String res = "";
        try {
            // Create the source.
            DOMSource source = new DOMSource(doc);
            // Create the transformer.
            TransformerFactory transFactory
                = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            // Create the result, last, so the file is opened only when it can be written and
            // closed in the finally below.
            FileOutputStream out = new FileOutputStream(filename);
            StreamResult result = new StreamResult(out);
            // Transform.
            try {
                transformer.transform(source, result);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = e.getMessage();
        }
        return res;
    }

    /** Cleaning up of the given text. For now, the task consists of removing
     *  tabs and end-of-lines.
     */
    private String filter(String text) {
        // Convert tabs, and end-of-lines to spaces.
        // \s includes white spaces, that is: [ \t\n\x0B\f\r]
        // \s+ applies to one or more occurences
        text = text.replaceAll("\\s+", " ");
        // Example: "a\n\t b" becomes "a b"; leading and trailing runs become one space and are not
        // trimmed.
        return text;
    }

    /** Returns a java.lang.String with the speaker's text.
     * @param speaker can be 0 or 1.
     */
    public String getText(int speaker) {
        // Throws for speakers outside 0 and 1, and returns null before a successful load or if the
        // file had fewer speakers.
        return text[speaker];
    }

    /** Returns a java.util.Vector with the speaker's AnnotationTags.
     * @param speaker can be 0 or 1.
     */
    public Vector getAnnotationTags(int speaker) {
        return annotationTags[speaker];
    }

    /**
     * Set all tags at once.
     */
    public void setAnnotationTags(Vector[] arrAnnTags) {
        // Store the new tags.
        Vector allTags = new Vector();
        // More than two arrays throws; tags are joined speaker 0 first, then speaker 1, and
        // matched to DM elements by that order.
        for(int speaker=0; speaker<arrAnnTags.length; speaker++) {
            this.annotationTags[speaker] = arrAnnTags[speaker];
            allTags.addAll(arrAnnTags[speaker]);
        }
        // Store the labels also in the doc.
        // Assumes a 1:1 relation between DM nodes with a labels attribute and tags, as load
        // makes them.
        NodeList nlist = doc.getElementsByTagName("DM");
        int t = 0;
        for(int i=0; i<nlist.getLength();i++) {
            // A DM without labels has no tag, so it takes none.
            if (nlist.item(i).getAttributes().getNamedItem("labels") == null)
                continue;
            // Needs at least as many tags as such DM elements; elementAt throws otherwise.
            AnnotationTag tag = (AnnotationTag)allTags.elementAt(t++);
            String labels = "";
            // Example: labels {a, b} build ",a,b", then the leading comma is dropped to give
            // "a,b"; an empty set gives "". Order follows the set's iterator.
            for(Iterator it=tag.getLabels().iterator(); it.hasNext(); ) {
                labels = labels + "," + it.next();
            }
            if (labels.length()>0) {
                labels = labels.substring(1);
            }
            // Save the labels (xml).
            NamedNodeMap map = nlist.item(i).getAttributes();
            if (map != null) {
                Node n3 = map.getNamedItem("labels");
                // Only an existing labels attribute is updated; no attribute is added to a DM that
                // had none.
                if (n3 != null) {
                    n3.setNodeValue(labels);
                }
            }
        }
    }

    /** Returns a java.util.Vector with the speaker's TimeTags.
     * @param speaker can be 0 or 1.
     */
    public Vector getTimeTags(int speaker) {
        return timeTags[speaker];
    }

    /**
     * Loads a file, prints speaker 0's data and writes the document back.
     */
    public static void main(String[] argv) {
        FileManager fm = new FileManager();
        fm.load("/home/user/games/AnnotationTool/xml/b.xml");

        // Display the components.
        System.out.println(fm.text[0]);
        System.out.println(fm.timeTags[0]);
        System.out.println(fm.annotationTags[0]);
        // Save the doc.
        fm.save("/home/user/games/AnnotationTool/xml/c.xml");
    }
}
