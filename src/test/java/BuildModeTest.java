import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuildModeTest
{
    @Test
    public void aHostelAddsToTheHostelsCapacityOnceItsDaysPass() throws Exception
    {
        Player player = Player.newGame(0);
        Game game = player.game();
        player.goTo(Player.HOSTEL);
        player.build();
        assertTrue(game.production.balance < Money.units(3000000));
        player.days(120);
        assertEquals(0, game.market.balance);
        player.days(60);
        assertEquals(Money.units(10), game.market.balance);
        assertEquals(0, game.research.capacity + game.staff.capacity + game.finance.cash);
    }
}
