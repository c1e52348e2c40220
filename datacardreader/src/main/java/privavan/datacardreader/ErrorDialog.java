/*
 * A borderless popup that is always modal and shows a header, a message, an error or info icon and
 * an OK button. The constructor builds the layout, swaps in the ARIALUNI fonts and sets the error
 * icon. Callers then set the header and message and may switch the icon. setMessage swaps each
 * site placeholder for the configured WebUrl. A click on the message runs extractUrls on the label
 * text and opens the first match in the browser. OK and the window close both end in closeDialog,
 * which hides and disposes the dialog.
 */
package privavan.datacardreader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import privavan.datacardreader.support.AppConfig;

/**
 * Dialog for prompting user with an error or information message.
 */
public class ErrorDialog extends java.awt.Dialog {
    private JButton okButton;
    /**
     * Its text is both shown and searched for URLs on click, so whatever setMessage stores is
     * exactly what openLinkOnClick scans.
     */
    private JLabel messageLabel;
    private JPanel contentPanel;
    private JPanel dividerPanel;
    private JPanel footerPanel;
    private JLabel headerLabel;
    /**
     * Sits in a 44 by 36 pixel slot in the layout. Its image is replaced by each showErrorIcon or
     * showInfoIcon call.
     */
    private JLabel iconLabel;

    /**
     * The dialog starts with the error icon; call showInfoIcon afterwards to switch. Fonts are
     * applied after initComponents so they replace the Tahoma fonts set there.
     */
    public ErrorDialog(Frame parent, boolean modal) {
        // The modal flag passed here does not last, because initComponents sets modal to true.
        super(parent, modal);
        
        // Must run first: applyFonts and the icon code below use the fields it creates and would
        // throw NullPointerException on the still-null fields.
        initComponents();

        applyFonts();
        
        // Loads the same classpath image as showErrorIcon, so a new dialog looks as if
        // showErrorIcon had been called.
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(this.getClass().getResource("/privavan/datacardreader/resources/error.png")));
        iconLabel.setIcon(icon);
        // The label is the image observer, so it repaints as image data arrives from the toolkit.
        icon.setImageObserver(iconLabel);
    }

    /**
     * Restores the error image after showInfoIcon. Each call builds a fresh ImageIcon rather than
     * reusing one.
     */
    public void showErrorIcon() {
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(this.getClass().getResource("/privavan/datacardreader/resources/error.png")));
        iconLabel.setIcon(icon);
        icon.setImageObserver(iconLabel);
    }
    
    public void showInfoIcon() {
        ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(this.getClass().getResource("/privavan/datacardreader/resources/info.png")));
        iconLabel.setIcon(icon);
        icon.setImageObserver(iconLabel);
    }
    
    /**
     * Creates every component, sets the dialog's window properties, arranges the panel with a
     * GroupLayout and packs. Fonts set here are later replaced by applyFonts.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        headerLabel = new JLabel();
        dividerPanel = new JPanel();
        iconLabel = new JLabel();
        messageLabel = new JLabel();
        footerPanel = new JPanel();
        okButton = new JButton();

        //======== this ========
        setBackground(new Color(135, 171, 182));
        // Always modal, whatever the constructor argument says.
        setModal(true);
        // Window decorations can only change while the dialog is not displayable, so this has to
        // stay ahead of pack(), which makes it displayable.
        setUndecorated(true);
        // Like setUndecorated, the window type can only be set before pack() makes the dialog
        // displayable.
        setType(Type.POPUP);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog(e);
            }
        });

        //======== contentPanel ========
        {
            contentPanel.setBackground(new Color(255, 255, 255));
            contentPanel.setBorder(BorderFactory.createLineBorder(new Color(74, 85, 97)));
            contentPanel.setToolTipText(null);

            //---- headerLabel ----
            headerLabel.setBackground(new Color(4, 58, 94));
            headerLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
            headerLabel.setForeground(new Color(11, 34, 101));
            // Placeholder text that setHeader replaces.
            headerLabel.setText("lblDlgHeader");
            headerLabel.setToolTipText(null);

            //======== dividerPanel ========
            {
                dividerPanel.setBackground(new Color(74, 85, 97));
                dividerPanel.setForeground(new Color(74, 85, 97));
                dividerPanel.setToolTipText(null);
            }

            //---- iconLabel ----
            iconLabel.setForeground(new Color(11, 34, 101));
            iconLabel.setText("icon");
            iconLabel.setToolTipText(null);

            //---- messageLabel ----
            messageLabel.setBackground(new Color(255, 255, 255));
            messageLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
            messageLabel.setForeground(new Color(11, 34, 101));
            // Placeholder text that setMessage replaces.
            messageLabel.setText("lblDlgMessage");
            messageLabel.setToolTipText(null);
            // Keeps short messages at the top of the message slot, which is 99 pixels high.
            messageLabel.setVerticalAlignment(SwingConstants.TOP);
            // Any click on the message opens the first URL in its text, if there is one.
            messageLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    openLinkOnClick(e);
                }
            });

            //======== footerPanel ========
            {
                footerPanel.setBackground(new Color(74, 85, 97));
                footerPanel.setToolTipText(null);
            }

            //---- okButton ----
            okButton.setBackground(new Color(255, 255, 255));
            okButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
            okButton.setForeground(new Color(11, 34, 101));
            okButton.setText("OK");
            okButton.setToolTipText(null);
            okButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onOkClicked(e);
                }
            });

            // The divider and footer lines span the full width. Between container gaps sit the
            // header, a row of icon (44 wide) and message (424 preferred, able to grow), and the
            // OK button (106 wide) pushed right by a gap that can stretch.
            GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
            contentPanel.setLayout(contentPanelLayout);
            contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup()
                    .addComponent(dividerPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(footerPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(contentPanelLayout.createParallelGroup()
                            .addComponent(headerLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(contentPanelLayout.createSequentialGroup()
                                .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.TRAILING, contentPanelLayout.createSequentialGroup()
                                .addGap(0, 0, Short.MAX_VALUE)
                                .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
            );
            // Top to bottom: 5 gap, header 42, 18 gap, divider 1, 18 gap, then message 99 beside
            // icon 36, 22 gap, footer 1 and 18 gap. That is 224 pixels above the button, followed
            // by the button and a trailing gap of at least 21.
            contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup()
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(headerLabel, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(dividerPanel, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(contentPanelLayout.createParallelGroup()
                            .addComponent(messageLabel, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
                            .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                        .addGap(22, 22, 22)
                        .addComponent(footerPanel, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(okButton)
                        .addContainerGap(21, Short.MAX_VALUE))
            );
        }
        // java.awt.Dialog uses a BorderLayout by default, so the panel fills the whole dialog.
        add(contentPanel, BorderLayout.CENTER);
        getAccessibleContext().setAccessibleParent(this);
        // Sizes the dialog from the placeholder texts, the Tahoma fonts and the layout constants
        // above. applyFonts and the later text setters run only after this.
        pack();
    }

    /**
     * Both the window close and the OK button end here. The event is ignored, so OK passes null.
     */
    private void closeDialog(WindowEvent e) {
        // For a modal dialog, hiding it returns control to the code that made it visible. dispose
        // then frees its native window resources.
        setVisible(false);
        dispose();
    }

    private void onOkClicked(ActionEvent e) {
        closeDialog(null);
    }
    
    /**
     * Only the first URL is opened. Failures are ignored without notice, including platforms that
     * can't open a browser.
     */
    private void openLinkOnClick(MouseEvent e) {
        // Searches the text as set by setMessage, after the placeholder has already been replaced.
        List<String> foundUrls = extractUrls(messageLabel.getText());
        
        if (foundUrls.size() > 0) {
            try {     
                // URI parsing rejects some characters the pattern accepts, such as a backslash.
                // That URISyntaxException ends in the empty catch below.
                URI uri = new URI(foundUrls.get(0));
                Desktop.getDesktop().browse(uri);
            } catch (Exception ex) {
                // Do nothing.
            }
        }
    }
    
    public void setHeader(String header) {
        // The html wrapper lets the label wrap long headers over several lines. It also renders
        // any markup in the header text.
        headerLabel.setText("<html>" + header + "</html>");
    }
    
    /**
     * Every "[[site]]" is replaced by the WebUrl config value. Only then does the hand cursor mark
     * the message as clickable.
     */
    public void setMessage(String message) {
        // A null message throws NullPointerException here. For example, "Visit [[site]] now"
        // becomes "Visit " + the WebUrl value + " now".
        if (message.contains("[[site]]")) {
            message = message.replace("[[site]]", AppConfig.getInstance().getProperty("WebUrl"));
            // The cursor is set only in this branch, so a later message without the placeholder
            // leaves whatever cursor was set before.
            messageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        
        messageLabel.setText(message);
    }

    /**
     * Returns every match in text order, or an empty list when nothing matches. It is static, so
     * it needs no dialog instance.
     */
    public static List<String> extractUrls(String input)
    {
        List<String> result = new ArrayList<String>();

        // A match is one of five schemes (any letter case), a colon, one or more "//" or "\\"
        // separators, then a run of the listed characters. It ends at the first character outside
        // that set, such as a space, comma, quote or '<'. A trailing period is kept, since '.' is
        // in the set.
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+\\-=\\\\\\.&]*)";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(input);
        
        while (matcher.find()) {
            // The substring from start to end of group 0 is the whole match, the same text
            // matcher.group() would return.
            result.add(input.substring(matcher.start(0), matcher.end(0)));
        }

        return result;
    }
    
    /**
     * ARIALUNI comes from the Fonts folder. The header keeps bold at 12 pt.
     */
    private void applyFonts() {
        // Each new FontLoader reads the font file from disk again. These calls replace the Tahoma
        // fonts set in initComponents.
        FontLoader fontLoader = new FontLoader();
        
        fontLoader.applyFont(okButton, "ARIALUNI");
        fontLoader.applyFont(messageLabel, "ARIALUNI");
        fontLoader.applyFontStyle(headerLabel, "ARIALUNI", Font.BOLD);
    }
}
