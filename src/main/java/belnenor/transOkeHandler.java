/*
 * Starts member drags from the main form's team list as copies. The transData it builds carries
 * the currently selected member and its position. This handler defines no import, so it only acts
 * as a drag source.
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

/**
 * 面子のドラッグ＆ドロップデータの生成
 */
public class transOkeHandler extends TransferHandler {

    @Override
    //チームリストからアイコンをドラッグされたときにはCOPY
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    public Icon getVisualRepresentation(Transferable t) {
        //ドラッグ中のマウスポインタに表示されるアイコン
        
        try {
            // Only the member flavor is asked for. A transData carrying a whole team answers null
            // here, so no drag icon is shown for it.
            cheTeamData team = (cheTeamData) t
                    .getTransferData(new DataFlavor(cheOkeData.class, null));
            if (team == null) return null;
            return team.get_emblem().getImgicon();
        } catch (UnsupportedFlavorException ex) {
            Logger.getLogger(transOkeHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(transOkeHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // The root pane's parent must be the mainForm. When no member is selected, null is
        // returned and no drag begins.
        mainForm mform = (mainForm) c.getRootPane().getParent();
        cheOkeData oke = mform.get_teamlist().get_current_oke();
        if (oke == null) {
            return null;
        } else {
            return new transData(oke,mform.get_teamlist().get_current_oke_pos());
        }
    }
}
