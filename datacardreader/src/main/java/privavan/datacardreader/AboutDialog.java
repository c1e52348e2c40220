/*
 * Builds a borderless popup dialog that shows the application title and the configured version
 * next to a close button, with all text taken from the DCAStrings bundle. The constructor must run
 * initComponents before applyFonts, because applyFonts styles labels that initComponents creates.
 * Both the button and a window-closing request go through closeDialog, which hides and then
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
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import privavan.datacardreader.support.AppConfig;

/**
 * Dialog showing the application's name and its configured version.
 */
public class AboutDialog extends java.awt.Dialog {
    private JButton closeButton;
    private JLabel titleLabel;
    private JLabel versionLabel;
    private JPanel contentPanel;

    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);

        // Creates the labels and the button, so it must come before applyFonts; in the other order
        // applyFonts would get null labels.
        initComponents();
        applyFonts();
    }

    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        versionLabel = new JLabel();
        closeButton = new JButton();

        //======== this ========
        setBackground(new Color(135, 171, 182));
        // setUndecorated and setType both throw once the window is displayable, so they must stay
        // ahead of pack(), which makes it displayable.
        setUndecorated(true);
        // The same bundle supplies the title and both label texts, so every key used here must
        // exist in DCAStrings or getString throws.
        ResourceBundle bundle = ResourceBundle.getBundle("privavan/datacardreader/resources/DCAStrings");
        setTitle(bundle.getString("MENU_ABOUT"));
        setType(Type.POPUP);
        // With no title bar, a close request can still come from the system, such as a keyboard
        // shortcut; it takes the same hide-and-dispose path as the button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeDialog();
            }
        });

        //======== contentPanel ========
        {
            contentPanel.setBackground(new Color(11, 34, 101));
            contentPanel.setBorder(BorderFactory.createLineBorder(new Color(74, 85, 97)));

            //---- titleLabel ----
            titleLabel.setForeground(new Color(255, 255, 255));
            titleLabel.setText(bundle.getString("LBL_DREAMMAPPER_DATA_CARD_UPLOADER"));

            //---- versionLabel ----
            versionLabel.setForeground(new Color(255, 255, 255));
            // LBL_VERSION is a MessageFormat pattern that receives the LBL_ABOUT_VERSION value
            // from AppConfig; UploaderWindowTest formats it the same way to find this dialog.
            versionLabel.setText(MessageFormat.format(bundle.getString("LBL_VERSION"),
                    AppConfig.getInstance().getProperty("LBL_ABOUT_VERSION")));

            //---- closeButton ----
            closeButton.setBackground(new Color(51, 153, 255));
            // The icon paths are classpath resources and the case of each name matters; if a file
            // is missing, getResource returns null and building the ImageIcon fails, so the dialog
            // is never created.
            closeButton.setIcon(new ImageIcon(getClass().getResource("/privavan/datacardreader/resources/close.PNG")));
            closeButton.setPressedIcon(new ImageIcon(getClass().getResource("/privavan/datacardreader/resources/close_click.png")));
            closeButton.setSelectedIcon(new ImageIcon(getClass().getResource("/privavan/datacardreader/resources/close_hover.png")));
            closeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeDialog();
                }
            });

            GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
            contentPanel.setLayout(contentPanelLayout);
            // Horizontally: a container gap, then the title (fixed at 300 wide) above the version,
            // then a gap of at least 20 that takes any extra width, then the close button fixed at
            // 24 wide at the right edge.
            contentPanelLayout.setHorizontalGroup(
                contentPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(contentPanelLayout.createParallelGroup()
                        .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                        .addComponent(versionLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
            );
            // Vertically, the 22-high close button sits at the top, beside the text column, which
            // is padded with 29 above the title, 18 between the two labels and 29 below the
            // version.
            contentPanelLayout.setVerticalGroup(
                contentPanelLayout.createParallelGroup()
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addGroup(contentPanelLayout.createSequentialGroup()
                        .addGap(29, 29, 29)
                        .addComponent(titleLabel)
                        .addGap(18, 18, 18)
                        .addComponent(versionLabel)
                        .addGap(29, 29, 29))
            );
        }
        add(contentPanel);
        // Sizes the dialog to the preferred size of the layout above.
        pack();
    }

    /**
     * Hiding first takes the dialog off screen; dispose then frees its native resources, so it
     * cannot be shown again without being rebuilt.
     */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * ARIALUNI comes from the Fonts folder; the name is bold.
     */
    private void applyFonts() {
        FontLoader fontLoader = new FontLoader();

        fontLoader.applyFontStyleAndSize(titleLabel, "ARIALUNI", Font.BOLD, 16f);
        fontLoader.applyFont(versionLabel, "ARIALUNI");
    }
}
