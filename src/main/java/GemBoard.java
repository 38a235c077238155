/*
 * Runs a 9x9 colour-gem board: gems live in grid[column][row] as kinds 1 to 7, with 0 for an empty
 * cell, and the same object draws the board, reacts to direction and fire actions, and steps the
 * animations. handleKey moves a cursor, selects a gem, picks an empty target and calls findPath;
 * advance then walks the gem along path, calls markLines, and either animates the clearing or
 * drops the three previewed pieces. The engine's state field picks the behaviour in draw,
 * handleKey and advance, while step is a per-state counter that each state change resets to 0. The
 * marks array is shared: findPath fills it with distance layers and markLines overwrites it with
 * 0/1 clear flags that the clearing animation reads.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GemBoard {

    //
    // fields
    //
    // 用于路径规划的存储空间
    Vector path = new Vector(20, 5);
    
    /**
     * In IDLE this is the cursor; after FIRE it is the selected gem's cell, and while moving it is
     * updated to follow the gem.
     */
    public int cursorCol = 0;       /*!< 游标所在X坐标 */
    public int cursorRow = 0;       /*!< 游标所在Y坐标 */
    /**
     * Destination cursor while choosing; findPath grows its search outward from this cell.
     */
    public int targetCol = 0;       /*!< 路线Sel所在X坐标*/
    public int targetRow = 0;
    /**
     * Meaning depends on state: blink colour index 0..5 while choosing, index into path while
     * moving, animation frame 1..8 while clearing, and which of the three preview pieces to place
     * next.
     */
    private int step;          /*!< 进度 */
    /**
     * Shared by every board through randomInt.
     */
    private static final Random random = new Random();
    private final GameLoop engine;
    /**
     * Pixel size of one drawn gem; it also selects which image files are loaded.
     */
    int tileSize;
    int originX;
    int originY;
    private final int boardSize;
    private final int cellStep;

    /**
     * First index is the column: draw uses it for x and the second index for y.
     */
    int[][] grid = new int[9][9];
    /**
     * Either distance layers from findPath or 1 for cells to clear from markLines, depending on
     * which ran last.
     */
    int[][] marks = new int[9][9];

    /**
     * Indexed by kind - 1; a null entry makes drawPiece draw a filled circle instead.
     */
    Image[] tileImages = new Image[7];
    /**
     * Static, so every board shares the same digit images, indexed by decimal digit.
     */
    private static final Image[] digitImages = new Image[10];

    /**
     * Left x of the ten-thousands digit; the other four digits follow 6 pixels apart.
     */
    int scoreHorizontal;
    int scoreVertical;
    /**
     * Top-left of the first preview gem; the other two follow horizontally in portrait and
     * vertically otherwise.
     */
    int previewHorizontal;
    int previewVertical;

    int score;
    boolean bigScreen;
    boolean portrait;

    /**
     * When true the ten-thousands digit is drawn even when it is 0; the landscape layout sets it
     * false.
     */
    boolean fiveDigitScore = true;

    /*!< 下次放置的三个元件 */
    static final int[] nextPieces = new int[3];
    
    /** 8个元素的定义 */
    // Color
    static final int[] tileColors = { 
        0x000000, 0xff0000, 0x00AA00, 0x4488ff,
        0xffff00, 0xff00ff, 0x00ffff, 0xffffff };

    /** 选中元件时游标闪烁的颜色 */
    static final int[] blinkColors = { 
        0xffbb00, 0xdddd11, 0xbbee22, 0x88ff33, 
        0xbbee22, 0xdddd11 };

    /** 消去颗数（从5颗起）对应的分数表 */
    static final int[] prizeTable = { 
        10, 12, 18, 28, 42, 60, 82, 108, 136, 168, 204 };

    //
    // ctor
    //
    /**
     * ctor
     * @param engine 游戏引擎
     * @param gemSize 元件尺寸
     * @param bigScreen 大屏
     * @param portrait 竖屏（含方屏）
     * @param originX 棋盘左上角 X
     * @param originY 棋盘左上角 Y
     */
    public GemBoard(final GameLoop engine, int gemSize, final boolean bigScreen, 
            final boolean portrait, final int originX, final int originY){

        this.engine = engine;
        this.originX = originX;
        this.originY = originY;
        this.bigScreen = bigScreen;
        this.portrait = portrait;

        // Big screen: gemSize 20 gives cellStep 24 and boardSize 216, exactly nine cells, with
        // each gem inset 2 pixels inside its cell.
        if (bigScreen) {

            tileSize = gemSize;
            boardSize = gemSize * 9 + 36;
            cellStep = gemSize + 4;

        } else {

            // Small screen: gemSize 12 gives tileSize 14, cellStep 13 and boardSize 116, one pixel
            // short of nine steps so the last grid line sits on the board edge.
            tileSize = gemSize + 2;
            boardSize = gemSize * 9 + 8;
            cellStep = gemSize + 1;
        }

        score = 0;

        // Portrait puts the score and preview above the board; (originY - 7) / 2 centres a 7-pixel
        // band in the margin above it, and the preview is right-aligned to the board.
        if (portrait) {

            scoreHorizontal = originX;
            scoreVertical = (originY - 7) / 2;
            previewHorizontal = originX + boardSize - 2 - 3 * gemSize;
            previewVertical = (originY - gemSize) / 2;

        } else {

            // Landscape puts the score beside the board's right edge and the preview column below
            // it, starting four cells down.
            scoreHorizontal = originX + boardSize - 1;
            scoreVertical = originY + gemSize + 3;
            previewHorizontal = originX + boardSize + 15 - gemSize / 2;
            previewVertical = originY + (cellStep << 2);
            fiveDigitScore = false;

        }

        /* 载入棋盘上的物件 */
        for (int i = 0; i < 7; ++i) {

            try {

                // File names join tileSize and kind, e.g. tileSize 14 and kind 3 give "/14_3.png".
                tileImages[i] = Image.createImage(
                    "/" + tileSize + "_" + (i + 1) + ".png");

            } catch (IOException e) {
                tileImages[i] = null;
            }

        } /* for */

        /* 载入分数显示的图标 */
        try {

            // One failed load ends the loop, so digits after it keep their earlier value.
            for (int i = 0; i < 10; ++i) {
                digitImages[i] = Image.createImage("/num_" + i + ".png");
            }

        } catch (IOException e) {
            // No pre drawn number.
        }

        /* 新局首先放五个物件 */
        spawnTile();
        spawnTile();
        spawnTile();
        spawnTile();
        spawnTile();

        /* 首先产生后面出现的物件 */
        rollNextPieces();

    } /*ctor*/

    //
    // methods
    //
    /**
     * 画一个元件（有图档贴图，否则画圆）
     * @param g
     * @param x 左上角坐标 X
     * @param y 左上角坐标 Y
     * @param kind 元件的种类 
     */
    private void drawPiece(final Graphics g, final int x, final int y, final int kind) {

        // 如果有预先画好的图素就先贴图素
        if (tileImages[kind-1] != null) {

            // kind must be 1..7; 0 would index tileImages at -1.
            g.drawImage(tileImages[kind-1], x, y, Graphics.LEFT | Graphics.TOP);
            return;

        }

        // 没有图档
        g.setColor(tileColors[kind]);
        // The fallback indexes tileColors by kind itself, so entry 0 is never used for a gem.
        g.fillArc(x, y, tileSize, tileSize, 0, 360);

        g.setColor(0x000000);
        // One pixel smaller than the fill so the outline stays inside the same bounds.
        g.drawArc(x, y, tileSize - 1, tileSize - 1, 0, 360);
    }

    /**
     * 包括显示分数（Score）
     * @param g
     */
    public void draw(final Graphics g) {
        // 棋盘的背景
        g.setColor(0xbbbbbb);
        g.fillRect(originX, originY, boardSize, boardSize);

        // 划出格子
        if (!bigScreen) {

            g.setColor(0x444444);

            // Ten lines per direction bound nine cells, each drawn one pixel before a cell origin.
            for (int i = 0; i < 10; ++i) {
                g.drawLine(originX, originY + i * cellStep - 1, originX + boardSize - 1, originY + i * cellStep - 1);
                g.drawLine(originX + i * cellStep - 1, originY, originX + i * cellStep - 1, originY + boardSize - 1);
            }
        }

        /* 画物件 */
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {

                final int kind = grid[i][j];

                // Big screen gives each cell a bevel, white on top and left, black on bottom and
                // right, with the gem inset by 2.
                if (bigScreen) {

                    g.setColor(0xffffff);
                    g.drawLine(originX + i * cellStep, originY + j * cellStep, 
                            originX + (i + 1) * cellStep - 2, originY + j * cellStep);
                    g.drawLine(originX + i * cellStep,
                            originY + j * cellStep, originX + i * cellStep,
                            originY + (j + 1) * cellStep - 2);
                    g.setColor(0x000000);
                    g.drawLine(originX + (i + 1) * cellStep - 1,
                            originY + j * cellStep + 1, originX
                                    + (i + 1) * cellStep - 1, originY
                                    + (j + 1) * cellStep - 1);
                    g.drawLine(originX + i * cellStep + 1, originY
                            + (j + 1) * cellStep - 1, originX
                            + (i + 1) * cellStep - 1, originY
                            + (j + 1) * cellStep - 1);

                    if (kind != 0) {

                        drawPiece(g, originX + cellStep * i + 2, 
                                originY + cellStep * j + 2, kind);
                    }

                } else {

                    if (kind != 0) {

                        // The gem starts one pixel before the cell, e.g. with cellStep 13 and
                        // tileSize 14 it spans both grid lines around it.
                        drawPiece(g, originX + cellStep * i - 1,
                                originY + cellStep * j - 1, kind);
                    }
                }

            } /* for j */
        } /* for i */

        /* 画游标 */
        switch (engine.state) {

        // A double red frame marks the cursor cell.
        case GameLoop.IDLE: // 选择元件
            g.setColor(0xff0000);
            if (bigScreen) {

                // 目前游标所在的位置
                g.drawRect(originX + cursorCol * cellStep,
                        originY + cursorRow * cellStep, cellStep - 1,
                        cellStep - 1);
                g.drawRect(originX + cursorCol * cellStep + 1, originY
                        + cursorRow * cellStep + 1, cellStep - 3, cellStep - 3);

            } else {

                g.drawRect(originX + cursorCol * cellStep - 1,
                        originY + cursorRow * cellStep - 1, cellStep, cellStep);
                g.setColor(0xaa0000);
                g.drawRect(originX + cursorCol * cellStep - 2,
                        originY + cursorRow * cellStep - 2, cellStep + 2,
                        cellStep + 2);

            }

            break;

        case GameLoop.CHOOSING_TARGET: // 选择目的地

            if (bigScreen) {

                g.setColor(0xff0000);
                g.drawRect(originX + targetCol * cellStep,
                        originY + targetRow * cellStep, cellStep - 1,
                        cellStep - 1);
                g.drawRect(originX + targetCol * cellStep + 1, originY
                        + targetRow * cellStep + 1, cellStep - 3, cellStep - 3);

                // advance cycles step through 0..5, the six blink colours, so the selected gem
                // flashes while the target keeps a steady red frame.
                g.setColor(blinkColors[step]);
                g.drawRect(originX + cursorCol * cellStep, originY
                        + cursorRow * cellStep, cellStep - 1, cellStep - 1);
                g.drawRect(originX + cursorCol * cellStep + 1, originY
                        + cursorRow * cellStep + 1, cellStep - 3, cellStep - 3);

            } else {

                g.setColor(0xff0000);
                g.drawRect(originX + targetCol * cellStep - 1, originY
                        + targetRow * cellStep - 1, cellStep, cellStep);
                g.setColor(0xaa0000);
                g.drawRect(originX + targetCol * cellStep - 2, originY
                        + targetRow * cellStep - 2, cellStep + 2, cellStep + 2);
                g.setColor(blinkColors[step]);
                g.drawRect(originX + cursorCol * cellStep - 1, originY
                        + cursorRow * cellStep - 1, cellStep, cellStep);

            }

            break;

        // Cells flagged 1 by markLines are covered in the background colour a little more each
        // frame, hiding the gems before advance empties them.
        case GameLoop.CLEARING_AFTER_MOVE: // 移动后消去
        case GameLoop.CLEARING_AFTER_PLACING: // 放置后消去

            if (bigScreen) {

                // The sector grows by step * 45 degrees, so frame 8 covers the full 360.
                for (int i = 0; i < 9; ++i) {
                    for (int j = 0; j < 9; ++j) {
                        if (marks[i][j] == 1) {

                            g.setColor(0xbbbbbb);
                            // 涂一个圆盘
                            g.fillArc(originX + cellStep * i + 1, originY
                                    + cellStep * j + 1, tileSize + 2,
                                    tileSize + 2, 0, step * 45);
                        }
                    }
                }

            } else {

                for (int i = 0; i < 9; ++i) {
                    for (int j = 0; j < 9; ++j) {
                        if (marks[i][j] == 1) {

                            g.setColor(0xbbbbbb);
                            // The cover grows by cellStep * step / 8, e.g. cellStep 13 at step 4
                            // gives a height of 5.
                            g.fillRect(originX + cellStep * i, originY
                                    + cellStep * j, cellStep - 1, cellStep
                                    * step / 8 - 1);
                        }
                    }
                }

            }

            break;

        } /* switch */

        /* 后面会产生的物件 */
        if (portrait) {
            /*横条3个*/
            for (int i = 0; i < 3; ++i) {
                // Gems are spaced tileSize + 1 apart in a row.
                drawPiece(g, previewHorizontal + (tileSize + 1) * i,
                        previewVertical, nextPieces[i]);
            }
        } else {
            /*竖条3个*/
            for (int i = 0; i < 3; ++i) {
                // Gems are spaced tileSize + 3 apart in a column.
                drawPiece(g, previewHorizontal, previewVertical 
                        + (tileSize + 3) * i, nextPieces[i]);
            }
        }

        // 画分数
        g.drawImage(digitImages[score % 10], scoreHorizontal + 24,
                scoreVertical, Graphics.LEFT | Graphics.TOP);
        // Digits come from modulo and division, e.g. score 1234 draws 4, 3, 2, 1 at offsets 24,
        // 18, 12, 6; scores of 100000 or more show only their lower five digits.
        g.drawImage(digitImages[score % 100 / 10],
                scoreHorizontal + 18, scoreVertical, Graphics.LEFT | Graphics.TOP);
        g.drawImage(digitImages[score % 1000 / 100], scoreHorizontal + 12,
                scoreVertical, Graphics.LEFT | Graphics.TOP);
        g.drawImage(digitImages[score % 10000 / 1000],
                scoreHorizontal + 6, scoreVertical, Graphics.LEFT | Graphics.TOP);
        // A leading zero in the fifth place is drawn only when fiveDigitScore is set.
        if (score % 100000 / 10000 > 0 || fiveDigitScore) {
            g.drawImage(digitImages[score % 100000 / 10000],
                    scoreHorizontal, scoreVertical, Graphics.LEFT | Graphics.TOP);
        }

    } /* Draw */

    /**
     * 随机摆一个元件
     */
    public void spawnTile() {
        // Retries random cells until an empty one turns up, so at least one empty cell must exist
        // or the loop never ends.
        int i, j;

        do {

            i = randomInt(9);
            j = randomInt(9);

        } while (grid[i][j] != 0);

        // randomInt(7) gives 0..6, so the kind is 1..7.
        grid[i][j] = randomInt(7) + 1;

    } /* spawnTile */

    /**
     * 下次放置预告
     */
    public void rollNextPieces() {

        // Each slot is drawn independently, so the three may repeat a kind.
        nextPieces[0] = randomInt(7) + 1;
        nextPieces[1] = randomInt(7) + 1;
        nextPieces[2] = randomInt(7) + 1;

    } /* rollNextPieces */

    /**
     * 选择下一个元件（在随机的space）
     * @param index
     */
    public void placeNextPiece(final int index) {
        // Same retry as spawnTile; advance checks isBoardFull before each call so an empty cell
        // exists.
        int i, j;

        do {

            i = randomInt(9);
            j = randomInt(9);

        } while (grid[i][j] != 0);

        grid[i][j] = nextPieces[index];

    }   /* placeNextPiece */

    /**
     * 按键处理
     * @param dir
     */
    void handleKey(final int dir) {

        // dir is a Canvas game action; only IDLE and CHOOSING_TARGET react, other states ignore
        // keys.
        switch (engine.state) {
        case GameLoop.IDLE: // 选择元件

            switch (dir) {
            case Canvas.RIGHT:
                // Movement wraps, e.g. column 8 plus RIGHT gives 0.
                cursorCol = cursorCol < 8 ? cursorCol + 1 : 0;
                return;
            case Canvas.DOWN:
                cursorRow = cursorRow < 8 ? cursorRow + 1 : 0;
                return;
            case Canvas.UP:
                cursorRow = cursorRow > 0 ? cursorRow - 1 : 8;
                return;
            case Canvas.LEFT:
                cursorCol = cursorCol > 0 ? cursorCol - 1 : 8;
                return;
            case Canvas.FIRE:

                /* 不能在空格上按 */
                if (grid[cursorCol][cursorRow] != 0) {

                    // The target starts on the selected cell and step 0 starts the blink at its
                    // first colour.
                    engine.state = GameLoop.CHOOSING_TARGET;
                    step = 0;
                    targetCol = cursorCol;
                    targetRow = cursorRow;

                }
            }

            break;

        case GameLoop.CHOOSING_TARGET: // 选择目的地

            switch (dir) {

            case Canvas.RIGHT:
                targetCol = targetCol < 8 ? targetCol + 1 : 0;
                return;
            case Canvas.DOWN:
                targetRow = targetRow < 8 ? targetRow + 1 : 0;
                return;
            case Canvas.UP:
                targetRow = targetRow > 0 ? targetRow - 1 : 8;
                return;
            case Canvas.LEFT:
                targetCol = targetCol > 0 ? targetCol - 1 : 8;
                return;
            case Canvas.FIRE:

                // FIRE on the selected cell itself cancels the selection.
                if (targetRow == cursorRow && targetCol == cursorCol) {

                    engine.state = GameLoop.IDLE;

                } else if (grid[targetCol][targetRow] != 0) {

                    // Choosing another gem reselects it and stays in CHOOSING_TARGET.
                    cursorCol = targetCol;
                    cursorRow = targetRow;

                } else if (findPath()) {

                    // step 0 points at the first path cell; when no route exists nothing changes
                    // and the player keeps choosing.
                    engine.state = GameLoop.MOVING_SELECTED_BLOCK;
                    step = 0;
                }

                return;
            } /* switch */
        } /* switch */

    } /* handleKey */

    /**
     * 按目前状态推进一步动画
     */
    public void advance() {

        switch (engine.state) {

        // Cycles 0..5 so draw can index blinkColors with step.
        case GameLoop.CHOOSING_TARGET: // 游标闪烁
            if (step < blinkColors.length - 1) {
                ++step;
            } else {
                step = 0;
            }
            break;

        case GameLoop.MOVING_SELECTED_BLOCK: // 沿路线移动元件

            // Moves the gem one cell per call: the kind is copied to the next cell and the old
            // cell emptied, then the cursor follows so the next call starts from there.
            final Cell cell = (Cell) path.elementAt(step);
            grid[cell.column][cell.row] = grid[cursorCol][cursorRow];
            grid[cursorCol][cursorRow] = 0;
            ++step;

            cursorCol = cell.column;
            cursorRow = cell.row;

            // path ends at the target, so movement ends after path.size() calls.
            if (cursorCol == targetCol && cursorRow == targetRow) {

                step = 0;

                // A move that completes a line goes to clearing, and clearing returns to IDLE, so
                // no preview pieces are placed that turn.
                if (markLines()) {

                    engine.state = GameLoop.CLEARING_AFTER_MOVE;

                } else {

                    engine.state = GameLoop.PLACING_NEXT_PIECES;

                }

            }
            break;

        case GameLoop.CLEARING_AFTER_MOVE:
        case GameLoop.CLEARING_AFTER_PLACING:

            // 消去动画共 8 步
            ++step;

            // draw shows frames 1..8; the ninth call empties the flagged cells and returns to
            // IDLE.
            if (step > 8) {

                step = 0;
                engine.state = GameLoop.IDLE;

                for (int i = 0; i < 9; ++i) {
                    for (int j = 0; j < 9; ++j) {
                        if (marks[i][j] == 1) {
                            grid[i][j] = 0;
                        }
                    }
                }

            }

            break;

        case GameLoop.PLACING_NEXT_PIECES: // 放置预告的元件

            // Checked before each placement so placeNextPiece always finds an empty cell.
            if (isBoardFull()) {

                engine.state = GameLoop.GAME_OVER;

            } else {

                // step 0, 1, 2 picks the preview slot, so three calls place all three.
                placeNextPiece(step);

                ++step;

                if (step > 2) {

                    step = 0;
                    // The preview is rerolled only after all three are placed.
                    rollNextPieces();

                    // Placed pieces can complete lines too, and markLines scores them.
                    if (markLines()) {

                        engine.state = GameLoop.CLEARING_AFTER_PLACING;

                    } else if (isBoardFull()) {

                        // A board left full with no line to clear ends the game.
                        engine.state = GameLoop.GAME_OVER;

                    } else {

                        engine.state = GameLoop.IDLE;
                    }

                } /* if */

            }

            break;

        } /* switch */

    } /* advance */

    public boolean isBoardFull() {

        // Counts empty cells; true only when none remain.
        int free = 0;
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {

                if (grid[i][j] == 0) {
                    ++free;
                }
            }
        }

        if (free == 0) {
            return true;

        } else {
            return false;
        }

    } /*isBoardFull*/

    /**
     * 从目标(targetCol, targetRow)向四方向逐层 flood fill，
     * 碰到游标(cursorCol, cursorRow)后沿递减的标记回溯出路线
     * 棋盘坐标x0~8,y0~8
     * @return 是否找到路线
     */
    public boolean findPath() {

        // Cleared first so cells from an earlier search are not reused.
        path.removeAllElements();

        // 整理现有格子
        for (int i = 0; i < 9; ++i) {

            for (int j = 0; j < 9; ++j) {

                // Markers: 0xfd is the selected gem, 0xfe an unreached empty cell, 0xff a gem, and
                // 0..70 the layer of a reached cell; layers stay far below 0xfd, so the descent
                // never steps onto any of the others.
                if (i == cursorCol && j == cursorRow) {

                    marks[i][j] = 0xfd; /* 地图上不可能是fd*/

                } else if (i == targetCol && j == targetRow) {

                    marks[i][j] = 0; /* 起点为第 0 层 */

                } else {

                    if (grid[i][j] == 0) {

                        marks[i][j] = 0xfe;

                    } else {

                        /* 撞到有元件 */
                        marks[i][j] = 0xff;
                    }

                }

            } /* for j */
        } /* for i */

        // 逐层扩展，最多 70 层
        int layer = 0;

        int i, j, k, d;
        // If the selected gem is not touched after layers 0..69, the search gives up and returns
        // false.
        int maxStep = 70;

        for (; layer < maxStep;) {

            // Every pass scans the whole grid; cells marked layer + 1 during this pass wait for
            // the next one, since only marks equal to layer are handled.
            for (i = 0; i < 9; ++i) {
                for (j = 0; j < 9; ++j) {

                    // 只处理当前层的格子
                    if (marks[i][j] != layer) {
                        continue;
                    }

                    // A cell next to the selected gem ends the search; otherwise its unreached
                    // empty neighbours join the next layer.
                    if (!(i < 8 && marks[i+1][j] == 0xfd) && 
                            !(j < 8 &&  marks[i][j+1] == 0xfd) && 
                            !(i > 0 && marks[i-1][j] == 0xfd) && 
                            !(j > 0 && marks[i][j-1] == 0xfd) ) {
                        // 标记可以前进的格子
                        if ((i < 8 && marks[i+1][j] == 0xfe)) {
                            marks[i+1][j] = layer + 1;
                        }
                        
                        if ((j < 8 && marks[i][j+1] == 0xfe)) {
                            marks[i][j+1] = layer + 1;
                        }
                        
                        if ((i > 0 && marks[i-1][j] == 0xfe)) {
                            marks[i-1][j] = layer + 1;
                        }
                        
                        if ((j > 0 && marks[i][j-1] == 0xfe)) {
                            marks[i][j-1] = layer + 1;
                        }
                    } else {

                        // Backtrack from the selected gem, each time stepping to the neighbour
                        // with the smallest mark; k starts at 256, above every marker, and the
                        // strict comparison keeps the first of right, down, left, up on ties.
                        k = 0; d = 0;
                        i = cursorCol;  j = cursorRow;
                         do {
                            /* 取到周围最小标记处*/ 
                            k = 256;

                            if ((i < 8 && marks[i+1][j] < k)) {
                                k = marks[i+1][j];
                                d = 0;  // right
                            }
                            
                            if ((j < 8 && marks[i][j+1] < k)) {
                                k = marks[i][j+1];
                                d = 1;  // down
                            }
                            
                            if ((i > 0 && marks[i-1][j] < k)) {
                                k = marks[i-1][j];
                                d = 2;  // left
                            }
                            
                            if ((j > 0 && marks[i][j-1] < k)) {
                                k = marks[i][j-1];
                                d = 3;  // up
                            }

                            /* 下降式路线搜索：记下并走到下一格 */
                            switch(d) {
                            case 0:
                                // E.g. gem at (0,0), target at (2,0), (1,0) empty: layer 0 gives
                                // (1,0) the mark 1, layer 1 sees it touch the gem, and the descent
                                // adds (1,0) then (2,0), ending at the target's mark 0.
                                path.addElement(new Cell(this, ++i, j));  // right
                                break;
                            case 1:
                                path.addElement(new Cell(this, i, ++j));  // down
                                break;
                            case 2:
                                path.addElement(new Cell(this, --i, j));  // left
                                break;
                            case 3:
                                path.addElement(new Cell(this, i, --j));  // up
                                break;
                            } 

                        } while (marks[i][j] != 0); // 目标点的标记为0

                        // path now excludes the starting cell and ends at the target.
                        return true;

                    }

                } /* j */
            } /* i */

            ++layer;

        } /* for */

        return false;

    } /* findPath */

    /**
     * 检查四个方向的五连同色，重新设方块标记并加分
     * @return 是否有可消去的元件
     */
    public boolean markLines() {

        // 用0 清除格子
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Reset so path layers left by findPath are not taken for clear flags.
                marks[i][j] = 0;
            }

        }

        boolean changed = false;

        /*LU2RD*/
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 5; ++j) {

                // The non-zero test keeps runs of empty cells from counting.
                if (grid[i][j] != 0 && grid[i][j] == grid[i + 1][j + 1]
                        && grid[i][j] == grid[i + 2][j + 2]
                        && grid[i][j] == grid[i + 3][j + 3]
                        && grid[i][j] == grid[i + 4][j + 4]) {

                    changed = true;
                    // Flags are set to 1, not added, so a run of six (two overlapping windows) or
                    // two crossing lines count each shared cell once.
                    marks[i][j] = 1;
                    marks[i + 1][j + 1] = 1;
                    marks[i + 2][j + 2] = 1;
                    marks[i + 3][j + 3] = 1;
                    marks[i + 4][j + 4] = 1;

                }

            }
        }

        /* RU2LD */
        for (int i = 4; i < 9; ++i) {
            for (int j = 0; j < 5; ++j) {

                if (grid[i][j] != 0 && grid[i][j] == grid[i - 1][j + 1]
                        && grid[i][j] == grid[i - 2][j + 2]
                        && grid[i][j] == grid[i - 3][j + 3]
                        && grid[i][j] == grid[i - 4][j + 4]) {

                    changed = true;
                    marks[i][j] = 1;
                    marks[i - 1][j + 1] = 1;
                    marks[i - 2][j + 2] = 1;
                    marks[i - 3][j + 3] = 1;
                    marks[i - 4][j + 4] = 1;

                }

            }
        }

        /* U2D */
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 9; ++j) {

                if (grid[i][j] != 0 && grid[i][j] == grid[i + 1][j]
                        && grid[i][j] == grid[i + 2][j]
                        && grid[i][j] == grid[i + 3][j]
                        && grid[i][j] == grid[i + 4][j]) {

                    changed = true;
                    marks[i][j] = 1;
                    marks[i + 1][j] = 1;
                    marks[i + 2][j] = 1;
                    marks[i + 3][j] = 1;
                    marks[i + 4][j] = 1;

                }

            }
        }

        /* R2L */
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 5; ++j) {

                if (grid[i][j] != 0 && grid[i][j] == grid[i][j + 1]
                && grid[i][j] == grid[i][j + 2]
                && grid[i][j] == grid[i][j + 3]
                && grid[i][j] == grid[i][j + 4]) {

                    changed = true;
                    marks[i][j] = 1;
                    marks[i][j + 1] = 1;
                    marks[i][j + 2] = 1;
                    marks[i][j + 3] = 1;
                    marks[i][j + 4] = 1;
                }

            }
        }

        // Sums the flags, giving the number of distinct cells to clear.
        int killed = 0;
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {

                killed += marks[i][j];

            }
        }

        if (killed >= 5) {

            try {
                // Indexed from five cells up: 5 gives 10, 6 gives 12, 15 gives 204; more than 15
                // falls past the table and the catch adds 1000 instead.
                score += prizeTable[killed - 5];
            } catch (final ArrayIndexOutOfBoundsException ex) {
                score += 1000;
            }

        }

        // True exactly when at least one five-in-a-row was found.
        return changed;

    } /* markLines */

    /**
     * 亂数
     * @param range
     * @return
     */
    private static int randomInt(int range) {
        // Shifting left then unsigned right drops the sign bit, so the value is non-negative and %
        // range gives 0..range - 1.
        return (random.nextInt() << 1 >>> 1) % range;
    }

}
