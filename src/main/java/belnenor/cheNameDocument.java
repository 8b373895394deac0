package belnenor;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of the match name: its text never takes more than 28 bytes of Shift_JIS, the size of
 * the name in the match data, so the name shown is the name saved.
 */
public class cheNameDocument extends PlainDocument {
    static final int name_size = 28;    // 試合名のバイト数

    /**
     * Inserts only the leading characters of str that still fit; a character is never cut.
     */
    @Override
    public void insertString( int offs, String str, AttributeSet a ) throws BadLocationException {
        if ( str == null ) return;

        int ncpy = 0;
        try {
            int nlen = getText( 0, getLength() ).getBytes( "SJIS" ).length;
            while ( ncpy < str.length() ) {
                int next = str.offsetByCodePoints( ncpy, 1 );
                nlen += str.substring( ncpy, next ).getBytes( "SJIS" ).length;
                if ( nlen > name_size ) break;
                ncpy = next;
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(cheNameDocument.class.getName()).log(Level.SEVERE, null, ex);
        }

        super.insertString( offs, str.substring( 0, ncpy ), a );
    }
}
