/*
 * Runs an undecorated Swing window that watches for removable media, reads the serial number of a
 * single inserted data card or USB device, and uploads that device's therapy data to the account
 * the user logs into. Media changes arrive through onMediaChanged and go to refreshCardList, which
 * picks one of the stacked panels: insert prompt, login form, progress or result. Logins run on a
 * LoginThread, either with credentials stored for the serial number or with typed ones, and come
 * back through onLoginComplete. That callback checks that the account's devices include the card's
 * serial, then calls processTherapyData to read and upload. The fields cardSource,
 * cardSerialNumber, username, password, rememberMe and the volatile busy flag carry state between
 * these steps, and busy makes refreshCardList wait while an upload is in progress.
 */
package privavan.datacardreader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse.DeviceInfoMaxSessionResponseStatus;
import privavan.datacardreader.DataContainers.ITherapyDeviceData;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.DataContainers.LoginResponse.LoginStatus;
import privavan.datacardreader.api.ApiClient;
import privavan.datacardreader.support.AppConfig;
import privavan.datacardreader.support.AppLogger;
import privavan.datacardreader.support.TextUtil;
import privavan.datacardreader.support.UserAccount;
import privavan.datacardreader.support.UserConfig;
import privavan.datacardreader.EmailValidator;
import privavan.datacardreader.PlatformCheck;
import privavan.datacardreader.login.LoginListener;
import privavan.datacardreader.login.LoginThread;
import privavan.datacardreader.card.DeviceCard;
import privavan.datacardreader.card.MediaListener;
import privavan.datacardreader.card.MediaMonitor;
import privavan.datacardreader.card.UsbDeviceReader;

/**
 * Window that runs the DreamMapper Data Card Uploader application.
 * 
 */
public class DataCardUploaderFrame extends javax.swing.JFrame implements LoginListener, MediaListener {
    
    // Contains functionality to check if a device is plugged in or removed 
    private MediaMonitor cardDetector; 
    
    // Reads the serial number from a data card
    private DeviceCard cardParser;
    
    // Reads the serial number from a USB device
    private UsbDeviceReader usbCardReader;
    
    // Passed to the login and upload operations
    private ApiClient apiClient;
    
    // Stores the popup menu
    private ColoredPopupMenu menuPopup = new ColoredPopupMenu();
    
    // Dialog that displays about information
    private AboutDialog aboutDialog;
    
    // Source of the connected therapy device
    private String cardSource = ""; 
    
    // Serial number read from the connected card
    private String cardSerialNumber = "";
    
    // Dialog used to access the application's logs
    private LogViewDialog logDialog;
   
    // Bring up the logger
    AppLogger logger = AppLogger.getInstance();
    
    // Message dialog
    private ErrorDialog messageDialog;
 
    // Contains username information
    private String username="";
    
    // Contains password information
    private String password="";
    
    // Whether the user chose to have the credentials stored for the
    // account's devices
    private boolean rememberMe = false;
    
    // Mouse x position when dragging the window started
    int xOffset  = 0;
    
    // Mouse y position when dragging the window started
    int yOffset  = 0;

    // Displayed in the task bar to interact with the application
    SystemTray systemTray;
    
    // Icon that represents the application when it is minimized to the task bar
    TrayIcon trayIcon;
    
    // Whether the user has been told that the application keeps running
    // in the system tray
    private boolean trayNoticeShown = false;
    
    // Determines the color of message text
    private Color errorColor = new Color(255, 255, 255);
    
    // Determines the color of message text
    private Color successColor = new Color(255, 255, 255);
    
    // Retrieve localized information
    private final String additionalInfo = 
            getLocalizedString("ADDITIONAL_INFORMATION");
    
    // Provides different background theme colors
    private Color[] themeColors = {
        new Color(11, 34, 101), 
        new Color(0, 57, 166), 
        new Color(0, 90, 139), 
        new Color(0, 137, 196),
        new Color(114, 181, 204),
        new Color(15, 32, 75),
        new Color(0, 52, 120),
        new Color(0, 102, 161),
        new Color(123, 164, 217),
        new Color(179, 200, 230),
        new Color(34, 80, 95),
        new Color(21, 101, 112),
        new Color(30, 157, 139),
        new Color(91, 187, 183),
        new Color(202, 227, 233),
        new Color(2, 71, 49),
        new Color(0, 105, 60),
        new Color(91, 143, 34),
        new Color(182, 191, 0), 
        new Color(11, 34, 101),
        new Color(119, 36, 50),
        new Color(152, 50, 34),
        new Color(233, 131, 0),
        new Color(238, 175, 0),
        new Color(251, 212, 118),
        new Color(102, 32, 70),
        new Color(145, 0, 75),
        new Color(236, 67, 113),
        new Color(229, 154, 170),
        new Color(233, 197, 203),
        new Color(66, 20, 95),
        new Color(99, 29, 118),
        new Color(125, 0, 99),
        new Color(179, 144, 187),
        new Color(219, 207, 233)
    };
    
    // Flags as busy if the resources are currently in use
    private volatile boolean busy = false;
    
    // Step of the display state cycle
    int stepIndex = 0;
    
    // Stores color index
    int colorIndex = 0;
    
    JButton loginButton;
    private JCheckBox rememberMeCheckBox;
    private JPanel headerPanel;
    private JButton closeButton;
    private JButton minimizePressedButton;
    private JButton menuButton;
    private JButton minimizeButton;
    private JButton minimizeHoverButton;
    private JLabel titleLabel;
    private JLabel removeCardLink;
    private JLabel loginHeaderLabel;
    private JLabel loginInfoLabel;
    private JLabel detectedTitleLabel;
    private JLabel detectedSubtitleLabel;
    private JLabel insertCardTitleLabel;
    private JLabel resultStatusLabel;
    private JLabel resultDetailLabel;
    private JLabel emailLabel;
    private JMenuItem aboutMenuItem;
    private JMenuItem clearLogMenuItem;
    private JMenuItem clearCredentialsMenuItem;
    private JMenuItem viewLogMenuItem;
    private JPanel transferPanel;
    private JPanel detectedPanel;
    private JPanel loginPanel;
    /**
     * Holds the insert, detected, login, wait and transfer panels. initComponents gives it an
     * OverlayLayout so the panels stack, and the visibility helpers choose which one shows.
     * setInitialLabels later swaps this for a left-aligned FlowLayout, and configureContentLayout
     * sets that layout's gaps to zero.
     */
    private JPanel contentLayers;
    private JPanel insertCardPanel;
    private JPanel waitPanel;
    /**
     * Has a single non-editable String column. refreshCardList replaces its rows whenever it
     * receives a non-empty media list.
     */
    private JTable detectedMediaTable;
    private JLabel instructionsLabel;
    private JLabel forgotPasswordLabel;
    private JLabel passwordLabel;
    private JLabel loginSpinnerLabel;
    private JLabel processingCompletedLabel;
    private JLabel waitIconLabel;
    /**
     * Shows the processing text during upload. loadSpinnerIcons sets its first text,
     * processTherapyData replaces it, and onLoginComplete clears it.
     */
    public JLabel statusLabel;
    private JScrollPane tableScrollPane;
    private JTextField emailField;
    private JPasswordField passwordField;
    
    /**
     * Starts the uploader: opens its window, which then watches for a data card or USB device.
     */
    public static void main(String[] args) {
        // The constructor does all of the setup, including starting media detection, so the window
        // only needs to be made visible here.
        new DataCardUploaderFrame().setVisible(true);
    }

    /**
     * Initializes the Data Card Uploader window with default collaborators.
     */
    public DataCardUploaderFrame() {
        // A null collaborator is created when it is needed. The media monitor is created in
        // startCardDetection. A card parser is built for each card in getCardParser, and a USB
        // reader is built on each call to getUsbCardReader. Only the API client is created up
        // front.
        this(null, null, null, null);
    }
    
    /**
     * Initializes the DataCardUploader window. 
     * 
     * @param cardDetector Allows for the configuration of device connection
     * events. 
     * @param cardParser Allows for the parsing of information read from a
     * machine's data card. 
     * @param usbCardReader Allows the reading of data stored on a therapy 
     * machine. 
     * @param apiClient Used for the login and upload operations. 
     */
    public DataCardUploaderFrame(
            MediaMonitor cardDetector, 
            DeviceCard cardParser,
            UsbDeviceReader usbCardReader, 
            ApiClient apiClient) {
        
        // Store the device
        this.cardDetector = cardDetector;
        
        // Store the card parser
        this.cardParser = cardParser;
        
        // Store the usb reader
        this.usbCardReader = usbCardReader;
        
        // Initialize ApiClient
        if (apiClient == null) {
            // The API client is created at once because both LoginThread and the upload step take
            // this same instance.
            this.apiClient = new ApiClient();
        } else {
            this.apiClient = apiClient;
        }
        
        // Initialize form once these objects have been stored
        initComponents();
        
        // Configure the window
        try {
            // pack() fixes the window size first, so setLocationRelativeTo(null) can center a
            // window whose size is known.
            this.pack();
            this.setLocationRelativeTo(null);     
            setInitialLabels();
            // This must come after setInitialLabels. configureContentLayout casts the content
            // layout to FlowLayout, and only setInitialLabels installs one. The OverlayLayout from
            // initComponents would make the cast throw.
            configureContentLayout();
            // Starting detection shows the insert prompt right away through an empty refresh.
            // After that, the monitor's notifications drive the panels through onMediaChanged.
            startCardDetection();
            setupMenu();
            // Besides loading the spinner GIFs, this sets statusLabel's starting text and hides
            // the login spinner until a typed login begins.
            loadSpinnerIcons();
            addPasswordListener();

            // Set icon image
            this.setIconImage(
                    Toolkit.getDefaultToolkit().getImage(
                            getClass().getResource(
                                    "/privavan/datacardreader/resources/DataCardUpload.png")));
            // The window has no system title bar, so these mouse listeners are the only way to
            // drag it.
            addWindowListeners();
            setupSystemTray();
            // These two header buttons trigger cycleDisplayState and cycleColorTheme. They are
            // hidden here, so they take part in the layout but cannot be clicked.
            minimizeHoverButton.setVisible(false);
            minimizePressedButton.setVisible(false);
            detectedPanel.setVisible(false);   
            // applyFonts overrides the fonts set in initComponents, so it has to run after all
            // components exist.
            applyFonts();
            setupUiManagerColors();
        } catch (Exception e) {
            // If any step above throws, the exception is logged and the steps after it are
            // skipped. The window can then open with only part of its setup done.
            logger.logException(e);
        }
    }
    
    /**
     * Sets the panel background colors.
     * @param color Chosen color. 
     */
    private void setPanelBackground(Color color) {
        // The header panel and content container are included, so the whole visible background
        // follows the theme color picked in cycleColorTheme.
        transferPanel.setBackground(color);
        detectedPanel.setBackground(color);
        loginPanel.setBackground(color);
        contentLayers.setBackground(color);
        insertCardPanel.setBackground(color);
        waitPanel.setBackground(color);
        headerPanel.setBackground(color);
    }
    
    // Accent colors are currently not applied
    private void applyAccentColor(Color accent) {
    }
    
    /**
     * Sets labels' foreground color.
     * @param newForeground Color used for the foreground of the text
     * components; the result status label uses the error color. 
     */
    private void setLabelForeground(Color newForeground) {
        titleLabel.setForeground(newForeground);
        removeCardLink.setForeground(newForeground);
        loginHeaderLabel.setForeground(newForeground);
        loginInfoLabel.setForeground(newForeground);
        // cycleColorTheme recomputes errorColor before it calls this method, so the status label
        // always takes the error color of the newly chosen theme.
        resultStatusLabel.setForeground(errorColor);
        resultDetailLabel.setForeground(newForeground);
        emailLabel.setForeground(newForeground);
        passwordLabel.setForeground(newForeground);
        forgotPasswordLabel.setForeground(newForeground);
        instructionsLabel.setForeground(newForeground);
        rememberMeCheckBox.setForeground(newForeground);
    }
    
    /**
     * Sets the highlighted parts' foreground colors.
     * @param newForeground Colors used for the foreground of 3 labels.
     */
    private void setHighlightForeground(Color newForeground) {
        // cycleColorTheme passes plain white here for every theme, so these three labels stay
        // white even when the other text switches to grey.
        insertCardTitleLabel.setForeground(newForeground);
        processingCompletedLabel.setForeground(newForeground);
        statusLabel.setForeground(newForeground);
    }
    
    /**
    * Called when the set of detected media changes.
    * @param cards List of local media drives. 
    */
    @Override
    public void onMediaChanged(ArrayList<String> cards) {
        // The size of the list decides what refreshCardList shows: none, one, or several media.
        refreshCardList(cards);
    }
    
    /**
     * Displays the DataCardUploader window.
     */
    public void showWindow() {
        // Nothing happens when the platform has no system tray. Otherwise the tray icon is
        // removed, so the icon only appears while the window is hidden. The window is then shown
        // and set back to NORMAL, which restores it if it was iconified.
        try {
            if (SystemTray.isSupported()) {

                // Both fields stay null when setupSystemTray found no tray support or threw, so
                // they are checked before removing the icon.
                if (systemTray != null && trayIcon != null) {
                    systemTray.remove(trayIcon);
                }
                setVisible(true);
                setExtendedState(NORMAL);       
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }
    
    /**
     * Resets every panel and the login form, then chooses a view from the media list. A null list
     * leaves all panels hidden. An empty list shows the insert prompt. One entry reads its serial
     * number and leads to either the unreadable-card prompt, an automatic login or the login form.
     * Two or more entries show the multiple-media prompt. The method always returns true.
     */
    private boolean refreshCardList(ArrayList<String> cards) {
        // Ensure prior thread completely finishes
        while (busy) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                logger.logException(ie);
            }
        }
        
        // The whole UI is reset before the new state is chosen, so panels from the previous card
        // never stay on screen together with the new one.
        setInsertCardVisible(false);
        detectedPanel.setVisible(false);
        setLoginVisible(false);
        setLoginEnabled(true);
        setProgressVisible(false);
        setResultVisible(false);
        
        // Typed credentials and the remember-me box are cleared for each media change. This keeps
        // the entries for one card from being submitted for the next one. The rememberMe field
        // itself is reset by saveSerialNumbers, not here.
        passwordField.setText("");
        emailField.setText("");
        rememberMeCheckBox.setSelected(false);
        
        // With a null list none of the branches below run, so every panel stays hidden.
        if (cards != null) {
            if (!cards.isEmpty()) {
                // The table is rebuilt only when at least one medium is reported. An empty list
                // leaves the previous rows in the model.
                DefaultTableModel model = 
                        ((DefaultTableModel)detectedMediaTable.getModel());

                // Rows are removed from the last to the first, so removing one never shifts the
                // index of a row still to be removed. For example, three rows are removed as 2,
                // then 1, then 0.
                for (int i = model.getRowCount() - 1; i >= 0 ; i--) {
                    model.removeRow(i);
                }

                for (String card : cards) {
                    model.addRow(
                        new String[] {new String(card)});
                }                    
            }

            if (cards.isEmpty()) {
                // Besides the insert message, the instructions combine the no-card text, the
                // shared additional-information text and a closing html tag.
                insertCardTitleLabel.setText(getLocalizedString(
                        "LBL_INSERT_DATA_CARD"));
                instructionsLabel.setText(getLocalizedString("LBL_NO_CARD") 
                        + additionalInfo + "</html>");
                setInsertCardVisible(true);
            } else if (cards.size() == 1) {
                // A single medium brings the window back from the tray, so the user sees the login
                // form or the result.
                showWindow();
                String source = "";
                String lastCard = cards.get(0);
                // The source is kept for later steps. processTherapyData passes it to the data
                // manager and to getCardParser, and it picks the USB or card wording of the
                // messages.
                cardSource = lastCard;
                try {
                    if (lastCard == "USB") {
                        source = getUsbCardReader().getSerialNumber();
                    } else {
                        source = getCardParser(lastCard).getSerialNumber();
                    }
                } catch (Exception e) {
                    logger.logException(e);
                }

                // An empty serial number is treated as an unreadable card. cardSerialNumber is not
                // updated in that case and keeps its earlier value.
                if (source == "") {
                    if (lastCard == "USB") {
                        insertCardTitleLabel.setText(getLocalizedString(
                                "LBL_DATA_CARD_CORRUPT_USB"));
                        instructionsLabel.setText(getLocalizedString(
                                "LBL_CORRUPT_INSTRUCTIONS_USB"));
                    } else {
                        insertCardTitleLabel.setText(getLocalizedString(
                                "LBL_DATA_CARD_CORRUPT"));
                        instructionsLabel.setText(getLocalizedString(
                                "LBL_CORRUPT_INSTRUCTIONS"));
                    }
                    setInsertCardVisible(true);
                } else {
                    // This serial number is what LoginThread sends and what onLoginComplete looks
                    // for among the account's devices.
                    this.cardSerialNumber = source;

                    if (lastCard == "USB") {
                        // MessageFormat puts the serial number in as argument 0 of the localized
                        // detected-device text.
                        loginInfoLabel.setText(
                                MessageFormat.format(
                                        getLocalizedString(
                                                "LBL_DATA_CARD_DETECTED_USB"),
                                        source));
                    } else {
                        loginInfoLabel.setText(
                                MessageFormat.format(
                                        getLocalizedString("LBL_DATA_CARD_DETECTED"),
                                        source));
                    }

                    // Credentials are looked up by serial number. saveDeviceSerial stores them
                    // there after a remembered login. The automatic login starts only when both
                    // the user name and the password are found.
                    UserAccount storedCredReader = 
                            new UserAccount(this.cardSerialNumber);
                    String usernameValue = storedCredReader.getUserName();
                    String passwordValue = storedCredReader.getPassword();

                    if (usernameValue != null && passwordValue != null) {
                        // Automatic login shows only the progress panel. The login form stays
                        // hidden unless onLoginComplete reports a failure and shows it.
                        setProgressVisible(true);
                        LoginThread login = new LoginThread(
                                usernameValue, passwordValue, 
                                this.cardSerialNumber, this.apiClient);
                        // The frame registers as listener before start(), so the thread's result
                        // is always delivered to onLoginComplete.
                        login.addListener(this);
                        login.start();
                    } else {
                        setLoginVisible(true);
                        // Focus goes to the email field so the user can start typing at once.
                        emailField.requestFocus();
                    }
                }
            } else {
                try {
                    // Show window
                    showWindow();

                    // The USB wording is used as soon as any of the several media is the USB
                    // entry.
                    if (cards.contains("USB")) {
                        insertCardTitleLabel.setText(getLocalizedString(
                                "LBL_MULTIPLE_CARDS_DETECTED_USB"));                    
                         instructionsLabel.setText(getLocalizedString(
                                "LBL_MULTIPLE_CARDS_INSTRUCTIONS_USB"));  
                    } else {
                        insertCardTitleLabel.setText(getLocalizedString(
                                "LBL_MULTIPLE_CARDS_DETECTED"));                    
                         instructionsLabel.setText(getLocalizedString(
                                "LBL_MULTIPLE_CARDS_INSTRUCTIONS"));  
                    }  
                    
                    setInsertCardVisible(true);
                } catch (Exception e) {
                    logger.logException(e);
                }
            }
        }
        
        // The result is always true.
        return true;
    }

    // Retrieve usb reader
    private UsbDeviceReader getUsbCardReader() {
        // Without an injected reader, each call builds a new reader on the shared logger.
        // refreshCardList and processTherapyData therefore each work with their own instance.
        return this.usbCardReader == null ? new UsbDeviceReader(this.logger) :
                this.usbCardReader;
    }

    // Returns the card parser, or a new one for the given card
    public DeviceCard getCardParser(String card) {
        // An injected parser is returned for any card argument. Otherwise a new DeviceCard is
        // built for the given card each time.
        return cardParser == null ? new DeviceCard(card) : cardParser;
    }
    
    // Setup GUI based on result of file transfer
    private void setResultVisible(boolean visible) {
        // Shows or hides the completion title together with the detail and status labels that
        // processTherapyData fills.
        transferPanel.setVisible(visible);
        resultDetailLabel.setVisible(visible);
        resultStatusLabel.setVisible(visible);
        processingCompletedLabel.setVisible(visible);
    }
    
    // Setup GUI based on state of currently processing file transfer
    private void setProgressVisible(boolean visible) {
        // Shows or hides the wait panel, its animated spinner and statusLabel as one group.
        waitPanel.setVisible(visible);
        statusLabel.setVisible(visible);
        waitIconLabel.setVisible(visible);
    }
    
    // Setup GUI for insert card window 
    private void setInsertCardVisible(boolean visible) {
        insertCardPanel.setVisible(visible);
        insertCardTitleLabel.setVisible(visible);
        instructionsLabel.setVisible(visible);  
        // The removal-help link stays hidden whichever value is passed.
        removeCardLink.setVisible(false);
    }
    
    // Controls visibility of username/password login panel.
    private void setLoginVisible(boolean visible) {
        // Toggles the login panel together with each of its fields, labels and buttons, so no part
        // of the form is left behind when the panel hides.
        loginPanel.setVisible(visible);
        loginHeaderLabel.setVisible(visible);
        loginInfoLabel.setVisible(visible);
        emailLabel.setVisible(visible);
        passwordLabel.setVisible(visible);
        emailField.setVisible(visible);
        passwordField.setVisible(visible);
        forgotPasswordLabel.setVisible(visible);
        rememberMeCheckBox.setVisible(visible);
        loginButton.setVisible(visible);
    }
    
    // Adds listener for user initiated attempt to move window.
    private void addWindowListeners() {
        // The press position is recorded relative to the window's top-left corner.
        this.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent me) {
                xOffset = me.getX();
                yOffset = me.getY();
            }
        });
        
        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(final MouseEvent me) {
                // The window moves so the point grabbed on press stays under the cursor. For
                // example, a press at (40, 10) with the cursor later at screen point (500, 300)
                // puts the window at (460, 290).
                setLocation(me.getXOnScreen() - xOffset, 
                        me.getYOnScreen() - yOffset);
            }

        });
    }
    
    // Sets up GUI based on result of login attempt.
    @Override
    public void onLoginComplete(
            LoginResponse loginResp, 
            DeviceInfoMaxSessionResponse deviceResp,
            String username) {
        // Handles the result of an automatic or a typed login. Every failure branch shows a dialog
        // and re-shows the login form enabled, so the user can try again. Only a successful login
        // whose device matches the card goes on to processing. The username from the callback
        // replaces the stored one, and any exception, including one from processing, is logged and
        // ends any processing, so the next card change is not kept waiting.
        try {
            // The username passed back by the login thread replaces the field. For an automatic
            // login this is the stored user name, and saveDeviceSerial reads this field.
            this.username=username;
            // The progress view, the login spinner and any old result are cleared first, so only
            // the outcome of this attempt is shown.
            statusLabel.setText("");
            setProgressVisible(false);

            loginSpinnerLabel.setVisible(false);
            resultStatusLabel.setText("");
            resultDetailLabel.setText("");
            setResultVisible(false);

            // A null response means the login thread got no answer, and the user is asked to try
            // again.
            if (loginResp == null) {
                // No Response
                showMessage(
                        getLocalizedString("DIALOG_AUTHENTICATION_FAILED_HEADER"), 
                        getLocalizedString("DIALOG_TRY_AGAIN"), 
                        true);
                setLoginVisible(true);
                setLoginEnabled(true);
                repaint();
            } else if (loginResp.getLoginStatus() == LoginStatus.PasswordDoesNotMatch
                    || loginResp.getLoginStatus() == LoginStatus.UsernameNotFound) {
                // Password problem
                showMessage(
                        getLocalizedString("DIALOG_LOGIN_FAILED_HEADER"), 
                        getLocalizedString("DIALOG_LOGIN_FAILED_MSG"), 
                        true);
                setLoginVisible(true);
                setLoginEnabled(true);
                repaint();
            } else if (loginResp.getLoginStatus() != LoginStatus.Success) {
                // Service problem
                if (loginResp.getLoginStatus() == LoginStatus.ServiceGone) {
                    showMessage(
                            getLocalizedString("DIALOG_AUTHENTICATION_FAILED_HEADER"), 
                            getLocalizedString("DIALOG_AUTHENTICATION_FAILED_MSG"), 
                            true);
                    setLoginVisible(true);
                    setLoginEnabled(true);
                    repaint();
                } else if (loginResp.getLoginStatus() == LoginStatus.TimeStampDiffers) {
                    showMessage(
                            getLocalizedString("DIALOG_AUTHENTICATION_FAILED_HEADER"), 
                            getLocalizedString("DIALOG_OUT_OF_SYNC"), 
                            true);
                    setLoginVisible(true);
                    setLoginEnabled(true);
                    repaint();
                } else {
                    showMessage(
                            getLocalizedString("DIALOG_AUTHENTICATION_FAILED_HEADER"), 
                            getLocalizedString("DIALOG_TRY_AGAIN"), 
                            true);
                    setLoginVisible(true);
                    setLoginEnabled(true);
                    repaint();
                }
            } else {
                // Login Good
                if (deviceResp == null || deviceResp.getReqStatus() != DeviceInfoMaxSessionResponseStatus.Success) {

                    if (deviceResp != null && deviceResp.getReqStatus() == DeviceInfoMaxSessionResponseStatus.ServiceGone) {
                        // Service problem
                        showMessage(
                                getLocalizedString("DIALOG_AUTHENTICATION_FAILED_HEADER"), 
                                getLocalizedString("DIALOG_AUTHENTICATION_FAILED_MSG"), 
                                true);
                        setLoginVisible(true);
                        setLoginEnabled(true);
                        repaint();
                    } else {
                        showMessage(
                                getLocalizedString("DIALOG_AUTHENTICATION_FAILED_HEADER"),
                                getLocalizedString("DIALOG_TRY_AGAIN"),
                                true);
                        setLoginVisible(true);
                        setLoginEnabled(true);
                        repaint();
                    }
                } else {
                    // Login + DeviceInfoMaxSessionResponse good
                    // ------------------------------------------
                    //  Device Validation Code
                    // ------------------------------------------
                    if (TextUtil.containsIgnoreCase(
                            deviceResp.getSerialNumber(),
                            this.cardSerialNumber) ||
                            (TextUtil.containsIgnoreCase(
                                    deviceResp.getSerialNumbers(), this.cardSerialNumber) )) {
                        // process card
                        if (!processTherapyData(loginResp, deviceResp, username)) {
                        	// processTherapyData returns false after showing a result and true
                        	// after an abort. Nothing follows this branch in either case.
                        	return;
                        }                            
                    } else {
                        
                        // When the account's serial field holds the literal text "null", the
                        // account has no device at all. The user is told the device was not found,
                        // and both values are logged.
                        String accountDSN = deviceResp.getSerialNumber();
                        if (accountDSN != null && accountDSN.equals("null")) {

                            showMessage(
                                        getLocalizedString("DIALOG_DEVICE_MISMATCH_HEADER"), 
                                        getLocalizedString("DIALOG_DEVICE_NOT_FOUND_ON_PATIENT"), 
                                        true);
                            logger.logInfo("DeviceNotFoundOnPatient: DSN on Card: " + 
                                    this.cardSerialNumber + ", Account DSN: " + accountDSN);
                            setLoginVisible(true);
                            setLoginEnabled(true);
                            repaint();
                        } else {
                            // Otherwise the account has devices but none match, and the message is
                            // worded for a USB device or a data card.
                            if (cardSource == "USB") {
                                showMessage(
                                        getLocalizedString("DIALOG_DEVICE_MISMATCH_HEADER"), 
                                        getLocalizedString("DIALOG_DEVICE_MISMATCH_MSG_USB"), 
                                        true);
                            } else {
                                showMessage(
                                        getLocalizedString("DIALOG_DEVICE_MISMATCH_HEADER"), 
                                        getLocalizedString("DIALOG_DEVICE_MISMATCH_MSG"), 
                                        true);
                            }
                            // Show log on what is going on
                            logger.logInfo("DeviceMismatch: Device: " + 
                                    this.cardSerialNumber + " Response: " +
                                    deviceResp.getSerialNumbers());
                        }

                        // After either mismatch message the login form is shown again and enabled,
                        // so the user can log in with a different account.
                        setLoginVisible(true);
                        setLoginEnabled(true);
                        repaint();
                    }
                }
            }
        } catch (Exception e) {
            // Clearing busy here releases the wait loop in refreshCardList, which would otherwise
            // keep polling after an exception thrown during processing.
            logger.logException(e);
            busy = false;
        }
    }
    
    // Processes therapy file data.

    private boolean processTherapyData(LoginResponse response,
    		DeviceInfoMaxSessionResponse deviceResponse,
    		String username
    		) throws InterruptedException {
        
        // Save serial numbers if the login information shall be reused
        if (rememberMe) {
            // With remember-me checked, the credentials are stored under every serial number the
            // account reports. Later any of those devices logs in automatically.
            saveSerialNumbers(deviceResponse);
        }
       
        // The login form is hidden before the progress panel shows, so only one stacked panel is
        // visible.
        setLoginVisible(false);
        statusLabel.setText(getLocalizedString("LBL_THERAPY_DATA_PROCESSING"));
        // busy is set before any data is read, so a media change arriving now waits in
        // refreshCardList until this method clears it.
        busy = true;
        setProgressVisible(true);
        repaint();

        // The processor gets the source and serial kept by refreshCardList, the logger, a USB
        // reader, and a parser for the same source.
        DataProcessor fileProcessor = new VersionedDataManager(
                cardSource, 
                cardSerialNumber, 
                logger, 
                getUsbCardReader(), 
                getCardParser(cardSource));
        // The device response and the username go along so the processor can relate the card's
        // data to the logged-in account.
        ITherapyDeviceData therapyData = fileProcessor.readTherapyData(deviceResponse, username);
        
        // On an abort, busy is cleared and the method returns true before any result is shown. The
        // progress panel shown above is left as it is.
        if (therapyData.isProcessingAborted()) {
            busy = false;
            return true;
        }

        // Check if new data needs to be uploaded 
        if (therapyData.hasTherapyData()) {
            statusLabel.setText("");

            repaint();

            // The frame itself goes to uploadData along with the shared API client and the login
            // response.
            if (fileProcessor.uploadData(
                    this.apiClient, 
                    response, 
                    therapyData, 
                    this)) {
                // For a USB source, a successful upload also records the data's UDF keys under the
                // username and marks the upload done, both in the per-serial account store.
                if (cardSource == "USB") { 
                    UserAccount storedCardDataReader = 
                            new UserAccount(cardSerialNumber);
                    storedCardDataReader.setLogs(username, therapyData.getUdfKeys());
                    storedCardDataReader.markUploaded(username);  
                }

                // successColor and errorColor depend on the current theme: cycleColorTheme
                // switches successColor to grey on light backgrounds.
                resultDetailLabel.setForeground(successColor);

                if (cardSource == "USB") {
                    resultDetailLabel.setText(
                        getLocalizedString("LBL_THERAPY_DATA_TRANSFERRED_USB"));
                } else {
                    resultDetailLabel.setText(
                        getLocalizedString("LBL_THERAPY_DATA_TRANSFERRED"));
                }
            } else {
                resultDetailLabel.setForeground(errorColor);
                resultDetailLabel.setText(getLocalizedString("LBL_THERAPY_DATA_FAILED"));
            }
        } else {
            resultDetailLabel.setForeground(successColor);

            if (cardSource == "USB") {
                resultDetailLabel.setText(getLocalizedString(
                        "LBL_THERAPY_DATA_NOT_FOUND_USB"));
            } else {
                resultDetailLabel.setText(getLocalizedString(
                        "LBL_THERAPY_DATA_NOT_FOUND"));
            }
            
            repaint();
        }

        // The result panel replaces the progress panel in every case that reaches this point:
        // success, failed upload, or no data.
        setProgressVisible(false);
        setResultVisible(true);

        repaint();

        // Sleep briefly for the user to see the result
        Thread.sleep(5000);
        
        // busy stays set during the five-second pause, so a media change is held back until the
        // user has had time to read the result.
        busy = false;
        
        return false;
    }
    
    // Saves serial numbers when the login data shall be reused
    private void saveSerialNumbers(DeviceInfoMaxSessionResponse deviceResponse) {
        // The raw serial list from the device response is logged before it is split.
        logger.logInfo("SERIALNUMBERS:::" + deviceResponse.getSerialNumbers());

        try {
            // For example, a list "A1 B2" stores credentials under A1 and under B2. A null list
            // falls back to the single serial field, giving one entry.
            String[] serialNumbers = splitSerialNumbers(
                    deviceResponse.getSerialNumbers(),
                    deviceResponse.getSerialNumber());

            for (String serialNumber : serialNumbers) {
                saveDeviceSerial(serialNumber);
            }
            // rememberMe is reset on success and on failure, so credentials are stored once per
            // login and not again by later uploads.
            rememberMe = false;
        } catch (Exception e) {
            rememberMe = false;
            logger.logException(e);
        }
    }
    
    // Splits the space separated serial number list, falling back to the single serial number
    private String[] splitSerialNumbers(String serialNumbers, String serialNumber) {
        // A non-null list is split on single spaces.
        if (serialNumbers != null && serialNumbers != "") {
            return serialNumbers.split(" ");
        }
        return new String[]{serialNumber};
    }
    
    // Stores the credentials for the given serial number
    private void saveDeviceSerial(String serialNumber) {
        // Writes the password and username fields set by attemptLogin and onLoginComplete under
        // this serial number. refreshCardList reads them back for automatic login.
        UserAccount storedCardDataReader = 
                new UserAccount(serialNumber);
        storedCardDataReader.setPassword(password);
        storedCardDataReader.setUserName(username); 
    }
    
    // Starts device monitoring and connecting activity.
    private void startCardDetection() {
        try {
            // An empty list shows the insert prompt before the monitor reports anything.
            refreshCardList(new ArrayList<String>());
            // A monitor is created only when none was injected.
            if (cardDetector == null) {
                cardDetector = new MediaMonitor();
            }

            // The frame is registered before refresh() and start(), so changes they report reach
            // onMediaChanged.
            cardDetector.addListener(this);
            cardDetector.refresh();
            cardDetector.start();
        } catch (Exception e) {
            logger.logException(e);
        }
    }
    
    /**
     * The popup holds the view log, clear log and clear credentials items, then the about item
     * after a black separator. The button draws only its icon, with no border or filled background.
     */
    private void setupMenu() {
        menuButton.setBorderPainted(false);
        menuButton.setContentAreaFilled(false);

        menuPopup.add(viewLogMenuItem);
        menuPopup.add(clearLogMenuItem);
        menuPopup.add(clearCredentialsMenuItem);

        JSeparator sep = new JSeparator();
        sep.setOpaque(true);
        sep.setForeground(Color.BLACK);
        sep.setBackground(Color.BLACK);
        menuPopup.add(sep);

        menuPopup.add(aboutMenuItem);
        
        menuPopup.setOpaque(true);
        menuPopup.setBackgroundColor(new Color(56, 79, 146));
        menuPopup.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

    // Load animated spinner gif
    private void loadSpinnerIcons() {
        // Each spinner label gets its own ImageIcon with itself as image observer. This way each
        // animated GIF repaints its own label as its frames arrive.
        ImageIcon spinnerIcon = new ImageIcon(
                Toolkit.getDefaultToolkit().getImage(
                        getClass().getResource(
        "/privavan/datacardreader/resources/AnimatedProgressIndicator.gif"))); 
        waitIconLabel.setIcon(spinnerIcon);
        spinnerIcon.setImageObserver(waitIconLabel);  
        // This text is shown the first time the wait panel appears. processTherapyData replaces it
        // with the processing text.
        statusLabel.setText(getLocalizedString("LBL_PLEASE_WAIT"));       

        ImageIcon spinnerIcon2 = new ImageIcon(
                Toolkit.getDefaultToolkit().getImage(
                        getClass().getResource(
        "/privavan/datacardreader/resources/AnimatedProgressIndicator.gif"))); 

        loginSpinnerLabel.setIcon(spinnerIcon2);
        spinnerIcon2.setImageObserver(loginSpinnerLabel);
        loginSpinnerLabel.setVisible(false);   
    }

    // Log in when Enter is pressed in the password field
    private void addPasswordListener() {       
        // Pressing Enter in the password field submits the form. attemptLogin does nothing while
        // the login button is disabled.
        passwordField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                attemptLogin(null);
            }
        });
    }

    private void setInitialLabels() {
        // The insert title text is used here as the starting instructions until refreshCardList
        // sets the real text.
        instructionsLabel.setText(getLocalizedString("LBL_INSERT_DATA_CARD"));             
        removeCardLink.setText(getLocalizedString("LBL_CLICK_FOR_HOW_TO_REMOVE"));       
        // This FlowLayout replaces the OverlayLayout set in initComponents, and
        // configureContentLayout depends on it being in place.
        contentLayers.setLayout(new FlowLayout(FlowLayout.LEFT));                              
        loginInfoLabel.setText(getLocalizedString("LBL_LOGIN_INFO"));
        forgotPasswordLabel.setText(getLocalizedString("LBL_FORGOT_PASSWORD"));   
    }

    private void configureContentLayout() {
        ((FlowLayout)contentLayers.getLayout()).setHgap(0);
        ((FlowLayout)contentLayers.getLayout()).setVgap(0);
        contentLayers.setBorder(new EmptyBorder(0, 0, 0, 0));   
        // The table viewport is white, so the empty area below the rows matches the table.
        tableScrollPane.getViewport().setBackground(Color.WHITE);
    }          

    // Sets up GUI based on whether login elements should be enabled.
    private void setLoginEnabled(boolean enabled) {
        // A typed login disables these controls, and the failure branches of onLoginComplete
        // enable them again. Every login path checks loginButton.isEnabled, so this also blocks a
        // second submission while one is running.
        emailField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        rememberMeCheckBox.setEnabled(enabled);
        loginButton.setEnabled(enabled);
    }

    // Initialize the components
    private void initComponents() {
        // Creates every component, sets fonts, colors, texts and listeners, and builds the
        // GroupLayouts of each panel. Other setup steps rely on these fields existing, so the
        // constructor calls this method before anything else.
        aboutMenuItem = new javax.swing.JMenuItem();
        viewLogMenuItem = new javax.swing.JMenuItem();
        clearLogMenuItem = new javax.swing.JMenuItem();
        clearCredentialsMenuItem = new javax.swing.JMenuItem();
        headerPanel = new javax.swing.JPanel();
        contentLayers = new javax.swing.JPanel();
        insertCardPanel = new javax.swing.JPanel();
        instructionsLabel = new javax.swing.JLabel();
        insertCardTitleLabel = new javax.swing.JLabel();
        removeCardLink = new javax.swing.JLabel();
        detectedPanel = new javax.swing.JPanel();
        tableScrollPane = new javax.swing.JScrollPane();
        detectedMediaTable = new javax.swing.JTable();
        detectedTitleLabel = new javax.swing.JLabel();
        detectedSubtitleLabel = new javax.swing.JLabel();
        loginPanel = new javax.swing.JPanel();
        loginHeaderLabel = new javax.swing.JLabel();
        loginInfoLabel = new javax.swing.JLabel();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        passwordField = new javax.swing.JPasswordField();
        forgotPasswordLabel = new javax.swing.JLabel();
        rememberMeCheckBox = new javax.swing.JCheckBox();
        loginButton = new javax.swing.JButton();
        loginSpinnerLabel = new javax.swing.JLabel();
        waitPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        waitIconLabel = new javax.swing.JLabel();
        transferPanel = new javax.swing.JPanel();
        resultDetailLabel = new javax.swing.JLabel();
        resultStatusLabel = new javax.swing.JLabel();
        processingCompletedLabel = new javax.swing.JLabel();
        minimizeButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        menuButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        minimizeHoverButton = new javax.swing.JButton();
        minimizePressedButton = new javax.swing.JButton();
        
        // Texts here come from one bundle loaded once. getLocalizedString loads the same bundle
        // again for each lookup.
        java.util.ResourceBundle dataCardUploaderFrameStrings
	= java.util.ResourceBundle.getBundle(
        "privavan/datacardreader/resources/DCAStrings");
        // The menu items get white text because setupMenu puts them on a dark popup background.
        aboutMenuItem.setFont(new java.awt.Font("Tahoma", 0, 12));
        aboutMenuItem.setForeground(new java.awt.Color(255, 255, 255));
        aboutMenuItem.setText(dataCardUploaderFrameStrings.getString(
                                    "MENU_ABOUT"));
        aboutMenuItem.setToolTipText("");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openAboutDialog(evt);
            }
        });

        viewLogMenuItem.setBackground(new java.awt.Color(11, 34, 101));
        viewLogMenuItem.setFont(new java.awt.Font("Tahoma", 0, 12));
        viewLogMenuItem.setForeground(new java.awt.Color(255, 255, 255));
        viewLogMenuItem.setText(dataCardUploaderFrameStrings.getString(
                                    "MENU_VIEW_LOG"));
        viewLogMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openLogDialog(evt);
            }
        });

        clearLogMenuItem.setFont(new java.awt.Font("Tahoma", 0, 12));
        clearLogMenuItem.setForeground(new java.awt.Color(255, 255, 255));
        clearLogMenuItem.setText(dataCardUploaderFrameStrings.getString(
                                    "MENU_CLEAR_LOG"));
        clearLogMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearLogs(evt);
            }
        });

        clearCredentialsMenuItem.setFont(new java.awt.Font("Dialog", 0, 12));
        clearCredentialsMenuItem.setForeground(new java.awt.Color(255, 255, 255));
        clearCredentialsMenuItem.setText(dataCardUploaderFrameStrings.getString(
                                    "MENU_CLEAR_STORED_CREDENTIALS"));
        clearCredentialsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearCredentials(evt);
            }
        });

        // Closing exits the JVM. minimizeToTray relies on this when it dispatches a WINDOW_CLOSING
        // event because no tray is available.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(dataCardUploaderFrameStrings.getString(
                                    "TITLE_DREAMMAPPER_DATA_CARD_UPLOADER"));
        setBackground(new java.awt.Color(11, 34, 101));
        setFont(new java.awt.Font("Verdana", 0, 12));
        setForeground(java.awt.Color.white);
        setName("DreamMapper Data Card Uploader"); // NOI18N
        // Without decorations the window has no system title bar. The header's own menu, minimize
        // and close buttons and the drag listeners take over that role. Swing only allows this
        // call before the frame becomes displayable, which pack() below does.
        setUndecorated(true);
        setResizable(false);

        headerPanel.setBackground(new java.awt.Color(11, 34, 101));
        headerPanel.setAlignmentX(0.0F);
        headerPanel.setAlignmentY(0.0F);

        contentLayers.setBackground(new java.awt.Color(255, 255, 255));
        contentLayers.setToolTipText(null);
        contentLayers.setOpaque(false);
        // OverlayLayout stacks the panels on top of each other, so the visibility helpers decide
        // which one is seen.
        contentLayers.setLayout(new javax.swing.OverlayLayout(contentLayers));

        insertCardPanel.setBackground(new java.awt.Color(11, 34, 101));
        insertCardPanel.setToolTipText(null);

        instructionsLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        instructionsLabel.setForeground(new java.awt.Color(153, 153, 153));
        instructionsLabel.setText("jLabel2");
        instructionsLabel.setToolTipText(null);

        insertCardTitleLabel.setFont(new java.awt.Font("Segoe UI", 0, 36));
        insertCardTitleLabel.setForeground(new java.awt.Color(255, 255, 255));
        // The insert title starts with the localized insert text, which refreshCardList may later
        // replace with the unreadable-card or multiple-media text.
        insertCardTitleLabel.setText(dataCardUploaderFrameStrings.getString(
                                    "LBL_INSERT_DATA_CARD"));
        insertCardTitleLabel.setToolTipText(null);

        removeCardLink.setFont(new java.awt.Font("Tahoma", 0, 12));
        removeCardLink.setForeground(new java.awt.Color(255, 255, 255));
        removeCardLink.setText("jLabel1");
        removeCardLink.setToolTipText(null);
        // The hand cursor marks the label as a link. A press opens the card removal help page.
        removeCardLink.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        removeCardLink.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                openCardRemovalHelp(evt);
            }
        });

        javax.swing.GroupLayout insertCardPanelLayout = new javax.swing.GroupLayout(insertCardPanel);
        insertCardPanel.setLayout(insertCardPanelLayout);
        // Title, instructions and link share one column that defaults to 465 pixels wide and may
        // grow.
        insertCardPanelLayout.setHorizontalGroup(
            insertCardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(insertCardPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(insertCardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(insertCardTitleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                    .addComponent(removeCardLink, javax.swing.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                    .addComponent(instructionsLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The title sits at its preferred height, the instructions get at least 75 pixels after an
        // 18 pixel gap and take the extra height, and the link sits below them.
        insertCardPanelLayout.setVerticalGroup(
            insertCardPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, insertCardPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(insertCardTitleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(instructionsLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeCardLink)
                .addContainerGap())
        );

        // Panels are added in the order insert, detected, login, wait and transfer.
        contentLayers.add(insertCardPanel);

        detectedPanel.setBackground(new java.awt.Color(11, 34, 101));
        detectedPanel.setToolTipText(null);

        tableScrollPane.setBackground(new java.awt.Color(0, 153, 51));
        tableScrollPane.setToolTipText(null);

        detectedMediaTable.setFont(new java.awt.Font("Tahoma", 0, 12));
        detectedMediaTable.setForeground(new java.awt.Color(51, 51, 51));
        // The model has one String column and no rows. refreshCardList adds one row for each
        // detected medium.
        detectedMediaTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Detected Media"
            }
        ) {
            // types and canEdit are indexed by column number, and this model has only column 0.
            Class[] types = new Class [] {
                java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        
        detectedMediaTable.setToolTipText(null);
        detectedMediaTable.setAlignmentX(0.0F);
        detectedMediaTable.setAlignmentY(0.0F);
        // A click on a row does not move keyboard focus to the table.
        detectedMediaTable.setRequestFocusEnabled(false);
        detectedMediaTable.setSelectionBackground(new java.awt.Color(153, 153, 153)); 

        tableScrollPane.setViewportView(detectedMediaTable);

        detectedTitleLabel.setFont(new java.awt.Font("Tahoma", 0, 24));
        detectedTitleLabel.setForeground(new java.awt.Color(255, 255, 255));
        detectedTitleLabel.setText("jLabel2");

        detectedSubtitleLabel.setForeground(new java.awt.Color(255, 255, 255));
        detectedSubtitleLabel.setText("jLabel3");

        javax.swing.GroupLayout detectedPanelLayout = new javax.swing.GroupLayout(detectedPanel);
        detectedPanel.setLayout(detectedPanelLayout);
        // The subtitle and title are 417 pixels wide and the table 446, right-aligned by a gap
        // that can grow.
        detectedPanelLayout.setHorizontalGroup(
            detectedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, detectedPanelLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(detectedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(detectedSubtitleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 417, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(detectedTitleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 417, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(tableScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 446, javax.swing.GroupLayout.PREFERRED_SIZE))
                )
        );
        // The title is 28 pixels high and the scroll pane a fixed 192 pixels, with any spare
        // height left below.
        detectedPanelLayout.setVerticalGroup(
            detectedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(detectedPanelLayout.createSequentialGroup()
                .addComponent(detectedTitleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(detectedSubtitleLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tableScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        contentLayers.add(detectedPanel);

        loginPanel.setBackground(new java.awt.Color(11, 34, 101));
        loginPanel.setForeground(new java.awt.Color(251, 212, 118));
        loginPanel.setToolTipText(null);

        loginHeaderLabel.setFont(new java.awt.Font("Tahoma", 0, 14));
        loginHeaderLabel.setForeground(new java.awt.Color(255, 255, 255));
        loginHeaderLabel.setText(dataCardUploaderFrameStrings.getString(
                                    "LBL_LOGIN_TO_DREAMMAPPER"));
        loginHeaderLabel.setToolTipText(null);
        // Top alignment keeps the header text at the top of its 41 pixel slot.
        loginHeaderLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        loginInfoLabel.setBackground(new java.awt.Color(255, 255, 255));
        loginInfoLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        loginInfoLabel.setForeground(new java.awt.Color(255, 255, 255));
        loginInfoLabel.setText("jLabel1");
        loginInfoLabel.setToolTipText(null);

        emailLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        emailLabel.setForeground(new java.awt.Color(255, 255, 255));
        emailLabel.setText(dataCardUploaderFrameStrings.getString(
                                    "LBL_EMAIL_ADDRESS"));
        emailLabel.setToolTipText(null);

        emailField.setFont(new java.awt.Font("Tahoma", 1, 12));
        emailField.setToolTipText(null);
        // Enter in the email field goes to onEmailAction, whose body is empty, so it has no
        // effect. Only Enter in the password field submits.
        emailField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEmailAction(evt);
            }
        });

        passwordLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        passwordLabel.setForeground(new java.awt.Color(255, 255, 255));
        passwordLabel.setText(dataCardUploaderFrameStrings.getString("LBL_PASSWORD"));
        passwordLabel.setToolTipText(null);

        passwordField.setFont(new java.awt.Font("Tahoma", 1, 12));
        passwordField.setToolTipText(null);

        forgotPasswordLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        forgotPasswordLabel.setForeground(new java.awt.Color(255, 255, 255));
        forgotPasswordLabel.setText(dataCardUploaderFrameStrings.getString(
                                    "LBL_FORGOT_PASSWORD"));
        forgotPasswordLabel.setToolTipText(null);
        forgotPasswordLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // A press on the label opens the account's forgot-password page in the browser.
        forgotPasswordLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                openForgotPassword(evt);
            }
        });

        rememberMeCheckBox.setFont(new java.awt.Font("Tahoma", 0, 12));
        rememberMeCheckBox.setForeground(new java.awt.Color(255, 255, 255));
        rememberMeCheckBox.setText(dataCardUploaderFrameStrings.getString(
                                    "CHK_REMEMBER_ME"));
        rememberMeCheckBox.setToolTipText(null);


        loginButton.setBackground(new java.awt.Color(255, 255, 255));
        loginButton.setFont(new java.awt.Font("Tahoma", 1, 12));
        loginButton.setForeground(new java.awt.Color(11, 34, 101));
        loginButton.setText(dataCardUploaderFrameStrings.getString(
                                    "BTN_LOGIN"));
        loginButton.setToolTipText(null);
        // The login button has three listeners: a mouse press, its action event and a key release.
        // Each one leads to attemptLogin and only acts while the button is enabled.
        loginButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                attemptLogin(evt);
            }
        });
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLoginAction(evt);
            }
        });
        loginButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onLoginKey(evt);
            }
        });

        loginSpinnerLabel.setToolTipText(null);

        javax.swing.GroupLayout loginPanelLayout = new javax.swing.GroupLayout(loginPanel);
        loginPanel.setLayout(loginPanelLayout);
        // The email and password labels, then their 216 pixel fields, form two columns. The
        // remember-me box and login button share a row, and the info and header labels span the
        // width.
        loginPanelLayout.setHorizontalGroup(
            loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(loginPanelLayout.createSequentialGroup()
                .addContainerGap(38, Short.MAX_VALUE)
                .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(emailLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 98, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(passwordLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, loginPanelLayout.createSequentialGroup()
                        .addGap(96, 96, 96)
                        .addComponent(loginSpinnerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(198, 198, 198))
                    .addGroup(loginPanelLayout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(forgotPasswordLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(emailField, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)
                        )
                        .addGap(0, 115, Short.MAX_VALUE)))
            )
            .addGroup(loginPanelLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(rememberMeCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, 215, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(loginButton, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap()
            )
            .addGroup(loginPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(loginInfoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 418, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
            .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(loginPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(loginHeaderLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                    .addContainerGap()
                )
            )
        );
        // The header is placed in its own top group, 41 pixels high. The info label, fields,
        // forgot link and the remember-me/login row stack beneath a gap of at least 59 pixels.
        loginPanelLayout.setVerticalGroup(
            loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(loginPanelLayout.createSequentialGroup()
                .addContainerGap(59, Short.MAX_VALUE)
                .addComponent(loginInfoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(loginSpinnerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(emailField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(emailLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                    )
                )
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(passwordLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                )
                .addGap(9, 9, 9)
                .addComponent(forgotPasswordLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rememberMeCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(loginButton, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                )
            )
            .addGroup(loginPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(loginPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(loginHeaderLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(228, Short.MAX_VALUE)
                )
            )
        );

        contentLayers.add(loginPanel);

        waitPanel.setBackground(new java.awt.Color(11, 34, 101));
        waitPanel.setToolTipText(null);

        statusLabel.setFont(new java.awt.Font("Tahoma", 1, 18));
        statusLabel.setForeground(new java.awt.Color(255, 255, 255));
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setText("jLabel1");
        statusLabel.setToolTipText(null);

        waitIconLabel.setToolTipText(null);

        javax.swing.GroupLayout waitPanelLayout = new javax.swing.GroupLayout(waitPanel);
        waitPanel.setLayout(waitPanelLayout);
        // The spinner is placed 203 pixels from the left. The status label spans the panel width
        // and is centered by its horizontal alignment.
        waitPanelLayout.setHorizontalGroup(
            waitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(waitPanelLayout.createSequentialGroup()
                .addGap(203, 203, 203)
                .addComponent(waitIconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 39, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(243, Short.MAX_VALUE)
            )
            .addGroup(waitPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
        // The spinner and the 74 pixel status label sit toward the bottom, above a 54 pixel gap.
        waitPanelLayout.setVerticalGroup(
            waitPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, waitPanelLayout.createSequentialGroup()
                .addContainerGap(106, Short.MAX_VALUE)
                .addComponent(waitIconLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(statusLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(54, 54, 54))
        );

        // Gives the spinner label a name for assistive technologies, since it shows only an icon.
        waitIconLabel.getAccessibleContext().setAccessibleName("lblWaitIndicatorIcon");

        contentLayers.add(waitPanel);

        transferPanel.setBackground(new java.awt.Color(11, 34, 101));
        transferPanel.setToolTipText(null);

        resultDetailLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        resultDetailLabel.setForeground(new java.awt.Color(153, 153, 153));
        resultDetailLabel.setHorizontalAlignment(SwingConstants.LEFT);
        resultDetailLabel.setText("jLabel1");
        resultDetailLabel.setToolTipText(null);

        resultStatusLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        resultStatusLabel.setForeground(new java.awt.Color(153, 153, 153));
        resultStatusLabel.setText("jLabel2");
        resultStatusLabel.setToolTipText(null);

        processingCompletedLabel.setFont(new java.awt.Font("Tahoma", 0, 36));
        processingCompletedLabel.setForeground(new java.awt.Color(255, 255, 255));
        processingCompletedLabel.setText(dataCardUploaderFrameStrings.getString(
                                    "LBL_PROCESSING_COMPLETED"));
        processingCompletedLabel.setToolTipText(null);

        javax.swing.GroupLayout transferPanelLayout = new javax.swing.GroupLayout(transferPanel);
        transferPanel.setLayout(transferPanelLayout);
        // The completion title is 447 pixels wide, and the detail and status labels stretch across
        // the panel below it.
        transferPanelLayout.setHorizontalGroup(
            transferPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(transferPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(transferPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(resultDetailLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(resultStatusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(transferPanelLayout.createSequentialGroup()
                        .addComponent(processingCompletedLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 447, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                        )
        );
        // The completion title comes first, then the detail label after 26 pixels and the status
        // label after another 50.
        transferPanelLayout.setVerticalGroup(
            transferPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(transferPanelLayout.createSequentialGroup()
                .addComponent(processingCompletedLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addComponent(resultDetailLabel)
                .addGap(50, 50, 50)
                .addComponent(resultStatusLabel)
                .addContainerGap(130, Short.MAX_VALUE))
        );

        contentLayers.add(transferPanel);

        // The minimize button changes icon when pressed and when selected.
        minimizeButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/minimize.PNG"))); 
        minimizeButton.setToolTipText(null);
        minimizeButton.setAlignmentY(JComponent.TOP_ALIGNMENT);
        minimizeButton.setPressedIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/minimize_click.png"))); 
        minimizeButton.setSelectedIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/minimize_hover.png")));
        // A press runs restoreMinimizeIcon, which iconifies at once on platforms other than macOS.
        // A release runs minimizeWindow, which iconifies only on macOS.
        minimizeButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                restoreMinimizeIcon(evt);
            }

            public void mouseReleased(java.awt.event.MouseEvent evt) {
                minimizeWindow(evt);
            }
        });
        // The action handler is empty. Minimizing happens only through the mouse listeners above.
        minimizeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onMinimizeAction(evt);
            }
        });

        closeButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/close.PNG"))); 
        closeButton.setToolTipText(null);
        closeButton.setAlignmentY(JComponent.TOP_ALIGNMENT);
        closeButton.setPressedIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/close_click.png"))); 
        closeButton.setSelectedIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/close_hover.png"))); 
        // The close button hides the window to the tray instead of exiting. minimizeToTray closes
        // the application only when the tray cannot be used.
        closeButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                minimizeToTray(evt);
            }
        });

        menuButton.setBackground(new java.awt.Color(11, 34, 101));
        menuButton.setForeground(new java.awt.Color(204, 204, 204));
        menuButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
        "/privavan/datacardreader/resources/menu.png"))); 
        menuButton.setToolTipText(null);
        menuButton.setIconTextGap(0);
        // The menu button draws only its icon, because setupMenu turns off the border and content
        // fill. A click shows menuPopup through showMenu.
        menuButton.setInheritsPopupMenu(true);
        menuButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        menuButton.setMaximumSize(new java.awt.Dimension(34, 34));
        menuButton.setMinimumSize(new java.awt.Dimension(34, 34));
        menuButton.setPressedIcon(new javax.swing.ImageIcon(
                getClass().getResource(
        "/privavan/datacardreader/resources/menu_click.png"))); 
        menuButton.setSelectedIcon(new javax.swing.ImageIcon(
                getClass().getResource(
        "/privavan/datacardreader/resources/menu_hover.png"))); 
        menuButton.setVerifyInputWhenFocusTarget(false);
        menuButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showMenu(evt);
            }
        });

        titleLabel.setBackground(new java.awt.Color(0, 102, 161));
        titleLabel.setFont(new java.awt.Font("Tahoma", 0, 12));
        titleLabel.setForeground(new java.awt.Color(255, 255, 255));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText(dataCardUploaderFrameStrings.getString(
                                    "LBL_DREAMMAPPER_DATA_CARD_UPLOADER"));
        titleLabel.setToolTipText(null);

        minimizeHoverButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/minimize_hover.png"))); 
        // The button with the hover icon steps through the demonstration states in
        // cycleDisplayState. The constructor hides it.
        minimizeHoverButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cycleDisplayState(evt);
            }
        });

        minimizePressedButton.setIcon(new javax.swing.ImageIcon(
                getClass().getResource(
                        "/privavan/datacardreader/resources/minimize_click.png"))); 
        // The button with the pressed icon moves to the next background in cycleColorTheme. The
        // constructor hides it as well.
        minimizePressedButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cycleColorTheme(evt);
            }
        });

        javax.swing.GroupLayout headerPanelLayout = new javax.swing.GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The top row holds the 24 pixel menu button, the title and four 24 pixel buttons. Below
        // it the content container is fixed at 485 pixels wide.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(headerPanelLayout.createSequentialGroup()
                .addGroup(headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(headerPanelLayout.createSequentialGroup()
                        .addComponent(menuButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(titleLabel)
                        .addGap(18, 18, 18)
                        .addComponent(minimizePressedButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(minimizeHoverButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(minimizeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(headerPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(contentLayers, javax.swing.GroupLayout.PREFERRED_SIZE, 485, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // The header buttons are 20 to 24 pixels high. The content container below them has a
        // fixed height of 280 pixels.
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(headerPanelLayout.createSequentialGroup()
                .addGroup(headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(titleLabel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(closeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(menuButton, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(headerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addComponent(minimizeHoverButton, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(minimizeButton, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(minimizePressedButton, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(contentLayers, javax.swing.GroupLayout.PREFERRED_SIZE, 280, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The content pane holds only the header panel, which also contains the content layers.
        // The header panel therefore sizes the window.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(headerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(headerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // The constructor packs again after this method, once the labels and fonts are set.
        pack();
    }

    private void openAboutDialog(java.awt.event.ActionEvent evt) {
        // The about dialog is created on first use and reused after that.
        if (aboutDialog == null) {
            aboutDialog = new AboutDialog(this, true);
        }

        aboutDialog.setLocationRelativeTo(this);
        aboutDialog.setVisible(true);
    }

    private void openLogDialog(java.awt.event.ActionEvent evt) {

        if (logDialog == null) {
            logDialog = new LogViewDialog(this, true);
        }

        // The log file is reloaded each time, so the dialog shows what was logged since the last
        // time it was opened.
        logDialog.loadLogFile(AppLogger.getInstance().getLogFile());  
        logDialog.setLocationRelativeTo(this);
        logDialog.setVisible(true);
        repaint();
    }

    private void clearLogs(java.awt.event.ActionEvent evt) {

        // AppLogger.clearLogs reports success through its return value. Success is shown as
        // information through showMessage. Failure is set up on the shared dialog directly with
        // the error icon.
        if (AppLogger.getInstance().clearLogs()) {
            showMessage(getLocalizedString("DIALOG_LOGS_CLEARED_HEADER"), 
                    getLocalizedString("DIALOG_LOGS_CLEARED_MSG"), 
                    false);
        } else {
            if (messageDialog == null) {
                messageDialog = new ErrorDialog(this, true);
            }

            messageDialog.setHeader(getLocalizedString("INFODLG_CLEAR_LOGS_FAILED_HEADER"));
            messageDialog.setMessage(getLocalizedString("INFODLG_CLEAR_LOGS_FAILED_MSG"));
            messageDialog.setLocationRelativeTo(this);
            messageDialog.showErrorIcon();
            messageDialog.setVisible(true);
            repaint();  
        }
    }

    /**
     * Shows a header and message in one shared dialog, created on first use. The flag picks the
     * error or the info icon.
     */
    private void showMessage(
            String header, 
            String message, 
            boolean error) {
        if (messageDialog == null) {
            messageDialog = new ErrorDialog(this, true);
        }

        messageDialog.setHeader(header);

        // Wrapping in html lets the label render markup and line breaks. For example, "Try again"
        // becomes "<html>Try again</html>", while a message that already starts with "<html>", as
        // built in attemptLogin, is used as it is.
        if (!message.startsWith("<html>")) {
            message = "<html>" + message + "</html>";
        }

        messageDialog.setMessage(message);
        messageDialog.setLocationRelativeTo(this);

        if (error) {
            messageDialog.showErrorIcon();
        } else {
            messageDialog.showInfoIcon();
        }

        messageDialog.setVisible(true);
        repaint();
    }

    private void clearCredentials(java.awt.event.ActionEvent evt) {
        // UserConfig.clearConfig reports through its return value whether the stored configuration
        // was cleared. Both outcomes reuse the shared message dialog, with different texts and
        // icons.
        if (UserConfig.getInstance().clearConfig()) {
            if (messageDialog == null) {
                messageDialog = new ErrorDialog(this, true);
            }

            messageDialog.setHeader(getLocalizedString("INFODLG_CREDENTIALS_CLEARED_HEADER"));
            messageDialog.setMessage(getLocalizedString("INFODLG_CREDENTIALS_CLEARED_MSG"));
            messageDialog.setLocationRelativeTo(this);
            messageDialog.showInfoIcon();
            messageDialog.setVisible(true);
            repaint();
        } else {
            if (messageDialog == null) {
                messageDialog = new ErrorDialog(this, true);
            }

            messageDialog.setHeader(getLocalizedString("INFODLG_CLEAR_CREDENTIALS_FAILED_HEADER"));
            messageDialog.setMessage(getLocalizedString("INFODLG_CLEAR_CREDENTIALS_FAILED_MSG"));
            messageDialog.setLocationRelativeTo(this);
            messageDialog.showErrorIcon();
            messageDialog.setVisible(true);
            repaint();
        }
    }  

    private void showMenu(java.awt.event.ActionEvent evt) {
        // The popup opens at the top-left corner of the button that was clicked, which
        // evt.getSource() provides.
        menuPopup.show((Component) evt.getSource(), 0, 0);
    }

    // Minimizes the application to the system tray, or closes it if that is not possible
    private void minimizeToTray(java.awt.event.MouseEvent evt) {
        // The window hides to the tray only when the platform supports one and setupSystemTray
        // managed to build both the tray and the icon.
        if (SystemTray.isSupported()) {
            if (systemTray != null && trayIcon != null) {
                try {
                    // On macOS the first-time notice is a dialog shown before hiding. Elsewhere
                    // the icon is added first, because a tray icon can only show a balloon message
                    // once it is in the tray.
                    if (PlatformCheck.isMac()) {
                        if (!trayNoticeShown) {
                            if (messageDialog == null) {
                                messageDialog = new ErrorDialog(this, true);
                            }

                            messageDialog.setHeader(getLocalizedString("INFODLG_DREAMMAPPER_STILL_RUNNING_HEADER"));
                            messageDialog.setMessage(getLocalizedString("INFODLG_DREAMMAPPER_STILL_RUNNING_MSG"));
                            messageDialog.setLocationRelativeTo(this);
                            messageDialog.showInfoIcon();
                            messageDialog.setVisible(true);
                            repaint();
                        }

                        systemTray.add(trayIcon);  
                        this.setVisible(false);
                        // trayNoticeShown makes the "still running" notice appear only on the
                        // first hide. Later hides are silent.
                        trayNoticeShown = true;
                    } else {
                        systemTray.add(trayIcon);  
                        this.setVisible(false);

                        if (!trayNoticeShown) {
                            trayIcon.displayMessage(
                                    getLocalizedString("TRAY_DREAMMAPPER_STILL_RUNNING_HEADER"), 
                                    getLocalizedString("TRAY_DREAMMAPPER_STILL_RUNNING_MSG"), 
                                    TrayIcon.MessageType.INFO);
                        }

                        trayNoticeShown = true;
                    }

                    System.out.println(getLocalizedString(
                            "PRINT_ADDED_TO_SYSTEMTRAY"));
                } catch (Exception e ) {
                    // If adding the icon or hiding fails, the closing event ends the application
                    // because the frame uses EXIT_ON_CLOSE.
                    logger.logException(e);
                    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                }
            } else {
                // Without a usable tray icon there is nowhere to hide, so the window is closed,
                // which exits.
                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
            }
        } else {
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    } 

    private void onMinimizeAction(java.awt.event.ActionEvent evt) {

    }

    private void minimizeWindow(java.awt.event.MouseEvent evt) {  
        if (PlatformCheck.isMac()) {
            // On macOS the window iconifies on mouse release, while on other platforms
            // restoreMinimizeIcon already did so on press.
            setState(JFrame.ICONIFIED);

        }
    }

    private void restoreMinimizeIcon(java.awt.event.MouseEvent evt) {
        if (PlatformCheck.isMac()) {
            // On macOS the pressed icon is removed at press time. On other platforms the press
            // iconifies at once.
            minimizeButton.setPressedIcon(null);
        } else {
            setState(JFrame.ICONIFIED);
        }
    }

    private void onLoginKey(java.awt.event.KeyEvent evt) {
        // Any key released while the button is enabled submits the login.
        if (loginButton.isEnabled()) {
            attemptLogin(null);
        }
    }

    final void onLoginAction(java.awt.event.ActionEvent evt) {
        // The action event submits only while the button is enabled, like the other login paths.
        if (loginButton.isEnabled()) {
            attemptLogin(null);
        }
    }

    private void attemptLogin(java.awt.event.MouseEvent evt) {
        if (loginButton.isEnabled()) {
            // The email is trimmed before validation, so leading and trailing spaces never count
            // against it.
            String email = emailField.getText().trim();
            char[] password = passwordField.getPassword();
            EmailValidator emailValidator = new EmailValidator();

            String emailErrorMessage = "";

            String passwordErrorMessage = "";

            boolean isValid = true;

            // Both checks always run, so one message can report an invalid email and an empty
            // password together.
            if (!emailValidator.isValid(email)) {
                isValid = false;
                emailErrorMessage = getLocalizedString("EMAIL_MESSAGE");
            }

            if (password.length == 0) {
                isValid = false;
                passwordErrorMessage = getLocalizedString("PASSWORD_MESSAGE");
            }

            if (isValid) {

                // The values are kept for saveDeviceSerial, which stores them only if the
                // remember-me box was checked and the device check passes.
                this.username = email.trim();
                this.password = new String(password);
                this.rememberMe = rememberMeCheckBox.isSelected();
                // Disabling the form and showing the spinner marks the attempt as running.
                // onLoginComplete hides the spinner and enables the form again on failure.
                setLoginEnabled(false);
                loginSpinnerLabel.setVisible(true);
                loginPanel.repaint();
                // The login sends the serial read in refreshCardList along with the typed
                // credentials, and it runs on its own thread.
                LoginThread login = new LoginThread(
                        email.trim(), new String(password), this.cardSerialNumber, this.apiClient);
                login.addListener(this);
                login.start();
            } else {
                // With both errors the message is "<html>" + email error + "<br/>" + password
                // error + "</html>". With only the password error, no break is added and the text
                // is "<html>" + password error + "</html>".
                String msg = "<html>" + emailErrorMessage;

                if (!emailErrorMessage.isEmpty()) {
                    msg += "<br/>";
                }

                msg += passwordErrorMessage + "</html>";

                showMessage(getLocalizedString("DIALOG_VALIDATION_ERRORS_HEADER"), 
                        msg, 
                        true);
            }
        }
    }

    private void openForgotPassword(java.awt.event.MouseEvent evt) {
        try {
            // The page address is the configured WebUrl property plus a fixed path. Any exception
            // is discarded, so a failure has no visible effect.
            String url = AppConfig.getInstance().getProperty("WebUrl") + "/account/forgotpassword";
            URI uri = new URI(url);
            Desktop.getDesktop().browse(uri);
        } catch (Exception e) {

        }
    }  

    final void onEmailAction(java.awt.event.ActionEvent evt) {
    }

    private void openCardRemovalHelp(java.awt.event.MouseEvent evt) {
        // The help page opens only when the platform supports Desktop. Errors are discarded here
        // too.
        if (Desktop.isDesktopSupported()) {
            try {
                String url = AppConfig.getInstance().getProperty("WebUrl") + "/home/dcacardremoval";
                URI uri = new URI(url);
                Desktop.getDesktop().browse(uri);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Steps through the panels one click at a time for demonstration. First it resets everything
     * and fills the result labels, then shows the panel for stepIndex. Step 0 shows the result, 1
     * the login form, 2 the progress view, 3 a two-entry media list that refreshCardList turns
     * into the multiple-media prompt, and 4 an empty list with the insert prompt.
     */
    final void cycleDisplayState(java.awt.event.ActionEvent evt) {
        setInsertCardVisible(false);
        detectedPanel.setVisible(false);
        setLoginVisible(false);
        setLoginEnabled(true);
        setProgressVisible(false);
        setResultVisible(false);
        setProgressVisible(false);
        resultStatusLabel.setForeground(errorColor);
        resultStatusLabel.setText(getLocalizedString(
                "LBL_PRESCRIPTION_DOWNLOAD_STATUS"));
        resultDetailLabel.setForeground(new java.awt.Color(81, 81, 81));

        resultDetailLabel.setForeground(successColor);

        if (cardSource == "USB") {
            resultDetailLabel.setText(
                getLocalizedString("LBL_THERAPY_DATA_TRANSFERRED_USB"));
        } else {
            resultDetailLabel.setText(
                getLocalizedString("LBL_THERAPY_DATA_TRANSFERRED"));  
        }
        ArrayList<String> cards = new ArrayList<>();
        cards.add("PEB1");
        cards.add("PEB2");
        switch(stepIndex) {
            case 0 : {
                setResultVisible(true);
                break;
            }
            case 1 : {
                setResultVisible(false);
                setLoginVisible(true);
                break;
            }
            case 2 : {
                setLoginVisible(false);
                setProgressVisible(true);
                break;
            }                  
            case 3 : {
                setProgressVisible(false);
                detectedPanel.setVisible(true);
                // refreshCardList hides detectedPanel again while it resets, so after this step
                // the multiple-media prompt shows instead of the table panel.
                refreshCardList(cards);
                break;
            }
            case 4 : {
                cards.clear();
                refreshCardList(cards);
                detectedPanel.setVisible(false);
                setInsertCardVisible(true);
                break;
            }
        }
        // stepIndex runs 0, 1, 2, 3, 4 and then wraps back to 0.
        stepIndex++;
        if (stepIndex > 4) {
            stepIndex = 0;
        }              
    }

    // Return a string associated with a particular key
    private String getLocalizedString(String key) {
        // ResourceBundle caches loaded bundles, so repeated lookups do not reread the file. A
        // missing key throws MissingResourceException.
        ResourceBundle labels = ResourceBundle.getBundle(
                "privavan/datacardreader/resources/DCAStrings");

        return labels.getString(key);
    }

    // Cycle in themes
    final void cycleColorTheme(java.awt.event.ActionEvent evt) {
        // colorIndex selects the background. It advances on each call and wraps after the last of
        // the 35 entries.
        final java.awt.Color backgroundColor = themeColors[colorIndex];

        // Set top container background color
        setPanelBackground(backgroundColor);

        // Calculate the forecolor for light highlight controls
        final java.awt.Color accentColor = new java.awt.Color(114, 181, 204);
        applyAccentColor(accentColor);

        // Use a different accent when the background has the accent color
        if (backgroundColor.equals(accentColor)) {
            applyAccentColor(new java.awt.Color(0, 137, 196));
        }

        // Use dark text on light backgrounds
        final java.awt.Color txtColor = new java.awt.Color(255, 255, 255);
        java.awt.Color foreColor = txtColor;

        // A green component above 200 means a light background, which gets grey text and a grey
        // success color. For example, (202, 227, 233) has green 227 and turns grey, while (179,
        // 200, 230) has exactly 200 and keeps white text.
        if (backgroundColor.getGreen() > 200) {
            foreColor = new java.awt.Color(102, 102, 102);
            successColor = foreColor;
        }

        // Choose the error color depending on the background brightness
        if ((backgroundColor.getRed() <= 220)
                && (backgroundColor.getGreen() <= 180)
                && (backgroundColor.getBlue() <= 180)) {
            errorColor = new java.awt.Color(255, 150, 0);
        } else {
            errorColor = new java.awt.Color(178, 0, 0);
        }

        // Calculate the foreground color for normal text controls
        setLabelForeground(foreColor);

        // Calculate the foreground color for highlight controls
        final java.awt.Color ltForeColor =  new java.awt.Color(255, 255, 255);
        setHighlightForeground(ltForeColor);

        colorIndex++;

        // The check uses >=, so the index stays within 0 to themeColors.length - 1.
        if (colorIndex >= themeColors.length) {
            colorIndex = 0;
        }
    }

    // Set up the system tray icon and menu
    private void setupSystemTray() {
        try {
            // Without tray support, systemTray and trayIcon stay null. minimizeToTray then closes
            // the application instead of hiding it.
            if (SystemTray.isSupported()) {
                systemTray = SystemTray.getSystemTray();

                Image trayIconImage;

                // macOS gets the menu bar image and every other platform gets the task bar image.
                if (PlatformCheck.isMac()) {
                    trayIconImage = Toolkit.getDefaultToolkit().getImage(
                            getClass().getResource(
        "/privavan/datacardreader/resources/DataCardUploadMenuBar.png"));
                } else {
                    trayIconImage = Toolkit.getDefaultToolkit().getImage(
                            getClass().getResource(
    "/privavan/datacardreader/resources/DataCardUploadWindowsTaskBar.png"));
                }

                PopupMenu trayPopupMenu = new PopupMenu();
                // The tray menu offers Exit, which ends the JVM at once, and Open, which brings
                // the window back through showWindow.
                MenuItem item = new MenuItem(getLocalizedString("MENU_EXIT"));     
                item.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        System.exit(0);
                    }
                }); 
                System.out.println(item);              
                trayPopupMenu.add(item);                                
                MenuItem item2 = new MenuItem(getLocalizedString("MENU_OPEN"));
                item2.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        showWindow();
                    }
                });  
                System.out.println(item2);
                trayPopupMenu.add(item2);
                // The icon is only built here. minimizeToTray adds it to the tray, and showWindow
                // removes it again.
                trayIcon = new TrayIcon(
                        trayIconImage, 
                        "DreamMapper Data Card Uploader", 
                        trayPopupMenu);    
                // Auto-sizing scales the image to the space the tray provides.
                trayIcon.setImageAutoSize(true);

                // Only on Windows does clicking the tray icon restore the window. Other platforms
                // use the popup menu's Open item.
                if (PlatformCheck.isWindows()) {
                    trayIcon.addMouseListener(new java.awt.event.MouseAdapter() {
                        public void mouseClicked(java.awt.event.MouseEvent evt) {
                            showWindow();
                        }
                    });
                }

                // When the window returns to the NORMAL state, for example after being iconified,
                // showWindow removes the tray icon and shows the window.
                addWindowStateListener(new java.awt.event.WindowStateListener() {
                    public void windowStateChanged(WindowEvent evt) {
                        if (evt.getNewState() == NORMAL) {
                            showWindow();
                        }
                    }
                });
            } else {             
                logger.logError(getLocalizedString(
                        "LOG_OS_DOES_NOT_SUPPORT_SYSTEM_TRAY."));
            }
        } catch (Exception e) {
            logger.logException(e);  
        }
    }

    // Apply the ARIALUNI font to the components
    private void applyFonts() {
        // Each call gives FontLoader a component and the font name. The insert and completion
        // titles get 36 points, the login header 28, the detected title 24, and the status label
        // bold 16.
        FontLoader loader = new FontLoader();

        // 36 point regular fonts
        loader.applyFontStyleAndSize(
                insertCardTitleLabel, "ARIALUNI", Font.PLAIN, 36.0f);       
        loader.applyFontSize(processingCompletedLabel, "ARIALUNI", 36.0f);

        // 28 point font
        loader.applyFontSize(loginHeaderLabel, "ARIALUNI", 28f);         

        loader.applyFont(loginButton, "ARIALUNI");
        loader.applyFont(titleLabel, "ARIALUNI");
        loader.applyFont(removeCardLink, "ARIALUNI");
        loader.applyFont(loginInfoLabel, "ARIALUNI");
        loader.applyFont(resultStatusLabel, "ARIALUNI");
        loader.applyFont(resultDetailLabel, "ARIALUNI");
        loader.applyFont(emailLabel, "ARIALUNI");       
        loader.applyFont(instructionsLabel, "ARIALUNI");
        loader.applyFont(forgotPasswordLabel, "ARIALUNI");
        loader.applyFont(passwordLabel, "ARIALUNI");
        loader.applyFont(loginSpinnerLabel, "ARIALUNI");
        loader.applyFont(waitIconLabel, "ARIALUNI");
        loader.applyFontStyleAndSize(statusLabel, "ARIALUNI", Font.BOLD, 16.0f);
        loader.applyFont(rememberMeCheckBox, "ARIALUNI");

        loader.applyFont(detectedMediaTable, "ARIALUNI");
        // The table header is a separate component, so it is passed in on its own.
        loader.applyFont(detectedMediaTable.getTableHeader(), "ARIALUNI");

        // 24 point font
        loader.applyFontSize(detectedTitleLabel, "ARIALUNI", 24f);
        loader.applyFont(detectedSubtitleLabel, "ARIALUNI");

        // The menu items are included as well, so the popup's text uses the same font as the
        // window.
        loader.applyFont(clearCredentialsMenuItem, "ARIALUNI");
        loader.applyFont(clearLogMenuItem, "ARIALUNI");
        loader.applyFont(viewLogMenuItem, "ARIALUNI");
        loader.applyFont(aboutMenuItem, "ARIALUNI");
    }

    // Set the menu selection colors
    private void setupUiManagerColors() {
        // The look-and-feel menu selection colors are set through UIManager after all components
        // have been created.
        UIManager.put("MenuItem.selectionBackground",  
                new java.awt.Color(11, 34, 101));
        UIManager.put("MenuItem.selectionForeground",  
                new java.awt.Color(255, 255, 255));
        UIManager.put("MenuItem.selectionBackground",  
                Color.GREEN);
        UIManager.put("MenuItem.selectionForeground",  
                Color.BLUE);
        UIManager.put("Menu.selectionBackground",  
                Color.GREEN);
        UIManager.put("Menu.selectionForeground",  
                Color.BLUE);
        UIManager.put("MenuBar.selectionBackground",  
                Color.GREEN);
        UIManager.put("MenuBar.selectionForeground",  
                Color.BLUE);
    }
}
