/*
 * At difficulty 2 the bank starts at 250000, so 1250000 shows the added million; 278463 sets the
 * turn to 1800, five years of 360, and the wrong digit in 271 ends entry with no effect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CodesTest
{
    @Test
    public void codesAddAMillionAndMoveFiveYearsOnAndAWrongDigitEndsTheCode() throws Exception
    {
        Player player = Player.newGame(2);
        Game game = player.game();
        player.code("2766639");
        assertEquals(Money.units(1250000), game.bank.balance);
        player.code("278463");
        assertEquals(1800, game.turn);
        player.code("271");
        assertFalse(player.canvas.enteringCode);
        assertEquals(Money.units(1250000), game.bank.balance);
    }
}
