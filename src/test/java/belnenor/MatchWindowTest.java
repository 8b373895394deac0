/*
 * Drives the match data window opened from the main window. Before each test, two team files are
 * loaded into the main list so that adding and dragging have sources, and each test then opens a
 * window either new or from a chosen file. show() picks up the showing dialog and its slot list.
 * Slots are read back through the panel's matchdata on the event thread, where an empty slot shows
 * as "-". The tests cover opening, adding, deleting, dragging, name truncation, saving and text
 * output, and checking the file name in the title confirms which file the window holds.
 */
package belnenor;

import static belnenor.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatchWindowTest {
    @TempDir
    File dir;
    File teamA;
    File match;
    mainForm form;
    JList<?> mainTeams;
    JDialog window;
    MatchDataPanel panel;
    JList<?> slots;

    @BeforeEach
    void open() throws Exception {
        teamA = CheFiles.teamFile(new File(dir, "TEAMA.CHE"), "赤チーム", "太郎", 0xff0000, "アルファ", "ベータ", "ガンマ");
        // Blue team with two members, giving the second row of the main list.
        File teamB = CheFiles.teamFile(new File(dir, "TEAMB.CHE"), "青チーム", "花子", 0x0000ff, "デルタ", "イプシロン");
        match = CheFiles.matchFile(new File(dir, "MATCH.CHE"), "大会", "一号", "二号", "三号");
        form = Gui.start();
        TeamListPanel main = form.get_teamlist();
        load(main, teamA, teamB);
        // Waits for both teams to load, so later selections at rows 0 and 1 always find a team.
        until(() -> ((DefaultListModel<?>) field(main, "teamdata")).size() == 2);
        mainTeams = field(main, "teamList");
    }

    @AfterEach
    void close() {
        closeAll();
    }

    /** Takes the showing match window, so a test closes one before it opens another. */
    void show() {
        window = dialog(MatchDataPanel.class);
        placed(window, form);
        panel = find(window, MatchDataPanel.class);
        slots = field(panel, "teamList");
    }

    void openNew() {
        click(form, "makeMatchData");
        show();
    }

    void openFile(File f) {
        click(form, "editMatchData");
        choose(f);
        show();
    }

    /**
     * Empty slots come back as "-" and filled ones as their team name.
     */
    String slot(int n) {
        return onEdt(() -> {
            cheTeamData team = panel.matchdata.get_team(n);
            return team == null ? "-" : team.get_team_name();
        });
    }

    JTextField name() {
        return field(panel, "matchName");
    }

    @Test
    void newMatchDataHasSixteenEmptySlotsAndTheDefaultName() {
        openNew();
        assertEquals(16, slots.getModel().getSize());
        for (int n = 0; n < 16; n++) {
            assertEquals("-", slot(n));
        }
        assertEquals("マッチデータ", onEdt(() -> name().getText()));
        // The title is a resource text followed by the file name, NEWMATCH.CHE when nothing has
        // been loaded.
        assertEquals(text("titleMatchDataPanel") + "NEWMATCH.CHE", onEdt(window::getTitle));
    }

    @Test
    void openMatchDataOpensOnlyAMatchFile() throws Exception {
        click(form, "editMatchData");
        // A team file is refused with errNotMatchData, while the 10-byte file below fails to read
        // at all.
        choose(teamA);
        assertEquals(text("errNotMatchData") + "|" + teamA.getAbsolutePath(), message());
        File bad = CheFiles.write(new File(dir, "BAD.CHE"), new byte[10]);
        click(form, "editMatchData");
        choose(bad);
        assertEquals(text("faileReadCHE") + "|" + bad.getAbsolutePath(), message());

        openFile(match);
        assertEquals("大会", onEdt(() -> name().getText()));
        // The three teams of MATCH.CHE fill slots 0 to 2, and slot 3 stays empty.
        assertEquals("三号", slot(2));
        assertEquals("-", slot(3));
        assertEquals(text("titleMatchDataPanel") + "MATCH.CHE", onEdt(window::getTitle));
    }

    @Test
    void addPutsTheMainSelectionIntoTheSelectedOrFirstEmptySlot() throws Exception {
        openNew();
        // With no slot selected, the team goes to the first empty slot 0; with slot 5 selected,
        // the second team goes there and slot 1 stays empty.
        select(mainTeams, 0);
        click(panel, "addTEAM");
        until(() -> slot(0).equals("赤チーム"));
        select(mainTeams, 1);
        select(slots, 5);
        click(panel, "addTEAM");
        until(() -> slot(5).equals("青チーム"));
        assertEquals("-", slot(1));

        String[] sixteen = new String[16];
        for (int i = 0; i < 16; i++) sixteen[i] = "T" + i;
        // The current window is disposed first because show() takes whichever match window is
        // showing.
        onEdt(() -> { window.dispose(); return null; });
        // Sixteen teams fill every slot, so add reports errNoSpaceTeam with no path and slot 0
        // keeps T0.
        openFile(CheFiles.matchFile(new File(dir, "FULL.CHE"), "full", sixteen));
        click(panel, "addTEAM");
        assertEquals(text("errNoSpaceTeam") + "|", message());
        assertEquals("T0", slot(0));
    }

    @Test
    void deleteEmptiesTheSelectedSlot() {
        openFile(match);
        select(slots, 1);
        click(panel, "delTEAM");
        until(() -> slot(1).equals("-"));
        assertEquals("三号", slot(2));
        // A deleted slot still holds a team object in the list model, only disabled.
        assertFalse(onEdt(() -> ((cheTeamData) slots.getModel().getElementAt(1)).is_enable()));
    }

    @Test
    void draggedTeamsFillAndMoveSlots() throws Exception {
        openNew();
        select(mainTeams, 1);
        drag(row(mainTeams, 1), row(slots, 5));
        until(() -> slot(5).equals("青チーム"));
        select(slots, 5);
        // A drag between slots moves the team, emptying slot 5.
        drag(row(slots, 5), row(slots, 0));
        until(() -> slot(0).equals("青チーム"));
        assertEquals("-", slot(5));

        // A slot dragged onto the main list joins it; a main-list team dropped back on it does not.
        DefaultListModel<?> listed = field(form.get_teamlist(), "teamdata");
        select(mainTeams, 0);
        // A drag within the main list adds nothing, so the count only rises from 2 to 3 through
        // the slot dragged onto it, which lands last.
        drag(row(mainTeams, 0), row(mainTeams, 1));
        drag(row(slots, 0), row(mainTeams, 0));
        until(() -> listed.size() == 3);
        assertEquals("青チーム", ((cheTeamData) listed.get(2)).get_team_name());
    }

    @Test
    void theNameKeepsAtMostTwentyEightBytesOfShiftJis() {
        openNew();
        // Twenty kana at two Shift_JIS bytes each come to 40 bytes; 28 bytes keep the first 14
        // characters.
        onEdt(() -> { name().setText("あいうえおかきくけこさしすせそたちつてと"); return null; });
        assertEquals("あいうえおかきくけこさしすせ", onEdt(() -> name().getText()));
    }

    @Test
    void saveWritesACompactedMatchFileAndReportsTheResult() throws Exception {
        openFile(match);
        select(slots, 0);
        // After slot 0 is emptied, 二号 and 三号 remain in slots 1 and 2.
        click(panel, "delTEAM");
        until(() -> slot(0).equals("-"));
        onEdt(() -> { name().setText("決勝"); return null; });
        File saved = new File(dir, "SAVED.CHE");
        Files.writeString(saved.toPath(), "old");
        click(panel, "saveMatchData");
        choose(saved);
        confirm(true);
        assertEquals(text("mesgSaveMatch") + "|", message());

        byte[] data = Files.readAllBytes(saved.toPath());
        // The saved file is exactly the fixed match file size, and the checks below find its two
        // teams moved up to slots 0 and 1.
        assertEquals(cheFile.matchfile_size, data.length);
        assertEquals(2, data[0x34]);
        assertEquals(2, data[0x38]);
        cheFile che = new cheFile(saved.getPath());
        assertTrue(che.load());
        assertEquals("決勝", che.get_match_name());
        assertEquals("二号", che.get_team(0).get_team_name());
        // The team in slot 1 has a single member named like the team.
        assertEquals("三号", che.get_team(1).get_member(0).get_name());
        assertNull(che.get_team(2));
        // After a save the title switches to the saved file's name.
        until(() -> window.getTitle().equals(text("titleMatchDataPanel") + "SAVED.CHE"));

        File nowhere = new File(dir, "nodir/X.CHE");
        click(panel, "saveMatchData");
        choose(nowhere);
        assertEquals(text("failSaveMatch") + "|" + nowhere.getAbsolutePath(), message());
    }

    @Test
    void textOutWritesTheMatchTeams() throws Exception {
        openFile(match);
        File out = new File(dir, "match.txt");
        click(panel, "textOut");
        choose(out);
        // No overwrite question appears here because the file does not exist yet.
        until(() -> out.length() > 0);
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals(3, lines.size());
        // The third line belongs to the team in slot 2.
        assertEquals("MATCH.CHE\t三号\t(owner2)\t三号\t[02]\t" + text("okePosCenter") + "\t\t\t\t\t\t", lines.get(2));

        File nowhere = new File(dir, "nodir/match.txt");
        click(panel, "textOut");
        choose(nowhere);
        assertEquals(text("failSaveText") + "|" + nowhere.getAbsolutePath(), message());
    }

    @Test
    void closeDisposesTheWindowOnlyAfterConfirmation() {
        openNew();
        click(panel, "closeWindow");
        confirm(false);
        assertTrue(onEdt(() -> window.isShowing()));
        click(panel, "closeWindow");
        confirm(true);
        until(() -> !window.isShowing());
    }
}
