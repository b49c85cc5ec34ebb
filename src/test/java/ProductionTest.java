/*
 * Builds up to a production line through Player and follows it as material becomes shop cars,
 * through wage and effort settings, pausing, rebuilding for a later model and pulling down, and
 * also checks a line left without workers. In these tests phase 0 is a line not yet started, 1
 * rebuilding, 2 working, 3 standing and 4 being pulled down.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ProductionTest
{
    private static Lease line(Player player)
    {
        return (Lease) player.game().production.lines.elementAt(0);
    }

    @Test
    public void aWorkingLineTurnsMaterialIntoCarsForTheShopUntilTheMaterialRunsOut() throws Exception
    {
        Player player = Player.newGame(0);
        player.designFirstModel();
        Game game = player.game();
        // Five designers already fill half of the hostel's ten places, so only five of the eight
        // workers are hired.
        player.hire(Player.PRODUCTION, 8);
        assertEquals(Money.units(5), game.production.unassigned);
        player.startLine();
        assertEquals(Money.units(5), game.production.working);
        assertEquals(2, line(player).phase);
        // Two ticks use up the ten units of material, so the warehouse holds none, the shop has
        // cars, the last event is of type 5, and ten cars are counted as made.
        player.days(60);
        assertEquals(0, ((Lease) game.warehouse.items.elementAt(0)).quantity);
        assertTrue(((Lease) game.shop.items.elementAt(0)).carsInShop > 0);
        assertEquals(5, ((Event) game.events.lastElement()).type);
        player.press(Player.FIRE);
        player.select("Statistika");
        assertEquals(10, player.value("Vyrobeno"));
        assertTrue(player.value("Výroba") > 0);
        assertEquals(12, player.value("Stavba"));
    }

    @Test
    public void aLineTakesEffortAndWagesIsPausedRebuiltAndPulledDown() throws Exception
    {
        Player player = Player.newGame(0);
        player.designFirstModel();
        player.startLine();
        Game game = player.game();
        player.goTo(Player.PRODUCTION);
        player.press(Player.FIRE);
        player.select("Mzdy");
        player.press(Player.RIGHT);
        player.select("OK");
        assertEquals(Money.units(2), game.production.wage);
        player.select("Linky");
        player.select("Úsilí");
        player.press(Player.RIGHT, Player.RIGHT);
        player.select("OK");
        assertEquals(Money.fraction(1, 2), line(player).lineEffort);
        player.select("V provozu");
        player.select("Pozastavit");
        assertEquals(3, line(player).phase);
        // Pausing returns the line's five workers to unassigned, and resuming takes them back.
        assertEquals(Money.units(5), game.production.unassigned);
        player.select("Obnovit provoz");
        assertEquals(2, line(player).phase);
        assertEquals(0, game.production.unassigned);
        player.leave();

        // Two codes move the game ten years on, after which the second model can be developed and
        // offered in the rebuild list.
        player.code("278463");
        player.code("278463");
        player.develop(1);
        player.days(420);
        player.goTo(Player.PRODUCTION);
        player.press(Canvas.KEY_NUM0, Player.FIRE);
        player.select("Přestavět linku");
        player.press(Player.RIGHT);
        assertTrue(player.shows().contains("L&K SC\n"));
        player.select("OK");
        player.press(Canvas.KEY_NUM0);
        // A rebuilt line stays in phase 1 for 240 days and then works again on the new model.
        assertEquals(1, line(player).phase);
        player.days(240);
        assertEquals(2, line(player).phase);
        assertEquals("L&K SC", line(player).model.name);

        player.press(Canvas.KEY_NUM0, Player.FIRE);
        player.select("Zrušit linku");
        // Pulling down closes the menu at once, and 120 days later the line is gone and its five
        // workers are unassigned again.
        assertEquals(0, player.canvas.subState);
        assertEquals(4, line(player).phase);
        player.press(Canvas.KEY_NUM0);
        player.days(120);
        assertEquals(0, game.production.lines.size());
        assertEquals(Money.units(5), game.production.unassigned);
    }

    @Test
    public void aLineWithoutWorkersStands() throws Exception
    {
        Player player = Player.newGame(0);
        player.designFirstModel();
        player.goTo(Player.PRODUCTION);
        player.press(Canvas.KEY_NUM0, Player.FIRE);
        player.select("Nová linka");
        player.select("OK");
        player.press(Canvas.KEY_NUM0);
        // With no workers the line never starts; after 240 days it stands in phase 3, and the
        // third inbox page says there are not enough workers.
        assertEquals(0, line(player).phase);
        player.days(240);
        assertEquals(3, line(player).phase);
        player.press(Canvas.KEY_POUND, Player.RIGHT, Player.RIGHT);
        assertTrue(player.shows().contains("stojí,\nneboť\nnení\ndostatek\ndělníků.\n"));
    }
}
