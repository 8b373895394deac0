/*
 * Handles drag and drop for the team list of a match panel: teams can be dragged out and only
 * teams can be dropped in. The panel is reached from the list by three getParent steps, through
 * the viewport and scroll pane that wrap it. A drop whose transfer carries a known source row and
 * lands on a row reorders teams; any other team drop is loaded into the panel.
 */
package belnenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * 試合データ内のドラッグドロップデータの処理
 */
public class transMatchHandler extends TransferHandler {

    /**
     * Only whole teams can be dropped here; single-member drags are rejected.
     */
    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // A DataFlavor built from a class with a null name is the serialized-object flavor of that
        // class, and equals compares the MIME type and that class.
        DataFlavor df1 = new DataFlavor(cheTeamData.class, null);
        for (int i = 0; i < transferFlavors.length; i++) {
            if (df1.equals(transferFlavors[i])) {
                return true;
            }
        }
        // An empty flavor array or one without the team flavor refuses the drop.
        return false;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Only COPY is offered, so the source list is never asked to remove what was dragged.
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        MatchDataPanel p;
        try {
            //javax.swing.JScrollPane
            p = (MatchDataPanel) c.getParent().getParent().getParent();
        } catch (Exception e) {
            Logger.getLogger(transMatchHandler.class.getName()).log(Level.SEVERE, null, e);
            return null;
        }
        cheTeamData team = p.get_current_team();
        if (team != null) {
            // Disabled teams cannot be dragged out.
            if (team.is_enable()) {
                // Passing the current row marks this as a drag within this panel.
                return new transData(team,p.get_current_index());
            }
            else return null;
        } else {
            return null;
        }
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        MatchDataPanel p = null;
        try {
            //javax.swing.JScrollPane
            p = (MatchDataPanel) comp.getParent().getParent().getParent();
        } catch (Exception e) {
            Logger.getLogger(transMatchHandler.class.getName()).log(Level.SEVERE, null, e);
        }
        try {
            //ドロップ先のリスト
            cheTeamData team = (cheTeamData) t.getTransferData(new DataFlavor(cheTeamData.class, null));
            if (team == null) return false;
            
            JList list = (JList)comp;
            // The drop location is the row under the pointer when dropped.
            int nsel = list.getDropLocation().getIndex();
            // ソース側の情報（リストからドラッグ＆ドロップのとき有効）
            int src_idx = ((Integer)t.getTransferData(new DataFlavor(Integer.class,null))).intValue();

            // With both rows known, this is a reorder within this panel.
            if ((src_idx != -1) && (nsel != -1)) {
                // 閲覧画面中のドラッグ＆ドロップ
                p.move_team(src_idx,nsel);
            } else {
                // nsel may still be -1 here and goes to load_team unchanged.
                p.load_team(team, nsel);
            }
            return true;
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transMatchHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(transMatchHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a logged flavor or I/O failure.
        return false;
    }
    @Override
    public Icon getVisualRepresentation(Transferable t) {
        try {
            cheTeamData team = (cheTeamData) t.getTransferData(new DataFlavor(cheTeamData.class, null));
            // The drag image is the team's 32x32 emblem.
            return team.get_emblem().getImgicon();
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transMatchHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(transMatchHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
}
