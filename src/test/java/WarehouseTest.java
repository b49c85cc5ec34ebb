/*
 * Orders material into an empty warehouse that has room for 10 and arrives at 30 units. The order
 * costs 270 and takes 30 days, and it is paid when confirmed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WarehouseTest
{
    @Test
    public void anOrderIsPaidNowAndWhatFindsNoRoomIsRefused() throws Exception
    {
        Player player = Player.newGame(0);
        player.designFirstModel();
        Game game = player.game();
        player.goTo(Player.WAREHOUSE);
        player.press(Player.FIRE);
        player.select("Položky");
        assertEquals(0, player.value("Sklad"));
        player.select("Na cestě");
        // Three RIGHT presses set the order. It later shows 30 units on the way.
        player.press(Player.RIGHT, Player.RIGHT, Player.RIGHT);
        assertEquals(10, player.value("Volné místo"));
        assertEquals(270, player.value("Cena"));
        assertEquals(30, player.value("Doba (dnů)"));
        long money = game.bank.balance;
        player.select("OK");
        assertEquals(money - Money.units(270), game.bank.balance);
        assertEquals(30, player.value("Na cestě"));
        player.leave();
        player.days(30);
        // After arrival the selected screen reports that the warehouse is full. Then the items
        // page is opened again.
        player.press(Canvas.KEY_POUND, Player.RIGHT, Player.RIGHT);
        assertTrue(player.shows().contains("Sklad\nje\nzaplněný.\n"));
        player.press(Player.FIRE, Player.FIRE);
        player.select("Položky");
        assertEquals(10, player.value("Sklad"));
        assertEquals(0, player.value("Na cestě"));
        player.select("Zpět");
        player.select("Statistika");
        // Only the 10 units with room were stored, so 30 - 10 = 20 were refused. Material still
        // counts the full 270 paid.
        assertEquals(30, player.value("Objednáno"));
        assertEquals(20, player.value("Odmítnuto"));
        assertEquals(270, player.value("Materiál"));
    }
}
