/*
 * Asks a yes/no question: two centred message labels above Yes and No buttons captioned from the
 * belnenor/resource bundle. The caller sets the label texts through getMesg1 and getMesg2, shows
 * the panel inside a JDialog, and reads isConfirm once the dialog has closed. Either button
 * disposes the enclosing dialog; only Yes sets the flag, so closing the window any other way reads
 * as No.
 */
package belnenor;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class confirmPanel extends javax.swing.JPanel {
	/**
	 * Starts false and only the Yes handler sets it; nothing resets it, so a panel answered Yes
	 * keeps reporting true.
	 */
	boolean bconfirm;
    /**
     * Creates new form confirmPanel
     */
    public confirmPanel() {
		bconfirm = false;
        initComponents();
    }
	/**
	 * Returns the live labels so callers can replace the TEXT1 and TEXT2 placeholder texts before
	 * showing the dialog.
	 */
	public JLabel getMesg1() {return mesg1;}
	public JLabel getMesg2() {return mesg2;}
	public boolean isConfirm() {return bconfirm;}
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        mesg1 = new javax.swing.JLabel();
        mesg2 = new javax.swing.JLabel();
        yesButton = new javax.swing.JButton();
        noButton = new javax.swing.JButton();

        mesg1.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        mesg1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mesg1.setText("TEXT1");

        mesg2.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        mesg2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mesg2.setText("TEXT2");

        yesButton.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        yesButton.setText(ResourceBundle.getBundle("belnenor/resource").getString("confirmButtonYes")); // NOI18N
        yesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        noButton.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        noButton.setText(ResourceBundle.getBundle("belnenor/resource").getString("confirmButtonNo")); // NOI18N
        noButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        // Horizontally the buttons sit side by side with a 14-pixel gap, centred over labels that
        // stretch with the panel from 376 pixels; vertically a flexible gap pushes the buttons to
        // the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(yesButton)
                        .addGap(14, 14, 14)
                        .addComponent(noButton))
                    .addComponent(mesg2, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addComponent(mesg1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mesg1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mesg2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(yesButton)
                    .addComponent(noButton))
                .addContainerGap())
        );
    }// </editor-fold>                        

    /**
     * The root pane's parent is the window holding this panel, and the cast needs it to be a
     * JDialog or a ClassCastException is thrown; the flag is set first so it is ready when the
     * dialog closes.
     */
    private void yesButtonActionPerformed(java.awt.event.ActionEvent evt) {                                          
		bconfirm=true;
		((JDialog)getRootPane().getParent()).dispose();
    }                                         

    /**
     * Closes the dialog without touching bconfirm, so isConfirm stays false.
     */
    private void noButtonActionPerformed(java.awt.event.ActionEvent evt) {                                          
		((JDialog)getRootPane().getParent()).dispose();
    }                                         


    // Variables declaration
    private javax.swing.JLabel mesg1;
    private javax.swing.JLabel mesg2;
    private javax.swing.JButton noButton;
    private javax.swing.JButton yesButton;
    // End of variables declaration                   
}
