/*
 * Main window: a row of three buttons above a TeamListPanel that other code reaches through
 * get_teamlist. One button opens a team editing window, one builds match data from a bundled
 * 0x150-byte resource, and one loads a .CHE file chosen by the user; the last two open a
 * MatchDataPanel. Each window opened here is a non-modal JDialog placed against the right edge of
 * this frame, so several can stay open at once. Closing this frame exits the application.
 */
package belnenor;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

public class mainForm extends javax.swing.JFrame {
	public TeamListPanel get_teamlist() {return mainPanel;}
    /**
     * Creates new form mainForm
     */
    public mainForm() {
		initComponents();
	}

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        openTeam = new javax.swing.JButton();
        makeMatchData = new javax.swing.JButton();
        editMatchData = new javax.swing.JButton();
        mainPanel = new TeamListPanel();

        // EXIT_ON_CLOSE ends the whole program, even while dialogs are open.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("CHEXA Team formation Version 2.0");
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));

        openTeam.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        openTeam.setText(ResourceBundle.getBundle("belnenor/resource").getString("makeTeam")); 
        openTeam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openTeamActionPerformed(evt);
            }
        });

        makeMatchData.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        makeMatchData.setText(ResourceBundle.getBundle("belnenor/resource").getString("makeMatchData")); 
        makeMatchData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                makeMatchDataActionPerformed(evt);
            }
        });

        editMatchData.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        editMatchData.setText(ResourceBundle.getBundle("belnenor/resource").getString("editMatchData")); 
        editMatchData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editMatchDataActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Buttons pack to the left with a flexible trailing gap; the team list spans the full
        // width below, starting at 416 by 398 and growing with the frame.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(openTeam)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(makeMatchData)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editMatchData)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(openTeam)
                    .addComponent(makeMatchData)
                    .addComponent(editMatchData))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>                        

    private void openTeamActionPerformed(java.awt.event.ActionEvent evt) {                                         
		// Non-modal, so the main window and other dialogs stay usable while it is open.
		JDialog   dlg = new JDialog(this, ResourceBundle.getBundle("belnenor/resource").getString("titleTeamWindow"), false);
		dlg.add(new TeamPanel());
		dlg.pack();
		// Adding the frame width puts the dialog's left edge at the frame's right edge, level with
		// its top.
		Point pos = getLocation();
		pos.x += getWidth();
		dlg.setLocation(pos);
		dlg.setVisible(true);
    }                                        

    private void makeMatchDataActionPerformed(java.awt.event.ActionEvent evt) {                                              
		// A single read must fill all 0x150 bytes; a short read leaves che null and no window
		// opens.
		byte[] matchdata = new byte[0x150];
		cheFile che = null;

		// The resource is looked up relative to this class's package and closed by
		// try-with-resources.
		try (InputStream ifs = getClass().getResourceAsStream("match.bin")) {
			if (ifs.read(matchdata)==matchdata.length) {
				che = new cheFile(matchdata);
			}
		} catch (IOException ex) {
			Logger.getLogger(mainForm.class.getName()).log(Level.SEVERE, null, ex);
		}
		if (che!=null) {
			JDialog   dlg = new JDialog(this, ResourceBundle.getBundle("belnenor/resource").getString("titleMatchWindow"), false);
			// The name is set before the panel is built and before update_title runs after pack.
			che.set_match_name("\u30de\u30c3\u30c1\u30c7\u30fc\u30bf");
			MatchDataPanel panel = new MatchDataPanel(che);
			dlg.add(panel);
			dlg.pack();
			Point pos = getLocation();
			pos.x += getWidth();
			dlg.setLocation(pos);
			panel.update_title();
			dlg.setVisible(true);			
		}
    }                                             

    private void editMatchDataActionPerformed(java.awt.event.ActionEvent evt) {                                              
		// Starts in the shared Main.cheMatchDataDir, which is set below to the chosen file's
		// folder even when loading fails, so the next chooser opens there.
		JFileChooser fdlg = new JFileChooser(Main.cheMatchDataDir);
		String filterTitle=ResourceBundle.getBundle("belnenor/resource").getString("filterTitleCHE");
		FileNameExtensionFilter ffilter = new FileNameExtensionFilter(filterTitle, "CHE");

		fdlg.setFileFilter(ffilter);
		int nret = fdlg.showOpenDialog(getRootPane().getParent());
		if (nret==JFileChooser.APPROVE_OPTION) {
			File ifile = fdlg.getSelectedFile();
			cheFile che = new cheFile(ifile.getAbsolutePath());
			Main.cheMatchDataDir = ifile.getParent();
			// Three outcomes: a failed load reports faileReadCHE, a team file reports
			// errNotMatchData, and anything else opens the match window.
			if (che.load()) {
				if (!che.is_teamfile()) {
					JDialog   dlg = new JDialog(this, ResourceBundle.getBundle("belnenor/resource").getString("titleMatchWindow"), false);
					MatchDataPanel panel = new MatchDataPanel(che);
					dlg.add(panel);
					dlg.pack();
					Point pos = getLocation();
					pos.x += getWidth();
					dlg.setLocation(pos);
					panel.update_title();
					dlg.setVisible(true);			
				} else {
					Main.mesg_box(this, ResourceBundle.getBundle("belnenor/resource").getString("loadCHE"), ResourceBundle.getBundle("belnenor/resource").getString("errNotMatchData"), ifile.getAbsolutePath());
				}
			} else {
				Main.mesg_box(this, ResourceBundle.getBundle("belnenor/resource").getString("loadCHE"), ResourceBundle.getBundle("belnenor/resource").getString("faileReadCHE"), ifile.getAbsolutePath());
			}
		}
    }                                             

    // Variables declaration
    private javax.swing.JButton editMatchData;
    private TeamListPanel mainPanel;
    private javax.swing.JButton makeMatchData;
    private javax.swing.JButton openTeam;
    // End of variables declaration                   
}
