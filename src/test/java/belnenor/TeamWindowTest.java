/*
 * Drives the team-building window opened with makeTeam from the main window, with two team files
 * loaded there as sources for dragging. open keeps the main team list, the main member list and
 * the window's member list so that tests can select rows and drag between them. member() reads the
 * panel's team on the event thread as name@position, where position is the grid cell index 0 to 8,
 * and emblemRgb samples the emblem's top row. The tests cover dragging members and whole teams in,
 * editing and saving a team file that loads back, and closing.
 */
package belnenor;

import static belnenor.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamWindowTest {
    @TempDir
    File dir;
    File teamA;
    TeamListPanel main;
    JList<?> mainTeams;
    JList<?> mainMembers;
    JDialog window;
    TeamPanel panel;
    JList<?> members;

    @BeforeEach
    void open() throws Exception {
        teamA = CheFiles.teamFile(new File(dir, "TEAMA.CHE"), "赤チーム", "太郎", 0xff0000, "アルファ", "ベータ", "ガンマ");
        File teamB = CheFiles.teamFile(new File(dir, "TEAMB.CHE"), "青チーム", "花子", 0x0000ff, "デルタ", "イプシロン");
        mainForm form = Gui.start();
        main = form.get_teamlist();
        load(main, teamA, teamB);
        until(() -> ((DefaultListModel<?>) field(main, "teamdata")).size() == 2);
        mainTeams = field(main, "teamList");
        mainMembers = field(main, "memberList");
        click(form, "makeTeam");
        window = dialog(TeamPanel.class);
        placed(window, form);
        panel = find(window, TeamPanel.class);
        members = field(panel, "memberList");
        assertEquals(text("titleTeamWindow"), window.getTitle());
    }

    @AfterEach
    void close() {
        closeAll();
    }

    String member(int slot) {
        return onEdt(() -> {
            cheOkeData oke = panel.team.get_member(slot);
            return oke == null ? "-" : oke.get_name() + "@" + panel.team.get_position(slot);
        });
    }

    /**
     * Samples pixel x of the emblem's top row, reusing the main window test's 24-bit reading.
     */
    int emblemRgb(int x) {
        return MainWindowTest.rgb(onEdt(() -> ((JLabel) field(panel, "teamIcon")).getIcon()), x, 0);
    }

    @Test
    void membersAndTeamsDraggedInShowInTheWindow() throws Exception {
        select(mainTeams, 0);
        select(mainMembers, 1);
        drag(row(mainMembers, 1), row(members, 1));
        // A member dropped into row 1 takes cell 4, and with row 0 empty the emblem's first pixel
        // is black.
        until(() -> member(1).equals("ベータ@4"));
        assertEquals(0, emblemRgb(0));

        // A member in the first row gives the team its emblem.
        select(mainMembers, 0);
        drag(row(mainMembers, 0), row(members, 0));
        until(() -> member(0).equals("アルファ@0"));
        // Filling row 0 gives the emblem a white pixel at x = 1, like the row icon in the main
        // window.
        assertEquals(0xffffff, emblemRgb(1));

        // A row dragged onto another is copied there, off the place the first one holds.
        select(members, 1);
        drag(row(members, 1), row(members, 2));
        // The copy cannot take cell 4 while row 1 holds it, so it lands at cell 7 and row 1 keeps
        // its place.
        until(() -> member(2).equals("ベータ@7"));
        assertEquals("ベータ@4", member(1));

        select(mainTeams, 1);
        // Dropping a whole team replaces every row plus the name, owner and emblem; team B has two
        // members, so row 2 is cleared.
        drag(row(mainTeams, 1), row(members, 0));
        until(() -> member(0).equals("デルタ@0"));
        assertEquals("イプシロン@4", member(1));
        assertEquals("-", member(2));
        assertEquals("青チーム", onEdt(() -> ((JTextField) field(panel, "teamName")).getText()));
        assertEquals("花子", onEdt(() -> ((JTextField) field(panel, "ownerName")).getText()));
        assertEquals(0x0000ff, emblemRgb(0));
    }

    @Test
    void aBuiltTeamIsSavedAsATeamFileThatLoadsBack() throws Exception {
        select(mainTeams, 0);
        drag(row(mainTeams, 0), row(members, 0));
        // Dragging team A in fills all three rows, the last at cell 8.
        until(() -> member(2).equals("ガンマ@8"));
        onEdt(() -> {
            ((JTextField) field(panel, "teamName")).setText("新チーム");
            ((JTextField) field(panel, "ownerName")).setText("次郎");
            return null;
        });
        select(members, 0);
        JLabel cell = onEdt(() -> (JLabel) ((JPanel) field(panel, "positionPanel")).getComponent(2));
        // Clicking grid cell 2 moves the selected row-0 member there, and the cell then shows its
        // row number 1.
        clickAt(onScreen(cell, 3, 3));
        until(() -> member(0).equals("アルファ@2"));
        assertEquals("1", onEdt(cell::getText));
        select(members, 2);
        click(panel, "delMember");
        until(() -> member(2).equals("-"));

        File saved = new File(dir, "NEW.CHE");
        // The existing file brings up the overwrite question, which confirm(true) accepts.
        Files.writeString(saved.toPath(), "old");
        click(panel, "saveTeam");
        choose(saved);
        confirm(true);
        assertEquals(text("mesgSaveTeam") + "|", message());
        // Saving records the chosen directory in Main.cheDataDir.
        assertEquals(dir.getPath(), Main.cheDataDir);

        cheFile che = new cheFile(saved.getPath());
        assertTrue(che.load());
        assertTrue(che.is_teamfile());
        cheTeamData team = che.get_team(0);
        assertEquals("新チーム", team.get_team_name());
        assertEquals("次郎", team.get_owner_name());
        assertEquals("アルファ", team.get_member(0).get_name());
        assertEquals(2, team.get_position(0));
        assertEquals("ベータ", team.get_member(1).get_name());
        assertEquals(4, team.get_position(1));
        assertNull(team.get_member(2));
        byte[] a = Files.readAllBytes(teamA.toPath());
        byte[] b = Files.readAllBytes(saved.toPath());
        // The renamed, repositioned and trimmed team still matches the source file byte for byte
        // from 0x40 up to 0x280.
        assertArrayEquals(Arrays.copyOfRange(a, 0x40, 0x280), Arrays.copyOfRange(b, 0x40, 0x280));
    }

    @Test
    void closeDisposesTheWindowOnlyAfterConfirmation() {
        click(panel, "closeWindow");
        confirm(false);
        assertTrue(onEdt(() -> window.isShowing()));
        click(panel, "closeWindow");
        confirm(true);
        until(() -> !window.isShowing());
    }
}
