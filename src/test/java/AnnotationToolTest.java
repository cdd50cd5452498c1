/*
 * Builds a fresh AnnotationTool for each test, writes a small two-speaker transcript to a
 * temporary file and loads it through load. Key strokes go straight to each text pane's key
 * listeners, and menu items are found by their text and clicked. The checks read the panes' text,
 * the panels' annotation tags and the modified flag, and reload the saved file with a separate
 * FileManager. The tool is never made visible.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives AnnotationTool and its two panels as a user would: menus, keys, files on disk. Needs a
 * display (xvfb-run where there is none).
 */
public class AnnotationToolTest
{
    /**
     * The first speaker has three DM tags, the first with empty labels; the second has two, since
     * one DM has no labels attribute. TIME values 75 and 80 show as 01:15 and 01:20.
     */
    private static final String TRANSCRIPT =
        "<?xml version=\"1.0\"?>\n<DIALOG>\n"
        + "<SPEAKER>okay <DM labels=\"\">so</DM> go <TIME value=\"75\"/>\n"
        + "<DM labels=\"C,X\">right</DM> down <DM labels=\"A1\">yeah</DM></SPEAKER>\n"
        + "<SPEAKER><DM labels=\"E\">mm</DM> <DM>uh</DM> I see <TIME value=\"80\"/>\n"
        + "<DM labels=\"?,A2\">okay</DM> got it</SPEAKER>\n</DIALOG>\n";

    private AnnotationTool tool;
    private File file;



    @Before
    public void setUp() throws Exception
    {
        tool = new AnnotationTool();
        // Each test gets its own temporary file, so saveWritesTheNewLabelsBack can turn its file
        // into a directory without touching the other tests.
        file = write("transcript", TRANSCRIPT);
    }



    @After
    public void tearDown()
    {
        // dispose rather than the Exit item: exit can call System.exit, which would end the test
        // run.
        tool.dispose();
    }



    private File write(String name, String content) throws Exception
    {
        File f = File.createTempFile(name, ".xml");
        f.deleteOnExit();
        Files.writeString(f.toPath(), content);
        return f;
    }



    private AnnotationPanel panel(int i)
    {
        // Depends on the constructor adding panels[0] and then panels[1] to the content pane in
        // that order.
        return (AnnotationPanel) tool.getContentPane().getComponent(i);
    }



    private JTextPane textPane(int i)
    {
        // Assumes the panel's first child is its AnnotationTextBox and that the box's viewport
        // shows the JTextPane.
        AnnotationTextBox box = (AnnotationTextBox) panel(i).getComponent(0);
        return (JTextPane) box.getViewport().getView();
    }



    private HashSet labels(int panel, int tag)
    {
        return ((AnnotationTag) panel(panel).getAnnotationTags().elementAt(tag)).getLabels();
    }



    private HashSet set(String[] labels)
    {
        return new HashSet(Arrays.asList(labels));
    }



    /**
     * Hands the key to the text pane's own key listeners: without keyboard focus a dispatched key
     * event goes nowhere.
     */
    private void key(int i, int id, int code, char c)
    {
        KeyListener[] listeners = textPane(i).getKeyListeners();
        KeyEvent e = new KeyEvent(textPane(i), id, 0, 0, code, c);
        for (int l = 0; l < listeners.length; ++l)
        {
            // Only keyPressed and keyTyped are ever sent; no listener gets keyReleased.
            if (id == KeyEvent.KEY_PRESSED)
                listeners[l].keyPressed(e);
            else
                listeners[l].keyTyped(e);
        }
    }



    private void press(int i, int code)
    {
        // A pressed key carries no character and a typed key carries no key code, as AWT fills
        // them.
        key(i, KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
    }



    private void type(int i, char c)
    {
        key(i, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
    }



    private void click(String text)
    {
        for (int m = 0; m < tool.getJMenuBar().getMenuCount(); ++m)
        {
            JMenu menu = tool.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); ++i)
            {
                JMenuItem item = menu.getItem(i);
                // JMenu.getItem gives null for separators, such as the one before Exit.
                if (item != null && item.getText().equals(text))
                {
                    item.doClick();
                    return;
                }
            }
        }
        // A renamed or missing item fails the test here, not silently.
        throw new AssertionError("no menu item " + text);
    }



    @Test
    public void openShowsBothSpeakersWithTimesAndLabels()
    {
        assertEquals("", tool.load(file.getPath()));
        assertEquals("okay so go \n\n01:15   right down yeah", textPane(0).getText());
        assertEquals("mm uh I see \n\n01:20   okay got it", textPane(1).getText());
        assertEquals(3, panel(0).getAnnotationTags().size());
        assertEquals(new HashSet(), labels(0, 0));
        // X is no label, so only C stays.
        assertEquals(set(new String[] { "C" }), labels(0, 1));
        // The DM without a labels attribute is no tag.
        assertEquals(2, panel(1).getAnnotationTags().size());
        assertEquals(set(new String[] { "?", "A2" }), labels(1, 1));
        assertFalse(tool.isModified());
        // Opened again with the caret in a bold time header, the text stays plain.
        textPane(0).setCaretPosition(textPane(0).getText().indexOf("01:15") + 1);
        tool.load(file.getPath());
        assertFalse(StyleConstants.isBold(
            textPane(0).getStyledDocument().getCharacterElement(0).getAttributes()));
    }



    @Test
    public void badFileGivesErrorAndChangesNothing() throws Exception
    {
        tool.load(file.getPath());
        String before = textPane(0).getText();
        File badTime = write("badtime", TRANSCRIPT.replace("\"80\"", "\"soon\""));
        assertEquals("Parse error. Integer expected.", tool.load(badTime.getPath()));
        File notXml = write("notxml", "<DIALOG><SPEAKER>");
        String error = tool.load(notXml.getPath());
        // A malformed file may give a null error, as load allows, or a non-empty message.
        assertTrue(error == null || error.length() > 0);
        // The text is unchanged because load keeps the old FileManager when the new one fails.
        assertEquals(before, textPane(0).getText());
        // Save still writes the transcript that is shown, into its own file.
        tool.save();
        FileManager fm = new FileManager();
        assertEquals("", fm.load(file.getPath()));
        // FileManager's text has no time headers, unlike the pane's.
        assertEquals("okay so go  right down yeah", fm.getText(0));
    }



    @Test
    public void arrowSelectsNearestDmAndKeyTogglesItsLabel()
    {
        tool.load(file.getPath());
        // From caret 0 the first arrow selects tag 0, "so", whose labels start empty; 'c' adds C
        // and a second 'c' removes it.
        press(0, KeyEvent.VK_RIGHT);
        type(0, 'c');
        assertEquals(set(new String[] { "C" }), labels(0, 0));
        assertTrue(tool.isModified());
        type(0, 'c');
        assertEquals(new HashSet(), labels(0, 0));
        // The next arrow moves on to the next DM.
        press(0, KeyEvent.VK_RIGHT);
        // The second arrow selects tag 1, "right", which starts as {C}; '!' adds A1X beside it.
        type(0, '!');
        assertEquals(set(new String[] { "C", "A1X" }), labels(0, 1));
    }



    @Test
    public void spaceBringsTheOtherSpeakerToTheSameLine()
    {
        tool.load(file.getPath());
        textPane(0).setCaretPosition(textPane(0).getText().indexOf("right"));
        type(0, ' ');
        assertEquals(textPane(0).getText().indexOf("01:15"), textPane(0).getCaretPosition());
        assertEquals(textPane(1).getText().indexOf("01:20"), textPane(1).getCaretPosition());
    }



    @Test
    public void saveWritesTheNewLabelsBack()
    {
        tool.load(file.getPath());
        press(1, KeyEvent.VK_RIGHT);
        press(1, KeyEvent.VK_RIGHT);
        // Two arrows in panel 1 select tag 1, "okay", which starts as {?, A2}; 'k' adds K.
        type(1, 'k');
        click("Save");
        assertFalse(tool.isModified());
        FileManager fm = new FileManager();
        assertEquals("", fm.load(file.getPath()));
        assertEquals(set(new String[] { "?", "A2", "K" }),
            ((AnnotationTag) fm.getAnnotationTags(1).elementAt(1)).getLabels());
        // Tags that were not edited must come back unchanged from the save.
        assertEquals(set(new String[] { "E" }),
            ((AnnotationTag) fm.getAnnotationTags(1).elementAt(0)).getLabels());
        assertEquals(set(new String[] { "C" }),
            ((AnnotationTag) fm.getAnnotationTags(0).elementAt(1)).getLabels());
        // A save that cannot write says so and keeps the changes unsaved.
        type(1, 'k');
        file.delete();
        // A directory at the file's path makes the write fail while the modified flag stays true.
        file.mkdir();
        assertFalse("".equals(tool.save()));
        assertTrue(tool.isModified());
    }



    @Test
    public void saveWithNoFileOpenThrowsNothing()
    {
        // save returns "" with no file open, so no error dialog opens and blocks the test.
        click("Save");
        assertFalse(tool.isModified());
    }



    @Test
    public void fontItemsChangeBothPanels()
    {
        int size = panel(0).getFontSize();
        click("Bigger font");
        assertTrue(panel(0).getFontSize() > size);
        assertEquals(panel(0).getFontSize(), panel(1).getFontSize());
        click("Smaller font");
        // One step bigger and one step smaller (plus 2, then minus 2) return to the start size,
        // because the lower bound of 2 is not hit.
        assertEquals(size, panel(0).getFontSize());
        assertEquals(size, panel(1).getFontSize());
    }



    @Test
    public void helpItemShowsHelpWithoutBlocking()
    {
        click("Help");
        boolean shown = false;
        Window[] owned = tool.getOwnedWindows();
        for (int i = 0; i < owned.length; ++i)
        {
            if (owned[i] instanceof HelpDialog)
            {
                // A modal dialog would have blocked inside click, so a shown dialog that is not
                // modal is what passes.
                shown = owned[i].isVisible() && ! ((HelpDialog) owned[i]).isModal();
                owned[i].dispose();
            }
        }
        assertTrue(shown);
    }

}
