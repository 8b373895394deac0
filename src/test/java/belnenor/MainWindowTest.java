/*
 * Drives the main window end to end on sample CHE files written to a temporary directory before
 * each test starts a fresh window, and closes every window afterwards. Tests reach the team list
 * panel's private lists, grid and emblem by field name and read them on the event thread through
 * onEdt. Team loading and file output finish asynchronously, so each test polls with until before
 * it asserts. Errors are checked through message(), which here yields a resource text, a "|" and
 * the file path.
 */
package belnenor;

import static belnenor.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainWindowTest {
    @TempDir
    File dir;
    mainForm form;
    TeamListPanel panel;
    DefaultListModel<?> teams;
    File teamA;
    File match;

    @BeforeEach
    void open() throws Exception {
        // Red team with three members; the tests below expect them in grid cells 1, 5 and 9 and a
        // red emblem.
        teamA = CheFiles.teamFile(new File(dir, "TEAMA.CHE"), "赤チーム", "太郎", 0xff0000, "アルファ", "ベータ", "ガンマ");
        // Three teams, each of which comes back with a single member of the same name.
        match = CheFiles.matchFile(new File(dir, "MATCH.CHE"), "大会", "一号", "二号", "三号");
        form = Gui.start();
        panel = form.get_teamlist();
        teams = field(panel, "teamdata");
    }

    @AfterEach
    void close() {
        closeAll();
    }

    /**
     * Masks off alpha so pixels compare as 24-bit RGB; the casts assume an ImageIcon backed by a
     * BufferedImage and throw otherwise.
     */
    static int rgb(javax.swing.Icon icon, int x, int y) {
        return ((BufferedImage) ((ImageIcon) icon).getImage()).getRGB(x, y) & 0xffffff;
    }

    @Test
    void startShowsTheThreeButtonsAboveTheTeamList() {
        for (String key : new String[] {"makeTeam", "makeMatchData", "editMatchData"}) {
            assertTrue(onEdt(() -> button(form, key).getY() < panel.getY()), key);
        }
        assertTrue(onEdt(() -> panel.isShowing()));
    }

    @Test
    void loadListsEveryEnabledTeamAndReportsAFileThatDoesNotLoad() throws Exception {
        // A hundred zero bytes make a file that fails to load.
        File bad = CheFiles.write(new File(dir, "BAD.CHE"), new byte[100]);
        load(panel, teamA, bad, match);
        assertEquals(text("faileReadCHE") + "|" + bad.getAbsolutePath(), message());
        // Four entries: one from TEAMA.CHE and three from MATCH.CHE, with nothing from the failed
        // file.
        until(() -> teams.size() == 4);
        // The display string is compared with ideographic spaces stripped, so any full-width
        // padding does not matter.
        assertEquals("赤チーム[太郎]:TEAMA.CHE", teams.get(0).toString().replace("\u3000", ""));
        assertEquals("三号", ((cheTeamData) teams.get(3)).get_team_name());
    }

    @Test
    @SuppressWarnings("unchecked")
    void selectingATeamShowsItsMembersGridAndEmblem() {
        load(panel, teamA);
        until(() -> teams.size() == 1);
        JList<?> teamList = field(panel, "teamList");
        JList memberList = field(panel, "memberList");
        select(teamList, 0);

        // Renders row 1 through the list's own renderer rather than reading it off the screen.
        JLabel row = onEdt(() -> (JLabel) memberList.getCellRenderer().getListCellRendererComponent(memberList, memberList.getModel().getElementAt(1), 1, false, false));
        assertTrue(row.getText().startsWith("2:ベータ"));
        assertTrue(row.getText().endsWith("(02)[" + text("okePosCenter") + "]"));
        // The row icon's first pixel holds 0xff0001 and the next one white.
        assertEquals(0xff0001, rgb(row.getIcon(), 0, 0));
        assertEquals(0xffffff, rgb(row.getIcon(), 1, 0));

        JPanel grid = field(panel, "positionPanel");
        String cells = onEdt(() -> {
            String s = "";
            for (int n = 0; n < 9; n++) s += ((JLabel) grid.getComponent(n)).getText();
            return s;
        });
        // Nine cells, row by row: members 1, 2 and 3 sit at cells 0, 4 and 8, and every other cell
        // shows "-".
        assertEquals("1---2---3", cells);

        JLabel icon = field(panel, "teamIcon");
        assertEquals(0xff0000, rgb(icon.getIcon(), 30, 31));
        assertEquals(0x000000, rgb(icon.getIcon(), 31, 31));
    }

    @Test
    void removeDropsTheSelectedTeam() {
        load(panel, teamA, match);
        until(() -> teams.size() == 4);
        JList<?> teamList = field(panel, "teamList");
        select(teamList, 0);
        click(panel, "removeCHE");
        // Removing index 0 drops TEAMA.CHE, so the first match team moves to the top and the
        // emblem is cleared.
        until(() -> teams.size() == 3);
        assertEquals("一号", ((cheTeamData) teams.get(0)).get_team_name());
        assertNull(onEdt(() -> ((JLabel) field(panel, "teamIcon")).getIcon()));
    }

    @Test
    void clearEmptiesTheList() {
        load(panel, match);
        until(() -> teams.size() == 3);
        click(panel, "allClearTeam");
        until(() -> teams.isEmpty());
    }

    @Test
    void textOutWritesTheListedTeamsAsTabSeparatedUtf8AfterAskingToOverwrite() throws Exception {
        load(panel, teamA, match);
        until(() -> teams.size() == 4);
        File out = new File(dir, "teams.txt");
        // An existing file makes the dialog ask before overwriting; confirm(true) accepts.
        Files.writeString(out.toPath(), "old");
        click(panel, "textOut");
        choose(out);
        confirm(true);
        // Waits until the file is longer than the 3 bytes of "old".
        until(() -> out.length() > 3);
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(4, lines.size());
        // Each line is file name, team name and (owner), then name, [two-digit number] and
        // position text for each member.
        assertEquals("TEAMA.CHE\t赤チーム\t(太郎)\tアルファ\t[01]\t" + text("okePosLeftForward")
                + "\tベータ\t[02]\t" + text("okePosCenter") + "\tガンマ\t[03]\t" + text("okePosRightBackward"), lines.get(0));
        // A one-member match team still fills the unused member columns with empty tab-separated
        // fields.
        assertEquals("MATCH.CHE\t一号\t(owner0)\t一号\t[00]\t" + text("okePosCenter") + "\t\t\t\t\t\t", lines.get(1));

        // A missing parent directory makes the write fail.
        File nowhere = new File(dir, "nodir/teams.txt");
        click(panel, "textOut");
        choose(nowhere);
        assertEquals(text("failSaveText") + "|" + nowhere.getAbsolutePath(), message());
    }

    @Test
    void exitClosesTheWindowOnlyAfterConfirmation() {
        click(panel, "exitAPP");
        confirm(false);
        assertTrue(onEdt(() -> form.isShowing()));
        click(panel, "exitAPP");
        confirm(true);
        until(() -> !form.isShowing());
    }
}
