/*
 * Arranges a rows-by-columns grid of widgets evenly within its bounds and tracks one selected
 * cell. The selection moves with the direction keys, skipping non-interactive cells and optionally
 * wrapping, or jumps with the number keys 1 to 9. FIRE reports the selected cell's text to a
 * ChoiceListener. The items Vector holds the widgets in row-major order and drives navigation,
 * while the cells array holds the same widgets by row and column for layout. Layout runs on
 * setPosition or lazily on the first paint. After each move, notifySelection optionally sends
 * CHANGED_EVENT and re-centres a caption below the grid that shows the selected cell's text.
 */
package com.fenvidex.common;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Grid of cells navigated with the direction keys or the number keys 1 to 9.
 */
public final class GridPanel extends Widget {

	int columns;
	int rows;

	// Selected cell and its index
	public Widget selectedCell = null;
	/**
	 * Position of selectedCell within items; direction moves recompute it from the widget itself
	 * before searching.
	 */
	protected int selectedIndex;
	
	// Total size of the cells, without padding
	private int cellWidth = 0;
	/**
	 * Total width of one row of cells and total height of all rows, plus one caption line when the
	 * caption is enabled. These are used only to spread the leftover space as padding.
	 */
	private int cellHeight = 0;
  
  private Font cellFont = null;
  private TextItem cellFocusFrame = null;
  /**
   * Vertical offset of the caption from the grid's top, computed in layoutCells.
   */
  private int bottomY;
  
	private boolean laidOut = false;
	
	private Vector items;	
	private Widget[][] cells;
	
	private ChoiceListener selectionListener = null;
	
	public int borderWidth = 0;
	public int borderColor = 0xFF0000;
	private boolean wrapAround = true;

  private boolean cellFocusEnabled = true;
  
  /**
   * When true, every selection move sends CHANGED_EVENT through the same listener that receives
   * chosen cell text, so the listener must tell the two apart.
   */
  public boolean notifyChanges = false;
  static public String CHANGED_EVENT = "GRID_CHANGED";
  
	public GridPanel(int x, int y, int width, int height, int columns, int rows, Font font, Vector items, ChoiceListener listener, boolean wrapAround, boolean hidden, boolean cellFocusEnabled) {

		// The caption TextItem is created in the delegated constructor before this assignment,
		// while cellFocusEnabled still holds its default of true.
		this(x, y, width, height, columns, rows, font, items, listener, wrapAround);
    
    this.hidden = hidden;
		this.cellFocusEnabled = cellFocusEnabled;
	}

	private GridPanel(int x, int y, int width, int height, int columns, int rows, Font font, Vector items, ChoiceListener listener, boolean wrapAround) {

		left = x;
		top = y;
		this.width = width;
		this.height = height;
		this.columns = columns;
		this.rows = rows;
    this.cellFont = font;
    
		this.items = items;
    this.selectionListener = listener;
    this.wrapAround = wrapAround;
    
    // items must hold at least rows times columns widgets, read in row-major order: with 3
    // columns, row 1 column 2 is element 5.
    cells = new Widget[ rows ][ columns ];
    for ( int row = 0; row < rows; row++ ){
			for ( int column = 0; column < columns; column++ ) {
				Widget wg = (Widget)items.elementAt( column + row*columns );
				cells[ row ][ column ] = wg;
        wg.setNeedsRepaint( true );
			}
     }
		
		// Select the first item
		selectedIndex = 0;
    selectedCell = (Widget)items.elementAt( selectedIndex );
		selectedCell.setFocused( true );
		
		if ( cellFocusEnabled ) {
			String text = selectedCell.text;
      cellFocusFrame = new TextItem( text, cellFont, cellFont.stringWidth( text ) );
		}

		setActive( true );
	}
	
  private void layoutCells() {
    laidOut = true;

    // Every cell is assumed to be the size of the first one.
    cellWidth = cells[ 0 ][ 0 ].getWidth() * columns;
    cellHeight = cells[ 0 ][ 0 ].getHeight() * rows;
    if ( cellFocusEnabled && cellFont != null ) cellHeight += cellFont.getHeight();
    
    // Leftover space is split into columns + 1 equal gaps. Example: width 240, three cells 60 wide
    // gives (240 - 180) / 4 = 15, placing the cells at x offsets 15, 90 and 165.
    int xpadding = ( width - cellWidth ) / ( columns + 1 );
    int ypadding = ( height - cellHeight ) / ( rows + 1 );
    
    int cellX = xpadding;
    int cellY = ypadding;

		for ( int y = 0; y < rows; y++ ) {
			for ( int x = 0; x < columns; x++ ) {
        Widget wg = cells[ y ][ x ];
				wg.setPosition( left + cellX, top + cellY );
        cellX += cells[ 0 ][ 0 ].getWidth() + xpadding;
      }
      cellY += ypadding;
      cellY += cells[ 0 ][ 0 ].getHeight();
      cellX = xpadding;
    }
    
    // Places the caption halfway into the space left under the last row, one pixel up, measured
    // from the grid's top.
    bottomY = height - ( ypadding + cellFont.getHeight() ) / 2 - 1;
    // Called after bottomY is known, so the caption is positioned with the new layout.
    notifySelection();
  }

	/**
	 * Scans backward from the cell before linear for an interactive item, checking at most
	 * items.size() + 1 positions. Without wrapping it returns -1 on passing index 0. With
	 * wrapping, nxt is raised by the item count so the scan continues from the end. With 9 items
	 * and nxt 2, step 3 reaches index 8 and step 4 reaches index 7.
	 */
	private int findPrevious( int linear ) {

    int nxt = linear - 1;
		if ( nxt < 0 ) {
			if ( !wrapAround ) return -1;
			nxt = items.size() - 1;
		}

		// Find next selectable item
		for ( int i = 0; i <= items.size(); ++i ) {
			int idx = nxt - i;
			if ( idx < 0 ) {
				if ( !wrapAround ) return -1;
        idx = items.size() - 1;
        nxt += items.size();
      }
      Widget wt = ( Widget )items.elementAt( idx );
			if ( wt.isInteractive() ) return idx;
        }

		return -1;
  }

  /**
   * Scans forward from the cell after linear for an interactive item. On passing the end it
   * returns -1 without wrapping; with wrapping, nxt is reset so the scan restarts at index 0.
   */
  private int findNext( int linear ) {
		
    int nxt = linear + 1;
		if ( nxt >= items.size() ) {
			if ( !wrapAround ) return -1;
			nxt = 0;
		}

		// Find next selectable item
		for ( int i = 0; i <= items.size(); ++i ) {
			int idx = nxt + i;
			if ( idx >= items.size()) {
				if ( !wrapAround ) return -1;
        idx = 0;
        nxt = -i - 1;
      }
      Widget wt = (Widget)items.elementAt( idx );
			if ( wt.isInteractive() ) return idx;
		}
		
		return -1;
  }
  
  /**
   * Moves one row up. From the top row with wrapping, it returns the cell at items.size() + nxt
   * without checking that it is interactive: with 9 items in 3 columns, index 1 gives 7. Otherwise
   * it scans further rows up for an interactive cell.
   */
  private int findUp( int linear ) {
		
    int nxt = linear - columns;
		if ( nxt < 0 ) {
			if ( wrapAround ) return items.size() + nxt;
			return -1;
    }
		
		// Find next selectable item
    for ( int i = 0; i <= items.size(); i += columns ) {
      int idx = nxt - i;
			if ( idx < 0 ) {
				if ( !wrapAround ) return -1;
        idx = items.size() + idx;
      }
      Widget wt = ( Widget )items.elementAt( idx );
			if ( wt.isInteractive() ) return idx;
        }
		
		return -1;
  }
  
  /**
   * Moves one row down. From the bottom row with wrapping, the index is taken modulo the item
   * count and returned unchecked: with 9 items in 3 columns, index 7 gives 10 % 9 = 1. Otherwise
   * it scans further rows down.
   */
  private int findDown( int linear ) {

    int nxt = linear + columns;
		if ( nxt >= items.size() ) {
			if ( wrapAround ) return nxt % items.size();
			return -1;
		}
		
		// Find next selectable item
    for ( int i = 0; i <= items.size(); i += columns ) {
      int idx = nxt + i;
			if ( idx >= items.size() ) {
				if ( !wrapAround ) return -1;
        idx = idx % items.size();
      }
      Widget wt = ( Widget )items.elementAt( idx );
			if ( wt.isInteractive() ) return idx;
        }
		
		return -1;
  }
  
	/**
	 * Returns whether the key was used. A direction that finds no target returns false early, with
	 * the old cell refocused and no repaint flagged, so the caller can pass the key on.
	 */
	public final boolean handleKey(int key, int actionKeyCode) {

		boolean consume = false;
		
		// Direct numeric selection
		if ( key >= '1' && key <= '9' ) {
      // Keys '1' to '9' select indices 0 to 8. selectIndex ignores an index past the end or a
      // non-interactive cell, and in that case the old cell is simply refocused below.
      selectedCell.setChanged( false );
			selectedCell.setFocused( false );

			if (key == '1') {
				selectIndex( 0 );

			} else if (key == '2') {
				selectIndex( 1 );

			} else if (key == '3') {
				selectIndex( 2 );

			} else if (key == '4') {
				selectIndex( 3 );

			} else if (key == '5') {
				selectIndex( 4 );

			} else if (key == '6') {
				selectIndex( 5 );

			} else if (key == '7') {
				selectIndex( 6 );

			} else if (key == '8') {
				selectIndex( 7 );

			} else if (key == '9') {
				selectIndex( 8 );
						}

      selectedCell = ( Widget )items.elementAt( selectedIndex );
			selectedCell.setFocused( true );
			notifySelection();

			consume = true;

		} else if ( selectedIndex != -1 ) {

      selectedCell = ( Widget )items.elementAt( selectedIndex );

			if ( actionKeyCode == Canvas.LEFT ) {
        selectedCell.setChanged( false );
        selectedCell.setFocused( false );
        
        // Get relative linearIdx.
        selectedIndex = indexOfSelected();
        int idx = findPrevious( selectedIndex );
        if ( idx == -1 ) { // no navigation possible
          // Restores the previous cell's state, since the move failed after it had already been
          // unfocused.
          selectedCell.setChanged( true );
          selectedCell.setFocused( true );
          return false;
        }

        selectedIndex = idx;
        selectedCell = ( Widget )items.elementAt(selectedIndex);
        selectedCell.setFocused( true );
				
				notifySelection();
				
				consume = true;

			} else if ( actionKeyCode == Canvas.RIGHT ) {
        selectedCell.setChanged( false );
        selectedCell.setFocused( false );
        
        // Get relative linearIdx.
        selectedIndex = indexOfSelected();
        int idx = findNext( selectedIndex );
        if ( idx == -1 ) { // no navigation possible
          selectedCell.setChanged( true );
          selectedCell.setFocused( true );
          return false;
        }

        selectedIndex = idx;
        selectedCell = ( Widget )items.elementAt( selectedIndex );
        selectedCell.setFocused( true );
				notifySelection();
				consume = true;

			} else if ( actionKeyCode == Canvas.UP ) {
        selectedCell.setChanged( false );
        selectedCell.setFocused( false );
        
        // Get relative linearIdx.
        selectedIndex = indexOfSelected();
        int idx = findUp( selectedIndex );
        if ( idx == -1 ) { // no navigation possible
          selectedCell.setChanged( true );
          selectedCell.setFocused( true );
          return false;
        }
        
        selectedIndex = idx;
        selectedCell = ( Widget )items.elementAt( selectedIndex );
        selectedCell.setFocused( true );
				notifySelection();
				consume = true;
				
			} else if ( actionKeyCode == Canvas.DOWN ) {
        
        selectedCell.setChanged( false );
        selectedCell.setFocused( false );
        
        selectedIndex = indexOfSelected();
        int idx = findDown( selectedIndex );
        if ( idx == -1 ) { // no navigation possible
          selectedCell.setChanged( true );
          selectedCell.setFocused( true );
          return false;
        }
        
        selectedIndex = idx;
        selectedCell = ( Widget )items.elementAt( selectedIndex );
        selectedCell.setFocused( true );
				notifySelection();
				consume = true;
				
			} else if ( actionKeyCode == Canvas.FIRE && selectedCell.text != null ) {
				
				selectionListener.onChoice( selectedCell.text );
				consume = true;
			}
      
    }
		
		setNeedsRepaint( true );
		
		return consume;
  }

	/**
	 * Uses Vector.indexOf, which matches by equals, and returns -1 when the widget is not in
	 * items.
	 */
	private int indexOfSelected(){
    return items.indexOf( selectedCell ); }

  private void selectIndex( int idx ) {
    if ( idx >= items.size()) return;
    Widget wg = ( Widget )items.elementAt( idx );
    if ( !wg.isInteractive() ) return;
    
    selectedIndex = idx;
    selectedCell = wg;
  }
  
	// Notifies the listener of a moved cursor and updates the caption of the selected cell.
  private void notifySelection() {
    
    // Notify the changed/moved cursor event listener, optionally
    if ( notifyChanges )
      selectionListener.onChoice( GridPanel.CHANGED_EVENT );
    
    // The change event is sent even when the caption is disabled; only the caption update is
    // skipped.
    if ( !cellFocusEnabled ) return;

    if ( selectedIndex != -1 ) {
      selectedCell = ( Widget )items.elementAt( selectedIndex );
      cellFocusFrame.displayText = selectedCell.text;
      if ( cellFocusFrame.displayText == null ) cellFocusFrame.displayText = "";
	
      // Centres the caption horizontally: with width 240 and text 60 wide, it goes at left + 90,
      // and bottomY below the top.
      cellFocusFrame.setPosition( left + ( width - cellFont.stringWidth( cellFocusFrame.displayText ) ) / 2, top + bottomY );
      requestRedraw();
    }
  }
  
  /**
   * Gaining focus refocuses the selected cell only when an index is set; losing focus always
   * unfocuses it.
   */
  public final void setFocused( boolean focus ) {
    super.setFocused( focus );
    
    if ( !focus )
      selectedCell.setFocused( focus );
    else if ( selectedIndex != -1 )
      selectedCell.setFocused( focus );
		
    requestRedraw();
  }
  
	public final void paint(Graphics g) {
    // Lays out on the first paint if setPosition has not done it yet.
    if ( !laidOut ) layoutCells();
		if ( !isNeedsRepaint() ) return;
		setNeedsRepaint( false );
		
		paintWithClip( g );
		
		if ( borderWidth > 0 ) drawBorder( g );
    
     Widget wg;
    for ( int i = 0; i < items.size(); i++ ) {
			wg = ( Widget )items.elementAt( i );
			// Every cell is redrawn whenever the grid paints, and while the grid itself is
			// unfocused each cell is unfocused too.
			wg.setNeedsRepaint( true );
      if ( !isFocused() ) wg.setFocused( false );
      wg.paint( g );
    }
		
		if ( cellFocusEnabled ) {
			cellFocusFrame.setNeedsRepaint( true );
			cellFocusFrame.paint( g );
		}
	}
	
	private void drawBorder( Graphics g ) {

		g.setColor( borderColor );

		int bw = borderWidth;
		if ( borderWidth == 1 ) {
			// MIDP drawRect covers width + 1 by height + 1 pixels, so subtracting one keeps the
			// outline inside the grid.
			g.drawRect( left, top, width - 1, height - 1 );
			
		} else {
			
			g.fillRect( left, top, width, bw );
			g.fillRect( left, top + height - bw, width, bw );
			// The side strips fit between the top and bottom strips, so corners are not filled
			// twice. With height 100 and bw 3, they are 94 tall, starting at top + 3.
			g.fillRect( left, top + bw, bw, height - 2 * bw );
			g.fillRect( left + width - bw, top + bw, bw, height - 2 * bw );
		}
	}

	private void requestRedraw() {
		setNeedsRepaint( true );
	}

	public final void setPosition(int setLeft, int setTop) {
		super.setPosition( setLeft, setTop );
    // Re-lays out the cells at once, so they and the caption move with the grid.
    layoutCells();
	}
}
