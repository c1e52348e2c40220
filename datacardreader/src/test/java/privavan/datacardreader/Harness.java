/*
 * Test helpers that start the local CloudServer with three fixed accounts, open an uploader frame
 * whose media polling is switched off, and then drive it the way a user would. They fill the login
 * form through its private fields, click menu items, and find and close dialogs by the text those
 * dialogs show. Actions that may block on a modal dialog run on new threads, and every check polls
 * through waitFor, which fails after about 30 seconds. writeCard builds card folders for the
 * reader.
 */
package privavan.datacardreader;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import cloudstub.CloudServer;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.card.MediaMonitor;
import privavan.datacardreader.support.AppConfig;
import privavan.datacardreader.util.CrcUtil;

/**
 * Drives the uploader's window as a user would, against the cloud service stand-in.
 */
public class Harness {
    /**
     * Each line holds an email, a password, a model number, a field that is 0 here, and then the
     * serials of the devices linked to that account: the patient has PCARD0001 and PUSB00001,
     * "other" has only POTHER001, and "nodevice" has none.
     */
    static final String ACCOUNTS = "patient@example.com secret123 DSX500 0 PCARD0001 PUSB00001\n"
            + "other@example.com secret123 DSX500 0 POTHER001\n"
            + "nodevice@example.com secret123 DSX500 0\n";

    static CloudServer startCloud(File folder) throws Exception {
        File accounts = new File(folder, "accounts.txt");
        Files.writeString(accounts.toPath(), ACCOUNTS);
        // The port is taken from the configured Host URL, so the program under test reaches this
        // server; uploads are written to folder/uploads.
        CloudServer server = new CloudServer(URI.create(AppConfig.getInstance().getProperty("Host")).getPort(), accounts, new File(folder, "uploads"));
        server.start();
        return server;
    }

    static DataCardUploaderFrame frame() {
        return frame(null);
    }

    /**
     * A frame whose media monitor does not poll: the test reports media changes itself. A null
     * client is the program's own.
     */
    static DataCardUploaderFrame frame(ApiClient client) {
        // Overriding start with an empty body stops the monitor from polling, so only the test's
        // own onMediaChanged calls change the media.
        DataCardUploaderFrame frame = new DataCardUploaderFrame(new MediaMonitor() {
            @Override
            public synchronized void start() {
            }
        }, null, null, client);
        frame.setVisible(true);
        return frame;
    }

    static String text(String key) {
        return ResourceBundle.getBundle("privavan/datacardreader/resources/DCAStrings").getString(key);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and
     * setAccessible lets the test read private components.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void login(DataCardUploaderFrame frame, String email, String password, boolean remember) throws Exception {
        // Waiting for an enabled login button makes sure any earlier attempt has finished before
        // the fields are overwritten.
        waitFor(() -> frame.loginButton.isShowing() && frame.loginButton.isEnabled());
        ((JTextField) field(frame, "emailField")).setText(email);
        ((JTextComponent) field(frame, "passwordField")).setText(password);
        ((JCheckBox) field(frame, "rememberMeCheckBox")).setSelected(remember);
        // Runs on a new thread because the login may open a modal dialog, which would block the
        // caller; the action event is passed as null.
        new Thread(() -> frame.onLoginAction(null)).start();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 tries, 100 ms apart, is about 30 seconds before the test fails.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /**
     * Collects the text of every showing label and text component, descending into each container;
     * hidden components are skipped so that text from screens no longer shown does not match.
     */
    static List<String> labels(Container container) {
        List<String> texts = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel && component.isShowing()) {
                texts.add(((JLabel) component).getText());
            }
            if (component instanceof JTextComponent && component.isShowing()) {
                texts.add(((JTextComponent) component).getText());
            }
            if (component instanceof Container) {
                texts.addAll(labels((Container) component));
            }
        }
        return texts;
    }

    static boolean shows(Container container, String text) {
        // A match is any contained substring; components whose text is null are skipped.
        return labels(container).stream().anyMatch(label -> label != null && label.contains(text));
    }

    /**
     * Waits for a dialog showing the text, closes it as its button would, and returns what it showed.
     */
    static List<String> closeDialogShowing(String text) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing() && shows(window, text)) {
                    // The text is captured before the dialog is hidden, because labels only
                    // collects components that are showing.
                    shown.addAll(labels(window));
                    // Hides the dialog without disposing it, which is enough to release the thread
                    // that opened it.
                    window.setVisible(false);
                    return true;
                }
            }
            return false;
        });
        return shown;
    }

    /**
     * Runs a menu action off the test thread, as its modal dialog blocks the thread that opens it.
     */
    static void click(DataCardUploaderFrame frame, String menuItem) throws Exception {
        javax.swing.JMenuItem item = (javax.swing.JMenuItem) field(frame, menuItem);
        // Fails if the item is not in the popup menu, so a test also proves the menu offers it.
        if (!List.of(((Container) field(frame, "menuPopup")).getComponents()).contains(item)) {
            fail(menuItem + " is not in the menu");
        }
        new Thread(item::doClick).start();
    }

    /**
     * A format 2 card: last.txt names the device folder, whose properties file ends in the CRC-32
     * check value, and whose p0 folder holds one .001 log a session, each one entry of type 2 that
     * carries its session id.
     */
    public static File writeCard(File root, String serial, long... sessionIds) throws Exception {
        File device = new File(root, "P-Series/DEV1");
        new File(device, "p0").mkdirs();
        Files.writeString(new File(root, "P-Series/last.txt").toPath(), "DEV1\n");
        // The check value is computed over this text up to and including "VC=", and then appended
        // to it in hex with a 0x prefix.
        String properties = "CF=2\nSN=" + serial + "\nMN=DSX500\nSV=1.2.3\nPT=0x1\nSID=1\nVC=";
        byte[] checked = properties.getBytes(StandardCharsets.UTF_8);
        properties += "0x" + Long.toHexString(CrcUtil.computeCrcV2(checked, 0, checked.length));
        Files.writeString(new File(device, "properties.txt").toPath(), properties);
        for (long sessionId : sessionIds) {
            byte[] entry = new byte[16];
            entry[0] = 2;
            // Byte 1 is the entry's size in bytes, as with the 11-byte USB log in UsbUploadTest,
            // whose byte 1 is 11.
            entry[1] = 16;
            for (int i = 0; i < 4; i++) {
                // Stores the session id little-endian at bytes 7 to 10; for 0x1A these are 1A 00
                // 00 00.
                entry[7 + i] = (byte) (sessionId >> (8 * i));
            }
            // Names the file with eight upper-case hex digits, so session 0x1A becomes
            // p0/0000001A.001.
            Files.write(new File(device, String.format("p0/%08X.001", sessionId)).toPath(), entry);
        }
        return root;
    }
}
