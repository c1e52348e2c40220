/*
 * Loads a TrueType font file from the Fonts folder under the application directory and applies it
 * to Swing components. The file name is the family name plus ".ttf". The apply methods all go
 * through applyFontStyleAndSize. The shorter ones fill in Font.PLAIN and 12pt for what they don't
 * take. Each call reads the file again, and nothing is cached.
 */
package privavan.datacardreader;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import privavan.datacardreader.support.AppPaths;

/**
 * Class for loading a font file into java.awt.Font.
 */
public class FontLoader {
    public void applyFontStyle(JComponent formControl, String familyName, int style) {
        applyFontStyleAndSize(formControl, familyName, style, 12f);
    }
    
    public void applyFontSize(JComponent formControl, String familyName, float size) {
        applyFontStyleAndSize(formControl, familyName, Font.PLAIN, size);
    }
    
    public void applyFont(JComponent formControl, String familyName) {
        applyFontStyleAndSize(formControl, familyName, Font.PLAIN, 12f);
    }
    
    /**
     * loadFont returns null when the file can't be read or parsed, and deriveFont then throws
     * NullPointerException.
     */
    public void applyFontStyleAndSize(JComponent formControl, String familyName, int style, float size) {
        Font fontToSet = loadFont(familyName);
        fontToSet = fontToSet.deriveFont(style, size);
        
        formControl.setFont(fontToSet);
    }
    
    public Font loadFont(String fontName) {
        Font font = null;
        try {
                String appPath = AppPaths.getAppDirectory();

                // Only the separator differs by platform. For example, on Unix-like systems the
                // family "Arial" resolves to appDir + "/Fonts/Arial.ttf".
                if (PlatformCheck.isUnixLike()) {
                    appPath += "/Fonts/" + fontName + ".ttf";
                } else {
                    appPath += "\\Fonts\\" + fontName + ".ttf";
                }
                
                // the application path may contain URL-encoded spaces
                appPath = appPath.replace("%20", " ");

                try (InputStream inputStream = new FileInputStream(appPath)) {
                    font = Font.createFont(Font.TRUETYPE_FONT, inputStream);
                }

                // Font.createFont yields a 1pt font, so a plain 12pt default is derived here. The
                // apply methods derive again with their own style and size.
                font = font.deriveFont(Font.PLAIN, 12f);
        } catch (FontFormatException ex) {
            // Both failure kinds are logged under AboutDialog's logger name, and font stays null.
            Logger.getLogger(AboutDialog.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(AboutDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return font;
    }
}
