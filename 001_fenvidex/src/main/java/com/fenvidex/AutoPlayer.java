package com.fenvidex;

/** The Solver: rolls the block through the puzzle's solution moves, one move at a time. */
final class AutoPlayer implements Runnable {
    /** While true the Solver waits (paused). */
    boolean suspended;
    /** Once true the Solver ends (the player took over). */
    boolean stopped;
    private final GameScreen owner;
    private final GameScreen target;

    AutoPlayer(GameScreen owner, GameScreen target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Plays each solution move once, 400 ms apart. After the last move it keeps looping until the
     * block has landed, so stopDemo is called only with the board at rest.
     */
    public final void run() {
        Board board = target.model;
        byte[] moves = board.grid.solution;
        int i = 0;
        while (!stopped && (i < moves.length || board.moving())) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
            }
            // Checked again after the sleep, so a pause or stop during it plays no further move. A
            // move is never sent while the block is still on its way.
            if (!suspended && !stopped && !board.moving() && i < moves.length) {
                board.move(moves[i++]);
            }
        }
        GameScreen.stopDemo(owner, false);
    }
}
