package com.jaldeza.lserialservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: SerialService runs as on the board and serves the factory tool's frames that arrive on
 * board.dir/tool for board.seconds seconds, printing its log. Run it with
 * mvn -q test -Dtest=Start -Dboard.dir=/tmp/lserial -Dboard.seconds=120
 */
@RunWith(BoardRunner.class)
public class Start {

    @Test
    public void serve() throws Exception {
        ShadowLog.stream = System.out;
        long end = System.currentTimeMillis() + Long.getLong("board.seconds", 60) * 1000;
        try (Board board = new Board()) {
            System.out.println("SerialService serves frames on the tool's end until " + new java.util.Date(end));
            while (System.currentTimeMillis() < end) {
                board.serve(10);
            }
        }
    }
}
