/*
 * Drives the uploader window from end to end against a CloudServer started once for the class in a
 * shared temporary folder, feeding it card folders written by Harness.writeCard and reporting
 * media changes by hand. All tests share one uploads folder, so each counts the uploads before it
 * acts and checks the change in that count, never an absolute number. Stored credentials are
 * cleared before each test, so a login remembered in one test cannot log in the next.
 */
package privavan.datacardreader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static privavan.datacardreader.Harness.closeDialogShowing;
import static privavan.datacardreader.Harness.login;
import static privavan.datacardreader.Harness.shows;
import static privavan.datacardreader.Harness.text;
import static privavan.datacardreader.Harness.waitFor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cloudstub.CloudServer;
import privavan.datacardreader.DataContainers.Credentials;
import privavan.datacardreader.DataContainers.DeviceDataRequest;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.support.UserConfig;

/**
 * A data card presented to the window: the login, the device check and the upload of its logs.
 */
class CardUploadTest {
    /**
     * Static so that the folder already exists when startCloud runs in BeforeAll, and so the
     * server and all tests share it.
     */
    @TempDir
    static File folder;
    static CloudServer server;

    @BeforeAll
    static void startCloud() throws Exception {
        server = Harness.startCloud(folder);
    }

    @AfterAll
    static void stopCloud() {
        server.stop();
    }

    @BeforeEach
    void forgetStoredCredentials() {
        UserConfig.getInstance().clearConfig();
    }

    /**
     * Lists the files the server has written for uploads; the tests compare their number before
     * and after each action.
     */
    private static File[] uploads() {
        return new File(folder, "uploads").listFiles();
    }

    /**
     * On Linux, /proc/self/fd holds a link for each file this process has open; resolving each
     * link tells whether the settings file is still held open.
     */
    private static boolean settingsFileIsOpen() throws IOException {
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            if (descriptor.getCanonicalPath().endsWith("UserConfig.properties")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only the text before the "[[site" placeholder, which the program fills at runtime; for
     * the made-up text "Go to [[site]] now", the match text is "Go to ".
     */
    private static String beforeSite(String key) {
        return text(key).split("\\[\\[site")[0];
    }

    @Test
    void loginIsRefusedForAWrongPasswordOrAnAccountWithoutTheCard() throws Exception {
        // A card with one session, 0x1A, for PCARD0001.
        File card = Harness.writeCard(new File(folder, "refused"), "PCARD0001", 0x1A);
        int uploads = uploads().length;
        DataCardUploaderFrame frame = Harness.frame();
        frame.onMediaChanged(new ArrayList<>(List.of(card.getPath())));
        waitFor(() -> shows(frame, "PCARD0001"));

        // Four refusals, in order: a wrong password, an unknown account, an account whose only
        // card is POTHER001, and an account that has no device at all; the accounts come from
        // Harness.ACCOUNTS.
        login(frame, "patient@example.com", "wrong", false);
        closeDialogShowing(text("DIALOG_LOGIN_FAILED_MSG"));
        login(frame, "nobody@example.com", "secret123", false);
        closeDialogShowing(text("DIALOG_LOGIN_FAILED_MSG"));
        login(frame, "other@example.com", "secret123", false);
        closeDialogShowing(text("DIALOG_DEVICE_MISMATCH_MSG"));
        login(frame, "nodevice@example.com", "secret123", false);
        closeDialogShowing(beforeSite("DIALOG_DEVICE_NOT_FOUND_ON_PATIENT"));

        // The form must be usable again after the last refusal, and the unchanged count shows that
        // no refused login uploaded anything.
        waitFor(() -> frame.loginButton.isShowing() && frame.loginButton.isEnabled());
        assertEquals(uploads, uploads().length);
        frame.dispose();
    }

    @Test
    void newLogsAreUploadedOnceAndARememberedCardLogsInByItself() throws Exception {
        // Two sessions, so there are two log files to upload.
        File card = Harness.writeCard(new File(folder, "card"), "PCARD0001", 0x1A, 0x1B);
        int uploads = uploads().length;
        DataCardUploaderFrame frame = Harness.frame();
        ArrayList<String> media = new ArrayList<>(List.of(card.getPath()));
        frame.onMediaChanged(media);

        // Remember is on here so that the second insertion below logs in by itself, without a call
        // to login.
        login(frame, "patient@example.com", "secret123", true);
        waitFor(() -> shows(frame, text("LBL_THERAPY_DATA_TRANSFERRED")));
        assertEquals(uploads + 1, uploads().length);
        // Files are named by serial and a running upload count, so this upload is file number
        // uploads + 1.
        byte[] uploaded = Files.readAllBytes(new File(folder, "uploads/PCARD0001-" + (uploads + 1) + ".bin").toPath());
        // writeCard makes each entry 16 bytes and puts the low byte of its session id at offset 7;
        // the test expects 32 bytes, with 0x1B at byte 7.
        assertEquals(32, uploaded.length);
        assertEquals(0x1B, uploaded[7]);
        // The settings file must be closed again once the upload has stored the credentials.
        assertFalse(settingsFileIsOpen());

        // Reports the same card again: the remembered login runs, finds no log newer than the last
        // upload, and the upload count stays the same.
        frame.onMediaChanged(media);
        waitFor(() -> shows(frame, text("LBL_THERAPY_DATA_NOT_FOUND")));
        assertEquals(uploads + 1, uploads().length);
        frame.dispose();
    }

    @Test
    void aServiceThatFailsWithAnExceptionLeavesTheWindowReadyForTheNextTry() throws Exception {
        File card = Harness.writeCard(new File(folder, "failing"), "PCARD0001", 0x1C);
        AtomicBoolean uploadFailed = new AtomicBoolean();
        // The login throws only for the password "unreachable"; every upload attempt sets the flag
        // and then throws, to see how the window copes with an exception from the service.
        DataCardUploaderFrame frame = Harness.frame(new ApiClient() {
            @Override
            public LoginResponse login(Credentials credentials) {
                if (credentials.getPassword().equals("unreachable")) {
                    throw new IllegalStateException("network down");
                }
                return super.login(credentials);
            }

            @Override
            public boolean uploadTherapyData(String sKey, String keyId, DeviceDataRequest data) {
                uploadFailed.set(true);
                throw new IllegalStateException("network down");
            }
        });
        frame.onMediaChanged(new ArrayList<>(List.of(card.getPath())));

        login(frame, "patient@example.com", "unreachable", false);
        // An exception during login shows the try-again dialog, and the form is left ready for the
        // next attempt.
        closeDialogShowing(text("DIALOG_TRY_AGAIN"));

        login(frame, "patient@example.com", "secret123", false);
        waitFor(uploadFailed::get);
        // The card is removed on a separate thread so the test thread stays free to poll; the
        // insert prompt coming back shows that the window recovered from the failed upload.
        new Thread(() -> frame.onMediaChanged(new ArrayList<>())).start();
        waitFor(() -> shows(frame, text("LBL_INSERT_DATA_CARD")));
        frame.dispose();
    }

    @Test
    void clearedCredentialsAreAskedForAgain() throws Exception {
        // A card with no sessions, so the login ends in the not-found message and nothing is
        // uploaded.
        File card = Harness.writeCard(new File(folder, "cleared"), "PCARD0001");
        DataCardUploaderFrame frame = Harness.frame();
        ArrayList<String> media = new ArrayList<>(List.of(card.getPath()));
        frame.onMediaChanged(media);
        login(frame, "patient@example.com", "secret123", true);
        waitFor(() -> shows(frame, text("LBL_THERAPY_DATA_NOT_FOUND")));

        // Clicking the menu opens a modal confirmation, which is then closed by its text.
        Harness.click(frame, "clearCredentialsMenuItem");
        closeDialogShowing(text("INFODLG_CREDENTIALS_CLEARED_MSG"));
        // With the stored credentials gone, reinserting the card must show the login form again,
        // with an empty email field.
        frame.onMediaChanged(media);

        waitFor(() -> frame.loginButton.isShowing());
        assertTrue(((JTextField) Harness.field(frame, "emailField")).getText().isEmpty());
        frame.dispose();
    }
}
