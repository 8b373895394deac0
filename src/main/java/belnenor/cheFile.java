/*
 * Reads and writes two fixed-size binary data file kinds, a team file holding one team and three
 * oke entries and a match file holding sixteen teams, thirty-two oke entries and a 336-byte match
 * block, and tells them apart by total size and an eight-byte header. inner_load fills the team
 * and oke arrays from byte offsets, and save writes them back at the same offsets. The editing
 * methods keep the arrays consistent: teams refer to oke entries held in this file's oke array,
 * and gc_oke drops any oke that no team lists as a unique member. Loaded instances are registered
 * in the static filelist by file name.
 */
package belnenor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cheFile {
    static final int teamfile_size = 24512;        // チームファイルデータサイズ
    static final int matchfile_size = 266232;      // 試合ファイルデータサイズ
    static final int buffer_size = 327680;         // バッファサイズ
    static final byte[] teamfile_head = { 0x43, 0x45, 0x54, 0x44, 0x1c, 0x00, 0x00, 0x00, };     // チームファイルヘッダ
    static final byte[] matchfile_head = { 0x43, 0x45, 0x4d, 0x44, 0x48, 0x01, 0x00, 0x00, };    // 試合ファイルヘッダ
    static final byte[] file_version = { 0x30, 0x2e, 0x30, 0x2e, 0x34, 0x34, 0x00, 0x00, };      // ファイルバージョン

    /**
     * Shared by all instances; load adds or replaces the entry for fname, and get_che and
     * clear_che read and empty it.
     */
    static HashMap<String, cheFile> filelist = new HashMap<String, cheFile>();

    String fname;               // ファイル名
    cheTeamData[] team;         // チームデータリスト
    cheOkeData[] oke;           // オケデータリスト
    /**
     * Set by the constructors and inner_load; it selects offsets, total size, header, and checksum
     * or count handling in save.
     */
    boolean bteamfile;          // チームファイルフラグ（trueならチームファイル、falseなら試合ファイル）

    int team_max;               // チームデータリストのエントリー数
    int oke_max;                // オケデータリストのエントリー数
    
    /**
     * Null for team files; the match getters and setters do nothing, or return null or false,
     * while it is null.
     */
    byte[] match_data;          // 試合データ（試合ファイルのみ）

    /**
     * データファイルのロード
     *
     * @return true かつ、各種リストが正常にメイクされた場合
     * @return false 発生したファイルロード中のエラーが発生した場合
     */
    private boolean inner_load() {
        // The whole file is read into a buffer larger than either format with one read call, and
        // read_size alone then decides the file kind.
        int read_size;
        byte[] wk_buffer = new byte[buffer_size];

        try ( FileInputStream fin = new FileInputStream(fname) ) {
            read_size = fin.read(wk_buffer);

        } catch (FileNotFoundException ex) {
            Logger.getLogger(cheFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;

        } catch (IOException ex) {
            Logger.getLogger(cheFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;

        }

        // A size matching neither format, or a header that differs from the one for that size,
        // rejects the file before any array is built.
        if ( read_size == teamfile_size ) {
            for ( int i = 0; i < teamfile_head.length; i++ ) {
                if ( wk_buffer[i] != teamfile_head[i] ) return false;
            }

            bteamfile = true;
            team_max = 1;
            oke_max = 3;

        } else if ( read_size == matchfile_size ) {
            for ( int i = 0; i < matchfile_head.length; i++ ) {
                if ( wk_buffer[i] != matchfile_head[i] ) return false;
            }

            bteamfile = false;
            team_max = 16;
            oke_max = 32;
            match_data = new byte[336];
            // The 336 bytes after the 0x18-byte preamble form the match block, the same span save
            // writes back.
            System.arraycopy( wk_buffer, 0x18, match_data, 0, 336 );

        } else {
            return false;

        }

        team = new cheTeamData[team_max];
        oke = new cheOkeData[oke_max];

        // Oke entries sit back to back from this base; for example, in a team file oke 2 starts at
        // 880 + 2 * 7872 = 16624.
        int nofs = bteamfile ? 880 : 13964;
        // Oke entries are loaded before teams, so the oke array is already filled when each team
        // is built with this file passed in.
        for ( int i = 0; i< oke_max; nofs += cheOkeData.datasize, i++ ) {
            oke[i] = new cheOkeData( i );
            // A zero flag word marks an empty slot, so such entries and entries that fail to load
            // are stored as null.
            if ( !oke[i].load( wk_buffer, nofs ) || oke[i].get_flag() == 0 ) {
                oke[i] = null;
            }
        }

        // チームデータは1件832バイト
        nofs = bteamfile ? 0x30 : 0x28c;
        for ( int i = 0; i< team_max; nofs += cheTeamData.datasize, i++ ) {
            team[i] = new cheTeamData( wk_buffer, nofs, this );
            if ( !team[i].is_enable() ) team[i] = null;
        }

        return true;
    }

    /**
     * 試合ファイルの生成
     */
    public cheFile( byte[] data ) {
        fname = "NEWMATCH.CHE";
        team_max = 16;
        oke_max = 32;
        bteamfile = false;
        match_data = new byte[336];
        if ( data.length >= 336 ) System.arraycopy(data, 0, match_data, 0, 336);

        team = new cheTeamData[team_max];
        oke = new cheOkeData[oke_max];
    }


    /**
     * コンストラクタ
     *
     * @param name データファイル名
     */
    public cheFile( String name ) {
        fname = name;
        bteamfile = true;
        team_max = 0;
        oke_max = 0;
    }

    /**
     * コンストラクタ
     */
    public cheFile() {
        fname = "NEWDATA.CHE";
        team_max = 1;
        oke_max = 3;
        bteamfile = true;

        team = new cheTeamData[team_max];
        oke = new cheOkeData[oke_max];
    }

    /**
     * ファイルからロード
     *
     * @return 戻り値は以下の通り
     *      成功においてtrue<br>
     *      読み込みエラーが発生時、false
     */
    public boolean load() {
        // Counts are reset first, so a failed load leaves team_max at zero, and get_team, set_team
        // and save then treat the file as empty.
        bteamfile = true;
        team_max = 0;
        oke_max = 0;

        if ( inner_load() ) {
            // リストへの追加
            filelist.put(fname, this);
            return true;

        } else {
            return false;

        }
    }

    /**
     * ファイルとしてセーブ
     */
    public boolean save() {
        // Nothing is written for an instance that was never loaded or created with slots.
        if ( team_max == 0 ) return false;

        long checksum;

        // The buffer starts zeroed, so any slot left null is written as zero bytes, which
        // inner_load reads back as an empty entry.
        int write_size = bteamfile ? teamfile_size : matchfile_size;
        byte[] wk_buffer = new byte[write_size];

        if ( bteamfile ) {
            System.arraycopy( teamfile_head, 0, wk_buffer, 0, teamfile_head.length );
            // 0x5fb0 is 24496, the first byte after the last team-file oke slot (880 + 3 * 7872),
            // so the version falls inside the checksum range.
            System.arraycopy( file_version, 0, wk_buffer, 0x5fb0, file_version.length );
        } else {
            System.arraycopy( matchfile_head, 0, wk_buffer, 0, matchfile_head.length );
            System.arraycopy( file_version, 0, wk_buffer, 8, file_version.length );
        }

        // オケデータの変換
        int real_oke_count = 0;
        int nofs = bteamfile ? 880 : 13964;
        for ( int i = 0; i< oke_max; nofs += cheOkeData.datasize, i++ ) {
            if ( oke[i] != null && oke[i].get_flag() != 0 ) {
                // Only entries whose save succeeds are counted; the match-file counts below use
                // these totals.
                if ( oke[i].save(wk_buffer, nofs) ) real_oke_count++;
            }
        }

        // チームデータの変換
        int real_team_count = 0;
        nofs = bteamfile ? 0x30 : 0x28c;
        for ( int i = 0; i< team_max; nofs += cheTeamData.datasize, i++ ) {
            if ( team[i] != null && team[i].is_enable() ) {
                if ( team[i].save( wk_buffer, nofs ) ) real_team_count++;
            }
        }

        if ( bteamfile ) {
            // チェックサム
            checksum = 0;
            // Sums bytes 0 to 24503 of a team file as signed values; the low four bytes of the sum
            // go little-endian into 24504 to 24507, and the last four bytes stay zero.
            for ( nofs = 0; nofs < (write_size - 8); nofs++ ) {
                checksum += wk_buffer[nofs];
            }

            wk_buffer[nofs++] = (byte) (checksum & 0xff);
            wk_buffer[nofs++] = (byte) (checksum >> 8);
            wk_buffer[nofs++] = (byte) (checksum >> 16);
            wk_buffer[nofs++] = (byte) (checksum >> 24);

        } else {
            // 試合データ
            System.arraycopy( match_data, 0, wk_buffer, 0x18, 336 );

            // チーム・オケ数情報
            System.arraycopy( match_data, 0, wk_buffer, 0x168, 36 );
            System.arraycopy( match_data, 36, wk_buffer, 0x40e8c, 300 );

            // The counts are written after the block copies because 0x34 lies inside the copy at
            // 0x18 and 0x184 lies inside the copy at 0x168, so these bytes override what the block
            // holds at offset 0x1c.
            nofs = 0x34;
            wk_buffer[nofs++] = (byte) (real_team_count & 0xff);
            wk_buffer[nofs++] = (byte) (real_team_count >> 8);
            wk_buffer[nofs++] = (byte) (real_team_count >> 16);
            wk_buffer[nofs++] = (byte) (real_team_count >> 24);
            wk_buffer[nofs++] = (byte) (real_oke_count & 0xff);
            wk_buffer[nofs++] = (byte) (real_oke_count >> 8);
            wk_buffer[nofs++] = (byte) (real_oke_count >> 16);
            wk_buffer[nofs++] = (byte) (real_oke_count >> 24);

            nofs = 0x184;
            wk_buffer[nofs++] = (byte) (real_team_count & 0xff);
            wk_buffer[nofs++] = (byte) (real_team_count >> 8);
            wk_buffer[nofs++] = (byte) (real_team_count >> 16);
            wk_buffer[nofs++] = (byte) (real_team_count >> 24);
            wk_buffer[nofs++] = (byte) (real_oke_count & 0xff);
            wk_buffer[nofs++] = (byte) (real_oke_count >> 8);
            wk_buffer[nofs++] = (byte) (real_oke_count >> 16);
            wk_buffer[nofs++] = (byte) (real_oke_count >> 24);

        }

        // Any existing file with this name is overwritten in full.
        try ( FileOutputStream fout = new FileOutputStream(fname) ) {
            fout.write(wk_buffer);

        } catch (FileNotFoundException ex) {
            Logger.getLogger(cheFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;

        } catch (IOException ex) {
            Logger.getLogger(cheFile.class.getName()).log(Level.SEVERE, null, ex);
            return false;

        }

        return true;
    }

    /**
     * チームデータの最大数を取得
     *
     * @return チームエントリー数
     */
    public int get_team_max() {
        return team_max;
    }

    /**
     * オケデータの最大数を取得
     *
     * @return オケエントリー数
     */
    public int get_oke_max() {
        return oke_max;
    }


    /**
     * データファイル名の取得
     *
     * @return データファイル名
     */
    public String get_fname() {
        return fname;
    }

    /**
     * データファイル名の変更
     *
     * @param name 新しいデータファイル名
     */
    public void set_fname( String name ) {
        fname = name;
    }

    /**
     * チームデータの取得
     *
     * @param  nidx 取得するチームデータの番号
     * @return 戻り値は以下の通り
     *		0以上team_max未満ならcheTeamData の参照<br>
     *		それ以外ならnull
     */
    public cheTeamData get_team( int nidx ) {
        // Slots may hold null even inside the range, because empty or disabled entries are stored
        // as null.
        if ( nidx >= 0 && nidx < team_max ) {
            return team[nidx];

        } else {
            return null;

        }
    }

    /**
     * チームデータの設定
     *
     * @param  nidx 設定するチームデータの番号
     * @param  data 設定するチームデータ
     * @return 戻り値は以下の通り
     *		成功においてtrue<br>
     *		設定失敗および範囲外指定時、false
     */
    public boolean set_team( int nidx, cheTeamData data ) {
        if ( nidx >= 0 && nidx < team_max ) {
            // The old team is dropped and unused oke entries are released before the new team is
            // placed, which frees oke slots the new team can reuse.
            if ( team[nidx] != null ) {
                team[nidx] = null;
                gc_oke();
            }

            // コピー
            team[nidx] = new cheTeamData();
            // The slot receives a copy of data, so later changes to the caller's object do not
            // reach this file.
            data.copy( team[nidx] );

            // 配置
			// ユニークメンバーの追加
            cheOkeData ulist[] = data.get_unique_member();
            int i;
            for ( i = 0; i < 3; i++ ) {
                if ( ulist[i] != null ) {
                    // add_oke reuses an oke with identical bytes or takes the first free slot; if
                    // none is free, the team is removed again and gc_oke releases any oke this
                    // call already added, so a failure leaves no half-placed team.
                    if ( add_oke(ulist[i]) == null ) {
                        team[nidx] = null;
                        gc_oke();
                        return false;
                    }
                }
            }

            // リンクメンバーの追加
            int j;
            // Each member slot whose source is non-null is pointed at the entry in this file's oke
            // array with identical bytes, or set to null if no such entry exists.
            for ( i = 0; i < 3; i++ ) {
                cheOkeData wk_oke = data.get_member(i);
                if ( wk_oke != null ) {
                    j = search_oke(wk_oke);
                    if ( j != -1 ) {
                        team[nidx].set_member( i, oke[j] );
                    } else {
                        team[nidx].set_member( i, null );
                    }
                }
            }

            return true;

        } else {
            return false;

        }
    }

    /**
     * チームデータの削除
     *
     * @param  nidx 削除するチームデータの番号
     */
    public void remove_team( int nidx ) {
        if ( nidx >= 0 && nidx < team_max ) {
            team[nidx] = null;
            gc_oke();

        }
    }

    /**
     * チームデータの移動
     *
     * @param src 移動元のチームデータの番号
     * @param dest 移動先のチームデータの番号
     */
    public void move_team( int src, int dest ) {
        // Out-of-range indexes or src equal to dest leave the array unchanged.
        if ( src >= 0 && src < team_max && dest >= 0 && dest < team_max && src != dest ) {

            if ( team[dest] == null ) {
                // 移動先にデータ無し
                team[dest] = team[src];
                team[src] = null;

            } else {
                // 移動先にデータ有り
                cheTeamData wkteam = team[src];

                // The team is taken out of src and inserted at dest while the others close the
                // gap; for example, with 16 slots, src 2 and dest 5, the old entries 3 to 5 move
                // to 2 to 4, the old entry 2 goes to 5, and slots 6 to 15 keep their entries.
                int i;
                for ( i = src; i < (team_max - 1); i++ ) {
                    team[i] = team[i + 1];
                }
                team[i] = null;

                for ( i = team_max - 1; i > dest; i-- ) {
                    team[i] = team[i - 1];
                }
                team[dest] = wkteam;
            }

            gc_oke();

        }
    }

    /**
     * オケデータの取得
     *
     * @param  nidx 取得するオケデータの番号
     * @return 戻り値は以下の通り
     *		0以上oke_max未満ならcheOkeData の参照<br>
     *		それ以外ならnull
     */
    public cheOkeData get_oke( int nidx ) {
        if ( nidx >= 0 && nidx < oke_max ) {
            return oke[nidx];

        } else {
            return null;

        }
    }

    /**
     * オケデータの設定
     *
     * @param  nidx 設定するオケデータの番号
     * @param  data 設定するオケデータ
     */
    public void set_oke( int nidx, cheOkeData data ) {
        if ( nidx >= 0 && nidx < oke_max ) {
            // The entry is stored as given, without copying, and its stored number is not updated.
            oke[nidx] = data;
        }
    }

    /**
     * オケデータの検索
     *
     * @param  data 検索するオケデータ
     */
    public int search_oke( cheOkeData data ) {
        for ( int i = 0; i < oke_max; i++ ) {
            // Entries match by byte content through cheOkeData.equals, so the first slot with
            // identical data wins.
            if ( oke[i] != null && oke[i].equals(data) ) return i;
        }
        
        return -1;
    }

    /**
     * オケデータの追加
     *
     * @param  data 追加するオケデータ
     */
    public cheOkeData add_oke( cheOkeData data ) {
        int i;

        i = search_oke(data);
        if ( i != -1 ) {
            return oke[i];
        }

        for ( i = 0; i < oke_max; i++ ) {
            if ( oke[i] == null ) {
                // The new entry is numbered with its slot index and gets a copy of the bytes and
                // the emblem reference, so the caller's object stays separate.
                oke[i] = new cheOkeData(i);
                data.copy(oke[i]);
                return oke[i];
            }
        }

        return null;
    }

    /**
     * 試合名の取得
     */
    public String get_match_name() {
        if ( match_data != null ) {
            byte[] work = new byte[28];

            int nlen;
            // Copies at most 28 bytes and stops at the first zero byte, which is not included in
            // the Shift_JIS decoding.
            for ( nlen = 0; nlen < 28; nlen++ ) {
                work[nlen] = match_data[nlen];
                if ( work[nlen] == 0 ) break;
            }

            try {
                return new String( work, 0, nlen, "SJIS" );
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(cheFile.class.getName()).log(Level.SEVERE, null, ex);
                return new String();
            }

        } else {
            return null;

        }
    }

    /**
     * 試合名の設定
     */
    public void set_match_name( String name ) {
        if ( match_data != null ) {
            try {
                byte[] work = name.getBytes("SJIS");
                int ncpy = work.length;
                // Names longer than 28 encoded bytes are cut to 28, and the whole field is zeroed
                // first, so a shorter name leaves no bytes of the previous one.
                if ( ncpy > 28 ) ncpy = 28;

                Arrays.fill( match_data, 0, 28, (byte)0 );
                System.arraycopy( work, 0, match_data, 0, ncpy );

            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(cheFile.class.getName()).log(Level.SEVERE, null, ex);


            }

        }
    }

    /**
     * 試合データの取得
     */
    public byte[] get_match_data() {
        if ( match_data != null ) {
            // Returns a copy, so a caller cannot change the stored block without set_match_data.
            byte[] result = new byte[336];
            System.arraycopy( match_data, 0, result, 0, 336 );
            return result;
            
        } else {
            return null;
            
        }
    }

    /**
     * 試合データの設定
     */
    public boolean set_match_data( byte[] data ) {
        if ( match_data != null ) {
            if ( data.length >= 336 ) {
                System.arraycopy( data, 0, match_data, 0, 336 );
                return true;
            }
        }
        return false;
    }

    /**
     * 不要なオケデータの除去
     */
    public void gc_oke() {
        // Marks each oke that some team lists as a unique member, matched by content, and then
        // nulls every oke left unmarked, including ones not listed as a member anywhere.
        if ( oke_max > 0 ) {

            boolean [] bflag = new boolean[oke_max];
            int i, j;
            int idx;
            Arrays.fill(bflag, false);

            // 使用状況を確認
            for ( i = 0; i < team_max; i++ ) {
                if ( team[i] != null ) {
                    cheOkeData ulist[] = team[i].get_unique_member();
                    for ( j = 0; j < 3; j++ ) {
                        if ( ulist[j] != null ) {
                            idx = search_oke(ulist[j]);
                            if ( idx != -1 ) bflag[idx] = true;
                        }
                    }
                }
            }

            // 使用されていないオケデータの廃棄
            for ( i = 0; i < oke_max; i++ ) {
                if ( oke[i] != null && bflag[i] == false ) {
                    oke[i] = null;
                }
            }
        }
    }

    /**
     * オケデータ・チームデータのクリア
     */
    public void clear_oke() {
        // Teams are cleared along with oke entries, so no team is left pointing at an oke removed
        // here.
        clear_team();
        Arrays.fill( oke, null );
    }

    /**
     * チームデータクリア
     */
    public void clear_team() {
        Arrays.fill( team, null );
    }


    /**
     * チームファイルフラグの取得
     *
     * @return チームファイルフラグ
     */
    public boolean is_teamfile() {
        return bteamfile;
    }

    /**
     * オブジェクトの取得
     *
     * @param  name データファイル名
     * @return 戻り値は以下の通り
     *		指定あり<br>
     *		指定された名前が存在する場合、その cheFile への参照<br>
     *      指定なし
     *		null
     */
    public static cheFile get_che(String name) {
        return filelist.get(name);
    }

    /**
     * オブジェクトリストのクリア
     *
     */
    public static void clear_che() {
        filelist.clear();
    }
}
