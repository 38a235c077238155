/*
 * Plays on the emulated phone's keys and checks the board's rules: cursor wrap, selecting and
 * switching balls, walking a free path, unreachable targets, removing and scoring lines, and the
 * end of a game with or without a new high score. Each instance starts a fresh game and empties
 * its grid, so every test sets up only the balls it needs. Keys are handled on the game's own
 * thread, so the tests wait for a cursor position or a GameLoop state instead of reading it at
 * once. The prize-table test calls markLines directly, without any key presses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Playing a game on the phone's keys: the board's rules. */
public class PlayTest
{
    final Phone phone;
    final GameLoop game;
    final GemBoard board;

    public PlayTest() throws Exception
    {
        phone = new Phone();
        game = phone.newGame();
        board = game.board;
        // The five starting balls are removed; the preview in GemBoard.nextPieces is kept.
        Phone.clear(board);
    }

    /** A colour for each cell such that no five in a row match in any direction. */
    static int pattern(int column, int row)
    {
        // Along a row colours step by 1, down a column by 2, and down the two diagonals by 3 and
        // 1, all mod 7, so any seven consecutive cells differ; for example, 0,0 gives 1, 1,0 gives
        // 2, 0,1 gives 3 and 1,1 gives 4.
        return (column + 2 * row) % 7 + 1;
    }

    /**
     * Polls until GameLoop.state equals the given value.
     */
    void awaitState(final int state) throws Exception
    {
        Phone.await("state " + state, new Phone.Condition() {
            public boolean holds() { return game.state == state; }
        });
    }

    @Test
    public void cursorWrapsRoundTheBoard() throws Exception
    {
        // From 0,0, LEFT and UP wrap to the far column and row, 8,8; RIGHT and DOWN then wrap back
        // to 0,0.
        phone.press("LEFT");
        phone.press("UP");
        phone.awaitCursor(board, 8, 8);
        phone.press("RIGHT");
        phone.press("DOWN");
        phone.awaitCursor(board, 0, 0);
    }

    @Test
    public void fireSelectsSwitchesAndDeselects() throws Exception
    {
        board.grid[2][0] = 1;
        board.grid[4][0] = 2;
        phone.press("SELECT"); // empty cell: nothing
        phone.press("RIGHT");
        phone.press("RIGHT");
        phone.awaitCursor(board, 2, 0);
        // The IDLE state here shows that the first SELECT, on the empty cell 0,0, changed nothing.
        assertEquals(GameLoop.IDLE, game.state);

        phone.press("SELECT");
        awaitState(GameLoop.CHOOSING_TARGET);
        phone.press("RIGHT");
        phone.press("RIGHT");
        phone.press("SELECT"); // another ball: that one is selected
        phone.awaitCursor(board, 4, 0);
        assertEquals(GameLoop.CHOOSING_TARGET, game.state);
        phone.press("SELECT"); // itself: deselected
        awaitState(GameLoop.IDLE);
        // Neither the switch nor the deselect moved a ball.
        assertEquals(1, board.grid[2][0]);
        assertEquals(2, board.grid[4][0]);
    }

    @Test
    public void ballWalksAFreePathThenThePreviewIsPlaced() throws Exception
    {
        // a wall in column 1 from row 0 to 7: the way round is 18 steps
        for (int row = 0; row < 8; row++)
            board.grid[1][row] = pattern(1, row);
        // The ball must go round the wall to reach 2,0: 8 steps down to row 8, 2 across and 8 back
        // up make 18.
        board.grid[0][0] = 3;
        // The preview is copied before the move so it can be compared after the board places it.
        int[] preview = (int[]) GemBoard.nextPieces.clone();

        // The cursor starts on the ball at 0,0, so this SELECT picks it; two RIGHTs then put the
        // cursor on the target 2,0.
        phone.press("SELECT");
        phone.press("RIGHT");
        phone.press("RIGHT");
        phone.press("SELECT");
        awaitState(GameLoop.MOVING_SELECTED_BLOCK);
        assertEquals(18, board.path.size());
        awaitState(GameLoop.IDLE);

        assertEquals(3, board.grid[2][0]);
        // 8 wall balls, the moved ball and 3 preview balls.
        assertEquals(8 + 1 + 3, Phone.balls(board));
        // Counts the colours 1 to 7 of every ball except the wall in column 1 and the moved ball
        // at 2,0; subtracting the copied preview must leave all zeros, so the placed balls have
        // exactly the preview's colours.
        int[] placed = new int[8];
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 9; j++)
                if (board.grid[i][j] != 0 && i != 1 && !(i == 2 && j == 0))
                    placed[board.grid[i][j]]++;
        for (int i = 0; i < 3; i++)
            placed[preview[i]]--;
        assertTrue(Arrays.equals(new int[8], placed));
    }

    @Test
    public void unreachableTargetLeavesTheBall() throws Exception
    {
        // The ball at 0,0 is boxed in by 1,0 and 0,1, so no path leads to the target 2,2.
        board.grid[0][0] = 1;
        board.grid[1][0] = 2;
        board.grid[0][1] = 3;

        phone.press("SELECT");
        phone.press("DOWN");
        phone.press("DOWN");
        phone.press("RIGHT");
        phone.press("RIGHT");
        phone.press("SELECT");
        Phone.await("target at 2,2", new Phone.Condition() {
            public boolean holds() { return board.targetCol == 2 && board.targetRow == 2; }
        });
        // The wait gives the game loop time to act before the checks that it stayed in
        // CHOOSING_TARGET and left the board unchanged.
        Thread.sleep(300);
        assertEquals(GameLoop.CHOOSING_TARGET, game.state);
        assertEquals(1, board.grid[0][0]);
        assertEquals(0, board.grid[2][2]);
        assertEquals(3, Phone.balls(board));
    }

    @Test
    public void lineOfFiveIsRemovedAndScored() throws Exception
    {
        // Four balls of colour 5 fill columns 1 to 4 of row 0, and one more sits at 0,2; moving
        // that ball to 0,0 completes five in a row.
        for (int column = 1; column < 5; column++)
            board.grid[column][0] = 5;
        board.grid[0][2] = 5;
        // A ball of another colour, far from the line, must survive the removal.
        board.grid[8][8] = 1;
        // The cursor is set on 0,2 directly, so two UPs reach 0,0.
        board.cursorRow = 2;

        phone.press("SELECT");
        phone.press("UP");
        phone.press("UP");
        phone.press("SELECT");
        awaitState(GameLoop.CLEARING_AFTER_MOVE);
        awaitState(GameLoop.IDLE);

        // Five in a row scores prizeTable[0], which the prize-table test expects to be 10.
        assertEquals(GemBoard.prizeTable[0], board.score);
        assertEquals("only the other ball is left, no preview placed", 1, Phone.balls(board));
    }

    /** Fill the board but two cells and move a ball into one of them: the preview fills it. */
    void playToTheEnd() throws Exception
    {
        // pattern fills every cell without a line; emptying 1,0 and 8,8 and then moving the ball
        // at 0,0 into 1,0 leaves two free cells, 0,0 and 8,8, for the preview's three balls.
        for (int i = 0; i < 9; i++)
            for (int j = 0; j < 9; j++)
                board.grid[i][j] = pattern(i, j);
        board.grid[1][0] = 0;
        board.grid[8][8] = 0;

        phone.press("SELECT");
        phone.press("RIGHT");
        phone.press("SELECT");
        awaitState(GameLoop.GAME_OVER);
    }

    @Test
    public void fullBoardEndsTheGame() throws Exception
    {
        playToTheEnd();
        assertTrue(board.isBoardFull());

        // The test waits until the private tick count passes 10 and then expects gameOverImage to
        // be the last image that render draws.
        Phone.await("the game over image", new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Phone.field(game, "gameOverTicks")).intValue() > 10;
            }
        });
        Phone.Recorder g = new Phone.Recorder();
        game.render(g);
        assertFalse(g.images.contains(null));
        assertSame(game.gameOverImage, g.images.lastElement());
    }

    @Test
    public void newHighScoreAsksForTheNameAndStoresBoth() throws Exception
    {
        // 42 is above the stored score, 0 on a fresh store, so the name form must appear.
        board.score = 42;
        playToTheEnd();
        // A key press, here "5", leaves the game-over screen.
        phone.press("5");
        Phone.await("the name entry form", new Phone.Condition() {
            public boolean holds() { return phone.current() instanceof NameEntryForm; }
        });
        NameEntryForm form = (NameEntryForm) phone.current();
        assertEquals("Old high score: 0\nYour score: 42", ((StringItem) form.get(0)).getText());

        String name = "\u0410\u043d\u044f"; // Cyrillic, more bytes than characters
        form.nameField.setString(name);
        // SOFT2 submits the form; the score and the name are then read back from storage.
        phone.press("SOFT2");
        assertEquals("no Continue", "New game", phone.awaitMenu().getString(0));
        assertEquals(42, phone.midlet.loadHighScore());
        assertEquals(name, phone.midlet.loadPlayerName());
    }

    @Test
    public void scoreNotAboveTheStoredOneReturnsToTheMenu() throws Exception
    {
        // An equal score does not count as new: no form appears, the stored score stays 42 and the
        // name stays empty.
        phone.midlet.saveHighScore(42);
        board.score = 42;
        playToTheEnd();
        phone.press("5");
        assertEquals("no Continue", "New game", phone.awaitMenu().getString(0));
        assertEquals(42, phone.midlet.loadHighScore());
        assertEquals("", phone.midlet.loadPlayerName());
    }

    @Test
    public void linesInEveryDirectionScoreByThePrizeTable() throws Exception
    {
        // Each line is placed alone, in colour 4, on a cleared board; five cells in any of the
        // four directions score 10 and six score 12, and every cell of the line must be marked 1.
        int[][][] lines = {
            {{0, 4}, {1, 4}, {2, 4}, {3, 4}, {4, 4}},                 // along a row
            {{6, 2}, {6, 3}, {6, 4}, {6, 5}, {6, 6}},                 // along a column
            {{2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}},                 // down to the right
            {{8, 0}, {7, 1}, {6, 2}, {5, 3}, {4, 4}},                 // down to the left
            {{0, 8}, {1, 8}, {2, 8}, {3, 8}, {4, 8}, {5, 8}},         // six
        };
        int[] prizes = {10, 10, 10, 10, 12};
        for (int k = 0; k < lines.length; k++) {
            Phone.clear(board);
            for (int c = 0; c < lines[k].length; c++)
                board.grid[lines[k][c][0]][lines[k][c][1]] = 4;
            // Resetting the score reads each line's prize on its own.
            board.score = 0;
            assertTrue(board.markLines());
            assertEquals(prizes[k], board.score);
            for (int c = 0; c < lines[k].length; c++)
                assertEquals(1, board.marks[lines[k][c][0]][lines[k][c][1]]);
        }

        // After the six-ball case this gap splits row 8 into runs of two and three, both too
        // short.
        board.grid[2][8] = 0; // a gap: no line
        board.score = 0;
        assertFalse(board.markLines());
        assertEquals(0, board.score);
    }
}
