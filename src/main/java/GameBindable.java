/**
 * Screens implementing this receive the shared GameLoop through setGame.
 */
interface GameBindable {

    /**
     * Sets the game engine for screen.
     *
     * @param engine the game engine
     */
    void setGame(GameLoop engine);
}
