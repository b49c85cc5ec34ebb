/*
 * Builds in every part from HOSTEL to DESIGN, then lets 270 days pass. Each part's statistics must
 * show its own building cost and a nonzero upkeep. The bank's balance sheet must show their sum.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticsTest
{
    @Test
    public void eachPartsStatisticsShowTheUpkeepAndBuildingItPaid() throws Exception
    {
        Player player = Player.newGame(0);
        for (int part = Player.HOSTEL; part <= Player.DESIGN; part++)
        {
            player.goTo(part);
            player.build();
        }
        player.days(270);
        // Indexed by part - 1, so HOSTEL must be 1 and the parts must be consecutive. The bank
        // total is 28 + 42 + 25 + 175 = 270.
        String[] building = { "Stavba: 28\n", "Stavba: 42\n", "Stavba: 25\n", "Stavba: 175\n" };
        for (int part = Player.HOSTEL; part <= Player.DESIGN; part++)
        {
            player.goTo(part);
            player.press(Player.FIRE);
            player.select("Statistika");
            String page = player.shows();
            assertTrue(page, page.contains(building[part - 1]) && !page.contains("Údržba: 0\n"));
            player.leave();
        }
        player.goTo(Player.BANK);
        player.press(Player.FIRE);
        player.select("Rozvaha");
        assertTrue(player.shows().contains("Stavba: 270\n"));
    }
}
