package za.ac.calrorix.snake;

/**
 * The stages a game passes through in SnakeGame.run2.
 */
enum GameState {
    STARTING, RUNNING, FINISHING, FINISHED
}
