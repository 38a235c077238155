/*
 * Canvas that forwards painting and keys to its GameLoop, treating key codes -1 and -4 as a pause
 * request, and pausing the game when hidden.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class SiemensCanvas extends Canvas implements GameBindable {

    /**
     * Every callback uses this, so setGame must run before the canvas is shown.
     */
    private GameLoop game = null;

    public void setGame(GameLoop game) {
        this.game = game;
    }

    public void hideNotify() {
        game.pause();
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -1 || keyCode == -4) {
            game.onPause();
        } else {
            game.handleKey(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (keyCode != -1 && keyCode != -4) {
            game.handleKeyRelease(keyCode);
        }
    }

    public void paint(Graphics g) {
        game.render(g);
    }
}
