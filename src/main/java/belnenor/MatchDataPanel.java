/*
 * Edits one match record (a cheFile) inside a JDialog whose parent is a mainForm. The record has a
 * fixed number of team slots, and they are mirrored into a list model with a disabled placeholder
 * for each empty slot, so a list index always equals a slot index. Teams are copied in from the
 * main form's team list, dropped onto the list, removed or moved, and each such change is followed
 * by update_teamlist, which rebuilds the model. Before saving to a .CHE file or exporting text,
 * normalize_teamlist pulls later teams forward into empty slots. The last-used folders are kept in
 * Main's static fields so that the next chooser opens there.
 */
package belnenor;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 *
 * @desc ユーザーが試合データを編集するパネル
 */
public class MatchDataPanel extends javax.swing.JPanel {
    /**
     * The record being edited; its slots run from 0 to get_team_max()-1, and an empty slot reads
     * as null.
     */
    cheFile matchdata;
    /**
     * List model shown in teamList, holding exactly one entry per slot of matchdata;
     * update_teamlist rebuilds it wholesale rather than editing it in place.
     */
    DefaultListModel teamdata;
    
    /**
     * チームリスト生成
     */
    private void update_teamlist(){
        // Clearing first and then re-adding every slot in order keeps model entry i aligned with
        // slot i.
        teamdata.clear();
        for(int i=0;i<matchdata.get_team_max();i++){
            cheTeamData pwk=matchdata.get_team(i);
            // An empty slot gets a fresh placeholder named -nothing- and marked disabled, so the
            // model never contains null.
            if(pwk==null){
                pwk=new cheTeamData();
                pwk.set_team_name("-nothing-");
                pwk.set_owner_name("-nothing-");
                pwk.set_enable(false);
            }
            teamdata.addElement(pwk);
        }
    }
    /**
     * 記録ファイルのシートのnullを除く
     */
    private void normalize_teamlist(){
        // Stops one short of the last slot, since nothing lies after the last slot to pull
        // forward. Example with slots [A, null, B]: at i=1 the inner loop finds B at j=2, removes
        // it at index 2 and sets it into slot 1.
        for(int i=0;i<matchdata.get_team_max()-1;i++){
            cheTeamData pwk=matchdata.get_team(i);
            if(pwk==null){
                int j;
                for(j=i;j<matchdata.get_team_max();j++){
                    pwk=matchdata.get_team(j);
                    if(pwk!=null) break;
                }
                // No team remains at or after i, so every remaining slot is empty and compaction
                // is finished.
                if(j >= matchdata.get_team_max())
                    return;
                // The team object is held in pwk across remove_team, so it can still be placed
                // into slot i afterwards.
                matchdata.remove_team(j);
                matchdata.set_team(i,pwk);
            }
        }
    }
    
    /**
     * 記録ファイル名をドキュメントタイトルに表示
     */
    public void update_title(){
        // new File throws NullPointerException if get_fname() returns null; only the last path
        // component is appended to the localized title prefix.
        File fn=new File(matchdata.get_fname());
        // Requires the panel's root pane to belong to a JDialog; hosting the panel in any other
        // window makes this cast fail.
        JDialog dlg=(JDialog)getRootPane().getParent();
        String title=ResourceBundle.getBundle("belnenor/resource").getString("titleMatchDataPanel");
        title+=fn.getName();
        dlg.setTitle(title);
    }
    
    /**
     * データベース画面のインスタンスを獲得
     * @return データベース画面のインスタンス
     */
    private TeamListPanel get_teamlist(){
        // Requires the dialog's parent to be the mainForm, whose team list supplies the teams to
        // add.
        mainForm form=(mainForm)getRootPane().getParent().getParent();
        return form.get_teamlist();
    }
    
    /**
     * 現在選択中のチームデータを返す
     * @return 選択中のチームデータ、未選択の場合null
     */
    public cheTeamData get_current_team(){
        int nsel=teamList.getSelectedIndex();
        if(nsel != -1){
            // For an empty slot this returns the disabled placeholder built by update_teamlist,
            // not null; null means nothing is selected.
            return (cheTeamData) teamdata.get(nsel);
        }else{
            return null;
        }
    }
    
    /**
     * 現在選択中のチームのインデックスを返す
     * @return インデックス
     */
    public int get_current_index(){
        // Because the model is aligned with the slots, this is also the slot index in matchdata,
        // or -1 when nothing is selected.
        return teamList.getSelectedIndex();
    }
    
    /**
     * 記録ファイルへチームデータをロード
     * @param p チームデータのインスタンス
     * @param n 書き込み先のインデックス、-1は空いているところを選択
     */
    public void load_team(cheTeamData p,int n){
        // With n = -1 the first null slot is used; for example, slots [A, null, null] give n=1. If
        // every slot is filled, n stays -1 and the user is told there is no room.
        if(n == -1){
            for(int i=0;i<matchdata.get_team_max();i++){
                if(matchdata.get_team(i) == null) {
                    n=i;
                    break;
                }
            }
            if(n == -1){
                Main.mesg_box((Dialog)getRootPane().getParent(), 
                        ResourceBundle.getBundle("belnenor/resource").getString("addTEAM"),
                        ResourceBundle.getBundle("belnenor/resource").getString("errNoSpaceTeam"),
                        "");
                return;
            }
        }
        // Indices outside 0..get_team_max()-1 are ignored without any message.
        if(n >= 0 && n < matchdata.get_team_max()){
            // A false result from set_team is reported with the same no-space message, and the
            // list is left as it was.
            if(matchdata.set_team(n,p)==false){
                Main.mesg_box((Dialog)getRootPane().getParent(), 
                        ResourceBundle.getBundle("belnenor/resource").getString("addTEAM"),
                        ResourceBundle.getBundle("belnenor/resource").getString("errNoSpaceTeam"),
                        "");
            }else{
                update_teamlist();
            }
        }
    }
    
    /**
     * 記録ファイル内のチームを移動
     * @param src_idx 移動元のインデックス
     * @param dest_idx 移動先のインデックス
     */
    public void move_team(int src_idx,int dest_idx){
        // The model is rebuilt afterwards so the list shows the new slot order.
        matchdata.move_team(src_idx, dest_idx);
        update_teamlist();
    }
    
    /**
     * Creates new form MatchDataPanel
     * @param p 記録のインスタンス
     */
    public MatchDataPanel(cheFile p) {
        // A null record is replaced by an empty cheFile, so matchdata is never null afterwards.
        if(p==null) p=new cheFile();
        matchdata=p;
        // teamdata must exist and be filled before initComponents, which installs it as the list
        // model and reads the match name from matchdata.
        teamdata=new DefaultListModel();
        update_teamlist();
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        titleMatch = new javax.swing.JLabel();
        matchName = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        teamList = new javax.swing.JList();
        addTeam = new javax.swing.JButton();
        delTeam = new javax.swing.JButton();
        saveMatch = new javax.swing.JButton();
        outTextTeam = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        titleMatch.setFont(new java.awt.Font("Monospaced", 0, 15)); // NOI18N
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("belnenor/resource"); // NOI18N
        titleMatch.setText(bundle.getString("titleMatchName")); // NOI18N

        // The custom document is installed before setText, so the initial name also goes through
        // it.
        matchName.setDocument(new cheNameDocument());
        matchName.setFont(new java.awt.Font("Monospaced", 0, 15)); // NOI18N
        matchName.setText(matchdata.get_match_name());

        teamList.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        teamList.setModel(teamdata);
        teamList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        teamList.setDragEnabled(true);
        jScrollPane1.setViewportView(teamList);
        // Dropping onto the list goes through transMatchHandler, and dragging out is enabled on
        // the line above.
        teamList.setTransferHandler(new transMatchHandler());

        addTeam.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        addTeam.setText(bundle.getString("addTEAM")); // NOI18N
        addTeam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTeamActionPerformed(evt);
            }
        });

        delTeam.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        delTeam.setText(bundle.getString("delTEAM")); // NOI18N
        delTeam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delTeamActionPerformed(evt);
            }
        });

        saveMatch.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        saveMatch.setText(bundle.getString("saveMatchData")); // NOI18N
        saveMatch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveMatchActionPerformed(evt);
            }
        });

        outTextTeam.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        outTextTeam.setText(bundle.getString("textOut")); // NOI18N
        outTextTeam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outTextTeamActionPerformed(evt);
            }
        });

        closeButton.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        closeButton.setText(bundle.getString("closeWindow")); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the list and the name field stretch with the panel, and the flexible
        // 93-pixel gap pushes the text-output and close buttons to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addTeam)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(delTeam)
                        .addGap(18, 18, 18)
                        .addComponent(saveMatch)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 93, Short.MAX_VALUE)
                        .addComponent(outTextTeam)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(titleMatch)
                        .addGap(6, 6, 6)
                        .addComponent(matchName, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically the list is held at 277 pixels, and any extra height goes below the button
        // row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(matchName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(titleMatch))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 277, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addTeam)
                    .addComponent(delTeam)
                    .addComponent(saveMatch)
                    .addComponent(closeButton)
                    .addComponent(outTextTeam))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void addTeamActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addTeamActionPerformed
        // With nothing selected here nsel is -1, which makes load_team choose the first empty
        // slot; otherwise the team is written into the selected slot.
        int nsel=teamList.getSelectedIndex();
        cheTeamData team=get_teamlist().get_current_team();
        
        // When the main form's list yields null, nothing is added.
        if(team != null){
            load_team(team,nsel);
            update_teamlist();
        }
    }//GEN-LAST:event_addTeamActionPerformed

    private void delTeamActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delTeamActionPerformed
        // Works on any selected entry, including the placeholder for an empty slot.
        int nsel=teamList.getSelectedIndex();
        
        if(nsel != -1){
            matchdata.remove_team(nsel);
            update_teamlist();
        }
    }//GEN-LAST:event_delTeamActionPerformed

    private void saveMatchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveMatchActionPerformed
        // A null folder makes JFileChooser open in its default directory, as happens on the first
        // save.
        JFileChooser fdlg=new JFileChooser(Main.cheMatchDataDir);
        String filterTitle=ResourceBundle.getBundle("belnenor/resource").getString("filterTitleCHE");
        // The filter only limits what the chooser shows; the chosen name is used as typed, and no
        // extension is added.
        FileNameExtensionFilter ffilter=new FileNameExtensionFilter(filterTitle, "CHE");
        fdlg.setFileFilter(ffilter);
        // Preselects the record's current file so a plain save goes back to the same place.
        fdlg.setSelectedFile(new File(matchdata.get_fname()));
        int nret=fdlg.showSaveDialog(getRootPane().getParent());
        if(nret == JFileChooser.APPROVE_OPTION){
            File ifile=fdlg.getSelectedFile();
            // Declining the overwrite prompt returns before anything changes, so matchdata and the
            // remembered folder stay as they were.
            if(ifile.exists()){
                String wktitle=ResourceBundle.getBundle("belnenor/resource").getString("titleSaveMatch");
                String wkmesg=ResourceBundle.getBundle("belnenor/resource").getString("confirmExistCHE");
                if(Main.confirm_box((Dialog)getRootPane().getParent(),wktitle,wkmesg,"") == false) return;
            }
            Main.cheMatchDataDir=ifile.getParent();
            // Empty slots are closed up before saving, which shifts slot indices, so the list and
            // title are refreshed afterwards whether or not the save succeeded.
            normalize_teamlist();
            matchdata.set_match_name(matchName.getText());
            // The record takes the new absolute path before save(), so the title and later saves
            // use it.
            matchdata.set_fname(ifile.getAbsolutePath());
            if(matchdata.save()){
                Main.mesg_box((Dialog)getRootPane().getParent(), 
                        ResourceBundle.getBundle("belnenor/resource").getString("titleSaveMatch"),
                        ResourceBundle.getBundle("belnenor/resource").getString("mesgSaveMatch"),
                        "");
            }else{
                Main.mesg_box((Dialog)getRootPane().getParent(), 
                        ResourceBundle.getBundle("belnenor/resource").getString("titleSaveMatch"),
                        ResourceBundle.getBundle("belnenor/resource").getString("failSaveMatch"),
                        ifile.getAbsolutePath());
            }
            update_teamlist();
            update_title();
        }
    }//GEN-LAST:event_saveMatchActionPerformed

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        JDialog dlg=(JDialog)getRootPane().getParent();
        String title=ResourceBundle.getBundle("belnenor/resource").getString("titleClose");
        String mesg=ResourceBundle.getBundle("belnenor/resource").getString("confirmClose");
        // Only OK disposes the dialog; cancelling leaves it open with its edits.
        if(Main.confirm_box(dlg,title,mesg,"") == true){
            dlg.dispose();
        }
    }//GEN-LAST:event_closeButtonActionPerformed

    private void outTextTeamActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outTextTeamActionPerformed
        // Uses its own last-used folder, separate from the one kept for .CHE saves.
        JFileChooser fdlg=new JFileChooser(Main.cheTextDataDir);
        String filterTitle=ResourceBundle.getBundle("belnenor/resource").getString("filterTitleText");
        FileNameExtensionFilter ffilter=new FileNameExtensionFilter(filterTitle, "txt");
        fdlg.setFileFilter(ffilter);
        if(fdlg.showSaveDialog(getRootPane().getParent()) == JFileChooser.APPROVE_OPTION){
            File ifile=fdlg.getSelectedFile();
            if(ifile.exists()){
                String wktitle=ResourceBundle.getBundle("belnenor/resource").getString("titleSaveText");
                String wkmesg=ResourceBundle.getBundle("belnenor/resource").getString("confirmExistText");
                if(Main.confirm_box((Dialog)getRootPane().getParent(),wktitle,wkmesg,"") == false) return;
            }
            try{
                // Output is UTF-8 text; an existing file is truncated once the overwrite prompt
                // has been accepted.
                PrintWriter w=new PrintWriter(new OutputStreamWriter(new FileOutputStream(ifile.getAbsolutePath()),"UTF-8"));
                Main.cheTextDataDir=ifile.getParent();
                // Teams are written in slot order after empty slots have been closed up in
                // matchdata.
                normalize_teamlist();
                for(int i=0;i<matchdata.get_team_max();i++){
                    cheTeamData team=matchdata.get_team(i);
                    if(team != null){
                        // make_text receives only the record's file name, without its folder.
                        File wkfile=new File(matchdata.get_fname());
                        w.println(team.make_text(wkfile.getName()));
                    }
                }
                w.close();
            }catch(IOException ex){
                // A failure to open or write the file is logged and then shown to the user along
                // with the target path.
                Logger.getLogger(MatchDataPanel.class.getName()).log(Level.SEVERE, null, ex);
                Main.mesg_box((Dialog)getRootPane().getParent(),
                        ResourceBundle.getBundle("belnenor/resource").getString("titleSaveText"),
                        ResourceBundle.getBundle("belnenor/resource").getString("failSaveText"),
                        ifile.getAbsolutePath());
            }
        }
    }//GEN-LAST:event_outTextTeamActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addTeam;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton delTeam;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField matchName;
    private javax.swing.JButton outTextTeam;
    private javax.swing.JButton saveMatch;
    /**
     * Its selected index doubles as the slot index in matchdata, because teamdata holds one entry
     * per slot, placeholders included.
     */
    private javax.swing.JList teamList;
    private javax.swing.JLabel titleMatch;
    // End of variables declaration//GEN-END:variables
}
