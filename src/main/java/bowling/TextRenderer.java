/*
 * A screen that joins a range of string table messages, wraps them to the screen width, and shows
 * them a page at a time. Up and down keys move between pages, with a page counter and scroll bar
 * when there is more than one. The back keys end the screen and can push the parent again. Two
 * static helpers fetch an inclusive message range and draw multi-line strings, also serving as a
 * height measurer when no Graphics is given.
 */
package bowling;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

public final class TextRenderer extends GameScreen {

    public TextRenderer(GameScreen screen, int viewport, int firstMSG, int lastMSG, boolean backToParent) {
        super(viewport, false);
        closeOnBack = backToParent;
        parent = screen;
        setText(firstMSG, lastMSG);
    }

    /**
     * The 0xa000 mask tests the 0x8000 and 0x2000 flags; true tells the caller this screen is
     * finished, and when closeOnBack is set the parent is queued with select 5.
     */
    public final boolean handleKey(int keys) {
        if ((keys & 2) != 0) {  // Up
            previousPage();
        } else if ((keys & 0x40) != 0) {  // Down
            nextPage();
        } else if ((keys & 0xa000) != 0) {
        if (closeOnBack) {
            tBowlingMidlet.screens.push(5, parent);
        }
        return true;
        }
        return false;
    }

    /**
     * pageCount is the last zero-based page index, so paging stops there.
     */
    private void nextPage() {
        page++;
        if (page > pageCount) {
            page = pageCount;
        }
    }

    private void previousPage() {
        page--;
        if (page < 0) {
            page = 0;
        }
    }

    /**
     * Messages with no newline are trimmed while those with one keep their breaks, and each is
     * followed by a space so adjacent messages do not run together; only the range starting at 158
     * gets the version appended.
     */
    private void setText(int firstMessage, int lastMessage) {
        page = 0;
        StringBuffer buffer = new StringBuffer();

        String message;
        for (int id = firstMessage; id <= lastMessage; id++) {
            message = StringTable.getMessage(id);
            buffer.append(message.indexOf('\n') == -1 ? message.trim() : message);
            buffer.append(' ');
        }


        wrapText(buffer.toString(), firstMessage == 158, false);
    }

    /**
     * Each pass cuts one line from start: every space, newline or final character is a candidate,
     * and the widest candidate still under maxWidth is remembered in lastBreak.
     */
    private void wrapText(String text, boolean appendVersion, boolean withScrollBar) {
        // The usable width leaves a 10 px margin, and withScrollBar takes another 10 px for the
        // scroll bar.
        int maxWidth = ProjectLimits.width - 10;
        if (withScrollBar) {
            maxWidth -= 10;
        }
        int start = 0;
        Vector found = new Vector();
        int remaining;


        while ((remaining = text.length() - start) > 0) {
            {
                int breaks = 0;
                int lastBreak = 0;
                String line = null;
                for (int pos = 0; pos < remaining && line == null; pos++) {

                    {
                        char c;
                        if (((c = text.charAt(start + pos)) == ' ' || c == '\n') || pos == remaining - 1) {

                            {
                                breaks++;

                                // substringWidth takes an offset and a length, so this measures
                                // the pos characters before the candidate.
                                int width = font.substringWidth(text, start, pos);
                                if (c != '\n' && width < maxWidth && pos < remaining - 1) {
                                    lastBreak = pos;

                                } else {
                                    // Requiring more than one candidate keeps a single word wider
                                    // than maxWidth on its own line instead of cutting an empty
                                    // one.
                                    if (width >= maxWidth && breaks > 1) {
                                        line = text.substring(start, start + lastBreak);
                                        start += lastBreak + 1;
                                    } else {
                                        line = text.substring(start, start + pos + 1);
                                        start += pos + 1;
                                    }

                                    // Trimming and dropping empty lines means runs of newlines
                                    // give no blank lines.
                                    line = line.trim();
                                    if (line.length() > 0) {
                                        found.addElement(line);
                                    }
                                }
                            }
                        }


                    }


                }
            }
        }
        int count = found.size();
        // Text that overflows one page is wrapped again with room for the scroll bar; that call
        // passes true, so it cannot recurse further.
        if (!withScrollBar && count > linesPerPage - 1) {
            wrapText(text, appendVersion, true);
        } else {
            lines = new String[count];
            for (int n = 0; n < count; n++) {
                lines[n] = (String) found.elementAt(n);
            }

            if (appendVersion) {
                lines[count - 1] = lines[count - 1].trim() + " " + tBowlingMidlet.instance.getAppProperty("MIDlet-Version");
            }
            if (count <= linesPerPage - 1) {
                pageCount = 0;
            } else {
                // Paged views lose one more line to the counter. Example: linesPerPage 12 and 25
                // lines give (24)/10 = 2, so pages of 10, 10 and 5.
                pageCount = (count - 1) / (linesPerPage - 2);
            }
        }
    }

    private void drawPage(Graphics graphics, int num) {
        graphics.setFont(font);

        int offset = 0;
        int linesOnPage = linesPerPage - 1;
        if (num > pageCount) {
            return;
        }
        if (pageCount != 0) {
            // page indicator
            graphics.setColor(0xffcc00);
            graphics.drawString((page + 1) + "/" + (pageCount + 1), 2, 1, 0);
            offset = 1;
            linesOnPage--;
        }
        graphics.setColor(0xffffff);

        int firstLine = num * linesOnPage;
        int lastLine = (firstLine + linesOnPage) - 1;
        if (lastLine >= lines.length) {
            lastLine = lines.length - 1;
        }
        int actualLines = lastLine - firstLine;
        int yOffset = 0;


        // A single page is centred vertically. Example: screen height 200, five lines, lineHeight
        // 14 gives height 75 and yOffset 62.
        if (pageCount == 0) {
            int height = actualLines + 1;
            int lineSpacing = lineHeight + 1;
            height *= lineSpacing;

            yOffset = (ProjectLimits.height - height) / 2;
        } else {

            graphics.setColor(0xcccccc);

            int scrollBarX = (ProjectLimits.width - 10);
            int scrollBarY = 3;
            int scrollBarH = ProjectLimits.height - 20;
            int thumbH = 0;

            // draw scrolling outline
            graphics.drawRect(scrollBarX, scrollBarY, 8, scrollBarH);

            // draw up and down arrows
            scrollBarX += 2;
            scrollBarH -= 4;

            graphics.fillTriangle(scrollBarX + 2, scrollBarY + 2, scrollBarX, scrollBarY + 4, scrollBarX + 4, scrollBarY + 4);

            graphics.fillTriangle(scrollBarX + 2, scrollBarY + 2 + scrollBarH, scrollBarX,
                    (scrollBarY + 2 + scrollBarH) - 2, scrollBarX + 4, (scrollBarY + 2 + scrollBarH) - 2);

            //draw thumb
            thumbH = scrollBarH - 8;
            thumbH++;
            int whereY = scrollBarY + 6 + (thumbH * firstLine) / lines.length;
            int whereH = (thumbH * (lastLine - firstLine + 1)) / lines.length;
            graphics.fillRect(scrollBarX, whereY, 5, whereH);
            graphics.setColor(0xFFFFFF);

        }

        for (int i = 0; i <= actualLines; i++) {
            graphics.drawString(lines[firstLine + i], 5, yOffset + lineHeight * (offset + i) + 1, 0);
        }


        tBowlingMidlet.drawStrings(graphics, 165, 0);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ProjectLimits.width, ProjectLimits.height);
        drawPage(g, page);
    }
    public final boolean onSelect(int param) {
        return true;
    }
    protected static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String lines[];
    private GameScreen parent;
    private int page = 0;
    private int pageCount = 0;
    private int fontHeight = font.getHeight();
    private int lineHeight = fontHeight + 2;
    /**
     * Line counts use the height seen when this screen is built; later changes to ProjectLimits do
     * not change them.
     */
    private int linesPerPage = ProjectLimits.height / lineHeight;
    private boolean closeOnBack;


    /**
     * Both ids are inclusive.
     */
    public static final String[] getStrings(int first, int last) {
        String strings[] = new String[last - first + 1];
        for (int id = first; id <= last; id++) {
            strings[id - first] = StringTable.getMessage(id);
        }

        return strings;
    }

    /**
     * Each newline starts a segment and every segment advances y by fontHeight plus lineGap. With
     * null graphics nothing is drawn, so the returned y measures the block. A negative maxY means
     * no limit, and the limit is checked only between strings, so a multi-line string can run past
     * it.
     */
    public static final int drawStrings(Graphics graphics, String strings[], Font textFont, int x, int y, int lineGap, int maxY, int anchor) {
        if (graphics != null) {
            graphics.setFont(textFont);
        }
        int limit = maxY;
        if (maxY < 0) {
            limit = 0xf423f;
        }
        int fontHeight = textFont.getHeight();
        int index = 0;
        do {
            if (index >= strings.length || y >= limit) {
                break;
            }
            int start = 0;
            for (int pos = 0; pos < strings[index].length(); pos++) {
                if (strings[index].charAt(pos) == '\n') {
                    if (graphics != null && pos > start) {
                        graphics.drawString(strings[index].substring(start, pos), x, y, anchor);
                    }
                    start = pos + 1;
                    y += fontHeight + lineGap;
                }
            }

            // Only the last segment of a string is checked against the screen height.
            if (graphics != null && y < ProjectLimits.height) {
                graphics.drawString(strings[index].substring(start), x, y, anchor);
            }
            y += fontHeight + lineGap;
            index++;
        } while (true);
        return y;
    }


}
