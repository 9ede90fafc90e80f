/*
 * Drives the Submit Agent flow in a real window. await polls the showing dialogs, click presses
 * buttons on the event thread, and signIn fills in the number, the password and the remember box
 * before pressing OK. The checks read the student number, password and last folder that the window
 * stores in its package's user Preferences node. That node is cleared before and after each test
 * so every run starts with nothing remembered.
 */
package za.ac.calrorix.snake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "Submit Agent" button below the board, driven as a user would, under a display. */
class SubmitAgentTest {

    /**
     * This is the same node GameWindow reads and writes, so the test sees exactly what the window
     * remembers.
     */
    private final Preferences node = Preferences.userNodeForPackage(GameWindow.class);

    @BeforeEach
    @AfterEach
    void forgetTheDetails() {
        for (String key : new String[]{"studentID", "password", "LAST_USED_FOLDER"})
            node.remove(key);
    }

    /**
     * Tries 500 times with 10 ms between tries, about five seconds, before failing.
     */
    static JDialog await(Predicate<JDialog> which) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && which.test((JDialog) w))
                    return (JDialog) w;
            Thread.sleep(10);
        }
        throw new AssertionError("no such dialog");
    }

    static JDialog await(String title) throws InterruptedException {
        return await(d -> title.equals(d.getTitle()));
    }

    static void click(JButton button) {
        // The click runs on the event thread, so the test thread can go straight on to wait for
        // whatever dialog the click opens.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Opens the sign-in dialog, types the details and presses OK; returns the number the dialog held. */
    String signIn(GameWindow w, String number, String password, boolean remember) throws Exception {
        click(Games.submitButton(w));
        JDialog dialog = await("Submit JAR?");
        JTextField numberField = Games.find(dialog, JTextField.class).get(0);
        // The field is read before it is changed, so a caller can see which number the dialog
        // filled in from the stored details.
        String shown = numberField.getText();
        if (number != null)
            numberField.setText(number);
        Games.find(dialog, JPasswordField.class).get(0).setText(password);
        Games.find(dialog, JCheckBox.class).get(0).setSelected(remember);
        click(Games.button(dialog, "OK"));
        return shown;
    }

    @Test
    void aSignedInStudentChoosesAFileAndIsRememberedWhileARefusalForgetsThePassword(@TempDir Path dir)
            throws Exception {
        GameWindow w = Games.startMain();
        assertTrue(Games.submitButton(w).isShowing());
        // The button must sit lower on the screen than the content pane's first component.
        assertTrue(Games.submitButton(w).getLocationOnScreen().y > w.getContentPane().getComponent(0).getLocationOnScreen().y);

        signIn(w, "20261217", "secret", true);
        JFileChooser chooser = Games.find(await(d -> !Games.find(d, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
        File agent = dir.resolve("agent.jar").toFile();
        // Choosing and approving the file also go through the event thread, like the clicks.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(agent);
            chooser.approveSelection();
        });
        JDialog success = await("Upload success");
        click(Games.button(success, "OK"));
        // After success with "remember" ticked, the number, the password and the chosen file's
        // folder are all stored.
        assertEquals("20261217", node.get("studentID", null));
        assertEquals("secret", node.get("password", null));
        assertEquals(dir.toString(), node.get("LAST_USED_FOLDER", null));

        // the next time the dialog holds the number and the password, and the chooser the folder
        assertEquals("20261217", signIn(w, null, "secret", true));
        JFileChooser again = Games.find(await(d -> !Games.find(d, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
        assertEquals(dir.toFile(), again.getCurrentDirectory());
        SwingUtilities.invokeLater(again::cancelSelection);

        // An empty password leads to "Login Error". The stored password may only be emptied after
        // this thread has pressed OK, so the loop below polls up to 100 times, 10 ms apart.
        signIn(w, null, "", true);
        click(Games.button(await("Login Error"), "OK"));
        for (int i = 0; i < 100 && !node.get("password", "").isEmpty(); i++)
            Thread.sleep(10);
        assertEquals("", node.get("password", null));
        w.dispose();
    }
}
