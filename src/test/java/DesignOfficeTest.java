/*
 * Builds a hostel and a design office, hires designers and follows a model from development into
 * the shop, the warehouse and the new-line menu. A second test checks how a designer wage setting
 * changes the satisfaction outlook and the stored wage and satisfaction.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DesignOfficeTest
{
    @Test
    public void designersDevelopAModelWhichThenServesShopWarehouseAndProduction() throws Exception
    {
        Player player = Player.newGame(0);
        Game game = player.game();
        player.goTo(Player.HOSTEL);
        player.build();
        player.goTo(Player.DESIGN);
        player.build();
        player.days(180);
        // Twelve RIGHT presses hire only ten designers, because the hostel's room is 10, and all
        // ten stay unassigned until the Položky page gives them to the model.
        player.hire(Player.DESIGN, 12);
        player.press(Player.FIRE);
        player.select("Přehled");
        assertEquals(50, player.value("Kapacita"));
        assertEquals(10, player.value("Bez určení"));
        player.select("Zpět");
        player.select("Položky");
        player.select("Konstruktéři");
        player.right(12);
        player.select("OK");
        assertEquals(10, player.value("Konstruktéři"));
        long days = player.value("Dokončení (dnů)");
        player.leave();
        // Stopping 30 days before the completion shown leaves progress past half; the next 60 days
        // finish it, after which the shop and the warehouse each list the model and no designer is
        // working.
        player.days((int) days - 30);
        player.press(Player.FIRE);
        player.select("Položky");
        assertTrue(player.value("Pokrok") > 50);
        assertTrue(player.value("Současné") > 0);
        player.leave();
        assertEquals(0, game.shop.items.size());
        player.days(60);
        assertEquals(1, game.shop.items.size());
        assertEquals(1, game.warehouse.items.size());
        assertEquals(0, game.designOffice.working);
        player.press(Player.FIRE);
        player.select("Položky");
        assertTrue(player.shows().contains("Vývoj dokončen\n"));
        player.select("Zpět");
        player.select("Statistika");
        long wages = player.value("Mzdy");
        // The second statistics page is for the model alone, so its wages are above zero but below
        // the office's total.
        player.press(Player.RIGHT);
        assertTrue(player.shows().contains("1. Voiturette L&K A\n"));
        assertTrue(player.value("Mzdy") > 0 && player.value("Mzdy") < wages);
        player.leave();
        player.goTo(Player.PRODUCTION);
        player.press(Canvas.KEY_NUM0, Player.FIRE);
        player.select("Nová linka");
        assertTrue(player.shows().startsWith("Nová linka\nVoiturette L&K A\n"));
    }

    @Test
    public void wagesChangeTheSatisfactionOutlookAndTheWagesPaid() throws Exception
    {
        Player player = Player.newGame(0);
        player.goTo(Player.DESIGN);
        player.press(Player.FIRE);
        player.select("Mzdy");
        assertTrue(player.shows().contains("Mzda: 60 (60)\n"));
        // Three RIGHT presses raise the wage from 60 to 150, with the old value in brackets, and
        // the outlook rises from above 50% to above 85%.
        player.press(Player.RIGHT, Player.RIGHT, Player.RIGHT);
        assertTrue(player.shows().contains("Mzda: 150 (60)\n"));
        assertTrue(player.shows().contains("Spokojenost: >50% (>85%)\n"));
        player.select("OK");
        assertEquals(Money.units(5), player.game().designOffice.wage);
        assertEquals(Money.fraction(0, 85), player.game().designOffice.satisfaction);
    }
}
