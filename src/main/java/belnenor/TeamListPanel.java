/*
 * A Swing panel that loads teams from .CHE files chosen by the user and lists them. It shows the
 * selected team's three members and places each member's slot number on a 3×3 position grid. The
 * whole loaded list can be written to a UTF-8 text file. Two list models sit behind the panel:
 * teamdata holds loaded cheTeamData objects, and okedata is rebuilt from the selected team
 * whenever the team selection changes. The get_current_* accessors let outside code read what is
 * selected in both lists, mapping list rows back onto the team's member slots.
 */
package belnenor;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TeamListPanel extends javax.swing.JPanel {

    /**
     * Creates new form TeamListPanel
     */
    public TeamListPanel() {
        // Runs after the field initializers below, so teamdata and okedata already exist when
        // initComponents installs them as the two lists' models.
        initComponents();
    }
    /**
     * Backs teamList. Every element is a cheTeamData, and the casts in the accessors and handlers
     * depend on that. Elements are added only by loadCHEActionPerformed and removed by the clear
     * and remove buttons.
     */
    DefaultListModel teamdata = new DefaultListModel();
    /**
     * Backs memberList. It is filled by teamListValueChanged with three entries, one per member
     * slot 0..2. The row index, not the element, is what get_current_oke and get_current_oke_pos
     * use.
     */
    DefaultListModel okedata = new DefaultListModel();

    /**
     * Returns the team behind the selected row of teamList, or null when nothing is selected
     * (getSelectedIndex gives -1).
     */
    public cheTeamData get_current_team() {
        int nsel = this.teamList.getSelectedIndex();
        if (nsel != -1) {
            return (cheTeamData) teamdata.get(nsel);
        }
        return null;
    }

    /**
     * Resolves the selection in two steps: the selected team first, then the member row. That row
     * index is passed straight to get_member as a slot number. It returns null if either list has
     * no selection; a null from get_member is passed through unchanged.
     */
    public cheOkeData get_current_oke() {
        // チーム
        int nsel = this.teamList.getSelectedIndex();
        if (nsel != -1) {
            cheTeamData team = (cheTeamData) teamdata.get(nsel);
            // オーケー
            nsel = this.memberList.getSelectedIndex();
            if (nsel != -1) {
                return team.get_member(nsel);
            }
        }
        return null;
    }

    /**
     * Same two-step lookup as get_current_oke, but returns the slot's grid position from
     * get_position. It returns -1 when either list has no selection. The position is the index
     * used to pick a label on positionPanel, so for a member shown in pos4 this returns 4.
     */
    public int get_current_oke_pos() {
        // チーム
        int nsel = this.teamList.getSelectedIndex();
        if (nsel != -1) {
            cheTeamData team = (cheTeamData) teamdata.get(nsel);
            // オーケー
            nsel = this.memberList.getSelectedIndex();
            if (nsel != -1) {
                return team.get_position(nsel);
            }
        }
        return -1;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        teamList = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        memberList = new javax.swing.JList();
        positionPanel = new javax.swing.JPanel();
        pos0 = new javax.swing.JLabel();
        pos1 = new javax.swing.JLabel();
        pos2 = new javax.swing.JLabel();
        pos3 = new javax.swing.JLabel();
        pos4 = new javax.swing.JLabel();
        pos5 = new javax.swing.JLabel();
        pos6 = new javax.swing.JLabel();
        pos7 = new javax.swing.JLabel();
        pos8 = new javax.swing.JLabel();
        loadCHE = new javax.swing.JButton();
        clearCHE = new javax.swing.JButton();
        teamIcon = new javax.swing.JLabel();
        textOutTeam = new javax.swing.JButton();
        removeCHE = new javax.swing.JButton();
        exitGUI = new javax.swing.JButton();

        // Single selection makes getSelectedIndex the one index that every handler and accessor
        // relies on.
        teamList.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        teamList.setModel(this.teamdata);
        teamList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Dragging is enabled and the transfer handler is set just below, so drag behaviour comes
        // from transTeamHandler rather than the default handler.
        teamList.setDragEnabled(true);
        teamList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                teamListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(teamList);
        this.teamList.setTransferHandler(new transTeamHandler());

        memberList.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        memberList.setModel(this.okedata);
        memberList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Members are drawn by okeView because each okedata entry is the same team object, and the
        // plain toString rendering would not tell the three rows apart.
        memberList.setCellRenderer(new okeView());
        memberList.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        memberList.setDragEnabled(true);
        jScrollPane2.setViewportView(memberList);
        this.memberList.setTransferHandler(new transOkeHandler());

        // Titled border for the grid of nine position labels; the title string is a fixed literal
        // rather than a bundle lookup.
        positionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "配置", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MingLiU", 0, 12), java.awt.SystemColor.windowText)); // NOI18N
        positionPanel.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N

        // Each of the nine labels starts as "-", which means an empty cell. resetTeamDetail
        // restores exactly this text.
        pos0.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos0.setText("-");

        pos1.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos1.setText("-");

        pos2.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos2.setText("-");

        pos3.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos3.setText("-");

        pos4.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos4.setText("-");

        pos5.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos5.setText("-");

        pos6.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos6.setText("-");

        pos7.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos7.setText("-");

        pos8.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
        pos8.setText("-");

        // The horizontal group adds the labels in order pos0..pos8 as three rows of three (0-2,
        // 3-5, 6-8). teamListValueChanged fetches labels by child index, so it expects child n to
        // be label posN.
        javax.swing.GroupLayout positionPanelLayout = new javax.swing.GroupLayout(positionPanel);
        this.positionPanel.setLayout(positionPanelLayout);
        positionPanelLayout.setHorizontalGroup(
            positionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(positionPanelLayout.createSequentialGroup()
                .addGroup(positionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(positionPanelLayout.createSequentialGroup()
                        .addComponent(pos0)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pos1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pos2))
                    .addGroup(positionPanelLayout.createSequentialGroup()
                        .addComponent(pos3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pos4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pos5))
                    .addGroup(positionPanelLayout.createSequentialGroup()
                        .addComponent(pos6)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pos7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pos8)))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        positionPanelLayout.setVerticalGroup(
            positionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(positionPanelLayout.createSequentialGroup()
                .addGroup(positionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pos0)
                    .addComponent(pos1)
                    .addComponent(pos2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(positionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pos3)
                    .addComponent(pos4)
                    .addComponent(pos5))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(positionPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(pos6)
                    .addComponent(pos7)
                    .addComponent(pos8))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        loadCHE.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        // Button captions come from the belnenor/resource bundle, and getString throws
        // MissingResourceException if a key is absent. The same bundle is looked up again in each
        // handler.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("belnenor/resource"); // NOI18N
        loadCHE.setText(bundle.getString("loadCHE")); // NOI18N
        loadCHE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadCHEActionPerformed(evt);
            }
        });

        clearCHE.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        clearCHE.setText(bundle.getString("allClearTeam")); // NOI18N
        clearCHE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearCHEActionPerformed(evt);
            }
        });

        // Fixed 34×34 box showing the selected team's emblem. It is cleared to no icon whenever
        // the selection is lost or the list is cleared.
        teamIcon.setBackground(new java.awt.Color(255, 255, 255));
        teamIcon.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        teamIcon.setMaximumSize(new java.awt.Dimension(34, 34));
        teamIcon.setMinimumSize(new java.awt.Dimension(34, 34));
        teamIcon.setPreferredSize(new java.awt.Dimension(34, 34));

        textOutTeam.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        textOutTeam.setText(bundle.getString("textOut")); // NOI18N
        textOutTeam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textOutTeamActionPerformed(evt);
            }
        });

        removeCHE.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        removeCHE.setText(bundle.getString("removeCHE")); // NOI18N
        removeCHE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeCHEActionPerformed(evt);
            }
        });

        exitGUI.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        exitGUI.setText(bundle.getString("exitAPP")); // NOI18N
        exitGUI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitGUIActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The team list spans the full width above. Below it, the member list sits beside a column
        // holding positionPanel and the emblem. The button row sits at the bottom, with a
        // stretchable gap pushing the text, clear and exit buttons to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadCHE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeCHE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(textOutTeam)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(clearCHE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(exitGUI))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(teamIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(positionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(positionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(teamIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(clearCHE)
                        .addComponent(exitGUI)
                        .addComponent(textOutTeam))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(loadCHE)
                        .addComponent(removeCHE)))
                .addContainerGap())
        );
    }// </editor-fold>                        

    /**
     * Lets the user pick one or more .CHE files and appends each enabled team from every file that
     * loads to teamdata. Teams already in the list are kept, so loading the same file twice gives
     * duplicate entries.
     */
    private void loadCHEActionPerformed(java.awt.event.ActionEvent evt) {                                        
        // .cheファイルを選択して、取り込む
        javax.swing.JFileChooser fdlg = new javax.swing.JFileChooser(Main.cheDataDir);

        // フィルターの設定
        String filterTitle = java.util.ResourceBundle.getBundle("belnenor/resource").getString("filterTitleCHE");
        // The filter only hides other files in the dialog. Multi-select still returns whatever the
        // user picked.
        javax.swing.filechooser.FileNameExtensionFilter ffilter =
                new javax.swing.filechooser.FileNameExtensionFilter(filterTitle, "CHE");
        fdlg.setFileFilter(ffilter);

        // 複数ファイル選択可能
        fdlg.setMultiSelectionEnabled(true);

        // 結果を受け取って、OKだった場合は選択したファイルを読み込む
        int nret = fdlg.showOpenDialog(this.getRootPane().getParent());
        if (nret == javax.swing.JFileChooser.APPROVE_OPTION) {
            File[] ifiles = fdlg.getSelectedFiles();
            for (int nidx = 0; nidx < ifiles.length; nidx++) {
                cheFile che = new cheFile(ifiles[nidx].getAbsolutePath());
                // The remembered folder is updated before load is tried, so it moves even when
                // that file then fails to read. With several files it ends up as the last file's
                // folder.
                Main.cheDataDir = ifiles[nidx].getParent();
                // A failing file does not stop the loop; the message is shown and the remaining
                // files are still read.
                if (che.load()) {
                    // Scans every team slot up to get_team_max. Slots that are null or not enabled
                    // are skipped, so a file with, say, 5 slots of which 2 are enabled adds 2
                    // rows.
                    for (int i = 0; i < che.get_team_max(); i++) {
                        cheTeamData team = che.get_team(i);
                        if (team != null && team.is_enable()) {
                            teamdata.addElement(team);
                        }
                    }
                } else {
                    // The cast to Frame assumes the panel sits directly in a Frame's root pane;
                    // any other container makes this throw ClassCastException.
                    Main.mesg_box((Frame) this.getRootPane().getParent(),
                            java.util.ResourceBundle.getBundle("belnenor/resource").getString("loadCHE"),
                            java.util.ResourceBundle.getBundle("belnenor/resource").getString("faileReadCHE"),
                            ifiles[nidx].getAbsolutePath());
                }
            }
        }
    }                                       

    /**
     * Returns the member list and position grid to their initial empty state. The emblem is not
     * touched here, so callers that lose the team also clear teamIcon themselves.
     */
    private void resetTeamDetail() {
        this.okedata.clear();
        this.pos0.setText("-");
        this.pos1.setText("-");
        this.pos2.setText("-");
        this.pos3.setText("-");
        this.pos4.setText("-");
        this.pos5.setText("-");
        this.pos6.setText("-");
        this.pos7.setText("-");
        this.pos8.setText("-");
    }

    /**
     * Drops every loaded team, then clears member rows, grid labels and emblem so nothing from a
     * removed team stays on screen.
     */
    private void clearCHEActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // 登録済みbuffer内容をリセットする
        this.teamdata.clear();
        this.resetTeamDetail();
        this.teamIcon.setIcon(null);
    }                                        

    /**
     * Rebuilds the detail view for the newly selected team. It fires on every selection change,
     * including while the user is still dragging the selection.
     */
    private void teamListValueChanged(javax.swing.event.ListSelectionEvent evt) {                                      
        // 選択したチームの編成を表示する
        int nidx = this.teamList.getSelectedIndex();
        if (nidx != -1) {
            cheTeamData team = (cheTeamData) this.teamdata.get(nidx);
            // Clearing first matters because the loop below only sets labels for members that have
            // a position. Without the reset, numbers from the previous team would stay in cells
            // this team does not use.
            this.resetTeamDetail();
            for (int i = 0; i < 3; i++) {
                // A row is added for every slot 0..2 even when get_member(i) is null, so
                // memberList always has three rows. Row i then matches slot i for get_current_oke.
                this.okedata.addElement(team);
                if (team.get_member(i) != null) {
                    // A slot may have a member but no placement (-1). Such a member gets a row but
                    // no number on the grid.
                    int n = team.get_position(i);
                    if (n != -1) {
                        // n is used as the child index into positionPanel, so it must lie in 0..8.
                        // Example: slot i=1 with position 4 writes "2" into pos4, the centre cell
                        // of the 3×3 grid.
                        JLabel wk = (JLabel) this.positionPanel.getComponent(n);
                        wk.setText(Integer.toString(i + 1));
                    }
                }
            }
            // The emblem's icon is shown as-is; it is taken from get_emblem without a null check
            // on the emblem.
            this.teamIcon.setIcon(team.get_emblem().getImgicon());
        } else {
            // No selection: empty the member list and grid, and drop the emblem.
            this.resetTeamDetail();
            this.teamIcon.setIcon(null);
        }
    }                                     

    /**
     * Closes the window after the user confirms; choosing no leaves everything as it is.
     */
    private void exitGUIActionPerformed(java.awt.event.ActionEvent evt) {                                        
        // Requires the panel to be hosted directly in a JFrame, otherwise this cast throws.
        // dispose releases only that frame.
        JFrame frame = (JFrame) this.getRootPane().getParent();
        String title = java.util.ResourceBundle.getBundle("belnenor/resource").getString("titleExit");
        String mesg = java.util.ResourceBundle.getBundle("belnenor/resource").getString("confitmExit");
        if (Main.confirm_box(frame, title, mesg, "")) {
            frame.dispose();
        }
    }                                       

    /**
     * Removes only the selected team from the list. The member view and emblem are cleared
     * explicitly because the selection no longer points at that team.
     */
    private void removeCHEActionPerformed(java.awt.event.ActionEvent evt) {                                          
        // 選択したCHEを削除する
        int nidx = this.teamList.getSelectedIndex();
        if (nidx != -1) {
            this.teamdata.remove(nidx);
            this.resetTeamDetail();
            this.teamIcon.setIcon(null);
        }
    }                                         

    /**
     * Writes every loaded team, in list order, to a user-chosen text file as UTF-8. Each team's
     * make_text(null) result goes on its own line, followed by the platform line separator from
     * println.
     */
    private void textOutTeamActionPerformed(java.awt.event.ActionEvent evt) {                                            
        // テキスト出力
        javax.swing.JFileChooser fdlg =
                new javax.swing.JFileChooser(Main.cheTextDataDir);
        String filterTitle = java.util.ResourceBundle.getBundle("belnenor/resource").getString("filterTitleText");
        javax.swing.filechooser.FileNameExtensionFilter ffilter =
                new javax.swing.filechooser.FileNameExtensionFilter(filterTitle, "txt");
        fdlg.setFileFilter(ffilter);
        if (fdlg.showSaveDialog(this.getRootPane().getParent()) == javax.swing.JFileChooser.APPROVE_OPTION) {
            File ifile = fdlg.getSelectedFile();

            // 既に存在する場合は聞く
            if (ifile.exists()) {
                String wktitle = java.util.ResourceBundle.getBundle("belnenor/resource").getString("titleSaveText");
                String wkmesg = java.util.ResourceBundle.getBundle("belnenor/resource").getString("confirmExistText");
                if (!Main.confirm_box((Frame) this.getRootPane().getParent(), wktitle, wkmesg, "")) {
                    return;
                }
            }
            try {
                // Opening the stream truncates any existing file. An unwritable path surfaces here
                // as an IOException subclass and goes to the catch below.
                PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(ifile.getAbsolutePath()), "UTF-8"));
                // The text folder is remembered only after the file opened successfully, so a
                // failed save keeps the previous folder.
                Main.cheTextDataDir = ifile.getParent();
                for (int i = 0; i < this.teamdata.size(); i++) {
                    cheTeamData team = (cheTeamData) this.teamdata.get(i);
                    // The null check guards each element, though the model is only ever filled
                    // with non-null teams by the load handler.
                    if (team != null) {
                        w.println(team.make_text(null));
                    }
                }
                // PrintWriter does not throw on write errors, so the catch below reports failures
                // to open the file, not failures during writing.
                w.close();
            } catch (IOException ex) {
                // The error is both logged and shown to the user with the target path. The teams
                // in the list are left unchanged.
                Logger.getLogger(TeamListPanel.class.getName()).log(Level.SEVERE, null, ex);
                Main.mesg_box((Frame) this.getRootPane().getParent(),
                        java.util.ResourceBundle.getBundle("belnenor/resource").getString("titleSaveText"),
                        java.util.ResourceBundle.getBundle("belnenor/resource").getString("failSaveText"),
                        ifile.getAbsolutePath());
            }
        }
    }                                           
    // Variables declaration                     
    private javax.swing.JButton clearCHE;
    private javax.swing.JButton exitGUI;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JButton loadCHE;
    private javax.swing.JList memberList;
    /**
     * The nine labels of the position grid. Their numeric suffix is the grid index that
     * get_position values select through positionPanel.getComponent.
     */
    private javax.swing.JLabel pos0;
    private javax.swing.JLabel pos1;
    private javax.swing.JLabel pos2;
    private javax.swing.JLabel pos3;
    private javax.swing.JLabel pos4;
    private javax.swing.JLabel pos5;
    private javax.swing.JLabel pos6;
    private javax.swing.JLabel pos7;
    private javax.swing.JLabel pos8;
    private javax.swing.JPanel positionPanel;
    private javax.swing.JButton removeCHE;
    private javax.swing.JLabel teamIcon;
    private javax.swing.JList teamList;
    private javax.swing.JButton textOutTeam;
    // End of variables declaration                   
}
