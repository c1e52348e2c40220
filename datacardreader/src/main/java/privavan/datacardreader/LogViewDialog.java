/*
 * A borderless popup that is always modal and shows a log file in a read-only, scrollable text
 * area, under a title and a close button. The constructor builds the layout from resource-bundle
 * strings, swaps in the ARIALUNI fonts and turns on line wrapping. The caller then fills the view
 * with loadLogFile. Both the close button and the window close end in closeDialog, which hides and
 * disposes the dialog.
 */
package privavan.datacardreader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

import privavan.datacardreader.support.AppLogger;

/**
 * Dialog displaying the log view.
 */
public class LogViewDialog extends java.awt.Dialog {
    /**
     * An icon-only button whose look comes from three packaged images.
     */
    private JButton closeButton;
    private JLabel titleLabel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    /**
     * Read-only, and its text comes only from loadLogFile.
     */
    private JTextArea logTextArea;

    /**
     * Fonts applied after initComponents replace the Tahoma fonts set there. Line wrapping keeps
     * long log lines inside the fixed-width view.
     */
    public LogViewDialog(Frame parent, boolean modal) {
        // The modal flag passed here does not last, because initComponents sets modal to true.
        super(parent, modal);

        // Must run before applyFonts and setLineWrap, which use the fields it creates.
        initComponents();
        applyFonts();

        // The wrap style is not changed from its default, so long lines break at character
        // boundaries rather than between words.
        logTextArea.setLineWrap(true);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        closeButton = new JButton();
        scrollPane = new JScrollPane();
        logTextArea = new JTextArea();

        //======== this ========
        setBackground(new Color(135, 171, 182));
        // Always modal, whatever the constructor argument says.
        setModal(true);
        // Must happen before pack() makes the dialog displayable.
        setUndecorated(true);
        // A missing bundle or key throws MissingResourceException while the dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("privavan/datacardreader/resources/DCAStrings"); 
        setTitle(bundle.getString("TITLE_LOG_VIEW"));
        setType(Type.POPUP);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog(e);
            }
        });

        //======== contentPanel ========
        {
            // A dark blue background, with the white title text on top of it.
            contentPanel.setBackground(new Color(11, 34, 101));
            contentPanel.setBorder(BorderFactory.createLineBorder(new Color(74, 85, 97)));
            contentPanel.setForeground(new Color(255, 255, 255));
            contentPanel.setToolTipText(null);

            //---- titleLabel ----
            titleLabel.setBackground(new Color(255, 255, 255));
            titleLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
            titleLabel.setForeground(new Color(255, 255, 255));
            titleLabel.setText(bundle.getString("LBL_LOG_VIEW"));
            titleLabel.setToolTipText(null);

            //---- closeButton ----
            closeButton.setBackground(new Color(51, 153, 255));
            closeButton.setForeground(new Color(255, 255, 255));
            // Resource names are case-sensitive inside a jar, so the ".PNG" suffix must match the
            // packaged file.
            closeButton.setIcon(new ImageIcon(getClass().getResource("/privavan/datacardreader/resources/close.PNG")));
            closeButton.setToolTipText(null);
            // If any of these three resources is missing, getResource returns null and the
            // ImageIcon constructor fails, so every image must be packaged.
            closeButton.setPressedIcon(new ImageIcon(getClass().getResource("/privavan/datacardreader/resources/close_click.png")));
            closeButton.setSelectedIcon(new ImageIcon(getClass().getResource("/privavan/datacardreader/resources/close_hover.png")));
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCloseClicked(e);
                }
            });

            //======== scrollPane ========
            {
                scrollPane.setToolTipText(null);

                //---- logTextArea ----
                logTextArea.setEditable(false);
                // Columns and rows set only the text area's own preferred size. The visible area
                // comes from the 576 by 625 scroll pane in the layout.
                logTextArea.setColumns(20);
                logTextArea.setFont(new Font("Tahoma", Font.PLAIN, 12));
                logTextArea.setForeground(new Color(81, 81, 81));
                logTextArea.setRows(5);
                logTextArea.setToolTipText(null);
                scrollPane.setViewportView(logTextArea);
            }

            GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
            contentPanel.setLayout(contentPanelLayout);
            // Title 497 plus a stretchable gap with a preferred width of 55 plus the 24-wide
            // button gives 576, matching the scroll pane's preferred width.
            contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createParallelGroup()
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 497, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 55, Short.MAX_VALUE)
                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addGroup(contentPanelLayout.createParallelGroup()
                        .addComponent(scrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE))
            );
            // The title row is 22 high, with the button and title aligned on their bottom edges. A
            // separate parallel branch starts the scroll pane at 29 and makes it 625 high, so it
            // ends at 654, inside the panel's 658.
            contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup()
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                            .addComponent(titleLabel))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(contentPanelLayout.createParallelGroup()
                        .addGroup(contentPanelLayout.createSequentialGroup()
                            .addGap(29, 29, 29)
                            .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 625, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            ));
        }

        // The dialog itself uses a GroupLayout holding only the content panel, at full width and a
        // fixed 658 height.
        GroupLayout contentLayout = new GroupLayout(this);
        setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup()
                .addComponent(contentPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup()
                .addComponent(contentPanel, GroupLayout.PREFERRED_SIZE, 658, GroupLayout.PREFERRED_SIZE)
        );
        getAccessibleContext().setAccessibleParent(this);
        // Sizes the dialog with the Tahoma fonts, because applyFonts runs after initComponents
        // returns.
        pack();
    }

    /**
     * Both the window close and the close button end here. The event is ignored, so the button
     * passes null.
     */
    private void closeDialog(WindowEvent e) {
        setVisible(false);
        dispose();
    }

    private void onCloseClicked(ActionEvent e) {
       closeDialog(null);
    }
    
    /**
     * A null file is ignored. Reading replaces the text area's whole content with the file,
     * decoded with the platform default charset. Open and read failures are logged rather than
     * thrown.
     */
    public void loadLogFile(File logFile){
        // Calling it again replaces the previous log with the new file's content.
        if (logFile != null) {
            try {
                FileReader reader = new FileReader(logFile.getPath());
                
                // The null argument is the stream description the text area would store on its new
                // document.
                logTextArea.read(reader, null);

                reader.close();
            } catch(Exception e) {
                // Failures go to the shared AppLogger instance, not to the caller, so the view can
                // stay empty with no visible error.
                AppLogger.getInstance().logException(e);
            }
        }
    }
    
    /**
     * ARIALUNI comes from the Fonts folder. The title keeps bold at 12 pt.
     */
    private void applyFonts() {              
        // A fresh loader reads the font file again on each call.
        FontLoader fontLoader = new FontLoader();
        
        fontLoader.applyFont(logTextArea, "ARIALUNI");
        fontLoader.applyFontStyle(titleLabel, "ARIALUNI", Font.BOLD);
    }
}
