/*
 * Paints a popup menu's background in a settable color, white unless setBackgroundColor changes
 * it, on top of the normal Swing painting.
 */
package privavan.datacardreader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPopupMenu;

/**
 * Popup menu that paints its background in a configurable color.
 */
public class ColoredPopupMenu extends JPopupMenu {
    
    Color backgroundColor = Color.WHITE;

    public ColoredPopupMenu() {
        
    }
            
    public void setBackgroundColor(Color c) {
        backgroundColor = c;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // The superclass paints first, so the fill below covers its background. Menu items are
        // drawn later by paintChildren, so they stay visible on top.
        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(backgroundColor);
        g2.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
    }
}
