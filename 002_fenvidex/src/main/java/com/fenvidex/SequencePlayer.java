/*
 * Runs on its own thread to replay a level's stored solution as key presses, pacing each move so
 * the previous animation finishes first. The moves are read from owner's board and sent to
 * target's controller. The loop reads stopRequested and paused; playing is set at the start of run
 * and cleared at its end.
 */
package com.fenvidex;

import javax.microedition.lcdui.Canvas;

final class SequencePlayer implements Runnable
{
    private GameScreen target = null;

    boolean stopRequested = false;
    boolean paused = false;
    boolean playing = false;

    private final GameScreen owner;

    public SequencePlayer(GameScreen owner, GameScreen target)
    {
        this.owner = owner;
        this.target = null;
        stopRequested = false;
        paused = false;
        playing = false;
        this.target = target;
    }

    public final void run()
    {     
        playing = true;
        owner.controller.placePlayer();
        owner.controller.solved = true;
     
        // Waits for the placement started by placePlayer to finish animating, then pauses 400 ms.
        for (;owner.controller.moveFrames > 0;) {
            Thread.yield();
        }

        try {
            Thread.sleep(400L);
        } catch (Exception e) {
        }

        byte[] solution = owner.controller.board.solution;

        for (int i = 0; i < solution.length;) {
            boolean sleep = false;

            // Yields while any move, fall or teleport frames remain, then adds 300 ms only if it
            // had to wait.
            for (; (owner.controller.moveFrames > 0) || (owner.controller.fallFrames > 0) || (owner.controller.teleportFrames > 0);)
            {
                Thread.yield();
                sleep = true;
            }

            if(sleep) {
                try {
                    Thread.sleep(300L);
                } catch (Exception e) {
                }
            }

            // while paused the current step is kept
            if (!paused)
            {
                // stopRequested is checked only in this unpaused branch, before the step is sent.
                if (stopRequested) {
                    break;
                }

                // Steps 0 to 3 map to up, right, down and left; any other value is passed over
                // without a key press.
                if (solution[i] == 0)
                {
                    target.controller.handleKey('\000', Canvas.UP);
                }
                else if (solution[i] == 1)
                {
                    target.controller.handleKey('\000', Canvas.RIGHT);
                }
                else if (solution[i] == 2)
                {
                    target.controller.handleKey('\000', Canvas.DOWN);
                }
                else if (solution[i] == 3)
                {
                    target.controller.handleKey('\000', Canvas.LEFT);
                }
                ++i;
            }

            try
            {
                Thread.sleep(750L);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // Hint mode is cleared whether the loop ran to the end or broke on a stop request.
        GameScreen.clearHintMode(owner, false);

        playing = false;
    }
}
