/*
 * JUnit 5 tests of the team-file layer, each on files built byte by byte with CheFiles in a fresh
 * temporary folder. They cover a byte-for-byte round trip, refusal of a header that does not fit
 * the size, the save date, reordering teams and the byte limit of the match name document.
 */
package belnenor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheDataTest {
    @TempDir
    File dir;

    @Test
    void aLoadedMatchSavedAgainKeepsItsTeamsAndOkesByteForByte() throws Exception {
        File in = CheFiles.matchFile(new File(dir, "IN.CHE"), "大会", "一号", "二号", "三号");
        cheFile che = new cheFile(in.getPath());
        assertTrue(che.load());
        File out = new File(dir, "OUT.CHE");
        che.set_fname(out.getPath());
        assertTrue(che.save());
        byte[] a = Files.readAllBytes(in.toPath());
        byte[] b = Files.readAllBytes(out.toPath());
        // The compared range starts at 0x28c, where CheFiles.matchFile writes team 0.
        assertArrayEquals(Arrays.copyOfRange(a, 0x28c, 0x40e8c), Arrays.copyOfRange(b, 0x28c, 0x40e8c));
        // After saving, the 28 bytes at 0x18 where matchFile wrote the match name must also appear
        // at 0x168.
        assertArrayEquals(Arrays.copyOfRange(b, 0x18, 0x18 + 28), Arrays.copyOfRange(b, 0x168, 0x168 + 28));
    }

    @Test
    void loadRefusesAFileWhoseHeaderDoesNotMatchItsSize() throws Exception {
        // A buffer the size of a team file but with the match header; both load and get_che must
        // refuse it.
        byte[] buf = new byte[cheFile.teamfile_size];
        CheFiles.put(buf, 0, cheFile.matchfile_head);
        File f = CheFiles.write(new File(dir, "X.CHE"), buf);
        assertFalse(new cheFile(f.getPath()).load());
        assertNull(cheFile.get_che(f.getPath()));
    }

    @Test
    void aNewTeamIsSavedWithTodaysCalendarMonth() throws Exception {
        LocalDate today = LocalDate.now();
        cheFile che = new cheFile();
        File f = new File(dir, "T.CHE");
        che.set_fname(f.getPath());
        assertTrue(che.set_team(0, new cheTeamData()));
        assertTrue(che.save());
        byte[] b = Files.readAllBytes(f.toPath());
        // The team sits at 0x30 in a team file and its date at 0x320 within the team, as
        // CheFiles.putTeam writes it, so the year is at 0x350, low byte first, then month at 0x352
        // and day at 0x354.
        assertEquals(today.getYear(), (b[0x350] & 0xff) | (b[0x351] & 0xff) << 8);
        assertEquals(today.getMonthValue(), b[0x352]);
        assertEquals(today.getDayOfMonth(), b[0x354]);
    }

    @Test
    void aTeamMovedOntoAnOccupiedSlotGoesInBeforeIt() throws Exception {
        cheFile che = new cheFile(CheFiles.matchFile(new File(dir, "M.CHE"), "m", "A", "B", "C").getPath());
        assertTrue(che.load());
        // Slot 0 is taken, so C goes in before A and the others shift down; its member moves with
        // it.
        che.move_team(2, 0);
        assertEquals("C", che.get_team(0).get_team_name());
        assertEquals("A", che.get_team(1).get_team_name());
        assertEquals("B", che.get_team(2).get_team_name());
        assertEquals("C", che.get_team(0).get_member(0).get_name());
    }

    @Test
    void theMatchNameDocumentKeepsWholeCharactersWithinTwentyEightBytes() throws Exception {
        cheNameDocument doc = new cheNameDocument();
        // In Shift_JIS "a" takes 1 byte and each "あ" 2: 1 + 28 = 29 exceeds 28, so the last "あ" is
        // dropped, leaving 27 bytes.
        doc.insertString(0, "a" + "あ".repeat(14), null);
        assertEquals("a" + "あ".repeat(13), doc.getText(0, doc.getLength()));
        // At 27 bytes only "b" fits (28); "c" would make 29.
        doc.insertString(1, "bc", null);
        assertEquals("ab" + "あ".repeat(13), doc.getText(0, doc.getLength()));
        doc.remove(0, 2);
        // Removing "ab" frees 2 bytes, exactly the 2 that "い" needs to reach 28.
        doc.insertString(0, "い", null);
        assertEquals("い" + "あ".repeat(13), doc.getText(0, doc.getLength()));
    }
}
