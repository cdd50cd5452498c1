import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The program's window: the two speakers' panels side by side, with the menus that open and save
 * the transcript, change the font size and show the dialogs.
 */
public class AnnotationTool extends JFrame implements ActionListener
{
    private AnnotationPanel[] panels;
    private FileManager fileManager;
    private String fileName;
    private boolean modified;
    private JFileChooser fileChooser;
    private HelpDialog helpDialog;
    private AboutDialog aboutDialog;
    private LicenseDialog licenseDialog;



    public AnnotationTool()
    {
        super("AnnotationTool");
        panels = new AnnotationPanel[] {
            new AnnotationPanel('a', this), new AnnotationPanel('b', this) };
        getContentPane().setLayout(new GridLayout(1, 2));
        getContentPane().add(panels[0]);
        getContentPane().add(panels[1]);
        fileChooser = new JFileChooser(System.getProperty("user.dir"));
        helpDialog = new HelpDialog(this);
        aboutDialog = new AboutDialog(this);
        licenseDialog = new LicenseDialog(this);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        addMenuItem(menu, "Open...");
        addMenuItem(menu, "Save");
        menu.addSeparator();
        addMenuItem(menu, "Exit");
        menuBar.add(menu);
        menu = new JMenu("View");
        addMenuItem(menu, "Bigger font");
        addMenuItem(menu, "Smaller font");
        menuBar.add(menu);
        menu = new JMenu("Help");
        addMenuItem(menu, "Help");
        addMenuItem(menu, "About");
        addMenuItem(menu, "License");
        menuBar.add(menu);
        setJMenuBar(menuBar);

        // Closing the window asks first, like File > Exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
        setSize(1000, 700);
    }



    private void addMenuItem(JMenu menu, String text)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(this);
        menu.add(item);
    }



    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if (command.equals("Open..."))
            open();
        else if (command.equals("Save"))
            saveOrShowError();
        else if (command.equals("Exit"))
            exit();
        else if (command.equals("Bigger font"))
            changeFontSize(2);
        else if (command.equals("Smaller font"))
            changeFontSize(-2);
        else if (command.equals("Help"))
            helpDialog.setVisible(true);
        else if (command.equals("About"))
            aboutDialog.setVisible(true);
        else if (command.equals("License"))
            licenseDialog.setVisible(true);
    }



    /**
     * File > Open: asks about unsaved changes, then lets the user choose the file. Load errors are
     * shown in a message dialog.
     */
    private void open()
    {
        if (! askToSave())
            return;
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        String error = load(fileChooser.getSelectedFile().getPath());
        if (! "".equals(error))
            JOptionPane.showMessageDialog(this, "Could not open the file:\n" + error,
                "AnnotationTool", JOptionPane.ERROR_MESSAGE);
    }



    /**
     * Returns load's result: "" on success, else the error text, which can be null. A new
     * FileManager is kept only on success, since a failed load can still replace its document.
     */
    public String load(String path)
    {
        FileManager fm = new FileManager();
        String error = fm.load(path);
        if (! "".equals(error))
            return error;
        fileManager = fm;
        fileName = path;
        for (int i = 0; i < panels.length; ++i)
            panels[i].setContent(fm.getText(i), fm.getAnnotationTags(i), fm.getTimeTags(i));
        setTitle("AnnotationTool - " + path);
        setModified(false);
        return error;
    }



    /**
     * Writes both panels' labels back into the opened file. With no file open nothing happens.
     * Returns FileManager.save's result; the labels stay unsaved when it failed.
     */
    public String save()
    {
        if (fileManager == null)
            return "";
        fileManager.setAnnotationTags(new Vector[] {
            panels[0].getAnnotationTags(), panels[1].getAnnotationTags() });
        String error = fileManager.save(fileName);
        if ("".equals(error))
            setModified(false);
        return error;
    }



    /**
     * Saves, and shows a failure in a message dialog. Returns true when saving worked.
     */
    private boolean saveOrShowError()
    {
        String error = save();
        if (! "".equals(error))
            JOptionPane.showMessageDialog(this, "Could not save the file:\n" + error,
                "AnnotationTool", JOptionPane.ERROR_MESSAGE);
        return "".equals(error);
    }



    /**
     * File > Exit and the window's close box: asks about unsaved changes, then ends the program.
     */
    private void exit()
    {
        if (askToSave())
            System.exit(0);
    }



    /**
     * Returns false when the user cancels or saving fails. Yes saves first; no drops the changes.
     */
    private boolean askToSave()
    {
        if (! modified)
            return true;
        int answer = JOptionPane.showConfirmDialog(this,
            "The labels have changed. Save them first?", "AnnotationTool",
            JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION)
            return saveOrShowError();
        return answer == JOptionPane.NO_OPTION;
    }



    private void changeFontSize(int step)
    {
        int size = Math.max(2, panels[0].getFontSize() + step);
        for (int i = 0; i < panels.length; ++i)
            panels[i].setFontSize(size);
    }



    /**
     * Puts both panels' carets at the start of the given line.
     */
    public void centerTextBoxesAt(int line)
    {
        for (int i = 0; i < panels.length; ++i)
            panels[i].centerAt(line);
    }



    public void setModified(boolean modified)
    {
        this.modified = modified;
    }



    public boolean isModified()
    {
        return modified;
    }



    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new AnnotationTool().setVisible(true);
            }
        });
    }

}
