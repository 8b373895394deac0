/*
 * Handles drag and drop on a team panel's member list. It exports the panel's selected member with
 * its position, and accepts either a single member, loaded at the drop row, or a whole team,
 * handed to load_team. The owning TeamPanel is found by climbing three parents from the list, so
 * the list must sit in a JScrollPane placed directly in a TeamPanel.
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
 * チーム内のドラッグドロップデータの処理
 */
public class transDestHandler extends TransferHandler {

    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // A drop is accepted if either the member flavor or the team flavor is offered; DataFlavor
        // equality matches the flavors that transData builds.
        DataFlavor df1 = new DataFlavor(cheOkeData.class, null);
        DataFlavor df2 = new DataFlavor(cheTeamData.class, null);
        for (int i = 0; i < transferFlavors.length; i++) {
            if (df1.equals(transferFlavors[i])) {
                return true;
            } else if (df2.equals(transferFlavors[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        TeamPanel p;
        try {
            //javax.swing.JScrollPane
            p = (TeamPanel) c.getParent().getParent().getParent();
        } catch (Exception e) {
            Logger.getLogger(transDestHandler.class.getName()).log(Level.SEVERE, null, e);
            return null;
        }
        cheOkeData oke = p.get_current_oke();
        if (oke == null) {
            return null;
        } else {
            // The member's current position travels with it so that the drop side can pass it on
            // to load_oke.
            return new transData(oke,p.get_current_oke_pos());
        }
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        TeamPanel p = null;
        try {
            //javax.swing.JScrollPane
            p = (TeamPanel) comp.getParent().getParent().getParent();
        } catch (Exception e) {
            Logger.getLogger(transDestHandler.class.getName()).log(Level.SEVERE, null, e);
        }
        try {
            // The member flavor is tried first. A transData built from a whole team returns null
            // here rather than throwing, which falls through to the team flavor below.
            cheTeamData team = (cheTeamData) t.getTransferData(new DataFlavor(cheOkeData.class, null));
            if (team != null) {
                JList list = (JList)comp;
                // The index is -1 when the drop does not land on a row, and then the member drop
                // is refused.
                int nsel = list.getDropLocation().getIndex();
                if (nsel != -1) {
                    // Slot 0 of the wrapper team holds the single dragged member and its position,
                    // as set up by transData's member constructor.
                    p.load_oke(nsel, team.get_member(0),team.get_position(0));
                    return true;
                }
                return false;
            } else {
                team = (cheTeamData) t.getTransferData(new DataFlavor(cheTeamData.class, null));
                if (team != null) {
                    p.load_team(team);
                    return true;
                }
                return false;
            }
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transDestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        } catch (IOException ex) {
            Logger.getLogger(transDestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    @Override
    public Icon getVisualRepresentation(Transferable t) {
        try {
            // The icon tries the member flavor first, then the team flavor, and shows the emblem
            // of whichever team object comes back.
            cheTeamData team = (cheTeamData) t.getTransferData(new DataFlavor(cheOkeData.class, null));
            if (team != null) return team.get_emblem().getImgicon();
            team = (cheTeamData) t.getTransferData(new DataFlavor(cheTeamData.class, null));
            if (team != null) return team.get_emblem().getImgicon();
            return null;
            
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transDestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (IOException ex) {
            Logger.getLogger(transDestHandler.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
