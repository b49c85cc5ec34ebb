/*
 * Gets cars into the shop through a working line and checks the shop pages, both the car count on
 * the item page and sales at a set price, with the takings reaching the bank.
 */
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
        Lease line = (Lease) player.game().production.lines.elementAt(0);
        long cars = line.totals.produced;
        assertTrue(cars > 0);
        player.goTo(Player.SHOP);
        player.press(Player.FIRE);
        player.select("Položky");
        // The item page count matches the line's produced total as Money.format renders it.
        assertTrue(player.shows().contains("Počet: " + Money.format(cars, 0) + "\n"));
    }

    @Test
    public void carsSellAtTheDemandForTheirPriceAndTheTakingsGoToTheBank() throws Exception
    {
        Player player = Player.newGame(0);
        player.designFirstModel();
        player.startLine();
        player.days(60);
        player.goTo(Player.SHOP);
        player.press(Player.FIRE);
        player.select("Přehled");
        long cars = player.value("Počet vozů");
        assertTrue(cars > 0);
        assertEquals(10, player.value("Kapacita"));
        player.select("Zpět");
        player.select("Položky");
        player.select("Cena");
        player.right(5);
        // At price 5 the demand shown is 118, so the expected takings are 5 × 118 = 590, and the
        // brackets hold a question mark.
        assertTrue(player.shows().contains("Poptávka: 118 (?)\nPříjem: 590 (?)\n"));
        player.select("OK");
        assertEquals(5, player.value("Cena"));
        player.leave();
        player.days(30);
        player.press(Player.FIRE);
        player.select("Statistika");
        long sold = player.value("Prodáno");
        // One 30-day tick sells at least the cars counted before, and both the shop's takings and
        // the bank's deposits equal five times the number sold.
        assertTrue(sold >= cars);
        assertEquals(5 * sold, player.value("Příjem"));
        player.leave();
        player.goTo(Player.BANK);
        player.press(Player.FIRE);
        player.select("Statistika");
        assertEquals(5 * sold, player.value("Vloženo"));
    }
}
