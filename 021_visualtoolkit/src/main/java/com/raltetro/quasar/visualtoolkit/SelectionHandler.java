package com.raltetro.quasar.visualtoolkit;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;

/**
 * SelectionHandler is used to select and unselect objects,
 * and set up states for resizing and moving the objects
 */
public class SelectionHandler extends MouseHandler {

    public SelectionHandler(ObjectEditor editor) {
        super(editor);
    }

    /**
     * Update the cursor to appear as an appropriate resize or move
     * cursor depending on the position of the mouse.
     */
   public void handleMove(Point q) {
      updateCursor(q);
   }
    
   /**
    * Intelligently dispatch the mouse press.
    * If the hit point is in-hit, and we are not modifying
    * the selection, then simply manipulate this object. If
    * we are modifying, then either add it to the selection, or
    * remove it if it is already selected.
    *
    * If the hit is null, then enter a rubber band scanning state.
    *
    * @param     q the location of the mouse event
    * @param     mod  modifier bits; shift modifies the selection
    */  

    public void handlePress(Point q, int mod) {
        
        // Only presses of button 1 select or manipulate. Other buttons are handled on release.
        if( button(mod) != 1 )
            return;

	// Shift extends or toggles the selection instead of replacing it.
	boolean modifyingSelection = (mod & InputEvent.SHIFT_MASK) != 0;
	GraphicalObject o = mEditor.selectedObject(q); 

	if( o != null ) { // i.e. if an object was "hit"
	    boolean wasSelected = o.isSelected();
	    // Without the modifier, clicking an already selected object keeps a multiple selection, so
	    // it can be dragged as a group.
	    if( modifyingSelection )
                mEditor.setSelection(o, modifyingSelection);
	    else if( !wasSelected )
                mEditor.setSelection(o, false);
	   
	    // This is checked again because modifying the selection may just have deselected the
	    // object.
	    if( o.isSelected() ) {
                // a single selection is handled by the editor,
                // multiple selection defaults to mover
                if( mEditor.mSelection.size() == 1 ) {
                    mEditor.handleSelect(o, q, mod);
                } else {
                    mEditor.pushMouseHandler(mEditor.buildMoveTool(q));
                }
            }

        } else {

	    // A plain press on empty space clears the selection before the lasso starts. A modified
	    // press keeps it.
	    if( !modifyingSelection )
                mEditor.deselectObjects();
                
            // a mouse press on nothing implies a selection
            // lasso.
	    mEditor.pushMouseHandler(new LassoHandler(mEditor, q, modifyingSelection));
	}
    }
    
    public void handleRelease(Point q, int nClicks, int mod) {
        
        // A multi-click of button 1 activates a single selected object. A popup trigger or a
        // single click of button 2 opens the menu; && binds tighter than ||.
        if( button(mod) == 1 && nClicks > 1 && mEditor.mSelection.size() == 1 ) {
            ((GraphicalObject)mEditor.mSelection.firstElement()).handleActivate();
        } else if( mEvent.isPopupTrigger() || button(mod) == 2 && nClicks == 1 ) {
            mEditor.popupContextMenu(q);
        }
    }
    
    /**
     * Static elements cache cursors
     */
    static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    static Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
    /**
     * The order matches the area codes from ResizeHandler: N, S, W, E, NW, NE, SW, SE, then index
     * 8.
     */
    static Cursor[] cursors = {
         new Cursor(Cursor.N_RESIZE_CURSOR), // NORTH
         new Cursor(Cursor.S_RESIZE_CURSOR), // SOUTH 
         new Cursor(Cursor.W_RESIZE_CURSOR), // WEST
         new Cursor(Cursor.E_RESIZE_CURSOR), // EAST
         new Cursor(Cursor.NW_RESIZE_CURSOR), // NORTH_WEST
         new Cursor(Cursor.NE_RESIZE_CURSOR), // NORTH_EAST
         new Cursor(Cursor.SW_RESIZE_CURSOR), // SOUTH_WEST
         new Cursor(Cursor.SE_RESIZE_CURSOR), // SOUTH_EAST
         new Cursor(Cursor.HAND_CURSOR)
    };
    
    /**
     * Adjust the cursor whenever the mouse is within an object.
     */ 
   public void updateCursor(Point q) {
	GraphicalObject o = mEditor.selectedObject(q);
	Cursor cursor = defaultCursor;
	if( o != null && o.isSelected() ) {
            // A non-negative area indexes the cursors table. A negative one means the body was
            // hit, so the move cursor is shown.
            if( o.selectedArea(q) >= 0 )
                cursor = cursors[o.selectedArea(q)];
            else
                cursor = moveCursor;
	}
	mEditor.mCanvas.setCursor(cursor);
    }
}
