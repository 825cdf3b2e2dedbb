/*
 * Opens the DbCheckerApp window once for the class by calling main with no arguments, then drives
 * it through Swing. Buttons, fields and labels are found by walking the component tree, values are
 * set and clicks made on the event dispatch thread, and the test thread polls with short sleeps
 * until background work shows up. The one window keeps its state from test to test, so each test
 * sets every field it relies on. On a machine without a display the tests are skipped rather than
 * failed.
 */
package com.renvaza.apps.dbcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvaza.tool.dbcheck.Projects;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The window, opened by DbCheckerApp as with no arguments; needs a display (Xvfb in CI). */
public class DbCheckerGuiTest {

    /**
     * Static so the window opened once in openWindow serves every test; stays null if no visible
     * frame of this type appeared in time.
     */
    private static DbCheckerGui window;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void openWindow() throws Exception {
        // Assume makes JUnit skip the class instead of failing it when there is no display.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        DbCheckerApp.main(new String[0]);
        // main can return before the window is visible, so the frames are polled every 100 ms for
        // up to 100 tries, about ten seconds.
        for (int i = 0; i < 100 && window == null; i++) {
            Thread.sleep(100);
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof DbCheckerGui && frame.isVisible()) {
                    window = (DbCheckerGui) frame;
                }
            }
        }
    }

    /**
     * Depth-first walk that adds each matching component to found, a parent before its children
     * and in container order, and returns that same list; callers pick fields and areas by index,
     * so this order matters.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                find((Container) component, type, found);
            }
        }
        return found;
    }

    /**
     * Returns the first button whose text matches exactly and fails the test if none does.
     */
    private static AbstractButton button(String text) {
        for (AbstractButton button : find(window, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * As the tests use them, index 0 is the project file, 1 the results folder and 2 the fixed
     * file name.
     */
    private static List<JTextField> fields() {
        return find(window, JTextField.class, new ArrayList<JTextField>());
    }

    /** Picks the folder in the results location's chooser, as a user does. */
    private static void chooseResultFolder(File dir) throws Exception {
        // Two buttons carry the text "Select..."; the second, index 1, opens the chooser for the
        // results location.
        List<AbstractButton> selectButtons = new ArrayList<>();
        for (AbstractButton button : find(window, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if ("Select...".equals(button.getText())) {
                selectButtons.add(button);
            }
        }
        // invokeLater returns at once, so this thread can go on to look for the chooser dialog
        // while the click is still being handled.
        SwingUtilities.invokeLater(() -> selectButtons.get(1).doClick());
        List<JFileChooser> choosers = new ArrayList<>();
        // Visible dialogs are searched every 100 ms, for about ten seconds, until one holds a
        // JFileChooser.
        for (int i = 0; i < 100 && choosers.isEmpty(); i++) {
            Thread.sleep(100);
            for (Window dialog : Window.getWindows()) {
                if (dialog instanceof JDialog && dialog.isVisible()) {
                    find((JDialog) dialog, JFileChooser.class, choosers);
                }
            }
        }
        // Selecting the folder and approving it on the event thread closes the chooser as an OK
        // click would.
        SwingUtilities.invokeAndWait(() -> {
            choosers.get(0).setSelectedFile(dir);
            choosers.get(0).approveSelection();
        });
        // Waits until the app has written the chosen folder into the results field.
        for (int i = 0; i < 100 && fields().get(1).getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void proceedChecksAndFixesTheChosenProject() throws Exception {
        Path project = Projects.breakProject(Projects.make(folder.getRoot().toPath().resolve("net.ihp")));
        chooseResultFolder(folder.getRoot());
        // The field shows the chosen folder with a trailing separator.
        assertEquals(folder.getRoot() + File.separator, fields().get(1).getText());
        SwingUtilities.invokeAndWait(() -> {
            fields().get(0).setText(project.toString());
            // Only a file name: with the results folder set to the project's own folder, the fixed
            // project lands next to the project.
            fields().get(2).setText("net_fixed.ihp");
            button("Remove devices from the trash").setSelected(true);
            // All inputs and the click run in one event-thread task, so the app never sees the
            // fields half set.
            button("Proceed").doClick();
        });
        JTextArea result = find(window, JTextArea.class, new ArrayList<JTextArea>()).get(0);
        // Up to 600 tries of 100 ms, one minute, until the save message appears and Proceed is
        // enabled again, which marks the end of the run.
        for (int i = 0; i < 600 && !(result.getText().contains("Project file saved") && button("Proceed").isEnabled()); i++) {
            Thread.sleep(100);
        }

        assertEquals("Renvaza Network Manager Database Checker - Version: 01.3.00", window.getTitle());
        assertEquals("IHP project file:", find(window, JLabel.class, new ArrayList<JLabel>()).get(0).getText());
        assertTrue(result.getText(), result.getText().contains("Database info:\n  -Vendor: Renvaza\n"));
        assertTrue(result.getText(), result.getText().contains("Project file fixed\n"));
        assertTrue(result.getText(), result.getText().contains("Project file saved\n"));
        assertTrue(button("Proceed").isEnabled());
        // The fixed project must also pass a console check in a separate JVM.
        assertEquals(0, Projects.run(null, DbCheckerApp.class.getName(), "-nogui", "-ihp",
                project.resolveSibling("net_fixed.ihp").toString()).exit);
    }

    @Test
    public void proceedWithEmptyFieldsMarksThemRedAndStartsNothing() throws Exception {
        // With every field cleared, Proceed must mark each field red and stay enabled, meaning no
        // run was started.
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField field : fields()) {
                field.setText("");
            }
            button("Proceed").doClick();
        });
        for (JTextField field : fields()) {
            assertEquals(Color.red, field.getBackground());
        }
        assertTrue(button("Proceed").isEnabled());

        JTextField first = fields().get(0);
        // A key release in the first field turns only that field back to white; the other fields
        // keep their mark.
        SwingUtilities.invokeAndWait(() -> first.dispatchEvent(
                new KeyEvent(first, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a')));
        assertEquals(Color.white, first.getBackground());
        assertFalse(Color.white.equals(fields().get(1).getBackground()));
    }
}
