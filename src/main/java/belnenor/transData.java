/*
 * Carries a team and an integer source index between drag and drop handlers. They are offered
 * under exactly two flavors: the first returns the team, the second the index. A single member is
 * wrapped in a fresh team at slot 0.
 */
package belnenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Drag & drop用の転送データ
 */
public class transData implements Transferable {
    
    /**
     * Although the first flavor is keyed on cheOkeData, the payload is still a cheTeamData.
     * Receivers read the member back with get_member(0) and its position n with get_position(0).
     */
    public transData(cheOkeData oke, int n) {
        obj = new cheTeamData();
        obj.add_member(0,oke,n);
        support_data = new DataFlavor[2];
        support_data[0] = new DataFlavor(cheOkeData.class,null);
        support_data[1] = new DataFlavor(Integer.class,null);
        src_idx = -1;
    }
    
    public transData(cheTeamData team) {
        obj = team;
        support_data = new DataFlavor[2];
        support_data[0] = new DataFlavor(cheTeamData.class,null);
        support_data[1] = new DataFlavor(Integer.class,null);
        src_idx = -1;
    }

    /**
     * Only this constructor records a real source index; the other two leave it at -1.
     */
    public transData(cheTeamData team,int idx) {
        obj = team;
        support_data = new DataFlavor[2];
        support_data[0] = new DataFlavor(cheTeamData.class,null);
        support_data[1] = new DataFlavor(Integer.class,null);
        src_idx = idx;
    }
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return support_data;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (int i = 0; i < support_data.length; i++) {
            if (flavor.equals(support_data[i])) return true;
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Lookup goes by array slot, so the order set in the constructors matters. An unsupported
        // flavor yields null instead of throwing UnsupportedFlavorException.
        if (flavor.equals(support_data[0])) return obj;
        else if (flavor.equals(support_data[1])) return src_idx;
        else return null;
    }

    public cheTeamData get_obj() {
        return obj;
    }

    public int get_src_idx() {
        return src_idx;
    }
    
    cheTeamData obj;
    DataFlavor[] support_data;
    int src_idx;
}
