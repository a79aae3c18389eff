/*
 * Lays out a vertical list of strings, keeps a selected index that steps past disabled items, and
 * paints the list on a canvas-sized area. The constructor sets the style and top margin, then
 * calls setItems, which re-enables every item and calls layoutItems. layoutItems fills itemX
 * through layoutItem and fills itemY by centring the block vertically. paint reads those arrays,
 * so it only lines up with the current items after a layout pass. markItem lazily creates the
 * tick-box arrays that setChecked and isChecked depend on.
 */
package bowling;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import privetia.projectcontrol.ProjectLimits;

/**
 * Vertical list of selectable menu items.
 */
public class MenuList {
    private int canvasWidth = ProjectLimits.width;
    private int canvasHeight = ProjectLimits.height;
    
    protected int selectedIndex = 0;
    protected int topMargin = 0;
    
    protected Font font;
    /** 1 for items at the left margin, 0 for centered items. */
    private final int alignment;
    private int itemSpacing;
    protected String[] items;
    protected boolean[] enabled;
    protected int[] itemX;
    protected int[] itemY;
    protected int columnWidth = -1;
    protected int enabledColor;
    protected int selectedColor;
    private int itemHeight = 0;
    private int contentWidth = 0;
    public final int itemMargin = ProjectLimits.width / 10;
    
    /**
     * Starts high so the first laid-out item sets it. It only ever shrinks, so it holds the
     * smallest itemX across every layout pass.
     */
    private int leftEdge = 10000;
    /** 1: full screen with scan lines, 2: below the header, 3: on a black background. */
    private int style;
    private boolean dirty;
    private boolean timed;
    private boolean[] markedItems;
    private boolean[] checkedItems;

    /**
     * Creates a new instance of MenuList.
     * @param items 
     * @param type 
     * @param font 
     * @param timed 
     */
    public MenuList(String[] items, int type, Font font, boolean timed) {
        this.font = font;
        itemSpacing = 1;
        enabledColor = 0xFFFFFF;
        selectedColor = 0xFFCC00;
        alignment = (type == 1) ? 0 : 1;

        style = type;
        
        if (style == 2) {
            // topMargin is set before setItems runs because layoutItems uses it to centre the rows
            // below that margin.
            topMargin = tBowlingMidlet.offsetBelowLogo(2);
        }
        else if (style == 1) {
            // These results are thrown away, so calling them only fails if circleImage is
            // null.
            tBowlingMidlet.circleImage.getWidth();
            tBowlingMidlet.circleImage.getHeight();
        }

        setItems(items, true);
    }
    
    /**
     * @param items
     * @param timed
     */
    public final void setItems(String[] items, boolean timed) {
        dirty = false;
        this.timed = timed;
        
        this.items = items;
        if (this.items != null) {
            // A fresh array is made on each call, so disabling an item does not carry over to a
            // new item set.
            enabled = new boolean[this.items.length];
            for (int i = 0; i < enabled.length; i++) {
                enabled[i] = true;
            }
        }
        
        // Layout runs even when items is null; layoutItems then returns false and itemX and itemY
        // stay null.
        layoutItems();
    }
    
    /**
     * @return
     */
    final String getSelectedItem() {
        return items[selectedIndex];
    }

    /**
     * @return
     */
    final int getItemCount() {
        return items.length;
    }
    
    public final void selectPrevious() {
        if (getItemCount() <= 0) { 
            //  Ignore if get called when there's no items
            return;
        }
        
        // Steps back with wrap-around, from 0 to the last index, and repeats until it lands on an
        // enabled item.
        int i = 0;
        do {
            if (selectedIndex == 0) {
                selectedIndex = getItemCount();
            }
            selectedIndex--;
        } while (i < items.length && !enabled[selectedIndex]);
    }
    
    public final void selectNext() {
        if (getItemCount() == 0) {
            //  Ignore if get called when there's no items
            return;
        }
        
        int i = 0;
        // Steps forward, wrapping the last index back to 0, and repeats until it lands on an
        // enabled item.
        do {
            selectedIndex++;
            if (selectedIndex >= getItemCount()) {
                selectedIndex = 0;
            }
        } while (i < items.length && !enabled[selectedIndex]);
    }

    /**
     * @param g
     * @return
     */
    public boolean paint(Graphics g) {
        if (style != 2) {
            if (style == 1) {
                g.setColor(0xFF000000);
                // Style 1 draws black lines on every second row. Style 3 clears the canvas to
                // black. Style 2 leaves the background untouched.
                for (int i = 0; i < ProjectLimits.height; i += 2) {
                    g.drawLine(0, i, ProjectLimits.width, i);
                }
            } else if (style == 3) {
                g.setColor(0);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
            }
        }

        if (items == null) {
            return true;
        }

        g.setFont(font);
        final boolean fullScreen = (style == 1);

        for (int i = 0; i < items.length; i++)
        {
            int width = font.stringWidth(items[i]);
            // This matches the row pitch from layoutItems, font height plus itemSpacing of 1, so
            // the bars of adjacent rows touch.
            int height = font.getHeight() + 1;
            // Empty strings get no bar or text, but their tick box below is still drawn.
            if (width > 0) {
                g.setColor((i == selectedIndex) ? 0xFF666666 : 0xFF333333);

                if (fullScreen) {
                    g.fillRect(0, itemY[i], ProjectLimits.width, height);
                } else {
                    g.fillRect(0, itemY[i], width + itemX[i] + 1, height);
                    // Caps the bar with a right-hand half disc centred on the bar's end. The arc
                    // starts at 270 degrees and sweeps 180.
                    g.fillArc(width + itemX[i] + 1 - height / 2, itemY[i], height, height, 270, 180);
                }

                // The selected colour takes precedence, so a disabled item still shows as selected
                // if selectedIndex points at it.
                g.setColor((i == selectedIndex) ? selectedColor : (enabled[i] ? enabledColor : 0xFF999999));
                // Anchor 0 is treated by MIDP as TOP|LEFT, so the text starts 2 px below the row's
                // top edge.
                g.drawString(items[i], itemX[i], itemY[i] + 2, 0);
            }
            //  Tick UI
            if (markedItems != null) {
                if (markedItems[i]){
                    g.setColor(0xFFFFFF);
                    int size = 6; 
                    // A 6 px box is drawn 10 px left of the text and centred vertically within the
                    // row.
                    g.drawRect(-10 + itemX[i], itemY[i] + ((height - size) / 2), size, size);
                    if (checkedItems != null && checkedItems[i]) {
                        g.setColor(0xFFFFFFFF);
                        int x = itemX[i] - size;
                        int y = itemY[i] + ((height - size) / 2) + size - 1;
                        // Two passes one pixel apart give the tick's long and short strokes a
                        // thickness of 2 px.
                        for (int j = y - 1; j <= y; j++) {
                            g.drawLine(x, j, x + 4, j - 4);
                            g.drawLine(x, j, x - 2, j - 2);
                        }
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * 
     * @return
     */
    protected final boolean layoutItems() {
        // The old arrays are dropped before System.gc so their memory can be reclaimed before new
        // ones are allocated.
        if (itemX != null) {
            itemX = null;
        }
        if (itemY != null) {
            itemY = null;
        }
        
        System.gc();

        if (items == null || items.length < 1) {
            return false;
        }

        itemX = new int[items.length];
        itemY = new int[items.length];

        itemHeight = font.getHeight() + itemSpacing;

        //  Center the items vertically below the top margin
        int y = topMargin + (canvasHeight - topMargin - items.length * itemHeight * itemSpacing) / 2;
        
        for (int i = 0; i < items.length; i++) {
            layoutItem(i);
            itemY[i] = y + i * itemHeight;

            if (itemX[i] < leftEdge) {
                leftEdge = itemX[i];
            }
        }

        // The width is computed only while columnWidth is negative, so later setItems calls keep
        // the first measured value. That value is the widest string plus 4.
        if (columnWidth < 0) {
            for (int i = 0; i < items.length; i++) {
                int width = font.stringWidth(items[i]) + 4;
                if (width > columnWidth) {
                    columnWidth = width;
                }
            }
        }
        return true;
    }

    /**
     * 
     * @param itemIndex
     * @return
     */
    protected final boolean layoutItem(int itemIndex) {
        int width = font.stringWidth(items[itemIndex]);

        // contentWidth only grows, and keeps the widest string plus 8 seen by any layout pass.
        if (contentWidth < (width + 8)) {
            contentWidth = (width + 8);
        }
        if (this.alignment == 1) {
            itemX[itemIndex] = itemMargin; 
            return true;
        }
        // Centred case: with canvasWidth 240 and a 60 px string, x is (240 - 60) / 2 = 90.
        itemX[itemIndex] = (canvasWidth - width) / 2; 

        return true;
    }
    
    /**
     * 
     * @param itemIndex
     */
    public final void markItem(int itemIndex) {
        // Out-of-range indices are ignored. Both arrays are sized to the item count at the first
        // call.
        if (itemIndex < 0 || itemIndex >= items.length) {
            return;
        }
        if (markedItems == null) {
            markedItems = new boolean[items.length];
            for (int i = 0; i < markedItems.length; i++) {
                markedItems[i] = false;
            }
        }
        if (checkedItems == null) {
            checkedItems = new boolean[items.length];
            for (int i = 0; i < checkedItems.length; i++) {
                checkedItems[i] = false;
            }
        }
        markedItems[itemIndex] = true;
    }
    
    /**
     * 
     * @param itemIndex
     * @param checked
     */
    public final void setChecked(int itemIndex, boolean checked) {
        // This does nothing until markItem has created checkedItems.
        if (itemIndex < 0 || checkedItems == null || itemIndex >= checkedItems.length) {
            return;
        }
        
        checkedItems[itemIndex] = checked;
    }
    
    /**
     * 
     * @param itemIndex
     * @return
     */
    public final boolean isChecked(int itemIndex) {
        if (itemIndex < 0 || checkedItems == null || itemIndex >= checkedItems.length) {
            return false;
        }
        
        return checkedItems[itemIndex];
    }
    
    /**
     * @param i
     * @return 
     */
    final boolean setSelectedIndex(int i) {
        
        // An index past the last item is refused and the selection stays where it was.
        if (i < 0 || i >= getItemCount()) {
            return false;
        }
        
        selectedIndex = i;
        
        return true;
    }
}
