import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void newGameOnLowDifficultyRunsTheFactory() throws Exception
    {
        Player player = Player.newGame(0);
        assertEquals(Money.units(3000000), player.game().production.balance);
        assertTrue(player.shows().startsWith("3000000\nBanka\n1.1.1905\n"));
        player.days(60);
        assertTrue(player.shows().contains("Banka\n1.3.1905\n"));
    }
}
