/*
 * A small message box body: two centered monospaced labels stacked above an OK button, meant to be
 * the content of a JDialog. Callers fill the lines through getMesg1 and getMesg2. Until then the
 * labels show "TEXT1" and "TEXT2". Pressing OK disposes the enclosing dialog.
 */
package belnenor;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class mesgPanel extends javax.swing.JPanel {

    public mesgPanel() {
        initComponents();
    }

    /**
     * Hands out the live label rather than a copy, so callers set the first line's text and look
     * directly on it.
     */
    public JLabel getMesg1() {
        return mesg1;
    }

    public JLabel getMesg2() {
        return mesg2;
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mesg1 = new javax.swing.JLabel();
        mesg2 = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();

        mesg1.setFont(new java.awt.Font("Monospaced", 0, 12));
        mesg1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mesg1.setText("TEXT1");

        mesg2.setFont(new java.awt.Font("Monospaced", 0, 12));
        mesg2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mesg2.setText("TEXT2");

        okButton.setFont(new java.awt.Font("Monospaced", 0, 12));
        // The button caption is looked up in the belnenor/resource bundle under key mesgButtonOk.
        // A missing bundle or key throws MissingResourceException while the panel is being built.
        ResourceBundle resmsg = ResourceBundle.getBundle("belnenor/resource");
        okButton.setText(resmsg.getString("mesgButtonOk"));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally all three components share one centered column between container gaps. The
        // labels prefer 376 pixels and may stretch, which also sets the panel's default width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(okButton)
                    .addComponent(mesg2, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                    .addComponent(mesg1, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the labels stack with a related gap, then a stretchable gap pushes the OK
        // button to the bottom edge when the panel grows taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mesg1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mesg2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(okButton)
                .addContainerGap())
        );
    }// </editor-fold>                        

    /**
     * Reaches the dialog as the parent of the root pane, so the panel must sit in a JDialog.
     * Inside any other top-level container the cast throws ClassCastException.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {                                         
        ((JDialog) this.getRootPane().getParent()).dispose();
        
        
    }                                        


    // Variables declaration - do not modify                     
    private javax.swing.JLabel mesg1;
    private javax.swing.JLabel mesg2;
    private javax.swing.JButton okButton;
    // End of variables declaration                   
}
