/*
 * Drag source and drop target for the main form's team list. A drag exports the selected team in a
 * transData with source index -1. A drop accepts only the team flavor and adds the team to the
 * list's teamdata. The Integer check below means drops must carry a source index other than -1.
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
import javax.swing.TransferHandler;

public class transTeamHandler extends TransferHandler {
	
    @Override
    public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        // Only the team flavor is accepted, so single member drags are refused here.
        DataFlavor df = new DataFlavor(cheTeamData.class, null);
        for (int i = 0; i < transferFlavors.length; i++) {
            if (df.equals(transferFlavors[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean importData(JComponent comp, Transferable t) {
        try {
            cheTeamData team = (cheTeamData) t.getTransferData(new DataFlavor(cheTeamData.class, null));
            // A team dragged from this list carries no source row (-1) and is not listed twice.
            if (team == null || ((Integer) t.getTransferData(new DataFlavor(Integer.class, null))).intValue() == -1) {
                return false;
            }
            // The root pane's parent must be the mainForm. The dropped team object itself is
            // passed to addElement on its team list's teamdata.
            mainForm mform = (mainForm)comp.getRootPane().getParent();
            mform.get_teamlist().teamdata.addElement(team);
            return true;
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transTeamHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(transTeamHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    @Override
    //チームリストからアイコンをドラッグされたときにはCOPY
    public int getSourceActions(JComponent c) {
       return COPY;
    }

    @Override
    public Icon getVisualRepresentation(Transferable t) {
        //ドラッグ中のマウスポインタに表示されるアイコン
        
        cheTeamData team;
        try {
            // The icon shown is the emblem of the dragged team; a null team means no icon.
            team = (cheTeamData) t
                    .getTransferData(new DataFlavor(cheTeamData.class, null));
            if (team == null) return null;
            return team.get_emblem().getImgicon();
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transTeamHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(transTeamHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    @Override
    protected Transferable createTransferable(JComponent c) {
        mainForm mform = (mainForm) c.getRootPane().getParent();
        // With no current team, null is returned and no drag starts. Otherwise the one-argument
        // transData sets the index to -1, which this list's own importData then refuses.
        cheTeamData team = mform.get_teamlist().get_current_team();
        if (team == null) {
            return null;
        } else {
            return new transData(team);
        }
    }
}
