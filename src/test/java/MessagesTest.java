/*
 * Lets events pile up and reads them in the inbox, where KEY_POUND opens it, RIGHT and LEFT page
 * through it, and FIRE clears the events and closes it (subState 0). After many more years
 * KEY_POUND opens a different view, subState 3, which a second KEY_POUND clears and closes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MessagesTest
{
    @Test
    public void theInboxPagesThroughNewEventsAndClosesCleared() throws Exception
    {
        Player player = Player.newGame(0);
        player.code("278463");
        // After the five-year code, 13 ticks bring two model events, and the status line ends with
        // their count.
        player.days(390);
        assertEquals(2, player.game().events.size());
        assertTrue(player.shows().endsWith("\n2\n"));
        player.press(Canvas.KEY_POUND);
        assertTrue(player.shows().startsWith("Zpráva 1 z 2\nModel\nVoiturette\n"));
        player.press(Player.RIGHT);
        assertTrue(player.shows().startsWith("Zpráva 2 z 2\nModel\nL&K\nSC\n"));
        player.press(Player.RIGHT, Player.LEFT);
        assertTrue(player.shows().startsWith("Zpráva 1 z 2\n"));
        player.press(Player.FIRE);
        assertEquals(0, player.game().events.size());
        assertEquals(0, player.canvas.subState);

        player.days(5070);
        player.press(Canvas.KEY_POUND);
        assertEquals(3, player.canvas.subState);
        player.press(Canvas.KEY_POUND);
        assertEquals(0, player.game().events.size());
        assertEquals(0, player.canvas.subState);
    }
}
