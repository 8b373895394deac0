package belnenor;

import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * One 576-byte emblem of a team or an oke: a palette of 16 colours of 4 bytes each (red, green,
 * blue and a fourth byte that is kept but not drawn), then 32x32 pixels of 4 bits, row by row
 * from the top, two pixels a byte with the low nibble on the left. The raw bytes are kept and
 * written back unchanged.
 */
public class cheEmblem implements Serializable {
    public static final int datasize = 0x240;      // エンブレムデータサイズ

    byte[] realData;    // 生データ

    /**
     * 空のエンブレム
     */
    public cheEmblem() {
        realData = new byte[datasize];
    }

    public cheEmblem( byte[] data, int nofs ) {
        this();
        load( data, nofs );
    }

    /**
     * ロード
     *
     * @return データ不足時、false
     */
    public boolean load( byte[] data, int nofs ) {
        if ( nofs + datasize > data.length ) return false;

        System.arraycopy( data, nofs, realData, 0, datasize );
        return true;
    }

    /**
     * セーブ
     *
     * @return データ不足時、false
     */
    public boolean save( byte[] data, int nofs ) {
        if ( nofs + datasize > data.length ) return false;

        System.arraycopy( realData, 0, data, nofs, datasize );
        return true;
    }

    public void copy( cheEmblem dest ) {
        System.arraycopy( realData, 0, dest.realData, 0, datasize );
    }

    /**
     * 32x32の画像
     */
    public ImageIcon getImgicon() {
        BufferedImage img = new BufferedImage( 32, 32, BufferedImage.TYPE_INT_RGB );

        for ( int i = 0; i < 32 * 32; i++ ) {
            int pixel = realData[64 + i / 2] >> ( ( i % 2 ) * 4 ) & 0x0f;
            int rgb = ( realData[pixel * 4] & 0xff ) << 16;
            rgb |= ( realData[pixel * 4 + 1] & 0xff ) << 8;
            rgb |= realData[pixel * 4 + 2] & 0xff;
            img.setRGB( i % 32, i / 32, rgb );
        }

        return new ImageIcon( img );
    }
}
