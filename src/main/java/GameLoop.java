/*
 * Runs one game session: a dedicated thread ticks the board's state machine and repaints the
 * canvas about every 100 ms, while key events from the canvas go to the board or, once the game is
 * over, to the high-score or menu flow. The constructor sizes the gem cells and board offsets from
 * the canvas size and builds the GemBoard. start() launches the loop, and stop() ends it by
 * clearing the thread field the loop checks. Pausing stops ticking but not repainting, and a key
 * press on a visible canvas clears it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameLoop implements Runnable {

    private int boardWidth;

    private int boardHeight;

    private final LinesMIDlet midlet;

    private final Canvas canvas;

    Image gameOverImage;

    private volatile Thread thread = null;

    private boolean started = false;

    private volatile boolean paused = false;

    /**
     * Current phase, one of the constants below; no method in this class assigns it after
     * initialization.
     */
    int state = IDLE;

    final GemBoard board;

    /**
     * Counts ticks spent in GAME_OVER; at roughly 100 ms per tick the overlay appears after 10
     * ticks and the loop stops after 300.
     */
    private int gameOverTicks = 0;

    static final int IDLE = 0;

    static final int CHOOSING_TARGET = 1;

    static final int MOVING_SELECTED_BLOCK = 2;

    static final int CLEARING_AFTER_MOVE = 3;

    static final int PLACING_NEXT_PIECES = 4;

    static final int CLEARING_AFTER_PLACING = 5;

    static final int GAME_OVER = 6;

    boolean isGameOver() {
        if (state == GAME_OVER)
            return true;
        else
            return false;
    }

    private void tick() {
        switch (state) {
        case IDLE:
            return;
        case MOVING_SELECTED_BLOCK:
        case CLEARING_AFTER_MOVE:
        case PLACING_NEXT_PIECES:
        case CLEARING_AFTER_PLACING:
        case CHOOSING_TARGET:
            board.advance();
            return;
        case GAME_OVER:
            // After 300 ticks (about 30 s), stop() ends the loop, so no further ticks or repaints
            // follow.
            if (gameOverTicks < 300) {
                gameOverTicks++;
            } else {
                stop();
            }
            return;

        }
    }

    public void render(Graphics g) {
        clearBackground(g);
        board.draw(g);
        // The overlay is held back for the first ten game-over ticks, so the final board is shown
        // alone for about a second.
        if (isGameOver() && gameOverTicks > 10) {
            g.drawImage(gameOverImage, canvas.getWidth() / 2, canvas
                    .getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void clearBackground(Graphics g) {
        g.setColor(0xfec674);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * Pauses if not already paused, then hands control to the menu, telling it whether the game
     * has ended.
     */
    void onPause() {
        if (!paused) {
            pause();
        }
        midlet.returnToMenu(isGameOver());
    }

    public void handleKey(int keyCode) {
        // A key press on a visible canvas resumes a paused game, and that same key is still
        // handled below.
        if (paused) {
            if (canvas.isShown()) {
                resume();
            }
        }

        switch (state) {
        case IDLE:
        case CHOOSING_TARGET:
            board.handleKey(canvas.getGameAction(keyCode));
            break;
        // Keys are dropped while a move, clearing or placement is in progress.
        case MOVING_SELECTED_BLOCK:
        case CLEARING_AFTER_MOVE:
        case PLACING_NEXT_PIECES:
        case CLEARING_AFTER_PLACING:
            break;
        case GAME_OVER:
            // After the game ends, any key moves on: to name entry if the score beats the stored
            // high score, otherwise back to the menu marked as finished.
            if (board.score > midlet.loadHighScore()) {
                midlet.showNameEntry(board.score);
            } else {
                midlet.returnToMenu(true);
            }
            break;

        }
    }

    public void handleKeyRelease(int keyCode) {
    }

    GameLoop(LinesMIDlet midlet, LocalizedStrings strings, Canvas canvas) {
        try {
            // If loading fails, gameOverImage stays null and construction continues.
            gameOverImage = Image.createImage("/gameover.png");
        } catch (IOException e) {
            // not severe. Ignore
        }
        this.midlet = midlet;
        this.canvas = canvas;
        int gemSize;
        boolean bigScreen;
        boolean portrait;
        int offsetx;
        int offsety;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // Square screen, e.g. 176x176: gemSize=(176-36)/10=14, boardWidth=162, boardHeight=176,
        // offsetx=(176-162)/2=7, offsety=max(14,7)=14.
        if (canvasWidth == canvasHeight) {
            bigScreen = true;
            portrait = true;
            gemSize = (canvasHeight - 36) / 10;
            boardWidth = (gemSize * 9) + 36;
            boardHeight = (gemSize * 10) + 36;
            offsetx = (canvasWidth - boardWidth) / 2;
            offsety = Math.max(gemSize, 7);
        } else if (canvasHeight > canvasWidth) {
            bigScreen = true;
            portrait = true;
            gemSize = Math.min((canvasHeight - 36) / 10,
                    (canvasWidth - 36) / 9);
            boardWidth = (gemSize * 9) + 36;
            boardHeight = (gemSize * 10) + 36;
            offsetx = (canvasWidth - boardWidth) / 2;
            offsety = gemSize;
        } else {
            // Landscape, e.g. 220x176: gemSize=min(168/9=18, 182/9=20)=18, boardWidth=218,
            // boardHeight=170, offsetx=1, offsety=3.
            bigScreen = false;
            portrait = false;
            gemSize = Math.min((canvasHeight - 8) / 9,
                    (canvasWidth - 38) / 9);
            boardWidth = (gemSize * 10) + 9 + 29;
            boardHeight = (gemSize * 9) + 8;
            offsetx = 1;
            offsety = (canvasHeight - boardHeight) / 2;
        }
        board = new GemBoard(this, gemSize, bigScreen, portrait,
                offsetx, offsety);
    }

    public void run() {

        Thread currentThread = Thread.currentThread();
        try {
            // Runs until stop() clears thread or start() replaces it, because each pass compares
            // against the thread captured at entry.
            while (currentThread == thread) {
                long t1 = System.currentTimeMillis();
                if (!paused) {
                    if (canvas.isShown()) {
                        // A canvas hidden after the first visible tick pauses the game, and it
                        // stays paused until a key press resumes it.
                        if (!started) {
                            started = true;
                        }
                        tick();
                    } else if (started) {
                        pause();
                    }
                }
                if (canvas.isShown()) {
                    // serviceRepaints forces the paint to finish inside this pass, so the frame
                    // timing below includes drawing.
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
                long t2 = System.currentTimeMillis() - t1;
                // Pads each pass to 100 ms: a 30 ms pass waits 70 ms, and a pass of 100 ms or more
                // only yields.
                if (t2 < 100) {
                    synchronized (this) {
                        wait(100 - t2);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException ex) {
            // probably ignore
        }
    }

    /**
     * Each call makes a new thread; any earlier loop exits at its next check because thread no
     * longer matches it.
     */
    public synchronized void start() {
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void stop() {
        // The loop sees this only at its next pass, after up to 100 ms of waiting.
        thread = null;
    }

    public void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (this) {
            paused = false;
        }
    }

    public Canvas getCanvas() {
        return canvas;
    }
}
