package za.ac.calrorix.snake;

/**
 * The stages a game passes through in SnakeGame.play.
 */
enum GameState {
    STARTING, RUNNING, FINISHING, FINISHED
}
