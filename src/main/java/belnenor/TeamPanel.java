/*
 * Edits one team of three member slots in a window: single members arrive through load_oke, a
 * whole team through load_team, and the save button writes the team into a new cheFile as team 0.
 * Every handler works on the shared field team and then calls update_team, which refreshes the
 * list rows, the 3x3 grid of position labels and the emblem. The team and owner text fields are
 * read into team only when saving, and load_team is the only place that writes them back. The
 * panel must sit in a JDialog, since the save and close handlers cast the root pane's parent to
 * it.
 */
package belnenor;

import java.awt.Dialog;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Team window: members dropped from the main window build one team, which is saved as a team
 * file.
 */
public class TeamPanel extends javax.swing.JPanel {
    /**
     * The one team this panel edits; load_team replaces the object instead of changing it, so a
     * reference taken before a load still points at the old team.
     */
    cheTeamData team = new cheTeamData();
    /**
     * Holds the team once per member slot, so row i of memberList is member slot i.
     */
    DefaultListModel okedata = new DefaultListModel();

    /**
     * Creates new form TeamPanel
     */
    public TeamPanel() {
        // The three rows must exist before initComponents binds the model and before update_team
        // calls set(i, ...), which throws for an index the model does not have.
        for (int i = 0; i < 3; i++) {
            okedata.addElement(team);
        }
        // initComponents creates positionPanel and its nine labels, which update_team reads, so
        // this order cannot be swapped.
        initComponents();
        update_team();
    }

    /**
     * The selected row index is used directly as the slot number, which holds because row i shows
     * slot i; with no selection the result is null.
     */
    public cheOkeData get_current_oke() {
        int nsel = this.memberList.getSelectedIndex();
        if (nsel != -1) {
            return team.get_member(nsel);
        }
        return null;
    }

    /**
     * Returns -1 with no selection, the same value update_team treats as a member with no place on
     * the grid.
     */
    public int get_current_oke_pos() {
        int nsel = this.memberList.getSelectedIndex();
        if (nsel != -1) {
            return team.get_position(nsel);
        }
        return -1;
    }

    /**
     * Puts a dropped member into a slot. A member in the first slot gives the team its emblem.
     */
    public void load_oke(int row, cheOkeData oke, int pos) {
        // The slot number is passed on unchecked; update_team afterwards shows the new member, its
        // grid number and, for slot 0, the new emblem at once.
        team.add_member(row, oke, pos);
        if (row == 0) {
            team.set_emblem(oke);
        }
        update_team();
    }

    /**
     * Makes this window's team a copy of a dropped team, leaving the dropped team as it was.
     */
    public void load_team(cheTeamData src) {
        // A fresh object keeps later edits here from reaching src; only the fields copied below
        // are taken from it.
        team = new cheTeamData();
        team.set_team_name(src.get_team_name());
        team.set_owner_name(src.get_owner_name());
        team.set_emblem(src.get_emblem());
        team.set_date(src.get_year(), src.get_month(), src.get_day());
        team.set_rating(src.get_rating());
        // Each slot 0..2 is copied with its position, so grid places survive the copy.
        for (int i = 0; i < 3; i++) {
            team.add_member(i, src.get_member(i), src.get_position(i));
        }
        // The text fields were filled from team only in initComponents, and saving reads them
        // back, so without this a save would write the old names over the loaded ones.
        this.teamName.setText(team.get_team_name());
        this.ownerName.setText(team.get_owner_name());
        update_team();
    }

    /**
     * Shows the team's members, their places on the grid and its emblem.
     */
    private void update_team() {
        // Rows still hold the previous team object after load_team, so every row is replaced; set
        // also tells the list to redraw.
        for (int i = 0; i < 3; i++) {
            this.okedata.set(i, team);
        }
        // All nine cells are cleared first, so a member that moved or was deleted leaves no old
        // number behind.
        for (int n = 0; n < 9; n++) {
            ((JLabel) this.positionPanel.getComponent(n)).setText("-");
        }
        for (int i = 0; i < 3; i++) {
            // The position is used as the label index 0..8 and the slot shown as 1..3; for example
            // slot 1 at position 4 puts "2" in the centre cell, and a position outside 0..8 other
            // than -1 would make getComponent throw.
            int n = team.get_position(i);
            if (team.get_member(i) != null && n != -1) {
                ((JLabel) this.positionPanel.getComponent(n)).setText(Integer.toString(i + 1));
            }
        }
        // The image is rebuilt from the emblem bytes on every refresh, so a new slot-0 member
        // shows its emblem right away.
        this.teamIcon.setIcon(team.get_emblem().getImgicon());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        titleTeamName = new javax.swing.JLabel();
        teamName = new javax.swing.JTextField();
        titleOwnerName = new javax.swing.JLabel();
        ownerName = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        memberList = new javax.swing.JList();
        positionPanel = new javax.swing.JPanel();
        teamIcon = new javax.swing.JLabel();
        delMember = new javax.swing.JButton();
        saveTeam = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        // Label and button texts come from this bundle; the test helper Gui finds buttons by the
        // same texts.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("belnenor/resource"); // NOI18N
        titleTeamName.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        titleTeamName.setText(bundle.getString("titleTeamName")); // NOI18N

        teamName.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        // Initial text only; changes typed here reach team when the team is saved.
        teamName.setText(team.get_team_name());

        titleOwnerName.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        titleOwnerName.setText(bundle.getString("titleOwnerName")); // NOI18N

        ownerName.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        ownerName.setText(team.get_owner_name());

        memberList.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        // The list shares okedata, so each row's value is the whole team, not a single member.
        memberList.setModel(this.okedata);
        memberList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        memberList.setCellRenderer(new okeView());
        // Drags out of the list and drops into it both go through the transDestHandler set below.
        memberList.setDragEnabled(true);
        jScrollPane1.setViewportView(memberList);
        this.memberList.setTransferHandler(new transDestHandler());

        positionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "配置", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("MingLiU", 0, 12), java.awt.SystemColor.windowText)); // NOI18N
        // With three rows set, GridLayout fills the nine labels row by row, so label n sits at row
        // n / 3, column n % 3, with 12 px between columns and 6 px between rows.
        positionPanel.setLayout(new java.awt.GridLayout(3, 3, 12, 6));
        // Cell n of the grid is the component n of positionPanel, as in TeamListPanel.
        for (int n = 0; n < 9; n++) {
            JLabel pos = new JLabel("-");
            pos.setFont(new java.awt.Font("Courier New", 0, 12)); // NOI18N
            // Every label shares one handler; the clicked cell is found from the event source, not
            // from the loop variable.
            pos.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent evt) {
                    posMouseClicked(evt);
                }
            });
            positionPanel.add(pos);
        }

        // The fixed 34x34 size is the 32x32 emblem plus the one-pixel line border on each side.
        teamIcon.setBackground(new java.awt.Color(255, 255, 255));
        teamIcon.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        teamIcon.setMaximumSize(new java.awt.Dimension(34, 34));
        teamIcon.setMinimumSize(new java.awt.Dimension(34, 34));
        teamIcon.setPreferredSize(new java.awt.Dimension(34, 34));

        delMember.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        delMember.setText(bundle.getString("delMember")); // NOI18N
        delMember.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delMemberActionPerformed(evt);
            }
        });

        saveTeam.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        saveTeam.setText(bundle.getString("saveTeam")); // NOI18N
        saveTeam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveTeamActionPerformed(evt);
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
        // Name fields stretch with the width, the list sits beside the emblem and grid, and the
        // flexible gap pushes the close button to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(titleTeamName)
                            .addComponent(titleOwnerName))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(teamName, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                            .addComponent(ownerName, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(teamIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(positionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(delMember)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveTeam)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        // The list keeps a fixed height of 147 px while the grid and emblem stack beside it.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(titleTeamName)
                    .addComponent(teamName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(titleOwnerName)
                    .addComponent(ownerName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(positionPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(teamIcon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(delMember)
                    .addComponent(saveTeam)
                    .addComponent(closeButton))
                .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Places the selected member on the clicked cell, unless another member holds it.
     */
    private void posMouseClicked(java.awt.event.MouseEvent evt) {
        int nsel = this.memberList.getSelectedIndex();
        if (nsel != -1 && team.get_member(nsel) != null) {
            // getComponentZOrder returns the clicked label's index in positionPanel, which equals
            // its grid cell because labels were added in order 0..8; clicking the middle label
            // gives 4.
            team.set_position(nsel, this.positionPanel.getComponentZOrder(evt.getComponent()));
            update_team();
        }
    }

    /**
     * Deletes the selected slot without asking; update_team then clears its number from the grid.
     */
    private void delMemberActionPerformed(java.awt.event.ActionEvent evt) {
        int nsel = this.memberList.getSelectedIndex();
        if (nsel != -1) {
            team.del_member(nsel);
            update_team();
        }
    }

    private void saveTeamActionPerformed(java.awt.event.ActionEvent evt) {
        // The chooser opens in the last folder a team or match was saved to.
        JFileChooser fdlg = new JFileChooser(Main.cheDataDir);
        String filterTitle = ResourceBundle.getBundle("belnenor/resource").getString("filterTitleCHE");
        // The filter only limits what the chooser lists; the file is saved under the path exactly
        // as chosen, with or without the extension.
        FileNameExtensionFilter ffilter = new FileNameExtensionFilter(filterTitle, "CHE");
        fdlg.setFileFilter(ffilter);
        if (fdlg.showSaveDialog(getRootPane().getParent()) == JFileChooser.APPROVE_OPTION) {
            File ifile = fdlg.getSelectedFile();
            String wktitle = ResourceBundle.getBundle("belnenor/resource").getString("titleSaveTeam");
            if (ifile.exists()) {
                String wkmesg = ResourceBundle.getBundle("belnenor/resource").getString("confirmExistCHE");
                // Answering no returns before anything is changed, so the typed names are not
                // copied into team either.
                if (!Main.confirm_box((Dialog) getRootPane().getParent(), wktitle, wkmesg, "")) return;
            }
            // The names are copied into the panel's team before saving, so they stay in team even
            // when the save below fails.
            team.set_team_name(this.teamName.getText());
            team.set_owner_name(this.ownerName.getText());
            // Each save builds a new cheFile holding only this team at index 0.
            cheFile che = new cheFile();
            che.set_fname(ifile.getAbsolutePath());
            che.set_team(0, team);
            if (che.save()) {
                // The folder is remembered only after a successful save.
                Main.cheDataDir = ifile.getParent();
                Main.mesg_box((Dialog) getRootPane().getParent(), wktitle,
                        ResourceBundle.getBundle("belnenor/resource").getString("mesgSaveTeam"), "");
            } else {
                // On failure the chosen path is shown as the message's second line.
                Main.mesg_box((Dialog) getRootPane().getParent(), wktitle,
                        ResourceBundle.getBundle("belnenor/resource").getString("failSaveTeam"), ifile.getAbsolutePath());
            }
        }
    }

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The cast requires the panel to be inside a JDialog; disposing closes the whole window
        // only after the user confirms.
        JDialog dlg = (JDialog) getRootPane().getParent();
        String title = ResourceBundle.getBundle("belnenor/resource").getString("titleClose");
        String mesg = ResourceBundle.getBundle("belnenor/resource").getString("confirmClose");
        if (Main.confirm_box(dlg, title, mesg, "")) {
            dlg.dispose();
        }
    }

    // Variables declaration
    private javax.swing.JButton closeButton;
    private javax.swing.JButton delMember;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JList memberList;
    private javax.swing.JTextField ownerName;
    private javax.swing.JPanel positionPanel;
    private javax.swing.JButton saveTeam;
    private javax.swing.JLabel teamIcon;
    private javax.swing.JTextField teamName;
    private javax.swing.JLabel titleOwnerName;
    private javax.swing.JLabel titleTeamName;
    // End of variables declaration
}
