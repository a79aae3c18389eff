package bowling;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import privetia.projectcontrol.ProjectLimits;
import privetia.stringtable.StringTable;

/**
 * Paged text screen built from a range of string-table messages, scrolled with up and down.
 */
public final class TextRenderer extends GameScreen {

    public TextRenderer(GameScreen screen, int viewport, int firstMSG, int lastMSG, boolean backToParent) {
        super(viewport, false);
        closeOnBack = backToParent;
        parent = screen;
        setText(firstMSG, lastMSG);
    }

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

    private void nextPage() {
        // page is clamped to 0..pageCount.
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

    private void setText(int i, int j) {
        page = 0;
        StringBuffer stringbuffer = new StringBuffer();

        String s;
        for (int k = i; k <= j; k++) {
            s = StringTable.getMessage(k);
            // Messages with no newline are trimmed, and every message is followed by one space, so
            // the range reads as one paragraph.
            stringbuffer.append(s.indexOf('\n') == -1 ? s.trim() : s);
            stringbuffer.append(' ');
        }


        wrapText(stringbuffer.toString(), i == 158, false);
    }

    private void wrapText(String s, boolean flag, boolean add10) {
        // The usable width leaves a 10 px margin, and add10 takes another 10 px for the scroll
        // bar.
        int j = ProjectLimits.width - 10;
        if (add10) {
            j -= 10;
        }
        int k = 0;
        Vector vector = new Vector();
        int l;


        while ((l = s.length() - k) > 0) {
            {
                int i1 = 0;
                int j1 = 0;
                String s1 = null;
                for (int k1 = 0; k1 < l && s1 == null; k1++) {

                    {
                        char c;
                        // A break is possible at a space, at a newline or at the last character.
                        if (((c = s.charAt(k + k1)) == ' ' || c == '\n') || k1 == l - 1) {

                            {
                                i1++;

                                int l1 = font.substringWidth(s, k, k1);
                                // If the text so far still fits and is not the last or a newline,
                                // the break point is remembered and the scan goes on.
                                if (c != '\n' && l1 < j && k1 < l - 1) {
                                    j1 = k1;

                                } else {
                                    // If the line overflows, it is cut at the last remembered
                                    // break, unless this is the first break candidate, in which
                                    // case the overlong word is kept whole.
                                    if (l1 >= j && i1 > 1) {
                                        s1 = s.substring(k, k + j1);
                                        k += j1 + 1;
                                    } else {
                                        s1 = s.substring(k, k + k1 + 1);
                                        k += k1 + 1;
                                    }

                                    s1 = s1.trim();
                                    if (s1.length() > 0) {
                                        vector.addElement(s1);
                                    }
                                }
                            }
                        }


                    }


                }
            }
        }
        int i = vector.size();
        // When the text needs more lines than one page holds, it is wrapped again at the narrower
        // width that leaves room for the scroll bar.
        if (!add10 && i > linesPerPage - 1) {
            wrapText(s, flag, true);
        } else {
            lines = new String[i];
            for (int j2 = 0; j2 < i; j2++) {
                lines[j2] = (String) vector.elementAt(j2);
            }

            if (flag) {
                // The application version is appended to the last line only for message 158; this
                // needs at least one line.
                lines[i - 1] = lines[i - 1].trim() + " " + tBowlingMidlet.instance.getAppProperty("MIDlet-Version");
            }
            if (i <= linesPerPage - 1) {
                pageCount = 0;
            } else {
                // Paged views lose a line to the page indicator. Example: with linesPerPage 10 and
                // 20 lines, pageCount is 19/8 = 2, which gives three pages.
                pageCount = (i - 1) / (linesPerPage - 2);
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

        // linesOnPage matches the (linesPerPage - 2) divisor used for pageCount once the indicator
        // row is taken.
        int firstLine = num * linesOnPage;
        int lastLine = (firstLine + linesOnPage) - 1;
        if (lastLine >= lines.length) {
            lastLine = lines.length - 1;
        }
        int actualLines = lastLine - firstLine;
        int yOffset = 0;


        if (pageCount == 0) {
            // A single page is centred vertically using lineHeight + 1 per line.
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
            // The thumb offset and height are proportional to the visible line range within the
            // total number of lines.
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
    private int linesPerPage = ProjectLimits.height / lineHeight;
    private boolean closeOnBack;


    public static final String[] getStrings(int i, int j) {
        String as[] = new String[j - i + 1];
        for (int k = i; k <= j; k++) {
            as[k - i] = StringTable.getMessage(k);
        }

        return as;
    }

    /**
     * Draws each string at y, splitting it at newlines, and returns the y after the last line. A
     * null Graphics only measures. A negative limit means no limit.
     */
    public static final int drawStrings(Graphics graphics, String as[], Font font1, int i, int j, int k, int l, int i1) {
        if (graphics != null) {
            graphics.setFont(font1);
        }
        int j1 = l;
        if (l < 0) {
            j1 = 0xf423f;
        }
        int k1 = font1.getHeight();
        int l1 = 0;
        do {
            if (l1 >= as.length || j >= j1) {
                break;
            }
            int i2 = 0;
            for (int j2 = 0; j2 < as[l1].length(); j2++) {
                if (as[l1].charAt(j2) == '\n') {
                    if (graphics != null && j2 > i2) {
                        graphics.drawString(as[l1].substring(i2, j2), i, j, i1);
                    }
                    i2 = j2 + 1;
                    j += k1 + k;
                }
            }

            // The final segment is skipped once it would start below the screen, but y still
            // advances.
            if (graphics != null && j < ProjectLimits.height) {
                graphics.drawString(as[l1].substring(i2), i, j, i1);
            }
            j += k1 + k;
            l1++;
        } while (true);
        return j;
    }


}
