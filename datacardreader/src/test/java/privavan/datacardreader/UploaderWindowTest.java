/*
 * Checks the uploader frame without a running server: its first prompt, the About dialog's version
 * text, the login form's validation, and the log viewer. A fresh frame with media polling switched
 * off is opened before each test and disposed after it, and media changes are reported to it
 * directly.
 */
package privavan.datacardreader;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static privavan.datacardreader.Harness.closeDialogShowing;
import static privavan.datacardreader.Harness.shows;
import static privavan.datacardreader.Harness.text;
import static privavan.datacardreader.Harness.waitFor;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privavan.datacardreader.support.AppConfig;
import privavan.datacardreader.support.AppLogger;

/**
 * The window on its own: its start, its menu and the login form's checks.
 */
class UploaderWindowTest {
    DataCardUploaderFrame frame;

    @BeforeEach
    void open() {
        frame = Harness.frame();
    }

    @AfterEach
    void close() {
        frame.dispose();
    }

    @Test
    void startsWithTheInsertCardPrompt() {
        assertTrue(shows(frame, text("LBL_INSERT_DATA_CARD")));
    }

    @Test
    void aboutShowsTheConfiguredVersion() throws Exception {
        Harness.click(frame, "aboutMenuItem");
        // Formats the version the same way AboutDialog does, so the test follows whatever version
        // is configured.
        closeDialogShowing(MessageFormat.format(text("LBL_VERSION"), AppConfig.getInstance().getProperty("LBL_ABOUT_VERSION")));
    }

    @Test
    void loginFormRejectsAMalformedEmailAndAnEmptyPassword(@TempDir File card) throws Exception {
        frame.onMediaChanged(new ArrayList<>(List.of(Harness.writeCard(card, "PFORM0001").getPath())));

        // "patient@example" has no top-level part after a dot, and the password is empty, so both
        // messages appear in a single validation dialog.
        Harness.login(frame, "patient@example", "", false);
        List<String> shown = closeDialogShowing(text("DIALOG_VALIDATION_ERRORS_HEADER"));
        assertTrue(shown.stream().anyMatch(t -> t.contains(text("EMAIL_MESSAGE")) && t.contains(text("PASSWORD_MESSAGE"))));

        // With a valid email, only the password message remains.
        Harness.login(frame, "patient@example.com", "", false);
        shown = closeDialogShowing(text("DIALOG_VALIDATION_ERRORS_HEADER"));
        assertFalse(shown.stream().anyMatch(t -> t.contains(text("EMAIL_MESSAGE"))));
    }

    @Test
    void viewLogShowsWhatWasLoggedAndClearLogEmptiesIt(@TempDir File emptyCard) throws Exception {
        // An empty folder has no last.txt, so the card is reported as corrupt and the missing file
        // is written to the log.
        frame.onMediaChanged(new ArrayList<>(List.of(emptyCard.getPath())));
        waitFor(() -> shows(frame, text("LBL_DATA_CARD_CORRUPT")));

        Harness.click(frame, "viewLogMenuItem");
        closeDialogShowing("Unable to find last.txt");

        Harness.click(frame, "clearLogMenuItem");
        closeDialogShowing(text("DIALOG_LOGS_CLEARED_MSG"));
        File log = AppLogger.getInstance().getLogFile();
        // Clearing must empty the log file itself, not just the log window.
        assertFalse(Files.readString(log.toPath()).contains("last.txt"));
    }
}
