/*
 * Holds shared fonts and controller id tables. All five fonts ask for the system face, plain style
 * and small size, so they look alike. Each table has four ids, and in both the second and fourth
 * entries are equal.
 */
package bowling;

import javax.microedition.lcdui.Font;

public interface UiConstants {

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final int[] maleControllerIds = new int[]{1005338389, 508678977, 906033114, 508678977};

    public static final int[] femaleControllerIds = new int[]{496644758, 471874977, 517580247, 471874977};
}
