/*
 * Shows a centred image on a white screen for a set time, then swaps to a second image. Each paint
 * schedules run through callSerially, and run repaints until the duration passes, which keeps the
 * loop going. After that, run shows the next image once and sets done, so painting stops
 * scheduling further calls.
 */
package com.fenvidex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable{

    protected Image logo = null;
    protected Image nextImage = null;
    private long duration = -1;
    private int logoX, logoY;
    private int nextX, nextY;
    private boolean done = false;
    private boolean laidOut = false;
    public long startTime=-1;

    public Display display = null;

    public SplashCanvas(Display display,Image logo,Image next,long duration){
        startTime = System.currentTimeMillis();
        this.logo=logo;
        this.nextImage=next;
        this.duration=duration;
        this.display=display;
    }

    protected final void showNotify(){
    }

    public final void paint(Graphics g){
        drawFrame(g);
    }
    
    /**
     * Centres both images once the canvas size is known; drawFrame calls this on the first paint,
     * and logo must not be null.
     */
    public final void layout(){
    	logoX = (getWidth()-logo.getWidth())/2;
    	logoY = (getHeight()-logo.getHeight())/2;
    	if (nextImage!=null){
    		nextX=(getWidth()-nextImage.getWidth())/2;
    		nextY=(getHeight()-nextImage.getHeight())/2;
    	}
    	laidOut = true;
    }

    public final void showNext(){
        logo = nextImage;
        logoX = nextX;
        logoY = nextY;
    }

    public final void drawFrame(Graphics g){
    	if (!laidOut) layout();
    	//fill background
        g.setColor(255,255,255);
        g.fillRect(0,0,getWidth(),getHeight());
        g.drawImage(logo,logoX,logoY,Graphics.TOP|Graphics.LEFT);
        if (!done)
            display.callSerially(this);
    }

    public final void run(){
        // Without a next image, nothing is repainted after the time runs out, so the callSerially
        // loop ends there.
        if (startTime+duration > System.currentTimeMillis()){
            repaint();
            return;
        }
        if (nextImage!=null && !done){
          showNext();
          repaint();
          done=true;
        }
    }
}
