package belnenor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Builds .CHE files byte by byte, in the layouts that cheFile reads.
 */
final class CheFiles {
    static final Charset SJIS = Charset.forName("SJIS");

    /** An emblem whose left pixels take colour 0 and whose right pixels take colour 1. */
    static byte[] emblem(int rgb0, int rgb1) {
        byte[] e = new byte[cheEmblem.datasize];
        for (int c = 0; c < 2; c++) {
            int rgb = c == 0 ? rgb0 : rgb1;
            e[c * 4] = (byte) (rgb >> 16);
            e[c * 4 + 1] = (byte) (rgb >> 8);
            e[c * 4 + 2] = (byte) rgb;
            e[c * 4 + 3] = (byte) 0x7f;
        }
        Arrays.fill(e, 64, e.length, (byte) 0x10);
        return e;
    }

    static void put(byte[] buf, int nofs, byte[] data) {
        System.arraycopy(data, 0, buf, nofs, data.length);
    }

    static void putOke(byte[] buf, int nofs, String name, int body, int rgb) {
        buf[nofs] = 1;
        put(buf, nofs + 4, name.getBytes(SJIS));
        put(buf, nofs + 0x30, emblem(rgb, 0xffffff));
        buf[nofs + 0x270] = (byte) body;
    }

    /** A team whose member i is oke okeNo[i] at position pos[i]; -1 leaves the slot empty. */
    static void putTeam(byte[] buf, int nofs, String name, String owner, int rgb, int[] okeNo, int[] pos) {
        buf[nofs] = 2;
        put(buf, nofs + 0x10, emblem(rgb, 0));
        put(buf, nofs + 0x250, name.getBytes(SJIS));
        put(buf, nofs + 0x269, owner.getBytes(SJIS));
        for (int i = 0; i < 3; i++) {
            Arrays.fill(buf, nofs + 0x2b0 + i * 0x30, nofs + 0x2b8 + i * 0x30, (byte) (okeNo[i] == -1 ? 0xff : 0));
            if (okeNo[i] != -1) {
                buf[nofs + 0x2b0 + i * 0x30] = (byte) okeNo[i];
                buf[nofs + 0x2b4 + i * 0x30] = (byte) pos[i];
            }
        }
        buf[nofs + 0x320] = (byte) 0xea;
        buf[nofs + 0x321] = 0x07;
        buf[nofs + 0x322] = 5;
        buf[nofs + 0x324] = 9;
        buf[nofs + 0x338] = 100;
    }

    static File write(File f, byte[] buf) throws IOException {
        Files.write(f.toPath(), buf);
        return f;
    }

    /** A team file: members okes[0..2] at positions 0, 4 and 8, body numbers 1, 2 and 3. */
    static File teamFile(File f, String name, String owner, int rgb, String... okes) throws IOException {
        byte[] buf = new byte[cheFile.teamfile_size];
        put(buf, 0, cheFile.teamfile_head);
        for (int i = 0; i < okes.length; i++) {
            putOke(buf, 880 + i * cheOkeData.datasize, okes[i], i + 1, rgb + i);
        }
        putTeam(buf, 0x30, name, owner, rgb, new int[] {0, okes.length > 1 ? 1 : -1, okes.length > 2 ? 2 : -1}, new int[] {0, 4, 8});
        return write(f, buf);
    }

    /** A match file of the named teams, each with one member of the same name at the centre. */
    static File matchFile(File f, String matchName, String... teams) throws IOException {
        byte[] buf = new byte[cheFile.matchfile_size];
        put(buf, 0, cheFile.matchfile_head);
        put(buf, 0x18, matchName.getBytes(SJIS));
        for (int i = 0; i < teams.length; i++) {
            putOke(buf, 13964 + i * cheOkeData.datasize, teams[i], i, 0x102030 * i);
            putTeam(buf, 0x28c + i * cheTeamData.datasize, teams[i], "owner" + i, 0x102030 * i, new int[] {i, -1, -1}, new int[] {4, 0, 0});
        }
        return write(f, buf);
    }
}
