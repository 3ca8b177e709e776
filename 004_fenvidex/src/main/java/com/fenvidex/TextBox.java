/*
 * Shows word-wrapped text in a bordered box with a scroll bar, paged a screenful at a time with UP
 * and DOWN. The text is cut into words, and updateLayout counts the wrapped lines and the visible
 * rows. Painting replays the same wrapping from the start to find and draw the rows from
 * firstLine. Paint happens only while needsPaint is set, which setText and handleKey raise.
 */
package com.fenvidex;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class TextBox extends Widget{

	private int textAreaWidth;
	private BitmapFont textFont;
	private StringBuffer text;
	private int backgroundColor;
	private int borderWidth;
	private int borderColor;
	private int scrollBarWidth;
	private int scrollTrackColor;
	private int scrollThumbColor;
	private int thumbHeight;
	
	private int firstLine = 0;
	private Graphics graphics;
	private Vector lines;
	int lineCount;
	/**
	 * Number of whole font rows that fit inside the border.
	 */
	int visibleLines;
	private WidgetListener listener = null;
	boolean focusable = false;
	
	public TextBox(int width, int height, BitmapFont textFont, String text, int backgroundColor, int textColor, int scrollBarWidth, int scrollTrackColor, int scrollThumbColor, int borderWidth, int borderColor, WidgetListener listener){
		this.listener=listener;
		this.left = 0;
		this.top = 0;
		this.width = width;
		this.height = height;
		this.textFont = textFont;
		this.text = new StringBuffer(text.trim());
		this.backgroundColor = backgroundColor;
		this.scrollBarWidth = scrollBarWidth;
		this.scrollTrackColor = scrollTrackColor;
		this.scrollThumbColor = scrollThumbColor;
		if (borderWidth<0) this.borderWidth=0;
		else this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		lines = splitWords(text);
		updateLayout();
	}
	
	public final void paint(Graphics g){
		// Repeated calls draw nothing until needsPaint is set again.
		if (!needsPaint) return;
		needsPaint=false;
		paintLines(g, firstLine);
	}
	
	public final void paintLines(Graphics g, int firstLineNo){
		graphics=g;
		
		paintBackground();
		if (borderWidth>0) paintBorder();
		if (hasMoreLines(lineCount)) paintScrollThumb(lineCount, firstLineNo);
		drawLines(firstLineNo, textAreaWidth);
	}
	
	private final void paintBackground(){
		// A colour of 0 or below leaves the background unfilled.
		if (backgroundColor>0){
			graphics.setColor(backgroundColor);
			graphics.fillRect(left+borderWidth, top+borderWidth, width-2*borderWidth, height-2*borderWidth);
		}
	}
	
	private final void paintBorder(){
		graphics.setColor(borderColor);
		// The border is four strips inside the widget bounds, with the side strips placed between
		// the top and bottom ones so corners are filled once.
		graphics.fillRect(left, top, width, borderWidth);                   //top
		graphics.fillRect(left, top+height-borderWidth, width, borderWidth);//bottom
		graphics.fillRect(left, top+borderWidth, borderWidth, height-2*borderWidth);	//left
		graphics.fillRect(left+width-borderWidth, top+borderWidth, borderWidth, height-2*borderWidth);	//right
	}
	
	private final Vector splitWords(String text){
		Vector vector = new Vector();
		// Each piece keeps its trailing space, so "ab cd" becomes "ab " and "cd"; measuring and
		// drawing rely on that space to separate words.
		if(text.length() == 0) return vector;
		for(int index = 0,count = 0;; count++) {
			if((index = text.indexOf(' ',index)) != -1)
				vector.addElement(text.substring(count,index+1));
			else {
				vector.addElement(text.substring(count));
				break;
			}
			count = index++;
		}
		return vector;
	}
	
	private final int countLines(Vector words,int maxWidth){
		// oldWidth is the space left on the current line. Example with maxWidth 60 and 6-pixel
		// glyphs: "hello " takes 36 and leaves 24; "world " needs 36, so the count goes to 2 and
		// 24 remain.
		lineCount = 1;
		int oldWidth=maxWidth,length;
		String word = null;
		for(Enumeration enu = words.elements(); enu.hasMoreElements(); ) {
			word = (String)enu.nextElement();
			length = measureWidth(word);
			// A word holding a newline is treated as filling a whole line, so the word after it
			// always starts a new line.
			if (word.indexOf("\n")!=-1) length=maxWidth;
			// A word wider than a line first fills what is left, then takes as many full lines as
			// it needs.
			if(length > maxWidth){
				length -= oldWidth;
				lineCount++;
				while (length>maxWidth){//not enough
					length -= maxWidth;
					lineCount++;
				}
				oldWidth=maxWidth;
			}
			else if(length > oldWidth) {
				lineCount++;
				oldWidth = maxWidth;
			}
			oldWidth -= length;
		}
		return lineCount;
	}
	
	private final int measureWidth(String s){
		return s.length()*textFont.getGlyphWidth();
	}
	
	private final void paintScrollThumb(int lineCount, int firstLineNo){
		graphics.setColor(scrollTrackColor);
		graphics.fillRect(left+width-borderWidth-scrollBarWidth, top+borderWidth, scrollBarWidth, height-2*borderWidth);

		graphics.setColor(scrollThumbColor);
		int tx = left+width-borderWidth-scrollBarWidth;
		// The thumb top moves in proportion to firstLineNo over lineCount; an inner height of 96,
		// 20 lines and firstLine 5 put it 24 pixels below the track top.
		int ty = top+borderWidth+firstLineNo*(height-2*borderWidth)/lineCount;
		
		int h = top+height-2*borderWidth;
		int th = thumbHeight;
		// The thumb is cut short when it would run past the lower limit h.
		if (ty+thumbHeight>h) th=(h-ty);
		
		graphics.fillRect(tx, ty, scrollBarWidth, th);
	}
	
	private final boolean hasMoreLines(int lineCount){
		if (visibleLines<lineCount)
			return true;
		else
			return false;
	}
	
	private final void drawLines(int firstLine, int textAreaWidth){
		String word = null;
		int oldWidth=textAreaWidth,length,linesDrawn=0;
		Enumeration enu = lines.elements();
		
    	//find the start position
    	while(enu.hasMoreElements() && linesDrawn<firstLine){
    		word = (String)enu.nextElement();

			length = measureWidth(word);
        	
    		if (word.indexOf("\n")!=-1){
    			// The newline is removed before drawing, while the width stays forced to a full
    			// line.
    			word = word.substring(0,word.indexOf("\n"))+word.substring(word.indexOf("\n")+1);
    			length=textAreaWidth;
    		}
    		
    		if(length > textAreaWidth){
				length -= oldWidth;
				linesDrawn++;
				while (length>textAreaWidth){//not enough
					length -= textAreaWidth;
					linesDrawn++;
				}
				// Keeps only the characters that spill onto the last line, found by dividing the
				// leftover pixels by the glyph width.
				word = word.substring(word.length()-length/textFont.getGlyphWidth());
				oldWidth=textAreaWidth;
			}
			else if(length > oldWidth) {
				linesDrawn++;
				oldWidth = textAreaWidth;
			}
			// The word that lands on the first visible row is drawn here, because the second loop
			// starts with the word after it.
			if (linesDrawn==firstLine){
				// The x position is the width already used on the row; y counts rows from
				// firstLine.
				textFont.drawString(word, graphics, left+borderWidth+textAreaWidth-oldWidth, top+borderWidth+(linesDrawn-firstLine)*textFont.getGlyphHeight());
			}
			oldWidth -= length;
    	}
    	//paint the rest (until found enough lines to fill the section)
    	while(enu.hasMoreElements()){
    		// Stops once the row after the last visible one is reached; with one visible row, this
    		// check never stops the loop.
    		if (visibleLines>1 && linesDrawn-firstLine>visibleLines-1) return; //end of section reached
    		word = (String)enu.nextElement();
    		length = measureWidth(word);
    		
    		if (word.indexOf("\n")!=-1){
    			word = word.substring(0,word.indexOf("\n"))+word.substring(word.indexOf("\n")+1);
    			length=textAreaWidth;
    		}
    		
    		if(length > textAreaWidth){
				// A long word is drawn in slices: the part that fits the current line, then one
				// full line per pass of the inner loop, then the remainder.
				length -= oldWidth;
				//	paint the words up until this point	
				textFont.drawString(word.substring(0, word.length()-length/textFont.getGlyphWidth()), graphics, left+borderWidth+textAreaWidth-oldWidth, top+borderWidth+(linesDrawn-firstLine)*textFont.getGlyphHeight());
				linesDrawn++;
				int oldW=textAreaWidth;
				while (length>textAreaWidth){//not enough
					int previous=length;
					length -= textAreaWidth;
					textFont.drawString(word.substring(word.length()-previous/textFont.getGlyphWidth(), word.length()-length/textFont.getGlyphWidth()), graphics, left+borderWidth+textAreaWidth-oldW, top+borderWidth+(linesDrawn-firstLine)*textFont.getGlyphHeight());
					linesDrawn++;
				}//now length is how much is left over
				word = word.substring(word.length()-length/textFont.getGlyphWidth());
				oldWidth=textAreaWidth;
			}
			
			if(length > oldWidth) {
				linesDrawn++;
				oldWidth = textAreaWidth;
			}
			
			// Rows past the visible area are not drawn.
			if (linesDrawn-firstLine<=visibleLines-1){
				textFont.drawString(word, graphics, left+borderWidth+textAreaWidth-oldWidth, top+borderWidth+(linesDrawn-firstLine)*textFont.getGlyphHeight());
				oldWidth -= length;
			}
    	}
	}
	
	public final void setText(StringBuffer text){
		if (text==null) return; 
		needsPaint=true;
		this.text=text;
		lines = splitWords(this.text.toString());
		updateLayout();
	}
	
	private final void updateLayout(){
		// The scroll bar width is always reserved, even when all lines fit.
		textAreaWidth = width - 2*borderWidth - scrollBarWidth; 
		lineCount = countLines(lines, textAreaWidth);
		// Example: height 100, border 2 and 8-pixel glyphs give 12 visible rows; with 20 lines the
		// thumb is 96*12/20 = 57 pixels. lineCount is at least 1, so the division has a nonzero
		// divisor.
		visibleLines = (height - 2*borderWidth)/textFont.getGlyphHeight();
		thumbHeight = (height - 2*borderWidth)*visibleLines/lineCount;
	}

	public final int getPreferredWidth(){
		return getWidth();
	}

	public final int getPreferredHeight(){
		return getHeight();
	}

	public final void measure(){
	}

	public final boolean isFocusable(){
		return focusable;
	}
	
	public final void setFocusable(boolean bool){
		focusable=bool;
	}
	
	public final boolean handleKey(int gameKey){
		if (gameKey==GameCanvas.UP){
			// Scrolling moves by a full page and never goes below 0 or to a page starting at or
			// after lineCount.
			if (firstLine>=visibleLines) firstLine -= visibleLines;
		}
		else if (gameKey==GameCanvas.DOWN){
			if (firstLine+visibleLines<lineCount) firstLine += visibleLines;
		}
		needsPaint=true;
		if (listeners!=null){
			for (int i=0;i<listeners.size();i++){
				listeners.elementAt(i);
			}
		}
		listener.onWidgetChanged(this);
		// Every key is reported as consumed, so a containing VerticalMenu does not move selection
		// away from this box by keys.
		return true;
	}

    public final void pointerPressed(int x,int y){
    }

    public final void pointerReleased(int x, int y){
    	
    }

}
