package belnenor;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;

public class Main {
    /**
     * グローバル領域
     * アプリのバージョン文字列
     * 各種データファイルの最終読み込みフォルダ名（仮）
     */
    public static final String app_version="Version 2.0";
    /**
     * A null directory makes JFileChooser open in the user's default directory. After a successful
     * save or text export, each field holds the parent folder of the chosen file.
     */
    public static String cheDataDir=null;
    public static String cheMatchDataDir=null;
    public static String cheTextDataDir=null;
    
    /**
     * メッセージ表示関数
     * @param owner owner of diag_box
     * @param title
     * @param mesg1 message1
     * @param mesg2 message2
     */
    public static void mesg_box(Dialog owner, String title, String mesg1, String mesg2){
        JDialog dlg=new JDialog(owner, title, true);
        mesgPanel mpanel=new mesgPanel();
        mpanel.getMesg1().setText(mesg1);
        mpanel.getMesg2().setText(mesg2);
        dlg.add(mpanel);
        dlg.pack();
        Point pos=owner.getLocation();
        // This centres the dialog over the owner. For example, an owner at x=100 that is 800 wide,
        // with a dialog 300 wide, gives 100+(800-300)/2=350. If the dialog is wider than the
        // owner, the offset is negative.
        pos.x+=(owner.getWidth()-dlg.getWidth())/2;
        pos.y+=(owner.getHeight()-dlg.getHeight())/2;
        dlg.setLocation(pos);
        // The dialog is modal, so this call blocks until the dialog closes.
        dlg.setVisible(true);
    }

    /**
     * メッセージ表示関数
     * @param owner owner of diag_box
     * @param title
     * @param mesg1 message1
     * @param mesg2 message2
     */
    public static void mesg_box(Frame owner, String title, String mesg1, String mesg2){
        JDialog dlg=new JDialog(owner, title, true);
        mesgPanel mpanel=new mesgPanel();
        mpanel.getMesg1().setText(mesg1);
        mpanel.getMesg2().setText(mesg2);
        dlg.add(mpanel);
        dlg.pack();
        Point pos=owner.getLocation();
        pos.x+=(owner.getWidth()-dlg.getWidth())/2;
        pos.y+=(owner.getHeight()-dlg.getHeight())/2;
        dlg.setLocation(pos);
        dlg.setVisible(true);
    }
    
    /**
     * 確認ダイアログ
     * 「OK」「キャンセル」ボタンのいずれかで終了。
     * @param owner
     * @param title
     * @param mesg1 message1
     * @param mesg2 message2
     * @return OKの場合True、キャンセルの場合False
     */
    public static boolean confirm_box(Dialog owner, String title,String mesg1, String mesg2){
        JDialog dlg=new JDialog(owner, title, true);
        confirmPanel mpanel=new confirmPanel();
        mpanel.getMesg1().setText(mesg1);
        mpanel.getMesg2().setText(mesg2);
        dlg.add(mpanel);
        dlg.pack();
        Point pos=owner.getLocation();
        pos.x+=(owner.getWidth()-dlg.getWidth())/2;
        pos.y+=(owner.getHeight()-dlg.getHeight())/2;
        dlg.setLocation(pos);
        // This blocks because the dialog is modal, so isConfirm() below reads the button the user
        // chose.
        dlg.setVisible(true);
        return mpanel.isConfirm();
    }

    /**
     * 確認ダイアログ
     * 「OK」「キャンセル」ボタンのいずれかで終了。
     * @param owner
     * @param title
     * @param mesg1 message1
     * @param mesg2 message2
     * @return OKの場合True、キャンセルの場合False
     */
    public static boolean confirm_box(Frame owner, String title,String mesg1, String mesg2){
        JDialog dlg=new JDialog(owner, title, true);
        confirmPanel mpanel=new confirmPanel();
        mpanel.getMesg1().setText(mesg1);
        mpanel.getMesg2().setText(mesg2);
        dlg.add(mpanel);
        dlg.pack();
        Point pos=owner.getLocation();
        pos.x+=(owner.getWidth()-dlg.getWidth())/2;
        pos.y+=(owner.getHeight()-dlg.getHeight())/2;
        dlg.setLocation(pos);
        dlg.setVisible(true);
        return mpanel.isConfirm();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        /*
         * Create and display the form
         */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
               // The main form is built on the event dispatch thread.
               mainForm mform=new mainForm();
               mform.setVisible(true);
            }
        });
    }
}
