/*
 * Base class for screens that hold a vertical list of widgets, lay them out with equal gaps, paint
 * only what is marked dirty, and draw soft key labels plus a pop-up options list built from the
 * right labels. requestRepaint marks every widget and the soft keys dirty and sets flags; paint
 * clears those flags, lays out on first use, and repaints dirty parts with the focused widget
 * drawn last. Key presses go through handleMenuKey first, then to the focused widget, then to
 * focus movement, and finally to onCommand for the soft keys. setHost must run before layout so
 * width and height are known, and the static font must be set before a screen with labels is laid
 * out or painted.
 */
package com.fenvidex.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen implements CommandListener {
    /**
     * Shared by every screen; paintSoftKeys compares labels against these exact String objects, so
     * setSoftKeyTexts changes what later swaps match.
     */
    private static String cancelText = "Cancel";
    private static String optionsText = "Options";
    private static String okText = "Ok";
    
    /**
     * repaintPending makes extra requestRepaint calls return early until paint finishes.
     * repaintRequested records a request that arrives during paint so that paint can re-arm itself
     * at the end.
     */
    private boolean repaintPending = false;
    private boolean repaintRequested = false;
    
    /**
     * When this equals "1", the soft keys become Command objects and paintSoftKeys draws nothing
     * outside the open-menu case.
     */
    private String softkeyMode = "${midpSoftkeys}";
    private Command softCommand = null;
    /**
     * Gains one Command per label on each setSoftKeys call in that mode; nothing in this class
     * removes entries.
     */
    private Vector commandList = new Vector();
    
    private String title = null;
    
    /**
     * Copied from the host in setHost; layout and paint use them as the screen bounds.
     */
    protected int width = 0;
    protected int height = 0;
    protected AnimatedCanvas host = null;
    private Vector items = new Vector();
    /**
     * Index into items of the focused widget, or -1 when no widget has focus.
     */
    private int focusIndex = -1;
    /**
     * Set by requestRepaint and cleared by paint after the background or viewport frame is
     * redrawn.
     */
    private boolean needsFullPaint = true;
    /**
     * Stays false until the first layout call, so the first paint lays the screen out by itself.
     */
    private boolean laidOut = false;
    protected String[] leftLabels;
    protected String[] rightLabels;
    /**
     * Static and shared; layout reads its height and paintSoftKeys measures label widths with it,
     * so it must be non-null before either runs with labels set.
     */
    public static Font font = null;
    /**
     * Width of the pop-up options list, recomputed on every paint while it is open.
     */
    private int menuWidth = -1;
    protected MenuListener listener = null;
    
    private int itemsHeight = 0;
    public boolean menuOpen = false;
    
    /**
     * -1 means no soft key menu is open, 1 means the right pop-up list is shown, and 2 is toggled
     * by the left soft key when it has several labels.
     */
    private int menuState = -1;
    /**
     * Highlighted entry of the right pop-up list, counted from its bottom entry, or -1 when the
     * list is closed; while not -1 handleMenuKey takes every key.
     */
    private int menuIndex = -1;
    
    /**
     * softkeysDirty forces paintSoftKeys on the next paint; both flags are set again by
     * requestRepaint.
     */
    private boolean softkeysDirty = true;
    private boolean softkeysPending = true;
    
    /**
     * When set, layout places widgets inside its area instead of the whole screen, and a full
     * paint draws this frame in place of a white fill.
     */
    public FrameBox viewport = null;
    private String tag = null;
    
    /**
     * -9999 is kept when the configured value does not parse, so no real key code matches it.
     */
    public static int backKeyCode = -9999;
    public static int cancelKeyCode = -9999;
    public static int spaceKeyCode = '0';
    public static int capsKeyCode = '*';
    
    static {
        try{
            // A string that does not parse throws, and the empty catch keeps the default.
            backKeyCode = Integer.parseInt("${key.back}");
        }catch(Exception e){
            
        }

        try {
            
            // Fixed value; keys with this code close the pop-up list in handleMenuKey.
            cancelKeyCode = -8;
            try {
                spaceKeyCode = Integer.parseInt("${key.space}");                
            } catch (Exception e) {
            }
            try {
                capsKeyCode = Integer.parseInt("${key.caps}");
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        
    }
    
    /**
     * Takes the screen size from the host at this moment; a null host leaves width and height
     * unchanged.
     */
    public final void setHost(AnimatedCanvas host) {
        this.host = host;
        if(host != null){
            width = host.getWidth();
            height = host.getHeight();
        }
    }
    
    /**
     * Sets the labels of the left and right soft keys and the listener that
     * receives their commands. In native softkey mode every label is also
     * turned into a Command.
     * 
     * @param leftLeaflet
     * @param rightLeaflet
     * @param listener
     */
    public final void setSoftKeys(String[] leftLeaflet, String[] rightLeaflet, MenuListener listener){
        this.leftLabels = leftLeaflet;
        this.rightLabels = rightLeaflet;
        this.listener = listener;
        // Each label becomes a SCREEN command with priority 1, and softCommand ends up holding the
        // last one created. Calls add to commandList rather than replace it.
        if (softkeyMode.equals("1")) {
            if (leftLeaflet != null) {                
                for (int i = 0; i < leftLeaflet.length; i++) {
                    String text = leftLeaflet[i];
                    softCommand = new Command(text, Command.SCREEN, 1);
                    commandList.addElement(softCommand);
                }
            }
            if (rightLeaflet != null) {
                for (int i = 0; i < rightLeaflet.length; i++) {
                    String text = rightLeaflet[i];
                    softCommand = new Command(text, Command.SCREEN, 1);
                    commandList.addElement(softCommand);
                }
            }
        }
    }
    
    /**
     * Sums the widget heights, picks a focused widget if none is set, then spaces the widgets
     * evenly from top to bottom. Each widget is placed by its zOrder: 0 on the left, 2 on the
     * right, any other value centred.
     */
    public final void layout(){
        laidOut = true;
        int i = 0;
        itemsHeight = 0;
        
        int softKeyHeight = 0;
        
        // A focus index past the end of items is dropped so the scan below can pick a new one.
        if(focusIndex != -1 && focusIndex >= items.size()){
            focusIndex = -1;
        }
               
        // Space for the soft key bar is reserved only when some labels exist; it is one font
        // height plus 5 pixels.
        if ((leftLabels != null) || (rightLabels != null)) {
            softKeyHeight = font.getHeight() + 5;
        }
        
        for(i = 0; i < items.size(); i++){
            Widget w = (Widget) items.elementAt(i);
            itemsHeight += w.getHeight();
            // The first focusable widget gets focus and becomes active when no valid focus
            // remains.
            if(focusIndex == -1 && w.isFocused()){
                w.setActive(true);
                focusIndex = i;
            }
        }        
        
        int ystart = 0;
        if(viewport == null){            
            // The free height is split into items.size()+1 equal gaps, one above each widget and
            // one below the last. Example: height 320, bar 20, three widgets totalling 200 give dy
            // = 100 / 4 = 25, so the first widget sits at y 25 and the next at 25 + its height +
            // 25.
            int dy = (height - softKeyHeight - itemsHeight) / (items.size() + 1);
                    
            for(i = 0; i < items.size(); i++){
                Widget w = (Widget) items.elementAt(i);
                ystart += dy;
                // Scrolling components keep their own x and only take the new y.
                if(w instanceof ScrollingComponent){                                
                    w.setPosition(w.x, ystart);
                }else{
                    if(w.zOrder == 0){
                        w.setPosition(0, ystart);
                    }else if(w.zOrder == 2){
                        w.setPosition(host.getWidth() - w.getWidth(), ystart);
                    }else{
                        w.setPosition((host.getWidth() - w.getWidth()) / 2, ystart);
                    }
                }
                ystart += w.getHeight();
            }
        }else{            
            // Same spacing, but measured inside the viewport and offset by its origin.
            int dy = (viewport.height - itemsHeight) / (items.size() + 1);
            // When the widgets are taller than the viewport, the gap is clamped to zero so they
            // stack from the viewport top.
            if(dy < 0) dy = 0;
            ystart = viewport.originY;
            for(i = 0; i < items.size(); i++){
                Widget w = (Widget) items.elementAt(i);
                ystart+=dy;
                if(w instanceof ScrollingComponent){                                
                    w.setPosition(w.x, ystart);
                }else{
                    if(w.zOrder == 0){
                        w.setPosition(viewport.originX, ystart);
                    }else if(w.zOrder == 2){
                        w.setPosition(viewport.width - w.getWidth() + viewport.originX, ystart);
                    }else{
                        w.setPosition((viewport.width - w.getWidth()) / 2 + viewport.originX, ystart);
                    }
                }
                ystart += w.getHeight();
            }
        }
    }
    
    public final void addItem(Widget widget){
        items.addElement(widget);
    }
    
    /**
     * Every call sets repaintRequested, but only the first call since the last paint marks
     * everything dirty. Widgets, soft keys and an enabled input menu are all flagged so the next
     * paint redraws them fully.
     */
    public final void requestRepaint(){
        repaintRequested = true;
        if (repaintPending)
            return;
        repaintPending = true;
        
        needsFullPaint = true;
        softkeysDirty = true;
        softkeysPending = true;
        
        for(int i = 0; i < items.size(); i++){
            Widget w = (Widget) items.elementAt(i);
            w.setDirty(true);
        }
        if(host != null){
            if(host.input != null){
                if(host.input.isEnabled()){
                    host.input.setDirty(true);
                }
            }
        }
        
    }
    
    /**
     * Draws the background, then the widgets, soft keys and input menu, in that order. Later
     * layers are drawn over earlier ones, so the order keeps the menu on top.
     */
    public void paint(Graphics g){
        try {
            // Cleared first, so a requestRepaint made while painting is seen at the end and starts
            // another cycle.
            repaintRequested = false;
            int i = 0;
            boolean isDirty = false;
            if (!laidOut) {
                layout();
                isDirty = true;
            }
                        
            if(needsFullPaint){
                needsFullPaint = false;
                if(viewport == null){
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, width, height);
                }else{
                    // The current clip is saved so the viewport frame can be drawn across the
                    // whole screen, then restored for the widgets.
                    int cx = g.getClipX();
                    int cy = g.getClipY();
                    int cw = g.getClipWidth();
                    int ch = g.getClipHeight();
                    
                    g.setClip(0, 0, width, height);
                    if(this.title != null){
                        // The title reaches the screen only through the viewport label, so a
                        // screen without a viewport never shows it.
                        viewport.setLabel(this.title);
                    }
                    viewport.paint(g);
                    
                    g.setClip(cx, cy, cw, ch);
                }
                
                isDirty = true;
            }

            // Set when the host's input menu is enabled; that menu is then drawn centred over
            // everything else.
            boolean menuActive = false;
            if (host != null) {
                if (host.input != null) {
                    if (host.input.isEnabled()) {
                        menuActive = true;
                    }
                }
            }

            for (i = 0; i < items.size(); i++) {
                final Widget w = (Widget) items.elementAt(i);
                if (!menuActive) {
                    w.isLocked();
                }
                if (w.isDirty())
                    isDirty |= true;
            }
            if(isDirty){
                // the focused item is painted last so it stays on top
                for(i = 0; i < items.size(); i++){
                    if(i != focusIndex){
                        Widget w = (Widget)items.elementAt(i);
                        paintItem(w, g);
                    }
                }
                
                if(focusIndex != -1){
                    Widget w = (Widget)items.elementAt(focusIndex);
                    paintItem(w, g);
                }
            }
            
            if (softkeysPending) {
                softkeysPending = false;
            }
            
            // Soft keys are also redrawn while the pop-up list has a highlighted entry, or when
            // the input menu changed.
            if (softkeysDirty || (menuIndex != -1) || host.input.isDirty()) {
                softkeysDirty = false;
                paintSoftKeys(g);
            }

            if (menuActive) {
                host.input.isLocked();
                // The menu is marked dirty when anything below it was repainted, since that
                // repaint may have covered it.
                if (isDirty) {
                    host.input.setDirty(true);
                }
                if (host.input.isDirty()) {
                    // Centres the input menu on the screen before drawing it. Example: width 240
                    // and a 200-wide menu give x = 20.
                    int xx = (width - host.input.width) / 2;
                    int yy = (height - host.input.height) / 2;
                    host.input.setPosition(xx, yy);
                    host.input.paint(g);
                }
            }
            
            // A request made during this paint sets repaintRequested again, and the call below
            // starts a new repaint cycle.
            repaintPending = false;
            if(repaintRequested){
                requestRepaint();
            }
            
        } catch (IllegalMonitorStateException e) {
            // The pending flag is cleared on these failures so later requestRepaint calls still
            // mark the screen dirty.
            repaintPending = false;
            return;
        } catch (Exception e) {
            repaintPending = false;
            String msg = "Screen.paint: Exception " + e;
            e.printStackTrace();
        }
    }
    
    private static void paintItem(Widget w, Graphics g) {
        if((w.isDirty())){
            w.paint(g);
        }
    }

    /**
     * Chooses one of four layouts. An open input-menu state uses centred FrameBox slots; native
     * soft key mode draws nothing. An enabled input menu gets a Cancel box, and otherwise boxed
     * labels are drawn at the bottom corners or the pop-up list is shown.
     */
    public void paintSoftKeys(Graphics g) {
        
        if(menuOpen){
            // Centres the text vertically in the FrameBox soft key strip and raises it 2 pixels.
            int yy = FrameBox.softKeyLabelY + (FrameBox.softKeyHeight - font.getHeight()) / 2 - 2;
            if(host.input.isEnabled()){
                // Shows the Ok text only for a dismissable menu with no items, and the Cancel text
                // otherwise; left labels are skipped in this case.
                String text = host.input.isDismissable() && !host.input.hasItems ? okText : cancelText;
                // Centres the text in the slot. Example: slot width 60 and text width 30 give an
                // offset of (60 - 30 + 1) / 2 = 15.
                int x = FrameBox.rightSoftKeyX + (FrameBox.softKeyWidth- font.stringWidth(text) + 1) / 2;                                
                font.drawString(text, g, x, yy);
                return;
            }
            if(leftLabels != null && host.input.isEnabled() == false){
                int x = FrameBox.leftSoftKeyX + (FrameBox.softKeyWidth- font.stringWidth(leftLabels[0]) + 1) / 2;                                
                font.drawString(leftLabels[0], g, x, yy);
            }
            if(rightLabels != null){
                int x = FrameBox.rightSoftKeyX + (FrameBox.softKeyWidth - font.stringWidth(rightLabels[0]) + 1) / 2;
                font.drawString(rightLabels[0], g, x, yy);
            }
            return;
        }
        
        if (softkeyMode.equals("1")){
            return;
        }
        
        if (host.input.isEnabled()) {
            // A menu that cannot be dismissed gets a boxed Cancel label in the bottom-right
            // corner.
            if(host.input.isDismissable() == false){
                g.setClip(0, 0, width, height);
                g.setColor(0xffffff);
                g.fillRect(host.getWidth() - (font.stringWidth(cancelText) + 6), height - (font.getHeight() + 3), font.stringWidth(cancelText) + 7, font.getHeight() + 5);
                g.setColor(0x000000);
                font.drawString(cancelText, g, width - (font.stringWidth(cancelText) + 3), height - font.getHeight());
                g.drawRect(width - (font.stringWidth(cancelText) + 6), height - (font.getHeight() + 3), font.stringWidth(cancelText) + 7, font.getHeight() + 5);
            }
            Menu m = host.input;
            
        } else {
            softkeysDirty = false;
            int softKeyHeight = font.getHeight() + 5;            
            g.setClip(0, 0, width, height);
            // A left soft key is drawn only when it has exactly one label. Its box starts at x =
            // -1, so its left border falls just off-screen.
            if ((leftLabels != null) && (leftLabels.length == 1)) {
                g.setColor(0xffffff);
                g.fillRect(0, height - (font.getHeight() + 3), font.stringWidth(leftLabels[0]) + 7, font.getHeight() + 5);
                g.setColor(0x000000);
                font.drawString(leftLabels[0], g, 3, height - font.getHeight());
                g.drawRect(-1, height - (font.getHeight() + 3), font.stringWidth(leftLabels[0]) + 7, font.getHeight() + 5);
            }
            
            if(rightLabels != null ){
                if(rightLabels.length == 1){
                    g.setColor(0xffffff);
                    g.fillRect(host.getWidth() - (font.stringWidth(rightLabels[0]) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabels[0]) + 7, font.getHeight() + 5);
                    g.setColor(0x000000);
                    font.drawString(rightLabels[0], g, width - (font.stringWidth(rightLabels[0]) + 3), height - font.getHeight());
                    g.drawRect(width - (font.stringWidth(rightLabels[0]) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabels[0]) + 7, font.getHeight() + 5);
                }else{
                    // Closed list: only the first label is shown. If it still reads as Cancel from
                    // an earlier open list, it is set back to Options.
                    if(menuState == -1){
                        if(rightLabels[0] == cancelText){
                            rightLabels[0] = optionsText;
                        }
                        if(rightLabels[0] == null){
                            
                        }else{
                            g.setColor(0xffffff);
                            g.fillRect(width - (font.stringWidth(rightLabels[0]) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabels[0]) + 7, font.getHeight() + 5);
                            g.setColor(0x000000);
                            font.drawString(rightLabels[0], g, width - (font.stringWidth(rightLabels[0]) + 3), height - font.getHeight());
                            g.drawRect(host.getWidth() - (font.stringWidth(rightLabels[0]) + 6), height - (font.getHeight() + 3), font.stringWidth(rightLabels[0]) + 7, font.getHeight() + 5);
                        }
                    }else if(menuState == 1){
                        // The list is as wide as its widest label plus 6 pixels, and never
                        // narrower than the Options text plus 6.
                        menuWidth = -1;
                        
                        for(int i = 0; i < rightLabels.length; i++){
                            if(menuWidth < font.stringWidth(rightLabels[i])){
                                menuWidth = font.stringWidth(rightLabels[i]);
                            }
                        }
                        menuWidth+=6;
                        if(menuWidth < font.stringWidth(optionsText)+6){
                            menuWidth = font.stringWidth(optionsText)+6;
                        }
                        
                        // entries are stacked upwards from the bottom edge
                        for(int i = 1; i <= rightLabels.length; i++){
                            // Entry i is drawn at height - softKeyHeight * i, so index 0 is the
                            // bottom entry, and menuIndex + 1 == i marks the highlighted one.
                            if(menuIndex + 1 == i){
                                g.setColor(0xff7878);
                            }else{
                                g.setColor(0xffffff);
                            }
                            g.fillRect(width - menuWidth, height - softKeyHeight * i, menuWidth, softKeyHeight);
                            g.setColor(0x000000);
                            // While the list is open, the Options label is shown as Cancel. These
                            // swaps use reference equality, so only labels holding the exact
                            // shared String objects change.
                            if (rightLabels[i-1] == optionsText){
                                rightLabels[i-1] = cancelText;
                            }
                            font.drawString(rightLabels[i-1], g, width - (menuWidth - 3), height - softKeyHeight * i + 3);
                            g.drawRect(width - menuWidth, height - softKeyHeight * i, menuWidth, font.getHeight() + 5);
                        }
                        
                    }
                    
                }
            }
        }
    }
    
    /**
     * Scans backward from the entry before focus for a focusable widget and wraps to the end when
     * wrapFocus is set. Example: four items, focus 1, item 0 not focusable and item 3 focusable
     * returns 3. Without wrapping it returns focus unchanged at the start, and it returns -1 if
     * the scan finds nothing.
     */
    private int previousFocus(int focus){
        int iter = focus;
        iter--;
        if(iter < 0){
            if(wrapFocus){
                iter = items.size()-1;
            }else{
                return focus;
            }
        }
        Widget w;
        for(int i = 0; i <= items.size(); i++){
            int index = iter - i;
            if(index < 0){
                if(wrapFocus){
                    index = items.size()-1;
                    // Shifting iter by the list size keeps iter - i pointing at the next lower
                    // index after the wrap.
                    iter += items.size();
                }else{
                    return focus;
                }
            }
            w = (Widget) items.elementAt(index);
            if(w.isFocused()){
                return index;
            }
        }
        return -1;
    }
    
    /**
     * Scans forward from the entry after focus for a focusable widget, wrapping to 0 when
     * wrapFocus is set. Without wrapping it returns focus unchanged at the end, and it returns -1
     * if the scan finds nothing.
     */
    private int nextFocus(int focus){
        int iter = focus;
        iter++;
        if(iter >= items.size()){
            if(wrapFocus){
                iter = 0;
            }else{
                return focus;
            }
        }
        Widget w;
        for(int i = 0; i <= items.size(); i++){
            int index = iter + i;
            if(index >= items.size()){
                if(wrapFocus){
                    index = 0;
                    // Resets iter so that iter + i restarts counting from index 0 after the wrap.
                    iter = -1 - i;
                }else{
                    return focus;
                }
            }
            w = (Widget) items.elementAt(index);
            if(w.isFocused()){
                return index;
            }
        }
        return -1;
    }
    
    private boolean wrapFocus = true;
    
    /**
     * Key repeat goes only to the focused widget's handleInput; it is ignored while the pop-up
     * list is open.
     */
    public final void handleKeyHeld(int keycode){
        if(this.menuIndex != -1){
            return;
        }
        int ga = 0;
        try{
            // Canvas.getGameAction throws IllegalArgumentException for an invalid key code, so ga
            // stays 0 then.
            ga = host.getGameAction(keycode);
        }catch(Exception e){
            
        }
        if(focusIndex != -1){
            Widget w = (Widget) items.elementAt(focusIndex);
            if(w.isInputEnabled()){
                if(w.handleInput(keycode, ga)){
                    if(w.hidden){
                        w.hidden = false;
                        requestRepaint();
                    }
                    return;                    
                }
            }
        }
    }    
    
    /**
     * Returns true when the key is consumed by the input menu or the pop-up list; while the list
     * is open every key is consumed.
     */
    private boolean handleMenuKey(int keycode, int ga){
        if(menuOpen && this.host.input.isEnabled()){
            host.input.handleKey(keycode, ga);
            return true;
        }
        if(menuIndex != -1){
            // Up raises the index because entries stack upward from the bottom, wrapping at the
            // top. Example: three labels, index 2 plus Up gives 0.
            if (ga == Canvas.UP) {
                menuIndex++;
                if(menuIndex > rightLabels.length-1){
                    menuIndex = 0;
                }
                softkeysDirty = true;
                return true;
            }
            if (ga == Canvas.DOWN) {
                menuIndex--;
                if(menuIndex < 0){
                    menuIndex = rightLabels.length-1;
                }
                softkeysDirty = true;
                return true;
            }
            if(ga == Canvas.FIRE){
                // The selected label text is the command passed to the listener, and the list then
                // closes.
                this.listener.onCommand(-1, rightLabels[menuIndex]);
                this.menuState = -1;
                this.requestRepaint();
                menuIndex = -1;
                return true;
            }
            if(keycode == Screen.cancelKeyCode){
                this.menuState = -1;
                this.requestRepaint();
                menuIndex = -1;
                return true;
            }
            if(keycode == Screen.backKeyCode){
                this.menuState = -1;
                this.requestRepaint();
                menuIndex = -1;
            }else{
                String keyname = "";
                try{
                    keyname = host.getKeyName(keycode);
                }catch(Exception e){
                }
                // Other keys go to onCommand, so pressing a soft key again toggles or closes the
                // list.
                onCommand(keycode, keyname);
            }
            return true;
        }
        return false;
    }    
    
   
    
    /**
     * Matches left or right soft keys by code or key name, either -6/-7 or the alternate
     * configured values. A single label fires its command at once, while several labels toggle a
     * menu state. Returns false when no matching soft key has labels.
     */
    private boolean onCommand(int keycode, String keyname){
        String keycodename = keycode + "";
        if (keycodename.equals("-6") || keycodename.equals("${key.softleft.alt}") || keyname.equals("-6") || keyname.equals("${key.softleft.alt}")) {
            
            // while the menu is open the raw softkey goes to the listener
            if (this.menuOpen) {
                this.listener.onCommand(-1, "LEFTSOFTKEY");
                return true;
            }
            // Pressing the left key always clears the pop-up highlight, even when it has no
            // labels.
            this.menuIndex = -1;
            if (leftLabels != null) {
                if (leftLabels.length == 1) {
                    this.menuState = -1;
                    this.listener.onCommand(-1, leftLabels[0]);
                    this.requestRepaint();
                    return true;
                }
                if (this.menuState == 2) {
                    this.menuState = -1;
                } else {
                    this.menuState = 2;
                }
                this.requestRepaint();
                return true;
            }
        } else
            if (keycodename.equals("-7") || keycodename.equals("${key.softright.alt}") || keyname.equals("-7") || keyname.equals("${key.softright.alt}")) {
                
                // while the menu is open the raw softkey goes to the listener
                if (this.menuOpen) {
                    this.listener.onCommand(-1, "RIGHTSOFTKEY");
                    return true;
                }

                if (rightLabels != null) {
                    if (rightLabels.length == 1) {
                        this.menuState = -1;
                        this.listener.onCommand(-1, rightLabels[0]);
                        this.requestRepaint();
                        return true;
                    }
                    // Toggles the right pop-up list; opening it highlights index 0, the bottom
                    // entry.
                    if (menuState == 1) {
                        this.menuState = -1;
                        menuIndex = -1;
                    } else {
                        menuState = 1;
                        this.menuIndex = 0;
                        
                    }
                    this.requestRepaint();
                    return true;
                }
            }
        return false;        
    }
    
    /**
     * Resolves the key name and game action, then tries the menus, the active focused widget,
     * focus movement and fire, and finally the soft keys.
     */
    public void keyPressed(int keycode){
        String keyname = "";
        try{
            keyname = (host).getKeyName(keycode);
        }catch(Exception e){
            
        }   
        
        int ga = 0;
        try{
            ga = host.getGameAction(keycode);
        }catch(Exception e){
        }
        String keycodename = keycode + "";
        if (keycodename.equals("-6") || keycodename.equals("${key.softleft.alt}") 
                || keycodename.equals("-7") || keycodename.equals("${key.softright.alt}")) {
            // Soft keys get no game action, so a device that maps them to a game action cannot
            // move focus or fire with them.
            ga = 0;                    
        }

        // on pointer builds directions are mapped to number keys
        if ("${pointer}".equals("1")) {
            if (ga == Canvas.UP) {
                keycode = '2';
            } else if (ga == Canvas.DOWN) {
                keycode = '8';
            } else if (ga == Canvas.LEFT) {
                keycode = '4';
            } else if (ga == Canvas.RIGHT) {
                keycode = '6';
            }
            ga = 9999;
        }

        if (handleMenuKey(keycode, ga)) {
            return;
        }

        
        Widget w;
        if(focusIndex != -1){
            w = (Widget) items.elementAt(focusIndex);
            if(w.isActive()){
                // An active widget that consumes the key stops further handling; a hidden one is
                // shown again and the screen repaints.
                if(w.handleKey(keycode, ga)){
                    if(w.hidden){
                        w.hidden = false;
                        requestRepaint();
                    }
                    return;                    
                }
            }
        }
               
        
        if(focusIndex != -1){
            w = (Widget) items.elementAt(focusIndex);
            if(ga == Canvas.UP){
                // The old widget is deselected first. The new one is selected, but a TextArea is
                // activated only when it has a name.
                w.setSelected(false);
                w.setActive(false);
                this.focusIndex = this.previousFocus(focusIndex);
                w = (Widget) items.elementAt(focusIndex);
                w.setSelected(true);
                if (w instanceof TextArea){
                    if (((TextArea) w).name != null){
                        w.setActive(true);
                    }
                } else {     
                    w.setActive(true);
                }
            }else if(ga == Canvas.DOWN){
                w.setSelected(false);
                w.setActive(false);
                this.focusIndex = this.nextFocus(focusIndex);
                w = (Widget) items.elementAt(focusIndex);
                w.setSelected(true);
                if (w instanceof TextArea){
                    if (((TextArea) w).name != null){
                        w.setActive(true);
                    }
                } else {
                    w.setActive(true);
                }
            }else if(ga == Canvas.FIRE){
                
                    // A named widget reports its index and name to the listener. An unnamed
                    // TextArea instead toggles its active state and is marked dirty.
                    if(w.name != null){
                        listener.onCommand(w.index, w.name);                
                    } else {                        
                        if (w instanceof TextArea){
                            if (((TextArea) w).name == null){
                                w.setActive(!w.isActive());
                                w.setDirty(true);
                            }
                        }
                    }                                            
            }            
        }
        // Runs after navigation as well, but acts only on soft key codes or names.
        onCommand(keycode, keyname);
    }    
    
    /**
     * Plain widgets are selected only when identical to the argument, and all others are
     * deselected. Every scrolling component is asked to select the widget among its own children.
     * If no plain widget matches, focusIndex keeps its old value.
     */
    public final void focusItem(Widget widget){
        for(int i = 0; i < items.size(); i++){
            Widget w = (Widget) items.elementAt(i);
            if(w instanceof ScrollingComponent){
                ScrollingComponent s = (ScrollingComponent) w;
                s.selectChild(widget);
            }else{
                if(w == widget){
                    
                    this.focusIndex = i;
                    w.setSelected(true);
                    w.setActive(true);
                }else{
                    w.setSelected(false);
                    w.setActive(false);
                }
            }
        }
    }
    
    /**
     * Called for native soft key commands; the command label is sent to the listener as the
     * command, with index -1.
     */
    public void commandAction(Command c, Displayable d) {
        listener.onCommand(-1, c.getLabel());
        requestRepaint();
    }
    
    /**
     * Decides whether Up and Down wrap around the list ends in previousFocus and nextFocus.
     */
    public final void setWrapFocus(boolean wrapFocus){
        this.wrapFocus = wrapFocus;
    }
    
    private Image backgroundImage = null;
    /**
     * Applied only as the viewport label on the next full paint.
     */
    public final void setTitle(String title){
        this.title = title;
    }
    
    /**
     * Empty by default; subclasses can override it.
     */
    public void onShow(){
        
    }
    
    public void languageChanged() {
        String msg = "Screen.languageChanged method HASN'T been overridden by ";
        msg += getClass().getName() + ". It should be for EFIGS support:";
    }
    
    /**
     * Static, so the texts apply to every screen; labels built from the old strings no longer
     * match the reference checks in paintSoftKeys.
     */
    public static void setSoftKeyTexts(String cancel, String options, String ok) {   
        Screen.cancelText = cancel;
        Screen.optionsText = options;
        Screen.okText = ok;
    }

    private boolean dirty = false;

}
