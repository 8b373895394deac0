/*
 * Holds one 7872-byte oke record as raw bytes, read from and written to a larger file buffer at a
 * caller-given offset. Fields such as the flag word, the name and the body index are decoded from
 * fixed offsets on request, and an emblem is built from offset 0x30 at load time. Equality and
 * hashing use the raw bytes, which lets cheFile find and share identical oke entries. Body names
 * come from a static list filled once from a resource bundle, with hex labels used where names are
 * missing.
 */
package belnenor;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cheOkeData implements java.io.Serializable {
    public static final int datasize = 7872;                 // オケデータサイズ

    /**
     * Indexed by the body byte at 0x270 in get_bodyname.
     */
    static final ArrayList<String> bodylist = new ArrayList<String>();

    int okeno;      // オケ番号
    byte[] realData;    // 生データ
    cheEmblem emblem;

    static {
        // The bundle string is split on commas in order, so the n-th name becomes the label for
        // body index n.
        int nbody = 0;

        try {
            String bodys = ResourceBundle.getBundle("belnenor/resource").getString("okeBodyList");
            Scanner data = new Scanner(bodys).useDelimiter(",");
            while ( data.hasNext() ) {
                bodylist.add( data.next() );
                nbody ++;
            }
            data.close();

        } catch (NoSuchElementException ex) {
            // Names read so far are kept and hex labels fill the list up to 38 entries; for
            // example, after 30 names, indexes 30 to 37 get "1e" to "25".
            for ( ; nbody < 38; nbody++) bodylist.add( String.format("%02x", nbody) );

        } catch (Exception ex) {
            // Any other failure discards the partial list and uses the 38 labels "00" to "25".
            bodylist.clear();

            // 番号で補完
            for ( nbody = 0 ; nbody < 38; nbody++) bodylist.add( String.format("%02x", nbody) );

            Logger.getLogger(cheOkeData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * コンストラクタ
     *
     * @param n オケ番号
     */
    public cheOkeData( int n ) {
        okeno = n;
        realData = new byte[datasize];
    }

    @Override
    public boolean equals(Object object) {
        // Two oke records are equal exactly when their raw bytes match; the okeno and the emblem
        // are ignored.
        if ( object.getClass().getName().equals( this.getClass().getName() ) ) {
            return Arrays.equals( ((cheOkeData) object).realData, realData );
        }
        
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Built only from realData, so records that are equal under equals always get the same
        // hash.
        int hash = 3;
        hash = 79 * hash + Arrays.hashCode(this.realData);
        return hash;
    }

    /**
     * The bytes are copied, but the emblem object is shared between both records, not duplicated.
     */
    public void copy( cheOkeData dest ) {
        System.arraycopy( realData, 0, dest.realData, 0, datasize );
        dest.emblem = emblem;
    }

    /**
     * ロード
     *
     * @param data 生データ
     * @param nofs データ読込開始位置
     * @return 戻り値は以下の通り
     *		成功においてtrue
     *		データ不足時、false
     */
    public boolean load( byte[] data, int nofs ) {
        // A range running past the end of the buffer is rejected before any byte is copied.
        if ( nofs + datasize > data.length ) return false;

        for ( int i = 0; i < datasize; i++ ) {
            realData[i] = data[i + nofs];
        }

        // The emblem is built only here, so a record that has never been loaded has a null emblem.
        emblem = new cheEmblem( realData, 0x30 );

        return true;
    }

    /**
     * セーブ
     *
     * @param data 生データ書き込み先
     * @param nofs データ出力開始位置
     * @return 戻り値は以下の通り
     *		成功においてtrue
     *		データ不足時、false
     */
    public boolean save( byte[] data, int nofs ) {
        if ( nofs + datasize > data.length ) return false;

        for ( int i = 0; i < datasize; i++ ) {
            data[i + nofs] = realData[i];
        }

        return true;
    }

    /**
     * フラグ取得
     */
    public int get_flag() {
        // Bytes 0 to 3 form a little-endian int; cheFile treats zero as an empty slot.
        int n = realData[0] & 0xff;
        n |= (realData[1] & 0xff) << 8;
        n |= (realData[2] & 0xff) << 16;
        n |= (realData[3] & 0xff) << 24;

        return n;
    }

    /**
     * オケ名の取得
     */
    public String get_name() {
        byte[] work = new byte[28];

        int nlen;
        // The name lies in bytes 4 to 31 and ends at the first zero byte or after 28 bytes.
        for ( nlen = 0; nlen < 28; nlen++ ) {
            work[nlen] = realData[4 + nlen];

            if ( work[nlen] == 0 ) break;
        }

        try {
            return new String( work, 0, nlen, "SJIS" );
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(cheOkeData.class.getName()).log(Level.SEVERE, null, ex);
            return new String();
        }
    }

    /**
     * エンブレム定義の取得
     */
    public cheEmblem get_emblem() {
        return emblem;
    }

    /**
     * 番号取得
     */
    public int get_no() {
        return okeno;
    }

    /**
     * ボディ名取得
     */
    public String get_bodyname() {
        // The byte is used as a signed list index; an index outside the list throws
        // IndexOutOfBoundsException, which toString catches.
        return bodylist.get( realData[0x270] );
    }

    @Override
    public String toString() {
        String retstr;
        retstr = get_name();

        // Pads with full-width spaces to 14 characters, so names line up before the body name in
        // parentheses, or a question mark when the body index is out of range.
        for ( int i = retstr.length(); i < 14; i++) retstr += "　";
        retstr += "(";
        try {
            retstr += get_bodyname();
        } catch ( IndexOutOfBoundsException e ) {
            retstr += "?";
        }
        retstr += ")";

        return retstr;
    }

    /**
     * Binary 出力
     * <p>
     * オケデータをバイナリ(.bin)ファイルに出力
     * @param basename 出力ファイルのベース名
     */
    public void dump( String basename ) {

        // For example, basename "team" and okeno 2 give "team-2.bin"; write errors are only
        // logged.
        String filename = basename + "-" + okeno + ".bin";

        try ( FileOutputStream fos = new FileOutputStream(filename) ) {
            fos.write( realData );

        } catch ( FileNotFoundException ex ) {
            Logger.getLogger(cheOkeData.class.getName()).log(Level.SEVERE, null, ex);

        } catch ( IOException ex ) {
            Logger.getLogger(cheOkeData.class.getName()).log(Level.SEVERE, null, ex);

        }
    }
}
