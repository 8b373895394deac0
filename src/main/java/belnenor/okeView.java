/*
 * Draws one row of a member list as an opaque label. It shows the row number, the team member held
 * at that row with its emblem icon and its position in brackets. The row uses the list's own
 * selection colors, font and enabled state.
 */
package belnenor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class okeView extends JLabel implements ListCellRenderer {

    /**
     * Every constructor sets the label opaque, because a JLabel is transparent by default and the
     * background set in the renderer would otherwise not be painted.
     */
    public okeView() {
        setOpaque(true);
    }

    public okeView(Icon image) {
        super(image);
        setOpaque(true);
    }

    public okeView(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        setOpaque(true);
    }

    public okeView(String text) {
        super(text);
        setOpaque(true);
    }

    public okeView(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        setOpaque(true);
    }

    public okeView(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        setOpaque(true);
    }

    /**
     * The value must be a cheTeamData, or the cast throws. The row index picks which member of
     * that team to show. For example, index 2 holding a member renders as "3:", the member's text,
     * then "[", its position and "]".
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        cheTeamData team = (cheTeamData) value;

        Color fg;
        Color bg;

        // 選択行の場合は色反転
        if (isSelected) {
            fg = list.getSelectionForeground();
            bg = list.getSelectionBackground();
        } else {
            fg = list.getForeground();
            bg = list.getBackground();
        }
        
        
        String wkstr = Integer.toString(index+1) + ":";
        // One label instance is reused for every row, so the icon is cleared first; otherwise an
        // empty row would keep the emblem of the row drawn before it.
        setIcon(null);

        if (team != null) {
            cheOkeData oke = team.get_member(index);
            if (oke != null) {
                setIcon(oke.get_emblem().getImgicon());
                wkstr += oke.toString();
                wkstr += "[";
                wkstr += team.member_pos(index);
                wkstr += "]";
            } else {
                wkstr += "-nothing-";
            }
        } else {
            wkstr += "-no data-";
        }

        setText(wkstr);

        setForeground(fg);
        setBackground(bg);
        setEnabled(list.isEnabled());
        setFont(list.getFont());

        return this;
    }

}
