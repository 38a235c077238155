/*
 * Canvas that sends painting and key events to a GameLoop given through setGame, which must be set
 * before the canvas is shown or gets keys. Number keys 2, 4, 5, 6, 8 map to game actions, and key
 * codes 21, 22, -6, -7, -8 pause the game rather than reaching handleKey.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class SamsungCanvas extends Canvas implements GameBindable {

    private GameLoop engine = null;

    /**
     * @param engine 游戏引擎
     */
    public void setGame(final GameLoop engine) {
        this.engine = engine;
    }

    public void hideNotify() {        
        engine.pause();  // 游戏停止
    }

    public void keyPressed(final int keyCode) {

        if (keyCode != 21 && keyCode != 22 && keyCode != -6 && keyCode != -7 && keyCode != -8) {
            engine.handleKey(keyCode);
            return;
        }
        /* 软键 -6, -7, -8 及 21, 22 */
        engine.onPause();
    }

    public void keyReleased(final int keyCode) {

        // Releases of the pause keys are dropped too, matching keyPressed.
        if (keyCode != 21 && keyCode != 22 && keyCode != -6 && keyCode != -7 && keyCode != -8) {
            engine.handleKeyRelease(keyCode);
        }
    }

    public void paint(final Graphics g) {
        engine.render(g);
    }

    /** 数字键映射到方向与开火 */
    public int getGameAction(final int keyCode) {

        switch (keyCode) {
        case KEY_NUM4:
            return LEFT;
        case KEY_NUM6:
            return RIGHT;
        case KEY_NUM8:
            return DOWN;
        case KEY_NUM2:
            return UP;
        case KEY_NUM5:
            return FIRE;
        default:
            return super.getGameAction(keyCode);
        }
    }

    /**
     * 宽屏时固定返回 220，否则高度向上取到 128、144 或 160
     */
    public int getHeight() {

        // E.g. width 128 with height 130 reports 144; heights of 160 or more are returned
        // unchanged.
        if (getWidth() > 130) {
            return 220;
        }

        int height = super.getHeight();

        if (height < 128) {
            height = 128;
        } else if (height < 144) {
            height = 144;
        } else if (height < 160) {
            height = 160;
        }

        return height;
    }

}
