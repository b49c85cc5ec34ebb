import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopTest
{
    @Test
    public void theItemPageCountsTheCarsThatALineHasPutIntoTheShop() throws Exception
    {
        Player player = Player.newGame(0);
        player.designFirstModel();
        player.startLine();
        player.days(60);
        Lease line = (Lease) player.game().marketing.lines.elementAt(0);
        long cars = line.costs.produced;
        assertTrue(cars > 0);
        player.goTo(Player.SHOP);
        player.press(Player.FIRE);
        player.select("Položky");
        assertTrue(player.shows().contains("Počet: " + Money.format(cars, 0) + "\n"));
    }
}
